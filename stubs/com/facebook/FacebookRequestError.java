package com.facebook;

/**
 * Stand-in for com.facebook.FacebookRequestError of the Facebook SDK 3 (not served here): why a
 * request of the stand-in graph failed.
 */
public class FacebookRequestError {

	private final String mErrorMessage;

	public FacebookRequestError(String errorMessage) {
		mErrorMessage = errorMessage;
	}

	public String getErrorMessage() {
		return mErrorMessage;
	}
}
