/*
 * Exercises posting to and reading from the Graph API through NFacebookGraphRequests,
 * NFacebookNativeGraphPostOnWall and NFacebookNativePostOnWall, against a session that login opens
 * before each test. Asynchronous requests report on the main looper, so each test idles it before
 * reading the collected responses. feed() instead reads the user's feed synchronously to check
 * what a post left behind.
 */
package dk.taltaren.facebook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;

import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class NFacebookPostTest {

	/**
	 * Responses are appended in the order their callbacks run, so indexes 0, 1 and 2 follow the
	 * order in which postedGraphObjectIsReadBack makes its requests.
	 */
	private final List<Response> responses = new ArrayList<Response>();
	private final Request.Callback callback = new Request.Callback() {
		public void onCompleted(Response response) { responses.add(response); }
	};

	@Before
	public void login() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		new NFacebook(false).login(activity);
		// Passing the login screen's own request code back with RESULT_OK completes the login, so
		// every test starts with an open active session.
		Session.getActiveSession().onActivityResult(activity, shadowOf(activity).getNextStartedActivityForResult().requestCode, Activity.RESULT_OK, null);
	}

	private JSONArray feed() {
		// executeAndWait blocks until the response arrives, so the feed can be counted right after
		// a post without idling the looper.
		return (JSONArray) new Request(Session.getActiveSession(), "me/feed", null, HttpMethod.GET).executeAndWait().getGraphObject().getProperty("data");
	}

	@Test
	public void postedGraphObjectIsReadBack() throws Exception {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("name", "Sommerlejr");
		params.put("rsvp_status", "attending");
		NFacebookGraphRequests.postGraphObject("/me/events", params, callback);
		// The callback only runs once the main looper is idled. Before that, responses is empty
		// and get(0) would throw.
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(responses.get(0).getError());
		String id = (String) responses.get(0).getGraphObject().getProperty("id");

		NFacebookGraphRequests.getGraphObject("/" + id, callback);
		NFacebookGraphRequests.getGraphObject("me/events", callback);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Sommerlejr", responses.get(1).getGraphObject().getProperty("name"));
		// The first entry of me/events is expected to be the event just posted, with its
		// rsvp_status kept.
		JSONObject listed = ((JSONArray) responses.get(2).getGraphObject().getProperty("data")).getJSONObject(0);
		assertEquals(id, listed.getString("id"));
		assertEquals("attending", listed.getString("rsvp_status"));
	}

	@Test
	public void nativeGraphPostIsMade() throws Exception {
		int before = feed().length();
		new NFacebookNativeGraphPostOnWall().execute();
		// The post completes in the background, so the feed is polled up to 100 times with 50 ms
		// pauses, about five seconds. Polling stops as soon as the length changes, and the
		// assertion below fails if it never does.
		for (int i = 0; i < 100 && feed().length() == before; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		assertEquals(before + 1, feed().length());
	}

	@Test
	public void nativePostOnWallPostsItsParams() throws Exception {
		final List<String> heard = new ArrayList<String>();
		// The null arguments must leave no message or caption in the posted entry, as the last
		// assertion checks.
		Bundle params = NFacebookNativePostOnWall.buildParam(null, "Æbleløb", null, "Løb med æbler", "http://example.org/leg/1", "http://example.org/leg.png");
		new NFacebookNativePostOnWall().execute(null, params, new NFacebookNativePostOnWall.NFacebookNativePostOnWallListener() {
			public void onSuccess() { heard.add("success"); }
			public void onCancel() { heard.add("cancel"); }
			public void onError() { heard.add("error"); }
		});
		shadowOf(Looper.getMainLooper()).idle();
		// Exactly one listener call is expected, and it must be onSuccess.
		assertEquals("[success]", heard.toString());

		JSONObject post = feed().getJSONObject(0);
		assertEquals("Æbleløb", post.getString("name"));
		assertEquals("Løb med æbler", post.getString("description"));
		assertEquals("http://example.org/leg/1", post.getString("link"));
		assertEquals("http://example.org/leg.png", post.getString("picture"));
		assertFalse(post.has("message") || post.has("caption"));
	}
}
