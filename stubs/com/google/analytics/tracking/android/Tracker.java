package com.google.analytics.tracking.android;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for Google Analytics v2's Tracker (an analytics service, not served here). It sends
 * nothing: it records each hit it is given.
 */
public class Tracker {

	public final List<String> views = new ArrayList<String>();
	/** Each event as {category, action, label, value}. */
	public final List<Object[]> events = new ArrayList<Object[]>();
	/** Each map hit as its type and its fields. */
	public final List<String> hitTypes = new ArrayList<String>();
	public final List<Map<String, String>> hits = new ArrayList<Map<String, String>>();
	/** Each exception as {description or class name, throwable or null, fatal}. */
	public final List<Object[]> exceptions = new ArrayList<Object[]>();

	public void sendView(String appScreen) {
		views.add(appScreen);
	}

	public void sendEvent(String category, String action, String label, Long value) {
		events.add(new Object[] { category, action, label, value });
	}

	public void send(String hitType, Map<String, String> params) {
		hitTypes.add(hitType);
		hits.add(new HashMap<String, String>(params));
	}

	public void sendException(String description, boolean fatal) {
		exceptions.add(new Object[] { description, null, fatal });
	}

	public void sendException(String threadName, Throwable exception, boolean fatal) {
		exceptions.add(new Object[] { threadName, exception, fatal });
	}
}
