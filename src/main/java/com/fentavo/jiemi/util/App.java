/*
 * Sets up process-wide state when the application starts: a static Context for code that has none,
 * the shared image loader, and a list of live activities kept by lifecycle callbacks. Other
 * classes read these through static getters, and AppExit finishes every activity in a snapshot of
 * that list. The static fields are reset in onCreate, so nothing from an earlier Application
 * instance in the same process carries over.
 */
package com.fentavo.jiemi.util;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;
import java.util.List;

/**
 * The application class (android:name in the manifest). It sets the static context before any
 * activity or service runs, since the DB helpers and some static initialisers read it.
 */
public class App extends Application {

	/**
	 * Null until onCreate has run, so Config and the other static helpers that read it must not be
	 * called before that.
	 */
	public static Context context;

	/**
	 * Configured in each onCreate with the library defaults; null until then.
	 */
	private static ImageLoader loader;
	/**
	 * The open magazine reader, so CatalogActivity can finish it before opening another page.
	 */
	private static Activity activity;
	/**
	 * One-shot flag: true while a ShopDetailActivity is being reached from a magazine.
	 */
	private static boolean is_from_magaze = false;
	/**
	 * Every activity created and not yet destroyed, so AppExit can finish them all.
	 */
	private static final List<Activity> activities = new ArrayList<Activity>();

	@Override
	public void onCreate() {
		super.onCreate();
		context = this;
		activity = null;
		is_from_magaze = false;
		synchronized (activities) {
			activities.clear();
		}
		// The adapters using getLoader never call init themselves. A loader left configured for an
		// earlier Application in this process is shut down first.
		loader = ImageLoader.getInstance();
		if (loader.isInited()) {
			loader.destroy();
		}
		loader.init(ImageLoaderConfiguration.createDefault(this));
		// Every activity passes through these callbacks, so none has to register itself; each
		// access to the list is locked because AppExit copies it.
		registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {

			@Override
			public void onActivityCreated(Activity a, Bundle savedInstanceState) {
				synchronized (activities) {
					activities.add(a);
				}
			}

			@Override
			public void onActivityDestroyed(Activity a) {
				synchronized (activities) {
					activities.remove(a);
				}
				// Clears the reader reference when that activity dies, so the static field does
				// not keep a destroyed activity alive.
				if (activity == a) {
					activity = null;
				}
			}

			@Override
			public void onActivityStarted(Activity a) {
			}

			@Override
			public void onActivityResumed(Activity a) {
			}

			@Override
			public void onActivityPaused(Activity a) {
			}

			@Override
			public void onActivityStopped(Activity a) {
			}

			@Override
			public void onActivitySaveInstanceState(Activity a, Bundle outState) {
			}
		});
	}

	public static ImageLoader getLoader() {
		return loader;
	}

	public static Activity getActivity() {
		return activity;
	}

	public static void setActivity(Activity activity) {
		App.activity = activity;
	}

	public static boolean isIs_from_magaze() {
		return is_from_magaze;
	}

	public static void setIs_from_magaze(boolean is_from_magaze) {
		App.is_from_magaze = is_from_magaze;
	}

	/**
	 * Finishes every open activity (the tabs and whatever is above them). The caller stops the
	 * services first.
	 */
	public static void AppExit() {
		List<Activity> open;
		synchronized (activities) {
			// Works on a copy because finishing leads to onActivityDestroyed removing entries,
			// which would otherwise change the list under the loop.
			open = new ArrayList<Activity>(activities);
		}
		for (Activity a : open) {
			// Activities already finishing are skipped so finish is not called on them twice.
			if (!a.isFinishing()) {
				a.finish();
			}
		}
	}
}
