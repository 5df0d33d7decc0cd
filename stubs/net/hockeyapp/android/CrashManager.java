package net.hockeyapp.android;

import android.content.Context;

/**
 * Stand-in for HockeyApp's crash manager (a crash-report service, not served here). It sends
 * nothing: it records the last registration so that the crash check can be seen.
 */
public class CrashManager {

	public static Context registeredContext;
	public static String registeredAppId;
	public static CrashManagerListener registeredListener;
	public static int registrations;

	public static void register(Context context, String appIdentifier, CrashManagerListener listener) {
		registeredContext = context;
		registeredAppId = appIdentifier;
		registeredListener = listener;
		registrations++;
	}
}
