package com.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.UUID;

/**
 * Stand-in for com.facebook.Session of the Facebook SDK 3 (a sign-in service, not served here).
 * A session opens and closes and reports each state change to its callbacks. Opening without a
 * cached token, and asking for new permissions, start the login/permission screen for a result;
 * the user's answer comes back through onActivityResult with the request code, as on a device.
 * RESULT_OK grants the asked permissions, which the session then holds. The token and the
 * granted permissions are cached in SharedPreferences, so a later session opens without a screen
 * until closeAndClearTokenInformation.
 */
public class Session {

	public static final int DEFAULT_AUTHORIZE_ACTIVITY_CODE = 0xface;
	/** The component the login/permission screen intent names. */
	public static final String LOGIN_ACTIVITY = "com.facebook.LoginActivity";
	public static final String EXTRA_PERMISSIONS = "com.facebook.permissions";

	private static final String CACHE = "com.facebook.SessionTokenCache";
	private static Session sActiveSession;

	private final Context mContext;
	private final List<StatusCallback> mCallbacks = new ArrayList<StatusCallback>();
	private final List<String> mPermissions = new ArrayList<String>();
	private SessionState mState;
	private String mAccessToken;
	private AuthorizationRequest mPendingRequest;

	public interface StatusCallback {
		void call(Session session, SessionState state, Exception exception);
	}

	public Session(Context context) {
		mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		SharedPreferences cache = cache();
		mAccessToken = cache.getString("token", null);
		if (mAccessToken != null)
			mPermissions.addAll(cache.getStringSet("permissions", new HashSet<String>()));
		mState = mAccessToken != null ? SessionState.CREATED_TOKEN_LOADED : SessionState.CREATED;
	}

	public static Session getActiveSession() {
		return sActiveSession;
	}

	public static void setActiveSession(Session session) {
		sActiveSession = session;
	}

	/**
	 * Makes a new session active and opens it for read when it has a cached token or may show
	 * the login screen; otherwise returns null and leaves the active session as it was.
	 */
	public static Session openActiveSession(Activity activity, boolean allowLoginUI, StatusCallback callback) {
		Session session = new Session(activity);
		if (session.mState != SessionState.CREATED_TOKEN_LOADED && !allowLoginUI)
			return null;
		setActiveSession(session);
		session.openForRead(new OpenRequest(activity).setCallback(callback));
		return session;
	}

	public void openForRead(OpenRequest openRequest) {
		if (openRequest.mCallback != null)
			addCallback(openRequest.mCallback);
		if (mState == SessionState.CREATED_TOKEN_LOADED) {
			setState(SessionState.OPENED, null);
		}
		else if (mState == SessionState.CREATED) {
			setState(SessionState.OPENING, null);
			startScreen(openRequest);
		}
		else {
			throw new UnsupportedOperationException("Session: an attempt was made to open a session that is " + mState);
		}
	}

	public void requestNewReadPermissions(NewPermissionsRequest newPermissionsRequest) {
		requestNewPermissions(newPermissionsRequest);
	}

	public void requestNewPublishPermissions(NewPermissionsRequest newPermissionsRequest) {
		requestNewPermissions(newPermissionsRequest);
	}

	private void requestNewPermissions(NewPermissionsRequest newPermissionsRequest) {
		if (!isOpened())
			throw new UnsupportedOperationException("Session: an attempt was made to request new permissions for a session that is not open");
		startScreen(newPermissionsRequest);
	}

	private void startScreen(AuthorizationRequest request) {
		mPendingRequest = request;
		Intent intent = new Intent().setClassName(request.mActivity, LOGIN_ACTIVITY)
				.putStringArrayListExtra(EXTRA_PERMISSIONS, new ArrayList<String>(request.mPermissions));
		request.mActivity.startActivityForResult(intent, request.mRequestCode);
	}

	/**
	 * The user's answer on the login or permission screen. Returns false when the request code
	 * is not that of the screen this session started.
	 */
	public boolean onActivityResult(Activity currentActivity, int requestCode, int resultCode, Intent data) {
		if (mPendingRequest == null || mPendingRequest.mRequestCode != requestCode)
			return false;
		AuthorizationRequest request = mPendingRequest;
		mPendingRequest = null;
		boolean granted = resultCode == Activity.RESULT_OK;
		if (granted) {
			if (mAccessToken == null)
				mAccessToken = UUID.randomUUID().toString();
			for (String permission : request.mPermissions)
				if (!mPermissions.contains(permission))
					mPermissions.add(permission);
			cache().edit().putString("token", mAccessToken).putStringSet("permissions", new HashSet<String>(mPermissions)).commit();
		}
		if (mState == SessionState.OPENING) {
			if (granted)
				setState(SessionState.OPENED, null);
			else
				setState(SessionState.CLOSED_LOGIN_FAILED, new FacebookException("Log in attempt was canceled"));
		}
		else if (granted) {
			setState(SessionState.OPENED_TOKEN_UPDATED, null);
		}
		else {
			// A canceled permission screen leaves the session open as it was
			setState(mState, new FacebookException("User canceled the permission request"));
		}
		return true;
	}

	public void close() {
		mPendingRequest = null;
		if (mState != SessionState.CLOSED && mState != SessionState.CLOSED_LOGIN_FAILED)
			setState(SessionState.CLOSED, null);
	}

	public void closeAndClearTokenInformation() {
		cache().edit().clear().commit();
		mAccessToken = null;
		mPermissions.clear();
		close();
	}

	public void addCallback(StatusCallback callback) {
		if (!mCallbacks.contains(callback))
			mCallbacks.add(callback);
	}

	public void removeCallback(StatusCallback callback) {
		mCallbacks.remove(callback);
	}

	public boolean isOpened() {
		return mState == SessionState.OPENED || mState == SessionState.OPENED_TOKEN_UPDATED;
	}

	public String getAccessToken() {
		return isOpened() ? mAccessToken : null;
	}

	public List<String> getPermissions() {
		return new ArrayList<String>(mPermissions);
	}

	private void setState(SessionState state, Exception exception) {
		mState = state;
		for (StatusCallback callback : new ArrayList<StatusCallback>(mCallbacks))
			callback.call(this, state, exception);
	}

	private SharedPreferences cache() {
		return mContext.getSharedPreferences(CACHE, Context.MODE_PRIVATE);
	}

	public static final class Builder {
		private final Context mContext;

		public Builder(Context context) {
			mContext = context;
		}

		public Builder setApplicationId(String applicationId) {
			return this;
		}

		public Session build() {
			return new Session(mContext);
		}
	}

	static class AuthorizationRequest {
		final Activity mActivity;
		List<String> mPermissions = new ArrayList<String>();
		int mRequestCode = DEFAULT_AUTHORIZE_ACTIVITY_CODE;

		AuthorizationRequest(Activity activity) {
			mActivity = activity;
		}
	}

	public static final class OpenRequest extends AuthorizationRequest {
		StatusCallback mCallback;

		public OpenRequest(Activity activity) {
			super(activity);
		}

		public OpenRequest setCallback(StatusCallback statusCallback) {
			mCallback = statusCallback;
			return this;
		}

		public OpenRequest setPermissions(List<String> permissions) {
			mPermissions = new ArrayList<String>(permissions);
			return this;
		}
	}

	public static final class NewPermissionsRequest extends AuthorizationRequest {

		public NewPermissionsRequest(Activity activity, List<String> permissions) {
			super(activity);
			mPermissions = new ArrayList<String>(permissions);
		}

		public NewPermissionsRequest setRequestCode(int requestCode) {
			mRequestCode = requestCode;
			return this;
		}
	}
}
