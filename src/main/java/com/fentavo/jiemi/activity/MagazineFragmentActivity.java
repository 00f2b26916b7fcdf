/*
 * Opens one downloaded magazine as a swipeable pager. onCreate reads the magazine's text file from
 * external storage under JieMi, and a worker thread parses it into the static MagazineImageList. A
 * Handler message (what 1) then builds one MagazineFragment per parsed page on the main thread,
 * looks up the views and wires the ViewPager and the title buttons, so the view fields stay null
 * until parsing succeeds. Page changes keep inerPagerNum and the static select_pager current and
 * toggle the shop button, and the share action uses inerPagerNum to pick the page image. A static
 * bitmap LruCache, the static title bar and the static page list are exposed through static
 * methods.
 */
package com.fentavo.jiemi.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.util.LruCache;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.fentavo.jiemi.R;
import com.fentavo.jiemi.adapter.MagazistAdapter;
import com.fentavo.jiemi.bean.MagazineDirectory;
import com.fentavo.jiemi.bean.MagazineImageList;
import com.fentavo.jiemi.json.MagazineListJson;
import com.fentavo.jiemi.util.App;
import com.fentavo.jiemi.util.Config;
import com.fentavo.jiemi.util.TxtReader;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.RequestType;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.media.CircleShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.WeiXinShareContent;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class MagazineFragmentActivity extends FragmentActivity implements
		View.OnClickListener {
	private ViewPager viewPager_main_show;
	// 杂志id
	private String MagazineId;
	// 杂志页数
	private String MagPageCount;
	// 跳转到点击的杂志第几页
	private String SelectPager;
	private int widthPixels;
	private Intent intent;
	private String txt;
	// 首页
	private LinearLayout ll_magazine_left_back;
	// 目录
	private ImageView iv_magazine_catalog;
	// 分享
	private ImageView iv_magazine_share;
	// 跳转到店铺
	private ImageView iv_magazine_to_shopdetail;

	// 判断是否开欧保存登陆状态
	private SharedPreferences shared_userInfo;
	private String Login;
	private String UserInfoMainId;

	private List<MagazineDirectory> DirectoryList;

	// 存放杂志的路径
	private String PathName = Environment.getExternalStorageDirectory()
			+ "/JieMi/";
	// inerPagerNum里面的第几页
	private int inerPagerNum = 0;
	/**
	 * Shop id of the last selected page whose RedirectTo was "1"; a page without a shop hides the
	 * button but leaves this value as it was.
	 */
	public static String RedirectToId;
	private final UMSocialService mController = UMServiceFactory
			.getUMSocialService("com.umeng.share", RequestType.SOCIAL);

	// 首次进入显示的引导图
	private ImageView introductory_pages;
	// 杂志标题
	public static RelativeLayout rl_magazin_title;

	// 说明杂志页面选择到的页面
	public static int select_pager = 0;
	/**
	 * LruCache counts each entry as 1 unless sizeOf is overridden, so this holds at most MAX_SIZE
	 * bitmaps; it is replaced by a new empty cache on every onCreate.
	 */
	private static LruCache<String, Bitmap> assetsMap;
	public static final int MAX_SIZE = 10;

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.activity_magzaist);
		assetsMap = new LruCache<String, Bitmap>(MAX_SIZE);
		App.setActivity(this);
		intent = getIntent();
		// The launching intent must carry extras for MagazineId, MagPageCount and SelectPager;
		// SelectPager is later parsed as a 0-based pager index.
		MagazineId = intent.getExtras().getString("MagazineId");
		MagPageCount = intent.getExtras().getString("MagPageCount");
		SelectPager = intent.getExtras().getString("SelectPager");

		shared_userInfo = MagazineFragmentActivity.this.getSharedPreferences("UserInfo", MODE_PRIVATE);
		Login = shared_userInfo.getString("Logined", "");
		// 判断是否保存登陆状态，为0还未登陆，1为已经登陆。
		if (Login.equals("1")) {
			UserInfoMainId = shared_userInfo.getString("UserInfoMainId", "");
		} else {

			// Any other Logined value, including the empty default, gives user id "0".
			UserInfoMainId = "0";
		}

		// Only the content view exists at this point; the pager and buttons are set up later,
		// after the worker thread finishes parsing.
		getText(MagazineId);

	}

	/**
	 * Returns null for an empty key or a cache miss.
	 */
	public static Bitmap getBitmapByAssets(String mapKey) {
		Bitmap bitmap = null;
		if (!TextUtils.isEmpty(mapKey)) {
			bitmap = assetsMap.get(mapKey);
		}

		return bitmap;
	}

	public static void setBitmapByAssets(String mapKey, Bitmap bitmap) {
		// Empty keys and null bitmaps are skipped, because LruCache rejects null keys and values.
		if (!TextUtils.isEmpty(mapKey) && bitmap != null) {
			assetsMap.put(mapKey, bitmap);
		}

	}

	/**
	 * 读取杂志Text
	 * 
	 * @param MagazineId
	 */
	private void getText(String MagazineId) {
		// With MagazineId 12 this reads <external storage>/JieMi/12/12.txt.
		File file = new File(PathName + MagazineId + "/" + MagazineId + "."
				+ "txt");
		try {
			InputStream inStream = new FileInputStream(file);

			txt = TxtReader.getString(inStream);
			Log.i("txt", txt);
			// An empty file builds no pager; a missing file is caught and logged, with the same
			// result.
			if (!TextUtils.isEmpty(txt)) {

				getJson(txt);
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 解析数据 加入到List
	 * 
	 * @param txt
	 */
	private void getJson(final String txt) {
		// Parsing runs off the main thread; only the Handler, which runs on the main thread,
		// touches views.
		Thread t = new Thread() {
			@Override
			public void run() {
				MagazineImageList = MagazineListJson.getMagazineImage(txt);
				// An empty parse result sends no message, so the pager is never built.
				if (MagazineImageList.size() > 0) {
					Message msg = new Message();
					msg.what = 1;
					myHandler.sendMessage(msg);
				}

			}
		};
		t.start();

	}

	public static List<MagazineImageList> MagazineImageList;

	/**
	 * Created on the activity's thread, so handleMessage and everything it calls run on the main
	 * thread.
	 */
	Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				Log.i("MagazineImageList.size()",
						MagazineImageList.size() + "");
				// 通过ViewPager的Adapter来初始化FragmentS
				initViewPager(MagazineImageList.size());

				break;

			}
			super.handleMessage(msg);
		}
	};
	private List<Fragment> list;

	/**
	 * Entry i of the parsed list feeds fragment i: its 1-based page number (index 0 becomes "1"),
	 * image, ids, shown page number and the screen size.
	 */
	public void initViewPager(int size) {

		list = new ArrayList<Fragment>();

		for (int i = 0; i < size; i++) {
			Fragment fragment = new MagazineFragment();
			Bundle bundle = new Bundle();
			bundle.putString("pageNumber", (i + 1) + "");
			bundle.putString("MagazineId", MagazineId);
			bundle.putString("MagPageCount", MagPageCount);
			bundle.putString("MagInnerImg",
					MagazineImageList.get(i).getMagInnerImg());
			bundle.putString("MagInnerId",
					MagazineImageList.get(i).getMagInnerId());
			bundle.putString("IsShowPage", MagazineImageList.get(i)
					.getPageNumber());
			bundle.putInt("widthPixels", getW());
			bundle.putInt("heightPixels", getH());
			fragment.setArguments(bundle);
			list.add(fragment);
		}
		getView();
	}

	private void getView() {
		ll_magazine_left_back = (LinearLayout) findViewById(R.id.ll_magazine_left_back);

		iv_magazine_catalog = (ImageView) findViewById(R.id.iv_magazine_catalog);
		iv_magazine_share = (ImageView) findViewById(R.id.iv_magazine_share);
		iv_magazine_to_shopdetail = (ImageView) findViewById(R.id.iv_magazine_to_shopdetail);

		viewPager_main_show = (ViewPager) findViewById(R.id.viewpager_main_show);
		introductory_pages = (ImageView) findViewById(R.id.introductory_pages);
		// The guide overlay stays visible until a tap stores is_frist_open as true.
		if (Config.getBoolean("is_frist_open") == false) {
			introductory_pages.setVisibility(View.VISIBLE);
		}
		introductory_pages.setOnClickListener(this);

		viewPager_main_show.setAdapter(new MagazistAdapter(
				getSupportFragmentManager(), list));

		rl_magazin_title = (RelativeLayout) findViewById(R.id.rl_magazin_title);

		// The shop button is set from entry 0 here. The jump below comes after the page listener,
		// so a jump to another page sets it (and the shared page) for that page.
		setHideToShop(MagazineImageList.get(0).getRedirectTo(),
				MagazineImageList.get(0).getRedirectToId());

		viewPager_main_show.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int pos) {
				// 隐藏出现跳转店铺
				setHideToShop(MagazineImageList.get(pos).getRedirectTo(),
						MagazineImageList.get(pos).getRedirectToId());
				// inerPagerNum chooses the image used by sharing; select_pager exposes the same
				// position statically.
				inerPagerNum = pos;
				// 说明杂志页面选择到的页面
				select_pager = pos;

			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});
		// 跳转到选择的杂志
		viewPager_main_show.setCurrentItem(Integer.valueOf(SelectPager));
		setOnClick();
	}

	private void setOnClick() {
		ll_magazine_left_back.setOnClickListener(this);
		iv_magazine_catalog.setOnClickListener(this);
		iv_magazine_share.setOnClickListener(this);
		iv_magazine_to_shopdetail.setOnClickListener(this);
	}

	/**
	 * 隐藏显示改变Title的位置
	 */
	public static void setHideTitle() {

		// Hiding slides the bar 100 pixels up over 500 ms; showing slides it from -100 back to 0.
		// Visibility is set before the animation starts.
		if (rl_magazin_title.getVisibility() == View.VISIBLE) {
			rl_magazin_title.setVisibility(View.GONE);
			AnimationSet ams = new AnimationSet(true);
			TranslateAnimation ta = new TranslateAnimation(0.0f, 0.0f, 0.0f,
					-100f);
			ta.setDuration(500);
			ams.addAnimation(ta);
			rl_magazin_title.startAnimation(ams);
		} else {
			rl_magazin_title.setVisibility(View.VISIBLE);
			AnimationSet ams = new AnimationSet(true);
			TranslateAnimation ta = new TranslateAnimation(0.0f, 0.0f, -100f,
					0.0f);
			ta.setDuration(500);
			ams.addAnimation(ta);
			rl_magazin_title.startAnimation(ams);
		}
	}

	public static List<MagazineImageList> getList() {

		return MagazineImageList;
	}

	/**
	 * Reads the display metrics again on every call; initViewPager calls this and getH once per
	 * page.
	 */
	private int getW() {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int widthPixels = dm.widthPixels;
		Log.i("=====", widthPixels + "");
		return widthPixels;
	}

	private int getH() {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int heightPixels = dm.heightPixels;
		Log.i("=====", heightPixels + "");
		return heightPixels;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Page and duration tracking, paired with the matching end calls in onPause.
		MobclickAgent.onPageStart("杂志");// 统计页面
		MobclickAgent.onResume(this); // 统计时长
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("杂志");
		MobclickAgent.onPause(this);
	}

	/**
	 * 监听点击事件
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 返回首页
		case R.id.ll_magazine_left_back:
			finish();
			break;
		// 跳转到目录
		case R.id.iv_magazine_catalog:
			Intent intent = new Intent(this, CatalogActivity.class);
			intent.putExtra("MagazineId", MagazineId);
			intent.putExtra("MagPageCount", MagPageCount);
			startActivity(intent);
			break;
		// 分享
		case R.id.iv_magazine_share:

			// Login state is read again on each tap, so a user who logs in on the login screen and
			// comes back can share without reopening this screen.
			Login = shared_userInfo.getString("Logined", "");
			if (Login.equals("1")) {

				// The WeChat contents must be registered before the share panel opens.
				addWXPlatform();
				mController
						.getConfig()
						.setPlatformOrder(SHARE_MEDIA.SINA,
								SHARE_MEDIA.TENCENT, SHARE_MEDIA.WEIXIN,
								SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QZONE,
								SHARE_MEDIA.RENREN, SHARE_MEDIA.DOUBAN,
								SHARE_MEDIA.EMAIL);
				mController.openShare(this, false);

			} else {

				startActivity(new Intent(this, KuaisuLoginActivity.class));
			}
			break;
		// 跳转到店铺
		case R.id.iv_magazine_to_shopdetail:
			Intent intent_toshop = new Intent(this, ShopDetailActivity.class);
			// Uses the static shop id set by setHideToShop for the last page that had a shop.
			intent_toshop.putExtra("ShopId", RedirectToId);
			startActivity(intent_toshop);
			break;
		// 首页帮助引导
		case R.id.introductory_pages:
			Config.putBoolean("is_frist_open", true);
			introductory_pages.setVisibility(View.GONE);
			break;
		}

	}

	/**
	 * 
	 * 跳转列表显示隐藏 选择到1所有页面跳转按钮出现，选择到其他，按钮隐藏
	 * 
	 * 
	 */
	private void setHideToShop(String RedirectTo, String RedirectToid) {

		// 判断跳转到店铺是否有
		if (RedirectTo.equals("1")) {
			RedirectToId = RedirectToid;
			iv_magazine_to_shopdetail.setVisibility(View.VISIBLE);
		} else {

			iv_magazine_to_shopdetail.setVisibility(View.GONE);
		}

	}

	// 微信操作
	private void addWXPlatform() {
		String url = "http://www.magazine-share.example/";
		Log.i("url", url);
		String appId = "YOUR_WEIXIN_APP_ID";
		// 添加微信平台

		mController.getConfig().supportWXPlatform(this, appId, url)
				.setWXTitle("街迷");

		// 支持微信朋友圈
		mController.getConfig()
				.supportWXCirclePlatform(this, appId, url)
				.setCircleTitle("街迷");

		// 自定义图片的类型
		String fileUrl = PathName + MagazineId + "/"
				+ MagazineImageList.get(inerPagerNum).getMagInnerImg();

		WeiXinShareContent weixinContent = new WeiXinShareContent(
				new UMImage(MagazineFragmentActivity.this, fileUrl));

		Log.i("ContentBean.getShopPicture()",
				"");
		weixinContent.setShareContent("街迷");
		weixinContent.setTitle("街迷");
		mController.setShareMedia(weixinContent);

		CircleShareContent circleMedia = new CircleShareContent(new UMImage(
				MagazineFragmentActivity.this, fileUrl));
		circleMedia.setShareContent("街迷");
		circleMedia.setTitle("街迷");
		// Both the WeChat and the circle content are set on the same controller, one after the
		// other.
		mController.setShareMedia(circleMedia);

	}
}
