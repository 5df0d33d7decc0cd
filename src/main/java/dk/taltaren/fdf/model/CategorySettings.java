package dk.taltaren.fdf.model;

/**
 * The filter of a category list. The defaults are "Alle aldre" and "Alle deltagere": with the
 * range rules of DatabaseHandler they keep every activity. A null search means no name filter.
 */
public class CategorySettings {

	public int startAge = 100;
	public int endAge = 1;
	public int participantsMin = 201;
	public int participantsMax = 1;
	public String search;
}
