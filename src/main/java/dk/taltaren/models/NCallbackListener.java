/*
 * Declares a single no-argument callback that code runs to notify a listener.
 */
package dk.taltaren.models;

public interface NCallbackListener {
	public void onCallback();
}
