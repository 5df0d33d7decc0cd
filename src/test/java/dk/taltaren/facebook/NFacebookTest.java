/*
 * Drives NFacebook through login, stealth login, logout and permission requests, and records what
 * its listeners report. Robolectric keeps each login or permission screen that a call starts.
 * screen() takes that screen's request code, and answer() plays the user's choice back through the
 * active Session, so each test can check which listener events follow which answer. setUp clears
 * the active session and registers the full, light and permission listeners, which all write into
 * one log in call order.
 */
package dk.taltaren.facebook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.model.GraphUser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class NFacebookTest {

	private Activity activity;
	private NFacebook facebook;
	/**
	 * Full-listener events appear as bare names and light-listener events with a "light " prefix,
	 * so the order of both kinds can be asserted in one list.
	 */
	private final List<String> log = new ArrayList<String>();

	@Before
	public void setUp() {
		// The active session is static and would otherwise carry a login from the previous test
		// into this one.
		Session.setActiveSession(null);
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		facebook = new NFacebook(false);
		facebook.setOnNFBSessionStatusListener(new NFacebook.NFBSessionStatusListener() {
			public void onOpened(Session s, SessionState st, Exception e) { log.add("opened"); }
			public void onClosed(Session s, SessionState st, Exception e) { log.add("closed"); }
			public void onOpening(Session s, SessionState st, Exception e) { log.add("opening"); }
			public void onOpenedTokenUpdated(Session s, SessionState st, Exception e) { log.add("tokenUpdated"); }
			public void onClosedLoginFailed(Session s, SessionState st, Exception e) { log.add("loginFailed"); }
			public void onCreated(Session s, SessionState st, Exception e) { log.add("created"); }
			public void onCreatedTokenLoaded(Session s, SessionState st, Exception e) { log.add("tokenLoaded"); }
		});
		facebook.setOnNFBSessionStatusLightListener(new NFacebook.NFBSessionStatusLightListener() {
			public void onOpened(Session s, SessionState st, Exception e) { log.add("light opened"); }
			public void onClosed(Session s, SessionState st, Exception e) { log.add("light closed"); }
		});
		facebook.setOnNFBPermissionRequestListener(new NFacebook.NFBPermissionRequestListener() {
			public void onPermissionGranted() { log.add("granted"); }
			public void onPermissionCanceled() { log.add("canceled"); }
			public void onError() { log.add("error"); }
		});
	}

	/** The request code of the login/permission screen started, or -1 when none was. */
	private int screen() {
		ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
		return started == null ? -1 : started.requestCode;
	}

	/** Plays the user's answer on the screen, as ActivityGame.onActivityResult passes it on. */
	private void answer(int requestCode, int resultCode) {
		// setInputCodes runs first, so NFacebook holds the codes before the session handles the
		// result and calls back.
		facebook.setInputCodes(requestCode, resultCode);
		Session.getActiveSession().onActivityResult(activity, requestCode, resultCode, null);
	}

	private void loginOk() {
		facebook.login(activity);
		answer(screen(), Activity.RESULT_OK);
		// Clearing the log leaves only the events caused by the test's own later steps.
		log.clear();
	}

	@Test
	public void loginLogoutReportStates() {
		// With no session open yet, both kinds of logout report false.
		assertFalse(facebook.logout());
		assertFalse(facebook.logoutStealth());

		facebook.login(activity);
		// Only "opening" is logged before the answer; the opened events wait for the screen's
		// result.
		assertEquals(Arrays.asList("opening"), log);
		answer(screen(), Activity.RESULT_OK);
		assertTrue(NFacebook.isFacebookActivity());
		assertEquals(Arrays.asList("opening", "opened", "light opened"), log);

		log.clear();
		assertTrue(facebook.logout());
		assertEquals(Arrays.asList("closed", "light closed"), log);
		// A second logout finds the session already closed and returns false.
		assertFalse(facebook.logout());

		// The token was cleared, so the next login shows the screen again; a cancel there fails it
		log.clear();
		facebook.login(activity);
		answer(screen(), Activity.RESULT_CANCELED);
		// A canceled screen gives loginFailed on the full listener only; the light listener hears
		// nothing.
		assertEquals(Arrays.asList("opening", "loginFailed"), log);

		loginOk();
		assertTrue(facebook.logoutStealth());
		assertFalse(NFacebook.isFacebookActivity());
		// logoutStealth closes the session without notifying any listener.
		assertTrue(log.isEmpty());
	}

	@Test
	public void loginStealthHandsTokenOrFallsBackToLogin() {
		final List<String> tokens = new ArrayList<String>();
		NFacebook.NFacebookTokenListener listener = new NFacebook.NFacebookTokenListener() {
			public void onTokenRefresh(String newAccessToken) { tokens.add(newAccessToken); }
		};
		// No cached token: the normal login with its screen
		facebook.loginStealthWithCallback(activity, listener);
		answer(screen(), Activity.RESULT_OK);
		assertTrue(log.contains("light opened"));
		// Falling back to the normal login hands no token to the token listener.
		assertTrue(tokens.isEmpty());
		String token = Session.getActiveSession().getAccessToken();

		// Closed but not cleared: the token opens a session with no screen
		Session.getActiveSession().close();
		facebook.loginStealthWithCallback(activity, listener);
		// -1 means no screen was started. The listener receives the same token the earlier session
		// held.
		assertEquals(-1, screen());
		assertEquals(Arrays.asList(token), tokens);
	}

	@Test
	public void loginWithPermissionSetNewSessionAndGetMe() {
		facebook.loginWithPermission(activity, Arrays.asList("email", "user_events"));
		answer(screen(), Activity.RESULT_OK);
		// The check passes with the names in a different order than they were requested.
		assertTrue(NFacebookPermissions.isPermissionsInSession(Arrays.asList("user_events", "email")));

		final List<GraphUser> users = new ArrayList<GraphUser>();
		facebook.getMe(new com.facebook.Request.GraphUserCallback() {
			public void onCompleted(GraphUser user, Response response) { users.add(user); }
		});
		shadowOf(Looper.getMainLooper()).idle();
		// getMe answers on the main looper with a user whose name equals Request.USER_NAME.
		assertEquals(com.facebook.Request.USER_NAME, users.get(0).getName());

		Session old = Session.getActiveSession();
		facebook.setNewSession(activity, "app-id");
		assertNotSame(old, Session.getActiveSession());
		// The new session is not open, so isFacebookActivity turns false and the getMe below
		// yields a null user.
		assertFalse(NFacebook.isFacebookActivity());
		facebook.getMe(new com.facebook.Request.GraphUserCallback() {
			public void onCompleted(GraphUser user, Response response) { users.add(user); }
		});
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(users.get(1));
	}

	@Test
	public void publishPermissionGrantedThenHeld() {
		facebook.requestNewPublishPermission(activity, 7, "publish_actions");
		// Without an open session the request only reports error and starts no screen.
		assertEquals(Arrays.asList("error"), log);

		loginOk();
		facebook.requestNewPublishPermission(activity, 7, "publish_actions");
		// The permission screen is started with the caller's request code, 7.
		assertEquals(7, screen());
		// The reset's close and reopen reach no listener
		assertTrue(log.isEmpty());
		answer(7, Activity.RESULT_OK);
		// RESULT_OK on code 7 reaches the permission listener as granted.
		assertEquals(Arrays.asList("granted"), log);

		// A later token update is no answer to the request any more
		Session.getActiveSession().requestNewReadPermissions(new Session.NewPermissionsRequest(activity, Arrays.asList("email")).setRequestCode(9));
		Session.getActiveSession().onActivityResult(activity, screen(), Activity.RESULT_OK, null);
		// A read-permission result with another request code reaches the full listener as
		// tokenUpdated, not the permission listener.
		assertEquals(Arrays.asList("granted", "tokenUpdated"), log);

		facebook.requestNewPublishPermission(activity, 7, "publish_actions");
		assertEquals(-1, screen());
		// With publish_actions already held, no screen is started and granted is reported at once.
		assertEquals(Arrays.asList("granted", "tokenUpdated", "granted"), log);
	}

	@Test
	public void permissionAfterStealthLoginResetsTheSessionAndShowsTheScreen() {
		loginOk();
		Session.getActiveSession().close();
		facebook.loginStealth(activity);
		log.clear();
		facebook.requestNewPublishPermission(activity, 7, "publish_actions");
		// After a stealth login the request still shows the screen with code 7, and no listener
		// logs anything before the answer.
		assertEquals(7, screen());
		assertTrue(log.isEmpty());
		answer(7, Activity.RESULT_OK);
		assertTrue(facebook.logout());
		// granted comes before the close events, and logout returns true, so an open session was
		// left after the reset.
		assertEquals(Arrays.asList("granted", "closed", "light closed"), log);
	}

	@Test
	public void readPermissionCanceledIsRememberedUnlessForced() {
		loginOk();
		facebook.requestNewReadPermission(activity, 8, "user_events", "email");
		answer(screen(), Activity.RESULT_CANCELED);
		assertEquals(Arrays.asList("canceled"), log);
		// The cancel is remembered for the pair in either order.
		assertTrue(facebook.getmNUserCanceledPermissionList().isPermissionsCanceledAlready("email", "user_events"));

		facebook.requestNewReadPermission(activity, 8, "email", "user_events");
		assertEquals(-1, screen());
		// A repeated request for permissions already canceled starts no screen and reports
		// canceled again.
		assertEquals(Arrays.asList("canceled", "canceled"), log);

		facebook.requestNewReadPermission(activity, 8, true, "user_events", "email");
		// Passing true forces the screen despite the remembered cancel. This screen is left
		// unanswered.
		assertEquals(8, screen());
		facebook.setOnlyAskForPermissionOnceMode(false);
		facebook.requestNewReadPermission(activity, 8, "user_events", "email");
		// With once-mode off, the screen is shown again without forcing.
		assertEquals(8, screen());
		answer(8, Activity.RESULT_OK);
		// Two screens were started, but only the answered one yields granted.
		assertEquals(Arrays.asList("canceled", "canceled", "granted"), log);
	}
}
