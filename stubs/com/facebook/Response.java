package com.facebook;

import com.facebook.model.GraphObject;

/**
 * Stand-in for com.facebook.Response of the Facebook SDK 3 (not served here): the answer of the
 * stand-in graph to one Request, either a graph object or an error.
 */
public class Response {

	private final GraphObject mGraphObject;
	private final FacebookRequestError mError;

	Response(GraphObject graphObject, FacebookRequestError error) {
		mGraphObject = graphObject;
		mError = error;
	}

	public GraphObject getGraphObject() {
		return mGraphObject;
	}

	public FacebookRequestError getError() {
		return mError;
	}
}
