package dk.taltaren.map.v2;

import android.view.LayoutInflater;
import android.view.View;

import dk.taltaren.ncore.R;
import dk.taltaren.utils.NLog;

public class NMapFragment {
	private static View instance;
	private static String TAG = NMapFragment.class.getName();

	/**
	 * Inflates the map layout and keeps it in a static instance. If inflation
	 * fails, the previously stored instance is returned. Since the instance is
	 * static, call clearMapInstance() in the onDestroyView method of the
	 * holding fragment to release it.
	 * 
	 * @param inflater used to inflate the map layout
	 * @return the map view, or null if inflater is null
	 */
	public static View getInstance(LayoutInflater inflater) {
		if(inflater==null){
			NLog.e(TAG+" getInstance", "inflater is null - returning null");
			return null;
		}
		try {
			// A null root with attachToRoot false gives a new detached view on each successful
			// call, replacing the stored one.
			instance = inflater.inflate(R.layout.nfragment_map, null,false);
		} catch (Exception e) {
			
		}

		return instance;
	}

	/**
	 * Sets the static map view instance to null and requests garbage collection.
	 */
	public static void clearMapInstance() {
		// Dropping the static reference lets the view and the context it holds be collected.
		instance = null;
		System.gc();
	}
}
