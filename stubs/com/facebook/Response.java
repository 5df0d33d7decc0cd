package com.facebook;

import com.facebook.model.GraphObject;

/**
 * Stand-in for com.facebook.Response of the Facebook SDK 3 (not served here): the answer of the
 * stand-in graph to one Request, either a graph object or an error.
 */
public class Response {

	private final Request mRequest;
	private final GraphObject mGraphObject;
	private final FacebookRequestError mError;

	Response(Request request, GraphObject graphObject, FacebookRequestError error) {
		mRequest = request;
		mGraphObject = graphObject;
		mError = error;
	}

	public Request getRequest() {
		return mRequest;
	}

	public GraphObject getGraphObject() {
		return mGraphObject;
	}

	public FacebookRequestError getError() {
		return mError;
	}
}
