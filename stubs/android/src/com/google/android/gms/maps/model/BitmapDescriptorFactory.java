/*
 * Stand-in for the Google Maps renderer (Google Play services, not served here): see GoogleMap.
 */
package com.google.android.gms.maps.model;

public class BitmapDescriptorFactory {

	public static BitmapDescriptor defaultMarker(float hue) {
		return new BitmapDescriptor();
	}
}
