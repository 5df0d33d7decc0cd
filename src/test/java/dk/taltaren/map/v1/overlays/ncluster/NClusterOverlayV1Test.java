/*
 * Checks the clustering overlay: items added to it are grouped into clusters only when
 * recalculatePOI runs, clusters and single pins are drawn with their labels, and taps are passed
 * to a click listener as a pin click, a zoom request or a dialog list. The static map, item, tap
 * and drawing helpers and the shared listener are also used by the balloon overlay tests. Each
 * test builds the map through map(), which also clears the recorded clicks.
 */
package dk.taltaren.map.v1.overlays.ncluster;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.view.MotionEvent;

import com.google.android.maps.GeoPoint;

import dk.taltaren.map.v1.NMapViewV1;
import dk.taltaren.map.v1.overlays.ncluster.model.NClusterClickListenerV1;
import dk.taltaren.map.v1.overlays.ncluster.model.NOverlayItemList;
import dk.taltaren.map.v1.overlays.ncluster.model.NOverlayItemV1;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class NClusterOverlayV1Test {
	/** Calls of the click listener, as "pin TITLE", "zoom TITLE" or "dialog TITLE,TITLE" */
	public static final List<String> clicks = new ArrayList<String>();
	/**
	 * Records every listener call as text, so one list shows which kind of click each tap
	 * produced, in order.
	 */
	public static final NClusterClickListenerV1 LISTENER = new NClusterClickListenerV1() {
		public void onPinClicked(NOverlayItemV1 item) { clicks.add("pin " + item.getTitle()); }
		public void onClusterClickedZoom(NOverlayItemV1 item) { clicks.add("zoom " + item.getTitle()); }
		public void onClusterClickedDialog(NOverlayItemList cluster) {
			String titles = "";
			for (NOverlayItemV1 item : cluster.getList()) titles += item.getTitle() + ",";
			clicks.add("dialog " + titles);
		}
	};

	/** A 480x800 map at zoom 10 centred on Copenhagen (A); B is under 1 px from A, C 146 px east. */
	public static NMapViewV1 map() {
		clicks.clear();
		NMapViewV1 map = new NMapViewV1(RuntimeEnvironment.getApplication(), null);
		map.layout(0, 0, 480, 800);
		// Nine zoom-ins give zoom 10; animateTo then centres the map on A.
		for (int i = 0; i < 9; i++) map.getController().zoomIn();
		map.getController().animateTo(new GeoPoint(55676098, 12568337));
		return map;
	}

	public static NOverlayItemV1[] items() {
		// A and B lie 100 and 500 millionths of a degree apart, so they merge into one cluster; C
		// is far enough away to stay alone.
		return new NOverlayItemV1[] {new NOverlayItemV1(new GeoPoint(55676098, 12568337), "A", "a"),
				new NOverlayItemV1(new GeoPoint(55676198, 12568837), "B", "b"),
				new NOverlayItemV1(new GeoPoint(55676098, 12768337), "C", "Natløb")};
	}

	/** Texts drawn on the map */
	public static List<String> drawnTexts(NMapViewV1 map) {
		Canvas canvas = new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888));
		map.draw(canvas);
		List<String> texts = new ArrayList<String>();
		// Collects the text of every drawText call on the canvas, in drawing order.
		for (int i = 0; i < shadowOf(canvas).getTextHistoryCount(); i++) texts.add(shadowOf(canvas).getDrawnTextEvent(i).text);
		return texts;
	}

	/** A tap 5 px above the item's point, in its marker; 300 ms apart so no two make a double tap */
	public static void tap(NMapViewV1 map, NOverlayItemV1 item) throws InterruptedException {
		Thread.sleep(300);
		Point p = map.getProjection().toPixels(item.getPoint(), null);
		// Touch events go through the map view, so the overlay receives them the same way a user's
		// tap would reach it.
		map.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, p.x, p.y - 5, 0));
		map.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, p.x, p.y - 5, 0));
	}

	@Test
	public void clustersNearItemsAndHandsTapsToListener() throws Exception {
		NMapViewV1 map = map();
		NClusterOverlayV1 overlay = new NClusterOverlayV1(RuntimeEnvironment.getApplication(), map, LISTENER);
		map.getOverlays().add(overlay);
		NOverlayItemV1[] items = items();
		NOverlayItemV1 c = new NOverlayItemV1(items[2].getPoint(), "Sommerlejr ved Tisvilde Hegn", "");
		overlay.addOverlay(items[0]);
		overlay.addOverlay(items[1]);
		overlay.addOverlay(c);
		// Items added but not yet clustered are not drawn.
		assertEquals(Arrays.asList(), drawnTexts(map));
		overlay.recalculatePOI();
		// The A and B cluster is labelled with its size; C's 28-character title is uppercased and
		// cut to its first 19 characters plus "...".
		assertEquals(Arrays.asList("2", "SOMMERLEJR VED TISV..."), drawnTexts(map));

		tap(map, c);
		tap(map, items[0]);
		for (int i = 0; i < 10; i++) map.getController().zoomIn();
		tap(map, items[0]);
		// At zoom 10 a tap on the A and B cluster asks for a zoom; at zoom 20 the same tap asks
		// for a dialog that lists both items.
		assertEquals(Arrays.asList("pin Sommerlejr ved Tisvilde Hegn", "zoom A", "dialog A,B,"), clicks);
	}

	@Test
	public void clearLeavesNothingToTapOrDrawUntilRecalculated() throws Exception {
		NMapViewV1 map = map();
		NClusterOverlayV1 overlay = new NClusterOverlayV1(RuntimeEnvironment.getApplication(), map, LISTENER);
		map.getOverlays().add(overlay);
		NOverlayItemV1[] items = items();
		for (NOverlayItemV1 item : items) overlay.addOverlay(item);
		overlay.recalculatePOI();
		overlay.clear();
		// After clear no cluster remains, so a tap on A's point is not handled.
		assertFalse(overlay.onTap(items[0].getPoint(), map));
		overlay.addOverlay(items[2]);
		assertEquals(Arrays.asList(), drawnTexts(map));
		overlay.recalculatePOI();
		// Only the item added after clear is clustered, and a lone pin is labelled with its
		// uppercased title.
		assertEquals(Arrays.asList("C"), drawnTexts(map));
	}

	@Test
	public void recalculatesAfterDelayOnTimerThread() throws Exception {
		NMapViewV1 map = map();
		NClusterOverlayV1 overlay = new NClusterOverlayV1(RuntimeEnvironment.getApplication(), map, LISTENER);
		map.getOverlays().add(overlay);
		for (NOverlayItemV1 item : items()) overlay.addOverlay(item);
		// With a merge distance of 200, C, 146 px from A, joins the cluster, so all three become
		// one group labelled 3.
		overlay.mergeDistance = 200;
		// The delayed form returns at once and clusters later on another thread, so no group
		// exists yet.
		overlay.recalculatePOI(100);
		assertEquals(0, overlay.clusterContainer.getGroupMarkerList().size());
		// Polls for up to 100 times 20 ms, two seconds, until the timer thread has filled the
		// group list.
		for (int i = 0; i < 100 && overlay.clusterContainer.getGroupMarkerList().size() == 0; i++) Thread.sleep(20);
		assertEquals(Arrays.asList("3"), drawnTexts(map));
	}
}
