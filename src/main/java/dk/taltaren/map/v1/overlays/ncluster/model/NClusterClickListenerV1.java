package dk.taltaren.map.v1.overlays.ncluster.model;

/**
 * Taps on the cluster overlay
 * 
 *
 */
public interface NClusterClickListenerV1 {
	/**
	 * A single pin was tapped
	 */
	public void onPinClicked(NOverlayItemV1 item);

	/**
	 * A cluster was tapped below zoom level 20; item is the tapped member
	 */
	public void onClusterClickedZoom(NOverlayItemV1 item);

	/**
	 * A cluster was tapped at zoom level 20 or more
	 * @param cluster the cluster's items
	 */
	public void onClusterClickedDialog(NOverlayItemList cluster);
}
