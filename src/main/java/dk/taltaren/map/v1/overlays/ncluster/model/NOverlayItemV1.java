package dk.taltaren.map.v1.overlays.ncluster.model;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.OverlayItem;

/**
 * An item on the cluster overlay
 * 
 *
 */
public class NOverlayItemV1 extends OverlayItem {

	public NOverlayItemV1(GeoPoint point, String title, String snippet) {
		super(point, title, snippet);
	}
}
