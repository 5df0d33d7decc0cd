package com.google.android.maps;

import android.graphics.Canvas;

/**
 * Stand-in for Google Maps v1's Overlay (a map renderer, not served here): something MapView
 * draws over the map and offers taps to.
 */
public abstract class Overlay {

	/**
	 * Called twice per frame by MapView, first with shadow true, then with shadow false.
	 */
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
	}

	/**
	 * A tap on the map that did not move it. Returns whether the tap was handled.
	 */
	public boolean onTap(GeoPoint p, MapView mapView) {
		return false;
	}
}
