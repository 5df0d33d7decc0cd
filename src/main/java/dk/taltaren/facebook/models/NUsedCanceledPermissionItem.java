package dk.taltaren.facebook.models;

import java.io.Serializable;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * One set of permissions the user canceled on the permission screen. Two items are equal when
 * they hold the same permissions, in any order.
 */
public class NUsedCanceledPermissionItem implements Serializable {

	private Set<String> permissions;

	public NUsedCanceledPermissionItem(String... permissions) {
		this.permissions = new HashSet<String>(Arrays.asList(permissions));
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof NUsedCanceledPermissionItem && permissions.equals(((NUsedCanceledPermissionItem) o).permissions);
	}

	@Override
	public int hashCode() {
		return permissions.hashCode();
	}
}
