package dk.taltaren.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * This class shows toasts
 * 
 */
public class NToast {

	/**
	 * Showing the toast
	 * @param mContext
	 * @param msg
	 */
	public static void execute(Context mContext, String msg) {
		// Toasts must be shown from a thread with a Looper, normally the main thread.
		Toast.makeText(mContext, msg, Toast.LENGTH_LONG).show();
	}

	/**
	 * Showing the toast with short length
	 * @param mContext
	 * @param msg
	 */
	public static void executeShort(Context mContext, String msg) {
		Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
	}
	
}
