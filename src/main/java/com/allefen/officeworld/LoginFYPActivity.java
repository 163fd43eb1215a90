/*
 * Signs an employee in by sending the email and an MD5 hex digest of the password to a login
 * endpoint. On success it saves the returned session details to "MyAppPreferences" and opens
 * CheckInActivity. A login starts either from the button or automatically in onCreate, when the
 * launching intent carries an "email" extra and its "password". Each start shows a ProgressDialog
 * held in loadingDialog, which onPostExecute and onDestroy dismiss. verifyJsonLogin resets the
 * shared status field, fills the employee fields in the background, and onPostExecute persists
 * them only when status ends as "success".
 */
package com.allefen.officeworld;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class LoginFYPActivity extends Activity{
	Button loginButton;
	TextView signupButton;
	EditText loginEdit,passwordEdit;
	/**
	 * Written by doInBackground and read by onPostExecute; they keep values from earlier attempts
	 * until overwritten.
	 */
	String employeeSessionID="",employeeEmail="",companyID="",companyName="",profilePicture="",employeeName="";
	/**
	 * null means the request or parsing threw, "errorlogin" means the server answered "error", and
	 * "success" means the fields were filled.
	 */
	String status;
	private ProgressDialog loadingDialog = null;
	
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.loginandsignup);
		
		loginButton=(Button)findViewById(R.id.loginButton);
		loginEdit=(EditText)findViewById(R.id.employeeIdData);
		passwordEdit=(EditText)findViewById(R.id.passwordData);
		signupButton=(TextView)findViewById(R.id.signupButton);
		
	Bundle bundle = getIntent().getExtras();
	if(bundle != null){
		String email=bundle.getString("email");
		String password=bundle.getString("password");
		if(email != null){
			loginEdit.setText(email);
			passwordEdit.setText(password);
			// The dialog is shown before the task starts, and onPostExecute dismisses it when the
			// task ends.
			loadingDialog = ProgressDialog.show(this, "", "Loading...", true);
			new verifyJsonLogin().execute();

		}
	}
		
		loginButton.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{	
				loadingDialog = ProgressDialog.show(LoginFYPActivity.this, "", "Loading...", true);
				new verifyJsonLogin().execute();

			}

		});
		
		signupButton.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{	
				Intent mainIntent = new Intent().setClass(LoginFYPActivity.this, SignupActivity.class);
				LoginFYPActivity.this.startActivity(mainIntent);
				overridePendingTransition(R.anim.input_method_fancy_enter,R.anim.input_method_fancy_exit) ; 
				

			}

		});

	}

	@Override
	protected void onDestroy() {
		// Dismisses a dialog that may still be showing, so it is not left attached to the
		// destroyed activity.
		if(loadingDialog != null) loadingDialog.dismiss();
		super.onDestroy();
	}
	
	/**
	 * Hashes the string's bytes in the platform default charset and returns the 16-byte digest as
	 * 32 lowercase hex characters. It returns "" if MD5 is unavailable.
	 */
	public static final String md5(final String s) {
	    final String MD5 = "MD5";
	    try {
	        // Create MD5 Hash
	        MessageDigest digest = java.security.MessageDigest.getInstance(MD5);
	        digest.update(s.getBytes());
	        byte messageDigest[] = digest.digest();

	        // Create Hex String
	        StringBuilder hexString = new StringBuilder();
	        for (byte aMessageDigest : messageDigest) {
	            // Masking with 0xFF stops negative bytes from sign-extending: byte -1 gives "ff",
	            // and byte 10 gives "a", which the loop pads to "0a".
	            String h = Integer.toHexString(0xFF & aMessageDigest);
	            while (h.length() < 2)
	                h = "0" + h;
	            hexString.append(h);
	        }
	        return hexString.toString();

	    } catch (NoSuchAlgorithmException e) {
	        e.printStackTrace();
	    }
	    return "";
	}

	public class verifyJsonLogin extends AsyncTask<String, Void, ArrayList<String>>
	{
		private JSONObject json_data;

		@Override
		protected void onPreExecute()
		{
			// Cleared so that a failure in this attempt cannot be mistaken for an earlier success.
			status = null;
			System.out.println("onPreExecute Called");
		}

		@Override
		protected ArrayList<String> doInBackground(String... params)
		{
			System.out.println("doInBackground Called");

			String emailEncoded = loginEdit.getText().toString();
			try {
				// For example, "a+b@x" encodes to "a%2Bb%40x"; a '+' sent raw would be read as a
				// space.
				emailEncoded = URLEncoder.encode(emailEncoded, "UTF-8");
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
			}
			// The password goes out as the md5 hex digest, which needs no URL encoding.
			String URL = "https://officeworld.example/clientLogin?email="+emailEncoded+"&password="+md5(passwordEdit.getText().toString());
			ArrayList<String> records = null;

			System.out.println("HELLO");

			try
			{
				HttpClient hc = new DefaultHttpClient();
				HttpGet get = new HttpGet(URL);


				HttpResponse rp = hc.execute(get);
				System.out.println(rp);
				System.out.println(rp.getStatusLine().getStatusCode());
				// The body is parsed whatever the status code; a non-JSON body throws into the
				// catch, and status stays null.
				String result = EntityUtils.toString(rp.getEntity());
				json_data = new JSONObject(result);
				// Any status other than "error" is success. If one of the six fields is missing,
				// getString throws before status is set, so partly filled fields are never
				// persisted.
				if(!(json_data.getString("status")).equals("error")){
					employeeSessionID = json_data.getString("sessionID");
					employeeEmail=json_data.getString("employeeEmail");
					companyID=json_data.getString("companyID");
					companyName=json_data.getString("companyName");
					employeeName=json_data.getString("employeeName");
					profilePicture=json_data.getString("profilePicture");
					status="success";
				}else{
					status="errorlogin";
				}

				System.out.println("employeeEmail"+employeeEmail);
				System.out.println("companyID"+companyID);
				System.out.println("companyName"+companyName);
				System.out.println("profilePicture"+profilePicture);



			}
			catch (Exception e) {
				Log.e("FYP Social Activity", "Error loading JSON", e);
			} 
			return records;
		}		

		@Override
		protected void onPostExecute(ArrayList<String> result)
		{
			System.out.println("onPostExecute Called");
			loadingDialog.dismiss();
			// status stays null when the request failed
			if(status == null || status.equals("errorlogin")){
				Toast.makeText(getApplicationContext(), "Failed login, Please login again",Toast.LENGTH_LONG).show();
			}else{
				System.out.println("Check in called company id:"+companyID);
				System.out.println("Check in called company id:"+companyID);
				Toast.makeText(getApplicationContext(), "Success login",Toast.LENGTH_LONG).show();
				SharedPreferences appSettings = getSharedPreferences("MyAppPreferences",Context.MODE_PRIVATE);
				SharedPreferences.Editor prefEditor = appSettings.edit();
				prefEditor.putBoolean("loginStatus", true);
				prefEditor.putString("sessionID", employeeSessionID);
				prefEditor.putString("email", employeeEmail);
				prefEditor.putString("companyID", companyID);
				prefEditor.putString("companyName", companyName);
				prefEditor.putString("employeeName", employeeName);
				prefEditor.putString("profilePicture", profilePicture);
				// commit writes synchronously, so the values are stored before CheckInActivity is
				// started.
				prefEditor.commit();
				System.out.println("employeeEmail"+employeeEmail);
				System.out.println("companyID"+companyID);
				System.out.println("profilePicture"+profilePicture);
				// This activity is not finished here, so it stays in the back stack.
				Intent mainIntent = new Intent().setClass(LoginFYPActivity.this, CheckInActivity.class);
				LoginFYPActivity.this.startActivity(mainIntent);
			}

		}

	}

}
