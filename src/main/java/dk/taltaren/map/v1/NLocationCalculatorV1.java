package dk.taltaren.map.v1;

import android.location.Location;

import com.google.android.maps.GeoPoint;

import dk.taltaren.map.v1.overlays.ncluster.model.NOverlayItemV1;

import java.util.List;

/**
 * Conversions to GeoPoint and calculations on GeoPoints
 * 
 *
 */
public class NLocationCalculatorV1 {

	/**
	 * Degrees to a GeoPoint in microdegrees, rounded to the nearest microdegree
	 */
	public static GeoPoint doubleToGeoPoint(double lat, double lng) {
		return new GeoPoint((int) Math.round(lat * 1E6), (int) Math.round(lng * 1E6));
	}

	public static GeoPoint locationToGeoPoint(Location location) {
		return doubleToGeoPoint(location.getLatitude(), location.getLongitude());
	}

	/**
	 * True if both points have the same coordinates, or both are null
	 */
	public static boolean isGeoPointsEqual(GeoPoint point1, GeoPoint point2) {
		if (point1 == null || point2 == null) {
			return point1 == point2;
		}
		return point1.getLatitudeE6() == point2.getLatitudeE6() && point1.getLongitudeE6() == point2.getLongitudeE6();
	}

	/**
	 * The average position of the items
	 */
	public static GeoPoint getAverragePointFromOverlayItemList(List<NOverlayItemV1> items) {
		long lat = 0;
		long lng = 0;
		for (NOverlayItemV1 item : items) {
			lat += item.getPoint().getLatitudeE6();
			lng += item.getPoint().getLongitudeE6();
		}
		return new GeoPoint((int) (lat / items.size()), (int) (lng / items.size()));
	}
}
