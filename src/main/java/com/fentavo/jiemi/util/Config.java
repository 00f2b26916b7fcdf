/*
 * Keeps flags and strings in one private preferences file reached through App.context, so it works
 * only after App.onCreate; each put writes synchronously with commit before it returns.
 */
package com.fentavo.jiemi.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Small persistent key/value store in its own preferences file. A missing string reads "" and a
 * missing boolean reads false.
 */
public class Config {

	private static final String NAME = "Config";

	private static SharedPreferences prefs() {
		return App.context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}

	public static String getString(String key) {
		return prefs().getString(key, "");
	}

	public static void putString(String key, String value) {
		prefs().edit().putString(key, value).commit();
	}

	public static boolean getBoolean(String key) {
		return prefs().getBoolean(key, false);
	}

	public static void putBoolean(String key, boolean value) {
		prefs().edit().putBoolean(key, value).commit();
	}
}
