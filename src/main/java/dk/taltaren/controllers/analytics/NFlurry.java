/*
 * Wraps FlurryAgent in static calls. Session start and end, and init, are skipped when
 * NBaseApplication.FLURRY_API is null, but the track and trackError methods send regardless. The
 * track overloads build a String map from key/value pairs and pass it to logEvent. The error
 * methods turn an exception's stack trace into newline-joined text before reporting it, with a
 * shorter fallback if that step throws.
 */
package dk.taltaren.controllers.analytics;

import android.app.Activity;

import com.flurry.android.FlurryAgent;

import dk.taltaren.baseactivities.NBaseApplication;
import dk.taltaren.utils.NLog;

import java.util.HashMap;
import java.util.Map;

public class NFlurry {
	private static final String TAG = NFlurry.class.getName();
	/**
	 * Initialize Flurry settings
	 */
	@Deprecated
	public static void init() {
		// Only sets logging from DEBUG and turns off Flurry's own uncaught-exception capture; it
		// opens no session.
		if(NBaseApplication.FLURRY_API != null) {
			FlurryAgent.setLogEnabled(NBaseApplication.DEBUG);
			FlurryAgent.setCaptureUncaughtExceptions(false);
		}
	}

	/**
	 * To be added in every activities onStart call
	 * @param mActivity
	 */
	public static void onStart(Activity mActivity) {
		if(NBaseApplication.FLURRY_API != null) {
			// The session is keyed by FLURRY_API and closed in onStop under the same null check,
			// so with no key both calls do nothing.
			FlurryAgent.onStartSession(mActivity, NBaseApplication.FLURRY_API);
		}
	}

	/**
	 * To be added in every activities onStop call
	 * @param mActivity
	 */
	public static void onStop(Activity mActivity) {
		if(NBaseApplication.FLURRY_API != null) {
			FlurryAgent.onEndSession(mActivity);
		}

	}

	//Tracking
	public static void track() {
		FlurryAgent.onPageView();
	}

	/**
	 * Unlike onStart and onStop, the track methods do not check FLURRY_API; each event goes
	 * straight to FlurryAgent.
	 */
	public static void track(String eventName) {
		FlurryAgent.logEvent(eventName);
	}

	public static void track(String eventName, final String singleKey, final String singleValue) throws Exception{
		// An anonymous HashMap subclass fills the map in its instance initializer, which is why
		// the captured key and value must be final.
		Map<String, String> params = new HashMap<String, String>(){{
			put(singleKey, singleValue);
		}};
		FlurryAgent.logEvent(eventName,params);
	}

	public static void track(String eventName, final String singleKey, final Exception e) throws Exception{
		try {
			StackTraceElement[] stackTrace = e.getStackTrace();
			StringBuilder stackTrackString = new StringBuilder();
			if(stackTrace != null) {
				for(StackTraceElement item : stackTrace) {
					// Each frame ends with a newline, so two frames a and b give "a\nb\n". A null
					// trace leaves the text empty.
					stackTrackString.append(item.toString()+"\n");
				}
			}
			Map<String, String> params = new HashMap<String, String>(){{
				put(singleKey, stackTrackString.toString());
			}};
			FlurryAgent.logEvent(eventName,params);
		} catch(Exception e2) {
			// If building the trace text fails, the same key carries e.toString() instead.
			Map<String, String> params = new HashMap<String, String>(){{
				put(singleKey, e.toString());
			}};
			FlurryAgent.logEvent(eventName,params);
		}
	}

	public static void track(String eventName, final String key1, final String value1
			, final String key2, final String value2) throws Exception{
		Map<String, String> params = new HashMap<String, String>(){{
			// Duplicate keys collapse: if key1 equals key2, only value2 is kept and the map holds
			// one entry.
			put(key1, value1);
			put(key2, value2);
		}};
		FlurryAgent.logEvent(eventName,params);
	}

	public static void track(String eventName, final String key1, final String value1
			, final String key2, final String value2
			, final String key3, final String value3) throws Exception{
		Map<String, String> params = new HashMap<String, String>(){{
			put(key1, value1);
			put(key2, value2);
			put(key3, value3);
		}};
		FlurryAgent.logEvent(eventName,params);
	}

	public static void track(String eventName, final String key1, final String value1
			, final String key2, final String value2
			, final String key3, final String value3
			, final String key4, final String value4) throws Exception{
		Map<String, String> params = new HashMap<String, String>(){{
			put(key1, value1);
			put(key2, value2);
			put(key3, value3);
			put(key4, value4);
		}};
		FlurryAgent.logEvent(eventName,params);
	}

	public static void track(String eventName, final String key1, final String value1
			, final String key2, final String value2
			, final String key3, final String value3
			, final String key4, final String value4
			, final String key5, final String value5) throws Exception{
		Map<String, String> params = new HashMap<String, String>(){{
			put(key1, value1);
			put(key2, value2);
			put(key3, value3);
			put(key4, value4);
			put(key5, value5);
		}};
		FlurryAgent.logEvent(eventName,params);
	}

	public static void track(String eventName, Map<String, String> params) throws Exception{
		// The caller's map is handed over as is, with no copy or filtering here.
		FlurryAgent.logEvent(eventName,params);
	}

	public static void trackError(String errorName, String errorMessage, String errorClass) {
		try {
			FlurryAgent.onError(errorName, errorMessage, errorClass);
		} catch (Exception e) {
			// Failures are logged through NLog and swallowed, so callers never see them.
			NLog.e(TAG+"trackError", e);
		}
	}
	
	public static void trackError(final String className, final Exception e) {
		try {
			StackTraceElement[] stackTrace = e.getStackTrace();
			StringBuilder stackTrackString = new StringBuilder();
			if(stackTrace != null) {
				for(StackTraceElement item : stackTrace) {
					stackTrackString.append(item.toString()+"\n");
				}
			}
			// The reported name is the message when present, and otherwise e.toString(), which
			// includes the class name.
			String eName = e.toString();
			if(e.getMessage() != null)
				eName = e.getMessage();
			FlurryAgent.onError(eName, stackTrackString.toString(), className);
		} catch(Exception e2) {
			// The fallback report uses the raw message, which may be null, and a fixed class
			// label.
			FlurryAgent.onError(e.getMessage(), e.toString(), "no class found");
		}
	}
}
