/*
 * Drives the Home tab and the full-text and shop-article screens end to end against the Backend
 * server, using taps, drags and popup choices. Each test starts from mainTabs and waits with
 * waitUntil for rows that came from the server. It reads what the user sees through rows and text
 * rather than through internal fields. Background requests are checked on the server side through
 * the HomeApi and Backend counters, and the card cache that HomeDao writes is emptied after each
 * test.
 */
package com.fentavo.jiemi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fentavo.jiemi.Dao.HomeDao;
import com.fentavo.jiemi.activity.ArticleActivity;
import com.fentavo.jiemi.activity.HomePageActivity;
import com.fentavo.jiemi.activity.KuaisuLoginActivity;
import com.fentavo.jiemi.activity.MagazineListActivity;
import com.fentavo.jiemi.activity.MainTabActivity;
import com.fentavo.jiemi.activity.MiDianTuiJianWeiActivity;
import com.fentavo.jiemi.activity.ReadFullTextActivity;
import com.fentavo.jiemi.activity.ReadFullTuiJianActivity;
import com.fentavo.jiemi.activity.ShopDetailActivity;
import com.fentavo.jiemi.bean.HomeBean;
import com.fentavo.jiemi.service.QueryHomeService;
import com.umeng.socialize.controller.ShareRecords;

import java.lang.reflect.Field;
import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;
import backend.HomeApi;

/** The Home cards, their type filter and targets; reading, liking and commenting articles. */
public class HomeTest extends AppTest {

	@Test
	public void cardsPageOnThenTheCacheShowsOffline() throws Exception {
		HomePageActivity home = (HomePageActivity) tab(mainTabs(), R.id.radio_button0);
		final ListView list = (ListView) home.findViewById(R.id.home_list);
		// fromServer also needs a target on the first card, so rows read only from the cache don't
		// end the wait.
		waitUntil(() -> fromServer(list, 16));
		assertTrue(rows(list).startsWith("街迷推荐\n胡同里的咖啡地图\n好店\n晨光咖啡：一杯咖啡的早晨\n"));
		// Pull up at the end of the list: page 2 (5 more cards).
		list.setSelection(list.getCount() - 1);
		settle();
		// A drag of -300 moves the finger up 300 px in two steps; with the view's friction of 2,
		// the footer opens 150 px before the lift.
		drag(home.findViewById(R.id.home_pull_refresh_view), -300);
		waitUntil(() -> list.getCount() == 21);
		assertTrue(rows(list).contains("周末去书店\n加载更多\n"));
		// The footer asks for more: nothing is left.
		footer(list).performClick();
		waitUntil(() -> rows(list).endsWith("周末去书店\n没有了\n"));
		// The count stays 21, because the empty page adds no rows.
		assertEquals(21, list.getCount());
		// Pull down at the top: page 1 again.
		list.setSelection(0);
		settle();
		drag(home.findViewById(R.id.home_pull_refresh_view), 300);
		waitUntil(() -> list.getCount() == 16);
		// The footer asks for page 2 again, and more may follow.
		assertTrue(rows(list).endsWith("加载更多\n"));
		footer(list).performClick();
		waitUntil(() -> list.getCount() == 21);
		assertTrue(rows(list).endsWith("周末去书店\n加载更多\n"));

		// The Home tab asked QueryHomeService to refresh the cache; a later start offline shows it.
		runQueryHomeService();
		// Online, the cache read held back until the server's page shows: that page stays shown.
		MainTabActivity main = mainTabs();
		// Holding the monitor of HomeDao's static helper keeps any code synchronized on it
		// waiting, so the cache read is held back until the server's rows are in.
		Field helper = HomeDao.class.getDeclaredField("helper");
		helper.setAccessible(true);
		ListView online;
		synchronized (helper.get(null)) {
			online = (ListView) home(main).findViewById(R.id.home_list);
			waitUntil(() -> fromServer(online, 16));
		}
		// A second service run after the server's page showed must not replace that page with
		// cached rows.
		runQueryHomeService();
		assertTrue(fromServer(online, 16));
		// From here the connectivity check reports no network, so the next screen can only show
		// cached cards.
		offline();
		HomePageActivity later = (HomePageActivity) tab(mainTabs(), R.id.radio_button0);
		final ListView cached = (ListView) later.findViewById(R.id.home_list);
		waitUntil(() -> cached.getAdapter() != null);
		// The cached screen shows as many rows as the first server page did.
		assertEquals(16, cached.getCount());
		assertTrue(rows(cached).startsWith("街迷推荐\n胡同里的咖啡地图\n好店\n晨光咖啡：一杯咖啡的早晨\n"));
	}

