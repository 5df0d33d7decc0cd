/*
 * Holds one favorite: which device marked which activity, and the record's own id and created
 * text. The no-argument constructor and setters allow bean-style filling. AddFavoriteTask in App
 * sends only deviceId and activityId to the server.
 */
package dk.taltaren.fdf.backend;

public class DatabaseFavorite {

	private String id;
	private int activityId;
	private String deviceId;
	private String created;

	public DatabaseFavorite() {
	}

	public DatabaseFavorite(String id, int activityId, String deviceId, String created) {
		this.id = id;
		this.activityId = activityId;
		this.deviceId = deviceId;
		this.created = created;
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

	public String getDeviceId() {
		return deviceId;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public String getCreated() {
		return created;
	}

	public void setCreated(String created) {
		this.created = created;
	}
}
