package dk.taltaren.facebook;

import android.util.Log;

import com.facebook.Request;
import com.facebook.Session;
import com.facebook.model.GraphObject;

import java.util.Map;

import org.json.JSONObject;

/**
 * Graph requests on the active session. The Request object represents a single request to the Facebook Graph API.
 * 
 *Example use of /me :
 * 
 * Session.openActiveSession(this, true, new Session.StatusCallback() { // callback when session changes state @Override public void call(Session session, SessionState state, Exception exception) { if (session.isOpened()) {
 * Request.executeMeRequestAsync(session, new Request.GraphUserCallback() { // callback after Graph API response with user object @Override public void onCompleted(GraphUser user, Response response) { if (user != null)
 * textViewResult.setText(user.getFirstName()); } }); } } });
 *
 */
public class NFacebookGraphRequests {

	/**
	 * Used as the log tag prefix.
	 */
	private static final String TAG = NFacebookGraphRequests.class.getName();

	/**
	 * Such as posting attending status, createEvent (for the user), updating infos ect..
	 * 
	 * Example of setting attending status:
	 * 
	 * NFacebookGraphRequests.postGraphObject("/EVENT_ID/attending/USER_ID", null, new Request.Callback() {
	 * 
	 * @Override public void onCompleted(Response response) { Toast.makeText(MainActivity.this, response.getError().getErrorMessage(), Toast.LENGTH_LONG).show(); } });
	 * 
	 * @param graphPath
	 * @param params
	 * @param callback
	 */
	public static void postGraphObject(String graphPath, Map<String, Object> params, Request.Callback callback) {
		
		// A null graph path is only logged, and only when DEBUG is on. The request is still sent.
		if(graphPath == null && NFacebook.DEBUG)
			Log.e(TAG + " postGraphObject", "graphPath is NULL! Use f.x. /EVENT_ID/attending/USER_ID, if you want to get attending status of a user.");

		JSONObject jfeed = null;
		
		if(params == null)
		{
			if(NFacebook.DEBUG)
				Log.i(TAG + " postGraphObject", "params is NULL, so there are no parameters like name, description, link, picture etc.. If you want to pass parameters create a map like this f.x.:  Map<String, Object> params = new HashMap<String, Object>();"
						+ " params.put(name, action_name);"
						+ " params.put(link, http://www.some.url);");
			
			// With no params, an empty JSON object is posted, so the post carries no fields.
			jfeed = new JSONObject();
		}
		else
		{
			try {
				// Each map entry becomes a field of the posted object.
				jfeed = new JSONObject(params);
			} catch (Exception e) {
				if(NFacebook.DEBUG)
					e.printStackTrace();
			}
		}

		GraphObject graphobject = GraphObject.Factory.create(jfeed);

		// Runs asynchronously on the active session. The callback gets the response, including any
		// error.
		Request.executePostRequestAsync(Session.getActiveSession(), graphPath, graphobject, callback);
	}

	/**
	 * Used for fetching information, such as checking what the attending status is for a user, list of users attending ect..
	 * 
	 * Example of use:
	 * 
	 * NFacebookGraphRequests.getGraphObject("/EVENT_ID/attending/USER_ID", new Request.Callback() {
	 * 
	 * @Override public void onCompleted(Response response) { Toast.makeText(MainActivity.this, response.getGraphObjectList().get(0).getProperty("status").toString(), Toast.LENGTH_LONG).show(); } });
	 * 
	 * @param graphPath
	 * @param callback
	 */
	public static void getGraphObject(String graphPath, Request.Callback callback) {
		
		// A null graph path is only logged, and only when DEBUG is on. The request is still sent.
		if(graphPath == null && NFacebook.DEBUG)
			Log.e(TAG + " getGraphObject", "graphPath is NULL! Use f.x. /EVENT_ID/attending/USER_ID, if you want to get attending status of a user.");
		
		// Asynchronous GET on the active session. The callback receives the response.
		Request.executeGraphPathRequestAsync(Session.getActiveSession(), graphPath, callback);
	}
}
