package dk.taltaren.facebook;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.facebook.Request;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.widget.LoginButton;

import dk.taltaren.facebook.models.NUsedCanceledPermissionItem;
import dk.taltaren.facebook.models.NUserCanceledPermissionList;

import java.util.Arrays;
import java.util.List;

/**
 * Wraps the active Facebook SDK session. It sends session state changes to the registered
 * listeners and reports whether a permission request was granted, canceled or failed. It keeps a
 * list of permission sets the user has canceled.
 */
public class NFacebook {

	/**
	 * Static, so it is shared by every instance, and the NFacebook(boolean) constructor changes it
	 * for all of them. It is also read by NFacebookGraphRequests.
	 */
	public static boolean DEBUG = true;

	private final String TAG = NFacebook.class.getName();

	private Session.StatusCallback mStatusCallback;
	private NFBSessionStatusListener mNFBSessionStatusListener;
	private NFBSessionStatusLightListener mNFBSessionStatusLightListener;
	private NFBPermissionRequestListener mNFBPermissionRequestListener;

	private NFBResetSessionListener mNFBResetSessionListener;

	private String[] lastAskedPermissions;

	/**
	 * The three start values differ from each other, so the request-code match in the status
	 * callback cannot succeed before a request is sent and setInputCodes has been called.
	 */
	private int lastOutputRequestCode = -300000;
	private int lastInputRequestCode = -200000;
	private int lastInputResultCode = -100000;

	private NUserCanceledPermissionList mNUserCanceledPermissionList = new NUserCanceledPermissionList();

	/**
	 * Both IGNORE flags are set by resetSession. They swallow the CLOSED and OPENED events caused
	 * by its close-and-reopen, so listeners never see them.
	 */
	private boolean IGNORE_NEXT_OPENED = false, IGNORE_NEXT_CLOSED = false, onlyAskForPermissionOnceMode = true;

	public interface NFacebookTokenListener
	{
		public void onTokenRefresh(String newAccessToken);
	}

	public interface NFBResetSessionListener
	{
		public void onSessionResetted();

		public void onError();
	}

	/**
	 * Listen for session state changes plus new permissions.
	 */
	public interface NFBSessionStatusListener
	{
		public void onOpened(Session session, SessionState state, Exception exception);

		public void onClosed(Session session, SessionState state, Exception exception);

		public void onOpening(Session session, SessionState state, Exception exception);

		public void onOpenedTokenUpdated(Session session, SessionState state, Exception exception);

		public void onClosedLoginFailed(Session session, SessionState state, Exception exception);

		public void onCreated(Session session, SessionState state, Exception exception);

		public void onCreatedTokenLoaded(Session session, SessionState state, Exception exception);
	}

	/**
	 * 
	 * Use this if you don't want to listen for all possible session status changes
	 *
	 */
	public interface NFBSessionStatusLightListener
	{
		public void onOpened(Session session, SessionState state, Exception exception);

		public void onClosed(Session session, SessionState state, Exception exception);
	}

	/**
	 * Listens for new permissions request (canceled / accepted / error)
	 */
	public interface NFBPermissionRequestListener
	{
		/**
		 * Called when permission was granted
		 */
		public void onPermissionGranted();

		/**
		 * Called when user cancels the permission screen
		 */
		public void onPermissionCanceled();

		/**
		 * Called when the permission screen got closed but NO SPECIAL ERROR happend (e.g could be just a plugin error on the device side)
		 */
		public void onError();
	}

	public NFacebook() {
		createStatusCallBack();
	}

	/**
	 * This sets the static DEBUG flag for every instance, not just this one.
	 */
	public NFacebook(boolean DEBUG) {
		NFacebook.DEBUG = DEBUG;
		createStatusCallBack();
	}

	/**
	 * Set true when you don't want your app to ask for the same permission twice, if the user already rejected one. Set false if you want to open the permission
	 * screen over and over again.
	 * 
	 * DEFAULT: true
	 * 
	 * @param onlyAskForPermissionOnceMode
	 */
	public void setOnlyAskForPermissionOnceMode(boolean onlyAskForPermissionOnceMode) {
		this.onlyAskForPermissionOnceMode = onlyAskForPermissionOnceMode;
	}

    public boolean getOnlyAskForPermissionOnceMode() {
        return onlyAskForPermissionOnceMode;
    }

	/**
	 * Sets the default sessionCallBack into a given loginbutton
	 * 
	 * @param mLoginButton
	 */
	public void setSessionCallBack(LoginButton mLoginButton) {
		mLoginButton.setSessionStatusCallback(mStatusCallback);
	}

