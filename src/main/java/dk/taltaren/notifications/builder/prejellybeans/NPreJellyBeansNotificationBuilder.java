package dk.taltaren.notifications.builder.prejellybeans;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

public class NPreJellyBeansNotificationBuilder {

	/**
	 * Executes the NotificationBuilder.
	 * 
	 * @param mContext
	 * @param contentTitle
	 * @param contentText
	 * @param drawable
	 * @param targetIntent
	 */
	public static void execute(Context mContext, String contentTitle, String contentText, int drawable, Intent targetIntent) {

		NotificationManager mNotificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);

		//Prepare Notification
		Notification notifyDetails = new Notification(drawable, "", System.currentTimeMillis());
		// Pattern in ms: wait 100, vibrate 100, pause 200, vibrate 300.
		notifyDetails.vibrate = new long[] {100, 100, 200, 300};
		// DEFAULT_ALL includes the default vibration, which replaces the vibrate array set above.
		notifyDetails.defaults = Notification.DEFAULT_ALL;
		// Plain assignment, so any flags set earlier on this notification are dropped.
		notifyDetails.flags = Notification.FLAG_AUTO_CANCEL;
		
        targetIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Request code 0 again; a matching earlier PendingIntent is cancelled, so this one carries
        // the new extras.
        PendingIntent intent = PendingIntent.getActivity(mContext, 0,
            targetIntent, 
            PendingIntent.FLAG_CANCEL_CURRENT);

        Notification.Builder.recoverBuilder(mContext, notifyDetails).setContentTitle(contentTitle).setContentText(contentText).setContentIntent(intent).build();

		//Send notification
		mNotificationManager.notify(1, notifyDetails);
	}

}
