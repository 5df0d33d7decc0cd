/*
 * Shows every activity in the database as an expandable list grouped by the first character of its
 * name, with a header for narrowing the list by category, age range, participant count and search
 * text. onCreate builds the header and its filter buttons and starts the first AsyncQuery. Each
 * later filter change goes through UpdateList, which stores the search text in the shared
 * CategorySettings, resets the lists and starts a new AsyncQuery. The query reads the selected tag
 * and the settings on a background thread, and onPostExecute hands the merged, name-sorted result
 * to initListView before installing a fresh adapter and expanding every group. The type, age and
 * participant panels are mutually exclusive, and CATEGORY_SHOWN records whether one is open so
 * Back can close it first.
 */
package dk.taltaren.fdf.ui;

import android.app.ExpandableListActivity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnChildClickListener;
import android.widget.ExpandableListView.OnGroupCollapseListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import dk.taltaren.fdf.App;
import dk.taltaren.fdf.R;
import dk.taltaren.fdf.backend.DatabaseActivity;
import dk.taltaren.fdf.backend.DatabaseHandler;
import dk.taltaren.fdf.backend.WebBanner;
import dk.taltaren.fdf.model.CategorySettings;
import dk.taltaren.fdf.model.ModelTag;
import dk.taltaren.fdf.ui.adapter.DatabaseActivityAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ActivityAll extends ExpandableListActivity implements
		OnChildClickListener, OnGroupCollapseListener {
	DatabaseHandler mDatabaseHandler;
	DatabaseActivityAdapter mAdapter;
	ExpandableListView listView;
	/**
	 * One entry per group, in the same order as mGroups; each child is a one-element list wrapping
	 * a single activity, which is why readers take get(0).
	 */
	private ArrayList<ArrayList<ArrayList<DatabaseActivity>>> mChildren;
	/**
	 * Group labels shown by the adapter; rebuilds assign a new list rather than clearing this one,
	 * so the adapter has to be recreated to see it.
	 */
	private ArrayList<String> mGroups;
	private LinearLayout mCategoriesHolder;
	RelativeLayout layoutType, layoutAge, layoutPart;
	private LayoutInflater mInflater;
	/**
	 * Tag chosen in the type panel; null means every category is queried.
	 */
	private ModelTag mSelectedCategory;
	private ActivityCategories.TypeState typeState;
	private int mStartAge = 100;
	private int mEndAge = 1;
	private int mMaxParticipants = 1;
	private int mMinParticipants = 201;
	private int mOutdoors = 0;
	private int mIndoors = 0;
	private int mFFA = 0;
	private int mTons = 0;
	private int mLocation = 0;
	/**
	 * Shared filter passed to each database query; clickHandler and UpdateList change it, and the
	 * next AsyncQuery reads it.
	 */
	private CategorySettings mCategorySettings = new CategorySettings();
	/**
	 * True while one of the three filter panels is open; onBackPressed uses it to close the panel
	 * instead of finishing.
	 */
	private Boolean CATEGORY_SHOWN = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_all);
		// Start with the same age and participant values that the 'Alle' choices in clickHandler
		// set, so the first load uses the unfiltered settings.
		mCategorySettings.startAge = 100;
		mCategorySettings.endAge = 1;
		mCategorySettings.participantsMax = 1;
		mCategorySettings.participantsMin = 201;
		mDatabaseHandler = App.dbHandler;
		mChildren = new ArrayList<ArrayList<ArrayList<DatabaseActivity>>>();
		mGroups = new ArrayList<String>();
		// The adapter is built on the lists held now; later rebuilds assign new lists to these
		// fields, so onPostExecute creates a new adapter rather than reusing this one.
		mAdapter = new DatabaseActivityAdapter(this, mGroups, mChildren);
		// The three panels live in the inflated header, so they are looked up on the header
		// itself, not on the activity.
		LinearLayout header = (LinearLayout) getLayoutInflater().inflate(
				R.layout.category_list_header, null);

		layoutType = (RelativeLayout) header
				.findViewById(R.id.category_options_type);
		layoutAge = (RelativeLayout) header
				.findViewById(R.id.category_options_age);
		layoutPart = (RelativeLayout) header
				.findViewById(R.id.category_options_participants);

		// The header is added before setListAdapter below; older ListView versions throw if a
		// header is added after the adapter is set.
		getExpandableListView().addHeaderView(header);
		mCategoriesHolder = (LinearLayout) header
				.findViewById(R.id.category_type_holder);
		mInflater = LayoutInflater.from(this);
		// One button per tag, sorted by name, each carrying its ModelTag as view tag so
		// categoryClickHandler can tell which category was pressed.
		ArrayList<ModelTag> categoryList = App.dbHandler.getCategories();
		Collections.sort(categoryList, new ModelTagComparator());
		for (ModelTag category : categoryList) {
			Button btn = (Button) mInflater.inflate(R.layout.button_type, null);
			btn.setText(category.getName());
			btn.setTag(category);
			mCategoriesHolder.addView(btn);
		}

		// The 'Alle' button is appended after the sorted tags and carries a null tag, which makes
		// AsyncQuery load every category.
		Button btn = (Button) mInflater.inflate(R.layout.button_type, null);
		btn.setText("Alle");
		btn.setTag(null);
		mCategoriesHolder.addView(btn);

		setListAdapter(mAdapter);
		listView = getExpandableListView();
		listView.setGroupIndicator(null);
		for (int i = 0; i < mAdapter.getGroupCount(); i++) {
			listView.expandGroup(i);
			listView.setClickable(false);
		}

		// First load; the list stays hidden behind the progress bar until onPostExecute fills it.
		AsyncQuery q = new AsyncQuery(this);
		q.execute();

		// With CLEAR_TOP, if the target activity is already in the task, the activities above it
		// are cleared instead of a new copy being stacked on top.
		findViewById(R.id.drawer_button_games).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						startActivity(new Intent(ActivityAll.this,
								ActivityOverview.class)
								.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
					}
				});

		findViewById(R.id.drawer_button_favorites).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						startActivity(new Intent(ActivityAll.this,
								ActivityMyFavorites.class)
								.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
					}
				});
		// Opens the page in whatever app handles ACTION_VIEW for the URI, usually a browser.
		findViewById(R.id.drawer_button_about).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						startActivity(new Intent(Intent.ACTION_VIEW, Uri
								.parse("http://organization.example")));

					}
				});
		// Each of the three header buttons toggles its own panel and always hides the other two,
		// so at most one panel is open at a time.
		Button btnType = (Button) findViewById(R.id.button_type);
		btnType.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// isShown is false if the panel or any ancestor is hidden, so a hidden header also
				// makes this click open the panel.
				if (!layoutType.isShown()) {
					layoutType.setVisibility(View.VISIBLE);
					CATEGORY_SHOWN = true;
				} else {
					layoutType.setVisibility(View.GONE);
					CATEGORY_SHOWN = false;
				}
				layoutAge.setVisibility(View.GONE);
				layoutPart.setVisibility(View.GONE);
			}
		});

		Button btnAge = (Button) findViewById(R.id.button_age);
		btnAge.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!layoutAge.isShown()) {
					layoutAge.setVisibility(View.VISIBLE);
					CATEGORY_SHOWN = true;
				} else {
					layoutAge.setVisibility(View.GONE);
					CATEGORY_SHOWN = false;
				}
				layoutType.setVisibility(View.GONE);
				layoutPart.setVisibility(View.GONE);
			}
		});

		Button btnPart = (Button) findViewById(R.id.button_participants);
		btnPart.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!layoutPart.isShown()) {
					layoutPart.setVisibility(View.VISIBLE);
					CATEGORY_SHOWN = true;
				} else {
					layoutPart.setVisibility(View.GONE);
					CATEGORY_SHOWN = false;
				}
				layoutAge.setVisibility(View.GONE);
				layoutType.setVisibility(View.GONE);
			}
		});

		// Searching runs on the keyboard's search action or a hardware Enter key; the text itself
		// is read later by UpdateList.
		final EditText edittext = (EditText) findViewById(R.id.categories_search);
		edittext.setOnEditorActionListener(new OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					android.view.KeyEvent event) {
				boolean handled = false;
				if (actionId == EditorInfo.IME_ACTION_SEARCH
						|| (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
					UpdateList();
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(edittext.getWindowToken(), 0);
					// Returning true consumes the action; any other action falls through as
					// unhandled.
					handled = true;
				}
				return handled;
			}
		});
		WebBanner.getBanner(this, this, (ImageView) findViewById(R.id.all_banner));
	}

	/**
	 * The first Back closes any open filter panel; only when none is open does it finish the
	 * activity.
	 */
	@Override
	public void onBackPressed() {
		if (CATEGORY_SHOWN) {
			layoutAge.setVisibility(View.GONE);
			layoutType.setVisibility(View.GONE);
			layoutPart.setVisibility(View.GONE);
			CATEGORY_SHOWN = false;
		} else {
			finish();
		}
	}

	/**
	 * Rebuilds mGroups and mChildren from a query result as 39 fixed groups: digits 0-9, then A-Z,
	 * then Æ, Ø, Å. The chain below files each activity by hard-coded index, so those indexes must
	 * keep matching the order of the mGroups.add calls. Groups with no activities are still added.
	 */
	private void initListView(List<DatabaseActivity> mDatabaseActivities) {
		// One group per leading digit or letter of the activity name
		mChildren = new ArrayList<ArrayList<ArrayList<DatabaseActivity>>>();
		mGroups = new ArrayList<String>();
		mGroups.add("0");
		mChildren.add(new ArrayList<ArrayList<DatabaseActivity>>());
		mGroups.add("1");
		mChildren.add(new ArrayList<ArrayList<DatabaseActivity>>());
		mGroups.add("2");
		mChildren.add(new ArrayList<ArrayList<DatabaseActivity>>());
		mGroups.add("3");
		mChildren.add(new ArrayList<ArrayList<DatabaseActivity>>());
		mGroups.add("4");
		mChildren.add(new ArrayList<ArrayList<DatabaseActivity>>());
		mGroups.add("5");
		mChildren.add(new ArrayList<ArrayList<DatabaseActivity>>());
		mGroups.add("6");
		mChildren.add(new ArrayList<ArrayList<DatabaseActivity>>());
		mGroups.add("7");
		mChildren.add(new ArrayList<ArrayList<DatabaseActivity>>());
		mGroups.add("8");
		mChildren.add(new ArrayList<ArrayList<DatabaseActivity>>());
		mGroups.add("9");
		mChildren.add(new ArrayList<ArrayList<DatabaseActivity>>());
		mGroups.add("A");
		mChildren.add(new ArrayList<ArrayList<DatabaseActivity>>());
		mGroups.add("B");
		mChildren.add(new ArrayList<ArrayList<DatabaseActivity>>());
		mGroups.add("C");
		mChildren.add(new ArrayList<ArrayList<DatabaseActivity>>());
		mGroups.add("D");
		mChildren.add(new ArrayList<ArrayList<DatabaseActivity>>());
		mGroups.add("E");
		mChildren.add(new ArrayList<ArrayList<DatabaseActivity>>());
		mGroups.add("F");
		mChildren.add(new ArrayList<ArrayList<DatabaseActivity>>());
		mGroups.add("G");
		mChildren.add(new ArrayList<ArrayList<DatabaseActivity>>());
		mGroups.add("H");
		mChildren.add(new ArrayList<ArrayList<DatabaseActivity>>());
		mGroups.add("I");
		mChildren.add(new ArrayList<ArrayList<DatabaseActivity>>());
		mGroups.add("J");
		mChildren.add(new ArrayList<ArrayList<DatabaseActivity>>());
		mGroups.add("K");
		mChildren.add(new ArrayList<ArrayList<DatabaseActivity>>());
		mGroups.add("L");
		mChildren.add(new ArrayList<ArrayList<DatabaseActivity>>());
		mGroups.add("M");
		mChildren.add(new ArrayList<ArrayList<DatabaseActivity>>());
		mGroups.add("N");
		mChildren.add(new ArrayList<ArrayList<DatabaseActivity>>());
		mGroups.add("O");
		mChildren.add(new ArrayList<ArrayList<DatabaseActivity>>());
		mGroups.add("P");
		mChildren.add(new ArrayList<ArrayList<DatabaseActivity>>());
		mGroups.add("Q");
		mChildren.add(new ArrayList<ArrayList<DatabaseActivity>>());
		mGroups.add("R");
		mChildren.add(new ArrayList<ArrayList<DatabaseActivity>>());
		mGroups.add("S");
		mChildren.add(new ArrayList<ArrayList<DatabaseActivity>>());
		mGroups.add("T");
		mChildren.add(new ArrayList<ArrayList<DatabaseActivity>>());
		mGroups.add("U");
		mChildren.add(new ArrayList<ArrayList<DatabaseActivity>>());
		mGroups.add("V");
		mChildren.add(new ArrayList<ArrayList<DatabaseActivity>>());
		mGroups.add("W");
		mChildren.add(new ArrayList<ArrayList<DatabaseActivity>>());
		mGroups.add("X");
		mChildren.add(new ArrayList<ArrayList<DatabaseActivity>>());
		mGroups.add("Y");
		mChildren.add(new ArrayList<ArrayList<DatabaseActivity>>());
		mGroups.add("Z");
		mChildren.add(new ArrayList<ArrayList<DatabaseActivity>>());
		mGroups.add("Æ");
		mChildren.add(new ArrayList<ArrayList<DatabaseActivity>>());
		mGroups.add("Ø");
		mChildren.add(new ArrayList<ArrayList<DatabaseActivity>>());
		mGroups.add("Å");
		mChildren.add(new ArrayList<ArrayList<DatabaseActivity>>());

		// Example: 'Østerleg' lowercases to 'østerleg', matches the 'ø' branch and lands in group
		// 37, labelled Ø, while '7 kampe' goes to group 7. A name that starts with any other
		// character, such as a space or a quote, matches no branch and is left out of the list.
		// Each filed activity gets its own one-element inner list.
		for (DatabaseActivity activity : mDatabaseActivities) {
			if (activity.getName().toLowerCase().startsWith("0")) {
				mChildren.get(0).add(new ArrayList<DatabaseActivity>());
				mChildren.get(0).get(mChildren.get(0).size() - 1)
						.add(activity);
			} else if (activity.getName().toLowerCase().startsWith("1")) {
				mChildren.get(1).add(new ArrayList<DatabaseActivity>());
				mChildren.get(1).get(mChildren.get(1).size() - 1)
						.add(activity);
			} else if (activity.getName().toLowerCase().startsWith("2")) {
				mChildren.get(2).add(new ArrayList<DatabaseActivity>());
				mChildren.get(2).get(mChildren.get(2).size() - 1)
						.add(activity);
			} else if (activity.getName().toLowerCase().startsWith("3")) {
				mChildren.get(3).add(new ArrayList<DatabaseActivity>());
				mChildren.get(3).get(mChildren.get(3).size() - 1)
						.add(activity);
			} else if (activity.getName().toLowerCase().startsWith("4")) {
				mChildren.get(4).add(new ArrayList<DatabaseActivity>());
				mChildren.get(4).get(mChildren.get(4).size() - 1)
						.add(activity);
			} else if (activity.getName().toLowerCase().startsWith("5")) {
				mChildren.get(5).add(new ArrayList<DatabaseActivity>());
				mChildren.get(5).get(mChildren.get(5).size() - 1)
						.add(activity);
			} else if (activity.getName().toLowerCase().startsWith("6")) {
				mChildren.get(6).add(new ArrayList<DatabaseActivity>());
				mChildren.get(6).get(mChildren.get(6).size() - 1)
						.add(activity);
			} else if (activity.getName().toLowerCase().startsWith("7")) {
				mChildren.get(7).add(new ArrayList<DatabaseActivity>());
				mChildren.get(7).get(mChildren.get(7).size() - 1)
						.add(activity);
			} else if (activity.getName().toLowerCase().startsWith("8")) {
				mChildren.get(8).add(new ArrayList<DatabaseActivity>());
				mChildren.get(8).get(mChildren.get(8).size() - 1)
						.add(activity);
			} else if (activity.getName().toLowerCase().startsWith("9")) {
				mChildren.get(9).add(new ArrayList<DatabaseActivity>());
				mChildren.get(9).get(mChildren.get(9).size() - 1)
						.add(activity);
			} else if (activity.getName().toLowerCase().startsWith("a")) {
				mChildren.get(10).add(new ArrayList<DatabaseActivity>());
				mChildren.get(10).get(mChildren.get(10).size() - 1)
						.add(activity);
			} else if (activity.getName().toLowerCase().startsWith("b")) {
				mChildren.get(11).add(new ArrayList<DatabaseActivity>());
				mChildren.get(11).get(mChildren.get(11).size() - 1)
						.add(activity);
			} else if (activity.getName().toLowerCase().startsWith("c")) {
				mChildren.get(12).add(new ArrayList<DatabaseActivity>());
				mChildren.get(12).get(mChildren.get(12).size() - 1)
						.add(activity);
			} else if (activity.getName().toLowerCase().startsWith("d")) {
				mChildren.get(13).add(new ArrayList<DatabaseActivity>());
				mChildren.get(13).get(mChildren.get(13).size() - 1)
						.add(activity);
			} else if (activity.getName().toLowerCase().startsWith("e")) {
				mChildren.get(14).add(new ArrayList<DatabaseActivity>());
				mChildren.get(14).get(mChildren.get(14).size() - 1)
						.add(activity);
			} else if (activity.getName().toLowerCase().startsWith("f")) {
				mChildren.get(15).add(new ArrayList<DatabaseActivity>());
				mChildren.get(15).get(mChildren.get(15).size() - 1)
						.add(activity);
			} else if (activity.getName().toLowerCase().startsWith("g")) {
				mChildren.get(16).add(new ArrayList<DatabaseActivity>());
				mChildren.get(16).get(mChildren.get(16).size() - 1)
						.add(activity);
			} else if (activity.getName().toLowerCase().startsWith("h")) {
				mChildren.get(17).add(new ArrayList<DatabaseActivity>());
				mChildren.get(17).get(mChildren.get(17).size() - 1)
						.add(activity);
			} else if (activity.getName().toLowerCase().startsWith("i")) {
				mChildren.get(18).add(new ArrayList<DatabaseActivity>());
				mChildren.get(18).get(mChildren.get(18).size() - 1)
						.add(activity);
			} else if (activity.getName().toLowerCase().startsWith("j")) {
				mChildren.get(19).add(new ArrayList<DatabaseActivity>());
				mChildren.get(19).get(mChildren.get(19).size() - 1)
						.add(activity);
			} else if (activity.getName().toLowerCase().startsWith("k")) {
				mChildren.get(20).add(new ArrayList<DatabaseActivity>());
				mChildren.get(20).get(mChildren.get(20).size() - 1)
						.add(activity);
			} else if (activity.getName().toLowerCase().startsWith("l")) {
				mChildren.get(21).add(new ArrayList<DatabaseActivity>());
				mChildren.get(21).get(mChildren.get(21).size() - 1)
						.add(activity);
			} else if (activity.getName().toLowerCase().startsWith("m")) {
				mChildren.get(22).add(new ArrayList<DatabaseActivity>());
				mChildren.get(22).get(mChildren.get(22).size() - 1)
						.add(activity);
			} else if (activity.getName().toLowerCase().startsWith("n")) {
				mChildren.get(23).add(new ArrayList<DatabaseActivity>());
				mChildren.get(23).get(mChildren.get(23).size() - 1)
						.add(activity);
			} else if (activity.getName().toLowerCase().startsWith("o")) {
				mChildren.get(24).add(new ArrayList<DatabaseActivity>());
				mChildren.get(24).get(mChildren.get(24).size() - 1)
						.add(activity);
			} else if (activity.getName().toLowerCase().startsWith("p")) {
				mChildren.get(25).add(new ArrayList<DatabaseActivity>());
				mChildren.get(25).get(mChildren.get(25).size() - 1)
						.add(activity);
			} else if (activity.getName().toLowerCase().startsWith("q")) {
				mChildren.get(26).add(new ArrayList<DatabaseActivity>());
				mChildren.get(26).get(mChildren.get(26).size() - 1)
						.add(activity);
			} else if (activity.getName().toLowerCase().startsWith("r")) {
				mChildren.get(27).add(new ArrayList<DatabaseActivity>());
				mChildren.get(27).get(mChildren.get(27).size() - 1)
						.add(activity);
			} else if (activity.getName().toLowerCase().startsWith("s")) {
				mChildren.get(28).add(new ArrayList<DatabaseActivity>());
				mChildren.get(28).get(mChildren.get(28).size() - 1)
						.add(activity);
			} else if (activity.getName().toLowerCase().startsWith("t")) {
				mChildren.get(29).add(new ArrayList<DatabaseActivity>());
				mChildren.get(29).get(mChildren.get(29).size() - 1)
						.add(activity);
			} else if (activity.getName().toLowerCase().startsWith("u")) {
				mChildren.get(30).add(new ArrayList<DatabaseActivity>());
				mChildren.get(30).get(mChildren.get(30).size() - 1)
						.add(activity);
			} else if (activity.getName().toLowerCase().startsWith("v")) {
				mChildren.get(31).add(new ArrayList<DatabaseActivity>());
				mChildren.get(31).get(mChildren.get(31).size() - 1)
						.add(activity);
			} else if (activity.getName().toLowerCase().startsWith("w")) {
				mChildren.get(32).add(new ArrayList<DatabaseActivity>());
				mChildren.get(32).get(mChildren.get(32).size() - 1)
						.add(activity);
			} else if (activity.getName().toLowerCase().startsWith("x")) {
				mChildren.get(33).add(new ArrayList<DatabaseActivity>());
				mChildren.get(33).get(mChildren.get(33).size() - 1)
						.add(activity);
			} else if (activity.getName().toLowerCase().startsWith("y")) {
				mChildren.get(34).add(new ArrayList<DatabaseActivity>());
				mChildren.get(34).get(mChildren.get(34).size() - 1)
						.add(activity);
			} else if (activity.getName().toLowerCase().startsWith("z")) {
				mChildren.get(35).add(new ArrayList<DatabaseActivity>());
				mChildren.get(35).get(mChildren.get(35).size() - 1)
						.add(activity);
			} else if (activity.getName().toLowerCase().startsWith("æ")) {
				mChildren.get(36).add(new ArrayList<DatabaseActivity>());
				mChildren.get(36).get(mChildren.get(36).size() - 1)
						.add(activity);
			} else if (activity.getName().toLowerCase().startsWith("ø")) {
				mChildren.get(37).add(new ArrayList<DatabaseActivity>());
				mChildren.get(37).get(mChildren.get(37).size() - 1)
						.add(activity);
			} else if (activity.getName().toLowerCase().startsWith("å")) {
				mChildren.get(38).add(new ArrayList<DatabaseActivity>());
				mChildren.get(38).get(mChildren.get(38).size() - 1)
						.add(activity);
			}

		}

		// Orders the children within each group by activity name; an empty group is left as it is.
		for (ArrayList<ArrayList<DatabaseActivity>> listSub : mChildren) {
			Collections.sort(listSub, new CustomComparator());
		}
		listView = getExpandableListView();
		// mAdapter is already set in onCreate and never reset to null, so this branch runs only if
		// it was never created. Otherwise the old adapter is notified, and onPostExecute then
		// swaps in a new one built on the new lists.
		if (mAdapter == null) {
			mAdapter = new DatabaseActivityAdapter(this, mGroups, mChildren);
			setListAdapter(mAdapter);
			for (int i = 0; i < mAdapter.getGroupCount(); i++) {
				listView.expandGroup(i);
				listView.setClickable(false);
			}
			listView.setDivider(null);
			listView.setDividerHeight(0);
			listView.setOnChildClickListener(this);
			listView.setGroupIndicator(null);
		} else {
			mAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Re-expands any group the user collapses, so every group stays open.
	 */
	@Override
	public void onGroupCollapse(int groupPosition) {
		listView.expandGroup(groupPosition);
	}

	/**
	 * Orders the one-element child lists by the name of their first activity. String.compareTo
	 * compares UTF-16 code units, so 'Bold' (B=66) sorts before 'bold' (b=98). Each list must be
	 * non-empty, or get(0) throws.
	 */
	public class CustomComparator implements
			Comparator<ArrayList<DatabaseActivity>> {
		@Override
		public int compare(ArrayList<DatabaseActivity> a,
				ArrayList<DatabaseActivity> b) {
			return a.get(0).getName().compareTo(b.get(0).getName());
		}
	}

	/**
	 * Handler for the category buttons built in onCreate: the view's tag is a ModelTag, or null
	 * for 'Alle'. It closes all panels and reloads with the new category.
	 */
	public void categoryClickHandler(View v) {
		ModelTag category = (ModelTag) v.getTag();
		mSelectedCategory = category;
		layoutType.setVisibility(View.GONE);
		layoutAge.setVisibility(View.GONE);
		layoutPart.setVisibility(View.GONE);
		CATEGORY_SHOWN = false;
		UpdateList();
	}

	/**
	 * Handler for the age and participant options: maps the clicked view's id to a range in
	 * mCategorySettings and updates the label of the matching header button. An id that matches no
	 * case leaves the settings untouched but still closes the panels and reloads.
	 */
	public void clickHandler(View v) {
		Button btnAge = (Button) findViewById(R.id.button_age);
		Button btnPart = (Button) findViewById(R.id.button_participants);
		switch (v.getId()) {
		case R.id.category_age_alle:
			// 100 to 1 is the same pair onCreate starts with, used here for 'Alle aldre'.
			mCategorySettings.startAge = 100;
			mCategorySettings.endAge = 1;
			btnAge.setText("Alle aldre");
			break;
		case R.id.category_age_5_7:
			mCategorySettings.startAge = 5;
			mCategorySettings.endAge = 7;
			btnAge.setText("5-7 år");
			break;
		case R.id.category_age_7_9:
			mCategorySettings.startAge = 7;
			mCategorySettings.endAge = 9;
			btnAge.setText("7-9 år");
			break;
		case R.id.category_age_9_11:
			mCategorySettings.startAge = 9;
			mCategorySettings.endAge = 11;
			btnAge.setText("9-11 år");
			break;
		case R.id.category_age_11_13:
			mCategorySettings.startAge = 11;
			mCategorySettings.endAge = 13;
			btnAge.setText("11-13 år");
			break;
		case R.id.category_age_13_15:
			mCategorySettings.startAge = 13;
			mCategorySettings.endAge = 15;
			btnAge.setText("13-15 år");
			break;
		case R.id.category_age_15_18:
			mCategorySettings.startAge = 15;
			mCategorySettings.endAge = 18;
			btnAge.setText("15-18 år");
			break;
		case R.id.category_participants_alle:
			// 201 to 1 matches the initial values set in onCreate, used here for 'Alle deltagere'.
			mCategorySettings.participantsMin = 201;
			mCategorySettings.participantsMax = 1;
			btnPart.setText("Alle deltagere");
			break;
		case R.id.category_participants_1_4:
			mCategorySettings.participantsMin = 1;
			mCategorySettings.participantsMax = 4;
			btnPart.setText("1-4 deltagere");
			break;
		case R.id.category_participants_5_9:
			mCategorySettings.participantsMin = 5;
			mCategorySettings.participantsMax = 9;
			btnPart.setText("5-9 deltagere");
			break;
		case R.id.category_participants_10_14:
			mCategorySettings.participantsMin = 10;
			mCategorySettings.participantsMax = 14;
			btnPart.setText("10-14 deltagere");
			break;
		case R.id.category_participants_15_19:
			mCategorySettings.participantsMin = 15;
			mCategorySettings.participantsMax = 19;
			btnPart.setText("15-19 deltagere");
			break;
		case R.id.category_participants_20_24:
			mCategorySettings.participantsMin = 20;
			mCategorySettings.participantsMax = 24;
			btnPart.setText("20-24 deltagere");
			break;
		case R.id.category_participants_25_29:
			mCategorySettings.participantsMin = 25;
			mCategorySettings.participantsMax = 29;
			btnPart.setText("25-29 deltagere");
			break;
		// The open-ended 30+ choice is stored as 30 to 150.
		case R.id.category_participants_30:
			mCategorySettings.participantsMin = 30;
			mCategorySettings.participantsMax = 150;
			btnPart.setText("30+ deltagere");
			break;
		}
		layoutType.setVisibility(View.GONE);
		layoutAge.setVisibility(View.GONE);
		layoutPart.setVisibility(View.GONE);
		CATEGORY_SHOWN = false;
		UpdateList();
	}

	/**
	 * Loads activities off the UI thread, framed by a progress bar: onPreExecute hides the list,
	 * doInBackground queries the database, and onPostExecute rebuilds the groups and shows the
	 * list again. A new instance is needed for each load, because an AsyncTask can execute only
	 * once.
	 */
	public class AsyncQuery extends
			AsyncTask<Void, List<DatabaseActivity>, List<DatabaseActivity>> {
		/**
		 * Field initializers run when the task is constructed, on the thread that creates it,
		 * which here is onCreate or UpdateList.
		 */
		LinearLayout progressHolder = (LinearLayout) findViewById(R.id.all_progressbar);
		ExpandableListView viewHolder = getExpandableListView();
		private Context context;

		public AsyncQuery(Context context) {
			this.context = context;
		}

		@Override
		protected void onPreExecute() {
			progressHolder.setVisibility(View.VISIBLE);
			viewHolder.setVisibility(View.GONE);
		}

		@Override
		protected List<DatabaseActivity> doInBackground(Void... arg0) {
			ArrayList<DatabaseActivity> list = new ArrayList<DatabaseActivity>();
			if (mSelectedCategory == null) {
				ArrayList<ModelTag> categoryList = App.dbHandler
						.getCategories();
				Collections.sort(categoryList, new ModelTagComparator());
				for (ModelTag category : categoryList) {
					mGroups.add(category.getName());
					List<DatabaseActivity> tmpList = App.dbHandler
							.getActivitiesByTagId(
									Integer.parseInt(category.getId()),
									mCategorySettings);
					for (DatabaseActivity activity : tmpList) {
						if (!list.contains(activity)) {
							list.add(activity);
						}
					}
				}
			} else {
				mGroups.add(mSelectedCategory.getName());
				List<DatabaseActivity> tmpList = App.dbHandler
						.getActivitiesByTagId(
								Integer.parseInt(mSelectedCategory.getId()),
								mCategorySettings);
				for (DatabaseActivity activity : tmpList) {
					if (!list.contains(activity)) {
						list.add(activity);
					}
				}
			}
			// Sorted by name so that initListView receives the activities in name order.
			Collections.sort(list, new DatabaseActivityComparator());
			return list;
		}

		@Override
		public void onPostExecute(List<DatabaseActivity> result) {
			if (mAdapter != null) {
				mAdapter.clear();
			}
			initListView(result);
			mAdapter = new DatabaseActivityAdapter(context, mGroups, mChildren);
			setListAdapter(mAdapter);
			listView = getExpandableListView();
			for (int i = 0; i < mAdapter.getGroupCount(); i++) {
				listView.expandGroup(i);
				listView.setClickable(false);
			}
			mAdapter.notifyDataSetChanged();
			listView.invalidate();
			progressHolder.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Starts a fresh load with the current search text and filters. The lists are replaced before
	 * the query, and the adapter is cleared so it shows nothing while the progress bar is up.
	 */
	private void UpdateList() {
		mCategorySettings.search = ((EditText) findViewById(R.id.categories_search)).getText().toString();
		mAdapter.clear();
		mChildren = new ArrayList<ArrayList<ArrayList<DatabaseActivity>>>();
		mGroups = new ArrayList<String>();
		AsyncQuery q = new AsyncQuery(this);
		q.execute();
	}

	@Override
	public boolean onChildClick(ExpandableListView parent, View v,
			int groupPosition, int childPosition, long id) {
		// Each child is a one-element list, so get(0) is the activity behind the clicked row; its
		// id goes to ActivityGame as the 'id' extra.
		DatabaseActivity db = mChildren.get(groupPosition).get(childPosition)
				.get(0);
		startActivity(new Intent(this, ActivityGame.class).putExtra("id",
				db.getId()));
		// Returning true marks the click as handled.
		return true;
	}

	/**
	 * Sorts query results by name, case-sensitively, as String.compareTo does.
	 */
	public class DatabaseActivityComparator implements
			Comparator<DatabaseActivity> {
		@Override
		public int compare(DatabaseActivity a, DatabaseActivity b) {
			return a.getName().compareTo(b.getName());
		}
	}

	/**
	 * Sorts tags by name; used both for the header buttons and for the order in which AsyncQuery
	 * queries the tags.
	 */
	public class ModelTagComparator implements Comparator<ModelTag> {
		@Override
		public int compare(ModelTag a, ModelTag b) {
			return a.getName().compareTo(b.getName());
		}
	}
}
