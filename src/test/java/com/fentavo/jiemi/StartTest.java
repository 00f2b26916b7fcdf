/*
 * Checks the launch path that starts at the welcome screen. A first run goes through the guide to
 * the tab host, while later runs, with the server down or with a logged-in user, reach the tabs.
 * Offline, the welcome screen hands on at once. The tests also cover tab switching and the double
 * back press. Each test starts from the manifest's launcher intent and asserts on values the app
 * writes to its SharedPreferences files along the way.
 */
package com.fentavo.jiemi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;

import com.fentavo.jiemi.activity.GuideViewActivity;
import com.fentavo.jiemi.activity.HomePageActivity;
import com.fentavo.jiemi.activity.LookForShopActivity;
import com.fentavo.jiemi.activity.MainTabActivity;
import com.fentavo.jiemi.activity.MeActivity;
import com.fentavo.jiemi.activity.WelcomeActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** The start and the tabs. */
public class StartTest extends AppTest {

	/**
	 * Asks the package manager on every call for the intent that the manifest marks as the
	 * launcher.
	 */
	private static Intent launcher() {
		return app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
	}

	@Test
	public void firstRunShowsTheGuideThenTheTabs() {
		Activity welcome = bringUp(launcher());
		assertTrue(welcome instanceof WelcomeActivity);
		GuideViewActivity guide = follow(GuideViewActivity.class);
		// The welcome screen is already finishing once the guide has been reached, so back does
		// not return to it.
		assertTrue(welcome.isFinishing());
		// MainConfig was stored for the later screens.
		assertEquals("http://api.example/Interface/JieMi_2_4/GetCardList.aspx",
				app().getSharedPreferences("Interface", Context.MODE_PRIVATE).getString("GetCardList", ""));
		// Page 2 is the guide's last page here, and the view clicked is the last child of the
		// pager's last child.
		android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) guide.findViewById(R.id.guidePages);
		pager.setCurrentItem(2);
		settle();
		android.view.ViewGroup last = (android.view.ViewGroup) pager.getChildAt(pager.getChildCount() - 1);
		last.getChildAt(last.getChildCount() - 1).performClick();
		follow(MainTabActivity.class);
		// FirstOpen/YN holds "1" only after the guide has been passed and the tabs reached.
		assertEquals("1", app().getSharedPreferences("FirstOpen", Context.MODE_PRIVATE).getString("YN", ""));
	}

	@Test
	public void laterRunOpensTheTabs() {
		mainTabs();
	}

	@Test
	public void serverDownStillLeavesTheSplash() {
		serverDown();
		mainTabs();
		// getString returns its default argument, so no GetCardList address was stored with the
		// server down, yet the tabs still open.
		assertEquals("", app().getSharedPreferences("Interface", Context.MODE_PRIVATE).getString("GetCardList", ""));
	}

	@Test
	public void laterRunLoggedInLoadsTheStatuses() {
		// commit() writes synchronously before mainTabs() launches, so the welcome screen sees
		// Logined "1" and main id 101.
		app().getSharedPreferences("UserInfo", Context.MODE_PRIVATE).edit().putString("Logined", "1")
				.putString("UserInfoMainId", "101").commit();
		mainTabs();
		// The status keys join a prefix with an id, for example PraisedCardID with 318 and
		// CollectedShopID with 216.
		assertEquals("1", app().getSharedPreferences("DisplayStatus", Context.MODE_PRIVATE).getString("PraisedCardID318", ""));
		assertEquals("1", app().getSharedPreferences("DisplayStatus", Context.MODE_PRIVATE).getString("CollectedShopID216", ""));
		assertEquals("0", app().getSharedPreferences("PushSetUpStatus", Context.MODE_PRIVATE).getString("FriendInstalled", ""));
		assertEquals("1", app().getSharedPreferences("PushSetUpStatus", Context.MODE_PRIVATE).getString("NewMagazine", ""));
	}

	@Test
	public void offlineOpensTheTabsAtOnce() {
		offline();
		Activity welcome = bringUp(launcher());
		assertTrue(welcome.isFinishing());
		// Only the started intent's target is checked; the tab activity itself is not brought up.
		assertEquals(MainTabActivity.class.getName(), nextStarted().getComponent().getClassName());
		assertEquals("", app().getSharedPreferences("Interface", Context.MODE_PRIVATE).getString("GetCardList", ""));
	}

	@Test
	public void tabsSwitch() {
		MainTabActivity main = mainTabs();
		assertTrue(tab(main, R.id.radio_button1) instanceof LookForShopActivity);
		// The selected tab's button shows its text in the white colour resource.
		assertEquals(app().getResources().getColor(R.color.white),
				((android.widget.RadioButton) main.findViewById(R.id.radio_button1)).getCurrentTextColor());
		assertTrue(tab(main, R.id.radio_button2) instanceof MeActivity);
		assertTrue(tab(main, R.id.radio_button0) instanceof HomePageActivity);
	}

	@Test
	public void doubleBackExitsSingleBackWarns() throws InterruptedException {
		MainTabActivity main = mainTabs();
		// The same ACTION_DOWN event is dispatched for all three presses.
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		main.dispatchKeyEvent(back);
		assertEquals("再按一次退出程序...", ShadowToast.getTextOfLatestToast());
		assertFalse(main.isFinishing());
		// A 1600 ms wait is longer than the 1.5 s window, so the next press counts as a first
		// press again and only warns; the third press comes within the window and finishes.
		Thread.sleep(1600);
		main.dispatchKeyEvent(back);
		assertFalse("a second press after 1.5 s only warns again", main.isFinishing());
		main.dispatchKeyEvent(back);
		assertTrue(main.isFinishing());
	}
}
