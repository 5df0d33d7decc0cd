/*
 * Receives broadcasts but does nothing with them, since onReceive has an empty body.
 */
package dk.taltaren.notifications.reminder.template;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class NotificationReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
	}

}
