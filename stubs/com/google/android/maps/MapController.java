/*
 * Stand-in for Google Maps v1 (com.google.android.maps), a map renderer that no package registry
 * serves. It only holds the members that OfficeWorld calls, so that the app runs; it draws no map.
 */
package com.google.android.maps;

public class MapController {
	private int zoom;
	private GeoPoint center;

	public int setZoom(int zoomLevel) {
		zoom = zoomLevel;
		return zoom;
	}

	public void animateTo(GeoPoint point) {
		center = point;
	}
}
