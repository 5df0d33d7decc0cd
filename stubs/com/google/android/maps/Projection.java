package com.google.android.maps;

import android.graphics.Point;

/**
 * Stand-in for Google Maps v1's Projection (a map renderer, not served here): converts between
 * points and screen pixels of its MapView, with the view's current centre and zoom, in Web
 * Mercator with 256 px tiles (the whole world is 256 * 2^zoom pixels wide).
 */
public class Projection {
	static final double EARTH_RADIUS = 6378137;
	static final double MAX_LATITUDE = 85.05112878;

	private final MapView mMapView;

	Projection(MapView mapView) {
		mMapView = mapView;
	}

	static double worldSize(int zoom) {
		return 256.0 * Math.pow(2, zoom);
	}

	/** Longitude in degrees to x in 0..1 of the world's width. */
	static double mercatorX(double longitude) {
		return (longitude + 180.0) / 360.0;
	}

	/** Latitude in degrees to y in 0..1 of the world's height, north at 0. */
	static double mercatorY(double latitude) {
		double lat = Math.max(-MAX_LATITUDE, Math.min(MAX_LATITUDE, latitude));
		double sin = Math.sin(Math.toRadians(lat));
		return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
	}

	/**
	 * The point's pixel on the view, written into out (a new Point if out is null).
	 */
	public Point toPixels(GeoPoint in, Point out) {
		if (out == null) {
			out = new Point();
		}
		GeoPoint center = mMapView.getMapCenter();
		double world = worldSize(mMapView.getZoomLevel());
		double x = (mercatorX(in.getLongitudeE6() / 1E6) - mercatorX(center.getLongitudeE6() / 1E6)) * world;
		double y = (mercatorY(in.getLatitudeE6() / 1E6) - mercatorY(center.getLatitudeE6() / 1E6)) * world;
		out.set((int) Math.round(x + mMapView.getWidth() / 2.0), (int) Math.round(y + mMapView.getHeight() / 2.0));
		return out;
	}

	/**
	 * The point under the view's pixel x, y.
	 */
	public GeoPoint fromPixels(int x, int y) {
		GeoPoint center = mMapView.getMapCenter();
		double world = worldSize(mMapView.getZoomLevel());
		double mx = mercatorX(center.getLongitudeE6() / 1E6) + (x - mMapView.getWidth() / 2.0) / world;
		double my = mercatorY(center.getLatitudeE6() / 1E6) + (y - mMapView.getHeight() / 2.0) / world;
		double longitude = mx * 360.0 - 180.0;
		double latitude = Math.toDegrees(2 * Math.atan(Math.exp((0.5 - my) * 2 * Math.PI)) - Math.PI / 2);
		return new GeoPoint((int) Math.round(latitude * 1E6), (int) Math.round(longitude * 1E6));
	}

	/**
	 * A distance on the equator in pixels at the current zoom.
	 */
	public float metersToEquatorPixels(float meters) {
		return (float) (meters / (2 * Math.PI * EARTH_RADIUS) * worldSize(mMapView.getZoomLevel()));
	}
}
