/*
 * Shows every category as an expanded group of its activities, read from the app's database when
 * the screen is created, and opens the game screen for a tapped activity. mChildren is filled in
 * the same order as the group names, so one group position indexes both, and onChildClick reads
 * the activity id back out of it. Drawer buttons open the overview or favorites screen, clearing
 * any screens above it, or an external page in the browser. A banner is loaded into the header
 * image.
 */
package dk.taltaren.fdf.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ExpandableListView;
import android.widget.ImageView;

import dk.taltaren.fdf.App;
import dk.taltaren.fdf.R;
import dk.taltaren.fdf.backend.DatabaseActivity;
import dk.taltaren.fdf.backend.WebBanner;
import dk.taltaren.fdf.model.CategorySettings;
import dk.taltaren.fdf.model.ModelTag;
import dk.taltaren.fdf.ui.adapter.DatabaseActivityAdapter;
import dk.taltaren.fdf.ui.base.BaseExpandableListActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class ActivityCategories extends BaseExpandableListActivity
{
	public enum TypeState { ALL, INDOORS, OUTDOORS, ONEAGAINSTALL, TONS, LOCATION }

	/**
	 * Indexed first by group position, then by child position; each innermost list holds exactly
	 * one activity.
	 */
	private ArrayList<ArrayList<ArrayList<DatabaseActivity>>> mChildren = new ArrayList<ArrayList<ArrayList<DatabaseActivity>>>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_categories);

		// One group per category, sorted by name, each child wrapped in a one-element list as
		// DatabaseActivityAdapter expects.
		ArrayList<String> groups = new ArrayList<String>();
		ArrayList<ModelTag> categoryList = App.dbHandler.getCategories();
		// Sorting before the lists are built keeps each group name at the same index as its
		// children.
		Collections.sort(categoryList, new Comparator<ModelTag>() {
			@Override
			public int compare(ModelTag a, ModelTag b) {
				return a.getName().compareTo(b.getName());
			}
		});
		for (ModelTag category : categoryList) {
			groups.add(category.getName());
			ArrayList<ArrayList<DatabaseActivity>> children = new ArrayList<ArrayList<DatabaseActivity>>();
			// The default CategorySettings keeps every activity, and the stored id text is parsed
			// back to the number the query takes.
			for (DatabaseActivity activity : App.dbHandler.getActivitiesByTagId(Integer.parseInt(category.getId()), new CategorySettings())) {
				children.add(new ArrayList<DatabaseActivity>(Collections.singletonList(activity)));
			}
			mChildren.add(children);
		}
		setListAdapter(new DatabaseActivityAdapter(this, groups, mChildren));
		ExpandableListView listView = getExpandableListView();
		// With no indicator and every group expanded, all activities show without tapping the
		// headers.
		listView.setGroupIndicator(null);
		for (int i = 0; i < groups.size(); i++) {
			listView.expandGroup(i);
		}

		findViewById(R.id.drawer_button_games).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// CLEAR_TOP brings back an overview screen already in the stack and closes the
				// screens above it, instead of adding another copy.
				startActivity(new Intent(ActivityCategories.this, ActivityOverview.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
			}
		});
		findViewById(R.id.drawer_button_favorites).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(ActivityCategories.this, ActivityMyFavorites.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
			}
		});
		findViewById(R.id.drawer_button_about).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://organization.example")));
			}
		});
		WebBanner.getBanner(this, this, (ImageView) findViewById(R.id.categories_banner));
	}

	@Override
	public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
		// get(0) takes the child's single activity, and its id is passed in the "id" extra;
		// returning true marks the click as handled.
		startActivity(new Intent(this, ActivityGame.class).putExtra("id", mChildren.get(groupPosition).get(childPosition).get(0).getId()));
		return true;
	}

}
