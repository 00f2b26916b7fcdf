/*
 * Drives the Me tab and the screens behind it through Robolectric against the test server. Each
 * test starts from mainTabs(), usually logs in through the quick-login screen, then clicks views
 * and follows the activities they start, checking text, drawables, toasts and dialogs. Local state
 * is read back from the UserInfo, DisplayStatus and PushSetUpStatus preference files. Server state
 * is read back through the app's own PostToGetJsonUtil, using serverUser and serverPush, so an
 * edit is checked on both sides. MediaScanner answers the scanFile call that the camera path of
 * the profile screen makes.
 */
package com.fentavo.jiemi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.fentavo.jiemi.activity.KuaisuLoginActivity;
import com.fentavo.jiemi.activity.MagazineListActivity;
import com.fentavo.jiemi.activity.MeActivity;
import com.fentavo.jiemi.activity.MyCollectActivity;
import com.fentavo.jiemi.activity.PersonalSetActivity;
import com.fentavo.jiemi.activity.RecommendFriendActivity;
import com.fentavo.jiemi.activity.SetAboutJiemiActivity;
import com.fentavo.jiemi.activity.SetActivity;
import com.fentavo.jiemi.activity.SetShareActivity;
import com.fentavo.jiemi.activity.SetUse_RecommendActivity;
import com.fentavo.jiemi.activity.Set_XiaoxiTuisongActivity;
import com.fentavo.jiemi.util.PostToGetJsonUtil;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.ShareRecords;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Me, quick login, the profile, logout, the settings screens. */
public class MeTest extends AppTest {

	/**
	 * Base URL; serverUser and serverPush append the endpoint file name to it.
	 */
	private static final String API = "http://api.example/Interface/JieMi_2_4/";

	/**
	 * The view must be a TextView, or the cast throws and the test fails.
	 */
	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * Returns the resource id that the ImageView's current drawable was built from, taken from
	 * Robolectric's shadow. Tests compare it with R.drawable ids to tell a default picture from a
	 * loaded one.
	 */
	private static int shownRes(Activity a, int imageId) {
		return shadowOf(((ImageView) a.findViewById(imageId)).getDrawable()).getCreatedFromResId();
	}

	/**
	 * Clicks the Me grid cell at this position, passing the laid-out child as the view and the
	 * position as the id. The cell must already be a child of the grid.
	 */
	private static void cell(MeActivity me, int position) {
		GridView grid = (GridView) me.findViewById(R.id.me_gridView);
		grid.performItemClick(grid.getChildAt(position), position, position);
	}

	/**
	 * The class name of the next activity intent started, so a test can check where a tap led
	 * without building the activity.
	 */
	private static String started() {
		return nextStarted().getComponent().getClassName();
	}

	/** The user as the server holds it (read back through the app's own client). */
	private static JSONObject serverUser(String type, String account) throws Exception {
		// Calls AuthorizeLogin for this type and account so that the reply carries the stored
		// user. For example, serverUser("1", "1001") returns Alice's record after the profile
		// edits.
		String json = new PostToGetJsonUtil().getAuthorizeLogin(API + "AuthorizeLogin.aspx", type, account, "t", "0",
				"", "", "", "0", "0");
		// Walks Result.UserInfo. A missing key throws JSONException, which fails the test.
		return new JSONObject(json).getJSONObject("Result").getJSONObject("UserInfo");
	}

	private static JSONObject serverPush(String user) throws Exception {
		String json = new PostToGetJsonUtil().getGetPushSetUpStatus(API + "GetPushSetUpStatus.aspx", user, "2");
		// Result.GetSetUpStatus holds one "0" or "1" string per push category, such as
		// NewMagazine.
		return new JSONObject(json).getJSONObject("Result").getJSONObject("GetSetUpStatus");
	}

	private static byte[] png(int w, int h) throws Exception {
		// A new TYPE_INT_RGB image is all zero pixels, so the result is a black PNG of w by h. It
		// serves as gallery content and as the camera's output file.
		java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(w, h, java.awt.image.BufferedImage.TYPE_INT_RGB);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		javax.imageio.ImageIO.write(img, "png", out);
		return out.toByteArray();
	}

