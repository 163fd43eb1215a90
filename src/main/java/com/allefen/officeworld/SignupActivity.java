/*
 * Signs a new account up on the server, then hands over to the login screen. The button shows a
 * modal progress dialog and starts verifyJsonSignup. Off the UI thread, the task sends the name
 * and email URL-encoded and the password passed through LoginFYPActivity.md5. It stores the
 * reply's "status" field in the activity's status field. onPostExecute, back on the UI thread,
 * reads that field to choose between the failure toast and opening LoginFYPActivity with the typed
 * email and password.
 */
package com.allefen.officeworld;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import java.net.URLEncoder;
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * Creates an account on the server, then hands the email and password to LoginFYPActivity, which
 * logs the new account in.
 */
public class SignupActivity extends Activity{
	Button signupButton;
	EditText nameEdit,emailEdit,passwordEdit;
	/**
	 * Written on the background thread and read in onPostExecute; null means no answer was parsed.
	 */
	String status;
	/**
	 * Kept as a field so onDestroy can close it if the screen goes away while a request is still
	 * running.
	 */
	private ProgressDialog loadingDialog = null;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_signup);

		nameEdit=(EditText)findViewById(R.id.nameData);
		emailEdit=(EditText)findViewById(R.id.employeeIdData);
		passwordEdit=(EditText)findViewById(R.id.passwordData);
		signupButton=(Button)findViewById(R.id.signupButton);

		signupButton.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				loadingDialog = ProgressDialog.show(SignupActivity.this, "", "Loading...", true);
				new verifyJsonSignup().execute();
			}

		});
	}

	@Override
	protected void onDestroy() {
		if(loadingDialog != null) loadingDialog.dismiss();
		super.onDestroy();
	}

	public class verifyJsonSignup extends AsyncTask<String, Void, ArrayList<String>>
	{
		@Override
		protected ArrayList<String> doInBackground(String... params)
		{
			// Reset first so a result from an earlier tap cannot be taken for this one.
			status = null;
			try
			{
				// URLEncoder turns a space into "+" and "&" into "%26", so a name like "A & B"
				// cannot split the query.
				String URL = "https://officeworld.example/clientSignup?name="+URLEncoder.encode(nameEdit.getText().toString(), "UTF-8")
						+"&email="+URLEncoder.encode(emailEdit.getText().toString(), "UTF-8")
						+"&password="+LoginFYPActivity.md5(passwordEdit.getText().toString());
				HttpClient hc = new DefaultHttpClient();
				HttpResponse rp = hc.execute(new HttpGet(URL));
				String result = EntityUtils.toString(rp.getEntity());
				// A reply without "status", or one that is not a JSON object, throws and leaves
				// status null.
				status = new JSONObject(result).getString("status");
			}
			catch (Exception e) {
				Log.e("FYP Social Activity", "Error loading JSON", e);
			}
			// The task's result is unused; the outcome travels through the status field.
			return null;
		}

		@Override
		protected void onPostExecute(ArrayList<String> result)
		{
			loadingDialog.dismiss();
			// status stays null when the request failed
			if(status == null || status.equals("error")){
				Toast.makeText(getApplicationContext(), "Failed sign up, Please try again",Toast.LENGTH_LONG).show();
			}else{
				// Every status other than null or "error" counts as success.
				Toast.makeText(getApplicationContext(), "Success sign up",Toast.LENGTH_LONG).show();
				Intent mainIntent = new Intent().setClass(SignupActivity.this, LoginFYPActivity.class);
				// The typed text is passed on, not the hash, so the login screen can log the new
				// account in as if it had been typed there.
				mainIntent.putExtra("email", emailEdit.getText().toString());
				mainIntent.putExtra("password", passwordEdit.getText().toString());
				SignupActivity.this.startActivity(mainIntent);
			}
		}
	}
}
