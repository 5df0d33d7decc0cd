/*
 * Creates the app-wide database handler and analytics object when the process starts, and merges
 * server answers into the local database. updateActivities parses the activities JSON and works
 * out which categories and activity-category links are new by comparing them with what the
 * database holds. It deletes stored activities missing from the answer in one batch, writes
 * activities, tags and links, then calls back the screen. The comments and favorites variants hand
 * their lists straight to the handler, and the installation id is kept in private preferences.
 */
package dk.taltaren.fdf;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.util.Log;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import dk.taltaren.fdf.backend.DatabaseActivity;
import dk.taltaren.fdf.backend.DatabaseFavorite;
import dk.taltaren.fdf.backend.DatabaseHandler;
import dk.taltaren.fdf.backend.WebService;
import dk.taltaren.fdf.model.CategorySettings;
import dk.taltaren.fdf.model.ModelComments;
import dk.taltaren.fdf.model.ModelFavorites;
import dk.taltaren.fdf.model.ModelTag;
import dk.taltaren.fdf.model.ModelTagActivity;
import dk.taltaren.fdf.ui.base.BaseActivity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

public class App extends Application {

	public static final String UPDATE_CHECK_URL = "http://api.youthclub.example/?id=4871&data%5Baction%5D=updated";
	public static final String BANNER_JSON_URL = "http://api.youthclub.example/?id=4871&data%5Baction%5D=banner";
	public static final String FLURRY_API_KEY = "flurry-api-key";
	public static final String HOCKEY_APP_ID = "hockeyapp-app-id";

	public static String BANNER_URL = "";
	public static String BANNER_IMAGE = "";

	/**
	 * Static and set in onCreate, so screens such as ActivityCategories read it directly; it is
	 * null until the application object has been created.
	 */
	public static DatabaseHandler dbHandler;
	public static Flurry Flurry;

	@Override
	public void onCreate() {
		super.onCreate();
		dbHandler = new DatabaseHandler(this);
		Flurry = new Flurry(this);
	}

	/**
	 * The id of this installation, made once and kept in the preferences.
	 */
	public static String id(Context context) {
		SharedPreferences prefs = context.getSharedPreferences("device", Context.MODE_PRIVATE);
		String id = prefs.getString("id", null);
		if (id == null) {
			id = UUID.randomUUID().toString();
			// commit writes synchronously, so the new id is stored before it is returned and later
			// calls read the same value.
			prefs.edit().putString("id", id).commit();
		}
		return id;
	}

	/**
	 * Stores the activities of the server's answer {"activities": [...]}, each with its "tags"
	 * ({"id", "name"}), and removes the stored activities that the server no longer lists. Tags and
	 * links that are stored already are not inserted again.
	 */
	public void updateActivities(BaseActivity activity, String json) throws IOException {
		ObjectMapper mapper = new ObjectMapper().configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
		List<DatabaseActivity> activities = new ArrayList<DatabaseActivity>();
		HashMap<String, String> tags = new HashMap<String, String>();
		ArrayList<ModelTagActivity> links = new ArrayList<ModelTagActivity>();

		// Category ids are kept as text, as ModelTag stores them, so each numeric tag id is turned
		// into a string before it is looked up here.
		ArrayList<String> storedTags = new ArrayList<String>();
		for (ModelTag tag : dbHandler.getCategories()) {
			storedTags.add(tag.getId());
		}
		for (JsonNode node : mapper.readTree(json).get("activities")) {
			DatabaseActivity databaseActivity = mapper.treeToValue(node, DatabaseActivity.class);
			activities.add(databaseActivity);
			for (JsonNode tag : node.path("tags")) {
				int tagId = tag.get("id").asInt();
				// Keyed by tag name, so when two new tags share a name the later id replaces the
				// earlier one in the map.
				if (!storedTags.contains(tagId + "")) {
					tags.put(tag.get("name").asText(), tagId + "");
				}
				// A link is queued for a new tag, or for a stored tag whose unfiltered activity
				// list lacks this activity. Activity equality is by id, so with tag 7 new, two
				// activities carrying it each add a link.
				if (!storedTags.contains(tagId + "") || !dbHandler.getActivitiesByTagId(tagId, new CategorySettings()).contains(databaseActivity)) {
					links.add(new ModelTagActivity(databaseActivity, tagId));
				}
			}
		}

		List<DatabaseActivity> storedActivities = dbHandler.getActivities();
		// The deletions share one database handle between beginBatchDelete and endBatchDelete. A
		// stored activity is kept when an activity with the same id is in the answer.
		SQLiteDatabase db = dbHandler.beginBatchDelete();
		for (DatabaseActivity stored : storedActivities) {
			if (!activities.contains(stored)) {
				dbHandler.batchDelete(db, stored.getId());
			}
		}
		dbHandler.endBatchDelete(db);

		dbHandler.replaceActivities(activities);
		dbHandler.replaceTags(tags);
		dbHandler.insertTagActivities(links);
		if (activity != null) {
			activity.webserviceCallback();
		}
	}

	public void updateDatabase(BaseActivity activity, ModelComments comments) {
		dbHandler.replaceComments(comments.getComments());
		if (activity != null) {
			activity.webserviceCallback();
		}
	}

	public void updateDatabase(ModelFavorites favorites) {
		dbHandler.replaceFavorites(favorites.getFavorites());
	}

	/**
	 * Posts a favorite to the server.
	 */
	public static class AddFavoriteTask extends AsyncTask<DatabaseFavorite, Void, Boolean> {

		@Override
		protected Boolean doInBackground(DatabaseFavorite... favorites) {
			try {
				// Only the first favorite is sent, and any exception is turned into false, so the
				// task's result never carries the error.
				return WebService.addFavorite(favorites[0].getDeviceId(), favorites[0].getActivityId());
			} catch (Exception e) {
				Log.e("AddFavoriteTask", e.toString());
				return false;
			}
		}
	}
}
