/*
 * Lists the user's favorite activities from the local database and opens ActivityGame for a tapped
 * row. The list is filled in onCreate and refilled in onResume, so a favorite added or removed in
 * ActivityGame shows after returning. The adapter is backed by mActivities itself, so changing
 * that list and calling notifyDataSetChanged is enough to update the view.
 */
package dk.taltaren.fdf.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import dk.taltaren.fdf.App;
import dk.taltaren.fdf.R;
import dk.taltaren.fdf.backend.DatabaseActivity;
import dk.taltaren.fdf.backend.DatabaseHandler;
import dk.taltaren.fdf.backend.WebBanner;
import dk.taltaren.fdf.ui.base.BaseListActivity;

import java.util.ArrayList;

public class ActivityMyFavorites extends BaseListActivity {

    DatabaseHandler mDatabaseHandler;
    /**
     * The adapter's backing list; position indexes into it in onListItemClick and getView.
     */
    ArrayList<DatabaseActivity> mActivities;
    ArrayAdapter<DatabaseActivity> mAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myfavorites);

        mActivities = new ArrayList<DatabaseActivity>();
        mDatabaseHandler = App.dbHandler;

        for (DatabaseActivity activity : mDatabaseHandler.getFavoriteActivities()) {
            mActivities.add(activity);
        }

        mAdapter = new DatabaseActivityAdapter(this, mActivities);
        setListAdapter(mAdapter);

        findViewById(R.id.drawer_button_games).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(ActivityMyFavorites.this, ActivityOverview.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
            }
        });
        findViewById(R.id.drawer_button_about).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(android.content.Intent.ACTION_VIEW, Uri.parse("http://organization.example")));
            }
        });
        WebBanner.getBanner(this, this, (ImageView) findViewById(R.id.myfavorites_banner));
    }

    /**
     * Reloads the favorites on each return to the screen, because ActivityGame may have changed
     * them.
     */
    @Override
    public void onResume(){
        super.onResume();

        mActivities.clear();
        // The adapter shares mActivities, so this clears the same list as the line above.
        mAdapter.clear();
        mAdapter.notifyDataSetChanged();
        for (DatabaseActivity activity : mDatabaseHandler.getFavoriteActivities()) {
            mActivities.add(activity);
        }
        mAdapter.notifyDataSetChanged();
    }



    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        // The tapped position maps straight to mActivities, because the adapter shows that list in
        // order.
        DatabaseActivity activity = mActivities.get(position);
        startActivity(new Intent(this, ActivityGame.class).putExtra("id", activity.getId()));
    }

    /**
     * Fills activity_category_row rows with the name, favorite count and comment count; getView
     * does all the binding itself.
     */
    private class DatabaseActivityAdapter extends ArrayAdapter<DatabaseActivity> {
        LayoutInflater inflater;
        DatabaseActivity activity;
        ArrayList<DatabaseActivity> activities;

        public DatabaseActivityAdapter(Context context,ArrayList<DatabaseActivity> activities) {
            // The resource id passed to the superclass is not used to create rows, because getView
            // inflates its own layout.
            super(context, R.id.category_view, activities);
            this.activities = activities;
            inflater = LayoutInflater.from(context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses a recycled row when one is given, and inflates a new one only when there is
            // none.
            if (convertView == null)
                convertView = inflater.inflate(R.layout.activity_category_row, parent, false);

            // Each field is set only when the row layout has that view; counts are shown as plain
            // numbers.
            if (!activities.isEmpty()) {
                activity = activities.get(position);

                TextView textTitle = (TextView) convertView.findViewById(R.id.category_title);
                if (textTitle != null)
                    textTitle.setText(activity.getName());
                TextView textFavorites = (TextView) convertView.findViewById(R.id.category_star);
                if (textFavorites != null)
                    textFavorites.setText(activity.getFavorites()+"");
                TextView textComments = (TextView) convertView.findViewById(R.id.category_comments);
                if (textComments != null)
                    textComments.setText(activity.getComments()+"");
            }

            return convertView;
        }
    }

}
