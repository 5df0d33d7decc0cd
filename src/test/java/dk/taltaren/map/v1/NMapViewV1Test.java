/*
 * Checks that the v1 map view turns raw touch events into listener calls: a drag pans the map, two
 * touch-downs in quick succession zoom in on the second point, and every gesture ends with a
 * standstill report. Touch calls go straight to onTouchEvent while both listeners append to one
 * shared event list, and the standstill callback also releases a semaphore so the test can wait
 * for it. The full event order is checked at the end.
 */
package dk.taltaren.map.v1;

import static org.junit.Assert.*;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;

import com.google.android.maps.GeoPoint;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class NMapViewV1Test {
	/**
	 * The standstill report arrives after the touch calls return, so the list is synchronized and
	 * the semaphore lets the test block until it comes.
	 */
	private final List<String> events = Collections.synchronizedList(new ArrayList<String>());
	private final Semaphore still = new Semaphore(0);
	private NMapViewV1 map;

	private void touch(int action, int x, int y) {
		map.onTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
	}

	private void awaitStill() throws InterruptedException {
		// Fails after three seconds rather than hanging if no standstill report arrives.
		assertTrue(still.tryAcquire(3, TimeUnit.SECONDS));
	}

	@Test
	public void reportsTouchPanDoubleTapZoomAndStandStill() throws Exception {
		map = new NMapViewV1(RuntimeEnvironment.getApplication(), null);
		map.layout(0, 0, 480, 800);
		// Nine zoom-ins from the start level give zoom 10, which the double tap below raises to
		// 11.
		for (int i = 0; i < 9; i++) map.getController().zoomIn();
		Canvas canvas = new Canvas(Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888));
		map.setNOnMapTouchListener(new NMapViewV1.NOnMapTouchListener() {
			public void NOnMapTouchListenerOnTouchDown(MotionEvent e) { events.add("down"); }
			public void NOnMapTouchListenerOnTouchMove(MotionEvent e) { events.add("move"); }
			public void NOnMapTouchListenerOnTouchUp(MotionEvent e) { events.add("up"); }
		});
		map.setNOnMapListener(new NMapViewV1.NOnMapListener() {
			public void NOnMapListenerOnMapIsStill() { events.add("still"); still.release(); }
			public void NOnMapListenerOnPan() { events.add("pan"); }
			public void NOnMapListenerOnZoom() { events.add("zoom"); }
		});
		map.draw(canvas);
		// The first draw can report events of its own, so they are dropped before the gestures
		// begin.
		events.clear();

		// Dragging 100 px to the right moves the centre to what was 100 px left of it
		GeoPoint dragged = map.getProjection().fromPixels(140, 400);
		touch(MotionEvent.ACTION_DOWN, 240, 400);
		touch(MotionEvent.ACTION_MOVE, 340, 400);
		touch(MotionEvent.ACTION_UP, 340, 400);
		assertTrue(NLocationCalculatorV1.isGeoPointsEqual(dragged, map.getMapCenter()));
		awaitStill();
		// The pause keeps the next touch-down from counting as a second tap of the previous
		// gesture.
		Thread.sleep(300);

		// Two touch-downs within 250 ms zoom in on the second one's point
		GeoPoint tapped = map.getProjection().fromPixels(340, 100);
		touch(MotionEvent.ACTION_DOWN, 240, 400);
		touch(MotionEvent.ACTION_DOWN, 340, 100);
		assertEquals(11, map.getZoomLevel());
		assertTrue(NLocationCalculatorV1.isGeoPointsEqual(tapped, map.getMapCenter()));
		map.draw(canvas);
		map.draw(canvas);
		touch(MotionEvent.ACTION_UP, 340, 100);
		awaitStill();
		Thread.sleep(300);

		// A tap that leaves the centre where it was is no pan
		touch(MotionEvent.ACTION_DOWN, 240, 400);
		touch(MotionEvent.ACTION_UP, 240, 400);
		awaitStill();
		// The double tap reports zoom before pan, and the last tap, which moves nothing, reports
		// only down, up and still.
		assertEquals(Arrays.asList("down", "move", "up", "pan", "still", "down", "down", "zoom", "up", "pan", "still",
				"down", "up", "still"), events);
	}
}
