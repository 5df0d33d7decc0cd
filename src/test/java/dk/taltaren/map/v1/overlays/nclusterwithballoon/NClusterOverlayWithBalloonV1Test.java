/*
 * Checks the clustering overlay that shows a balloon view for a tapped single pin, using the map,
 * items, tap, drawing and listener helpers of the plain cluster overlay tests. A pin tap adds the
 * balloon as a child of the map, fills it with the item's title and snippet, places it over the
 * marker and calls the balloon callback, while cluster taps still go only to the click listener.
 */
package dk.taltaren.map.v1.overlays.nclusterwithballoon;

import static dk.taltaren.map.v1.overlays.ncluster.NClusterOverlayV1Test.*;
import static org.junit.Assert.*;

import android.graphics.Point;
import android.view.View;
import android.widget.TextView;

import dk.taltaren.map.v1.NMapViewV1;
import dk.taltaren.map.v1.overlays.ncluster.model.NOverlayItemV1;
import dk.taltaren.ncore.R;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class NClusterOverlayWithBalloonV1Test {
	/**
	 * Counts calls of the callback the overlay runs when it sets a balloon.
	 */
	private int balloonsSet;

	@Test
	public void pinTapOpensBalloonAndClusterTapsGoToListener() throws Exception {
		NMapViewV1 map = map();
		NClusterOverlayWithBalloonV1 overlay = new NClusterOverlayWithBalloonV1(RuntimeEnvironment.getApplication(), map, LISTENER, () -> balloonsSet++);
		map.getOverlays().add(overlay);
		NOverlayItemV1[] items = items();
		NOverlayItemV1 c = new NOverlayItemV1(items[2].getPoint(), "Natløb i skoven 2014", "Mødested ved søen");
		overlay.addOverlay(items[0]);
		overlay.addOverlay(items[1]);
		overlay.addOverlay(c);
		overlay.recalculatePOI();
		// A 20-character title is drawn whole, uppercased.
		assertEquals(Arrays.asList("2", "NATLØB I SKOVEN 2014"), drawnTexts(map));

		tap(map, items[0]);
		// A cluster tap adds no balloon view to the map.
		assertEquals(0, map.getChildCount());
		tap(map, c);
		assertEquals(1, balloonsSet);
		View balloon = map.getChildAt(0);
		assertEquals("Natløb i skoven 2014", ((TextView) balloon.findViewById(R.id.balloon_item_title)).getText().toString());
		assertEquals("Mødested ved søen", ((TextView) balloon.findViewById(R.id.balloon_item_snippet)).getText().toString());
		// The balloon stands on the top of the 24 px marker
		map.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		map.layout(0, 0, 480, 800);
		Point p = map.getProjection().toPixels(c.getPoint(), null);
		assertEquals(p.y - 24, balloon.getBottom());
		// The balloon's centre is allowed to differ from the pin's x by 1 px, which covers
		// rounding of an odd width.
		assertEquals(p.x, (balloon.getLeft() + balloon.getRight()) / 2, 1);
		balloon.findViewById(R.id.balloon_close).performClick();
		assertEquals(View.GONE, balloon.getVisibility());

		for (int i = 0; i < 10; i++) map.getController().zoomIn();
		tap(map, items[0]);
		assertEquals(1, balloonsSet);
		// The pin tap also reached the listener, and the later cluster tap opened a dialog without
		// setting a second balloon.
		assertEquals(Arrays.asList("zoom A", "pin Natløb i skoven 2014", "dialog A,B,"), clicks);

		overlay.clear();
		assertFalse(overlay.onTap(items[0].getPoint(), map));
	}
}
