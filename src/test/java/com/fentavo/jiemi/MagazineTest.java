/*
 * Robolectric tests that drive the magazine screens from the Me tab: the cover gallery and its
 * paging, downloads with pause and resume, the page-by-page reader with its overlay lists, the
 * contents screen and its shop links, and storage cleaning. The helpers chain as covers, then
 * download, then read or reader, then page or overlays, each waiting for the views the next step
 * touches. Downloads run on background threads, so the tests hold the Backend class monitor to
 * stall the server. They read thread stacks to see which Downloader step is running. Files are
 * checked under the JieMi folder of the storage root reset before each test.
 */
package com.fentavo.jiemi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;

import com.fentavo.jiemi.activity.CatalogActivity;
import com.fentavo.jiemi.activity.CleanMagazineActivity;
import com.fentavo.jiemi.activity.MagazineFragmentActivity;
import com.fentavo.jiemi.activity.MagazineListActivity;
import com.fentavo.jiemi.activity.MainTabActivity;
import com.fentavo.jiemi.activity.SetActivity;
import com.fentavo.jiemi.activity.ShopDetailActivity;
import com.fentavo.jiemi.adapter.MagazistAdapter;
import com.fentavo.jiemi.json.MagazineListJson;
import com.fentavo.jiemi.view.GalleryFlow;
import com.fentavo.jiemi.view.MagazineView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

/** The magazine covers, downloads, the reader, its contents and cleaning. */
public class MagazineTest extends AppTest {

	/**
	 * The host's part: a device keeps one storage root for the process, Robolectric gives each test
	 * a new one, so the path the parser fixed when its class loaded is moved to this test's root.
	 */
	@Before
	public void storageRoot() {
		// Runs before any activity starts, so every read of the field in the test sees this test's
		// root.
		MagazineListJson.PathName = Environment.getExternalStorageDirectory() + "/JieMi/";
	}

	/**
	 * Resolves a name in the same folder as PathName, so "4.zip" is magazine 4's archive and "4"
	 * its unpacked folder.
	 */
	private static File mags(String name) {
		return new File(Environment.getExternalStorageDirectory(), "JieMi/" + name);
	}

	/** Me tab, the grid's 杂志 cell, then the covers once the first are laid out. */
	private static MagazineListActivity covers(MainTabActivity main) {
		// The first grid cell is the magazine entry; the position and id passed are both 0.
		GridView grid = (GridView) tab(main, R.id.radio_button2).findViewById(R.id.me_gridView);
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		final MagazineListActivity list = follow(MagazineListActivity.class);
		// Waits for laid-out children too, since callers read getChildAt(0), which is null before
		// layout.
		waitUntil(() -> gallery(list).getAdapter() != null && gallery(list).getChildCount() > 0);
		return list;
	}

	private static GalleryFlow gallery(MagazineListActivity list) {
		return (GalleryFlow) list.findViewById(R.id.magazine_list_gallery);
	}

	/**
	 * Returns the View visibility constant, compared by callers against VISIBLE or GONE.
	 */
	private static int shown(View item, int id) {
		return item.findViewById(id).getVisibility();
	}

	/** Brings the cover to the middle, taps 下载 and waits for 阅读. */
	private static View download(MagazineListActivity list, int position) {
		GalleryFlow g = gallery(list);
		// Selecting, then settling, lets getSelectedView return the centred cover rather than the
		// one shown before.
		g.setSelection(position);
		settle();
		final View item = g.getSelectedView();
		item.findViewById(R.id.magazine_list_item_start_btn).performClick();
		// Polls the same item view, so the download is done once that cover swaps 下载 for 阅读.
		waitUntil(() -> shown(item, R.id.magazine_list_item_read_btn) == View.VISIBLE);
		return item;
	}

	private static MagazineFragmentActivity read(View item) {
		item.findViewById(R.id.magazine_list_item_read_btn).performClick();
		return reader();
	}

