/*
 * Exercises the shop detail screen, reached either from a Home card or from the shop list of a
 * promoted keyword, along with collecting, calling, the map, magazines, the promotion notice and
 * sharing. The detail's ListView is read through its adapter: row 0 is the header with the shop's
 * text, tags, hours and notice, the middle rows are stories, and the last row holds the magazine
 * link. Collect state on the server is read back by server() through PostToGetJsonUtil, using
 * endpoint URLs stored in the Interface preferences. Share results are read from ShareRecords, and
 * the share tests clear them first so that counts start at zero.
 */
package com.fentavo.jiemi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.fentavo.jiemi.activity.BasicMapActivity;
import com.fentavo.jiemi.activity.KuaisuLoginActivity;
import com.fentavo.jiemi.activity.MagazineFragmentActivity;
import com.fentavo.jiemi.activity.MagazineListActivity;
import com.fentavo.jiemi.activity.MainTabActivity;
import com.fentavo.jiemi.activity.MiDianTuiJianWeiActivity;
import com.fentavo.jiemi.activity.ReadFullTextActivity;
import com.fentavo.jiemi.activity.ReadFullTuiJianActivity;
import com.fentavo.jiemi.activity.ShopDetailActivity;
import com.fentavo.jiemi.json.GetShopDetailList;
import com.fentavo.jiemi.util.PostToGetJsonUtil;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.ShareRecords;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** A shop's detail, collecting it, calling it, its map, magazines and notice, and sharing. */
public class ShopDetailTest extends AppTest {

