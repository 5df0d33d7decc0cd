/*
 * Callback with one method, onBalloonViewSet, taking and returning nothing.
 */
package dk.taltaren.map.v1.overlays.nballon;

public interface OnBalloonViewListener {
	public void onBalloonViewSet();
}