	private static void type(String s) {
		// Works on the most recent dialog, so the nickname or signature edit dialog must be the
		// last one shown.
		Dialog d = ShadowDialog.getLatestDialog();
		((EditText) d.findViewById(R.id.update_edit)).setText(s);
		d.findViewById(R.id.queding_button).performClick();
		// Lets the work posted by the confirm click run before the test asserts.
		settle();
	}

	private static PersonalSetActivity profile(MeActivity me) {
		// When logged in, the header row opens the profile. When logged out, the same click opens
		// the quick-login screen.
		me.findViewById(R.id.me_nologin_linear).performClick();
		return follow(PersonalSetActivity.class);
	}

	private static SetActivity settings(MeActivity me) {
		// The top-right button of Me leads to the settings screen.
		me.findViewById(R.id.top_right_btn).performClick();
		return follow(SetActivity.class);
	}

	/**
	 * The host's media scanner, which Robolectric lacks: a camera intent's file:// output is scanned
	 * (MediaStore.scanFile) when the app targets an SDK below 30.
	 */
	public static class MediaScanner extends ContentProvider {
		/**
		 * The arg of the last call(). It is static so the test can read it after Robolectric has
		 * built the provider.
		 */
		static String scanned;

		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			// Records the path and answers every method with a Bundle that holds a content Uri
			// under EXTRA_STREAM. The method name and extras are ignored.
			scanned = arg;
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/external/images/media/8"));
			return out;
		}

		public boolean onCreate() {
			// Returning true marks the provider as loaded.
			return true;
		}

