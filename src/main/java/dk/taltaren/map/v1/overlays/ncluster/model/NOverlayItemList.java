package dk.taltaren.map.v1.overlays.ncluster.model;

import java.util.ArrayList;

/**
 * A list of items: the items of an overlay, or the members of a cluster
 * 
 *
 */
public class NOverlayItemList {
	private ArrayList<NOverlayItemV1> list = new ArrayList<NOverlayItemV1>();

	public ArrayList<NOverlayItemV1> getList() {
		return list;
	}
}