	@Test
	public void typePopupFiltersTheCards() {
		HomePageActivity home = (HomePageActivity) tab(mainTabs(), R.id.radio_button0);
		final ListView list = (ListView) home.findViewById(R.id.home_list);
		waitUntil(() -> fromServer(list, 16));
		// Paged to the end, then 全部 again: page 2 may be followed by more.
		footer(list).performClick();
		waitUntil(() -> list.getCount() == 21);
		footer(list).performClick();
		waitUntil(() -> rows(list).endsWith("没有了\n"));
		openTypes(home).performItemClick(null, 0, 0);
		waitUntil(() -> list.getCount() == 16);
		footer(list).performClick();
		waitUntil(() -> list.getCount() == 21);
		assertTrue(rows(list).endsWith("周末去书店\n加载更多\n"));

		ListView types = openTypes(home);
		assertEquals("全部\n街迷推荐\n好店\n杂志\n活动\n美食\n", rows(types));
		types.performItemClick(null, 3, 3);
		// Only two cards have the chosen type, so the list holds just those two, with no footer
		// row.
		waitUntil(() -> list.getCount() == 2);
		assertEquals("杂志\n街迷第4期上线\n杂志\n街迷第3期：书店特辑\n", rows(list));

		// 8 cards: the footer shows, and asks for no more than one page holds.
		types = openTypes(home);
		TextView chosen = (TextView) types.getAdapter().getView(3, null, types).findViewById(R.id.cardtype_list_item_text);
		// The previously chosen type, at position 3, is drawn in the colour the test expects for a
		// selected entry; a fresh row view is read.
		assertEquals(0xffe7455c, chosen.getCurrentTextColor());
		types.performItemClick(null, 1, 1);
		waitUntil(() -> list.getCount() == 9);
		footer(list).performClick();
		// Only settle follows here, since the footer ends on the last-page label without changing
		// the list count.
		settle();
		assertTrue(rows(list).endsWith("没有了\n"));

		// A type without cards: the toast, and an empty list.
		openTypes(home).performItemClick(null, 5, 5);
		waitUntil(() -> "没有此标签的信息".equals(ShadowToast.getTextOfLatestToast()));
		waitUntil(() -> list.getCount() == 0);
	}

	@Test
	public void cardsOpenTheirTargetsAndAreLogged() {
		HomePageActivity home = (HomePageActivity) tab(mainTabs(), R.id.radio_button0);
		ListView list = (ListView) home.findViewById(R.id.home_list);
		waitUntil(() -> fromServer(list, 16));

		// tapLogged returns the started intent only after the server has received a log entry of
		// the given type for this card.
		Intent i = tapLogged(list, "320", "8");
		assertEquals(ReadFullTextActivity.class.getName(), i.getComponent().getClassName());
		assertEquals("501", i.getStringExtra("CardRedirectToId"));
		assertEquals("街迷推荐", i.getStringExtra("CardType"));
		assertEquals("320", i.getStringExtra("CardId"));
		i = tapLogged(list, "319", "8");
		assertEquals(ShopDetailActivity.class.getName(), i.getComponent().getClassName());
		assertEquals("201", i.getStringExtra("ShopId"));
		i = tapLogged(list, "317", "4");
		assertEquals(MagazineListActivity.class.getName(), i.getComponent().getClassName());
		i = tapLogged(list, "316", "4");
		// A card with a web target opens it through a plain ACTION_VIEW intent, not an app screen.
		assertEquals(Intent.ACTION_VIEW, i.getAction());
		assertEquals("http://api.example/event/spring.html", i.getDataString());
		i = tapLogged(list, "315", "8");
		assertEquals(MiDianTuiJianWeiActivity.class.getName(), i.getComponent().getClassName());
		assertEquals("咖啡", i.getStringExtra("SearchKeyWords"));

		// Offline a tap does nothing.
		offline();
		tap(list, "319");
		settle();
		// peek rather than get, so the queue is left as it is if an intent did appear.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
	}

