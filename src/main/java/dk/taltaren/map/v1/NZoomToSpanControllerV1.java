/*
 * Tracks a bounding box of E6 latitude and longitude values and moves a map controller to it. Call
 * clearMinMax first, because the int fields otherwise start at 0 and every box would include 0,0.
 * Then call addToMinMax for each point, optionally increaseMinMax, and finally zoomToSpan.
 */
package dk.taltaren.map.v1;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapController;

/**
 * Calculates and centeres/zooms to a GeoPoint based on latitude
 * and longitude values
 * 
 *
 */
public class NZoomToSpanControllerV1 {
	private int minLat;
	private int maxLat;
	private int minLon;
	private int maxLon;

	public void clearMinMax() {
		minLat = Integer.MAX_VALUE;
		maxLat = Integer.MIN_VALUE;
		minLon = Integer.MAX_VALUE;
		maxLon = Integer.MIN_VALUE;
	}

	public void addToMinMax(GeoPoint item) {
		if (item != null) {
			int lat = item.getLatitudeE6();
			int lon = item.getLongitudeE6();

			maxLat = Math.max(lat, maxLat);
			minLat = Math.min(lat, minLat);
			maxLon = Math.max(lon, maxLon);
			minLon = Math.min(lon, minLon);
		}
	}

	public void increaseMinMax(float percent) {
		// 1.8E08 is 180 degrees in E6 units, so percent 0.01 widens each side by 1,800,000, which
		// is 1.8 degrees; the double result is narrowed back to int.
		minLat -= percent * 1.8E08;
		minLon -= percent * 1.8E08;
		maxLat += percent * 1.8E08;
		maxLon += percent * 1.8E08;
	}

	/**
         * Zooms to the GeoPoint based on latitude and longitude values
         * 
         * @param zoom if the map should zoom or just center
         */
        public void zoomToSpan(boolean zoom, MapController mapController, int extraZoomToSpanGain) {
            mapController.stopPanning();
            // If the fields still hold their cleared sentinels, no point was added and the map is
            // only stopped.
            if (minLat != Integer.MAX_VALUE && maxLat != Integer.MIN_VALUE &&
                    minLon != Integer.MAX_VALUE && maxLon != Integer.MIN_VALUE) {

                if (zoom) {
                    float latSpan = Math.abs(maxLat - minLat);
                    float lngSpan = Math.abs(maxLon - minLon);

                    // With latitudes 55,000,000 and 56,000,000 and a gain of 2, the requested span
                    // is 2,000,000.
                    latSpan *= extraZoomToSpanGain;
                    lngSpan *= extraZoomToSpanGain;
                    
                    mapController.zoomToSpan((int)latSpan, (int)lngSpan);
                }

                mapController.animateTo(new GeoPoint((maxLat + minLat) / 2, (maxLon + minLon) / 2));
            }
        }

}
