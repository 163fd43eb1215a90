/*
 * Shows the company's activity feed and lets the user act on it. listSocial reads the session and
 * company ids from preferences, fetches a JSON array from the server and turns each object into a
 * String-to-String map, and SimpleAdapter binds three of its keys to each row. A row click copies
 * all of that row's keys into extras for CommentDetailView. The menu starts Commentactivity,
 * reloads the feed or runs CheckOutActivity. onResume reloads only when the static socialUpdate
 * flag is set. Creation also schedules BackgroundService on a repeating alarm.
 */
package com.allefen.officeworld;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The company's feed of activities. Its menu posts a status, refreshes the feed and checks out;
 * a row opens the activity's comments. It also has BackgroundService started repeatedly.
 */
public class MainActivity extends Activity {
	/** Raised by the screens that change the feed, so that it is reloaded on return. */
	static boolean socialUpdate;
	/**
	 * Null-adapter until the first listSocial finishes; onPostExecute swaps in a new adapter on
	 * each load, and tests poll that adapter to know a load is done.
	 */
	ListView mainListView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		mainListView = (ListView) findViewById(R.id.mainListView);
		mainListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				@SuppressWarnings("unchecked")
				HashMap<String, String> activity = (HashMap<String, String>) mainListView.getItemAtPosition(position);
				Intent detailIntent = new Intent().setClass(MainActivity.this, CommentDetailView.class);
				// Every key the server sent becomes a String extra, not just the three shown in
				// the row, so the detail screen gets whatever fields the JSON object held.
				for (String key : activity.keySet()) {
					detailIntent.putExtra(key, activity.get(key));
				}
				startActivity(detailIntent);
			}
		});
		// The first load runs here; after that, onResume reloads only when socialUpdate is raised,
		// and the refresh menu reloads on demand.
		new listSocial().execute();

		// The service checks the reminder and uploads the location on each start.
		PendingIntent serviceIntent = PendingIntent.getService(this, 0, new Intent(this, BackgroundService.class), 0);
		// An AlarmManager replaces an alarm whose PendingIntent matches, so creating this screen
		// again keeps one schedule rather than adding another.
		AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
		// RTC_WAKEUP at the current time makes the first run due at once and wakes the device;
		// later runs follow every fifteen minutes.
		alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(), AlarmManager.INTERVAL_FIFTEEN_MINUTES, serviceIntent);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (socialUpdate) {
			// Cleared before loading, so one raise causes one reload however often the screen
			// resumes afterwards.
			socialUpdate = false;
			new listSocial().execute();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.activity_main, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.menu_add:
			// The feed is not reloaded here; it depends on onResume seeing socialUpdate when this
			// screen comes back to the front.
			startActivity(new Intent().setClass(this, Commentactivity.class));
			return true;
		case R.id.menu_refresh:
			new listSocial().execute();
			return true;
		case R.id.menu_checkout:
			new CheckOutActivity(this).execute();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	/**
	 * Loads the company's activities; each row keeps the six values CommentDetailView takes as
	 * extras.
	 */
	public class listSocial extends AsyncTask<String, Void, ArrayList<HashMap<String, String>>> {
		/**
		 * The literal "nothing" is what reaches the query when a preference is missing, e.g.
		 * before any login.
		 */
		String sessionID = "nothing";
		String companyID = "nothing";

		protected void onPreExecute() {
			// Read in onPreExecute, on the UI thread, into this task's own fields; an AsyncTask
			// runs only once, which is why every load creates a new listSocial.
			SharedPreferences appSettings = getSharedPreferences("MyAppPreferences", Context.MODE_PRIVATE);
			sessionID = appSettings.getString("sessionID", "nothing");
			companyID = appSettings.getString("companyID", "nothing");
		}

		@Override
		protected ArrayList<HashMap<String, String>> doInBackground(String... args) {
			ArrayList<HashMap<String, String>> activities = new ArrayList<HashMap<String, String>>();
			String URL = "https://officeworld-api.example/clientSocial?companyID=" + companyID + "&sessionID=" + sessionID;
			try {
				HttpClient hc = new DefaultHttpClient();
				HttpResponse rp = hc.execute(new HttpGet(URL));
				// The body must be a JSON array of objects; an object body or any other text
				// throws and ends in the catch below.
				JSONArray jArray = new JSONArray(EntityUtils.toString(rp.getEntity()));
				for (int i = 0; i < jArray.length(); i++) {
					JSONObject json_data = jArray.getJSONObject(i);
					HashMap<String, String> activity = new HashMap<String, String>();
					for (Iterator<String> keys = json_data.keys(); keys.hasNext();) {
						String key = keys.next();
						// Each value is read as a string, so the map stays String to String
						// whatever type the JSON held.
						activity.put(key, json_data.getString(key));
					}
					activities.add(activity);
				}
			} catch (Exception e) {
				// Errors are only logged, and the rows parsed so far are still returned: if the
				// third object fails, the first two are shown; with no answer the list is empty.
				Log.e("FYP Social Activity", "Error loading JSON", e);
			}
			return activities;
		}

		protected void onPostExecute(ArrayList<HashMap<String, String>> activities) {
			mainListView.setAdapter(new SimpleAdapter(MainActivity.this, activities, R.layout.list_item,
					new String[] { "employeeName", "activityText", "activityDate" },
					new int[] { R.id.poster, R.id.statustext, R.id.checkinTime }));
		}
	}
}
