/*
 * Robolectric tests for the Me tab's friends, add-friend, collections and messages screens after a
 * login, run against the Backend fixture. They also cover the device-registration and config
 * services and MediaActivity's volume keys. open() logs in and taps a cell of the Me grid, and
 * follow() takes the screen that was started. rows() and row() read a list; pullUp and long
 * presses drive it. Services are created by hand from the queue of started services through
 * started(), since the shadow only records a start.
 */
package com.fentavo.jiemi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Service;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.fentavo.jiemi.activity.AddMyFriendActivity;
import com.fentavo.jiemi.activity.KuaisuLoginActivity;
import com.fentavo.jiemi.activity.MeActivity;
import com.fentavo.jiemi.activity.MediaActivity;
import com.fentavo.jiemi.activity.MyCollectActivity;
import com.fentavo.jiemi.activity.MyFriendActivity;
import com.fentavo.jiemi.activity.MyMessageActivity;
import com.fentavo.jiemi.activity.ShopDetailActivity;
import com.fentavo.jiemi.adapter.MyMessageAdapter;
import com.fentavo.jiemi.service.InitInformationService;
import com.fentavo.jiemi.service.RegisterService;
import com.fentavo.jiemi.util.Config;
import com.fentavo.jiemi.util.PostToGetJsonUtil;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.ShareRecords;

import java.time.Duration;
import java.util.ArrayList;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

/** Friends, found friends, collections and messages; the device and config services; MediaActivity. */
public class SocialTest extends AppTest {

	/** Alice (Sina) signs in from the Me tab and opens a cell of the Me grid. */
	private static Activity open(int cell) {
		// The login goes through the kuaisu_login_xinlang button. The cell index picks the screen:
		// 1 friends, 2 collections, 3 messages.
		MeActivity me = login(mainTabs(), R.id.kuaisu_login_xinlang);
		GridView grid = (GridView) me.findViewById(R.id.me_gridView);
		grid.performItemClick(grid.getChildAt(cell), cell, cell);
		return me;
	}

	private static ListView list(Activity a, int id) {
		return (ListView) a.findViewById(id);
	}

	/** The rows the adapter holds (not counting footers); -1 before it is set. */
	private static int rows(Activity a, int id) {
		ListView l = list(a, id);
		// Footers are subtracted, so a first page of 15 with its "load more" row reads as 15. -1
		// before the adapter is set keeps a waitUntil on any count waiting.
		return l.getAdapter() == null ? -1 : l.getAdapter().getCount() - l.getFooterViewsCount();
	}

	private static View row(ListView l, int position) {
		// setSelection brings the row on screen and settle() lays it out. Only then can getChildAt
		// find it, by its offset from the first visible position.
		l.setSelection(position);
		settle();
		return l.getChildAt(position - l.getFirstVisiblePosition());
	}

	/** Long press on a row, then the answer to the dialog it opens (its title checked). */
	private static void longPressAndConfirm(ListView l, int position, String title) {
		row(l, position).performLongClick();
		AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(title, shadowOf(d).getTitle().toString());
		// The positive button answers yes. The title was checked first, so only the expected
		// dialog gets confirmed.
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	/** The user scrolls to the end of the list and pulls it up; the app waits a second before loading. */
	private static void pullUp(Activity a, int pullId, ListView l) {
		// The position is taken from getCount, which includes footers, so the list ends scrolled
		// to its very last row.
		row(l, l.getCount() - 1);
		View v = a.findViewById(pullId);
		long t = SystemClock.uptimeMillis();
		// The drag runs from y 400 to y 0 at x 50 in the pull view's coordinates, a 400 px pull
		// upward.
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 400, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 50, 0, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 50, 0, 0));
		// One simulated second on the main looper lets the app's one-second delayed load begin.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	/** A message row's 验证 label as the user sees it: text, colour and whether a tap answers; "" when hidden. */
	private static String label(View row) {
		TextView t = (TextView) row.findViewById(R.id.mymessage_yanzheng_text);
		// The text colour is given as hex ARGB and the click flag shows whether a tap still
		// answers. For example, "验证 ffe74c3c true" is an open request.
		return t.getVisibility() != View.VISIBLE ? "" : t.getText() + " " + Integer.toHexString(t.getCurrentTextColor()) + " " + t.hasOnClickListeners();
	}

