package dk.taltaren.map.v1.overlays.nballon;

import android.view.MotionEvent;

/**
 * Balloon OnSingleTapListener
 * 
 *
 */
public interface NBalloonOnSingleTapListenerV1 {
	/**
	 * Event triggered on a single tap on the map
	 * @param e The MotionEvent
	 * @return whether the tap was handled
	 */
	public boolean onSingleTap(MotionEvent e);
}
