package com.facebook;

/**
 * Stand-in for com.facebook.SessionState of the Facebook SDK 3 (a sign-in service, not served
 * here): the states a Session passes through.
 */
public enum SessionState {
	CREATED, CREATED_TOKEN_LOADED, OPENING, OPENED, OPENED_TOKEN_UPDATED, CLOSED_LOGIN_FAILED, CLOSED;
}
