package dk.taltaren.facebook.models;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The permission sets the user has canceled, each kept once.
 */
public class NUserCanceledPermissionList implements Serializable {

	private ArrayList<NUsedCanceledPermissionItem> items = new ArrayList<NUsedCanceledPermissionItem>();

	/**
	 * Adds the item unless an equal set is already in the list
	 * 
	 * @param item
	 */
	public void addItemIfNeeded(NUsedCanceledPermissionItem item) {
		if (!items.contains(item))
			items.add(item);
	}

	/**
	 * True when exactly this set of permissions was canceled before
	 * 
	 * @param permissions
	 * @return
	 */
	public boolean isPermissionsCanceledAlready(String... permissions) {
		return items.contains(new NUsedCanceledPermissionItem(permissions));
	}
}
