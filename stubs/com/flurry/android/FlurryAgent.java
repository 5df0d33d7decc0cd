package com.flurry.android;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the Flurry analytics SDK (an analytics service, not served here). It sends nothing:
 * it records each call it is given so that the app's sessions, events and errors can be seen.
 */
public final class FlurryAgent {

	/** The API key of the open session, or null when no session is open. */
	public static String sessionKey;
	public static Context sessionContext;
	public static int sessionsStarted;
	public static int sessionsEnded;
	public static boolean captureUncaughtExceptions = true;
	public static boolean logEnabled;
	public static int pageViews;
	/** Each logged event as its name and its parameters (empty when none were given). */
	public static final List<String> eventNames = new ArrayList<String>();
	public static final List<Map<String, String>> eventParams = new ArrayList<Map<String, String>>();
	/** Each reported error as {name, message, class}. */
	public static final List<String[]> errors = new ArrayList<String[]>();

	private FlurryAgent() {
	}

	public static void setCaptureUncaughtExceptions(boolean capture) {
		captureUncaughtExceptions = capture;
	}

	public static void setLogEnabled(boolean enabled) {
		logEnabled = enabled;
	}

	public static void onStartSession(Context context, String apiKey) {
		sessionContext = context;
		sessionKey = apiKey;
		sessionsStarted++;
	}

	public static void onEndSession(Context context) {
		sessionContext = null;
		sessionKey = null;
		sessionsEnded++;
	}

	public static void onPageView() {
		pageViews++;
	}

	public static void logEvent(String eventName) {
		logEvent(eventName, new HashMap<String, String>());
	}

	public static void logEvent(String eventName, Map<String, String> parameters) {
		eventNames.add(eventName);
		eventParams.add(new HashMap<String, String>(parameters));
	}

	public static void onError(String errorId, String message, String errorClass) {
		errors.add(new String[] { errorId, message, errorClass });
	}
}
