package dk.taltaren.facebook;

import android.app.Activity;
import android.os.Bundle;

import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;

/**
 * Posts to the user's wall (me/feed) with the active session, without a dialog.
 */
public class NFacebookNativePostOnWall {

	public interface NFacebookNativePostOnWallListener
	{
		public void onSuccess();

		public void onCancel();

		public void onError();
	}

	/**
	 * Builds the parameters of a wall post. Null values are left out.
	 * 
	 * @param message
	 * @param name
	 * @param caption
	 * @param description
	 * @param link
	 * @param picture
	 * @return
	 */
	public static Bundle buildParam(String message, String name, String caption, String description, String link, String picture) {
		Bundle params = new Bundle();
		putIfNotNull(params, "message", message);
		putIfNotNull(params, "name", name);
		putIfNotNull(params, "caption", caption);
		putIfNotNull(params, "description", description);
		putIfNotNull(params, "link", link);
		putIfNotNull(params, "picture", picture);
		return params;
	}

	private static void putIfNotNull(Bundle params, String key, String value) {
		if (value != null)
			params.putString(key, value);
	}

	/**
	 * Posts the params to the wall. The listener hears onSuccess when the post is made, onError
	 * when the request fails, and onCancel when there is no open session to post with.
	 * 
	 * @param mActivity
	 * @param params
	 * @param mListener
	 */
	public void execute(Activity mActivity, Bundle params, final NFacebookNativePostOnWallListener mListener) {
		if (!NFacebook.isFacebookActivity()) {
			if (mListener != null)
				mListener.onCancel();
			return;
		}
		new Request(Session.getActiveSession(), "me/feed", params, HttpMethod.POST, new Request.Callback() {
			@Override
			public void onCompleted(Response response) {
				if (mListener == null)
					return;
				if (response.getError() == null)
					mListener.onSuccess();
				else
					mListener.onError();
			}
		}).executeAsync();
	}
}
