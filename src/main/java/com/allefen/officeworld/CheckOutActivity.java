package com.allefen.officeworld;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * Despite its name, this is an AsyncTask that sends the check-out for the stored check-in. It
 * needs a Context for preferences, toasts and starting the next screen.
 */
public class CheckOutActivity extends AsyncTask<String, Void, ArrayList<String>>{
	
	private JSONObject json_data=null;
	boolean shareStatus;
	private String status = "nothing";
	String sessionID="nothing";
	String companyID="nothing";
	String employeeEmail="nothing";
	String checkinID="nothing";
	String shareToPublic="";
	long latitude=0;
	long longitude=0;
	
	Context mContext;
	
	CheckOutActivity(Context context){
		mContext = context;
	}


	protected void onPreExecute() {    	

		System.out.println("onPreExecute Called");

		SharedPreferences appSettings = mContext.getSharedPreferences("MyAppPreferences", Context.MODE_PRIVATE);
		
		sessionID = appSettings.getString("sessionID", "nothing");
		employeeEmail =appSettings.getString("email", "nothing");
		companyID =appSettings.getString("companyID", "nothing");
		checkinID =appSettings.getString("checkinID", "nothing");
		shareStatus = appSettings.getBoolean("shareStatus", false);
		// These are the coordinates saved at check-in, not a fresh fix; they are 0 if none were
		// stored.
		latitude= appSettings.getLong("latitude", 0);	
		longitude = appSettings.getLong("longitude", 0);	
		
		if(shareStatus==true){
			shareToPublic = "yes";
		}else{
			shareToPublic = "no";
		}

		System.out.println("Hello Map Activity");
		System.out.println("employeeEmail"+employeeEmail);
		System.out.println("companyID"+companyID);
		System.out.println("checkinID"+checkinID);
	}

	protected ArrayList<String> doInBackground(String... params) {
		System.out.println("doInBackground Called");

		ArrayList<String> DataRetrieved = null;
		String results = null;

		String URL = "https://officeworld.example/clientCheckin?activityOpt=checkout&companyID="+Uri.encode(companyID)+"&sessionId="+Uri.encode(sessionID)+"&email="+Uri.encode(employeeEmail)+"&checkinID="+Uri.encode(checkinID)+"&latitude="+latitude+"&longitude="+longitude+"&shareToPublic="+shareToPublic;

		System.out.println("HELLO");

		try {
			HttpClient hc = new DefaultHttpClient();
			HttpGet get = new HttpGet(URL);
			HttpResponse rp = hc.execute(get);

			System.out.println(rp);
			System.out.println(rp.getStatusLine().getStatusCode());

			if (rp.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				results = EntityUtils.toString(rp.getEntity());
				System.out.println(results);

				SharedPreferences appSettings = mContext.getSharedPreferences("MyAppPreferences", Context.MODE_PRIVATE);
				final SharedPreferences.Editor prefEditor = appSettings.edit();

				json_data = new JSONObject(results);

				// if checkout does not failed 
				if(!json_data.getString("error").equals("error")){		
					status="success";
					prefEditor.putBoolean("checkin", false);
					prefEditor.commit();
				}else{
					status="errorlogin";
					prefEditor.putBoolean("checkin", true);
					prefEditor.commit();
				}				
			}

		} catch (Exception e) {
			Log.e("FYP Social Activity", "Error loading JSON", e);
		}	
		return DataRetrieved;
	}

	protected void onPostExecute(ArrayList<String> result) {
		System.out.println("onPostExecute Called");
        // As with check-in, only "success" counts; a non-200 response or an exception leaves
        // "nothing" and is a failure.
        if(status.equals("success")){
            Toast myToast = Toast.makeText(mContext,"Success Checkout", Toast.LENGTH_LONG);
            myToast.show();
            Intent myIntent = new Intent(mContext,CheckInActivity.class);
            // NEW_TASK is needed because the context may not be an Activity.
            myIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(myIntent);
        }else{
            Toast myToast = Toast.makeText(mContext,"Failed checkin, Please checkin again", Toast.LENGTH_LONG);
            myToast.show();
        }
	}	
}
