package com.fentavo.jiemi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TabHost;
import android.widget.TextView;

import com.fentavo.jiemi.activity.MainTabActivity;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import backend.Backend;

/** Shared set-up of the tests: the replacement server, and waiting for the app's worker threads. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	@Before
	public void startBackend() {
		Backend.start();
		Backend.reset();
	}

	protected static Context app() {
		return RuntimeEnvironment.getApplication();
	}

	/** Runs the main looper until the condition holds, while the app's worker threads go on. */
	protected static void waitUntil(Callable<Boolean> condition) {
		long end = System.currentTimeMillis() + 20000;
		while (System.currentTimeMillis() < end) {
			ShadowLooper.idleMainLooper();
			try {
				if (Boolean.TRUE.equals(condition.call())) {
					return;
				}
				Thread.sleep(20);
			} catch (Exception e) {
				throw new AssertionError(e);
			}
		}
		fail("timed out waiting");
	}

	/** Lets worker threads finish what they started, then runs the main looper. */
	protected static void settle() {
		for (int i = 0; i < 10; i++) {
			ShadowLooper.idleMainLooper();
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				return;
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The activity that the app started next, checked and brought up as the system would. */
	protected static <T extends Activity> T follow(Class<T> expected) {
		Intent intent = nextStarted();
		assertEquals(expected.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(expected, intent).setup().get();
	}

	/**
	 * Selects a bottom tab as the user does and returns its activity. Robolectric's TabHost keeps a tab's
	 * intent without starting it, so the host starts each tab's activity once, as LocalActivityManager does.
	 */
	protected static Activity tab(MainTabActivity main, int radioId) {
		((RadioButton) main.findViewById(radioId)).performClick();
		TabHost host = main.getTabHost();
		String tag = host.getCurrentTabTag();
		Activity child = TABS.get(main.toString() + tag);
		if (child == null) {
			Intent intent = shadowOf(shadowOf(host).getCurrentTabSpec()).getContentAsIntent();
			child = bringUp(intent);
			TABS.put(main.toString() + tag, child);
		}
		settle();
		return child;
	}

	private static final Map<String, Activity> TABS = new HashMap<String, Activity>();

	/** Creates, starts and resumes the activity that the intent names. */
	protected static Activity bringUp(Intent intent) {
		try {
			@SuppressWarnings("unchecked")
			Class<? extends Activity> c = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
			return Robolectric.buildActivity(c, intent).setup().get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	protected static Intent nextStarted() {
		waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	protected static void offline() {
		ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null);
	}

	/** Every text that the view tree shows, in order. */
	protected static String texts(View v) {
		StringBuilder sb = new StringBuilder();
		collect(v, sb);
		return sb.toString();
	}

	private static void collect(View v, StringBuilder sb) {
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			sb.append(((TextView) v).getText()).append('\n');
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collect(((ViewGroup) v).getChildAt(i), sb);
			}
		}
	}
}
