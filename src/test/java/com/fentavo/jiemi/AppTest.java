/*
 * Base class for the app's Robolectric tests, which drives activities by hand as the system would.
 * Each test starts the Backend server, and its port is fed to the app's HTTP through the proxy
 * port property. bringUp, tab and back keep a record of controllers, start intents and the top
 * activity, so results can be delivered and lifecycles run in order. waitUntil and settle
 * alternate idling the main looper with real sleeps, because the app's network work runs on real
 * threads. The static maps are shared by all tests and are cleared in startBackend.
 */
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

import com.fentavo.jiemi.activity.KuaisuLoginActivity;
import com.fentavo.jiemi.activity.MainTabActivity;
import com.fentavo.jiemi.activity.MeActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import backend.Backend;

/** Shared set-up of the tests: the replacement server, and waiting for the app's worker threads. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	@Before
	public void startBackend() {
		TABS.clear();
		CONTROLLERS.clear();
		STARTED.clear();
		top = null;
		// Resets the static pick field of ShareRecords, which would otherwise carry over from one
		// test to the next.
		com.umeng.socialize.controller.ShareRecords.pick = null;
		// The port that Backend.start returns becomes the http.proxyPort system property.
		System.setProperty("http.proxyPort", String.valueOf(Backend.start()));
		Backend.reset();
	}

	/** Until the test ends, every request fails as on a lost connection (nothing listens on port 1). */
	protected static void serverDown() {
		System.setProperty("http.proxyPort", "1");
	}

	/** The test's end ends the app's screens, and the threads that they stop in onDestroy. */
	@After
	public void closeScreens() {
		List<ActivityController<? extends Activity>> open = new ArrayList<>(CONTROLLERS.values());
		// Screens are destroyed newest first, reversing the insertion order that the LinkedHashMap
		// keeps.
		Collections.reverse(open);
		for (ActivityController<? extends Activity> c : open) {
			if (!c.get().isDestroyed()) {
				c.destroy();
			}
		}
	}

	protected static Context app() {
		return RuntimeEnvironment.getApplication();
	}

	/** Runs the main looper until the condition holds, while the app's worker threads go on. */
	protected static void waitUntil(Callable<Boolean> condition) {
		// 20 seconds of wall time. Each round idles the looper, checks the condition, then sleeps
		// 20 ms so background threads can progress.
		long end = System.currentTimeMillis() + 20000;
		while (System.currentTimeMillis() < end) {
			ShadowLooper.idleMainLooper();
			try {
				if (Boolean.TRUE.equals(condition.call())) {
					return;
				}
				Thread.sleep(20);
			} catch (Exception e) {
				// An exception from the condition, or an interrupted sleep, fails the test at
				// once.
				throw new AssertionError(e);
			}
		}
		fail("timed out waiting");
	}

	/** Lets worker threads finish what they started, then runs the main looper. */
	protected static void settle() {
		// About half a second over ten rounds. There is no condition, so this only gives running
		// work time to land.
		for (int i = 0; i < 10; i++) {
			ShadowLooper.idleMainLooper();
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				return;
			}
		}
		// A last idle after the final sleep runs whatever arrived during it.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The activity that the app started next, checked and brought up as the system would. */
	protected static <T extends Activity> T follow(Class<T> expected) {
		Intent intent = nextStarted();
		assertEquals(expected.getName(), intent.getComponent().getClassName());
		return expected.cast(bringUp(intent));
	}

	/** From the launcher to the main tabs, as a returning user (the guide was seen). */
	protected static MainTabActivity mainTabs() {
		app().getSharedPreferences("FirstOpen", Context.MODE_PRIVATE).edit().putString("YN", "1").commit();
		bringUp(app().getPackageManager().getLaunchIntentForPackage(app().getPackageName()));
		return follow(MainTabActivity.class);
	}

	/**
	 * Selects a bottom tab as the user does and returns its activity. Robolectric's TabHost keeps a tab's
	 * intent without starting it, so the host starts each tab's activity once, as LocalActivityManager does.
	 */
	protected static Activity tab(MainTabActivity main, int radioId) {
		((RadioButton) main.findViewById(radioId)).performClick();
		TabHost host = main.getTabHost();
		// The key joins the host's identity with the tab tag. Each MainTabActivity therefore gets
		// its own tab activities, and reselecting a tab reuses the first one.
		String tag = System.identityHashCode(main) + host.getCurrentTabTag();
		Activity child = TABS.get(tag);
		if (child == null) {
			child = start(shadowOf(shadowOf(host).getCurrentTabSpec()).getContentAsIntent());
			TABS.put(tag, child);
		}
		// The tab's activity becomes top, so a following bringUp pauses it rather than the host.
		top = child;
		settle();
		return child;
	}

	/** Logs in from the Me tab with a platform's button of the quick-login screen (sign-in stand-in). */
	protected static MeActivity login(MainTabActivity main, int platformButton) {
		MeActivity me = (MeActivity) tab(main, R.id.radio_button2);
		me.findViewById(R.id.me_nologin_linear).performClick();
		final KuaisuLoginActivity login = follow(KuaisuLoginActivity.class);
		login.findViewById(platformButton).performClick();
		waitUntil(() -> login.isFinishing());
		back(login, me);
		return me;
	}

	/** The host's part when the user leaves `from`: its result goes back to `to`, which resumes. */
	protected static void back(Activity from, Activity to) {
		if (!from.isFinishing()) {
			from.onBackPressed();
		}
		ShadowActivity shadow = shadowOf(from);
		// Only screens started through bringUp are in STARTED, and their start intent is passed to
		// receiveResult. Tab activities started through start deliver no result.
		if (STARTED.containsKey(from)) {
			shadowOf(to).receiveResult(STARTED.get(from), shadow.getResultCode(), shadow.getResultIntent());
		}
		// The leaving screen goes through pause, stop and destroy, and the one below through
		// restart and resume.
		CONTROLLERS.get(from).pause().stop().destroy();
		CONTROLLERS.get(to).restart().resume();
		top = to;
		settle();
	}

	/** Creates, starts and resumes the activity that the intent names, above the one on top. */
	protected static Activity bringUp(Intent intent) {
		// The current top is paused and stopped first unless it is already finishing, as when a
		// new screen covers it.
		if (top != null && !top.isFinishing()) {
			CONTROLLERS.get(top).pause().stop();
		}
		top = start(intent);
		STARTED.put(top, intent);
		return top;
	}

	private static Activity start(Intent intent) {
		try {
			@SuppressWarnings("unchecked")
			Class<? extends Activity> c = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
			ActivityController<? extends Activity> controller = Robolectric.buildActivity(c, intent).setup();
			// Recorded so that closeScreens, back and bringUp can drive this activity's lifecycle
			// later.
			CONTROLLERS.put(controller.get(), controller);
			return controller.get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	private static final Map<String, Activity> TABS = new HashMap<String, Activity>();
	private static final Map<Activity, ActivityController<? extends Activity>> CONTROLLERS = new LinkedHashMap<>();
	private static final Map<Activity, Intent> STARTED = new HashMap<>();
	private static Activity top;

	protected static Intent nextStarted() {
		// Peeks first, so the intent is taken from the queue only once one has actually been
		// started.
		waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	protected static void offline() {
		ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network makes the app's connectivity checks see no connection.
		shadowOf(cm).setActiveNetworkInfo(null);
	}

	/** Every text that the view tree shows, in order. */
	protected static String texts(View v) {
		StringBuilder sb = new StringBuilder();
		collect(v, sb);
		return sb.toString();
	}

	private static void collect(View v, StringBuilder sb) {
		// Hidden or gone views are left out together with all their children.
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		// Empty texts are skipped, and each text ends with a newline, which the tests' expected
		// strings rely on.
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
