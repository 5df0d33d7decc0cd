package com.facebook.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

import com.facebook.Session;

/**
 * Stand-in for com.facebook.widget.LoginButton of the Facebook SDK 3 (a sign-in service, not
 * served here): a plain button that keeps the session status callback it is given.
 */
public class LoginButton extends Button {

	private Session.StatusCallback mStatusCallback;

	public LoginButton(Context context) {
		super(context);
	}

	public LoginButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setSessionStatusCallback(Session.StatusCallback callback) {
		mStatusCallback = callback;
	}
}
