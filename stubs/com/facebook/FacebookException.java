package com.facebook;

/**
 * Stand-in for com.facebook.FacebookException of the Facebook SDK 3 (not served here).
 */
public class FacebookException extends RuntimeException {

	public FacebookException(String message) {
		super(message);
	}
}