	/**
	 * Returns the default sessionCallBack
	 * 
	 * @return
	 */
	public Session.StatusCallback getCallBack() {
		return mStatusCallback;
	}

	/**
	 * Register for opened / closed session state changes
	 * 
	 * @param mNFBSessionStatusLightListener
	 */
	public void setOnNFBSessionStatusLightListener(NFBSessionStatusLightListener mNFBSessionStatusLightListener) {
		this.mNFBSessionStatusLightListener = mNFBSessionStatusLightListener;
	}

	/**
	 * Remove the session state listener
	 */
	public void clearOnNFBSessionStatusLightListener() {
		mNFBSessionStatusLightListener = null;
	}

	/**
	 * Register for all session state changes
	 * 
	 * @param mNFBSessionStatusListener
	 */
	public void setOnNFBSessionStatusListener(NFBSessionStatusListener mNFBSessionStatusListener) {
		this.mNFBSessionStatusListener = mNFBSessionStatusListener;
	}

	/**
	 * Remove the session state lister
	 */
	public void clearOnNFBSessionStatusListener() {
		mNFBSessionStatusListener = null;
	}

	/**
	 * Called by both constructors, so getCallBack and setSessionCallBack never hand out a null
	 * callback.
	 */
	private void createStatusCallBack() {
		mStatusCallback = new Session.StatusCallback() {
			@Override
			public void call(Session session, SessionState state, Exception exception) {
				if (state == SessionState.CLOSED) {
					// Each flag is cleared the first time it is used, so only one CLOSED event is
					// swallowed per reset.
					if (IGNORE_NEXT_CLOSED) {
						IGNORE_NEXT_CLOSED = false;
						if (DEBUG)
							Log.d("onSessionChange", "Ignoring closed");
					}
					else {
						if (DEBUG)
							Log.d("onSessionStateChange", "SessionState.CLOSED");
						if (mNFBSessionStatusListener != null)
							mNFBSessionStatusListener.onClosed(session, state, exception);

						if (mNFBSessionStatusLightListener != null)
							mNFBSessionStatusLightListener.onClosed(session, state, exception);
					}
				}
				else if (state == SessionState.OPENED) {
					if (IGNORE_NEXT_OPENED) {
						IGNORE_NEXT_OPENED = false;
						if (DEBUG)
							Log.d("onSessionChange", "Ignoring opened");

						// A still pending closed state means the session reset did not go through
						if (mNFBResetSessionListener != null) {
							if (!IGNORE_NEXT_CLOSED)
								mNFBResetSessionListener.onSessionResetted();
							else
								mNFBResetSessionListener.onError();
							// Cleared so a reset reports its outcome only once. Later OPENED
							// events are routed to the normal listeners.
							mNFBResetSessionListener = null;
						}
					}
					else {
						// The codes match and the result is RESULT_CANCELED when the user backed
						// out of the permission screen from the last request. The asked set is
						// added to the canceled list so once-mode can skip it next time. Session
						// listeners are not told of this OPENED.
						if (lastInputRequestCode == lastOutputRequestCode && lastInputResultCode == Activity.RESULT_CANCELED) {
							if (DEBUG)
								Log.d("onSessionStateChange", "SessionState.OPENED - Canceled callback");
							if (mNFBPermissionRequestListener != null)
								mNFBPermissionRequestListener.onPermissionCanceled();
							mNUserCanceledPermissionList.addItemIfNeeded(new NUsedCanceledPermissionItem(lastAskedPermissions));
							// The answer is used up, so later events reach the session listeners.
							lastInputRequestCode = -200000;
						}
						else {
							if (DEBUG)
								Log.d("onSessionStateChange", "SessionState.OPENED");
							if (mNFBSessionStatusListener != null)
								mNFBSessionStatusListener.onOpened(session, state, exception);

							if (mNFBSessionStatusLightListener != null)
								mNFBSessionStatusLightListener.onOpened(session, state, exception);
						}
					}
				}
				else if (state == SessionState.OPENING) {
					if (DEBUG)
						Log.d("onSessionStateChange", "SessionState.OPENING");
					if (mNFBSessionStatusListener != null)
						mNFBSessionStatusListener.onOpening(session, state, exception);
				}
				else if (state == SessionState.OPENED_TOKEN_UPDATED) {
					// A permission result arrives as a token update. It counts as granted only if
					// the result was RESULT_OK and every asked permission is now in the session.
					// Otherwise onError is called.
					if (lastInputRequestCode == lastOutputRequestCode && mNFBPermissionRequestListener != null) {
						if (DEBUG)
							Log.d("onSessionStateChange", "SessionState.OPENED_TOKEN_UPDATED - callback to permission request");

						if (lastInputResultCode == Activity.RESULT_OK
								&& NFacebookPermissions.isPermissionsInSession(Arrays.asList(lastAskedPermissions)))
							mNFBPermissionRequestListener.onPermissionGranted();
						else
							mNFBPermissionRequestListener.onError();
						// The answer is used up, so a later token update reaches the session listener.
						lastInputRequestCode = -200000;
					}
					else {
						if (DEBUG)
							Log.d("onSessionStateChange", "SessionState.OPENED_TOKEN_UPDATED ");
						if (mNFBSessionStatusListener != null)
							mNFBSessionStatusListener.onOpenedTokenUpdated(session, state, exception);
					}
				}
				else if (state == SessionState.CLOSED_LOGIN_FAILED) {
					if (DEBUG)
						Log.d("onSessionStateChange", "SessionState.CLOSED_LOGIN_FAILED");
					if (mNFBSessionStatusListener != null)
						mNFBSessionStatusListener.onClosedLoginFailed(session, state, exception);
				}
				else if (state == SessionState.CREATED) {
					if (DEBUG)
						Log.d("onSessionStateChange", "SessionState.CREATED");
					if (mNFBSessionStatusListener != null)
						mNFBSessionStatusListener.onCreated(session, state, exception);
				}
				else if (state == SessionState.CREATED_TOKEN_LOADED) {
					if (DEBUG)
						Log.d("onSessionStateChange", "SessionState.CREATED_TOKEN_LOADED");

					if (mNFBSessionStatusListener != null)
						mNFBSessionStatusListener.onCreatedTokenLoaded(session, state, exception);
				}
				else {
					// Logged even when DEBUG is off.
					Log.e("onSessionStateChanged", "State not found");
				}
			}
		};
	}

