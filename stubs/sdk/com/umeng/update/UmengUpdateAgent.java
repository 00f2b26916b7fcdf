// Stand-in for the Umeng update SDK, which no registry serves: every check answers "no update" through
// the listener, on the main thread.
package com.umeng.update;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class UmengUpdateAgent {

	/** The status the SDK reports when no newer version exists. */
	private static final int NO_UPDATE = 1;

	private static UmengUpdateListener listener;

	/** Bumped by every check; only the latest posted check reports, so a burst of calls answers once. */
	private static int checks;

	public static void update(Context context) {
		check();
	}

	public static void forceUpdate(Context context) {
		check();
	}

	/**
	 * Ignored here; with it set the SDK reports status 2 when off Wi-Fi, while this stub always
	 * reports 1.
	 */
	public static void setUpdateOnlyWifi(boolean onlyWifi) {
	}

	public static void setUpdateAutoPopup(boolean autoPopup) {
	}

	public static void setUpdateListener(UmengUpdateListener l) {
		listener = l;
	}

	/**
	 * Shows nothing here, unlike the SDK, which shows its update dialog for the response.
	 */
	public static void showUpdateDialog(Context context, UpdateResponse response) {
	}

	/** Answers after the caller's own calls have finished, with the listener set by then. */
	private static void check() {
		final int check;
		synchronized (UmengUpdateAgent.class) {
			check = ++checks;
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				synchronized (UmengUpdateAgent.class) {
					if (check != checks) {
						return;
					}
				}
				UmengUpdateListener l = listener;
				if (l != null) {
					l.onUpdateReturned(NO_UPDATE, null);
				}
			}
		});
	}
}
