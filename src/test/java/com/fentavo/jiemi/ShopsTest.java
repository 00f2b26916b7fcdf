/*
 * Robolectric tests that drive the Shops tab and the tag, keyword and promoted-keyword result
 * screens against the Backend fixture. They check list contents, paging, the intents that rows and
 * banners start, and what happens when the server or the network is gone. Each test places the
 * device with located() before a tab is opened. It then finds views by id, waits until an adapter
 * is set, lets pending main-thread work run with settle(), and asserts on row texts or on the next
 * started intent. The private helpers keep no state of their own. They build taps, pulls and raw
 * touch streams, and they step the main looper so that delayed work gets to run.
 */
package com.fentavo.jiemi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fentavo.jiemi.activity.GuideGallery;
import com.fentavo.jiemi.activity.HomePageActivity;
import com.fentavo.jiemi.activity.LookForShopActivity;
import com.fentavo.jiemi.activity.MiDianResultActivity;
import com.fentavo.jiemi.activity.MiDianTuiJianWeiActivity;
import com.fentavo.jiemi.activity.SearchKeyToWordActivity;
import com.fentavo.jiemi.activity.SearchKeyWordActivity;
import com.fentavo.jiemi.activity.SearchTagActivity;
import com.fentavo.jiemi.activity.ShopDetailActivity;
import com.fentavo.jiemi.bean.HomeBean;
import com.fentavo.jiemi.bean.LookforShopbean;
import com.fentavo.jiemi.service.QueryLookforService;
import com.fentavo.jiemi.view.PullToRefreshView;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;


import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

/** The Shops tab, its banners, and the searches by tag, keyword and promoted keyword. */
public class ShopsTest extends AppTest {

