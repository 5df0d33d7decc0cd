/*
 * Checks that the span controller collects points into a bounding box and zooms the map so the
 * box, scaled by a gain, fits the 256 px view, centred on the box's midpoint. Points are added
 * after clearMinMax and applied with zoomToSpan; a cleared box leaves zoom and centre as they
 * were.
 */
package dk.taltaren.map.v1;

import static org.junit.Assert.*;

import com.google.android.maps.GeoPoint;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class NZoomToSpanControllerV1Test {

	@Test
	public void zoomsToSpanTimesGainAroundMidpoint() {
		NMapViewV1 map = new NMapViewV1(RuntimeEnvironment.getApplication(), null);
		map.layout(0, 0, 256, 256);
		NZoomToSpanControllerV1 span = new NZoomToSpanControllerV1();
		span.clearMinMax();
		span.addToMinMax(new GeoPoint(55000000, 10000000));
		span.addToMinMax(new GeoPoint(56000000, 21250000));
		span.addToMinMax(new GeoPoint(55200000, 12000000));
		// A null point is skipped: the centre below is the midpoint of the three real points,
		// (55+56)/2 = 55.5 and (10+21.25)/2 = 15.625 degrees.
		span.addToMinMax(null);
		// Twice 11.25 degrees of longitude is 1/16 of the world: 256 px at zoom 4
		span.zoomToSpan(true, map.getController(), 2);
		assertEquals(4, map.getZoomLevel());
		assertTrue(NLocationCalculatorV1.isGeoPointsEqual(new GeoPoint(55500000, 15625000), map.getMapCenter()));
		// With gain 1 the span is 11.25 degrees, 1/32 of the world, which fills 256 px one level
		// deeper, at zoom 5.
		span.zoomToSpan(true, map.getController(), 1);
		assertEquals(5, map.getZoomLevel());

		// With no point added it only stops panning
		span.clearMinMax();
		span.zoomToSpan(true, map.getController(), 2);
		assertEquals(5, map.getZoomLevel());
		assertTrue(NLocationCalculatorV1.isGeoPointsEqual(new GeoPoint(55500000, 15625000), map.getMapCenter()));
	}
}
