/*
 * Checks that NSerialGeoPoint carries a GeoPoint through Java serialization with both coordinates
 * unchanged.
 */
package dk.taltaren.models;

import static org.junit.Assert.*;

import com.google.android.maps.GeoPoint;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class NSerialGeoPointTest {

	private static NSerialGeoPoint roundTrip(NSerialGeoPoint point) throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		new ObjectOutputStream(bytes).writeObject(point);
		// Writes the point to a byte array and reads a new object back, so only state that was
		// serialized survives.
		return (NSerialGeoPoint) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
	}

	@Test
	public void geoPointSurvivesSerialization() throws Exception {
		// Microdegree pairs: positive, negative, small, and near the upper end of the range. Each
		// is expected back exactly.
		int[][] points = {{55676098, 12568337}, {-33868820, -151209296}, {251, -489}, {89999999, 179999999}};
		for (int[] p : points) {
			GeoPoint back = roundTrip(new NSerialGeoPoint(new GeoPoint(p[0], p[1]))).getGeoPoint();
			assertEquals(p[0], back.getLatitudeE6());
			assertEquals(p[1], back.getLongitudeE6());
		}
		NSerialGeoPoint point = new NSerialGeoPoint(new GeoPoint(55676098, 12568337));
		// Setting null after construction does not clear what is written out; the round trip still
		// yields the constructor's latitude.
		point.setGeoPoint(null);
		assertEquals(55676098, roundTrip(point).getGeoPoint().getLatitudeE6());
	}
}
