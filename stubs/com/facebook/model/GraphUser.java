package com.facebook.model;

/**
 * Stand-in for com.facebook.model.GraphUser of the Facebook SDK 3 (not served here): the user of
 * the stand-in graph ("me").
 */
public interface GraphUser extends GraphObject {

	String getId();

	String getName();
}
