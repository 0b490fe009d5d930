// Stand-in for the Google Maps add-on library, which cannot be had here: only the members
// the app calls, so that its screens build and run. It draws no map.
package com.google.android.maps;

import android.app.Activity;

public abstract class MapActivity extends Activity {

	protected abstract boolean isRouteDisplayed();
}
