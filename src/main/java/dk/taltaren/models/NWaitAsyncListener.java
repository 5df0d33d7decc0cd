/*
 * Declares one callback, onWaitOver, for listeners to run when a wait ends.
 */
package dk.taltaren.models;

public interface NWaitAsyncListener {
	public void onWaitOver();
}
