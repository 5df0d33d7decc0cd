/*
 * Lists activities that have at least one favorite, most-favorited first, filtered by an age
 * range, a participant range and optional search text. onCreate and onResume each start an
 * AsyncQuery with the current filter fields and an empty search, while clickHandler and the search
 * box's search or Enter action go through UpdateList, which adds the typed text. AsyncQuery swaps
 * the list for a progress bar, queries the database off the UI thread, then sorts, filters and
 * refills the shared mActivities list behind a new adapter. Each filter button hides the other two
 * panels, and CATEGORY_SHOWN lets Back close an open panel instead of finishing.
 */
package dk.taltaren.fdf.ui;

import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import dk.taltaren.fdf.App;
import dk.taltaren.fdf.R;
import dk.taltaren.fdf.backend.DatabaseActivity;
import dk.taltaren.fdf.backend.DatabaseHandler;
import dk.taltaren.fdf.backend.WebBanner;
import dk.taltaren.fdf.ui.ActivityCategories.TypeState;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ActivityFavorites extends ListActivity {

	DatabaseHandler mDatabaseHandler;
	/**
	 * Shared by onPostExecute, which refills it, the adapter, which displays it, and
	 * onListItemClick, which indexes it by row position, so all three see the same order.
	 */
	ArrayList<DatabaseActivity> mActivities = new ArrayList<DatabaseActivity>();
	DatabaseActivityAdapter mAdapter;
	ListView listView;
	
	private TypeState typeState;
	/**
	 * These four defaults equal the values set by the "Alle" cases in clickHandler, so the first
	 * query matches the all-ages and all-participants choices.
	 */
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
	 * True while a filter panel is open. It is cleared whenever panels are hidden and read by
	 * onBackPressed.
	 */
	private Boolean CATEGORY_SHOWN = false;
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_favorites);
		
		mDatabaseHandler = App.dbHandler;
		listView = this.getListView();
		
		// No code in this class assigns typeState again, so every query here uses ALL.
		typeState = TypeState.ALL;
		
		AsyncQuery asyncQuery = new AsyncQuery(this,
				mStartAge, mEndAge, mMinParticipants, mMaxParticipants, typeState, "");
		asyncQuery.execute();
		
		findViewById(R.id.drawer_button_games).setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				startActivity(new Intent(ActivityFavorites.this, ActivityOverview.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
			}
		});
		findViewById(R.id.drawer_button_favorites).setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				startActivity(new Intent(ActivityFavorites.this, ActivityMyFavorites.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
			}
		});
		findViewById(R.id.drawer_button_about).setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				startActivity(new Intent(Intent.ACTION_VIEW , Uri.parse("http://youth-org.example")));
			}
		});
		
		Button btnType = (Button) findViewById(R.id.button_type);
		btnType.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				
				RelativeLayout layoutType = (RelativeLayout) findViewById(R.id.category_options_type);
				RelativeLayout layoutAge = (RelativeLayout) findViewById(R.id.category_options_age);
				RelativeLayout layoutPart = (RelativeLayout) findViewById(R.id.category_options_participants);
				
				// A visible panel is hidden and a hidden one is shown, so pressing the same button
				// twice closes it again.
				if(layoutType.isShown() == false) {
					layoutType.setVisibility(View.VISIBLE);
					CATEGORY_SHOWN = true;
				}
				else {
					layoutType.setVisibility(View.GONE);
					CATEGORY_SHOWN = false;
				}
				
				// Closing the other two panels keeps one panel open at a time when the buttons are
				// used.
				layoutAge.setVisibility(View.GONE);
				layoutPart.setVisibility(View.GONE);
				
			}
		});
		Button btnAge = (Button) findViewById(R.id.button_age);
		btnAge.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				
				RelativeLayout layoutType = (RelativeLayout) findViewById(R.id.category_options_type);
				RelativeLayout layoutAge = (RelativeLayout) findViewById(R.id.category_options_age);
				RelativeLayout layoutPart = (RelativeLayout) findViewById(R.id.category_options_participants);
				
				if(layoutAge.isShown() == false) {
					layoutAge.setVisibility(View.VISIBLE);
					CATEGORY_SHOWN = true;
				}
				else {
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
				
				RelativeLayout layoutType = (RelativeLayout) findViewById(R.id.category_options_type);
				RelativeLayout layoutAge = (RelativeLayout) findViewById(R.id.category_options_age);
				RelativeLayout layoutPart = (RelativeLayout) findViewById(R.id.category_options_participants);
				
				if(layoutPart.isShown() == false) {
					layoutPart.setVisibility(View.VISIBLE);
					CATEGORY_SHOWN = true;
				}
				else {
					layoutPart.setVisibility(View.GONE);
					CATEGORY_SHOWN = false;
				}
				
				layoutAge.setVisibility(View.GONE);
				layoutType.setVisibility(View.GONE);
			}
		});
		
		final EditText edittext = (EditText) findViewById(R.id.categories_search);
		edittext.setOnEditorActionListener(new OnEditorActionListener() {
		    @Override
		    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		        boolean handled = false;
		        // A hardware or soft Enter key also runs the search. event is null for some IME
		        // actions, hence the check.
		        if (actionId == EditorInfo.IME_ACTION_SEARCH || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) 
		        {
		        	// UpdateList reads the search box itself, so the query uses the text as typed
		        	// when the action fires.
		        	UpdateList();
		        	
		        	// Hides the soft keyboard so the refreshed list is not covered.
		        	InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		        	imm.hideSoftInputFromWindow(edittext.getWindowToken(), 0);
		 		       
		            // Returning true consumes the action. Other editor actions return false and
		            // keep their default handling.
		            handled = true;
		        }
		        return handled;
		    }
		});
		
		ImageView iv = (ImageView) findViewById(R.id.favorites_banner);
		WebBanner.getBanner(this, this, iv);
	}
	
	@Override
	public void onBackPressed() {
		
		// With a panel open, the first Back only closes the panels, and a later Back finishes the
		// activity.
		if(CATEGORY_SHOWN) {
			RelativeLayout layoutType = (RelativeLayout) findViewById(R.id.category_options_type);
			RelativeLayout layoutAge = (RelativeLayout) findViewById(R.id.category_options_age);
			RelativeLayout layoutPart = (RelativeLayout) findViewById(R.id.category_options_participants);
			
			layoutAge.setVisibility(View.GONE);
			layoutType.setVisibility(View.GONE);
			layoutPart.setVisibility(View.GONE);
			
			CATEGORY_SHOWN = false;
		} else
			finish();
	}
	
	/**
	 * Picks the filter from the clicked view's id. Age options set mStartAge/mEndAge and the age
	 * button's label, and participant options set the participant bounds and that button's label.
	 * For example, category_age_9_11 gives 9 and 11 and shows "9-11 år". Any id, including one not
	 * matched below, still closes all panels and reruns the query.
	 */
	public void clickHandler(View v) {
		
		Button btnType = (Button) findViewById(R.id.button_type);
		Button btnAge = (Button) findViewById(R.id.button_age);
		Button btnPart = (Button) findViewById(R.id.button_participants);
		
		switch(v.getId()) {
		// Restores the same reversed 100/1 pair used as the field default.
		case R.id.category_age_alle:
			mStartAge = 100;
			mEndAge = 1;
			btnAge.setText("Alle aldre");
			break;
		case R.id.category_age_5_7:
			mStartAge = 5;
			mEndAge = 7;
			btnAge.setText("5-7 år");
			break;
		case R.id.category_age_7_9:
			mStartAge = 7;
			mEndAge = 9;
			btnAge.setText("7-9 år");
			break;
		case R.id.category_age_9_11:
			mStartAge = 9;
			mEndAge = 11;
			btnAge.setText("9-11 år");
			break;
		case R.id.category_age_11_13:
			mStartAge = 11;
			mEndAge = 13;
			btnAge.setText("11-13 år");
			break;
		case R.id.category_age_13_15:
			mStartAge = 13;
			mEndAge = 15;
			btnAge.setText("13-15 år");
			break;
		case R.id.category_age_15_18:
			mStartAge = 15;
			mEndAge = 18;
			btnAge.setText("15-18 år");
			break;
		case R.id.category_participants_alle: 
			mMinParticipants = 201;
			mMaxParticipants = 1;
			btnPart.setText("Alle deltagere");
			break;
		case R.id.category_participants_1_4: 
			mMinParticipants = 1;
			mMaxParticipants = 4;
			btnPart.setText("1-4 deltagere");
			break;
		case R.id.category_participants_5_9: 
			mMinParticipants = 5;
			mMaxParticipants = 9;
			btnPart.setText("5-9 deltagere");
			break;
		case R.id.category_participants_10_14: 
			mMinParticipants = 10;
			mMaxParticipants = 14;
			btnPart.setText("10-14 deltagere");
			break;
		case R.id.category_participants_15_19: 
			mMinParticipants = 15;
			mMaxParticipants = 19;
			btnPart.setText("15-19 deltagere");
			break;
		case R.id.category_participants_20_24: 
			mMinParticipants = 20;
			mMaxParticipants = 24;
			btnPart.setText("20-24 deltagere");
			break;
		case R.id.category_participants_25_29: 
			mMinParticipants = 25;
			mMaxParticipants = 29;
			btnPart.setText("25-29 deltagere");
			break;
		// "30+" is stored as the range 30 to 150.
		case R.id.category_participants_30: 
			mMinParticipants = 30;
			mMaxParticipants = 150;
			btnPart.setText("30+ deltagere");
			break;
		}
		
		// Runs after every case, so choosing an option always closes the panel it came from.
		RelativeLayout layoutType = (RelativeLayout) findViewById(R.id.category_options_type);
		RelativeLayout layoutAge = (RelativeLayout) findViewById(R.id.category_options_age);
		RelativeLayout layoutPart = (RelativeLayout) findViewById(R.id.category_options_participants);
		
		layoutType.setVisibility(View.GONE);
		layoutAge.setVisibility(View.GONE);
		layoutPart.setVisibility(View.GONE);
		CATEGORY_SHOWN = false;
		
		UpdateList();
	}
	
	@Override
	public void onResume() {
		// Reruns the query on each resume with an empty search, so text left in the search box is
		// not applied until the next search action. On first launch it follows onCreate, so two
		// queries start.
		super.onResume();
		
		AsyncQuery asyncQuery = new AsyncQuery(this,
				mStartAge, mEndAge, mMinParticipants, mMaxParticipants, typeState, "");
		asyncQuery.execute();
	}
	
	/**
	 * Builds a query from the current filter fields plus the search box text, so search and filter
	 * choices combine.
	 */
	private void UpdateList() {
		final EditText edittext = (EditText) findViewById(R.id.categories_search);
		
		AsyncQuery asyncQuery = new AsyncQuery(this,
				mStartAge, mEndAge, mMinParticipants, mMaxParticipants, typeState, edittext.getText().toString());
		asyncQuery.execute();
	}
	
	// Orders activities by number of favorites, highest first.
	public class CustomComparator implements Comparator<DatabaseActivity> {
		public int compare(DatabaseActivity o1, DatabaseActivity o2) {
			// For favorites 3 and 5 this returns 1, so the 5 sorts first. Equal counts return 0,
			// and because Collections.sort is stable, ties keep the query's order.
			return (o1.getFavorites() < o2.getFavorites() ? 1 : (o1.getFavorites() > o2.getFavorites() ? -1 : 0));
		}
	}
	
	public class AsyncQuery extends AsyncTask<Void, List<DatabaseActivity>, List<DatabaseActivity>> {

		/**
		 * Field initializers run when the task is constructed, here on the UI thread, fetching the
		 * progress bar and list views used in onPreExecute.
		 */
		LinearLayout progressHolder = (LinearLayout) findViewById(R.id.all_progressbar);
		ListView viewHolder = getListView();
		
		private int startage, endage, minpart, maxpart;
		private TypeState typeState;
		private String search;
		private Context context;
		
		/**
		 * Copies the filter values at construction, so later changes to the activity's fields do
		 * not affect a query already running.
		 */
		public AsyncQuery(Context context, int startage, int endage, int minpart, int maxpart, TypeState typeState, String search) {
			super();
			this.startage = startage;
			this.endage = endage;
			this.minpart = minpart;
			this.maxpart = maxpart;
			this.typeState = typeState;
			this.search = search;
			this.context = context;
		}

		@Override
		protected void onPreExecute() {
			// Runs on the UI thread before the background work and hides the list until results
			// arrive.
			progressHolder.setVisibility(View.VISIBLE);
			viewHolder.setVisibility(View.GONE);
		}

		@Override
		protected List<DatabaseActivity> doInBackground(Void... nothing) {
			// Runs on a worker thread, so it must not touch views. The result is handed to
			// onPostExecute.
			return App.dbHandler.getActivitiesFromQuery(startage, endage, minpart, maxpart, typeState, search);
		}
		
		@Override
		public void onPostExecute(List<DatabaseActivity> result) {
			
			// The old adapter wraps the same mActivities list, so clearing it also empties that
			// list and notifies the list view.
			if(mAdapter != null) {
				mAdapter.clear();
			}
			
			// Sorts the returned list in place before filtering, so the kept entries stay in
			// descending favorite order.
			Collections.sort(result, new CustomComparator());
			
			mActivities.clear();
			// Only activities with a positive favorite count are kept. Counts 5, 3, 0 show as two
			// rows, 5 then 3.
			for(DatabaseActivity a : result ){
				if(a.getFavorites() > 0)
					mActivities.add(a);
			}

			// A new adapter is built on every result, and setListAdapter binds it to the list
			// view.
			mAdapter = new DatabaseActivityAdapter(context, mActivities);
        	setListAdapter(mAdapter);
			mAdapter.notifyDataSetChanged();
			
			listView.invalidate();

			progressHolder.setVisibility(View.GONE);
			// listView and viewHolder both come from getListView, so this shows the same view that
			// onPreExecute hid.
			listView.setVisibility(View.VISIBLE);

		}
	}
	
	
	private class DatabaseActivityAdapter extends ArrayAdapter<DatabaseActivity> {
		LayoutInflater inflater;
		ArrayList<DatabaseActivity> activities;
		DatabaseActivity activity;

	    public DatabaseActivityAdapter(Context context, ArrayList<DatabaseActivity> activities) {
	    	// getView below inflates activity_category_row itself rather than relying on the base
	    	// class's view creation.
	    	super(context, R.id.category_view, activities);
	    	this.activities = activities;
	    	inflater = LayoutInflater.from(context);
	    }

	    public View getView(int position, View convertView, ViewGroup parent) {
	        // Reuses a recycled row when the list offers one and inflates a new row only
	        // otherwise.
	        if(convertView == null) {
	            convertView = inflater.inflate(R.layout.activity_category_row, parent, false);
	        }
	        
	        if (!activities.isEmpty()) {
				// Fills the row from the item at this position. Each optional TextView is set only
				// if the row layout contains it.
				activity = activities.get(position);
				
				TextView textTitle = (TextView) convertView.findViewById(R.id.category_title);
				if (textTitle != null) {
					textTitle.setText(activity.getName());
				}
				
				TextView textFavorites = (TextView) convertView.findViewById(R.id.category_star);
				if (textFavorites != null) {
					// The count is concatenated into a String because setText with a bare int
					// would be treated as a resource id.
					textFavorites.setText(""+activity.getFavorites());
				}
				
				TextView textComments = (TextView) convertView.findViewById(R.id.category_comments);
				if (textComments != null) {
					textComments.setText(""+activity.getComments());
				}
			}
	        
	        return convertView;
	    }
	}
	
	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		// The row position indexes mActivities, which backs the adapter, and the activity's id is
		// passed to ActivityGame under the "id" extra.
		DatabaseActivity activity = mActivities.get(position);
		startActivity(new Intent(this, ActivityGame.class).putExtra("id", activity.getId()));
	}
	
}
