/*
 * Declares one callback that receives two float values when scrolling occurs.
 */
package dk.taltaren.models;

public interface NOnScrollListener {
	public void onScroll(float aX, float aY);

}
