package com.allefen.officeworld;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapActivity;
import com.google.android.maps.MapController;
import com.google.android.maps.MapView;
import com.google.android.maps.MyLocationOverlay;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * Map screen that locates the user, shows the address and accuracy, and sends a check-in to the
 * server.
 */
public class CheckInActivity extends MapActivity {
	private ProgressDialog loadingDialog  = null;
	public LocationManager mLocationManager;
	String companyNameDefault="";
	String address;
	boolean askedPublic;
	boolean shareStatus;
	double accu;

	String companyName;
	Button checkinBtn;
	TextView findingText;
	ProgressBar progressBar;
	TextView locationData,officeNameText,radiusData,locationText;
	ImageView locatePin;

	MapController mapController;
	GeoPoint point;
	MapView mapView;
	MyLocationOverlay myLocationOverlay;

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity_checkin, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		boolean handled = super.onOptionsItemSelected(item);
		switch (item.getItemId()) {                           
		case R.id.menu_refresh:
			findMeService();	
			handled = true;
			break;
		case R.id.menu_help:
			// explain why the location is needed

			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("Why should i give my location ?");
			builder.setMessage(R.string.helplocationtext)
			.setPositiveButton("OK", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
				}
			});

			AlertDialog helpdialog = builder.create();
			helpdialog.show();
			handled = true;
			break;
		default:
			handled = super.onOptionsItemSelected(item);
			break;
		}                                                       
		return handled;
	} 

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.checkinwindow);

		mapView = (MapView) findViewById(R.id.mapview);
		mapView.setSatellite(true);
		mapView.setBuiltInZoomControls(false);

		mapController = mapView.getController();
		// Wide zoom until a fix arrives, then 18 in the callback.
		mapController.setZoom(8);

		//for the front text
		locationText = (TextView)findViewById(R.id.locationText);
		locationData = (TextView)findViewById(R.id.locationData);
		radiusData = (TextView)findViewById(R.id.radiusData);
		officeNameText = (TextView)findViewById(R.id.officeNameText);

		locatePin = (ImageView)findViewById(R.id.locatePin);
		findingText = (TextView)findViewById(R.id.findingText);
		progressBar = (ProgressBar)findViewById(R.id.progressBar);

		checkinBtn = (Button)findViewById(R.id.checkIn);

		companyName = "nothing";
		// The check-in button stays hidden until a fix arrives, so point is set before
		// verifyCheckinLogin can run.
		findMeService();	

		checkinBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick (View v){
				new verifyCheckinLogin().execute();
			}

		});

		myLocationOverlay = new MyLocationOverlay(this, mapView);
		mapView.getOverlays().add(myLocationOverlay);
		myLocationOverlay.enableMyLocation();

		SharedPreferences appSettings = getSharedPreferences("MyAppPreferences", Context.MODE_PRIVATE);
		askedPublic = appSettings.getBoolean("askedPublic", false);
		companyNameDefault = appSettings.getString("companyName", "nothing");

		// Both answers set askedPublic, so the question is shown at most once.
		final SharedPreferences.Editor prefEditor = appSettings.edit();

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("Share to public");
		builder.setMessage(R.string.askpublicquestion)
		.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				prefEditor.putBoolean("askedPublic", true);
				prefEditor.putBoolean("shareStatus", true);
				prefEditor.commit();
			}
		})
		.setNegativeButton("No", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				prefEditor.putBoolean("askedPublic", true);
				prefEditor.putBoolean("shareStatus", false);
				prefEditor.commit();
			}
		});

		AlertDialog dialog = builder.create();

		// The share question applies only to "Individual" accounts.
		if(companyNameDefault.equals("Individual") && !askedPublic){
			dialog.show();
		}
	}

	public void onBackPressed() {
		finish();           
	}

	@Override
	protected void onDestroy() {
		myLocationOverlay.disableMyLocation();
		if(loadingDialog != null) loadingDialog.dismiss();
		super.onDestroy();
	}

	protected boolean isRouteDisplayed() {
		return false;
	}
    MyLocation.LocationResult locationResult = new MyLocation.LocationResult() {    	    
        @Override
        public void gotLocation(Location location) {      	
        	//if location is not empty do the rest
        	if(location != null){
        	point = new GeoPoint( (int) (location.getLatitude() * 1E6), (int) (location. getLongitude() * 1E6));

        	mapController.animateTo(point);       
            mapController.setZoom(18);
            accu = location.getAccuracy();
            // Rounds to two decimals, e.g. 12.3456 -> 1234.56 -> 1235 -> 12.35.
            accu = (double)Math.round((accu)* 100) / 100;

            //look up the street address of the position
        	address = ConvertPointToLocation(point);
        	System.out.println("address : "+address);
            // UI updates are posted here, so they run on the main thread whichever thread delivers
            // the fix.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                	
	                locationData.setText(""+address);
	            	officeNameText.setText(companyName);
	            	radiusData.setText(accu+"m");
	            	
	                locationText.setVisibility(View.VISIBLE);
	                locationData.setVisibility(View.VISIBLE);
	                officeNameText.setVisibility(View.VISIBLE);
	                radiusData.setVisibility(View.VISIBLE);
	                locatePin.setVisibility(View.VISIBLE);
	                
	                progressBar.setVisibility(View.GONE);
	                findingText.setVisibility(View.GONE);
	                checkinBtn.setVisibility(View.VISIBLE);
                }});
        	
        	}else{
    			Toast.makeText(getApplicationContext(), "Please enable \"Use Wireless Network\" & \"Location and Google Search in Location services settings", Toast.LENGTH_LONG).show();
        	}

        }
    };

	/**
	 * Requests a fix and switches the screen to its "finding" state until the callback fills in
	 * the details. Returns false if any step throws.
	 */
	public boolean findMeService() {
		
		try {	
	        MyLocation myLocation = new MyLocation();
            myLocation.getLocation(CheckInActivity.this, locationResult);

			locationText.setVisibility(View.GONE);
			locationData.setVisibility(View.GONE);
			officeNameText.setVisibility(View.GONE);
			radiusData.setVisibility(View.GONE);
			locatePin.setVisibility(View.GONE);
			
			findingText.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.VISIBLE);
			checkinBtn.setVisibility(View.GONE);

			SharedPreferences appSettings = getSharedPreferences("MyAppPreferences", Context.MODE_PRIVATE);
			companyName = appSettings.getString("companyName", "nothing");

			return true;			
		} catch (Exception e) {
			return false;
		}
	}

	public AlertDialog CreateAlert(String title, String message){

		AlertDialog alert =  new AlertDialog.Builder(this).create();

		alert.setTitle(title);
		alert.setMessage(message);
		return alert;
	}

	/**
	 * Turns microdegrees back into degrees and joins the first result's address lines, each
	 * followed by a space. With no results, the empty string is returned.
	 */
	public String ConvertPointToLocation(GeoPoint point) {
		String address = "";
		Geocoder geoCoder = new Geocoder(
				getBaseContext(), Locale.getDefault());
		try {
			List<Address> addresses = geoCoder.getFromLocation(
					point.getLatitudeE6()  / 1E6, 
					point.getLongitudeE6() / 1E6, 1);

			if (addresses != null && addresses.size() > 0) 
			{
				// The upper bound is inclusive. When an address has no lines, the max index is -1
				// and the loop does not run.
				for (int index = 0; 
						index <= addresses.get(0).getMaxAddressLineIndex(); index++)
					address += addresses.get(0).getAddressLine(index) + " ";
				return address;
			}
		}
		catch (IOException e) {                
			e.printStackTrace();
		}   
		return address;
	}

	public class verifyCheckinLogin extends AsyncTask<String, Void, ArrayList<String>>{
		private JSONObject json_data=null;
		private String status = "nothing";
		String sessionID="nothing";
		String companyID="nothing";
		String employeeEmail="nothing";
		String shareToPublic="";
		long checkinStart=0;

		protected void onPreExecute() {    	
			loadingDialog = ProgressDialog.show(CheckInActivity.this, "", "Loading...", true);		
			checkinBtn.setEnabled(false);

			System.out.println("onPreExecute Called");

			SharedPreferences appSettings = getSharedPreferences("MyAppPreferences", Context.MODE_PRIVATE);
			sessionID = appSettings.getString("sessionID", "nothing");
			employeeEmail =appSettings.getString("email", "nothing");
			companyID =appSettings.getString("companyID", "nothing");
			shareStatus = appSettings.getBoolean("shareStatus", false);
			
			if(shareStatus==true){
				shareToPublic = "yes";
			}else{
				shareToPublic = "no";
			}

			System.out.println("Hello Map Activity");
			System.out.println("employeeEmail"+employeeEmail);
			System.out.println("companyID"+companyID);
		}

		protected ArrayList<String> doInBackground(String... params) {
			System.out.println("doInBackground Called");

			ArrayList<String> DataRetrieved = null;
			String results = null;
			
			// Coordinates are sent as microdegree integers; shareToPublic is "yes" or "no".
			String URL = "https://officeworld.example/clientCheckin?activityOpt=checkin&companyID="+Uri.encode(companyID)+"&sessionId="+Uri.encode(sessionID)+"&email="+Uri.encode(employeeEmail)+"&latitude="+point.getLatitudeE6()+"&longitude="+point.getLongitudeE6()+"&shareToPublic="+shareToPublic;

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

					SharedPreferences appSettings = getSharedPreferences("MyAppPreferences", Context.MODE_PRIVATE);
					final SharedPreferences.Editor prefEditor = appSettings.edit();
					
					// This client-side time is what BackgroundService compares against the minimum
					// hours.
					checkinStart = System.currentTimeMillis();
					System.out.println("NOW IS "+checkinStart);

					json_data = new JSONObject(results);

					// if the check-in did not fail
					if(!json_data.getString("error").equals("error")){		
						status="success";
						prefEditor.putBoolean("checkin", true);
						prefEditor.putString("checkinID", json_data.getString("checkinID"));
						prefEditor.putLong("checkinStart", checkinStart);
						// The stored coordinates are the ones CheckOutActivity later sends.
						prefEditor.putLong("latitude", point.getLatitudeE6());
						prefEditor.putLong("longitude", point.getLongitudeE6());
						
						prefEditor.commit();
					}else{
						status="errorlogin";
						prefEditor.putBoolean("checkin", false);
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
			
			loadingDialog.dismiss();
			
            // Only "success" counts; "errorlogin", a non-200 response or an exception (which
            // leaves "nothing") is a failure.
            if(status.equals("success")){
                Toast myToast = Toast.makeText(getApplicationContext(),"Success Check-in", Toast.LENGTH_LONG);
                myToast.show();

    			System.out.println("POINT In String" + point.toString());
    			System.out.println("POINT IS latitude"+ point.getLatitudeE6()+" longitude"+ point.getLongitudeE6());
    			
    			Intent mainIntent = new Intent().setClass(
    					CheckInActivity.this, MainActivity.class);
    			startActivity(mainIntent);
            }else{
                Toast myToast = Toast.makeText(getApplicationContext(),"Failed checkin, Please checkin again", Toast.LENGTH_LONG);
                myToast.show();
                checkinBtn.setEnabled(true);
            }
		}	
	}
}
