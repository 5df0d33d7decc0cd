package com.facebook;

/**
 * Stand-in for com.facebook.HttpMethod of the Facebook SDK 3 (not served here).
 */
public enum HttpMethod {
	GET, POST;
}
