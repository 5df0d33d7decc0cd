package com.google.android.maps;

/**
 * Stand-in for Google Maps v1's MapController (a map renderer, not served here): moves and zooms
 * its MapView. Moves are done at once, not animated, so there is no panning left to stop.
 */
public class MapController {
	private final MapView mMapView;

	MapController(MapView mapView) {
		mMapView = mapView;
	}

	public void animateTo(GeoPoint point) {
		mMapView.setCenter(point);
	}

	/**
	 * One zoom level in; false at the highest level.
	 */
	public boolean zoomIn() {
		return mMapView.setZoom(mMapView.getZoomLevel() + 1);
	}

	/**
	 * Sets the highest zoom at which the spans (in microdegrees) around the current centre fit in
	 * the view.
	 */
	public void zoomToSpan(int latSpanE6, int lonSpanE6) {
		double latitude = mMapView.getMapCenter().getLatitudeE6() / 1E6;
		double width = Math.abs(lonSpanE6) / 1E6 / 360.0;
		double height = Projection.mercatorY(latitude - Math.abs(latSpanE6) / 2E6)
				- Projection.mercatorY(latitude + Math.abs(latSpanE6) / 2E6);
		int zoom = MapView.MAX_ZOOM;
		while (zoom > MapView.MIN_ZOOM && (width * Projection.worldSize(zoom) > mMapView.getWidth()
				|| height * Projection.worldSize(zoom) > mMapView.getHeight())) {
			zoom--;
		}
		mMapView.setZoom(zoom);
	}

	public void stopPanning() {
	}
}
