/*
 * Keeps the app's activity catalogue, comments, favorites, tags and tag-to-activity links in one
 * local SQLite database and turns its rows into model objects. Most methods open the database, run
 * one read or write, and close it before returning, so no connection stays open between calls; the
 * batch-delete methods are the exception and leave the handle with the caller. Reads map cursor
 * columns by position, so the column order in onCreate must match every getter's indexes. Bulk
 * writes wrap their loop in one transaction, and adding a comment or favorite also recounts rows
 * and stores that count on the activity.
 */
package dk.taltaren.fdf.backend;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import dk.taltaren.fdf.model.CategorySettings;
import dk.taltaren.fdf.model.ModelTag;
import dk.taltaren.fdf.model.ModelTagActivity;
import dk.taltaren.fdf.ui.ActivityCategories;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * SQLiteOpenHelper calls onCreate on first open and onUpgrade when the stored version is lower
 * than DATABASE_VERSION, so raising the version number on an installed app triggers a full drop
 * and rebuild of every table.
 */
public class DatabaseHandler extends SQLiteOpenHelper {

	// All Static variables
	// Database Version
	private static final int DATABASE_VERSION    = 3;

	// Database Name
	private static final String DATABASE_NAME    = "activities";

	// Activities table name
	private static final String TABLE_ACTIVITIES = "activities";

	// Activities Table Columns names
	private static final String ACTIVITY_KEY_ID            = "id";
	/**
	 * The order of these activity columns in the CREATE statement fixes their cursor positions, 0
	 * for id through 20 for the last flag, and every activity reader in this class depends on that
	 * order.
	 */
	private static final String ACTIVITY_KEY_NAME          = "name";
	private static final String ACTIVITY_KEY_TEASER        = "teaser";
	private static final String ACTIVITY_KEY_DESCRIPTION   = "description";
	private static final String ACTIVITY_KEY_PREPARATION   = "preparation";
	private static final String ACTIVITY_KEY_NOTE          = "note";
	private static final String ACTIVITY_KEY_AGE_MIN       = "age_min";
	private static final String ACTIVITY_KEY_AGE_MAX       = "age_max";
	private static final String ACTIVITY_KEY_DURATION_MIN  = "duration_min";
	private static final String ACTIVITY_KEY_DURATION_MAX  = "duration_max";
	private static final String ACTIVITY_KEY_PARTICIPANTS_MIN  = "participants_min";
	private static final String ACTIVITY_KEY_PARTICIPANTS_MAX  = "participants_max";
	private static final String ACTIVITY_KEY_COMMENTS   = "comments";
	private static final String ACTIVITY_KEY_FAVORITES  = "favorites";
	private static final String ACTIVITY_KEY_COMMENT_LINK  = "comment_link";
	private static final String ACTIVITY_KEY_ACTIVITY_LINK = "activity_link";
	private static final String ACTIVITY_KEY_INDOORS       = "indoors";
	private static final String ACTIVITY_KEY_OUTDOORS      = "outdoors";
    /**
     * These three flag columns, like indoors and outdoors, hold 1 for true and 0 for false;
     * readers treat any value other than 1 as false.
     */
    private static final String ACTIVITY_KEY_ONEAGAINSTALL = "one";
    private static final String ACTIVITY_KEY_TONS      = "tons";
    private static final String ACTIVITY_KEY_LOCATION      = "loc";

	// Comments table name
	private static final String TABLE_COMMENTS             = "comments";
	// Comments Table Columns names
	private static final String COMMENT_KEY_ID          = "id";
	/**
	 * Comment rows point to activities only through this integer value; no foreign key is
	 * declared, so a comment can outlive its activity.
	 */
	private static final String COMMENT_KEY_ACTIVITY_ID = "activity_id";
	private static final String COMMENT_KEY_MESSAGE     = "message";
	private static final String COMMENT_KEY_NAME        = "name";
	private static final String COMMENT_KEY_EMAIL       = "email";
	private static final String COMMENT_KEY_CREATED     = "created";

    // Tags table name
    private static final String TABLE_TAGS             = "tags";
    // Tags Table Columns names
    private static final String TAG_NAME          = "tagname";
    /**
     * The tags table is created with the name column before the id column, so getCategories reads
     * the name at position 0 and the id at position 1.
     */
    private static final String TAG_ID = "tagid";

    // Tags-activities table name
    private static final String TABLE_TAGS_ACTIVITIES             = "tagsactivities";
    // Columns names
    private static final String TAGS_ACTIVITIES_TAG_ID          = "tagid";
    /**
     * The link table is created with activityid first and tagid second, so in the joined SELECT *
     * of getActivitiesByTagId these two columns take positions 0 and 1 and the activity columns
     * start at 2.
     */
    private static final String TAGS_ACTIVITIES_ACTIVITY_ID = "activityid";


	// Favorites table name
	private static final String TABLE_FAVORITES             = "favorites";

	// Favorites Table Columns names
	private static final String FAVORITE_KEY_ID          = "id";
	/**
	 * Favorite columns are read back by position in getFavorites: id 0, activity id 1, device id
	 * 2, created 3.
	 */
	private static final String FAVORITE_KEY_ACTIVITY_ID = "activity_id";
	private static final String FAVORITE_KEY_DEVICE_ID   = "device_id";
	private static final String FAVORITE_KEY_CREATED     = "created";

