/*
 * Turns a strong shake into opening the HockeyApp feedback screen, keeping one accelerometer
 * listener in static fields shared by every caller. Each registration first removes the previous
 * listener, so at most one is live. Unregistering removes it from the sensor manager and clears
 * the field.
 */
package dk.taltaren.controllers.feedback;

import android.app.Activity;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import net.hockeyapp.android.FeedbackManager;

import dk.taltaren.baseactivities.NBaseApplication;

/**
 * Opens HockeyApp's feedback screen when the device is shaken, in debug builds only.
 * Register in onResume and unregister in onPause.
 */
public class NFeedback {
	/**
	 * A shake is an acceleration above this many g.
	 */
	private static final float SHAKE_THRESHOLD_G = 2.5f;

	private static SensorManager mSensorManager;
	private static SensorEventListener mShakeListener;

	public static void regiterShakeIfDebug(final Activity mActivity, String hockeyApi) {
		if(!NBaseApplication.DEBUG || hockeyApi == null)
			return;
		unregisterShakeIfDebug();
		FeedbackManager.register(mActivity, hockeyApi);
		mSensorManager = (SensorManager) mActivity.getSystemService(Context.SENSOR_SERVICE);
		mShakeListener = new SensorEventListener() {
			@Override
			public void onSensorChanged(SensorEvent event) {
				float x = event.values[0], y = event.values[1], z = event.values[2];
				// The length of the acceleration vector divided by standard gravity gives the
				// force in g; a phone at rest reads about 1 g. A sample of x=20, y=15, z=10 m/s²
				// gives sqrt(725) ≈ 26.9, and 26.9 / 9.81 ≈ 2.74 g, which passes the 2.5 g
				// threshold.
				double g = Math.sqrt(x * x + y * y + z * z) / SensorManager.GRAVITY_EARTH;
				if(g > SHAKE_THRESHOLD_G)
					FeedbackManager.showFeedbackActivity(mActivity);
			}

			@Override
			public void onAccuracyChanged(Sensor sensor, int accuracy) {
			}
		};
		mSensorManager.registerListener(mShakeListener, mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
				SensorManager.SENSOR_DELAY_UI);
	}

	public static void unregisterShakeIfDebug() {
		if(mSensorManager != null && mShakeListener != null)
			mSensorManager.unregisterListener(mShakeListener);
		mShakeListener = null;
	}
}
