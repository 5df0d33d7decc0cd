package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.facebook.model.GraphObject;
import com.facebook.model.GraphUser;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for com.facebook.Request of the Facebook SDK 3 (a sign-in service, not served here).
 * There is no network: requests run against an in-memory graph held here. A POST stores its
 * parameters as a new object under its path (e.g. me/feed) and answers with the new id; a GET
 * answers with the object of that id ("me" is the stand-in's user) or with the objects posted
 * under that path, newest first, as "data". A request needs an open session. The async calls
 * deliver their callback on the main looper.
 */
public class Request {

	public static final String USER_ID = "100000000000001";
	public static final String USER_NAME = "Stand-in User";

	private static final Map<String, JSONObject> sObjects = new HashMap<String, JSONObject>();
	private static final Map<String, List<JSONObject>> sEdges = new HashMap<String, List<JSONObject>>();
	private static int sLastId;

	private final Session mSession;
	private final String mGraphPath;
	private final Bundle mParameters;
	private final HttpMethod mHttpMethod;
	private GraphObject mGraphObject;
	private Callback mCallback;

	public interface Callback {
		void onCompleted(Response response);
	}

	public interface GraphUserCallback {
		void onCompleted(GraphUser user, Response response);
	}

	public Request(Session session, String graphPath, Bundle parameters, HttpMethod httpMethod) {
		this(session, graphPath, parameters, httpMethod, null);
	}

	public Request(Session session, String graphPath, Bundle parameters, HttpMethod httpMethod, Callback callback) {
		mSession = session;
		mGraphPath = graphPath;
		mParameters = parameters;
		mHttpMethod = httpMethod != null ? httpMethod : HttpMethod.GET;
		mCallback = callback;
	}

	public static void executeMeRequestAsync(Session session, final GraphUserCallback callback) {
		new Request(session, "me", null, HttpMethod.GET, new Callback() {
			@Override
			public void onCompleted(Response response) {
				GraphObject me = response.getGraphObject();
				if (callback != null)
					callback.onCompleted(me == null ? null : GraphObject.Factory.create(me.getInnerJSONObject(), GraphUser.class), response);
			}
		}).executeAsync();
	}

	public static void executePostRequestAsync(Session session, String graphPath, GraphObject graphObject, Callback callback) {
		Request request = new Request(session, graphPath, null, HttpMethod.POST, callback);
		request.mGraphObject = graphObject;
		request.executeAsync();
	}

	public static void executeGraphPathRequestAsync(Session session, String graphPath, Callback callback) {
		new Request(session, graphPath, null, HttpMethod.GET, callback).executeAsync();
	}

	public void executeAsync() {
		final Response response = executeAndWait();
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (mCallback != null)
					mCallback.onCompleted(response);
			}
		});
	}

	public Response executeAndWait() {
		if (mSession == null || !mSession.isOpened())
			return new Response(null, new FacebookRequestError("An active access token must be used to query information about the current user."));
		try {
			synchronized (sObjects) {
				return new Response(GraphObject.Factory.create(run()), null);
			}
		} catch (JSONException e) {
			return new Response(null, new FacebookRequestError(e.getMessage()));
		}
	}

	private JSONObject run() throws JSONException {
		String path = mGraphPath == null ? "" : mGraphPath.replaceAll("^/+|/+$", "");
		if (path.equals("me") || path.startsWith("me/"))
			path = USER_ID + path.substring(2);
		if (!sObjects.containsKey(USER_ID))
			sObjects.put(USER_ID, new JSONObject().put("id", USER_ID).put("name", USER_NAME));

		if (mHttpMethod == HttpMethod.POST) {
			JSONObject object = mGraphObject != null ? new JSONObject(mGraphObject.getInnerJSONObject().toString()) : new JSONObject();
			if (mParameters != null)
				for (String key : mParameters.keySet())
					object.put(key, mParameters.get(key));
			String id = USER_ID + "_" + (++sLastId);
			object.put("id", id);
			sObjects.put(id, object);
			if (!sEdges.containsKey(path))
				sEdges.put(path, new ArrayList<JSONObject>());
			sEdges.get(path).add(0, object);
			return new JSONObject().put("id", id);
		}
		if (sObjects.containsKey(path))
			return new JSONObject(sObjects.get(path).toString());
		List<JSONObject> edge = sEdges.get(path);
		return new JSONObject().put("data", new JSONArray(edge == null ? "[]" : edge.toString()));
	}
}
