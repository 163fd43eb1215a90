package com.allefen.officeworld;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.widget.Toast;

import com.google.android.maps.GeoPoint;

import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

/**
 * Service that, on each start, posts a check-out reminder once the configured minimum hours have
 * passed since the stored check-in. Unless the company is "Individual", it also fetches the
 * current location and uploads it.
 */
public class BackgroundService extends Service {
	private Looper mServiceLooper;
	private ServiceHandler mServiceHandler;

	private String defaultMinimumHours;
	private long checkinStart;
	private String companyNameDefault;
	private long workingMilis;
	private GeoPoint point;

	private final class ServiceHandler extends Handler {
		public ServiceHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) { 		
			
			SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
			SharedPreferences appSettings = getApplicationContext().getSharedPreferences("MyAppPreferences", Context.MODE_PRIVATE);	

			defaultMinimumHours = sharedPrefs.getString("minimum_hours", "8");
			checkinStart = appSettings.getLong("checkinStart", 0);
			companyNameDefault = appSettings.getString("companyName", "nothing");
			System.out.println("CHECK IN START "+checkinStart);

			// With no stored check-in, checkinStart is 0, so the difference is the whole current
			// epoch time and the reminder condition holds.
			workingMilis = (System.currentTimeMillis() - checkinStart);
			System.out.println("YOU ALREADY WORKING FOR  " + workingMilis);

			// The threshold is hours times 3,600,000 ms, e.g. "8" gives 28,800,000. It is computed
			// in int, so it fits only up to 596 hours. A non-numeric preference makes parseInt
			// throw.
			if (workingMilis >= (Integer.parseInt(defaultMinimumHours) * 60 * 60 * 1000)) {
				Intent intent = new Intent(getApplicationContext(),splashActivity.class);
				PendingIntent pIntent = PendingIntent.getActivity(getApplicationContext(),  0, intent, 0);


				Notification notification = new NotificationCompat.Builder(getApplicationContext())
				      .setSmallIcon(R.drawable.notificationicon)
				      .setContentTitle("Check-out reminder")
				      .setContentIntent(pIntent)
				      .setContentText("it's  been " + defaultMinimumHours+" hours since your last check-in ").getNotification();
				NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
				// Id 0 replaces any earlier reminder instead of adding a second one.
				notificationManager.notify(0,notification);

			}

			if(!companyNameDefault.equals("Individual")){
		        MyLocation myLocation = new MyLocation();
	            myLocation.getLocation(getApplicationContext(), locationResult);
			}
		}
	}

	MyLocation.LocationResult locationResult = new MyLocation.LocationResult() {    	    
		
        @Override
        public void gotLocation(Location location) {      	
        	//if location is not empty do the rest
        	if(location != null){
        	// GeoPoint holds microdegrees, e.g. 51.5 becomes 51500000; the int cast truncates
        	// toward zero.
        	point = new GeoPoint( (int) (location.getLatitude() * 1E6), (int) (location. getLongitude() * 1E6));
        	//once the latitude and longitude are known, upload them
        	System.out.println("address : "+String.valueOf(point));
        	new uploadYourLocation().execute();
        	
        	}else{
    			Toast.makeText(getApplicationContext(), "Please enable \"Use Wireless Network\" & \"Location and Google Search in Location services settings", Toast.LENGTH_LONG).show();
        	}

        }
    };

	@Override
	public void onCreate() {
		// The thread must be started before getLooper(), which waits until the thread's looper is
		// ready, so the handler below runs its messages off the main thread.
		HandlerThread thread = new HandlerThread("ServiceStartArguments", Process.THREAD_PRIORITY_BACKGROUND);
		thread.start();

		mServiceLooper = thread.getLooper();
		mServiceHandler = new ServiceHandler(mServiceLooper);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Toast.makeText(this, "OfficeWorld background service starting", Toast.LENGTH_SHORT).show();
		Message msg = mServiceHandler.obtainMessage();
		msg.arg1 = startId;
		mServiceHandler.sendMessage(msg);

		// START_STICKY lets the system recreate the service after it is killed; the intent may
		// then be null, which is harmless because it is not read.
		return START_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onDestroy() {
		Toast.makeText(this, "OfficeWorld bcakground service done", Toast.LENGTH_SHORT).show();
		mServiceLooper.quit();
	}
	
	public class uploadYourLocation extends AsyncTask<String, Void, ArrayList<String>>{

		String employeeEmail="nothing";
		boolean uploaded;

		protected void onPreExecute() {
			System.out.println("onPreExecute Called");

			// The email is read before doInBackground, which then sends it with the point field
			// set by the location callback.
			SharedPreferences appSettings = getSharedPreferences("MyAppPreferences", Context.MODE_PRIVATE);
			employeeEmail =appSettings.getString("email", "nothing");
		}

		protected ArrayList<String> doInBackground(String... params) {
			System.out.println("doInBackground Called");

			ArrayList<String> DataRetrieved = null;
			String results = null;

			String URL = "https://officeworld.example/clientUpdateLocation?email="+Uri.encode(employeeEmail)+"&latitude="+point.getLatitudeE6()+"&longitude="+point.getLongitudeE6();

			System.out.println(URL);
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
					uploaded = true;
				}

			} catch (Exception e) {
				Log.e("FYP Social Activity", "Error loading JSON", e);
			}	
			return DataRetrieved;
		}

		protected void onPostExecute(ArrayList<String> result) {
			System.out.println("onPostExecute Called");
			if(uploaded){
				Toast.makeText(getApplicationContext(), "Location updated", Toast.LENGTH_LONG).show();
			}

			System.out.println("POINT In String" + point.toString());
			System.out.println("POINT IS latitude"+ point.getLatitudeE6()+" longitude"+ point.getLongitudeE6());

		}	
	}

}
