/*
 * Holds the category id as text while setId takes a number, so 7 is stored and returned as "7".
 */
package dk.taltaren.fdf.model;

/**
 * A category (tag) of activities.
 */
public class ModelTag {

	private String id;
	private String name;

	public String getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id + "";
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