	/** A reply quicker than the tap: once the label turns, the answer's worker thread ends before the tap goes on. */
	private static TextWatcher quickReply() {
		return new TextWatcher() {
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			public void afterTextChanged(Editable s) {
				// The class-name prefix matches MyMessageAdapter's nested thread classes. Joining
				// them on the main thread, inside the label's text change, makes the answer's
				// server call finish before the click handler returns.
				for (Thread t : Thread.getAllStackTraces().keySet()) {
					if (t.getClass().getName().startsWith(MyMessageAdapter.class.getName())) {
						try {
							t.join();
						} catch (InterruptedException e) {
							throw new AssertionError(e);
						}
					}
				}
			}
		};
	}

	private static String url(String name) {
		// Endpoint URLs come from the "Interface" preferences, which the app fills. An absent name
		// gives "".
		return app().getSharedPreferences("Interface", Context.MODE_PRIVATE).getString(name, "");
	}

	private static String text(Activity a) {
		// The text is read from the decor view, so it takes in the whole window: title, pull
		// header and list.
		return texts(a.getWindow().getDecorView());
	}

	@Test
	public void friendsPagedAndOneDeleted() throws Exception {
		open(1);
		MyFriendActivity f = follow(MyFriendActivity.class);
		// The first page of friends holds 15 rows.
		waitUntil(() -> rows(f, R.id.me_myfriend_list) == 15);
		assertTrue(text(f), text(f).startsWith("好友\n下拉刷新\n街迷\n街迷官方账号\n0\nCarol\n还没有个性签名\n1\nHenry\nHenry的签名\n"));
		ListView l = list(f, R.id.me_myfriend_list);
		pullUp(f, R.id.myfriend_pull_refresh_view, l);
		// The pull adds the last 2 friends: 17 rows, ending with Victor at 16.
		waitUntil(() -> rows(f, R.id.me_myfriend_list) == 17);
		assertEquals("Victor", ((TextView) row(l, 16).findViewById(R.id.UserNickName)).getText().toString());
		// the end of the list: another pull adds nothing
		pullUp(f, R.id.myfriend_pull_refresh_view, l);
		settle();
		assertEquals(17, rows(f, R.id.me_myfriend_list));

		row(l, 0).performLongClick();
		// Row 0 is the official account. A long press there only shows a toast and no dialog.
		assertEquals("街迷不能删除", ShadowToast.getTextOfLatestToast());
		longPressAndConfirm(l, 1, "确定要删除此好友吗？");
		// Confirming the delete on row 1 leaves 16 rows.
		waitUntil(() -> rows(f, R.id.me_myfriend_list) == 16);
		settle();
		assertFalse(text(f).contains("Carol"));
		// Carol's own friends no longer hold Alice
		String carols = new PostToGetJsonUtil().getMyPartnerList(url("MyPartnerList"), "102", "0", "0");
		assertEquals(1, new JSONObject(carols).getJSONObject("Result").getJSONArray("MyFriendList").length());

		// a long press while the next page loads
		pullUp(f, R.id.myfriend_pull_refresh_view, l);
		// The long press goes to the last visible child while the page request is in flight, and
		// the dialog still shows.
		l.getChildAt(l.getChildCount() - 1).performLongClick();
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
	}

	@Test
	public void installedFriendsListedAndInvited() {
		open(1);
		MyFriendActivity f = follow(MyFriendActivity.class);
		f.findViewById(R.id.top_right_btn).performClick();
		AddMyFriendActivity add = follow(AddMyFriendActivity.class);
		// Alice's Sina friends 1002 and 1003 use the app; 1005 does not
		waitUntil(() -> rows(add, R.id.me_yianzuang_list) == 2);
		settle();
		// Only the two registered contacts are listed, under the 已安装街迷的好友 heading.
		assertTrue(text(add), text(add).endsWith("已安装街迷的好友\nFrank\n周末逛书店\nGrace\n还没有个性签名\n"));

		// The records are cleared first, so indices 0 and 1 are exactly the two invites tapped
		// below.
		ShareRecords.getRecords().clear();
		add.findViewById(R.id.me_invitexinlang_btn).performClick();
		add.findViewById(R.id.me_inviteweixin_btn).performClick();
		settle();
		assertEquals(2, ShareRecords.getRecords().size());
		assertEquals(SHARE_MEDIA.SINA, ShareRecords.getRecords().get(0).platform);
		assertTrue(ShareRecords.getRecords().get(0).text.contains("街迷"));
		// The shared invite carries R.drawable.ic_launcher as its image.
		assertEquals(R.drawable.ic_launcher, ShareRecords.getRecords().get(0).imageResId);
		assertEquals(SHARE_MEDIA.WEIXIN, ShareRecords.getRecords().get(1).platform);
	}