	/**
	 * For setting the permission listener.
	 * 
	 * @param mNFBPermissionRequestListener
	 */
	public void setOnNFBPermissionRequestListener(NFBPermissionRequestListener mNFBPermissionRequestListener) {
		this.mNFBPermissionRequestListener = mNFBPermissionRequestListener;
	}

	/**
	 * Clears the permission listener
	 */
	public void clearOnFBPermissionRequestListener() {
		mNFBPermissionRequestListener = null;
	}

	/**
	 * Shows the permission screen
	 * 
	 * @param mActivity
	 * @param requestCode
	 * @param permissions
	 */
	public void requestNewPublishPermission(final Activity mActivity, final int requestCode, final String... permissions) {
		requestNewPublishPermission(mActivity, requestCode, false, permissions);
	}

	/**
	 * Shows the permission screen
	 * 
	 * @param mActivity
	 * @param requestCode
	 * @param forceAskPermission
	 * @param permissions
	 */
	public void requestNewPublishPermission(final Activity mActivity, final int requestCode, final boolean forceAskPermission, final String... permissions) {
		// Outcomes, in order of the checks: no open session gives onError; permissions already
		// held give onPermissionGranted with no UI; a set canceled before gives
		// onPermissionCanceled, in once-mode when not forced; otherwise the session is reset and
		// the screen is shown. Any exception is reported as onPermissionCanceled.
		try {
			if (isFacebookActivity()) {
				if (!NFacebookPermissions.isPermissionsInSession(Arrays.asList(permissions))) {
					if (mNUserCanceledPermissionList.isPermissionsCanceledAlready(permissions) && onlyAskForPermissionOnceMode && !forceAskPermission) {
						if(mNFBPermissionRequestListener != null)
							mNFBPermissionRequestListener.onPermissionCanceled();
						if (DEBUG)
							Log.d("requestNewPublishPermission", "Permission was already canceled");
					}
					else {
						// The request is sent only after the reset has reopened the session. The
						// request code and permissions are stored at that moment so the status
						// callback can match the result to this request.
						resetSession(mActivity, new NFBResetSessionListener() {
							@Override
							public void onSessionResetted() {
								lastOutputRequestCode = requestCode;
								lastAskedPermissions = permissions;
								Session.getActiveSession().requestNewPublishPermissions(getNewPermissionsRequest(mActivity, permissions).setRequestCode(requestCode));
							}

							@Override
							public void onError() {
								if (mNFBPermissionRequestListener != null)
									mNFBPermissionRequestListener.onError();
							}

						});
					}
				}
				else {
					if (mNFBPermissionRequestListener != null)
						mNFBPermissionRequestListener.onPermissionGranted();
				}
			}
			else {
				Log.e(TAG + " requestNewPublishPermission", "Session is null or session is not opened");
				if (mNFBPermissionRequestListener != null)
					mNFBPermissionRequestListener.onError();
			}
		} catch (Exception e) {
			Log.e(TAG + " requestNewPublishPermission", e.toString());
			if (DEBUG)
				e.printStackTrace();
			if (mNFBPermissionRequestListener != null)
				mNFBPermissionRequestListener.onPermissionCanceled();
		}
	}

