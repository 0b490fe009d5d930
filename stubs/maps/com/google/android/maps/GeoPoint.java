// Stand-in for the Google Maps add-on library, which cannot be had here: only the members
// the app calls, so that its screens build and run. It draws no map.
package com.google.android.maps;

/** A position in microdegrees. */
public class GeoPoint {
	private final int latitudeE6, longitudeE6;

	public GeoPoint(int latitudeE6, int longitudeE6) {
		this.latitudeE6 = latitudeE6;
		this.longitudeE6 = longitudeE6;
	}

	public int getLatitudeE6() {
		return latitudeE6;
	}

	public int getLongitudeE6() {
		return longitudeE6;
	}
}
