package dk.taltaren.map.v1.overlays.ncluster.controll;

import android.graphics.Point;

import com.google.android.maps.MapView;
import com.google.android.maps.Projection;

import dk.taltaren.map.v1.overlays.ncluster.model.NClusterContainerV1;
import dk.taltaren.map.v1.overlays.ncluster.model.NOverlayItemList;
import dk.taltaren.map.v1.overlays.ncluster.model.NOverlayItemV1;

import java.util.ArrayList;

/**
 * Clusters the items of a cluster overlay by their position on the screen
 * 
 *
 */
public class NClusterOverlayControllerV1 {

	/**
	 * Each item's screen position is snapped to the centre of its cell on a grid of
	 * mergeGridDensity pixels. An item joins the nearest cluster whose first item is closer than
	 * mergeDistance pixels on that grid, or else starts a new one. Clusters of one item are single.
	 */
	public static NClusterContainerV1 recalculatePOI(int mergeGridDensity, int mergeDistance, MapView mapView, NOverlayItemList items) {
		NClusterContainerV1 container = new NClusterContainerV1();
		Projection projection = mapView.getProjection();
		ArrayList<Point> seeds = new ArrayList<Point>();
		ArrayList<NOverlayItemList> clusters = new ArrayList<NOverlayItemList>();
		Point point = new Point();

		for (NOverlayItemV1 item : items.getList()) {
			projection.toPixels(item.getPoint(), point);
			int x = (int) Math.floor(point.x / (double) mergeGridDensity) * mergeGridDensity + mergeGridDensity / 2;
			int y = (int) Math.floor(point.y / (double) mergeGridDensity) * mergeGridDensity + mergeGridDensity / 2;

			NOverlayItemList cluster = null;
			double nearest = mergeDistance;
			for (int i = 0; i < seeds.size(); i++) {
				double distance = Math.hypot(seeds.get(i).x - x, seeds.get(i).y - y);
				if (distance < nearest) {
					nearest = distance;
					cluster = clusters.get(i);
				}
			}
			if (cluster == null) {
				cluster = new NOverlayItemList();
				clusters.add(cluster);
				seeds.add(new Point(x, y));
			}
			cluster.getList().add(item);
		}

		for (NOverlayItemList cluster : clusters) {
			if (cluster.getList().size() == 1) {
				container.getSingleMarkerList().getList().add(cluster.getList().get(0));
			} else {
				container.getGroupMarkerList().add(cluster);
			}
		}
		return container;
	}

	/**
	 * The cluster the item is in, or null if it is in none
	 */
	public static NOverlayItemList getClusterListFromItem(NOverlayItemV1 item, NClusterContainerV1 container) {
		for (NOverlayItemList cluster : container.getGroupMarkerList()) {
			if (cluster.getList().contains(item)) {
				return cluster;
			}
		}
		return null;
	}

	/**
	 * True unless the item is in a cluster
	 */
	public static boolean isSingle(NOverlayItemV1 item, NClusterContainerV1 container) {
		return getClusterListFromItem(item, container) == null;
	}
}
