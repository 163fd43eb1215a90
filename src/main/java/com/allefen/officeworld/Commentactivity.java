/*
 * Lets the user type a status comment and posts it to a check-in endpoint as an HTTP GET, along
 * with the saved location and sharing choice. onCreate reads shareStatus, latitude and longitude
 * from the "MyAppPreferences" store. The action-bar post item starts postComment. Its onPreExecute
 * pulls the session, email, company and checkin identifiers from the same store, doInBackground
 * builds and sends the query, and onPostExecute either restores the editor or finishes the
 * activity. The status field carries the outcome from the background thread to the UI thread.
 */
package com.allefen.officeworld;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Toast;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class Commentactivity extends Activity
{
	EditText commentEdit;
	ProgressBar loadingBar;
	boolean shareStatus;
	
	/**
	 * Read with getLong and appended to the query as plain integer text, so a stored value of 0 is
	 * sent as "0".
	 */
	long latitude=0, longitude=0;
	String shareToPublic="no";
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_commentactivity);
		getActionBar().setDisplayHomeAsUpEnabled(true);
		commentEdit=(EditText) findViewById(R.id.editCommentText);
		loadingBar=(ProgressBar) findViewById(R.id.loading);
		loadingBar.setVisibility(ProgressBar.INVISIBLE);
		SharedPreferences appSettings = getApplicationContext().getSharedPreferences("MyAppPreferences", Context.MODE_PRIVATE);
		shareStatus=appSettings.getBoolean("shareStatus", false);
		latitude=appSettings.getLong("latitude",0);
		longitude=appSettings.getLong("longitude",0);
		Typeface type = Typeface.createFromAsset(getAssets(),"fonts/Roboto-Light.ttf");
		commentEdit.setTypeface(type);
		// Turns the boolean preference into the "yes"/"no" text sent as the shareToPublic
		// parameter.
		if(shareStatus==true){
			shareToPublic="yes";
		}else{
			shareToPublic="no";
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity_commentactivity,menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		boolean retValue=true;
		// Handle item selection
		switch (item.getItemId())
		{
			case R.id.postButton:
				Toast.makeText(getApplicationContext(), "Button Clicked",Toast.LENGTH_SHORT).show();
				// An empty editor sends no request and only shows a hint toast.
				if(commentEdit.getText().length()!=0){
					new postComment().execute();
				}else{
					Toast.makeText(getApplicationContext(), "Please type the comment", Toast.LENGTH_LONG).show();
					commentEdit.setText("");
				}
				break;
			case android.R.id.home:

				finish();
				break;
			default:
				// Unhandled items fall through to the framework, and its answer becomes this
				// method's return value.
				retValue = super.onOptionsItemSelected(item);
		}
		return retValue;
	}
	
	public class postComment extends AsyncTask<String, Void, ArrayList<String>>
	{
		private JSONObject json_data;
		/**
		 * Starts as "nothing", and doInBackground assigns only "success" or "errorlogin".
		 * onPostExecute treats anything but "success" as failure, which includes an exception or a
		 * non-200 reply that leaves this untouched.
		 */
		private String status="nothing";
		String sessionID="nothing";
		String companyID="nothing";
		String employeeEmail="nothing";
		String checkinID="nothing";
		String commentTextEncoded="nothing";

		@Override
		protected void onPreExecute()
		{
			loadingBar.setVisibility(ProgressBar.VISIBLE);
			// Hidden while the request runs; onPostExecute shows it again only on failure, because
			// success closes the activity.
			commentEdit.setVisibility(EditText.INVISIBLE);  
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
			System.out.println("onPreExecute Called");
			SharedPreferences appSettings = getSharedPreferences("MyAppPreferences",Context.MODE_PRIVATE);
			sessionID=appSettings.getString("sessionID", "nothing");
			employeeEmail=appSettings.getString("email", "nothing");
			companyID=appSettings.getString("companyID", "nothing");
			checkinID=appSettings.getString("checkinID", "nothing");
			System.out.println("Hello Map Activity");
			System.out.println("employeeEmail"+employeeEmail);
			System.out.println("companyID"+companyID);
			System.out.println("checkinID"+checkinID);
		}

		@Override
		protected ArrayList<String> doInBackground(String... params)
		{
			System.out.println("doInBackground Called");
			try {
				// Encodes the comment so characters like spaces or '&' cannot break the query; for
				// example, "a&b" becomes "a%26b".
				commentTextEncoded=URLEncoder.encode(commentEdit.getText().toString(), "UTF-8");
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
			}
			String URL = "https://officeworld.example/clientCheckin?activityOpt=statustext&companyID="+companyID+
					"&sessionId="+sessionID+"&email="+employeeEmail+"&checkinID="+checkinID+"&text="+commentTextEncoded+"&latitude="+latitude+"&longitude="+longitude+"&shareToPublic="+shareToPublic;
			ArrayList<String> records = null;
			System.out.println("HELLO");

			try
			{
				HttpClient hc = new DefaultHttpClient();
				HttpGet get = new HttpGet(URL);


				HttpResponse rp = hc.execute(get);
				System.out.println(rp);
				System.out.println(rp.getStatusLine().getStatusCode());
				// Only a 200 reply is parsed; any other code leaves status at "nothing".
				if (rp.getStatusLine().getStatusCode() == HttpStatus.SC_OK)
				{
					String result = EntityUtils.toString(rp.getEntity());
					System.out.println(result);
					json_data = new JSONObject(result);
					// An "error" field whose value is the text "error" marks failure, and any
					// other value counts as success. A missing field throws JSONException, which
					// the catch below absorbs, leaving status unchanged.
					status = json_data.getString("error").equals("error") ? "errorlogin" : "success";
				}

			}
			catch (Exception e) {
				Log.e("FYP Social Activity", "Error loading JSON", e);
			} 
			// Always null; onPostExecute reads the status field instead of this result.
			return records;
			
		}		
		@Override
		protected void onPostExecute(ArrayList<String> result)
		{
			System.out.println("onPostExecute Called");
			if(!status.equals("success")){
				Toast.makeText(getApplicationContext(), "Failed to update status, Please try again later",Toast.LENGTH_LONG).show();
				loadingBar.setVisibility(ProgressBar.INVISIBLE);
				commentEdit.setVisibility(EditText.VISIBLE);
			}else{
				Toast.makeText(getApplicationContext(), "Status posted",Toast.LENGTH_LONG).show();
				// Sets the static flag on MainActivity before this screen closes.
				MainActivity.socialUpdate=true;
				Commentactivity.this.finish();
				Commentactivity.this.overridePendingTransition(R.anim.input_method_fancy_enter,R.anim.input_method_fancy_exit) ; 
			}
		}
	}
}
