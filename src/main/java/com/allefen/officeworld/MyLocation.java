package com.allefen.officeworld;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;

/**
 * Asks the enabled GPS and network providers for a fix and hands the first one to the result,
 * once, on the calling thread's looper. With no provider enabled, or no fix within the wait, it
 * hands on the newest last-known location, or null.
 */
public class MyLocation {
	private static final long WAIT_MILLIS = 20000;
	LocationManager lm;
	LocationResult locationResult;
	Handler handler;

	public boolean getLocation(Context context, LocationResult result) {
		locationResult = result;
		lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		handler = new Handler();
		boolean gpsEnabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
		boolean networkEnabled = lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
		if (gpsEnabled) {
			lm.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, locationListener);
		}
		if (networkEnabled) {
			lm.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, locationListener);
		}
		// Posted even without a provider, so the result never comes from inside this call.
		handler.postDelayed(getLastLocation, gpsEnabled || networkEnabled ? WAIT_MILLIS : 0);
		return gpsEnabled || networkEnabled;
	}

	LocationListener locationListener = new LocationListener() {
		public void onLocationChanged(Location location) {
			handler.removeCallbacks(getLastLocation);
			lm.removeUpdates(this);
			locationResult.gotLocation(location);
		}

		public void onProviderDisabled(String provider) {
		}

		public void onProviderEnabled(String provider) {
		}

		public void onStatusChanged(String provider, int status, Bundle extras) {
		}
	};

	Runnable getLastLocation = new Runnable() {
		public void run() {
			lm.removeUpdates(locationListener);
			Location gps = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
			Location network = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
			if (gps == null || (network != null && network.getTime() > gps.getTime())) {
				gps = network;
			}
			locationResult.gotLocation(gps);
		}
	};

	public static abstract class LocationResult {
		public abstract void gotLocation(Location location);
	}
}