	@Test
	public void fullTextShowsTheArticleAndPagesComments() {
		ReadFullTextActivity read = openFullText(mainTabs(), "320");
		final ListView list = (ListView) read.findViewById(R.id.readfull_text_list);
		assertEquals("街迷推荐", text(read, R.id.top_title_tv));
		assertEquals("(20)", text(read, R.id.full_text_pinglun_text));
		assertEquals("(2)", text(read, R.id.full_text_zan_text));
		String shown = rows(list);
		assertTrue(shown, shown.startsWith("胡同里的咖啡地图\n导语：胡同里的咖啡地图，街迷带你慢慢看。\n正文："));
		assertTrue(shown, shown.contains("评论(20)\nKate\n2014-05-01 10:19:00\n老板人很好（20）\n"));
		// The first comment page shows the comments down to (6) but not (5), so it holds 15 of the
		// 20.
		assertTrue(shown.contains("（6）"));
		assertFalse(shown.contains("（5）"));

		pullUp(read, list);
		// The last page brings the row count to 25, including the first comment (1).
		waitUntil(() -> list.getCount() == 25);
		assertTrue(rows(list).contains("不错，周末去试试（1）"));
		// The last page again: nothing shows twice.
		pullUp(read, list);
		// pullUp has already waited for a new adapter, so the count can be checked at once.
		assertEquals(25, list.getCount());
	}

	@Test
	public void likeAsksLoginThenFollowsTheServer() {
		MainTabActivity main = mainTabs();
		// Logged out on a card that the account liked: after the login it shows the account's like.
		ReadFullTextActivity before = openFullText(main, "318");
		// A like tap while logged out opens the quick-login screen, which loginFrom completes.
		before.findViewById(R.id.full_text_zan_btn).performClick();
		loginFrom(before);
		// After login the counter stays at 2 but turns liked, following the server's record for
		// this account.
		assertEquals("(2)", text(before, R.id.full_text_zan_text));
		assertEquals(R.drawable.zan_selected_icon, icon(before, R.id.full_text_zan_img));
		back(before, home(main));

		ReadFullTextActivity read = openFullText(main, "320");
		read.findViewById(R.id.full_text_zan_btn).performClick();
		// Counter and icon change at once on the tap. The server count and the saved flag are
		// checked afterwards, because the request runs in the background.
		assertEquals("(3)", text(read, R.id.full_text_zan_text));
		assertEquals(R.drawable.zan_selected_icon, icon(read, R.id.full_text_zan_img));
		// flag reads the card's entry in the DisplayStatus preferences: 1 after a like, 0 after an
		// unlike.
		waitUntil(() -> HomeApi.praises("320") == 3 && "1".equals(flag("320")));
		read.findViewById(R.id.full_text_zan_btn).performClick();
		assertEquals("(2)", text(read, R.id.full_text_zan_text));
		assertEquals(R.drawable.zan_normal_icon, icon(read, R.id.full_text_zan_img));
		waitUntil(() -> HomeApi.praises("320") == 2 && "0".equals(flag("320")));

		// On Home the user's liked cards show the liked icon.
		back(read, home(main));
		ListView cards = (ListView) home(main).findViewById(R.id.home_list);
		// zan draws a fresh row for the card and reports which drawable its like icon was made
		// from.
		assertEquals(R.drawable.zan_selected_icon, zan(cards, "318"));
		assertEquals(R.drawable.zan_normal_icon, zan(cards, "320"));
		// A card the user liked before: shown liked, and a tap takes the user's like away.
		ReadFullTextActivity liked = openFullText(main, "318");
		assertEquals("(2)", text(liked, R.id.full_text_zan_text));
		assertEquals(R.drawable.zan_selected_icon, icon(liked, R.id.full_text_zan_img));
		liked.findViewById(R.id.full_text_zan_btn).performClick();
		assertEquals("(1)", text(liked, R.id.full_text_zan_text));
		waitUntil(() -> HomeApi.praises("318") == 1 && "0".equals(flag("318")));
	}

