package dk.taltaren.fdf.ui;

import dk.taltaren.fdf.ui.base.BaseExpandableListActivity;

public class ActivityCategories extends BaseExpandableListActivity
{
	public enum TypeState { ALL, INDOORS, OUTDOORS, ONEAGAINSTALL, TONS, LOCATION }

}
