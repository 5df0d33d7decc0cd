/*
 * Holds one comment as plain fields, with a no-argument constructor and setters so it can be
 * filled bean-style. App hands lists of these from ModelComments to replaceComments. The comment's
 * own id and its created value are text.
 */
package dk.taltaren.fdf.backend;

public class DatabaseComment {

	private String id;
	/**
	 * Ties the comment to an activity by DatabaseActivity's numeric id.
	 */
	private int activityId;
	private String message;
	private String name;
	private String email;
	private String created;

	public DatabaseComment() {
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public int getActivityId() {
		return activityId;
	}

	public void setActivityId(int activityId) {
		this.activityId = activityId;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getCreated() {
		return created;
	}

	public void setCreated(String created) {
		this.created = created;
	}
}
