/*
 * Stand-in for Google Maps v1 (com.google.android.maps), a map renderer that no package registry
 * serves. It only holds the members that OfficeWorld calls, so that the app runs; it draws no map.
 */
package com.google.android.maps;

import android.content.Context;

public class MyLocationOverlay extends Overlay {
	public MyLocationOverlay(Context context, MapView mapView) {
	}

	public boolean enableMyLocation() {
		return true;
	}

	public void disableMyLocation() {
	}
}