	/**
	 * Creating the helper does not open the file; the database is created or upgraded on the first
	 * getReadableDatabase or getWritableDatabase call.
	 */
	public DatabaseHandler(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	// Creating Tables
	@Override
	public void onCreate(SQLiteDatabase db) {
		// The id column is INTEGER PRIMARY KEY, so replace in replaceActivities overwrites an
		// existing row with the same id rather than adding a second one.
		String CREATE_TABLE_ACTIVITIES   = "CREATE TABLE " + TABLE_ACTIVITIES + "("
				+ ACTIVITY_KEY_ID + " INTEGER PRIMARY KEY," 
				+ ACTIVITY_KEY_NAME + " TEXT,"
				+ ACTIVITY_KEY_TEASER + " TEXT,"
				+ ACTIVITY_KEY_DESCRIPTION + " TEXT,"
				+ ACTIVITY_KEY_PREPARATION + " TEXT,"
				+ ACTIVITY_KEY_NOTE + " TEXT,"
				+ ACTIVITY_KEY_AGE_MIN + " INTEGER,"
				+ ACTIVITY_KEY_AGE_MAX + " INTEGER,"
				+ ACTIVITY_KEY_DURATION_MIN + " INTEGER,"
				+ ACTIVITY_KEY_DURATION_MAX + " INTEGER,"
				+ ACTIVITY_KEY_PARTICIPANTS_MIN + " INTEGER,"
				+ ACTIVITY_KEY_PARTICIPANTS_MAX + " INTEGER,"
				+ ACTIVITY_KEY_COMMENTS + " INTEGER,"
				+ ACTIVITY_KEY_FAVORITES + " INTEGER,"
				+ ACTIVITY_KEY_COMMENT_LINK + " TEXT,"
				+ ACTIVITY_KEY_ACTIVITY_LINK + " TEXT,"
				+ ACTIVITY_KEY_INDOORS + " INTEGER,"
				+ ACTIVITY_KEY_OUTDOORS + " INTEGER,"
	             + ACTIVITY_KEY_ONEAGAINSTALL + " INTEGER,"+ ACTIVITY_KEY_TONS + " INTEGER,"
                 + ACTIVITY_KEY_LOCATION + " INTEGER)";

		// Comment and favorite ids are TEXT keys supplied by the caller in the replace methods;
		// the add methods insert without an id.
		String CREATE_TABLE_COMMENTS     = "CREATE TABLE " + TABLE_COMMENTS + "("
				+ COMMENT_KEY_ID + " TEXT PRIMARY KEY,"
				+ COMMENT_KEY_ACTIVITY_ID + " INTEGER,"
				+ COMMENT_KEY_MESSAGE + " TEXT,"
				+ COMMENT_KEY_NAME + " TEXT,"
				+ COMMENT_KEY_EMAIL + " TEXT,"
				+ COMMENT_KEY_CREATED + " TEXT)";

        String CREATE_TABLE_FAVORITES     = "CREATE TABLE " + TABLE_FAVORITES + "("
                + FAVORITE_KEY_ID + " TEXT PRIMARY KEY,"
                + FAVORITE_KEY_ACTIVITY_ID + " INTEGER,"
                + FAVORITE_KEY_DEVICE_ID + " TEXT,"
                + FAVORITE_KEY_CREATED + " TEXT)";

        // Tabel der skal indeholde alle tags
        String CREATE_TABLE_TAGS             = "CREATE TABLE " + TABLE_TAGS + "("
                + TAG_NAME + " TEXT,"
                + TAG_ID + " INTEGER )";

        // Tabel der skal indeholde forbindelsen mellem activities og tags
        String CREATE_TABLE_TAGS_ACTIVITIES             = "CREATE TABLE " + TABLE_TAGS_ACTIVITIES + "("
                + TAGS_ACTIVITIES_ACTIVITY_ID + " INTEGER,"
                + TAGS_ACTIVITIES_TAG_ID + " INTEGER )";

		// Creation order does not matter here because no table references another through a
		// constraint.
		db.execSQL(CREATE_TABLE_ACTIVITIES);
		db.execSQL(CREATE_TABLE_COMMENTS);
		db.execSQL(CREATE_TABLE_FAVORITES);
        db.execSQL(CREATE_TABLE_TAGS);
        db.execSQL(CREATE_TABLE_TAGS_ACTIVITIES);
	}

	// Upgrading database
	//nar der skal laves et nyt update drop alle tables og kalder oncreate igen
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Drop older table if existed
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_ACTIVITIES);
		// onUpgrade drops every table, so all local activities, comments, favorites and tag links
		// are lost and recreated empty, whatever the old and new versions are.
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_COMMENTS);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_FAVORITES);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_TAGS);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_TAGS_ACTIVITIES);

		// Create tables again
		onCreate(db);
	}

	/**
	 * Hent activity ud fra ID
	 * return DatabaseActivity-objekt 
	 * 
	 */
	public DatabaseActivity getActivity(int id) {
		// Opens its own connection and closes it after reading, like the other readers.
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.query(TABLE_ACTIVITIES, new String[] { ACTIVITY_KEY_ID,ACTIVITY_KEY_NAME, ACTIVITY_KEY_TEASER, ACTIVITY_KEY_DESCRIPTION, ACTIVITY_KEY_PREPARATION, ACTIVITY_KEY_NOTE, ACTIVITY_KEY_AGE_MIN, ACTIVITY_KEY_AGE_MAX, ACTIVITY_KEY_DURATION_MIN, ACTIVITY_KEY_DURATION_MAX, ACTIVITY_KEY_PARTICIPANTS_MIN, ACTIVITY_KEY_PARTICIPANTS_MAX, ACTIVITY_KEY_COMMENTS, ACTIVITY_KEY_FAVORITES, ACTIVITY_KEY_COMMENT_LINK, ACTIVITY_KEY_ACTIVITY_LINK, ACTIVITY_KEY_INDOORS, ACTIVITY_KEY_OUTDOORS, ACTIVITY_KEY_ONEAGAINSTALL,ACTIVITY_KEY_TONS,ACTIVITY_KEY_LOCATION }, ACTIVITY_KEY_ID + "=?",
				new String[] { String.valueOf(id) }, null, null, null, null);
		if (cursor != null)
			cursor.moveToFirst();

		// The caller must pass an id that exists: with no matching row the cursor is not on a row
		// and these getters fail. The first 16 columns go to the constructor in CREATE order; the
		// five flags follow through setters.
		DatabaseActivity activity = new DatabaseActivity(cursor.getInt(0), cursor.getString(1), cursor.getString(2), cursor.getString(3), cursor.getString(4), cursor.getString(5), cursor.getInt(6), cursor.getInt(7), cursor.getInt(8), cursor.getInt(9), cursor.getInt(10), cursor.getInt(11), cursor.getInt(12), cursor.getInt(13), cursor.getString(14), cursor.getString(15));
		// A flag is true only when the stored integer is exactly 1.
		activity.setIsIndoors(cursor.getInt (16) == 1);
		activity.setIsOutdoors(cursor.getInt(17) == 1);
		activity.setIsOneAgainstAll(cursor.getInt(18) == 1);
		activity.setIsTons(cursor.getInt(19) == 1);
		activity.setIsLocation(cursor.getInt(20)==1);
		cursor.close();
		db.close();

		return activity;
	}

	//inserts the content for the tags table
	public void replaceTags(HashMap<String,String> tagsHashMap) {
		// Map keys are tag names and values are numeric ids as strings; for example the entry
		// "Sport" to "7" becomes a row with tagname Sport and tagid 7.
		SQLiteDatabase db = this.getWritableDatabase();
		db.beginTransaction();

		// The raw Iterator is cast back to a String entry on each step; the map's declared types
		// guarantee that cast holds.
		Iterator<?> iter = tagsHashMap.entrySet().iterator();
		while (iter.hasNext()) {
			Map.Entry<String,String> mEntry = (Map.Entry<String,String>) iter.next();

			ContentValues values = new ContentValues();
			// Integer.parseInt throws on a value that is not a whole number, which ends the loop
			// before the transaction is marked successful.
			values.put(TAG_ID, Integer.parseInt(mEntry.getValue())); // Tag ID
			values.put(TAG_NAME, mEntry.getKey()); // Name


			// Inserting Row
			db.insert(TABLE_TAGS, null, values);
		}
		// setTransactionSuccessful must come before endTransaction, or endTransaction rolls back
		// every insert in the loop.
		db.setTransactionSuccessful();
		db.endTransaction();
		db.close(); // Closing database connection
	}

	/**
	 * her gentages samme loop syntaks maaske der kan laves en funktion hertil
	 * Hent alle activitys 
	 * return liste med DatabaseActivity-objekter 
	 * 
	 */
	public List<DatabaseActivity> getActivities() {
		// Returns an empty list when the table has no rows, since moveToFirst then fails and the
		// loop never runs.
		List<DatabaseActivity> activityList = new ArrayList<DatabaseActivity>();
		String selectQuery               = "SELECT * FROM " + TABLE_ACTIVITIES;

		SQLiteDatabase db    = this.getReadableDatabase();
		//her returneres table gjort om til cursor
		Cursor cursor        = db.rawQuery(selectQuery, null);

		// The do-while reads the row moveToFirst placed the cursor on before advancing, so the
		// first row is not skipped.
		if (cursor.moveToFirst()) {
			do {
				DatabaseActivity activity  = new DatabaseActivity();
				activity.setId(cursor.getInt(0));
				activity.setName(cursor.getString(1));
				activity.setTeaser(cursor.getString(2));
				activity.setDescription(cursor.getString(3));
				activity.setPreparation(cursor.getString(4));
				activity.setNote(cursor.getString(5));
				activity.setAgeMin(cursor.getInt(6));
				activity.setAgeMax(cursor.getInt(7));
				activity.setDurationMin(cursor.getInt(8));
				activity.setDurationMax(cursor.getInt(9));
				activity.setParticipantsMin(cursor.getInt(10));
				activity.setParticipantsMax(cursor.getInt(11));
				activity.setComments(cursor.getInt(12));
				activity.setFavorites(cursor.getInt(13));
				activity.setCommentLink(cursor.getString(14));
				activity.setActivityLink(cursor.getString(15));
				activity.setIsIndoors(cursor.getInt (16)==1);
				activity.setIsOutdoors(cursor.getInt(17)==1);
				activity.setIsOneAgainstAll(cursor.getInt (18)==1);
				activity.setIsTons(cursor.getInt(19)==1);
				// Positions 0 to 20 match the column order of the activities table exactly because
				// the query selects every column of that table alone.
				activity.setIsLocation(cursor.getInt(20) == 1);

				// Adding activity to list
				activityList.add(activity);
			} while (cursor.moveToNext());
		}
		cursor.close();
		db.close();
		// return activity list
		return activityList;
	}

    // Metode der indsaetter alle activities aktivitets id/tag id kombination ind i databasen
    public void insertTagActivities(ArrayList<ModelTagActivity> aktivitetArray) {
        // Like replaceTags, this only appends: the link table has no key, so sending the same
        // activity and tag pair twice stores it twice.
        SQLiteDatabase db = this.getWritableDatabase();
        db.beginTransaction();

        // iterere igennem alle aktivitets/tag id kombinationer der er sendt med

        for (ModelTagActivity aktivitet : aktivitetArray ) {
            ContentValues values = new ContentValues();
            // The activity id comes from the activity object carried inside each link entry, the
            // tag id straight from the entry.
            values.put(TAGS_ACTIVITIES_ACTIVITY_ID, aktivitet.getActivity().getId());
            values.put(TAGS_ACTIVITIES_TAG_ID, aktivitet.getTagID());
            // Inserting Row
            db.insert(TABLE_TAGS_ACTIVITIES, null, values);
        }

        // All link rows are committed together; marking success before endTransaction is what
        // keeps them.
        db.setTransactionSuccessful();
        db.endTransaction();
        db.close();
    }

    // Metode der henter alle categories/tags fra databasen
    public ArrayList<ModelTag> getCategories() {
        // Returns every stored tag, including repeated rows, in the order the cursor yields them.
        ArrayList<ModelTag> tagArray = new ArrayList<ModelTag>();
        SQLiteDatabase db = this.getReadableDatabase();

        String selectQuery               = "SELECT * FROM " + TABLE_TAGS;
        Cursor cursor        = db.rawQuery(selectQuery, null);

        if (cursor.moveToFirst()) {
            do {
                ModelTag aktivitet = new ModelTag();
                // Position 0 is the tag name and 1 the tag id, following the CREATE order of the
                // tags table.
                aktivitet.setName(cursor.getString(0));
                aktivitet.setId(cursor.getInt(1));
                tagArray.add(aktivitet);
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        return tagArray;
    }

    //  Metode der returnerer activities ud fra en bestemt kategori
    public ArrayList<DatabaseActivity> getActivitiesByTagId(int tag_id, CategorySettings categorySettings) {
        // Returns activities linked to one tag whose age and participant ranges cover the chosen
        // ones, optionally also filtered by name.
        ArrayList<DatabaseActivity> activityList = new ArrayList<DatabaseActivity>();
        SQLiteDatabase db = this.getReadableDatabase();

        // A bound stored as 0 counts as no bound. The activity's range must contain the chosen
        // range: with chosen ages 6 to 10, an activity with age_min 8 fails because 8 is not <= 6,
        // while one with age_min 0 and age_max 12 passes.
        String selectQuery = "SELECT * FROM " + TABLE_TAGS_ACTIVITIES +" tags_activities INNER JOIN " + TABLE_ACTIVITIES + " activities ON tags_activities." + TAGS_ACTIVITIES_ACTIVITY_ID +
                " = activities." + ACTIVITY_KEY_ID +
                " WHERE tags_activities." + TAGS_ACTIVITIES_TAG_ID +
                " = ? AND (activities.age_min<=? OR activities.age_min=0) AND (activities.age_max>=? OR activities.age_max=0) AND (activities.participants_min<=? OR activities.participants_min=0) AND (activities.participants_max>=? OR activities.participants_max=0) ";
        // Arguments are bound in placeholder order: tag id, start age, end age, minimum
        // participants, maximum participants.
        String[] selectionArgs = new String[]{tag_id+"",categorySettings.startAge+"",categorySettings.endAge+"",categorySettings.participantsMin+"",categorySettings.participantsMax+""};

        //////////// BY SEARCH
        if(categorySettings.search != null) {
            selectQuery += " AND activities.name LIKE ?";
            // The argument array is rebuilt with a sixth entry because SQLite needs exactly one
            // argument per placeholder; the percent signs turn the search into a substring match,
            // so "bold" matches "Fodbold".
            selectionArgs = new String[]{tag_id+"",categorySettings.startAge+"",categorySettings.endAge+"",categorySettings.participantsMin+"",categorySettings.participantsMax+"","%"+categorySettings.search+"%"};
        }

        // Values go in as bound arguments, so quotes in the search text cannot change the SQL.
        Cursor cursor        = db.rawQuery(selectQuery, selectionArgs);

        if (cursor.moveToFirst()) {
            do {
                DatabaseActivity activity  = new DatabaseActivity();
                // Indexes here are shifted by two from the other readers because the two link
                // columns come first in the joined result.
                activity.setId(cursor.getInt(2));
                activity.setName(cursor.getString(3));
                activity.setTeaser(cursor.getString(4));
                activity.setDescription(cursor.getString(5));
                activity.setPreparation(cursor.getString(6));
                activity.setNote(cursor.getString(7));
                activity.setAgeMin(cursor.getInt(8));
                activity.setAgeMax(cursor.getInt(9));
                activity.setDurationMin(cursor.getInt(10));
                activity.setDurationMax(cursor.getInt(11));
                activity.setParticipantsMin(cursor.getInt(12));
                activity.setParticipantsMax(cursor.getInt(13));
                activity.setComments(cursor.getInt(14));
                activity.setFavorites(cursor.getInt(15));
                activity.setCommentLink(cursor.getString(16));
                activity.setActivityLink(cursor.getString(17));
                activity.setIsIndoors(cursor.getInt(18) == 1);
                activity.setIsOutdoors(cursor.getInt(19) == 1);
                activity.setIsOneAgainstAll(cursor.getInt(20) == 1 );
                activity.setIsTons(cursor.getInt(21)==1);
                activity.setIsLocation(cursor.getInt(22)==1);
                // Adding activity to list
                activityList.add(activity);
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        return activityList;
    }

    /**
     * Only this method is synchronized, so it serializes calls to itself on one helper instance
     * but not calls to the other methods.
     */
    public synchronized List<DatabaseActivity> getActivitiesFromQuery(int startAge, int endAge, int participantsMin, int participantsMax, ActivityCategories.TypeState type, String search) {
        List<DatabaseActivity> activityList = new ArrayList<DatabaseActivity>();
        SQLiteDatabase db    = this.getReadableDatabase();
        Cursor cursor;

        // A type with no matching case leaves where empty, so no indoor, outdoor or other flag
        // filter is applied.
        String where = "";
        switch(type) {
            // For OUTDOORS this yields " AND outdoors=1"; the column names come from constants and
            // the value is fixed, so nothing caller-supplied enters the SQL text.
            case OUTDOORS: where = String.format(" AND %s=%d", ACTIVITY_KEY_OUTDOORS, 1); break;
            case INDOORS: where = String.format(" AND %s=%d", ACTIVITY_KEY_INDOORS, 1); break;
            case ONEAGAINSTALL: where = String.format(" AND %s=%d", ACTIVITY_KEY_ONEAGAINSTALL, 1); break;
            case TONS: where = String.format(" AND %s=%d", ACTIVITY_KEY_TONS, 1); break;
            case LOCATION: where = String.format(" AND %s=%d", ACTIVITY_KEY_LOCATION, 1); break;
        }

        // search must not be null, since its length is read; an empty string selects the query
        // without a name filter.
        if(search.length() == 0){
            // Same range rule as getActivitiesByTagId: a stored 0 means unbounded, otherwise the
            // activity's range must contain the chosen one.
            String selectQuery               = "SELECT * FROM " + TABLE_ACTIVITIES + " WHERE (age_min<=? OR age_min=0) AND (age_max>=? OR age_max=0) AND (participants_min<=? OR participants_min=0) AND (participants_max>=? OR participants_max=0) "+where;
            cursor        = db.rawQuery(selectQuery, new String[]{startAge+"",endAge+"",participantsMin+"",participantsMax+""});
        }else{
            // The flag filter is inserted before the name filter so the LIKE placeholder stays
            // last and lines up with the fifth argument.
            String selectQuery               = "SELECT * FROM " + TABLE_ACTIVITIES + " WHERE (age_min<=? OR age_min=0) AND (age_max>=? OR age_max=0) AND (participants_min<=? OR participants_min=0) AND (participants_max>=? OR participants_max=0) "+where+" AND name LIKE ?";
            cursor        = db.rawQuery(selectQuery, new String[]{startAge+"",endAge+"",participantsMin+"",participantsMax+"","%"+search+"%"});
        }

        // Columns are read from position 0 because this query selects from the activities table
        // alone.
        if (cursor.moveToFirst()) {
            do {
                DatabaseActivity activity  = new DatabaseActivity();
                activity.setId(cursor.getInt(0));
                activity.setName(cursor.getString(1));
                activity.setTeaser(cursor.getString(2));
                activity.setDescription(cursor.getString(3));
                activity.setPreparation(cursor.getString(4));
                activity.setNote(cursor.getString(5));
                activity.setAgeMin(cursor.getInt(6));
                activity.setAgeMax(cursor.getInt(7));
                activity.setDurationMin(cursor.getInt(8));
                activity.setDurationMax(cursor.getInt(9));
                activity.setParticipantsMin(cursor.getInt(10));
                activity.setParticipantsMax(cursor.getInt(11));
                activity.setComments(cursor.getInt(12));
                activity.setFavorites(cursor.getInt(13));
                activity.setCommentLink(cursor.getString(14));
                activity.setActivityLink(cursor.getString(15));
                activity.setIsIndoors(cursor.getInt(16) == 1);
                activity.setIsOutdoors(cursor.getInt(17) == 1);
                activity.setIsOneAgainstAll(cursor.getInt(18) == 1);
                activity.setIsTons(cursor.getInt(19) == 1);
                activity.setIsLocation(cursor.getInt(20) == 1);
                // Adding activity to list
                activityList.add(activity);
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        // return activity list
        return activityList;
    }

	public int getNumActivities() {
		// count(*) always returns one row, so count is 0 only when the table is empty.
		String selectQuery = "SELECT count(*) FROM " + TABLE_ACTIVITIES;

		SQLiteDatabase db    = this.getReadableDatabase();
		Cursor cursor        = db.rawQuery(selectQuery, null);
		int count            = 0;
		// The moveToFirst guard keeps count at 0 if no row comes back.
		if (cursor.moveToFirst())
			count = cursor.getInt(0);
		cursor.close();
		db.close();
		return count;
	}

	public List<DatabaseActivity> getPopularActivities() {
		List<DatabaseActivity> activityList = new ArrayList<DatabaseActivity>();
		// Orders by the stored favorites count, highest first, and keeps at most 30 rows;
		// activities with equal counts come back in no guaranteed order.
		String selectQuery               = "SELECT * FROM " + TABLE_ACTIVITIES + " ORDER BY " + ACTIVITY_KEY_FAVORITES + " DESC LIMIT 30";

		SQLiteDatabase db    = this.getReadableDatabase();
		Cursor cursor        = db.rawQuery(selectQuery, null);

		if (cursor.moveToFirst()) {
			do {
				DatabaseActivity activity  = new DatabaseActivity();
				activity.setId(cursor.getInt(0));
				activity.setName(cursor.getString(1));
				activity.setTeaser(cursor.getString(2));
				activity.setDescription(cursor.getString(3));
				activity.setPreparation(cursor.getString(4));
				activity.setNote(cursor.getString(5));
				activity.setAgeMin(cursor.getInt(6));
				activity.setAgeMax(cursor.getInt(7));
				activity.setDurationMin(cursor.getInt(8));
				activity.setDurationMax(cursor.getInt(9));
				activity.setParticipantsMin(cursor.getInt(10));
				activity.setParticipantsMax(cursor.getInt(11));
				activity.setComments(cursor.getInt(12));
				activity.setFavorites(cursor.getInt(13));
				activity.setCommentLink(cursor.getString(14));
				activity.setActivityLink(cursor.getString(15));
				activity.setIsIndoors(cursor.getInt (16)==1);
				activity.setIsOutdoors(cursor.getInt (17)==1);
				activity.setIsOneAgainstAll(cursor.getInt (18)==1);
				activity.setIsTons(cursor.getInt(19)==1);
				activity.setIsLocation(cursor.getInt(20) == 1);
				// Adding activity to list
				activityList.add(activity);
			} while (cursor.moveToNext());
		}
		cursor.close();
		db.close();
		// return activity list
		return activityList;
	}

	// Inserts or replaces activities
	public void replaceActivities(List<DatabaseActivity> activities) {
		// Inserts or overwrites each activity by its id inside one transaction, so either all rows
		// are written or none.
		SQLiteDatabase db = this.getWritableDatabase();
		db.beginTransaction();

		for (DatabaseActivity activity : activities) {
			// Loop igennem
			ContentValues values = new ContentValues();
			values.put(ACTIVITY_KEY_ID, activity.getId()); //Activity ID
			values.put(ACTIVITY_KEY_NAME, activity.getName()); // Name
			values.put(ACTIVITY_KEY_TEASER, activity.getTeaser()); // Teaser
			values.put(ACTIVITY_KEY_DESCRIPTION, activity.getDescription()); // Description
			values.put(ACTIVITY_KEY_PREPARATION, activity.getPreparation()); // Preparation
			values.put(ACTIVITY_KEY_NOTE, activity.getNote()); // Note
			values.put(ACTIVITY_KEY_AGE_MIN, activity.getAgeMin());
			values.put(ACTIVITY_KEY_AGE_MAX, activity.getAgeMax());
			values.put(ACTIVITY_KEY_DURATION_MIN, activity.getDurationMin());
			values.put(ACTIVITY_KEY_DURATION_MAX, activity.getDurationMax());
			values.put(ACTIVITY_KEY_PARTICIPANTS_MIN, activity.getParticipantsMin());
			values.put(ACTIVITY_KEY_PARTICIPANTS_MAX, activity.getParticipantsMax());
			values.put(ACTIVITY_KEY_COMMENTS, activity.getComments());
			values.put(ACTIVITY_KEY_FAVORITES, activity.getFavorites());
			values.put(ACTIVITY_KEY_COMMENT_LINK, activity.getCommentLink());
			values.put(ACTIVITY_KEY_ACTIVITY_LINK, activity.getActivityLink());
			// Booleans are stored as 1 or 0 so the readers' == 1 checks and the =1 filters in
			// getActivitiesFromQuery find them.
			values.put(ACTIVITY_KEY_INDOORS, (activity.getIsIndoors()) ? 1 : 0);
			values.put(ACTIVITY_KEY_OUTDOORS, (activity.getIsOutdoors()) ? 1 : 0);
			values.put(ACTIVITY_KEY_ONEAGAINSTALL, (activity.getIsOneAgainstAll()) ? 1 : 0);
			values.put(ACTIVITY_KEY_TONS, (activity.getIsTons()) ? 1 : 0 );
			values.put(ACTIVITY_KEY_LOCATION, (activity.getIsLocation())?1:0);

			// Inserting Row
			db.replace(TABLE_ACTIVITIES, null, values);

		}
		db.setTransactionSuccessful();
		db.endTransaction();
		db.close(); // Closing database connection
	}

	// Batch deletion of activities within one transaction
	public SQLiteDatabase beginBatchDelete() {
		// Starts a transaction and hands the open database to the caller; batchDelete calls must
		// use this same handle, and endBatchDelete must follow to commit and close it.
		SQLiteDatabase db        = this.getWritableDatabase();
		db.beginTransaction();

		return db;
	}

	public void batchDelete(SQLiteDatabase db, int id) {
		// Deletes inside the caller's open transaction; nothing is committed until endBatchDelete
		// runs, and an id with no row deletes nothing.
		db.delete(TABLE_ACTIVITIES, ACTIVITY_KEY_ID + "=?", new String[]{String.valueOf(id)});
	}

	public void endBatchDelete(SQLiteDatabase db) {
		// Marks the batch successful so endTransaction commits every delete, then closes the
		// handle, which must not be used again.
		db.setTransactionSuccessful();
		db.endTransaction();
		db.close();
	}

	public void deleteActivity(int id) {
		SQLiteDatabase db    = this.getWritableDatabase();
		// Runs a single delete without an explicit transaction; comments and favorites for the
		// activity are left in their tables.
		db.delete(TABLE_ACTIVITIES, ACTIVITY_KEY_ID + "=?", new String[]{String.valueOf(id)});
		db.close();
	}

	/** Comments **/
	// Getting all comments
	public List<DatabaseComment> getComments() {
		// Returns every stored comment for every activity, an empty list when there are none.
		List<DatabaseComment> commentList = new ArrayList<DatabaseComment>();
		// Select All Query
		String selectQuery                = "SELECT * FROM " + TABLE_COMMENTS;

		SQLiteDatabase db    = this.getReadableDatabase();
		Cursor cursor        = db.rawQuery(selectQuery, null);

		// looping through all rows and adding to list
		if (cursor.moveToFirst()) {
			do {
				DatabaseComment comment  = new DatabaseComment();

				// Ids are read as strings because the id column is TEXT.
				comment.setId(cursor.getString(0));
				comment.setActivityId(cursor.getInt(1));
				comment.setMessage(cursor.getString(2));
				comment.setName(cursor.getString(3));
				comment.setEmail(cursor.getString(4));
				comment.setCreated(cursor.getString(5));

				// Adding comment to list
				commentList.add(comment);
			} while (cursor.moveToNext());
		}
		cursor.close();                    
		db.close();
		// return comment list
		return commentList;
	}

	public void addComment(String activityId, String name, String email, String message) {
		SQLiteDatabase db = this.getWritableDatabase();
		// No id is put, so the comment row is stored with no value in its TEXT key column.
		ContentValues values = new ContentValues();
		values.put(COMMENT_KEY_ACTIVITY_ID, activityId);
		values.put(COMMENT_KEY_EMAIL, email);
		values.put(COMMENT_KEY_NAME, name);
		values.put(COMMENT_KEY_MESSAGE, message);
		// The current time in milliseconds is stored in the TEXT created column.
		values.put(COMMENT_KEY_CREATED, System.currentTimeMillis());
		db.insert(TABLE_COMMENTS, null, values);

		// After the insert, comments for this activity are counted so the activity's comment count
		// matches its stored rows; with two earlier comments the count becomes 3.
		String selectQuery = "SELECT count(*) FROM " + TABLE_COMMENTS + " WHERE " + COMMENT_KEY_ACTIVITY_ID + "=?";

		Cursor cursor        = db.rawQuery(selectQuery, new String[]{ String.valueOf(activityId) });
		int count            = 0;
		if (cursor.moveToFirst())
			count = cursor.getInt(0);
		cursor.close();

		String whereClause = ACTIVITY_KEY_ID + "=?";
		values                 = new ContentValues();
		values.put(ACTIVITY_KEY_COMMENTS, count);
		// Writes the new count onto the matching activity only; if no activity has that id, the
		// update changes no row.
		db.update(TABLE_ACTIVITIES, values, whereClause, new String[]{ String.valueOf(activityId) });

		// The insert, count and update run on one connection without a transaction, and the
		// connection is closed only after all three.
		db.close();
	}

	public List<DatabaseComment> getComments(int activityId) {
		List<DatabaseComment> commentList = new ArrayList<DatabaseComment>();
		// Select All Query
		String selectQuery                = "SELECT * FROM " + TABLE_COMMENTS + " WHERE " + COMMENT_KEY_ACTIVITY_ID + "=?";

		SQLiteDatabase db    = this.getReadableDatabase();
		// The int id is turned into a string argument for the placeholder.
		Cursor cursor        = db.rawQuery(selectQuery, new String[]{ activityId + "" });

		// looping through all rows and adding to list
		if (cursor.moveToFirst()) {
			do {
				DatabaseComment comment  = new DatabaseComment();

				comment.setId(cursor.getString(0));
				comment.setActivityId(cursor.getInt(1));
				comment.setMessage(cursor.getString(2));
				comment.setName(cursor.getString(3));
				comment.setEmail(cursor.getString(4));
				comment.setCreated(cursor.getString(5));

				// Adding comment to list
				commentList.add(comment);
			} while (cursor.moveToNext());
		}
		cursor.close();
		db.close();

		// return comment list
		return commentList;
	}

	/**
	 * Inserts or overwrites comments by their TEXT id inside one transaction; unlike addComment,
	 * it does not recount the activities' comment column.
	 */
	public void replaceComments(List<DatabaseComment> comments) {
		SQLiteDatabase db = this.getWritableDatabase();
		db.beginTransaction();
		for (DatabaseComment comment : comments) {
			// Loop igennem
			ContentValues values = new ContentValues();
			values.put(COMMENT_KEY_ID, comment.getId());
			values.put(COMMENT_KEY_ACTIVITY_ID, comment.getActivityId());
			values.put(COMMENT_KEY_MESSAGE, comment.getMessage());
			values.put(COMMENT_KEY_NAME, comment.getName());
			values.put(COMMENT_KEY_EMAIL, comment.getEmail());
			values.put(COMMENT_KEY_CREATED, comment.getCreated());

			// Inserting Row
			db.replace(TABLE_COMMENTS, null, values);
		}

		db.setTransactionSuccessful();
		db.endTransaction();
		db.close();
	}

	// Deleting single comment
	public void deleteComment(String id) {
		SQLiteDatabase db    = this.getWritableDatabase();
		// Removes only the comment row; the comment count stored on its activity is left
		// unchanged.
		db.delete(TABLE_COMMENTS, COMMENT_KEY_ID + "=?", new String[] { String.valueOf(id) });
		db.close();
	}

	/** Favorites **/
	public List<DatabaseFavorite> getFavorites() {
		// Returns every stored favorite from any device, in cursor order.
		List<DatabaseFavorite> favoriteList = new ArrayList<DatabaseFavorite>();
		// Select All Query
		String selectQuery                  = "SELECT * FROM " + TABLE_FAVORITES;

		SQLiteDatabase db    = this.getReadableDatabase();
		Cursor cursor        = db.rawQuery(selectQuery, null);

		// looping through all rows and adding to list
		if (cursor.moveToFirst()) {
			do {
				DatabaseFavorite favorite  = new DatabaseFavorite();

				favorite.setId(cursor.getString(0));
				favorite.setActivityId(cursor.getInt(1));
				favorite.setDeviceId(cursor.getString(2));
				favorite.setCreated(cursor.getString(3));

				// Adding favorite to list
				favoriteList.add(favorite);
			} while (cursor.moveToNext());
		}
		cursor.close();
		db.close();

		// return favorite list
		return favoriteList;
	}

	public List<DatabaseActivity> getFavoriteActivities() {
		// Joins favorites to activities on the activity id and selects only activity columns, so
		// positions 0 to 20 match the activities table; an activity with two favorite rows is
		// returned twice.
		String selectQuery    = "SELECT activities.* FROM " + TABLE_FAVORITES + "," + TABLE_ACTIVITIES + " WHERE " + TABLE_FAVORITES + "." + FAVORITE_KEY_ACTIVITY_ID + "=" + TABLE_ACTIVITIES + "." + ACTIVITY_KEY_ID;
		List<DatabaseActivity> activityList = new ArrayList<DatabaseActivity>();
		SQLiteDatabase db    =  this.getReadableDatabase();
		Cursor cursor        =  db.rawQuery(selectQuery, null);

		if (cursor.moveToFirst()) {
			do {
				DatabaseActivity activity  = new DatabaseActivity();
				activity.setId(cursor.getInt(0));
				activity.setName(cursor.getString(1));
				activity.setTeaser(cursor.getString(2));
				activity.setDescription(cursor.getString(3));
				activity.setPreparation(cursor.getString(4));
				activity.setNote(cursor.getString(5));
				activity.setAgeMin(cursor.getInt(6));
				activity.setAgeMax(cursor.getInt(7));
				activity.setDurationMin(cursor.getInt(8));
				activity.setDurationMax(cursor.getInt(9));
				activity.setParticipantsMin(cursor.getInt(10));
				activity.setParticipantsMax(cursor.getInt(11));
				activity.setComments(cursor.getInt(12));
				activity.setFavorites(cursor.getInt(13));
				activity.setCommentLink(cursor.getString(14));
				activity.setActivityLink(cursor.getString(15));
				activity.setIsIndoors(cursor.getInt (16)==1);
				activity.setIsOutdoors(cursor.getInt(17)==1);
				activity.setIsOneAgainstAll(cursor.getInt (18)==1);
				activity.setIsTons(cursor.getInt (19)==1);
				activity.setIsLocation(cursor.getInt (20)==1);
				// Adding activity to list
				activityList.add(activity);
			} while (cursor.moveToNext());
		}
		cursor.close();
		db.close();

		// return activity list
		return activityList;
	}

	/**
	 * Inserts or overwrites favorites by their TEXT id in one transaction, without updating the
	 * favorites count on activities.
	 */
	public void replaceFavorites(List<DatabaseFavorite> favorites) {
		SQLiteDatabase db = this.getWritableDatabase();
		db.beginTransaction();

		for (DatabaseFavorite favorite : favorites) {
			// Loop igennem
			ContentValues values = new ContentValues();
			values.put(FAVORITE_KEY_ID, favorite.getId());
			values.put(FAVORITE_KEY_ACTIVITY_ID, favorite.getActivityId());
			values.put(FAVORITE_KEY_DEVICE_ID, favorite.getDeviceId());
			values.put(FAVORITE_KEY_CREATED, favorite.getCreated());

			// Inserting Row
			db.replace(TABLE_FAVORITES, null, values);
		}

		db.setTransactionSuccessful();
		db.endTransaction();
		db.close();
		// Closing database connection
	}

	// Checking whether an activity is a favorite
	public Boolean isFavorite(int activityId) {
		// Any favorite row for the activity counts, whatever device id it carries.
		String selectQuery = "SELECT * FROM " + TABLE_FAVORITES + " WHERE " + FAVORITE_KEY_ACTIVITY_ID + "=?";

		Boolean isfavorite = false;
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.rawQuery(selectQuery, new String[] {activityId+""});
		// getCount gives the number of matching rows, so one or more rows means the activity is a
		// favorite.
		if (cursor.getCount() > 0)
			isfavorite = true;
		cursor.close();
		db.close();

		// return favorite
		return isfavorite;
	}

	// Creating favorite
	public void addFavorite(int activityId, String deviceId) {
		// The favorite is inserted without an id, then the activity's favorites count is
		// recomputed from the table.
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put(FAVORITE_KEY_ACTIVITY_ID, activityId);
		values.put(FAVORITE_KEY_DEVICE_ID, deviceId);
		// The current time in milliseconds goes into the TEXT created column.
		values.put(FAVORITE_KEY_CREATED, System.currentTimeMillis());

		// Inserting Row
		long id = db.insert(TABLE_FAVORITES, null, values);
		if (id >= 0) {
		}

		// activityId is an int, so concatenating it puts only digits into the SQL; after adding a
		// third favorite row for the same activity this count returns 3.
		String selectQuery = "SELECT count(*) FROM " + TABLE_FAVORITES + " WHERE " + FAVORITE_KEY_ACTIVITY_ID + "=" + activityId;

		Cursor cursor        = db.rawQuery(selectQuery, null);
		int count            = 0;
		if (cursor.moveToFirst())
			count = cursor.getInt(0);
		cursor.close();

		String whereClause = ACTIVITY_KEY_ID + "=" + activityId;
		values                 = new ContentValues();
		values.put(ACTIVITY_KEY_FAVORITES, count);
		// Stores the recomputed count on the activity, which getPopularActivities then sorts by.
		db.update(TABLE_ACTIVITIES, values, whereClause, null);

		db.close();
	}

	//fjerner favorit ud fra activites ID
	public void deleteFavoriteFromActivityId(int activityId) {
		SQLiteDatabase db    = this.getWritableDatabase();
		// Removes every favorite for the activity from any device, and does not change the
		// favorites count on the activity row.
		db.delete(TABLE_FAVORITES, FAVORITE_KEY_ACTIVITY_ID + "=?", new String[]{String.valueOf(activityId)});
		db.close();
	}

	// Deleting single favorite
	public void deleteFavorite(String id) {
		SQLiteDatabase db    = this.getWritableDatabase();
		// Deletes by the favorite's own TEXT id; a missing id deletes nothing.
		db.delete(TABLE_FAVORITES, FAVORITE_KEY_ID + "=?", new String[]{String.valueOf(id)});
		db.close();
	}

}
