// Stand-in for the Google Maps add-on library, which cannot be had here: only the members
// the app calls, so that its screens build and run. It draws no map.
package com.google.android.maps;

/** Keeps the centre and the span asked of it on its map. */
public class MapController {
	private final MapView map;

	MapController(MapView map) {
		this.map = map;
	}

	public void setCenter(GeoPoint point) {
		map.center = point;
	}

	public void zoomToSpan(int latSpanE6, int lonSpanE6) {
		map.latitudeSpan = latSpanE6;
		map.longitudeSpan = lonSpanE6;
	}
}
