package com.google.analytics.tracking.android;

import android.app.Activity;
import android.content.Context;

/**
 * Stand-in for Google Analytics v2's EasyTracker (an analytics service, not served here). It sends
 * nothing: it records the context and each activity start and stop, and hands out one Tracker
 * that records the hits.
 */
public class EasyTracker {

	private static EasyTracker sInstance;
	private static Tracker sTracker;

	public Context context;
	public Activity lastStarted;
	public Activity lastStopped;
	public int activitiesStarted;
	public int activitiesStopped;

	public static EasyTracker getInstance() {
		if (sInstance == null)
			sInstance = new EasyTracker();
		return sInstance;
	}

	public static Tracker getTracker() {
		if (sTracker == null)
			sTracker = new Tracker();
		return sTracker;
	}

	public void setContext(Context context) {
		this.context = context;
	}

	public void activityStart(Activity activity) {
		lastStarted = activity;
		activitiesStarted++;
	}

	public void activityStop(Activity activity) {
		lastStopped = activity;
		activitiesStopped++;
	}
}