	/** The device stands at Tian'anmen: the framework's GPS provider has this fix. */
	private static void located() {
		// Both location permissions are granted on the application shadow, so the app's permission
		// checks pass before it reads the fix.
		shadowOf((Application) app()).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION,
				android.Manifest.permission.ACCESS_COARSE_LOCATION);
		LocationManager lm = (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
		// The GPS provider is marked enabled, and the fix set below is what getLastKnownLocation
		// returns for that provider.
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		Location l = new Location(LocationManager.GPS_PROVIDER);
		l.setLatitude(39.9087);
		l.setLongitude(116.3975);
		l.setTime(System.currentTimeMillis());
		shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, l);
	}

	/** The host's part: creates the service that the app started (Robolectric only records the start). */
	private static void runService(final Class<? extends Service> c) {
		// On each poll this drains the queue of started services. An intent for any other class is
		// taken off the queue and dropped, so later code can't find it there. The poll returns
		// true only once a matching service has been built.
		waitUntil(() -> {
			Intent i;
			while ((i = shadowOf((Application) app()).getNextStartedService()) != null) {
				if (c.getName().equals(i.getComponent().getClassName())) {
					// create() runs only onCreate on the service. onStartCommand is not called
					// with the intent.
					Robolectric.buildService(c, i).create();
					return true;
				}
			}
			return false;
		});
	}


	/**
	 * The device is located before the tab is selected, so the tab's first load already sees the
	 * fix. radio_button1 is the Shops tab.
	 */
	private LookForShopActivity shopsTab() {
		located();
		return (LookForShopActivity) tab(mainTabs(), R.id.radio_button1);
	}

	/** The Shops tab's list, once the app has given it an adapter. */
	private static ExpandableListView shopList(LookForShopActivity shops) {
		final ExpandableListView list = (ExpandableListView) shops.findViewById(R.id.lfshoplistview);
		// The list has no rows to read until the app sets its adapter. settle() then lets the
		// layout that follows run before callers look at children.
		waitUntil(() -> list.getExpandableListAdapter() != null);
		settle();
		return list;
	}

	private static String shop(ExpandableListView list, int i) {
		// All shops sit as children of group 0, the single group of list tabs, so child i is the
		// i-th shop of the current tab.
		return ((LookforShopbean) list.getExpandableListAdapter().getChild(0, i)).getShopName();
	}

	/** A list once it has this many rows (footer rows included). */
	private static ListView rows(final ListView list, final int count) {
		// The count includes footers, because ListView wraps its adapter once footers exist. For
		// example, 15 shops plus a "load more" row gives 16.
		waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == count);
		settle();
		return list;
	}

	/** The texts that row i of the list shows. */
	private static String row(ListView list, int i) {
		// Passing null as convertView builds a fresh row, so the text depends only on position i
		// and not on which rows are on screen.
		return texts(list.getAdapter().getView(i, null, list));
	}

	private static void tap(AdapterView<?> list, int position) {
		// getChildAt indexes only the visible children, so the first visible position is
		// subtracted. For a row that is off screen, v is null.
		View v = list.getChildAt(position - list.getFirstVisiblePosition());
		list.performItemClick(v, position, list.getAdapter().getItemId(position));
	}

	/** The user scrolls to the end of the list and pulls it up past the footer. */
	private static void pullUp(PullToRefreshView pull, ListView list) {
		// Selecting the last row first puts the list at its end, which is the state in which an
		// upward drag becomes the footer pull.
		list.setSelection(list.getCount() - 1);
		settle();
		long t = SystemClock.uptimeMillis();
		float x = pull.getWidth() / 2f, y = pull.getHeight() / 2f;
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		// The finger moves 400 px upward from the centre of the pull view within 50 ms, and lifts
		// there at the next event.
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x, y - 400, 0));
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x, y - 400, 0));
		// Idling the main looper for one simulated second runs tasks the app posted with a delay
		// of up to a second after the release.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	@Test
	public void shopsTabListsRecommendedNewAndRisingShops() {
		LookForShopActivity shops = shopsTab();
		final ExpandableListView list = shopList(shops);
		// The first tab, the recommended shops, holds 8 shops.
		assertEquals(8, list.getExpandableListAdapter().getChildrenCount(0));
		assertEquals("晨光咖啡", shop(list, 0));
		// The distance from the position sent (5.10 km from Tian'anmen).
		assertEquals("5.10", ((LookforShopbean) list.getExpandableListAdapter().getChild(0, 0)).getShopDistanceToUser());
		assertTrue(texts(list).contains("晨光咖啡\n推荐理由：店主自己烘焙咖啡豆，胡同里难得的安静。"));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());

		// The wait keys on a 收录时间 text, which only the new-shops tab's rows show.
		list.findViewById(R.id.ll_lookfor_best_new_shop).performClick();
		waitUntil(() -> texts(list).contains("店铺收录时间：2014-06-22"));
		assertEquals(10, list.getExpandableListAdapter().getChildrenCount(0));
		list.findViewById(R.id.ll_lookfor_uping_shop).performClick();
		waitUntil(() -> texts(list).contains("陶艺手作坊\n可以自己拉坯做杯子。\n热度：249"));
		assertEquals(10, list.getExpandableListAdapter().getChildrenCount(0));
		// up_line being visible marks the rising-shops tab as the selected one.
		assertEquals(View.VISIBLE, list.findViewById(R.id.up_line).getVisibility());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());

		// getFlatListPosition turns group 0, child 0 into a ListView position. That position
		// counts header views and the group row, so it is not 0.
		tap(list, list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, 0)));
		Intent open = nextStarted();
		assertEquals(ShopDetailActivity.class.getName(), open.getComponent().getClassName());
		assertEquals("228", open.getStringExtra("ShopId"));

		// Scrolled past the banner, the list's tabs stay pinned at its top: a tap there on 最新店铺 switches the list.
		list.setSelection(list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, 1)));
		settle();
		assertTrue(shops.findViewById(R.id.up_other_line).isShown());
		int[] at = new int[2];
		list.getLocationInWindow(at);
		long t = SystemClock.uptimeMillis();
		View window = shops.getWindow().getDecorView();
		// The touch goes through the decor view, 10 px below the list's top edge and at its
		// horizontal centre. There the pinned tab row overlays the list and the middle tab is hit.
		window.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, at[0] + list.getWidth() / 2, at[1] + 10, 0));
		window.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, at[0] + list.getWidth() / 2, at[1] + 10, 0));
		waitUntil(() -> texts(list).contains("店铺收录时间："));
		assertTrue(shops.findViewById(R.id.best_new_other_line).isShown());
		assertFalse(shops.findViewById(R.id.up_other_line).isShown());

		// With the server gone, a tab's load ends its wait all the same.
		serverDown();
		shops.findViewById(R.id.ll_lookfor_other_recommend_shop).performClick();
		// The wait dialog is already showing when performClick returns, so the next wait really
		// proves that the failed load dismisses it.
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void offlineShowsTheListStoredWhileOnline() {
		shopsTab();
		// The service is created by hand so that it runs its online query, whose result the
		// offline check later reads back.
		runService(QueryLookforService.class);
		settle();
		ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
		// The online NetworkInfo is kept so that connectivity can be restored after offline()
		// replaces it.
		NetworkInfo online = cm.getActiveNetworkInfo();
		offline();
		// The tab is selected again after going offline, so this screen loads with no network.
		LookForShopActivity shops = (LookForShopActivity) tab(mainTabs(), R.id.radio_button1);
		ExpandableListView list = shopList(shops);
		// One row of list tabs (one group) for this second Shops screen in the process.
		assertEquals(1, list.getExpandableListAdapter().getGroupCount());
		assertEquals(8, list.getExpandableListAdapter().getChildrenCount(0));
		assertEquals("晨光咖啡", shop(list, 0));
		assertEquals("野花花店", shop(list, 7));
		assertTrue(texts(list).contains("晨光咖啡\n推荐理由：店主自己烘焙咖啡豆，胡同里难得的安静。"));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());

		// Back online, a tab shows its own shops, and a row opens the shop that it shows.
		shadowOf(cm).setActiveNetworkInfo(online);
		list.findViewById(R.id.ll_lookfor_best_new_shop).performClick();
		waitUntil(() -> texts(list).contains("店铺收录时间：2014-06-22"));
		assertEquals(10, list.getExpandableListAdapter().getChildrenCount(0));
		tap(list, list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, 0)));
		// The expected id is read from the bean at row 0 rather than written out, so it holds
		// whichever shop the new-shops tab puts first.
		assertEquals(((LookforShopbean) list.getExpandableListAdapter().getChild(0, 0)).getShopId(),
				nextStarted().getStringExtra("ShopId"));
	}

	/**
	 * This returns only the y coordinate on screen. Callers compare differences, so the screen's
	 * offset cancels out.
	 */
	private static int screenY(View v) {
		int[] at = new int[2];
		v.getLocationOnScreen(at);
		return at[1];
	}

	/** The index of the banner dot that shows as focused. */
	private static int focusedDot(View dots) {
		for (int i = 0; i < ((ViewGroup) dots).getChildCount(); i++) {
			// The focused dot is found by the drawable resource its background was created from,
			// as recorded by the shadow. If no dot matches, the method returns -1.
			if (shadowOf(((ViewGroup) dots).getChildAt(i).getBackground()).getCreatedFromResId() == R.drawable.page_indicator_focused) {
				return i;
			}
		}
		return -1;
	}

	@Test
	public void bannersOpenTheirTargetsAndAreLogged() {
		LookForShopActivity shops = shopsTab();
		final GuideGallery gallery = (GuideGallery) shops.findViewById(R.id.image_wall_gallery);
		waitUntil(() -> gallery.getAdapter() != null);
		settle();
		View dots = shops.findViewById(R.id.gallery_point_linear);
		// There are five banners, so there are five dots.
		assertEquals(5, ((ViewGroup) dots).getChildCount());
		// The dots sit on the banner and scroll away with it.
		int below = screenY(dots) - screenY(gallery);
		shopList(shops).scrollListBy(60);
		settle();
		// An unchanged offset between dots and gallery after a 60 px scroll means both moved by
		// the same amount.
		assertEquals(below, screenY(dots) - screenY(gallery));
		// The carousel moves on by itself (every 5 s).
		final int shown = gallery.getSelectedItemPosition();
		// Gallery positions run past 5 because they wrap round the banners, so the dot is position
		// mod 5. For example, position 7 focuses dot 2.
		assertEquals(shown % 5, focusedDot(dots));
		// No touch happens here; only the carousel's own timer can advance the selection by one.
		waitUntil(() -> gallery.getSelectedItemPosition() == shown + 1);
		settle();
		assertEquals((shown + 1) % 5, focusedDot(dots));
		// A fling shows the next banner and starts the timer again, under the screen's one watchdog.
		Thread watchdog = shops.timeThread;
		// A negative x velocity is a leftward fling, which moves to the next banner. That is why
		// the dot goes to shown + 2.
		gallery.onFling(null, null, -1000, 0);
		settle();
		assertEquals((shown + 2) % 5, focusedDot(dots));
		assertSame(watchdog, shops.timeThread);

		gallery.performItemClick(gallery.getSelectedView(), 1, 1);
		Intent shop = nextStarted();
		assertEquals(ShopDetailActivity.class.getName(), shop.getComponent().getClassName());
		// Position 1 is a shop banner, which opens the detail screen for shop 203.
		assertEquals("203", shop.getStringExtra("ShopId"));
		// Positions wrap round the five banners: 8 is banner 4, a web page.
		gallery.performItemClick(gallery.getSelectedView(), 8, 8);
		Intent web = nextStarted();
		assertEquals(Intent.ACTION_VIEW, web.getAction());
		assertEquals("http://api.example/event/autumn.html", web.getDataString());
		// Position 4 is a keyword banner, which opens the promoted search with 花店.
		gallery.performItemClick(gallery.getSelectedView(), 4, 4);
		assertEquals("花店", follow(MiDianTuiJianWeiActivity.class).getIntent().getStringExtra("SearchKeyWords"));

		// Each of the three banner taps sends one log entry under "8". The wait lets all three
		// arrive.
		waitUntil(() -> Backend.logged("8").size() == 3);
		List<String> logged = Backend.logged("8");
		// The list is sorted so that the check does not depend on the order of arrival. The values
		// follow position mod 5 plus one: 1 gives 2, 8 gives 4, 4 gives 5.
		Collections.sort(logged);
		assertEquals(Arrays.asList("2", "4", "5"), logged);
	}

	/** The result screen's area popup, opened by its top right button when it is not showing. */
	private static ExpandableListView areas(MiDianResultActivity result) {
		PopupWindow popup = shadowOf((Application) app()).getLatestPopupWindow();
		// A tap on an area can close the popup. The latest popup is reused only while it still
		// shows; otherwise the button opens a new one.
		if (popup == null || !popup.isShowing()) {
			result.findViewById(R.id.top_right_btn).performClick();
			popup = shadowOf((Application) app()).getLatestPopupWindow();
		}
		final ExpandableListView areas = (ExpandableListView) popup.getContentView()
				.findViewById(R.id.midian_quyu_ExpandableListView01);
		waitUntil(() -> areas.getExpandableListAdapter() != null);
		settle();
		return areas;
	}

	@Test
	public void tagShopsArePagedAndFilteredByStreet() {
		LookForShopActivity shops = shopsTab();
		shops.findViewById(R.id.top_right_btn).performClick();
		SearchTagActivity tags = follow(SearchTagActivity.class);
		final ExpandableListView groups = (ExpandableListView) tags.findViewById(R.id.ExpandableListView01);
		waitUntil(() -> groups.getExpandableListAdapter() != null);
		settle();
		assertEquals("美食\n购物\n休闲\n", texts(groups));
		// Tapping group 0 expands it, so the next tap's position 1 is its first child, the coffee
		// tag with TagId 101.
		tap(groups, 0);
		settle();
		tap(groups, 1);
		MiDianResultActivity result = follow(MiDianResultActivity.class);
		assertEquals("101", result.getIntent().getStringExtra("TagId"));
		assertEquals("咖啡馆", ((TextView) result.findViewById(R.id.top_title_tv)).getText().toString());
		// Page 1: 15 of the 19 coffee shops, with their distance, area and street, then "load more".
		ListView list = rows((ListView) result.findViewById(R.id.midian_result_list), 16);
		assertEquals("晨光咖啡\n朝阳区\n三里屯\n5.1km\n", row(list, 0));
		assertEquals("加载更多\n", row(list, 15));
		list.getAdapter().getView(15, null, list).performClick();
		// The second page adds the last 4 of 19 shops: 19 plus the footer gives 20 rows.
		rows(list, 20);
		assertEquals("望京书吧\n朝阳区\n望京\n11.82km\n", row(list, 18));
		assertEquals("加载更多\n", row(list, 19));
		list.getAdapter().getView(19, null, list).performClick();
		// A third request finds nothing more. The footer's text turns to 没有了 and the count stays
		// at 20.
		waitUntil(() -> row(list, 19).equals("没有了\n"));
		assertEquals(20, list.getAdapter().getCount());
		// Position 16 is the 17th coffee shop, whose id is 217.
		tap(list, 16);
		ShopDetailActivity shop = follow(ShopDetailActivity.class);
		assertEquals("217", shop.getIntent().getStringExtra("ShopId"));
		// Back from the shop, the stopped screen starts again: page 1 and one "load more" row.
		back(shop, result);
		rows(list, 16);
		assertEquals("晨光咖啡\n朝阳区\n三里屯\n5.1km\n", row(list, 0));
		assertEquals("加载更多\n", row(list, 15));

		// The area popup: a street, then back to all.
		assertEquals("全部\n朝阳区\n东城区\n西城区\n", texts(areas(result)));
		// Each call to areas() reopens the popup if the previous tap closed it. Position 1 expands
		// 朝阳区 to show its three streets.
		tap(areas(result), 1);
		settle();
		assertEquals("全部\n朝阳区\n三里屯\n国贸\n望京\n东城区\n西城区\n", texts(areas(result)));
		// Position 2 is now 三里屯, the first street under 朝阳区. Three shops plus the 没有了 footer give
		// 4 rows.
		tap(areas(result), 2);
		rows(list, 4);
		assertEquals("晨光咖啡\n朝阳区\n三里屯\n5.1km\n胡同咖啡\n朝阳区\n三里屯\n5.8km\n蓝鲸咖啡\n朝阳区\n三里屯\n5.47km\n没有了\n",
				row(list, 0) + row(list, 1) + row(list, 2) + row(list, 3));
		// Position 0, 全部, drops the street filter, which brings back the 15-row first page plus
		// footer.
		tap(areas(result), 0);
		rows(list, 16);
		assertEquals("慢时光咖啡馆\n东城区\n南锣鼓巷\n3.65km\n", row(list, 1));
	}

	@Test
	public void tagsEndTheirWaitWhenTheServerIsDown() {
		LookForShopActivity shops = shopsTab();
		// Waiting for the first load before serverDown() keeps the Shops tab's own request out of
		// the failure.
		shopList(shops);
		serverDown();
		shops.findViewById(R.id.top_right_btn).performClick();
		SearchTagActivity tags = follow(SearchTagActivity.class);
		waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
		// With the tag request failed, the tag list shows no text at all.
		assertEquals("", texts(tags.findViewById(R.id.ExpandableListView01)));
	}

	@Test
	public void keywordSearchByHotOrTypedWordIsPaged() {
		shopsTab().findViewById(R.id.top_right_btn).performClick();
		follow(SearchTagActivity.class).findViewById(R.id.tv_sercrh_to_more).performClick();
		SearchKeyWordActivity search = follow(SearchKeyWordActivity.class);
		final GridView words = (GridView) search.findViewById(R.id.gv_search_key_word);
		waitUntil(() -> words.getAdapter() != null);
		settle();
		assertEquals("咖啡\n甜品\n书店\n火锅\n花店\n三里屯\n", texts(words));
		// Tapping search with an empty field only shows a toast; no screen is started.
		search.findViewById(R.id.iv_search_key_word_bt).performClick();
		assertEquals("搜索内容不能为空!", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf((Application) app()).peekNextStartedActivity());

		// Position 1 of the hot words is 甜品, whose search returns five shops and no footer row.
		tap(words, 1);
		SearchKeyToWordActivity sweets = follow(SearchKeyToWordActivity.class);
		ListView list = rows((ListView) sweets.findViewById(R.id.lv_search_by_word), 5);
		assertEquals("猫咖啡\n朝阳区\n国贸\n4.94km\n", row(list, 0));
		assertEquals("芒果甜品\n西城区\n西单\n2.29km\n", row(list, 4));
		back(sweets, search);

		((EditText) search.findViewById(R.id.et_key_word_to_more)).setText("游泳馆");
		search.findViewById(R.id.iv_search_key_word_bt).performClick();
		// A keyword with no shops still opens the results screen, which reports the empty result
		// with a toast.
		SearchKeyToWordActivity none = follow(SearchKeyToWordActivity.class);
		waitUntil(() -> "没有找到相关店铺，搜索下其他店铺吧！".equals(ShadowToast.getTextOfLatestToast()));
		back(none, search);

		((EditText) search.findViewById(R.id.et_key_word_to_more)).setText("咖啡");
		search.findViewById(R.id.iv_search_key_word_bt).performClick();
		SearchKeyToWordActivity coffee = follow(SearchKeyToWordActivity.class);
		ListView shops = rows((ListView) coffee.findViewById(R.id.lv_search_by_word), 15);
		// This list pages only through the pull. 15 rows grow by 4 to 19 after one pull, with no
		// footer row.
		pullUp((PullToRefreshView) coffee.findViewById(R.id.pull_refresh_view_search_by_word), shops);
		rows(shops, 19);
		assertEquals("望京书吧\n朝阳区\n望京\n11.82km\n", row(shops, 18));
		tap(shops, 18);
		// Row 18 is 望京书吧, and its id is 235.
		assertEquals("235", nextStarted().getStringExtra("ShopId"));
	}

	@Test
	public void promotedKeywordShopsArePaged() {
		located();
		HomePageActivity home = (HomePageActivity) tab(mainTabs(), R.id.radio_button0);
		final ListView cards = (ListView) home.findViewById(R.id.home_list);
		// The wait needs more than 10 cards, so card 315 is among the items the scan below can
		// reach.
		waitUntil(() -> cards.getAdapter() != null && cards.getAdapter().getCount() > 10);
		int card = 0;
		// A linear scan from the top finds the position of the card whose id is 315, the 咖啡
		// promoted keyword.
		while (!"315".equals(((HomeBean) cards.getAdapter().getItem(card)).getCardId())) {
			card++;
		}
		tap(cards, card);
		MiDianTuiJianWeiActivity promoted = follow(MiDianTuiJianWeiActivity.class);
		assertEquals("咖啡", promoted.getIntent().getStringExtra("SearchKeyWords"));
		ListView list = rows((ListView) promoted.findViewById(R.id.midian_result_list), 15);
		assertEquals("晨光咖啡\n朝阳区\n三里屯\n5.1km\n", row(list, 0));
		PullToRefreshView pull = (PullToRefreshView) promoted.findViewById(R.id.midian_result_pull_refresh_view);
		pullUp(pull, list);
		rows(list, 19);
		assertEquals("望京书吧\n朝阳区\n望京\n11.82km\n", row(list, 18));
		// A second pull at the end of the results adds nothing, so the count stays at 19.
		pullUp(pull, list);
		settle();
		assertEquals(19, list.getAdapter().getCount());
		// Row 17 is the 18th shop, id 218.
		tap(list, 17);
		assertEquals("218", nextStarted().getStringExtra("ShopId"));
	}
}
