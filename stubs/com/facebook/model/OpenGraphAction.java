package com.facebook.model;

/**
 * Stand-in for com.facebook.model.OpenGraphAction of the Facebook SDK 3 (not served here).
 */
public interface OpenGraphAction extends GraphObject {
}
