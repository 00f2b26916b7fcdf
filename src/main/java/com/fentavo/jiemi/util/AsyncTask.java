/*
 * Runs doInBackground on a new thread for each execute call, then posts onPostExecute to the main
 * looper; there is no cancelling and no pool.
 */
package com.fentavo.jiemi.util;

import android.os.Handler;
import android.os.Looper;

/**
 * The app's own background task, without generics: doInBackground runs on a new thread, then
 * onPostExecute runs on the main thread.
 */
public abstract class AsyncTask {

	public abstract void doInBackground();

	public abstract void onPostExecute();

	public void execute() {
		// The handler is bound to the main looper, so execute works from any thread.
		final Handler main = new Handler(Looper.getMainLooper());
		new Thread() {
			@Override
			public void run() {
				doInBackground();
				main.post(new Runnable() {
					@Override
					public void run() {
						onPostExecute();
					}
				});
			}
		}.start();
	}
}
