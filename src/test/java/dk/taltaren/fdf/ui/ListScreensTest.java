/*
 * Robolectric tests of the four list screens (all activities, categories, most favourited and this
 * device's favourites), each driven against a fake server loaded through AppHost. Each test first
 * syncs the server's data through the overview screen, then starts a screen, idles the main looper
 * so its query results reach the adapter, and reads the rows back through the adapters. The
 * helpers share one convention: every UI action is followed by an idle, and started activities are
 * read from the shadow as Intents. Filters, search, group layout, ordering, click targets and
 * drawer navigation are checked against the names and ids in the server's data.
 */
package dk.taltaren.fdf.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ExpandableListActivity;
import android.app.ListActivity;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import dk.taltaren.fdf.App;
import dk.taltaren.fdf.AppHost;
import dk.taltaren.fdf.R;
import dk.taltaren.fdf.backend.DatabaseActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class ListScreensTest {

	/**
	 * A fresh folder per test, used to hold a modified copy of the server's data file so the
	 * shared original is not changed.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/** Syncs the server's data through the overview, as a user's first start does. */
	private static void sync() throws Exception {
		ActivityOverview overview = Robolectric.buildActivity(ActivityOverview.class).setup().get();
		// Waits until the overview shows its navigation, which is the sign that the first sync has
		// finished and the local database is filled.
		AppHost.runUntil(() -> overview.findViewById(R.id.overview_navigation).getVisibility() == View.VISIBLE);
		// The screens' queries then run when they are started, their results on the next idle.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	/**
	 * Builds the screen through its full lifecycle, then idles so the posted query results are
	 * applied before the caller inspects the list.
	 */
	private static <T extends Activity> T start(Class<T> type) {
		T activity = Robolectric.buildActivity(type).setup().get();
		idle();
		return activity;
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
		idle();
	}

	private static int visibility(Activity activity, int id) {
		return activity.findViewById(id).getVisibility();
	}

	/** The names the screen lists, in order. */
	@SuppressWarnings("unchecked")
	private static List<String> names(Activity activity) {
		// Flattens the screen's rows into one list, group after group, so positions match the flat
		// positions of an expandable list.
		List<String> names = new ArrayList<String>();
		if (activity instanceof ExpandableListActivity) {
			ExpandableListAdapter adapter = ((ExpandableListActivity) activity).getExpandableListAdapter();
			for (int g = 0; g < adapter.getGroupCount(); g++) {
				for (int c = 0; c < adapter.getChildrenCount(g); c++) {
					// Each child of an expandable list is a list of activities, and only the first
					// one's name is taken, which is how an activity with two categories can appear
					// once.
					names.add(((List<DatabaseActivity>) adapter.getChild(g, c)).get(0).getName());
				}
			}
		} else {
			ListAdapter adapter = ((ListActivity) activity).getListAdapter();
			for (int i = 0; i < adapter.getCount(); i++) {
				names.add(((DatabaseActivity) adapter.getItem(i)).getName());
			}
		}
		return names;
	}

	private static void assertOpensGame(Activity activity, int id) {
		// Consumes the next started Intent, so a second call checks the next launch rather than
		// the same one.
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(ActivityGame.class.getName(), intent.getComponent().getClassName());
		// 0 is the fallback when the extra is missing, so an id of 0 could not be told apart from
		// a missing extra.
		assertEquals(id, intent.getIntExtra("id", 0));
	}

	private static void clickChild(ExpandableListActivity activity, int group, int child) {
		ExpandableListView list = activity.getExpandableListView();
		// Converts group and child to the packed position and then to the flat row position that
		// performItemClick expects.
		list.performItemClick(null, list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child)), 0);
	}

	@Test
	public void allGroupsActivitiesByFirstLetterSortedAndOpensOne() throws Exception {
		// The server also has an activity under W.
		ObjectMapper mapper = new ObjectMapper();
		// The copy is based on the server's own data.json, so the other entries and their ids stay
		// as in the other tests.
		ObjectNode data = (ObjectNode) mapper.readTree(new File(AppHost.SERVER_FOLDER, "data.json"));
		// Copies the second activity with all its fields and only changes id and name, giving an
		// entry under a letter no other activity uses.
		ObjectNode extra = ((ObjectNode) data.get("activities").get(1)).deepCopy().put("id", 10).put("name", "Wienerbrød-stafet");
		((ArrayNode) data.get("activities")).add(extra);
		File file = folder.newFile("data.json");
		mapper.writeValue(file, data);
		AppHost.server().load(file);
		sync();

		ActivityAll all = start(ActivityAll.class);
		ExpandableListAdapter adapter = all.getExpandableListAdapter();
		StringBuilder letters = new StringBuilder();
		List<String> shown = new ArrayList<String>();
		for (int g = 0; g < adapter.getGroupCount(); g++) {
			letters.append(adapter.getGroup(g));
			for (int c = 0; c < adapter.getChildrenCount(g); c++) {
				// names is rebuilt on every pass, but its flat order matches this loop, so the
				// entry at index shown.size() is the current child.
				shown.add(adapter.getGroup(g) + ":" + names(all).get(shown.size()));
			}
		}
		// Every digit and letter gets a group even when empty; only ten of these 39 groups have
		// children.
		assertEquals("0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZÆØÅ", letters.toString());
		// Activities with two categories (Ørneøje, Kongens efterfølger) are listed once.
		assertEquals(Arrays.asList("4:4 mod 4", "B:Blindebuk", "D:Dødbold", "K:Kongens efterfølger", "N:Natløb", "S:Stopdans",
				"W:Wienerbrød-stafet", "Æ:Æbleskud", "Ø:Ørneøje", "Å:Åleløb"), shown);

		// Groups 0-9 are the digits and A is index 10, so group 13 is D and its first child is
		// Dødbold, which opens id 1.
		clickChild(all, 13, 0);
		assertOpensGame(all, 1);
	}

	@Test
	public void categoryButtonsNarrowTheListAndAlleShowsAllAgain() throws Exception {
		AppHost.server();
		sync();
		ActivityAll all = start(ActivityAll.class);
		LinearLayout holder = (LinearLayout) all.findViewById(R.id.category_type_holder);
		List<String> buttons = new ArrayList<String>();
		for (int i = 0; i < holder.getChildCount(); i++) {
			buttons.add(((Button) holder.getChildAt(i)).getText().toString());
		}
		// The category buttons are built from the data, with Alle added last, so index 1 is
		// Fangelege and index 4 is Alle.
		assertEquals(Arrays.asList("Boldlege", "Fangelege", "Natlege", "Sanglege", "Alle"), buttons);

		click(all, R.id.button_type);
		assertEquals(View.VISIBLE, visibility(all, R.id.category_options_type));
		holder.getChildAt(1).performClick();
		idle();
		assertEquals(View.GONE, visibility(all, R.id.category_options_type));
		// Choosing a category closes the type panel and leaves only the three Fangelege
		// activities.
		assertEquals(Arrays.asList("Blindebuk", "Kongens efterfølger", "Åleløb"), names(all));

		holder.getChildAt(4).performClick();
		idle();
		// Alle removes the category filter and brings back all nine activities.
		assertEquals(9, names(all).size());
	}

	@Test
	public void agePanelsFilterRelabelToggleAndBackClosesThemFirst() throws Exception {
		AppHost.server();
		sync();
		// Both screens share the same filter panels, so the same steps must give the same results
		// on each.
		for (Class<? extends Activity> type : Arrays.asList(ActivityAll.class, ActivityFavorites.class)) {
			Activity screen = start(type);
			click(screen, R.id.button_age);
			assertEquals(View.VISIBLE, visibility(screen, R.id.category_options_age));
			// Opening one panel closes the other, so only one panel is open at a time; a second
			// click on the same button closes it.
			click(screen, R.id.button_participants);
			assertEquals(View.GONE, visibility(screen, R.id.category_options_age));
			assertEquals(View.VISIBLE, visibility(screen, R.id.category_options_participants));
			click(screen, R.id.button_participants);
			assertEquals(View.GONE, visibility(screen, R.id.category_options_participants));

			click(screen, R.id.button_type);
			// With a panel open, Back only closes the panel and the screen stays.
			screen.onBackPressed();
			assertEquals(View.GONE, visibility(screen, R.id.category_options_type));
			assertFalse(screen.isFinishing());

			// Ranges must cover 9-11, 0 meaning no limit: Dødbold 6-12 and Blindebuk 0-0 stay, Stopdans 10-12 goes.
			click(screen, R.id.button_age);
			click(screen, R.id.category_age_9_11);
			// The button takes the label of the chosen range.
			assertEquals("9-11 år", ((Button) screen.findViewById(R.id.button_age)).getText().toString());
			assertEquals(View.GONE, visibility(screen, R.id.category_options_age));
			assertTrue(names(screen).containsAll(Arrays.asList("Dødbold", "Blindebuk")));
			assertFalse(names(screen).contains("Stopdans"));

			click(screen, R.id.button_participants);
			click(screen, R.id.category_participants_30);
			assertEquals("30+ deltagere", ((Button) screen.findViewById(R.id.button_participants)).getText().toString());
			// Of the activities left by the age filter, only Blindebuk passes the 30+ participants
			// filter.
			assertEquals(Arrays.asList("Blindebuk"), names(screen));

			// No panel is open after a choice, so Back leaves.
			screen.onBackPressed();
			assertTrue(screen.isFinishing());
		}
	}

	@Test
	public void searchByImeActionOrEnterKeepsMatchingNamesAndEmptyShowsAll() throws Exception {
		AppHost.server();
		sync();
		ActivityAll all = start(ActivityAll.class);
		EditText search = (EditText) all.findViewById(R.id.categories_search);
		search.setText("bold");
		// The search runs on the IME search action; an empty text clears the filter and all nine
		// activities return.
		search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		idle();
		assertEquals(Arrays.asList("Dødbold"), names(all));
		search.setText("");
		search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		idle();
		assertEquals(9, names(all).size());

		ActivityFavorites favorites = start(ActivityFavorites.class);
		search = (EditText) favorites.findViewById(R.id.categories_search);
		search.setText("dans");
		// On this screen a down Enter key also starts the search.
		search.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		idle();
		assertEquals(Arrays.asList("Stopdans"), names(favorites));
		search.setText("");
		search.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		idle();
		// The favourites screen lists only favourited activities, so clearing the search gives
		// three rows, not nine.
		assertEquals(3, names(favorites).size());
	}

	@Test
	public void categoriesShowEachCategoryWithItsActivitiesAndOpenOne() throws Exception {
		AppHost.server();
		sync();
		ActivityCategories categories = start(ActivityCategories.class);
		ExpandableListAdapter adapter = categories.getExpandableListAdapter();
		List<String> groups = new ArrayList<String>();
		for (int g = 0; g < adapter.getGroupCount(); g++) {
			groups.add(adapter.getGroup(g) + " " + adapter.getChildrenCount(g));
			// Every group is expanded when the screen opens, so every child row is reachable by
			// position.
			assertTrue(categories.getExpandableListView().isGroupExpanded(g));
		}
		assertEquals(Arrays.asList("Boldlege 3", "Fangelege 3", "Natlege 2", "Sanglege 3"), groups);
		// Boldlege and Fangelege hold three children each, so flat positions 6 and 7 are the two
		// Natlege children; they are sorted because their order within the group is not fixed by
		// this check.
		List<String> natlege = new ArrayList<String>(names(categories).subList(6, 8));
		Collections.sort(natlege);
		assertEquals(Arrays.asList("Natløb", "Ørneøje"), natlege);

		@SuppressWarnings("unchecked")
		DatabaseActivity first = ((List<DatabaseActivity>) adapter.getChild(2, 0)).get(0);
		clickChild(categories, 2, 0);
		assertOpensGame(categories, first.getId());
	}

	@Test
	public void popularListsFavouritedOnlyMostFirstAndOpensOne() throws Exception {
		AppHost.server();
		sync();
		ActivityFavorites favorites = start(ActivityFavorites.class);
		// Only activities with at least one favourite are listed, most favourited first.
		assertEquals(Arrays.asList("Dødbold", "Stopdans", "Blindebuk"), names(favorites));
		View row = favorites.getListAdapter().getView(0, null, favorites.getListView());
		// The first row shows Dødbold's favourite count (3) and comment count (2).
		assertEquals("3", ((TextView) row.findViewById(R.id.category_star)).getText().toString());
		assertEquals("2", ((TextView) row.findViewById(R.id.category_comments)).getText().toString());

		// Row 1 is Stopdans, whose id is 3.
		favorites.getListView().performItemClick(null, 1, 0);
		assertOpensGame(favorites, 3);
	}

	@Test
	public void myFavoritesListsThisDevicesFavouritesAndRefreshesOnResume() throws Exception {
		AppHost.server();
		sync();
		String device = App.id(RuntimeEnvironment.getApplication());
		// Ids 4 and 2 are Æbleskud and Blindebuk, favourited under this device's id.
		App.dbHandler.addFavorite(4, device);
		App.dbHandler.addFavorite(2, device);
		ActivityController<ActivityMyFavorites> controller = Robolectric.buildActivity(ActivityMyFavorites.class).setup();
		List<String> names = names(controller.get());
		Collections.sort(names);
		// Sorted because only membership is checked here, not order.
		assertEquals(Arrays.asList("Blindebuk", "Æbleskud"), names);

		// ActivityGame's favourite toggle removes it while this screen is paused.
		controller.pause();
		App.dbHandler.deleteFavoriteFromActivityId(4);
		// Resuming reloads the list from the database, so the favourite removed while paused is
		// gone.
		controller.resume();
		assertEquals(Arrays.asList("Blindebuk"), names(controller.get()));

		controller.get().getListView().performItemClick(null, 0, 0);
		assertOpensGame(controller.get(), 2);
	}

	@Test
	public void drawerButtonsOnEachListScreen() throws Exception {
		AppHost.server();
		sync();
		// Each list screen has the same drawer, and each button must launch the same target.
		for (Class<? extends Activity> type : Arrays.asList(ActivityAll.class, ActivityCategories.class, ActivityFavorites.class, ActivityMyFavorites.class)) {
			Activity screen = start(type);
			click(screen, R.id.drawer_button_games);
			Intent intent = shadowOf(screen).getNextStartedActivity();
			assertEquals(ActivityOverview.class.getName(), intent.getComponent().getClassName());
			// The flags must be exactly CLEAR_TOP, with no other flag added.
			assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, intent.getFlags());
			// My Favorites has no favourites drawer button to check.
			if (type != ActivityMyFavorites.class) {
				click(screen, R.id.drawer_button_favorites);
				intent = shadowOf(screen).getNextStartedActivity();
				assertEquals(ActivityMyFavorites.class.getName(), intent.getComponent().getClassName());
				assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, intent.getFlags());
			}
			click(screen, R.id.drawer_button_about);
			intent = shadowOf(screen).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, intent.getAction());
			// The about button opens a web page in a browser through a VIEW Intent.
			assertEquals("http", intent.getData().getScheme());
		}
	}
}
