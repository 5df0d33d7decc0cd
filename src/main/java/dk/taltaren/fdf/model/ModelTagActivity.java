package dk.taltaren.fdf.model;

import dk.taltaren.fdf.backend.DatabaseActivity;

/**
 * The link between an activity and one of its categories (tags).
 */
public class ModelTagActivity {

	private DatabaseActivity activity;
	private int tagID;

	public ModelTagActivity(DatabaseActivity activity, int tagID) {
		this.activity = activity;
		this.tagID = tagID;
	}

	public DatabaseActivity getActivity() {
		return activity;
	}

	public int getTagID() {
		return tagID;
	}
}
