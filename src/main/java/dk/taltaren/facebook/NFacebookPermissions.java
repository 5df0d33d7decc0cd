package dk.taltaren.facebook;

import com.facebook.Session;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Helpers for the permissions of the active Facebook session.
 */
public class NFacebookPermissions {

	/**
	 * The given permissions as a list, as the SDK's permission requests take them
	 * 
	 * @param permissions
	 * @return
	 */
	public static List<String> getPermissionList(String... permissions) {
		return new ArrayList<String>(Arrays.asList(permissions));
	}

	/**
	 * True when there is an active session and it holds every one of the given permissions
	 * 
	 * @param permissions
	 * @return
	 */
	public static boolean isPermissionsInSession(List<String> permissions) {
		Session session = Session.getActiveSession();
		return session != null && session.getPermissions().containsAll(permissions);
	}
}
