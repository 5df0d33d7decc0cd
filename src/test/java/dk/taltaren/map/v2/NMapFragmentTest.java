/*
 * Checks that NMapFragment inflates the map layout and keeps the view it made. A later failed
 * inflation hands back that view, a null inflater gives null, and clearMapInstance drops the kept
 * view so a failing inflater then gives null too.
 */
package dk.taltaren.map.v2;

import static org.junit.Assert.*;

import android.content.Context;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import dk.taltaren.ncore.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class NMapFragmentTest {

	@Test
	public void inflatesMapLayoutAndClearDropsIt() {
		Context c = RuntimeEnvironment.getApplication();
		View map = NMapFragment.getInstance(LayoutInflater.from(c));
		assertEquals(R.id.fragment_map, map.getId());
		// A null inflater gives null even while a view is kept.
		assertNull(NMapFragment.getInstance(null));

		// A failed inflation hands back the kept instance, until it is cleared
		LayoutInflater failing = new LayoutInflater(c) {
			public LayoutInflater cloneInContext(Context context) { return this; }
			public View inflate(int resource, ViewGroup root, boolean attachToRoot) { throw new InflateException("no map"); }
		};
		assertSame(map, NMapFragment.getInstance(failing));
		NMapFragment.clearMapInstance();
		assertNull(NMapFragment.getInstance(failing));
	}
}
