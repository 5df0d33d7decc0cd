/*
 * Tests ActivityOverview: its first sync, the rule for syncing again, its buttons and Back dialog,
 * and the FlurryAgent and CrashManager hooks. setUp reloads the server data before each test.
 * startSynced builds the screen and waits until its navigation shows, which happens once the sync
 * is done. lastUpdated reads the sync time from the "lastupdatednew" preferences, 0 when none is
 * stored. The resync test feeds the server a changed copy of its data file written to a temporary
 * folder.
 */
package dk.taltaren.fdf.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.flurry.android.FlurryAgent;

import dk.taltaren.fdf.App;
import dk.taltaren.fdf.AppHost;
import dk.taltaren.fdf.R;
import dk.taltaren.fdf.backend.DatabaseActivity;
import dk.taltaren.fdf.model.CategorySettings;
import dk.taltaren.fdf.model.ModelTag;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashSet;
import java.util.List;

import net.hockeyapp.android.CrashManager;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class ActivityOverviewTest {

	/**
	 * Holds the changed data file; JUnit deletes the folder after each test.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Before
	public void setUp() throws Exception {
		AppHost.server();
	}

	private static ActivityController<ActivityOverview> startSynced() throws Exception {
		final ActivityController<ActivityOverview> controller = Robolectric.buildActivity(ActivityOverview.class).setup();
		// Visible navigation marks the end of the sync; runUntil fails after 10 seconds.
		AppHost.runUntil(() -> controller.get().findViewById(R.id.overview_navigation).getVisibility() == View.VISIBLE);
		return controller;
	}

	private static long lastUpdated() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("lastupdatednew", Context.MODE_PRIVATE).getLong("lastupdatednew", 0);
	}

	@Test
	public void firstStartShowsProgressThenSyncsActivitiesAndCategories() throws Exception {
		ActivityOverview overview = Robolectric.buildActivity(ActivityOverview.class).setup().get();
		// Before any looper work the screen shows progress and hides its navigation.
		assertEquals(View.VISIBLE, overview.findViewById(R.id.overview_progressbar).getVisibility());
		assertEquals(View.GONE, overview.findViewById(R.id.overview_navigation).getVisibility());

		AppHost.runUntil(() -> overview.findViewById(R.id.overview_navigation).getVisibility() == View.VISIBLE);

		assertEquals(View.GONE, overview.findViewById(R.id.overview_progressbar).getVisibility());
		// The counts come from the server's data file: 9 activities, 4 categories and 3 activities
		// under tag 1.
		assertEquals(9, App.dbHandler.getNumActivities());
		assertEquals(4, App.dbHandler.getCategories().size());
		assertEquals("Dødbold", App.dbHandler.getActivity(1).getName());
		assertEquals(3, App.dbHandler.getActivitiesByTagId(1, new CategorySettings()).size());
		assertTrue(lastUpdated() > 0);
	}

	@Test
	public void resyncsOnlyWhenServerIsNewerAndRemovesDroppedActivities() throws Exception {
		startSynced();
		long synced = lastUpdated();

		// A second start with unchanged server data must not sync again, so the stored time is
		// unchanged after 1.5 seconds.
		Robolectric.buildActivity(ActivityOverview.class).setup();
		AppHost.run(1500);
		assertEquals(synced, lastUpdated());

		// The server's date has whole seconds, so the change must come in a later second.
		Thread.sleep(1100);
		String data = new String(Files.readAllBytes(new File(AppHost.SERVER_FOLDER, "data.json").toPath()), StandardCharsets.UTF_8);
		File changed = folder.newFile("data.json");
		// The first replace marks one activity with "dropped": true. The regex then deletes that
		// object with its leading comma, through the first ] and } after the mark, and keeps the
		// enclosing array's ] through $1. So the object must hold no nested object before the
		// mark, must be last in its array and must close with an inner array.
		Files.write(changed.toPath(), data.replace("\"name\": \"Natløb\"", "\"name\": \"Natløb\", \"dropped\": true")
				.replaceAll("(?s),\\s*\\{[^{}]*\"dropped\": true.*?\\]\\s*\\}(\\s*\\])", "$1").getBytes(StandardCharsets.UTF_8));
		AppHost.server().load(changed);
		Robolectric.buildActivity(ActivityOverview.class).setup();
		// Waits until a new sync has stored a later time than the first.
		AppHost.runUntil(() -> lastUpdated() > synced);

		assertEquals(8, App.dbHandler.getNumActivities());
		// contains goes by DatabaseActivity.equals; the probe carries only id 9 and empty fields.
		assertFalse(App.dbHandler.getActivities().contains(new DatabaseActivity(9, null, null, null, null, null, 0, 0, 0, 0, 0, 0, 0, 0, null, null)));
		List<ModelTag> tags = App.dbHandler.getCategories();
		assertEquals(4, tags.size());
		for (ModelTag tag : tags) {
			List<DatabaseActivity> activities = App.dbHandler.getActivitiesByTagId(Integer.parseInt(tag.getId()), new CategorySettings());
			// A set of the same size shows that no activity is listed twice under any tag after
			// the resync, as equals and hashCode judge them.
			assertEquals(activities.size(), new HashSet<DatabaseActivity>(activities).size());
		}
	}

	@Test
	public void buttonsOpenScreensAndBackAsksBeforeClosing() throws Exception {
		ActivityOverview overview = startSynced().get();
		// Buttons and screens pair by index; the last button sits in the drawer.
		int[] buttons = { R.id.overview_button_showall, R.id.overview_button_categories, R.id.overview_button_popular, R.id.drawer_button_favorites };
		Class<?>[] screens = { ActivityAll.class, ActivityCategories.class, ActivityFavorites.class, ActivityMyFavorites.class };
		for (int i = 0; i < buttons.length; i++) {
			overview.findViewById(buttons[i]).performClick();
			// getNextStartedActivity takes each intent off the queue, so every click is checked
			// against its own start.
			assertEquals(screens[i].getName(), shadowOf(overview).getNextStartedActivity().getComponent().getClassName());
		}
		overview.findViewById(R.id.drawer_button_about).performClick();
		Intent about = shadowOf(overview).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, about.getAction());

		overview.onBackPressed();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Vil du lukke app'en?", shadowOf(dialog).getTitle().toString());
		// Idling the looper lets the dialog's click handling run before finishing is checked.
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(overview.isFinishing());
		overview.onBackPressed();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(overview.isFinishing());
	}

	@Test
	public void flurrySessionFollowsTheOverviewAndCrashCheckRegisters() throws Exception {
		int started = FlurryAgent.sessionsStarted;
		int ended = FlurryAgent.sessionsEnded;
		// Only the change in the counters is checked, so the values they hold at the start don't
		// matter.
		ActivityController<ActivityOverview> controller = Robolectric.buildActivity(ActivityOverview.class).setup();
		assertEquals(started + 1, FlurryAgent.sessionsStarted);
		assertEquals(App.FLURRY_API_KEY, FlurryAgent.sessionKey);
		assertEquals(App.HOCKEY_APP_ID, CrashManager.registeredAppId);
		assertTrue(CrashManager.registeredListener.onCrashesFound());

		// Pausing and stopping the overview ends the session and clears the key.
		controller.pause().stop();
		assertEquals(ended + 1, FlurryAgent.sessionsEnded);
		assertNull(FlurryAgent.sessionKey);
	}
}
