/*
 * Sends info-level messages to Logcat under one fixed tag, so the app's lines can be filtered
 * together.
 */
package com.fentavo.jiemi.util;

import android.util.Log;

/**
 * Log wrapper with the app's own tag.
 */
public class Logger {

	private static final String TAG = "JieMi";

	public static void i(String msg) {
		Log.i(TAG, msg);
	}
}
