package dk.taltaren.baseactivities;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import dk.taltaren.utils.NUtils;

/**
 * Holds the settings read by the library. Set them in your application class, which extends this
 * one, before the first activity starts.
 */
public class NBaseApplication extends Application {

	public static boolean DEBUG = false;
	/**
	 * Registers the shake-for-feedback listener on resume while DEBUG is set.
	 */
	public static boolean AUTO_FEED_BACK_ON_DEBUG = false;
	/**
	 * Minimum time in ms the splash screen is shown, counted from when loading started.
	 */
	public static int SPLASH_SCREEN_DELAY = 2000;

	public static String WEBSERVICE_URL;
	public static String WEBSERVICE_URL_DEBUG;
	public static String WEBSERVICE_URL_LIVE;

	public static String FLURRY_API;
	public static String GOOGLE_ANALYTICS_API;
	public static String HOCKEY_API;

	/**
	 * Sends the action every base activity listens for, so all of them finish.
	 */
	public static void broadcastFinishAll(Activity mActivity)
	{
		Intent intent = new Intent();
		intent.setAction(NUtils.getPackageName(mActivity.getBaseContext())+".finish_all");
		mActivity.sendBroadcast(intent);
	}
}
