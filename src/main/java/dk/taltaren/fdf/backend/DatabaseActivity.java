/*
 * Holds one activity row. The JSON mapper in App fills it through the no-argument constructor and
 * the setters. Instances compare by id alone, so list lookups match a server activity with its
 * stored copy. The getIsX and setIsX pairs expose the flags as properties named isIndoors,
 * isOutdoors, isOneAgainstAll, isTons and isLocation.
 */
package dk.taltaren.fdf.backend;

/**
 * One activity as stored in the activities table. Two activities are equal when their ids are.
 */
public class DatabaseActivity {

	private int id;
	private String name;
	private String teaser;
	private String description;
	private String preparation;
	private String note;
	/**
	 * Age, duration and participant ranges are each kept as a separate minimum and maximum int.
	 */
	private int ageMin;
	private int ageMax;
	private int durationMin;
	private int durationMax;
	private int participantsMin;
	private int participantsMax;
	/**
	 * A number rather than a list of comments; favorites is a number in the same way.
	 */
	private int comments;
	private int favorites;
	private String commentLink;
	private String activityLink;
	private boolean isIndoors;
	private boolean isOutdoors;
	private boolean isOneAgainstAll;
	private boolean isTons;
	private boolean isLocation;

	/**
	 * The mapper creates the object through this constructor and then calls the setters, so every
	 * field starts at 0, null or false.
	 */
	public DatabaseActivity() {
	}

	/**
	 * Sets every field except the five flags, which stay false.
	 */
	public DatabaseActivity(int id, String name, String teaser, String description, String preparation, String note, int ageMin, int ageMax, int durationMin, int durationMax, int participantsMin, int participantsMax, int comments, int favorites, String commentLink, String activityLink) {
		this.id = id;
		this.name = name;
		this.teaser = teaser;
		this.description = description;
		this.preparation = preparation;
		this.note = note;
		this.ageMin = ageMin;
		this.ageMax = ageMax;
		this.durationMin = durationMin;
		this.durationMax = durationMax;
		this.participantsMin = participantsMin;
		this.participantsMax = participantsMax;
		this.comments = comments;
		this.favorites = favorites;
		this.commentLink = commentLink;
		this.activityLink = activityLink;
	}

	@Override
	public boolean equals(Object o) {
		// Only the id counts. The contains checks in App.updateActivities depend on this: an
		// activity whose name or texts changed on the server is still treated as the stored one.
		return o instanceof DatabaseActivity && ((DatabaseActivity) o).id == id;
	}

	@Override
	public int hashCode() {
		// The hash is the id itself, consistent with equals; activity 42 hashes to 42.
		return id;
	}

	public int getId() {
		return id;
	}

	/**
	 * Changing the id of an object already held in a hash-based set or map leaves it filed under
	 * its old hash.
	 */
	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getTeaser() {
		return teaser;
	}

	public void setTeaser(String teaser) {
		this.teaser = teaser;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getPreparation() {
		return preparation;
	}

	public void setPreparation(String preparation) {
		this.preparation = preparation;
	}

	public String getNote() {
		return note;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public int getAgeMin() {
		return ageMin;
	}

	public void setAgeMin(int ageMin) {
		this.ageMin = ageMin;
	}

	public int getAgeMax() {
		return ageMax;
	}

	public void setAgeMax(int ageMax) {
		this.ageMax = ageMax;
	}

	public int getDurationMin() {
		return durationMin;
	}

	public void setDurationMin(int durationMin) {
		this.durationMin = durationMin;
	}

	public int getDurationMax() {
		return durationMax;
	}

	public void setDurationMax(int durationMax) {
		this.durationMax = durationMax;
	}

	public int getParticipantsMin() {
		return participantsMin;
	}

	public void setParticipantsMin(int participantsMin) {
		this.participantsMin = participantsMin;
	}

	public int getParticipantsMax() {
		return participantsMax;
	}

	public void setParticipantsMax(int participantsMax) {
		this.participantsMax = participantsMax;
	}

	public int getComments() {
		return comments;
	}

	public void setComments(int comments) {
		this.comments = comments;
	}

	public int getFavorites() {
		return favorites;
	}

	public void setFavorites(int favorites) {
		this.favorites = favorites;
	}

	public String getCommentLink() {
		return commentLink;
	}

	public void setCommentLink(String commentLink) {
		this.commentLink = commentLink;
	}

	public String getActivityLink() {
		return activityLink;
	}

	public void setActivityLink(String activityLink) {
		this.activityLink = activityLink;
	}

	public boolean getIsIndoors() {
		return isIndoors;
	}

	/**
	 * The mapper calls this for the isIndoors key, and the other flag setters map their keys the
	 * same way.
	 */
	public void setIsIndoors(boolean isIndoors) {
		this.isIndoors = isIndoors;
	}

	public boolean getIsOutdoors() {
		return isOutdoors;
	}

	public void setIsOutdoors(boolean isOutdoors) {
		this.isOutdoors = isOutdoors;
	}

	public boolean getIsOneAgainstAll() {
		return isOneAgainstAll;
	}

	public void setIsOneAgainstAll(boolean isOneAgainstAll) {
		this.isOneAgainstAll = isOneAgainstAll;
	}

	public boolean getIsTons() {
		return isTons;
	}

	public void setIsTons(boolean isTons) {
		this.isTons = isTons;
	}

	public boolean getIsLocation() {
		return isLocation;
	}

	public void setIsLocation(boolean isLocation) {
		this.isLocation = isLocation;
	}
}
