/*
 * Checks the notification builders and the reminder service against Robolectric's notification and
 * alarm managers. What the Jelly Bean sender and the pre-Jelly Bean builder post is read back from
 * the Notification's extras, actions and content intent. Reminder subclasses NotificationsService
 * to set the delay, and the last test follows the alarm that the service schedules, keeps across
 * starts and cancels.
 */
package dk.taltaren.notifications;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;

import dk.taltaren.ncore.R;
import dk.taltaren.notifications.builder.jellybeans.NJellyBeansNotifications;
import dk.taltaren.notifications.builder.prejellybeans.NPreJellyBeansNotificationBuilder;
import dk.taltaren.notifications.reminder.NotificationsService;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NNotificationsTest {

    private static String text(Notification n, String key) {
        // String.valueOf turns a missing extra into "null", so a missing text fails the equality
        // check instead of throwing.
        return String.valueOf(n.extras.getCharSequence(key));
    }

    @Test
    public void jellyBeansSendsPostNotificationZeroWithTexts() {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        NotificationManager nm = (NotificationManager) a.getSystemService(Context.NOTIFICATION_SERVICE);
        NJellyBeansNotifications n = new NJellyBeansNotifications();
        // Title and text for each send method, in the order the loop calls them, spelled exactly
        // as the code sends them.
        String[][] expected = {
            { "Basic Notification", "Basic Notification, used earlier" },
            { "Big text Notofication", "Big text Notification" },
            { "BP notification", "BigPicutre notification" },
            { "IS Notification", "Inbox Style notification!!" } };
        for (int i = 0; i < 4; i++) {
            if (i == 0) n.sendBasicNotification(a, null);
            if (i == 1) n.sendBigTextStyleNotification(a, null);
            if (i == 2) n.sendBigPictureStyleNotification(a, null);
            if (i == 3) n.sendInboxStyleNotification(a, null);
            // Every send posts under id 0 and replaces the previous notification, so the manager
            // holds one notification each time.
            Notification posted = shadowOf(nm).getNotification(0);
            assertEquals(1, shadowOf(nm).size());
            assertEquals(expected[i][0], text(posted, Notification.EXTRA_TITLE));
            assertEquals(expected[i][1], text(posted, Notification.EXTRA_TEXT));
            // "show activity" opens the screen that sent the notification
            if (i > 0) assertEquals(a.getClass().getName(), shadowOf(posted.actions[0].actionIntent).getSavedIntent().getComponent().getClassName());
        }
    }

    @Test
    public void preJellyBeansPostsNotificationOneWithTitleTextAndIntent() {
        Application app = RuntimeEnvironment.getApplication();
        Intent target = new Intent(app, Activity.class).putExtra("id", 7);
        NPreJellyBeansNotificationBuilder.execute(app, "Ny leg", "Se den nye leg", R.drawable.arrow_marker, target);
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The builder posts under id 1.
        Notification n = shadowOf(nm).getNotification(1);
        assertEquals("Ny leg", text(n, Notification.EXTRA_TITLE));
        assertEquals("Se den nye leg", text(n, Notification.EXTRA_TEXT));
        Intent saved = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(7, saved.getIntExtra("id", 0));
        assertEquals(Activity.class.getName(), saved.getComponent().getClassName());
        // The notification must carry FLAG_AUTO_CANCEL.
        assertTrue((n.flags & Notification.FLAG_AUTO_CANCEL) != 0);
    }

    public static class Reminder extends NotificationsService {
        /**
         * Static so the test can set it before Robolectric creates the service instance.
         */
        static long delay;

        @Override
        public Intent getNotificationIntent() {
            return new Intent("test.REMIND");
        }

        @Override
        public long getMillisecondsUntilNotification() {
            return delay;
        }
    }

    @Test
    public void serviceAlarmAtFirstRunPlusDelayKeptOnLaterStartsCancelledOnDestroy() {
        Application app = RuntimeEnvironment.getApplication();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        Reminder.delay = 3600000;
        // before and after bracket the start, so the trigger time must lie between before +
        // 3600000 and after + 3600000. For example, a start read at 1000 ms gives 3601000.
        long before = System.currentTimeMillis();
        ServiceController<Reminder> first = Robolectric.buildService(Reminder.class).create().startCommand(0, 1);
        long after = System.currentTimeMillis();
        long at = alarms.peekNextScheduledAlarm().triggerAtTime;
        assertTrue(at >= before + 3600000 && at <= after + 3600000);
        // RTC schedules by wall-clock time.
        assertEquals(AlarmManager.RTC, alarms.peekNextScheduledAlarm().type);
        first.destroy();
        // Destroying the service cancels its alarm.
        assertNull(alarms.peekNextScheduledAlarm());

        Reminder.delay = 7200000;
        ServiceController<Reminder> later = Robolectric.buildService(Reminder.class).create().startCommand(0, 1);
        // The later start asks for 7200000 ms, yet the trigger time from the first run is kept
        // rather than recomputed.
        assertEquals(at, alarms.peekNextScheduledAlarm().triggerAtTime);
        // One alarm is scheduled, not one per start.
        assertEquals(1, alarms.getScheduledAlarms().size());
        later.destroy();
        assertTrue(alarms.getScheduledAlarms().isEmpty());
    }
}
