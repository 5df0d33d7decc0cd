package dk.taltaren.utils;

import android.content.Context;
import android.content.pm.PackageManager;

public class NUtils {

	private static final String TAG = NUtils.class.getName();

	public static String getPackageName(Context mContext) {
		return mContext.getPackageName();
	}

	/**
	 * Returns the versionName of the manifest, or null if it can't be read
	 * @param mContext
	 * @return String
	 */
	public static String getVersionName(Context mContext) {
		try {
			return mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			NLog.e(TAG+" getVersionName", e);
			return null;
		}
	}
}