	@Test
	public void commentAsksLoginNeedsTextAndIsListed() {
		ReadFullTextActivity read = openFullText(mainTabs(), "320");
		final ListView list = (ListView) read.findViewById(R.id.readfull_text_list);
		read.findViewById(R.id.full_text_pinglun_btn).performClick();
		loginFrom(read);

		read.findViewById(R.id.full_text_pinglun_btn).performClick();
		assertEquals(View.VISIBLE, read.findViewById(R.id.full_text_pinglun_layout).getVisibility());
		EditText field = (EditText) read.findViewById(R.id.full_text_pinglun_et);
		// Text of spaces only counts as empty and gives the empty-content toast.
		field.setText("  ");
		read.findViewById(R.id.full_text_fasong_btn).performClick();
		assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());
		field.setText("下周再去一次");
		read.findViewById(R.id.full_text_fasong_btn).performClick();
		// The wait needs the new counter and the new row together.
		waitUntil(() -> "(21)".equals(text(read, R.id.full_text_pinglun_text)) && rows(list).contains("下周再去一次"));
		// The comment shows under the logged-in account's name.
		assertTrue(rows(list).contains("评论(21)\nAlice\n"));
		// The first page is loaded again with the new comment in it, so its row count stays 20.
		assertEquals(20, list.getCount());
		// Paged on after the comment: the new one stays first, the oldest comes last.
		pullUp(read, list);
		assertTrue(rows(list), rows(list).contains("评论(21)\nAlice\n") && rows(list).endsWith("不错，周末去试试（1）\n"));
	}

	@Test
	public void shopArticlesOpenAndTakeCommentsUnderTheUser() {
		MainTabActivity main = mainTabs();
		// Logging in before any screen opens puts the article's comments under this account.
		login(main, R.id.kuaisu_login_xinlang);
		ListView cards = (ListView) home(main).findViewById(R.id.home_list);
		waitUntil(() -> fromServer(cards, 16));
		tap(cards, "319");
		ShopDetailActivity shop = follow(ShopDetailActivity.class);
		// The tap is retried on every wait round until an activity start is recorded.
		waitUntil(() -> {
			shop.findViewById(R.id.ll_shopdetial_artical).performClick();
			return shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null;
		});
		ArticleActivity articles = follow(ArticleActivity.class);
		ListView titles = (ListView) articles.findViewById(R.id.lv_acticle);
		waitUntil(() -> titles.getAdapter() != null);
		assertEquals("晨光咖啡的烘焙间\n晨光咖啡的早餐\n", rows(titles));

		titles.performItemClick(null, 0, 0);
		ReadFullTuiJianActivity read = follow(ReadFullTuiJianActivity.class);
		ListView list = (ListView) read.findViewById(R.id.readfull_text_list);
		// Waits for the comment marked (15), which is on the first page.
		waitUntil(() -> rows(list).contains("豆子很香（15）"));
		assertEquals("街迷", text(read, R.id.top_title_tv));
		assertTrue(rows(list).startsWith("晨光咖啡的烘焙间\n"));
		// The footer pages on to the 16th comment; pulled again, each comment shows once.
		pullUp(read, list);
		assertTrue(rows(list).contains("这家店我去过，推荐\n"));
		int all = list.getCount();
		pullUp(read, list);
		assertEquals(all, list.getCount());

		read.findViewById(R.id.full_text_pinglun_btn).performClick();
		assertEquals(View.VISIBLE, read.findViewById(R.id.full_text_pinglun_layout).getVisibility());
		EditText field = (EditText) read.findViewById(R.id.full_text_pinglun_et);
		// Exactly 140 characters, then one more appended: the field refuses it and shows the
		// length toast.
		field.setText(repeat("好", 140));
		field.setSelection(140);
		field.append("多");
		assertEquals("字数不能超过140个", ShadowToast.getTextOfLatestToast());
		assertEquals(140, field.length());
		field.setText("拿铁很好喝");
		// The current adapter is kept so the wait below sees the reload that sending causes.
		ListAdapter shown = list.getAdapter();
		read.findViewById(R.id.full_text_fasong_btn).performClick();
		waitUntil(() -> list.getAdapter() != shown);
		// 16 comments before: the first page again, the new comment over the newest old ones.
		assertTrue(rows(list), rows(list).contains("Alice\n") && rows(list).contains("拿铁很好喝\n"));
		assertTrue(rows(list), rows(list).contains("豆子很香（15）\n"));
		// Paged on after the comment: all 17 comments, each once.
		pullUp(read, list);
		// all + 1: once every page is loaded, the new comment adds exactly one row.
		assertEquals(all + 1, list.getCount());

		// Sharing it hands on the article's picture from the list.
		ShareRecords.getRecords().clear();
		// The share records are global, so they were cleared above and now count only this share.
		read.findViewById(R.id.top_right_btn).performClick();
		waitUntil(() -> ShareRecords.getRecords().size() == 1);
		assertEquals("http://api.example/img/article511.png", ShareRecords.getRecords().get(0).image);
	}

	/** HomeDao's helper is static, so its cache would outlive this test and reach later ones: emptied. */
	@After
	public void emptyTheCardCache() {
		// queryByType is given the card list's endpoint, under which the Home cards are cached.
		for (HomeBean b : HomeDao.queryByType("http://api.example/Interface/JieMi_2_4/GetCardList.aspx")) {
			HomeDao.delete(b.getId());
		}
	}

	// ------------------------------------------------------------------ helpers

	private static HomePageActivity home(MainTabActivity main) {
		return (HomePageActivity) tab(main, R.id.radio_button0);
	}

	/** Opens a Home card of redirect 3 and waits for its article and comments. */
	private static ReadFullTextActivity openFullText(MainTabActivity main, String cardId) {
		ListView cards = (ListView) home(main).findViewById(R.id.home_list);
		waitUntil(() -> fromServer(cards, 16));
		tap(cards, cardId);
		ReadFullTextActivity read = follow(ReadFullTextActivity.class);
		ListView list = (ListView) read.findViewById(R.id.readfull_text_list);
		waitUntil(() -> list.getAdapter() != null && !"(0)".equals(text(read, R.id.full_text_pinglun_text)));
		return read;
	}

	/** The list shows this many rows, of cards from the server (cached cards have no target). */
	private static boolean fromServer(ListView list, int count) {
		// Needs at least count rows, and a HomeBean with a redirect target in the first row.
		return list.getAdapter() != null && list.getCount() >= count
				&& ((HomeBean) list.getItemAtPosition(0)).getCardRedirectTo() != null;
	}

	/** Taps the Home card with this id. */
	private static void tap(ListView list, String cardId) {
		int i = position(list, cardId);
		list.performItemClick(null, i, i);
	}

	private static int position(ListView list, String cardId) {
		// Searches the adapter rather than the children on screen, so cards scrolled out of view
		// are found too; rows that are not cards are passed over.
		for (int i = 0; i < list.getCount(); i++) {
			Object o = list.getAdapter().getItem(i);
			if (o instanceof HomeBean && cardId.equals(((HomeBean) o).getCardId())) {
				return i;
			}
		}
		throw new AssertionError("no card " + cardId);
	}

	/** The like icon of a Home card's row. */
	private static int zan(ListView list, String cardId) {
		View row = list.getAdapter().getView(position(list, cardId), null, list);
		return shadowOf(((ImageView) row.findViewById(R.id.home_list_item_zan_img)).getDrawable()).getCreatedFromResId();
	}

	/** Taps a card; the started intent, once the tap's log (of this type) reached the server. */
	private static Intent tapLogged(ListView list, String cardId, String logType) {
		// The log count before the tap marks where the new entry will be, so an earlier log of the
		// same card can't satisfy the check.
		int logs = Backend.logged(logType).size();
		tap(list, cardId);
		waitUntil(() -> Backend.logged(logType).size() > logs);
		assertEquals(cardId, Backend.logged(logType).get(logs));
		return nextStarted();
	}

	/** The list's last row: the footer that loads more. */
	private static View footer(ListView list) {
		// Draws the last adapter row afresh with no convertView, so the click acts on that new
		// view rather than on a row on screen.
		return list.getAdapter().getView(list.getCount() - 1, null, list);
	}

	/** The login screen that the screen opened: logs in with Sina (Alice), then back to the screen. */
	private static void loginFrom(Activity screen) {
		KuaisuLoginActivity login = follow(KuaisuLoginActivity.class);
		login.findViewById(R.id.kuaisu_login_xinlang).performClick();
		waitUntil(() -> login.isFinishing());
		back(login, screen);
	}

	/** Opens the Home card-type popup and waits for its list. */
	private static ListView openTypes(HomePageActivity home) {
		home.findViewById(R.id.home_right_img).performClick();
		// Robolectric records the latest popup window shown, and the type list is inside its
		// content view.
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		ListView types = (ListView) popup.getContentView().findViewById(R.id.chuangkou_view);
		waitUntil(() -> types.getAdapter() != null);
		return types;
	}

	/** Scrolls to the end and pulls the list up, then lets the screen's delayed load start. */
	private static void pullUp(Activity screen, ListView list) {
		ListAdapter before = list.getAdapter();
		list.setSelection(list.getCount() - 1);
		settle();
		drag(screen.findViewById(R.id.readfull_text_pull_refresh_view), -300);
		// Advances the main looper's clock by one second, so the load the screen posts with a
		// delay gets to run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
		// Every page load replaces the adapter, even when nothing is added, so a new adapter
		// instance marks the load as done.
		waitUntil(() -> list.getAdapter() != before);
	}

	private static void drag(View v, int dy) {
		// All events go to the view's centre: down, a quarter step, the full step, then up, always
		// with the same x.
		int x = v.getWidth() / 2, y = v.getHeight() / 2;
		long t = SystemClock.uptimeMillis();
		// Going through dispatchTouchEvent lets the layout's onInterceptTouchEvent see the moves
		// before the list does.
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		// The first move already leaves the down point by a quarter of dy, so the gesture can be
		// claimed before the full move.
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, x, y + dy / 4, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, x, y + dy, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, x, y + dy, 0));
	}

	/**
	 * The host's part for QueryHomeService, which Robolectric does not start: creates it, then waits
	 * until the app's worker threads (the service's refresh among them) have ended.
	 */
	private static void runQueryHomeService() {
		Intent s;
		// Drains every service start queued so far, creating only QueryHomeService.
		while ((s = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
			if (QueryHomeService.class.getName().equals(s.getComponent().getClassName())) {
				Robolectric.buildService(QueryHomeService.class, s).create();
			}
		}
		boolean busy = true;
		while (busy) {
			shadowOf(Looper.getMainLooper()).idle();
			busy = false;
			for (Thread t : Thread.getAllStackTraces().keySet()) {
				// App worker threads are recognised by a class in the app's package, and each is
				// joined for up to 20 seconds.
				if (t.getClass().getName().startsWith("com.fentavo.jiemi.")) {
					busy = true;
					try {
						t.join(20000);
					} catch (InterruptedException e) {
						throw new AssertionError(e);
					}
				}
			}
			// A thread that ended before the scan may have left work (AsyncTask's onPostExecute) queued.
			busy = busy || !shadowOf(Looper.getMainLooper()).isIdle();
		}
	}

	/** What a list shows when scrolled through: each row as its adapter draws it. */
	private static String rows(ListView list) {
		StringBuilder sb = new StringBuilder();
		ListAdapter a = list.getAdapter();
		// Every adapter row is drawn afresh with a null convertView, so rows off screen are
		// included.
		for (int i = 0; a != null && i < a.getCount(); i++) {
			sb.append(texts(a.getView(i, null, list)));
		}
		return sb.toString();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static int icon(Activity a, int id) {
		// Robolectric's drawable shadow gives the resource id the drawable was created from.
		return shadowOf(((ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	private static String flag(String cardId) {
		return app().getSharedPreferences("DisplayStatus", Context.MODE_PRIVATE).getString("PraisedCardID" + cardId, "");
	}

	private static String repeat(String s, int n) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < n; i++) {
			sb.append(s);
		}
		return sb.toString();
	}
}