		/**
		 * The query, type and CRUD methods do nothing and return null or 0.
		 */
		public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
			return null;
		}

		public String getType(Uri u) {
			return null;
		}

		public Uri insert(Uri u, ContentValues v) {
			return null;
		}

		public int delete(Uri u, String s, String[] a) {
			return 0;
		}

		public int update(Uri u, ContentValues v, String s, String[] a) {
			return 0;
		}
	}

	@Test
	public void quickLoginShowsTheProfileOnMe() {
		// Logs in with the Sina button; the test server's account for it is Alice.
		MeActivity me = login(mainTabs(), R.id.kuaisu_login_xinlang);
		assertEquals("Alice", text(me, R.id.me_name_text));
		assertEquals("喜欢胡同里的咖啡馆", text(me, R.id.me_UserSignature_text));
		assertEquals(View.GONE, me.findViewById(R.id.me_nologin_text).getVisibility());
		// The avatar arrives asynchronously, so the test waits until the default logged-out
		// picture has been replaced.
		waitUntil(() -> shownRes(me, R.id.me_UserPicture_img) != R.drawable.wode_weidenglumorentouxiang);
		// the statuses the later screens read
		assertEquals("1", app().getSharedPreferences("DisplayStatus", 0).getString("CollectedShopID201", ""));
		assertEquals("1", app().getSharedPreferences("DisplayStatus", 0).getString("PraisedCardID318", ""));
		// FriendInstalled starts at "0"; pushCategoriesFollowTheServer later checks that the
		// server keeps it.
		assertEquals("0", app().getSharedPreferences("PushSetUpStatus", 0).getString("FriendInstalled", ""));
		// logged in, the header opens the profile
		profile(me);
	}

	@Test
	public void loggedOutMeLeadsToLoginAndBackCancels() {
		// Without login the Me tab shows the logged-out text and the default avatar.
		MeActivity me = (MeActivity) tab(mainTabs(), R.id.radio_button2);
		assertEquals(View.VISIBLE, me.findViewById(R.id.me_nologin_text).getVisibility());
		assertEquals(R.drawable.wode_weidenglumorentouxiang, shownRes(me, R.id.me_UserPicture_img));
		me.findViewById(R.id.me_nologin_linear).performClick();
		KuaisuLoginActivity login = follow(KuaisuLoginActivity.class);
		// The back button of the login screen finishes it without logging in.
		login.findViewById(R.id.top_back_linear_btn).performClick();
		assertTrue(login.isFinishing());
		back(login, me);
		// Logined is never written when no login happens, so it stays "", unlike the "0" written
		// by logging out.
		assertEquals("", app().getSharedPreferences("UserInfo", 0).getString("Logined", ""));
		assertEquals(View.VISIBLE, me.findViewById(R.id.me_nologin_text).getVisibility());
		// Cells 1 and 3 need a login and open the quick-login screen instead. Cells 0 and 2 open
		// their screens for anyone.
		cell(me, 1);
		assertEquals(KuaisuLoginActivity.class.getName(), started());
		cell(me, 3);
		assertEquals(KuaisuLoginActivity.class.getName(), started());
		cell(me, 0);
		assertEquals(MagazineListActivity.class.getName(), started());
		cell(me, 2);
		assertEquals(MyCollectActivity.class.getName(), started());
		SetActivity set = settings(me);
		// Logged out, the nickname slot of settings shows the login prompt.
		assertEquals("登录", text(set, R.id.set_nicheng_text));
		set.findViewById(R.id.share_set_text).performClick();
		assertEquals(KuaisuLoginActivity.class.getName(), started());
		set.findViewById(R.id.set_xiaoxituisong_linear).performClick();
		Set_XiaoxiTuisongActivity push = follow(Set_XiaoxiTuisongActivity.class);
		// The first push switch also needs a login.
		push.findViewById(R.id.set_xiaoxi_tuisong1).performClick();
		assertEquals(KuaisuLoginActivity.class.getName(), started());
		back(push, set);
		// logging in from the settings: the summary follows
		set.findViewById(R.id.set_dangqianzhaohao_btn).performClick();
		KuaisuLoginActivity login2 = follow(KuaisuLoginActivity.class);
		login2.findViewById(R.id.kuaisu_login_qq).performClick();
		waitUntil(() -> login2.isFinishing());
		back(login2, set);
		// The summary refreshes after the login screen closes, so the test waits for Carol's name.
		waitUntil(() -> "Carol".equals(text(set, R.id.set_nicheng_text)));
		assertEquals("你还没有个性签名", text(set, R.id.set_qianming_text));
		set.findViewById(R.id.top_back_linear_btn).performClick();
		back(set, me);
		// Me shows the new login when the user comes back to it.
		assertEquals("Carol", text(me, R.id.me_name_text));
		assertEquals(View.GONE, me.findViewById(R.id.me_nologin_text).getVisibility());
	}

	@Test
	public void aFailedLoginLeavesMeLoggedOut() {
		MeActivity me = (MeActivity) tab(mainTabs(), R.id.radio_button2);
		me.findViewById(R.id.me_nologin_linear).performClick();
		KuaisuLoginActivity login = follow(KuaisuLoginActivity.class);
		// The server is taken down before the tap, so the login request fails.
		serverDown();
		login.findViewById(R.id.kuaisu_login_xinlang).performClick();
		// SHARE is written before the server answers, so seeing SINA there shows the attempt was
		// processed.
		waitUntil(() -> "SINA".equals(app().getSharedPreferences("UserInfo", 0).getString("SHARE", "")));
		settle();
		// Logined must not become "1", and the login screen stays open for another try.
		assertNotEquals("1", app().getSharedPreferences("UserInfo", 0).getString("Logined", ""));
		assertFalse(login.isFinishing());
		back(login, me);
		assertEquals(View.VISIBLE, me.findViewById(R.id.me_nologin_text).getVisibility());
	}

	@Test
	public void editTheProfileAndSave() throws Exception {
		MeActivity me = login(mainTabs(), R.id.kuaisu_login_xinlang);
		PersonalSetActivity ps = profile(me);
		ps.findViewById(R.id.personalset_nicheng_text).performClick();
		// Confirms a new nickname through the edit dialog.
		type("小爱");
		ps.findViewById(R.id.personalset_sex).performClick();
		// update_nan picks a sex. The server later stores it as UserSex "1".
		ShadowDialog.getLatestDialog().findViewById(R.id.update_nan).performClick();
		ps.findViewById(R.id.personal_qianming).performClick();
		type("常去南锣鼓巷");
		assertEquals("小爱", text(ps, R.id.personalset_name_text));
		assertEquals("男", text(ps, R.id.personalset_sex_text));
		// the avatar from the gallery
		ps.findViewById(R.id.personalset_touxiang_layout).performClick();
		ps.findViewById(R.id.open_photo).performClick();
		// The gallery picker is requested with ACTION_GET_CONTENT.
		Intent pick = nextStarted();
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		Uri photo = Uri.parse("content://media/external/images/media/7");
		// Registers a 500 by 400 PNG as the content of the chosen Uri, so the app can read it when
		// the result comes back.
		shadowOf(ps.getContentResolver()).registerInputStream(photo, new ByteArrayInputStream(png(500, 400)));
		shadowOf(ps).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(photo));
		assertNotEquals(R.drawable.personalset_moren_touxaing, shownRes(ps, R.id.personalset_touxiang_img));
		// The save button appears once something has been edited; without an accepted edit it
		// stays GONE.
		assertEquals(View.VISIBLE, ps.findViewById(R.id.top_right_btn).getVisibility());
		ps.findViewById(R.id.top_right_btn).performClick();
		// Saving uploads the edits and finishes the screen, and a toast confirms it.
		waitUntil(() -> ps.isFinishing());
		assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
		back(ps, me);
		assertEquals("小爱", text(me, R.id.me_name_text));
		assertEquals("常去南锣鼓巷", text(me, R.id.me_UserSignature_text));
		JSONObject u = serverUser("1", "1001");
		assertEquals("小爱", u.getString("UserNickName"));
		assertEquals("1", u.getString("UserSex"));
		assertEquals("常去南锣鼓巷", u.getString("UserSignature"));
		String picture = u.getString("UserPicture");
		// The uploaded avatar gets a new server URL with the prefix shown, for user 101.
		assertTrue(picture, picture.startsWith("http://api.example/img/avatar_101_"));
		// The local UserPicture preference holds the same URL the server returns.
		assertEquals(picture, app().getSharedPreferences("UserInfo", 0).getString("UserPicture", ""));
		// The URL serves a non-empty image.
		try (InputStream in = new URL(picture).openStream()) {
			assertTrue(in.readAllBytes().length > 0);
		}
	}

	@Test
	public void emptyNicknameIsRefusedAndEditsCanBeDiscarded() throws Exception {
		MeActivity me = login(mainTabs(), R.id.kuaisu_login_xinlang);
		PersonalSetActivity ps = profile(me);
		ps.findViewById(R.id.personalset_nicheng_text).performClick();
		// An empty nickname is refused with a toast, and the dialog stays open to ask again.
		type("");
		assertEquals("昵称不能为空", ShadowToast.getTextOfLatestToast());
		assertTrue("asked again", ShadowDialog.getLatestDialog().isShowing());
		assertEquals("Alice", text(ps, R.id.personalset_name_text));
		// The rejected edit leaves the name unchanged and the save button hidden.
		assertEquals(View.GONE, ps.findViewById(R.id.top_right_btn).getVisibility());
		ShadowDialog.getLatestDialog().findViewById(R.id.quxiao_button).performClick();
		// the avatar from the camera, then discarded
		ps.findViewById(R.id.personalset_touxiang_layout).performClick();
		// Registers MediaScanner under the MediaStore authority before the camera tap, because the
		// capture path scans its output file.
		Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
		ps.findViewById(R.id.takephoto).performClick();
		Intent shot = nextStarted();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shot.getAction());
		// The camera intent's output file is image.jpg in the external storage root, as the
		// scanner received it.
		assertEquals(new File(Environment.getExternalStorageDirectory(), "image.jpg").getPath(), MediaScanner.scanned);
		// Writes a 640 by 480 PNG to that path, as the camera would.
		Files.write(new File(MediaScanner.scanned).toPath(), png(640, 480));
		// No data Intent comes back; the app reads the file it named.
		shadowOf(ps).receiveResult(shot, Activity.RESULT_OK, null);
		assertNotEquals(R.drawable.personalset_moren_touxaing, shownRes(ps, R.id.personalset_touxiang_img));
		// Handling the photo leaves exactly one copy named with digits and ending in .png in the
		// storage root.
		File[] copies = Environment.getExternalStorageDirectory().listFiles((d, n) -> n.matches("\\d+\\.png"));
		assertEquals(1, copies.length);
		// Leaving with an unsaved edit asks whether to save it.
		ps.findViewById(R.id.personalset_left_linear).performClick();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("是否保存修改？", shadowOf(ask).getTitle().toString());
		// The negative button discards the edits and closes the screen.
		ask.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		settle();
		assertTrue(ps.isFinishing());
		back(ps, me);
		// The server still holds Alice's original picture, so nothing was uploaded.
		assertEquals("http://api.example/img/user_alice.png", serverUser("1", "1001").getString("UserPicture"));
	}

	@Test
	public void backKeyAfterAnEditAsksAndSaves() throws Exception {
		MeActivity me = login(mainTabs(), R.id.kuaisu_login_xinlang);
		PersonalSetActivity ps = profile(me);
		ps.findViewById(R.id.personalset_nicheng_text).performClick();
		type("小爱");
		// Both key-down and key-up are sent; the screen must not finish until the prompt is
		// answered.
		ps.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		ps.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertFalse("the prompt waits for an answer", ps.isFinishing());
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("是否保存修改？", shadowOf(ask).getTitle().toString());
		// The positive button saves and then finishes the screen.
		ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitUntil(() -> ps.isFinishing());
		back(ps, me);
		assertEquals("小爱", text(me, R.id.me_name_text));
		assertEquals("小爱", serverUser("1", "1001").getString("UserNickName"));
	}

	@Test
	public void logOutThenLogInWithAnotherAccount() {
		MeActivity me = login(mainTabs(), R.id.kuaisu_login_xinlang);
		PersonalSetActivity ps = profile(me);
		// When logged in, the profile's login button offers to log out.
		assertEquals("退出登录", text(ps, R.id.personalset_login_btn));
		ps.findViewById(R.id.personalset_login_btn).performClick();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确定要退出登录吗？", shadowOf(ask).getTitle().toString());
		// Confirming the logout finishes the profile screen.
		ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitUntil(() -> ps.isFinishing());
		back(ps, me);
		// Logout writes "0" to Logined and shows the logged-out header again.
		assertEquals("0", app().getSharedPreferences("UserInfo", 0).getString("Logined", ""));
		assertEquals(View.VISIBLE, me.findViewById(R.id.me_nologin_text).getVisibility());
		assertEquals(View.GONE, me.findViewById(R.id.me_login_linear).getVisibility());
		assertEquals(R.drawable.wode_weidenglumorentouxiang, shownRes(me, R.id.me_UserPicture_img));
		// a Tencent account the server has not seen: registered, no signature yet
		me.findViewById(R.id.me_nologin_linear).performClick();
		KuaisuLoginActivity login = follow(KuaisuLoginActivity.class);
		// The Tencent account is Bob, who is new to the server, so he is registered with no
		// signature.
		login.findViewById(R.id.kuaisu_login_tengxun).performClick();
		waitUntil(() -> login.isFinishing());
		back(login, me);
		assertEquals("Bob", text(me, R.id.me_name_text));
		assertEquals("你还没有个性签名", text(me, R.id.me_UserSignature_text));
		assertEquals("TENCENT", app().getSharedPreferences("UserInfo", 0).getString("SHARE", ""));
		// The DisplayStatus flags from Alice's login are gone after switching to Bob.
		assertEquals("Alice's collections are not Bob's", "",
				app().getSharedPreferences("DisplayStatus", 0).getString("CollectedShopID201", ""));
	}

	@Test
	public void settingsScreen() {
		// QQ logs in as Carol.
		MeActivity me = login(mainTabs(), R.id.kuaisu_login_qq);
		SetActivity set = settings(me);
		waitUntil(() -> "Carol".equals(text(set, R.id.set_nicheng_text)));
		assertEquals("你还没有个性签名", text(set, R.id.set_qianming_text));
		// Clearing the cache finishes asynchronously and ends with a toast.
		set.findViewById(R.id.clean_cache_image).performClick();
		waitUntil(() -> "清理完毕".equals(ShadowToast.getTextOfLatestToast()));
		// The update check with no newer version ends in a toast.
		set.findViewById(R.id.set_update).performClick();
		settle();
		assertEquals("没有更新", ShadowToast.getTextOfLatestToast());
		// The suggestion entry is only tapped; no result is asserted.
		set.findViewById(R.id.suggest_text).performClick();
		set.findViewById(R.id.recommend_text).performClick();
		SetUse_RecommendActivity wall = follow(SetUse_RecommendActivity.class);
		back(wall, set);
		set.findViewById(R.id.about_jiemi).performClick();
		SetAboutJiemiActivity about = follow(SetAboutJiemiActivity.class);
		// The about screen shows the version string.
		assertEquals("v2.2.0", text(about, R.id.setabout_Num_tv));
		about.findViewById(R.id.setabout_guang_com).performClick();
		// The link on the about screen opens with ACTION_VIEW.
		Intent web = nextStarted();
		assertEquals(Intent.ACTION_VIEW, web.getAction());
		assertEquals("http://www.company.example", web.getDataString());
		back(about, set);
		// Logged in, the account button opens the profile instead of login.
		set.findViewById(R.id.set_dangqianzhaohao_btn).performClick();
		follow(PersonalSetActivity.class);
	}

	@Test
	public void bindAndUnbindShareAccounts() {
		MeActivity me = login(mainTabs(), R.id.kuaisu_login_xinlang);
		SetActivity set = settings(me);
		set.findViewById(R.id.share_set_text).performClick();
		SetShareActivity share = follow(SetShareActivity.class);
		// Sina is the login platform: bound
		assertEquals("解除绑定", text(share, R.id.btn_bangding1));
		assertEquals("立即绑定", text(share, R.id.btn_bangding2));
		share.findViewById(R.id.btn_bangding2).performClick();
		settle();
		assertEquals("解除绑定", text(share, R.id.btn_bangding2));
		// Binding the second platform stores QZONE = "1" in UserInfo.
		assertEquals("1", app().getSharedPreferences("UserInfo", 0).getString("QZONE", ""));
		// A second tap on a bound platform unbinds it and shows the deletion toast.
		share.findViewById(R.id.btn_bangding2).performClick();
		settle();
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
		assertEquals("立即绑定", text(share, R.id.btn_bangding2));
		// Clears toasts so the next assertion sees only the toast from unbinding Sina.
		ShadowToast.reset();
		share.findViewById(R.id.btn_bangding1).performClick();
		settle();
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
		assertEquals("立即绑定", text(share, R.id.btn_bangding1));
	}

	@Test
	public void recommendTheAppToFriends() {
		MeActivity me = login(mainTabs(), R.id.kuaisu_login_xinlang);
		SetActivity set = settings(me);
		set.findViewById(R.id.set_tuijian_friend).performClick();
		RecommendFriendActivity rec = follow(RecommendFriendActivity.class);
		// Clears share records so the size check counts only this tap.
		ShareRecords.getRecords().clear();
		rec.findViewById(R.id.me_invitexinlang_btn).performClick();
		settle();
		// One Sina share whose text carries the download link and whose image is the launcher
		// icon.
		assertEquals(1, ShareRecords.getRecords().size());
		ShareRecords.Record r = ShareRecords.getRecords().get(0);
		assertEquals(SHARE_MEDIA.SINA, r.platform);
		assertTrue(r.text, r.text.contains("http://www.download.example"));
		assertEquals(R.drawable.ic_launcher, r.imageResId);
	}

	@Test
	public void pushCategoriesFollowTheServer() throws Exception {
		MeActivity me = login(mainTabs(), R.id.kuaisu_login_xinlang);
		SetActivity set = settings(me);
		set.findViewById(R.id.set_xiaoxituisong_linear).performClick();
		Set_XiaoxiTuisongActivity push = follow(Set_XiaoxiTuisongActivity.class);
		// The switch icons start from the server's flags: the first category is on and the third
		// is off.
		assertEquals(R.drawable.xxtz_kai, shownRes(push, R.id.set_xiaoxi_tuisong1));
		assertEquals(R.drawable.xxtz_guan, shownRes(push, R.id.set_xiaoxi_tuisong3));
		push.findViewById(R.id.set_xiaoxi_tuisong1).performClick();
		// The icon flips as soon as it is tapped, while the preference and the server update
		// afterwards.
		assertEquals(R.drawable.xxtz_guan, shownRes(push, R.id.set_xiaoxi_tuisong1));
		waitUntil(() -> "0".equals(app().getSharedPreferences("PushSetUpStatus", 0).getString("NewMagazine", "")));
		// User 101 is Alice, the Sina account, as the avatar URL prefix also shows.
		JSONObject flags = serverPush("101");
		assertEquals("0", flags.getString("NewMagazine"));
		// Only NewMagazine changed. FriendInstalled stays "0" and SystemMessage stays "1".
		assertEquals("untouched categories keep their state", "0", flags.getString("FriendInstalled"));
		assertEquals("1", flags.getString("SystemMessage"));
	}
}