    /**
     * Shows the permission screen
     *
     * @param mActivity
     * @param requestCode
     * @param permissions
     */
	public void requestNewReadPermission(final Activity mActivity, final int requestCode, final String... permissions) {
		requestNewReadPermission(mActivity, requestCode, false, permissions);
	}

    /**
     * Shows the permission screen
     *
     * @param mActivity
     * @param requestCode
     * @param forceAskPermission
     * @param permissions
     */
	public void requestNewReadPermission(final Activity mActivity, final int requestCode, final boolean forceAskPermission, final String... permissions) {
		// Same flow as requestNewPublishPermission, but it asks for read permissions.
		try {
			if (isFacebookActivity()) {
				if (!NFacebookPermissions.isPermissionsInSession(Arrays.asList(permissions))) {
					if (mNUserCanceledPermissionList.isPermissionsCanceledAlready(permissions) && onlyAskForPermissionOnceMode && !forceAskPermission) {
						if(mNFBPermissionRequestListener != null)
							mNFBPermissionRequestListener.onPermissionCanceled();
						if (DEBUG)
							Log.d("requestNewReadPermission", "Permission was already canceled");
					}
					else {
						resetSession(mActivity, new NFBResetSessionListener() {
							@Override
							public void onSessionResetted() {
								lastOutputRequestCode = requestCode;
								lastAskedPermissions = permissions;
								Session.getActiveSession().requestNewReadPermissions(getNewPermissionsRequest(mActivity, permissions).setRequestCode(requestCode));
							}

							@Override
							public void onError() {
								if (mNFBPermissionRequestListener != null)
									mNFBPermissionRequestListener.onError();
							}
						});
					}
				}
				else {
					if (mNFBPermissionRequestListener != null)
						mNFBPermissionRequestListener.onPermissionGranted();
				}
			}
			else {
				Log.e(TAG + " requestNewPublishPermission", "Session is null or session is not opened");
				if (mNFBPermissionRequestListener != null)
					mNFBPermissionRequestListener.onError();
			}
		} catch (Exception e) {
			Log.e(TAG + " requestNewReadPermission", e.toString());
			if (DEBUG)
				e.printStackTrace();
			if (mNFBPermissionRequestListener != null)
				mNFBPermissionRequestListener.onPermissionCanceled();
		}
	}

	/**
	 * Pass the activity result's request and result codes here before the session handles that
	 * result. The status callback compares them with the last sent request code when OPENED or
	 * OPENED_TOKEN_UPDATED arrives.
	 */
	public synchronized void setInputCodes(int requestCode, int resultCode) {
		lastInputRequestCode = requestCode;
		lastInputResultCode = resultCode;
	}

	private static Session.NewPermissionsRequest getNewPermissionsRequest(Activity mActivity, String... permissions) {
		return new Session.NewPermissionsRequest(mActivity, NFacebookPermissions.getPermissionList(permissions));
	}

	/**
	 * True only when an active session exists and is opened.
	 */
	public static boolean isFacebookActivity() {
		if (Session.getActiveSession() != null && Session.getActiveSession().isOpened())
			return true;

		return false;
	}

	/**
	 * Lets the caller tell whether an activity result belongs to the last permission request sent
	 * through this class.
	 */
	public boolean isRequestCodeEqualLast(int requestCode) {
		if (lastOutputRequestCode == requestCode)
			return true;
		else
			return false;
	}

