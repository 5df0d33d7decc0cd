package dk.taltaren.map.v1.overlays.ncluster.model;

import java.util.ArrayList;

/**
 * Result of a clustering: the clusters of two or more items, and the items left single
 * 
 *
 */
public class NClusterContainerV1 {
	private ArrayList<NOverlayItemList> groupMarkerList = new ArrayList<NOverlayItemList>();
	private NOverlayItemList singleMarkerList = new NOverlayItemList();

	public ArrayList<NOverlayItemList> getGroupMarkerList() {
		return groupMarkerList;
	}

	public NOverlayItemList getSingleMarkerList() {
		return singleMarkerList;
	}
}