	private static MagazineFragmentActivity reader() {
		// Also used alone after the contents screen relaunches the reader. It waits for the
		// adapter and then settles, so the current fragment has a view before page() reads it.
		final MagazineFragmentActivity reader = follow(MagazineFragmentActivity.class);
		waitUntil(() -> pager(reader).getAdapter() != null);
		settle();
		return reader;
	}

	private static ViewPager pager(MagazineFragmentActivity reader) {
		return (ViewPager) reader.findViewById(R.id.viewpager_main_show);
	}

	/** The page the reader shows. */
	private static View page(MagazineFragmentActivity reader) {
		ViewPager p = pager(reader);
		// getView is null until the fragment has created its view, which is why reader() settles
		// first.
		return ((MagazistAdapter) p.getAdapter()).getItem(p.getCurrentItem()).getView();
	}

	private static boolean transferring() {
		return inDownloader("transfer");
	}

	private static boolean inDownloader(String method) {
		// Takes a snapshot of every live thread's stack and matches the class by suffix, so the
		// test can see which step a background download is in without hooks; the answer may change
		// right after it returns.
		for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
			for (StackTraceElement e : stack) {
				if (e.getClassName().endsWith(".Downloader") && e.getMethodName().equals(method)) {
					return true;
				}
			}
		}
		return false;
	}

	@Test
	public void coversPageOnlineToTheEndAndComeFromTheIndexOffline() {
		MainTabActivity main = mainTabs();
		final MagazineListActivity list = covers(main);
		GalleryFlow g = gallery(list);
		// The first batch holds three covers.
		assertEquals(3, g.getAdapter().getCount());
		assertEquals(View.VISIBLE, shown(g.getChildAt(0), R.id.magazine_list_item_start_btn));
		final ImageView cover = (ImageView) g.getChildAt(0).findViewById(R.id.magazine_list_item_page);
		// The cover from the server, in place of the transparent stub.
		waitUntil(() -> cover.getDrawable() instanceof BitmapDrawable);
		// The last cover asks for the batch after it; the end of the list adds nothing.
		g.setSelection(2);
		// Reaching index 2, the last of three, loads a fourth cover.
		waitUntil(() -> gallery(list).getAdapter().getCount() == 4);
		gallery(list).setSelection(3);
		settle();
		// Selecting index 3, the new end, leaves the count at 4.
		assertEquals(4, gallery(list).getAdapter().getCount());
		assertEquals(3, gallery(list).getSelectedItemPosition());
		back(list, main);
		offline();
		// Offline the gallery still lists all four, so the covers fetched online were kept and are
		// read back without the server.
		assertEquals(4, gallery(covers(main)).getAdapter().getCount());
	}

	@Test
	public void downloadPausesAndResumes() throws InterruptedException {
		MainTabActivity main = mainTabs();
		MagazineListActivity list = covers(main);
		final View item = gallery(list).getChildAt(0);
		// A pause while the server is slow to give the size holds until 下载 is tapped again.
		synchronized (Backend.class) {
			item.findViewById(R.id.magazine_list_item_start_btn).performClick();
			while (!inDownloader("contentLength")) {
				Thread.sleep(20);
			}
			item.findViewById(R.id.magazine_list_item_stop_btn).performClick();
		}
		// Settling, sleeping and settling again gives the background thread time to see the pause
		// once the lock is released, and runs whatever it posts.
		settle();
		Thread.sleep(500);
		settle();
		assertEquals(View.VISIBLE, shown(item, R.id.magazine_list_item_start_btn));
		// A pause before the size arrives leaves no archive on disk.
		assertFalse(mags("4.zip").exists());
		item.findViewById(R.id.magazine_list_item_start_btn).performClick();
		// The button swap is immediate on tap; it does not wait for the thread.
		assertEquals(View.VISIBLE, shown(item, R.id.magazine_list_item_stop_btn));
		// The user pauses once the transfer has begun: the replacement's lock holds its bytes back.
		boolean paused = false;
		while (!paused) {
			Thread.sleep(20);
			// Pending main-looper work means the download has posted something. The test takes the
			// lock and runs that work. Then it polls for up to 2 seconds (100 × 20 ms) for a
			// thread inside transfer before tapping stop; otherwise it tries again.
			if (!shadowOf(Looper.getMainLooper()).isIdle()) {
				synchronized (Backend.class) {
					shadowOf(Looper.getMainLooper()).idle();
					for (int i = 0; i < 100 && !transferring(); i++) {
						Thread.sleep(20);
					}
					if (transferring()) {
						item.findViewById(R.id.magazine_list_item_stop_btn).performClick();
						paused = true;
					}
				}
			}
		}
		settle();
		assertEquals(View.VISIBLE, shown(item, R.id.magazine_list_item_start_btn));
		// Nothing is unpacked while the archive is incomplete.
		assertFalse(mags("4").exists());
		item.findViewById(R.id.magazine_list_item_start_btn).performClick();
		waitUntil(() -> shown(item, R.id.magazine_list_item_read_btn) == View.VISIBLE);
		assertEquals("下载完成！", ShadowToast.getTextOfLatestToast());
		assertTrue(mags("4.zip").isFile());
		assertTrue(new File(mags("4"), "4.txt").isFile());
		assertTrue(new File(mags("4"), "m4_float1.png").isFile());
		// Logged at each start and at the end.
		waitUntil(() -> Backend.logged("1").equals(Arrays.asList("4", "4", "4", "4")));
	}

	/** Under native graphics too, the mode of the README's start, where pages are decoded for real. */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void readsPageByPageWithOverlaysTitleBarAndGuide() {
		MagazineListActivity list = covers(mainTabs());
		View item = download(list, 0);
		MagazineFragmentActivity reader = read(item);
		// Opening the reader logs magazine 4 once.
		waitUntil(() -> Backend.logged("3").equals(Arrays.asList("4")));
		assertEquals(5, pager(reader).getAdapter().getCount());
		// Page 1 hides its counter; the first-time guide covers it until tapped.
		View guide = reader.findViewById(R.id.introductory_pages);
		assertEquals(View.VISIBLE, guide.getVisibility());
		guide.performClick();
		assertEquals(View.GONE, guide.getVisibility());
		assertEquals(View.GONE, page(reader).findViewById(R.id.tv_magazine_pagecount).getVisibility());
		View title = reader.findViewById(R.id.rl_magazin_title);
		// Tapping the page body toggles the title bar: the first tap hides it, the second brings
		// it back.
		page(reader).findViewById(R.id.ll_magazine).performClick();
		assertEquals(View.GONE, title.getVisibility());
		page(reader).findViewById(R.id.ll_magazine).performClick();
		assertEquals(View.VISIBLE, title.getVisibility());
		// Page 2 is taller than the screen: its overlay images show at the bottom.
		pager(reader).setCurrentItem(1);
		settle();
		View p2 = page(reader);
		assertEquals("2/5", texts(p2.findViewById(R.id.tv_magazine_pagecount)).trim());
		assertNotNull(((ImageView) p2.findViewById(R.id.lv_magazine)).getDrawable());
		ListView floats = (ListView) p2.findViewById(R.id.lv_magazine_listview);
		assertEquals(View.GONE, floats.getVisibility());
		ScrollView sv = (ScrollView) p2.findViewById(R.id.sv_magazine);
		// Scrolling by content height minus viewport height reaches the bottom. The ACTION_UP then
		// makes the scroll view check its position and reveal the overlay list.
		sv.scrollTo(0, p2.findViewById(R.id.ll_magazine).getHeight() - sv.getHeight());
		sv.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
		assertEquals(View.VISIBLE, floats.getVisibility());
		floats.setSelection(1);
		settle();
		// Under the screen-high header, the page's two overlay images.
		assertEquals(3, floats.getCount());
		// After setSelection(1) the first visible row is position 1, so children 0 and 1 are the
		// two overlay rows.
		for (int i = 0; i < 2; i++) {
			assertNotNull(((ImageView) floats.getChildAt(i).findViewById(R.id.iv_item_magazine_lv)).getDrawable());
		}
		// Goes to the last of five pages (index 4) before leaving.
		pager(reader).setCurrentItem(4);
		settle();
		back(reader, list);
		// Another, shorter magazine after the last page of this one; the guide stays dismissed.
		MagazineFragmentActivity other = read(download(list, 1));
		assertEquals(View.GONE, other.findViewById(R.id.introductory_pages).getVisibility());
		assertEquals(3, pager(other).getAdapter().getCount());
		assertEquals(View.VISIBLE, page(other).findViewById(R.id.lv_magazine).getVisibility());
		// The magazine view inflates its own layout.
		assertNotNull(new MagazineView(other, other.getLayoutInflater()));
	}

	/** Page 2 of magazine 4 with its overlay list shown at the bottom of the page. */
	private static ListView overlays(MagazineFragmentActivity reader) {
		// Uses the same scroll-to-bottom-then-release sequence as the reading test to reveal page
		// 2's overlay list.
		pager(reader).setCurrentItem(1);
		settle();
		View p2 = page(reader);
		ScrollView sv = (ScrollView) p2.findViewById(R.id.sv_magazine);
		sv.scrollTo(0, p2.findViewById(R.id.ll_magazine).getHeight() - sv.getHeight());
		sv.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
		return (ListView) p2.findViewById(R.id.lv_magazine_listview);
	}

	/** The overlay image of the list's row at a position (0 the header, 1 the first image). */
	private static ImageView overlay(ListView floats, int position) {
		// A ListView keeps children only for visible rows, so the position is offset by the first
		// visible one: with row 1 first, position 2 is child 1.
		return (ImageView) floats.getChildAt(position - floats.getFirstVisiblePosition())
				.findViewById(R.id.iv_item_magazine_lv);
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void overlayRowsKeepTheirOwnHeightsWhenScrolledBack() throws IOException {
		View item = download(covers(mainTabs()), 0);
		// The second overlay image is half as high as the first.
		try (FileOutputStream out = new FileOutputStream(new File(mags("4"), "m4_float2.png"))) {
			Bitmap.createBitmap(64, 32, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		ListView floats = overlays(read(item));
		// Selecting rows 1, 0 and then 2 scrolls away and back, so rows are rebound to views that
		// held other images.
		for (int position : new int[] { 1, 0, 2 }) {
			floats.setSelection(position);
			settle();
		}
		for (int i = 1; i <= 2; i++) {
			ViewGroup.LayoutParams lp = overlay(floats, i).getLayoutParams();
			// Integer division: row 1 must be as high as it is wide, and row 2 half as high as
			// wide.
			assertEquals(lp.width / i, lp.height);
		}
	}

	/** A page or overlay file that will not decode (left empty or partly written) shows nothing. */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void filesThatWillNotDecodeShowNothing() throws IOException {
		View item = download(covers(mainTabs()), 0);
		for (String name : new String[] { "m4_page2.jpg", "m4_float1.png" }) {
			// Opening and closing a stream truncates each file to zero bytes.
			new FileOutputStream(new File(mags("4"), name)).close();
		}
		MagazineFragmentActivity reader = read(item);
		ListView floats = overlays(reader);
		// overlays() has moved the reader to page 2, so this is the emptied page image.
		assertNull(((ImageView) page(reader).findViewById(R.id.lv_magazine)).getDrawable());
		assertEquals(View.VISIBLE, floats.getVisibility());
		floats.setSelection(1);
		settle();
		assertNull(overlay(floats, 1).getDrawable());
		// A bad overlay does not stop the next one from decoding.
		assertNotNull(overlay(floats, 2).getDrawable());
	}

	@Test
	public void contentsOpenAPageAndItsShop() {
		MainTabActivity main = mainTabs();
		MagazineListActivity list = covers(main);
		MagazineFragmentActivity reader = read(download(list, 0));
		reader.findViewById(R.id.iv_magazine_catalog).performClick();
		final CatalogActivity catalog = follow(CatalogActivity.class);
		final ListView entries = (ListView) catalog.findViewById(R.id.lv_catalog);
		waitUntil(() -> entries.getAdapter() != null);
		settle();
		// Three entries for five pages, so an entry's list position is not its page index.
		assertEquals("封面\n晨光咖啡\n书香咖啡\n", texts(entries));
		// Entry 2, the third, opens page index 3; both the old reader and the contents screen
		// finish, and a new reader starts.
		entries.performItemClick(entries.getChildAt(2), 2, 2);
		assertTrue(reader.isFinishing());
		assertTrue(catalog.isFinishing());
		MagazineFragmentActivity at = reader();
		assertEquals(3, pager(at).getCurrentItem());
		assertEquals("4/5", texts(page(at).findViewById(R.id.tv_magazine_pagecount)).trim());
		View toShop = at.findViewById(R.id.iv_magazine_to_shopdetail);
		assertEquals(View.VISIBLE, toShop.getVisibility());
		toShop.performClick();
		Intent shop = nextStarted();
		assertEquals(ShopDetailActivity.class.getName(), shop.getComponent().getClassName());
		assertEquals("207", shop.getStringExtra("ShopId"));
		// Page 3 links no shop, page 2 links shop 201.
		pager(at).setCurrentItem(2);
		// No settle is needed: the shop button updates as soon as the current page changes.
		assertEquals(View.GONE, toShop.getVisibility());
		pager(at).setCurrentItem(1);
		toShop.performClick();
		assertEquals("201", nextStarted().getStringExtra("ShopId"));
	}

	@Test
	public void cleaningKeepsTheNewestTwoThenOneThenNone() {
		MainTabActivity main = mainTabs();
		MagazineListActivity list = covers(main);
		for (int i = 0; i < 3; i++) {
			// Downloads the covers at positions 0, 1 and 2, which are magazines 4, 3 and 2.
			download(list, i);
		}
		back(list, main);
		int[] buttons = { R.id.clean_lately_three_magazine, R.id.clean_lately_one_magazine,
				R.id.clean_lately_all_magazine };
		for (int b = 0; b < 3; b++) {
			// The Me tab's top-right button opens settings, whose delete entry opens the cleaning
			// screen.
			tab(main, R.id.radio_button2).findViewById(R.id.top_right_btn).performClick();
			SetActivity set = follow(SetActivity.class);
			set.findViewById(R.id.set_delete).performClick();
			final CleanMagazineActivity clean = follow(CleanMagazineActivity.class);
			settle();
			// Clearing earlier toasts keeps the wait from matching the previous round's 清理完毕.
			ShadowToast.reset();
			clean.findViewById(buttons[b]).performClick();
			waitUntil(() -> "清理完毕".equals(ShadowToast.getTextOfLatestToast()));
			assertTrue(clean.isFinishing());
			for (int i = 0; i < 3; i++) {
				String id = String.valueOf(4 - i);
				// Magazine 4 − i must exist only while i < 2 − b. Round 0 keeps 4 and 3, round 1
				// keeps only 4, round 2 keeps none.
				assertEquals(id, i < 2 - b, mags(id).exists());
			}
			back(clean, set);
			back(set, main);
		}
		list = covers(main);
		// With its files gone, the first cover offers 下载 again.
		assertEquals(View.VISIBLE, shown(gallery(list).getChildAt(0), R.id.magazine_list_item_start_btn));
	}
}
