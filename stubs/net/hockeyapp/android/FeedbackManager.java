package net.hockeyapp.android;

import android.content.Context;

/**
 * Stand-in for HockeyApp's feedback manager (a feedback service, not served here). It sends
 * nothing: it records the registration and each request to open the feedback screen.
 */
public class FeedbackManager {

	public static String registeredAppId;
	public static int feedbackShown;

	public static void register(Context context, String appIdentifier) {
		registeredAppId = appIdentifier;
	}

	public static void showFeedbackActivity(Context context) {
		feedbackShown++;
	}
}
