/*
 * Builds and posts sample notifications in four forms: a plain one, and expanded big-text,
 * big-picture and inbox styles. Each send method sets up a Notification.Builder from the caller's
 * activity, wraps it in a style where needed, and posts it through getNotificationManager. All
 * four post under id 0, so each one replaces whatever this class showed last. Action buttons
 * reopen the activity through getPendingIntent.
 */
package dk.taltaren.notifications.builder.jellybeans;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.view.View;

import dk.taltaren.ncore.R;

public class NJellyBeansNotifications {

	// Constants
	public static final String NOTIFICATION_SERVICE = Context.NOTIFICATION_SERVICE;

	public void sendBasicNotification(Activity mActivity, View v)	{
		Notification notification = new Notification.Builder(mActivity)
		.setContentTitle("Basic Notification")
		.setContentText("Basic Notification, used earlier")
		.setSmallIcon(R.drawable.arrow_marker)
		.build();
		
		// The flag is set on the built notification so that it is dismissed when the user taps it.
		// The big-text method gets the same effect by calling setAutoCancel before building.
		notification.flags |= Notification.FLAG_AUTO_CANCEL; 
	
		getNotificationManager(mActivity).notify(0, notification);
	}
	
	public void sendBigTextStyleNotification(Activity mActivity, View v)	{
		String msgText = "Jeally Bean Notification example!! where you will see three different kind of notification. you can even put the very long string here.";
		NotificationManager notificationManager = getNotificationManager(mActivity);
		// This intent backs the "show activity" action below, and tapping that action opens the
		// calling activity's class.
		PendingIntent pi = getPendingIntent(mActivity);
		
		Notification.Builder notiBuilder = new Notification.Builder(mActivity);
		notiBuilder
		.setContentTitle("Big text Notofication")
		.setContentText("Big text Notification")
		.setSmallIcon(R.drawable.arrow_marker)
		.setAutoCancel(true)
		.setNumber(12)
		.setPriority(Notification.PRIORITY_HIGH)
		.addAction(android.R.drawable.ic_dialog_alert, "show activity", pi);	
		
		// The style is built instead of the builder, so the long message shows when the
		// notification is expanded and the short content text shows when it is collapsed.
		Notification notification = new Notification.BigTextStyle(notiBuilder)
			.bigText(msgText)
			.build();
		
		notificationManager.notify(0, notification);
	}
	
	public void sendBigPictureStyleNotification(Activity mActivity, View v)	{
		PendingIntent pi = getPendingIntent(mActivity);
		Notification.Builder notiBuilder = new Notification.Builder(mActivity);
		notiBuilder
		.setContentTitle("BP notification")
		.setContentText("BigPicutre notification")
		.setSmallIcon(R.drawable.arrow_marker)
		.setNumber(12)
		.addAction(android.R.drawable.alert_light_frame, "show activity", pi)
		.addAction(android.R.drawable.alert_light_frame, "Share", PendingIntent.getActivity(mActivity.getApplicationContext(), 0, mActivity.getIntent(), 0, null));
		
		// The expanded view shows the marker drawable, which is decoded into a bitmap each time
		// this method runs.
		Notification notification = new Notification.BigPictureStyle(notiBuilder)
			.bigPicture(BitmapFactory.decodeResource(mActivity.getResources(), R.drawable.arrow_marker))
			.build();
		
		notification.flags |= Notification.FLAG_AUTO_CANCEL; 
		NotificationManager notificationManager = getNotificationManager(mActivity);
		notificationManager.notify(0, notification);
	}
	
	public void sendInboxStyleNotification(Activity mActivity, View v)	{
		PendingIntent pi = getPendingIntent(mActivity);
		Notification.Builder notiBuilder = new Notification.Builder(mActivity)
			.setContentTitle("IS Notification")
			.setContentText("Inbox Style notification!!")
			.setSmallIcon(R.drawable.arrow_marker)
			.addAction(R.drawable.arrow_marker, "show activity", pi);
		// Four lines fill the expanded inbox view, and the summary text is fixed rather than
		// worked out from the number of lines.
		Notification notification = new Notification.InboxStyle(notiBuilder)
			.addLine("First message")
			.addLine("Second message")
			.addLine("Thrid message")
			.addLine("Fourth Message")
			.setSummaryText("+2 more")
			.build();
		
		notification.flags |= Notification.FLAG_AUTO_CANCEL; 
		
		getNotificationManager(mActivity).notify(0, notification);
	}

	/**
	 * getPendingIntent
	 * @param mActivity
	 * @return PendingIntent used by the notification actions, which shows the given activity's screen
	 */
	public PendingIntent getPendingIntent(Activity mActivity) {
		// With request code 0 and no flags, a repeat call with an equal intent returns the
		// existing PendingIntent instead of a new one.
		return PendingIntent.getActivity(mActivity, 0,new Intent(mActivity, mActivity.getClass()), 0);
	}
	
	public NotificationManager getNotificationManager(Activity mActivity) {	 
		// The cast is required because getSystemService returns Object.
		return (NotificationManager)  mActivity.getSystemService(NOTIFICATION_SERVICE);
	}		
}