	@Test
	public void loggedOutFriendsAndMessagesAskForLoginCollectionsAreEmpty() {
		MeActivity me = (MeActivity) tab(mainTabs(), R.id.radio_button2);
		GridView grid = (GridView) me.findViewById(R.id.me_gridView);
		// Cells 1 and 3 need a login and start KuaisuLoginActivity. Cell 2 opens collections,
		// which reports an empty list with a toast.
		grid.performItemClick(grid.getChildAt(1), 1, 1);
		assertEquals(KuaisuLoginActivity.class.getName(), nextStarted().getComponent().getClassName());
		grid.performItemClick(grid.getChildAt(3), 3, 3);
		assertEquals(KuaisuLoginActivity.class.getName(), nextStarted().getComponent().getClassName());
		grid.performItemClick(grid.getChildAt(2), 2, 2);
		follow(MyCollectActivity.class);
		waitUntil(() -> "你还没有收藏任何店铺".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void collectionsWithDistancePagedOpenedAndOneRemoved() throws Exception {
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(39.93);
		here.setLongitude(116.45);
		// With this fix, the first collected shop reads as 0.31 km away.
		shadowOf((LocationManager) app().getSystemService(Context.LOCATION_SERVICE))
				.setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
		open(2);
		MyCollectActivity c = follow(MyCollectActivity.class);
		waitUntil(() -> rows(c, R.id.collect_list) == 15);
		settle();
		assertTrue(text(c), text(c).startsWith("收藏\n下拉刷新\n晨光咖啡\n朝阳区\n三里屯\n0.31km\n"));
		// the "load more" row loads the second page
		ListView l = list(c, R.id.collect_list);
		ArrayList<View> more = new ArrayList<View>();
		row(l, l.getCount() - 1).findViewsWithText(more, "加载更多", View.FIND_VIEWS_WITH_TEXT);
		((View) more.get(0).getParent()).performClick();
		// The second page loads after a one-second delay, so the looper is advanced before waiting
		// for 16 rows.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		waitUntil(() -> rows(c, R.id.collect_list) == 16);
		// the "load more" row offers no delete
		row(l, l.getCount() - 1).performLongClick();
		// No alert dialog has been shown yet in this test, so null proves the footer's long press
		// opened none.
		assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());

		l.performItemClick(row(l, 0), 0, 0);
		Activity shop = follow(ShopDetailActivity.class);
		assertEquals("201", shop.getIntent().getStringExtra("ShopId"));
		back(shop, c);
		// Returning restarts the screen. It reloads the first 15 rows and must not add a second
		// footer.
		waitUntil(() -> rows(c, R.id.collect_list) == 15);
		assertEquals("one load-more row after coming back", 1, l.getFooterViewsCount());

		TextView name = (TextView) row(l, 1).findViewById(R.id.mycollect_list_item_ShopName);
		String removed = name.getText().toString();
		// the finger held on the row and lifted: the delete dialog, and no shop page
		long t = SystemClock.uptimeMillis();
		int y = row(l, 1).getTop() + 10;
		l.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, y, 0));
		// Holding the finger down for one simulated second lets the long-press timeout fire before
		// the up event at t + 1000.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		l.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, 50, y, 0));
		settle();
		// The lift after a long press must not count as a tap, so no shop page is queued.
		assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
		AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确定要删除此店吗？", shadowOf(d).getTitle().toString());
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitUntil(() -> rows(c, R.id.collect_list) == 14);
		settle();
		assertFalse(text(c).contains(removed));
		// The removed row is shop 202. Its local collected flag becomes "0", and the server list
		// for user 101 no longer holds it.
		assertEquals("0", app().getSharedPreferences("DisplayStatus", Context.MODE_PRIVATE).getString("CollectedShopID202", ""));
		String left = new PostToGetJsonUtil().getShopCollectionList(url("ShopCollectionList"), "101", "0", "0", "0");
		assertFalse(left.contains("\"ShopId\":\"202\""));
	}

	@Test
	public void messagesPagedAnsweredDeletedOneAndAll() throws Exception {
		open(3);
		MyMessageActivity m = follow(MyMessageActivity.class);
		waitUntil(() -> rows(m, R.id.message_list) == 15);
		settle();
		assertTrue(text(m), text(m).startsWith("消息\n下拉刷新\nGrace\n好友请求\nGrace 请求添加你为好友\n验证\n"));
		ListView l = list(m, R.id.message_list);

		// rows are recycled as the list scrolls: each shows the label of its own message
		View r = l.getAdapter().getView(2, null, l);
		// Row 2 is a system message, which hides the label. Its view r is then reused as
		// convertView below.
		assertEquals("a system message", "", label(r));
		// Rebinding the same view to rows 0, 1 and 0 again checks that text, colour and click
		// listener are reset each time, not carried over.
		assertEquals("验证 ffe74c3c true", label(l.getAdapter().getView(0, r, l)));
		assertEquals("已验证 ff74767e false", label(l.getAdapter().getView(1, r, l)));
		assertEquals("验证 ffe74c3c true", label(l.getAdapter().getView(0, r, l)));

		// Grace's request accepted: the two are friends
		TextView answer = (TextView) row(l, 0).findViewById(R.id.mymessage_yanzheng_text);
		// The watcher is added before the click, so it runs when the label's text changes during
		// the click.
		answer.addTextChangedListener(quickReply());
		answer.performClick();
		assertEquals("已验证", answer.getText().toString());
		// The server is polled until user 104's friend list includes user 101.
		waitUntil(() -> new PostToGetJsonUtil().getMyPartnerList(url("MyPartnerList"), "104", "0", "0")
				.contains("\"UserInfoMainId\":\"101\""));
		// the list refreshes after the answer, and the request can't be answered again
		waitUntil(() -> label(row(l, 0)).equals("已验证 ff74767e false"));

		// a system message (9015) stays; a friend notice (9016) goes
		row(l, 2).performLongClick();
		assertEquals("街迷不可以删除", ShadowToast.getTextOfLatestToast());
		// the next page arrives while the dialog is open: the pressed message is the one deleted
		row(l, 1).performLongClick();
		// The dialog is kept open while the next page arrives below, bringing the list to 17 rows.
		AlertDialog ask = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确定要删除此消息？", shadowOf(ask).getTitle().toString());
		pullUp(m, R.id.mymessage_pull_refresh_view, l);
		waitUntil(() -> rows(m, R.id.message_list) == 17);
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitUntil(() -> "删除消息成功".equals(ShadowToast.getTextOfLatestToast()));
		// After the delete the list reloads. It is back to a first page of 15 that no longer holds
		// Uma's message.
		waitUntil(() -> rows(m, R.id.message_list) == 15 && !text(m).contains("Uma"));

		// the next page is added below the first
		pullUp(m, R.id.mymessage_pull_refresh_view, l);
		waitUntil(() -> rows(m, R.id.message_list) == 16);
		settle();
		assertTrue(texts(row(l, 15)).contains("欢迎来到街迷"));

		m.findViewById(R.id.top_right_btn).performClick();
		// The top right button asks before deleting every message.
		AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确定要删除所有消息吗？", shadowOf(d).getTitle().toString());
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// only the system messages (type 3) are kept
		waitUntil(() -> rows(m, R.id.message_list) == 6);
		settle();
		assertFalse(text(m).contains("好友"));
	}

	@Test
	public void messageAnswerAndPageThatFailLeaveTheListAsItWas() {
		open(3);
		MyMessageActivity m = follow(MyMessageActivity.class);
		waitUntil(() -> rows(m, R.id.message_list) == 15);
		ListView l = list(m, R.id.message_list);
		serverDown();
		row(l, 0).findViewById(R.id.mymessage_yanzheng_text).performClick();
		// The failed answer leaves the label as an open request: same text, colour and click
		// listener.
		waitUntil(() -> label(row(l, 0)).equals("验证 ffe74c3c true"));

		pullUp(m, R.id.mymessage_pull_refresh_view, l);
		settle();
		// After the failed page, deleting row 1 fails as well, and the count stays at 15.
		longPressAndConfirm(l, 1, "确定要删除此消息？");
		assertEquals(15, rows(m, R.id.message_list));
	}

	/** The service that the app asked the system to start, created as the system would. */
	private static <T extends Service> T started(Class<T> c) {
		Intent i;
		// The queue is drained in order. Services that don't match are removed and lost. If no
		// match is found, the test fails.
		while ((i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
			if (i.getComponent().getClassName().equals(c.getName())) {
				// create() runs onCreate only, and the created instance is returned.
				return Robolectric.buildService(c, i).create().get();
			}
		}
		throw new AssertionError(c.getName() + " was not started");
	}

	@Test
	public void homeRegistersTheDeviceWithItsSimAndPushAlias() throws Exception {
		shadowOf((TelephonyManager) app().getSystemService(Context.TELEPHONY_SERVICE))
				.setSimSerialNumber("89860012345678901234");
		tab(mainTabs(), R.id.radio_button0);
		// Opening the home tab queued the start; creating it here runs the registration.
		started(RegisterService.class);
		waitUntil(() -> Backend.devices().containsKey("89860012345678901234"));
		JSONObject d = Backend.devices().get("89860012345678901234");
		// The device is stored under its SIM serial, and the same serial serves as its push alias.
		// UserInfoMainId is "0" with no login.
		assertEquals("89860012345678901234", d.getString("PushAlias"));
		assertEquals("0", d.getString("UserInfoMainId"));
		assertEquals("2.2.0", d.getString("ProductVersionNo"));
	}

	@Test
	public void withoutSimAGeneratedIdIsRegisteredAndKeptOfflineNothing() throws Exception {
		tab(mainTabs(), R.id.radio_button0);
		Intent i = new Intent(app(), RegisterService.class);
		ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
		// The online NetworkInfo is saved so connectivity can be restored for the second attempt.
		NetworkInfo online = cm.getActiveNetworkInfo();
		offline();
		Robolectric.buildService(RegisterService.class, i).create();
		settle();
		// Offline, nothing reaches the server and no id is stored in Config.
		assertTrue(Backend.devices().isEmpty());
		assertEquals("", Config.getString("is_imser_number"));

		shadowOf(cm).setActiveNetworkInfo(online);
		// This creates the instance that the home tab queued earlier, now with the network back.
		started(RegisterService.class);
		waitUntil(() -> Backend.devices().size() == 1);
		String id = Config.getString("is_imser_number");
		// The generated id is at least 15 characters long, and it is the registered key.
		assertTrue(id, id.length() >= 15 && Backend.devices().containsKey(id));
		// a later start registers the same id again
		Robolectric.buildService(RegisterService.class, i).create();
		settle();
		// A third run reuses the stored id, so the backend still holds one device, now with the
		// stored TempUserId.
		assertEquals(1, Backend.devices().size());
		assertEquals(Config.getString("tmpuserid"), Backend.devices().get(id).getString("TempUserId"));
	}

	@Test
	public void configServiceReloadsTheConfigAndTheStatuses() {
		// The login values are written before the tab opens, so the service reads a logged-in user
		// 101.
		app().getSharedPreferences("UserInfo", Context.MODE_PRIVATE).edit().putString("Logined", "1").putString("UserInfoMainId", "101").commit();
		tab(mainTabs(), R.id.radio_button0);
		// The three preference files are cleared after the tab has opened, so every value read
		// afterwards was written by InitInformationService.
		app().getSharedPreferences("Interface", Context.MODE_PRIVATE).edit().clear().commit();
		app().getSharedPreferences("DisplayStatus", Context.MODE_PRIVATE).edit().clear().commit();
		app().getSharedPreferences("PushSetUpStatus", Context.MODE_PRIVATE).edit().clear().commit();
		started(InitInformationService.class);
		// A non-empty FriendInstalled value is the signal that the service has written its
		// statuses.
		waitUntil(() -> !"".equals(app().getSharedPreferences("PushSetUpStatus", Context.MODE_PRIVATE).getString("FriendInstalled", "")));
		assertEquals("http://api.example/Interface/JieMi_2_4/MyPartnerList.aspx", url("MyPartnerList"));
		assertEquals("1", app().getSharedPreferences("DisplayStatus", Context.MODE_PRIVATE).getString("CollectedShopID216", ""));
		assertEquals("0", app().getSharedPreferences("PushSetUpStatus", Context.MODE_PRIVATE).getString("FriendInstalled", ""));
	}

	@Test
	public void mediaActivityVolumeKeysStepTheMusicVolume() {
		AudioManager am = (AudioManager) app().getSystemService(Context.AUDIO_SERVICE);
		// Volume starts at 5. After one step up (6) and two steps down the stream ends at 4.
		am.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
		Activity media = bringUp(new Intent(app(), MediaActivity.class));
		// dispatchKeyEvent returns true, so the activity consumes the volume key itself.
		assertTrue(media.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
		assertEquals(6, am.getStreamVolume(AudioManager.STREAM_MUSIC));
		media.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
		media.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
		assertEquals(4, am.getStreamVolume(AudioManager.STREAM_MUSIC));
	}
}
