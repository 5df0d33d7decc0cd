/*
 * Checks that the NFlurry and NGoogleAnalytics wrappers pass session starts and stops, events and
 * errors on to FlurryAgent and EasyTracker when NBaseApplication holds a key for each, and that
 * start and stop do nothing when both keys are null. Those classes record calls in static fields,
 * so setUp zeroes and clears them before each test and tearDown sets both keys back to null, so no
 * test sees another test's calls or keys.
 */
package dk.taltaren.controllers.analytics;

import static org.junit.Assert.*;

import android.app.Activity;
import android.app.Application;

import com.flurry.android.FlurryAgent;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.Tracker;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Collections;

import dk.taltaren.baseactivities.NBaseApplication;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NAnalyticsTest {

    private Activity a;
    private EasyTracker ga;
    private Tracker tracker;

    @Before
    public void setUp() {
        a = Robolectric.buildActivity(Activity.class).get();
        // The counters and lists are static and outlive a test, so they are reset here instead of
        // being fresh per test.
        FlurryAgent.sessionsStarted = FlurryAgent.sessionsEnded = 0;
        FlurryAgent.eventNames.clear();
        FlurryAgent.eventParams.clear();
        FlurryAgent.errors.clear();
        ga = EasyTracker.getInstance();
        ga.activitiesStarted = ga.activitiesStopped = 0;
        tracker = EasyTracker.getTracker();
        tracker.events.clear();
        tracker.exceptions.clear();
    }

    @After
    public void tearDown() {
        // The keys are static on NBaseApplication, so leaving them set would make the wrappers
        // report in whichever test runs next.
        NBaseApplication.FLURRY_API = NBaseApplication.GOOGLE_ANALYTICS_API = null;
    }

    @Test
    public void withKeysCallsReachFlurryAndGoogleAnalytics() throws Exception {
        NBaseApplication.FLURRY_API = "flurry-key";
        NBaseApplication.GOOGLE_ANALYTICS_API = "UA-1";

        NFlurry.onStart(a);
        assertEquals("flurry-key", FlurryAgent.sessionKey);
        assertSame(a, FlurryAgent.sessionContext);
        NFlurry.track("Leg", "navn", "Kluddermor");
        NFlurry.trackError("Fejl", "besked", "Klasse");
        NFlurry.onStop(a);
        // track and trackError ran between start and stop, so one ended session, one event and one
        // error are expected.
        assertEquals(1, FlurryAgent.sessionsEnded);
        assertEquals(Collections.singletonList("Leg"), FlurryAgent.eventNames);
        assertEquals(Collections.singletonMap("navn", "Kluddermor"), FlurryAgent.eventParams.get(0));
        assertArrayEquals(new String[] { "Fejl", "besked", "Klasse" }, FlurryAgent.errors.get(0));

        NGoogleAnalytics.onStart(a);
        assertSame(a, ga.lastStarted);
        NGoogleAnalytics.track("leg", "vis", "Kluddermor", 3);
        NGoogleAnalytics.trackError("boom", true);
        NGoogleAnalytics.onStop(a);
        assertSame(a, ga.lastStopped);
        // The int 3 is recorded as the Long 3L, and assertArrayEquals compares elements with
        // equals, so an Integer 3 here would not match.
        assertArrayEquals(new Object[] { "leg", "vis", "Kluddermor", 3L }, tracker.events.get(0));
        // trackError("boom", true) is recorded with null between the description and the flag.
        assertArrayEquals(new Object[] { "boom", null, true }, tracker.exceptions.get(0));
    }

    @Test
    public void withoutKeysStartAndStopDoNothing() {
        NBaseApplication.FLURRY_API = null;
        NBaseApplication.GOOGLE_ANALYTICS_API = null;
        NFlurry.onStart(a);
        NFlurry.onStop(a);
        NGoogleAnalytics.onStart(a);
        NGoogleAnalytics.onStop(a);
        // Neither counter can go below the zero set in setUp, so a zero sum means both stayed
        // zero.
        assertEquals(0, FlurryAgent.sessionsStarted + FlurryAgent.sessionsEnded);
        assertEquals(0, ga.activitiesStarted + ga.activitiesStopped);
    }
}
