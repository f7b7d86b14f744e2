/*
 * Stand-in for the Google Maps renderer (Google Play services, not served here): see GoogleMap.
 */
package com.google.android.gms.maps.model;

public class LatLngBounds {

	public final LatLng southwest;

	LatLngBounds(LatLng southwest) {
		this.southwest = southwest;
	}

	public static class Builder {

		private double south = Double.MAX_VALUE, west = Double.MAX_VALUE;

		public Builder include(LatLng point) {
			south = Math.min(south, point.latitude);
			west = Math.min(west, point.longitude);
			return this;
		}

		public LatLngBounds build() {
			return new LatLngBounds(new LatLng(south, west));
		}
	}
}
