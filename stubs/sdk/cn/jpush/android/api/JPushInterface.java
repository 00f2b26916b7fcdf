// Stand-in for the JPush SDK, which no registry serves: accepts the calls and does nothing; no push
// messages arrive.
package cn.jpush.android.api;

import java.util.Set;

import android.content.Context;

public class JPushInterface {

	public static void setDebugMode(boolean debug) {
	}

	/**
	 * Starts nothing here, unlike the real SDK, whose init starts its push service.
	 */
	public static void init(Context context) {
	}

	public static String getUdid(Context context) {
		return "";
	}

	public static void setAliasAndTags(Context context, String alias, Set<String> tags) {
	}

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}

	/** The real SDK takes a result callback here; the app passes null. */
	public static void setAlias(Context context, String alias, Object callback) {
	}
}
