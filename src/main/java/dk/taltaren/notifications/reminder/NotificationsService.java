package dk.taltaren.notifications.reminder;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;

/**
 * Subclasses supply the broadcast intent and the delay before the first reminder.
 */
abstract public class NotificationsService extends Service {

	//Preferences file name
	private static final String PREFS_FIRSTRUN = "ncore.firstrun.prefs";

	@Override
	public void onCreate() {

	}

	@Override
	public void onDestroy() {

		//Cancel the alarm
		AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);		

		//Intent
		Intent intent = getNotificationIntent();

		//PendingIntent
		PendingIntent mAlarmSender = PendingIntent.getBroadcast(this, 1, intent, 0);

		// Cancels only if getNotificationIntent() returns an intent equal to the one scheduled in
		// onStart, with the same request code 1.
		am.cancel(mAlarmSender);
		
	}

	@Override
	public void onStart(Intent intent, int startId) {
		
		//Schedule the alarm
		AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);		

		long firstTick = checkFirstOpen();

		//Intent
		intent = getNotificationIntent();

		//PendingIntent
		PendingIntent mAlarmSender = PendingIntent.getBroadcast(this, 1, intent, 0);

		// No alarm once the stored time has passed; RTC does not wake the device.
		if(firstTick > System.currentTimeMillis())	
			am.set(AlarmManager.RTC, firstTick, mAlarmSender);

	}

	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}

	/**
	 * Gets the intent for NotificationBuilder broadcast receiver
	 * @return
	 */
	abstract public Intent getNotificationIntent();

	/**
	 * Gets the timedifference between now and wanted interval of sending notification.
	 * Example: Getting milliseconds until next day.
	 * @return
	 */
	abstract public long getMillisecondsUntilNotification();

	/**
	 * Stores the notification time on first run and returns the stored time.
	 * @return
	 */
	private long checkFirstOpen()	{
		//Shared preferences
		SharedPreferences settings = getSharedPreferences(PREFS_FIRSTRUN, 0);

		// A delay of 86,400,000 ms gives a tick one day from now.
		long firstTick = (System.currentTimeMillis() + getMillisecondsUntilNotification());
		
		// Only the first run stores a time; later runs return that same time unchanged.
		if (settings.getBoolean("firstrun", true)) {
			// first time task
			SharedPreferences.Editor editor = settings.edit();
			editor.putLong("time", firstTick);
			editor.putBoolean("firstrun", false);
			editor.commit();
		} 
		else	{
			// The default 0 never exceeds the current time, so no alarm follows.
			firstTick = settings.getLong("time", 0);
		}

		return firstTick;
	}
}