	/**
	 * The active session must not be null, because close() is called on it directly. The request
	 * methods only call this after isFacebookActivity. The flags are set before close() so the
	 * CLOSED and reopened OPENED events are swallowed. The status callback is attached first, as in
	 * logout, so the CLOSED reaches it also after a stealth login. The listener then learns whether
	 * the reset went through.
	 */
	public void resetSession(Activity mActivity, NFBResetSessionListener mNFBResetSessionListener) {
		IGNORE_NEXT_CLOSED = true;
		IGNORE_NEXT_OPENED = true;
		this.mNFBResetSessionListener = mNFBResetSessionListener;
		Session.getActiveSession().removeCallback(mStatusCallback);
		Session.getActiveSession().addCallback(mStatusCallback);
		Session.getActiveSession().close();
		login(mActivity);
	}

	/**
	 * If logged in, will return true, if logout succeeded and false if not
	 * 
	 * @return
	 */
	public boolean logout() {
		// The status callback is attached before closing, so the CLOSED state reaches the session
		// listeners. Returns false, doing nothing, when no open session exists.
		if (Session.getActiveSession() != null && Session.getActiveSession().isOpened()) {
			Session.getActiveSession().removeCallback(mStatusCallback);
			Session.getActiveSession().addCallback(mStatusCallback);
			Session.getActiveSession().closeAndClearTokenInformation();
			return true;
		}
		else
			return false;
	}
	/**
	 * If logged in, will return true, if logout succeeded and false if not
	 *
	 * @return
	 */
	public boolean logoutStealth() {
		if (Session.getActiveSession() != null && Session.getActiveSession().isOpened()) {
			// The callback is removed first so the close is not reported to any listener.
			Session.getActiveSession().removeCallback(mStatusCallback);
			Session.getActiveSession().closeAndClearTokenInformation();
			return true;
		}
		else
			return false;
	}
	/**
	 * Logs in, showing the login UI if needed
	 *
	 * @param mActivity
	 */
	public void login(Activity mActivity) {
		// Passing true allows the login UI to be shown if no cached token can open the session.
		Session.openActiveSession(mActivity, true, mStatusCallback);
	}

	public void setNewSession(Context mContext, String facebookAppId)
	{
		// The new session is made active but not opened.
		Session newSession = new Session.Builder(mContext).setApplicationId(facebookAppId).build();
		Session.setActiveSession(newSession);
	}

    /**
     * Logs in with a new session and asks for the given read permissions
     *
     * @param mActivity
     * @param permissions
     */
	public void loginWithPermission(Activity mActivity, List<String> permissions) {

		// Replaces the active session with a new one and opens it for read with the given
		// permissions. State changes go to the shared status callback.
		Session session = new Session(mActivity);
		Session.setActiveSession(session);
		Session.OpenRequest mRequest = new Session.OpenRequest(mActivity).setCallback(mStatusCallback).setPermissions(permissions);
		session.openForRead(mRequest);
	}
	/**
	 * Opens the session without login UI and gives the access token by call back; falls back to the normal login if no session could be opened
	 *
	 * @param mActivity
	 * @param mNFacebookTokenListener
	 */
	public void loginStealthWithCallback(Activity mActivity, final NFacebookTokenListener mNFacebookTokenListener)
	{
		// Opens with no login UI. A null return means no session was opened, so the normal login
		// runs. That login uses the shared status callback, so the token listener is not called on
		// that path.
		if (Session.openActiveSession(mActivity, false, new Session.StatusCallback() {

			@Override
			public void call(Session session, SessionState state, Exception exception) {
				// Only an opened session hands its token on. Other states are ignored.
				if(session != null && session.isOpened()) {
					if (mNFacebookTokenListener != null)
						mNFacebookTokenListener.onTokenRefresh(session.getAccessToken());
				}
			}
		}) == null)
			login(mActivity);
	}

	/**
	 * Opens the session without login UI, falls back to the normal login
	 *
	 * @param mActivity
	 */
	public void loginStealth(Activity mActivity) {
		loginStealthWithCallback(mActivity, null);
	}

	/**
	 * Gets the me graph object (userdata) from a correct logged in state. Callback is returnet onComplete
	 * 
	 * @param callback
	 */
	public void getMe(Request.GraphUserCallback callback) {
		// Uses whatever session is active. Call it after a successful login.
		Request.executeMeRequestAsync(Session.getActiveSession(), callback);
	}

	public NUserCanceledPermissionList getmNUserCanceledPermissionList() {
		return mNUserCanceledPermissionList;
	}

	/**
	 * Replaces the remembered canceled permission sets that once-mode checks.
	 */
	public void setmNUserCanceledPermissionList(NUserCanceledPermissionList mNUserCanceledPermissionList) {
		this.mNUserCanceledPermissionList = mNUserCanceledPermissionList;
	}
}
