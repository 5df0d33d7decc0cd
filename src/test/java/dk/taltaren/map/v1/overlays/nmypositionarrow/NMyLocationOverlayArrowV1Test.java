/*
 * Checks the my-location overlay: it draws an accuracy circle around the current location and an
 * arrow turned to the compass bearing. Bearings come from orientation sensor events sent through
 * Robolectric's shadow SensorManager, only while rotating is enabled, and each event moves the
 * arrow part of the way toward the new heading and calls an update callback. drawnBearing draws
 * the overlay on a map at zoom 15 and reads the arrow's rotation from the shadow canvas.
 */
package dk.taltaren.map.v1.overlays.nmypositionarrow;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;

import com.google.android.maps.GeoPoint;

import dk.taltaren.map.v1.NMapViewV1;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class NMyLocationOverlayArrowV1Test {
	private Context c;
	private SensorManager sm;
	private Sensor sensor;
	/**
	 * Counts the update callbacks, one per sensor event the overlay handles.
	 */
	private int updates;
	private NMyLocationOverlayArrowV1 overlay;

	@Before
	public void setUp() {
		c = RuntimeEnvironment.getApplication();
		sm = (SensorManager) c.getSystemService(Context.SENSOR_SERVICE);
		sensor = ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION);
		// The overlay listens for an orientation sensor, so one is registered with the shadow
		// manager before the overlay is built.
		shadowOf(sm).addSensor(sensor);
		overlay = new NMyLocationOverlayArrowV1(c, () -> updates++);
		Location location = new Location("gps");
		location.setLatitude(55.676098);
		location.setLongitude(12.568337);
		location.setAccuracy(100);
		// Accuracy 100 sets the 100 m circle radius checked when drawing.
		overlay.setMyLocation(location);
	}

	private void heading(float degrees, int times) {
		for (int i = 0; i < times; i++) {
			// Only the first value is set, the azimuth in degrees; the others are 0.
			shadowOf(sm).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(sensor).setValues(new float[] {degrees, 0, 0}).build());
		}
	}

	/** The arrow's rotation as drawn on the map. */
	private float drawnBearing() {
		NMapViewV1 mapView = new NMapViewV1(c, null);
		mapView.layout(0, 0, 480, 800);
		// Fourteen zoom-ins from level 1 give zoom 15, as the circle radius below requires.
		for (int i = 0; i < 14; i++) mapView.getController().zoomIn();
		mapView.getController().animateTo(new GeoPoint(55676098, 12568337));
		mapView.getOverlays().add(overlay);
		Canvas canvas = new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888));
		mapView.draw(canvas);
		// Accuracy circle: 100 m at zoom 15 is 100 / 40075017 * 256 * 2^15 px, centred 1,9 px off the point
		assertEquals(1, shadowOf(canvas).getCirclePaintHistoryCount());
		assertEquals(20.93f, shadowOf(canvas).getDrawnCircle(0).radius, 0.01f);
		assertEquals(241f, shadowOf(canvas).getDrawnCircle(0).centerX, 0.01f);
		assertEquals(409f, shadowOf(canvas).getDrawnCircle(0).centerY, 0.01f);
		// The arrow is rotated about (12, 12) and drawn at (226, 388); the regex takes the angle,
		// including exponent forms, from the canvas description.
		Matcher m = Pattern.compile("rotate=([0-9.E-]+) 12.0 12.0.* at \\(226,388\\)").matcher(shadowOf(canvas).getDescription());
		assertTrue(shadowOf(canvas).getDescription(), m.find());
		return Float.parseFloat(m.group(1));
	}

	@Test
	public void drawsAccuracyCircleAndArrowTurnedToSmoothedBearing() {
		heading(40, 1);
		// Events sent before rotating is enabled are ignored and call no update.
		assertEquals(0, updates);
		overlay.enableRotating();
		heading(40, 10);
		assertEquals(10, updates);
		// Each event moves 5% of the way: 40 * (1 - 0.95^10)
		assertEquals(16.05f, drawnBearing(), 0.01f);

		overlay.disableRotating();
		heading(90, 5);
		assertEquals(10, updates);
		// While disabled, new headings neither call updates nor turn the arrow.
		assertEquals(16.05f, drawnBearing(), 0.01f);
	}

	@Test
	public void bearingCrossesNorthTheShortWay() {
		overlay.enableRotating();
		heading(350, 10);
		float bearing = drawnBearing();
		// Starting from 0, ten steps toward 350 go back over north: 360 - 10 * (1 - 0.95^10) is
		// about 356, not a value below 350.
		assertTrue("" + bearing, bearing > 350 && bearing < 360);
		// Each step stays on the short arc from 350 over north to 10
		for (int i = 0; i < 40; i++) {
			heading(10, 1);
			bearing = drawnBearing();
			assertTrue(i + ": " + bearing, bearing > 350 || bearing <= 10);
		}
		// After 40 more steps the remaining 14 degrees shrink by 0.95^40, about 0.13, to under 2,
		// so the arrow ends near 8.2.
		assertTrue("" + bearing, bearing > 5);
	}

	@Test
	public void drawsNothingWithoutLocation() {
		overlay.setMyLocation(null);
		Canvas canvas = new Canvas(Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888));
		overlay.draw(canvas, new NMapViewV1(c, null), false);
		// The description holds only the bitmap, which means nothing at all was drawn.
		assertEquals("Bitmap (10 x 10)", shadowOf(canvas).getDescription());
	}
}