	/** The position of the list row that shows the text (the rows as the adapter draws them). */
	private static int row(final ListView list, final String text) {
		// Waits for more than one row so the list is filled, not only a lone header, before
		// searching.
		waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 1);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Draws each row afresh with getView(i, null, list) and searches all its text; the
			// first matching row wins.
			if (texts(list.getAdapter().getView(i, null, list)).contains(text)) {
				return i;
			}
		}
		throw new AssertionError("no row shows " + text);
	}

	private static void click(ListView list, int position) {
		// Clicks with a freshly drawn row view rather than an attached child, so rows outside the
		// visible area work too.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}

	/** Taps the Home card with this title and follows it. */
	private static <T extends Activity> T card(MainTabActivity main, String title, Class<T> target) {
		// Switches to the Home tab first, so the list belongs to that tab.
		ListView list = (ListView) tab(main, R.id.radio_button0).findViewById(R.id.home_list);
		click(list, row(list, title));
		return follow(target);
	}

	/** The shop detail, once its header and stories are shown. */
	private static ShopDetailActivity loaded(final ShopDetailActivity shop) {
		final ListView list = (ListView) shop.findViewById(R.id.lv_shopdetails);
		// The detail counts as loaded once the adapter is set and the header title is non-empty.
		waitUntil(() -> list.getAdapter() != null
				&& ((TextView) header(shop).findViewById(R.id.tv_text_title)).length() > 0);
		// Lets the remaining posted work finish after the header appears.
		settle();
		return shop;
	}

	/** Shop 201 (晨光咖啡) from its Home card. */
	private static ShopDetailActivity shop201(MainTabActivity main) {
		return loaded(card(main, "晨光咖啡：一杯咖啡的早晨", ShopDetailActivity.class));
	}

	/** A shop from the list of the Home card "找一家咖啡馆" (the promoted keyword's shops). */
	private static ShopDetailActivity coffeeShop(MiDianTuiJianWeiActivity found, String name) {
		ListView list = (ListView) found.findViewById(R.id.midian_result_list);
		click(list, row(list, name));
		return loaded(follow(ShopDetailActivity.class));
	}

	private static View header(ShopDetailActivity shop) {
		ListView list = (ListView) shop.findViewById(R.id.lv_shopdetails);
		// Row 0 is the shop's header, drawn anew on every call.
		return list.getAdapter().getView(0, null, list);
	}

	private static View footer(ShopDetailActivity shop) {
		ListView list = (ListView) shop.findViewById(R.id.lv_shopdetails);
		// The last row holds the magazine link.
		return list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
	}

	private static int icon(Activity a, int id) {
		return shadowOf(((ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	/** Reads the server's view back through the app's own calls: [collected shop ids, shop's count]. */
	private static String[] server(String user, String shopId) throws Exception {
		// Endpoint URLs come from the Interface preferences, so the test calls the same addresses
		// the app uses.
		android.content.SharedPreferences api = app().getSharedPreferences("Interface", 0);
		PostToGetJsonUtil util = new PostToGetJsonUtil();
		String status = new org.json.JSONObject(util.getGetDisplayStatus(api.getString("GetDisplayStatus", ""), user))
				.getJSONObject("Result").getJSONObject("DisplayStatus").getString("CollectedShopId");
		String detail = util.getShopDetaileInfo(api.getString("ShopDetailedWithNoMag", ""), shopId, user, "2.2.0");
		// Wraps the ids in commas so a contains check matches whole ids. For example, "201,305"
		// becomes ",201,305,", which contains ",201,", while "1201" would not.
		return new String[] { "," + status + ",", GetShopDetailList.getDetailList(detail).getCollectionCount() };
	}

	private static void tapUntilToast(Activity a, int id, String toast) {
		// Resets first so the wait sees the toast from this tap and not an earlier identical one.
		ShadowToast.reset();
		a.findViewById(id).performClick();
		waitUntil(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void detailShowsHeaderWordsTagsHoursAddressAndStories() {
		ShopDetailActivity shop = shop201(mainTabs());
		assertEquals("晨光咖啡", ((TextView) shop.findViewById(R.id.tv_back_Content)).getText().toString());
		String header = texts(header(shop));
		// The header text comes in order: the notice title, the name, the description, the tags,
		// then the address and two time ranges, and it ends with the category.
		assertTrue(header, header.startsWith("晨光咖啡周年庆：全场饮品八折\n晨光咖啡\n手冲咖啡和自家烘焙的豆子，安静的角落适合读书。\n环境安静\n"));
		assertTrue(header, header.contains("北京市朝阳区三里屯3号\n"));
		assertTrue(header, header.contains("10:00-14:00\n17:00-22:00\n"));
		assertTrue(header, header.endsWith("咖啡馆\n"));
		ListView list = (ListView) shop.findViewById(R.id.lv_shopdetails);
		// Three rows means the header, one story and the last row.
		assertEquals(3, list.getAdapter().getCount());
		assertEquals("晨光咖啡的故事之1：店主从开店第一天讲起。\n", texts(list.getAdapter().getView(1, null, list)));
	}

	@Test
	public void shopWithoutTagsOrNoticeAndThePhoneFallbacks() {
		MainTabActivity main = mainTabs();
		// The login comes first so the collected state of these shops shows.
		login(main, R.id.kuaisu_login_xinlang);
		MiDianTuiJianWeiActivity found = card(main, "找一家咖啡馆", MiDianTuiJianWeiActivity.class);
		ShopDetailActivity shop = coffeeShop(found, "豆子咖啡");
		View header = header(shop);
		// This shop has no special tags, no notice and no second time range, so those views are
		// GONE.
		assertEquals(View.GONE, header.findViewById(R.id.ll_all_specialtag).getVisibility());
		assertEquals(View.GONE, header.findViewById(R.id.rl_shoedetails_notice).getVisibility());
		assertEquals(View.GONE, header.findViewById(R.id.tv_dialog_shopdetail_time_two).getVisibility());
		assertTrue(texts(header).contains("周末人多\n环境安静\n老板很热情\n"));
		// No fixed line, so the mobile number.
		shop.findViewById(R.id.iv_shopdetails_phone).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("13800000005", ((TextView) dialog.findViewById(R.id.tv_call_dialog)).getText().toString());
		dialog.findViewById(R.id.bt_cancle_button).performClick();
		assertFalse(dialog.isShowing());
		// Cancelling the call dialog starts no activity.
		assertNull(shadowOf((android.app.Application) app()).getNextStartedActivity());
		back(shop, found);
		// No stories and no special words: the header still shows the shop's detail.
		shop = coffeeShop(found, "森林咖啡");
		assertEquals("森林咖啡", ((TextView) shop.findViewById(R.id.tv_back_Content)).getText().toString());
		// Two rows means the header and the last row, with no story between them.
		assertEquals(2, ((ListView) shop.findViewById(R.id.lv_shopdetails)).getAdapter().getCount());
		// Alice collected it: the icon says so, with no story to wait for.
		assertEquals(R.drawable.iv_shopdetails_collection_select, icon(shop, R.id.iv_shopdetails_collection));
		shop.findViewById(R.id.iv_shopdetails_phone).performClick();
		// With neither a fixed line nor a mobile number, tapping phone shows a toast instead of a
		// dialog.
		assertEquals("没有联系方式", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void callDialsTheFixedLineFirst() {
		ShopDetailActivity shop = shop201(mainTabs());
		shop.findViewById(R.id.iv_shopdetails_phone).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals("010-60001000", ((TextView) dialog.findViewById(R.id.tv_call_dialog)).getText().toString());
		// Calling starts ACTION_CALL with a tel: URI of the shown number and closes the dialog.
		dialog.findViewById(R.id.bt_call_button).performClick();
		Intent call = nextStarted();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:010-60001000", call.getDataString());
		assertFalse(dialog.isShowing());
	}

	@Test
	public void mapShowsTheShopsPosition() {
		ShopDetailActivity shop = shop201(mainTabs());
		shop.findViewById(R.id.iv_shopdetail_map).performClick();
		BasicMapActivity map = follow(BasicMapActivity.class);
		// The map view here is a TextView that shows the shop's latitude and longitude.
		assertEquals("纬度：39.9326\n经度：116.4486", ((TextView) map.findViewById(R.id.map)).getText().toString());
	}

	@Test
	public void collectNeedsLoginThenFollowsTheServer() throws Exception {
		ShopDetailActivity shop = shop201(mainTabs());
		// Logged out, the icon is unselected and the tap leads to login.
		assertEquals(R.drawable.iv_shopdetails_collection, icon(shop, R.id.iv_shopdetails_collection));
		shop.findViewById(R.id.iv_shopdetails_collection).performClick();
		KuaisuLoginActivity login = follow(KuaisuLoginActivity.class);
		login.findViewById(R.id.kuaisu_login_xinlang).performClick();
		waitUntil(() -> login.isFinishing());
		back(login, shop);
		// Alice's collections (GetDisplayStatus at login) hold this shop.
		assertEquals(R.drawable.iv_shopdetails_collection_select, icon(shop, R.id.iv_shopdetails_collection));
		// Index 1 is the shop's collection count; 201 starts with 2.
		assertEquals("2", server("101", "201")[1]);
		// Each tap toggles the collection. The icon, the user's collected ids and the count all
		// follow: 2 becomes 1, then 2 again.
		tapUntilToast(shop, R.id.iv_shopdetails_collection, "店铺收藏取消");
		assertEquals(R.drawable.iv_shopdetails_collection, icon(shop, R.id.iv_shopdetails_collection));
		assertFalse(server("101", "201")[0].contains(",201,"));
		assertEquals("1", server("101", "201")[1]);
		tapUntilToast(shop, R.id.iv_shopdetails_collection, "店铺收藏成功");
		assertEquals(R.drawable.iv_shopdetails_collection_select, icon(shop, R.id.iv_shopdetails_collection));
		assertTrue(server("101", "201")[0].contains(",201,"));
		assertEquals("2", server("101", "201")[1]);
	}

	@Test
	public void magazinesAndPromotionNotice() {
		ShopDetailActivity shop = shop201(mainTabs());
		// The footer's magazine link opens the magazine list.
		footer(shop).findViewById(R.id.ll_shopdetails_magazine).performClick();
		back(follow(MagazineListActivity.class), shop);
		View notice = header(shop).findViewById(R.id.rl_shoedetails_notice);
		notice.performClick();
		Intent open = nextStarted();
		assertEquals(ReadFullTuiJianActivity.class.getName(), open.getComponent().getClassName());
		// The notice opens the promotion reader with card 521.
		assertEquals("521", open.getStringExtra("CardRedirectToId"));
		// The close button hides the notice view.
		header(shop).findViewById(R.id.iv_shopdetaisl_close_tontice).performClick();
		assertEquals(View.GONE, notice.getVisibility());
	}

	@Test
	public void shareShopNeedsLoginThenHandsNameFeaturesAndLink() {
		ShareRecords.getRecords().clear();
		ShopDetailActivity shop = shop201(mainTabs());
		shop.findViewById(R.id.iv_shopdetails_share).performClick();
		KuaisuLoginActivity login = follow(KuaisuLoginActivity.class);
		// Logged out, sharing opens login and records nothing.
		assertTrue(ShareRecords.getRecords().isEmpty());
		login.findViewById(R.id.kuaisu_login_xinlang).performClick();
		waitUntil(() -> login.isFinishing());
		back(login, shop);
		shop.findViewById(R.id.iv_shopdetails_share).performClick();
		waitUntil(() -> ShareRecords.getRecords().size() == 1);
		ShareRecords.Record r = ShareRecords.getRecords().get(0);
		assertEquals(SHARE_MEDIA.SINA, r.platform);
		// The shared text is the name, the description and the shop link with id=201, one per
		// line.
		assertEquals("晨光咖啡\n手冲咖啡和自家烘焙的豆子，安静的角落适合读书。\nhttp://share.example/share/shop.aspx?id=201", r.text);
	}

	@Test
	public void shareArticleAndPromotion() {
		ShareRecords.getRecords().clear();
		MainTabActivity main = mainTabs();
		login(main, R.id.kuaisu_login_xinlang);
		Activity home = tab(main, R.id.radio_button0);
		ReadFullTextActivity article = card(main, "胡同里的咖啡地图", ReadFullTextActivity.class);
		// Waits for the article body to load so that the share text is built from it.
		waitUntil(() -> texts(article.getWindow().getDecorView()).contains("导语"));
		article.findViewById(R.id.top_right_btn).performClick();
		waitUntil(() -> ShareRecords.getRecords().size() == 1);
		ShareRecords.Record r = ShareRecords.getRecords().get(0);
		assertTrue(r.text, r.text.startsWith("胡同里的咖啡地图\n导语："));
		// The intro is cut off with "..." before the article link.
		assertTrue(r.text, r.text.endsWith("...\nhttp://www.article-share.example/Share/Article_New.aspx?id=501"));
		assertEquals("http://api.example/img/card320.png", r.image);
		back(article, home);
		ShopDetailActivity shop = shop201(main);
		header(shop).findViewById(R.id.rl_shoedetails_notice).performClick();
		ReadFullTuiJianActivity promo = follow(ReadFullTuiJianActivity.class);
		waitUntil(() -> texts(promo.getWindow().getDecorView()).contains("导语"));
		promo.findViewById(R.id.top_right_btn).performClick();
		waitUntil(() -> ShareRecords.getRecords().size() == 2);
		r = ShareRecords.getRecords().get(1);
		// The promotion share is its title, its intro line and the article link for card 521.
		assertEquals("晨光咖啡周年庆：全场饮品八折\n导语：晨光咖啡周年庆：全场饮品八折，街迷带你慢慢看。\n"
				+ "http://www.article-share.example/Share/Article_New.aspx?id=521", r.text);
	}

	@Test
	public void shareMagazinePage() {
		ShareRecords.getRecords().clear();
		// The host's part (as MagazineTest does): this test's storage root for the magazine files.
		com.fentavo.jiemi.json.MagazineListJson.PathName = android.os.Environment.getExternalStorageDirectory() + "/JieMi/";
		MainTabActivity main = mainTabs();
		login(main, R.id.kuaisu_login_xinlang);
		android.widget.GridView grid = (android.widget.GridView) tab(main, R.id.radio_button2).findViewById(R.id.me_gridView);
		// Cell 0 of the Me grid opens the magazine list.
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		MagazineListActivity list = follow(MagazineListActivity.class);
		final android.widget.Gallery covers = (android.widget.Gallery) list.findViewById(R.id.magazine_list_gallery);
		waitUntil(() -> covers.getChildCount() > 0);
		final View cover = covers.getChildAt(0);
		// The start button gets the magazine, and the read button appears once it is ready.
		cover.findViewById(R.id.magazine_list_item_start_btn).performClick();
		waitUntil(() -> cover.findViewById(R.id.magazine_list_item_read_btn).getVisibility() == View.VISIBLE);
		cover.findViewById(R.id.magazine_list_item_read_btn).performClick();
		final MagazineFragmentActivity reader = follow(MagazineFragmentActivity.class);
		// Waits until the reader's pager has an adapter, so a page is in place to share.
		waitUntil(() -> ((android.support.v4.view.ViewPager) reader.findViewById(R.id.viewpager_main_show)).getAdapter() != null);
		reader.findViewById(R.id.iv_magazine_share).performClick();
		waitUntil(() -> ShareRecords.getRecords().size() == 1);
		ShareRecords.Record r = ShareRecords.getRecords().get(0);
		// By default the page goes to WeChat with the app's name as text and the page image file
		// as the image.
		assertEquals(SHARE_MEDIA.WEIXIN, r.platform);
		assertEquals("街迷", r.text);
		assertEquals(com.fentavo.jiemi.json.MagazineListJson.PathName + "4/m4_page1.jpg", r.image);
		// The same page to WeChat Moments, picked in the share panel.
		ShareRecords.pick = SHARE_MEDIA.WEIXIN_CIRCLE;
		reader.findViewById(R.id.iv_magazine_share).performClick();
		waitUntil(() -> ShareRecords.getRecords().size() == 2);
		r = ShareRecords.getRecords().get(1);
		assertEquals("街迷", r.text);
		assertEquals(com.fentavo.jiemi.json.MagazineListJson.PathName + "4/m4_page1.jpg", r.image);
	}
}
