/*
 * Shows the detail screen for one shop. The shop id comes from the launching Intent, and the
 * endpoint addresses and login state come from SharedPreferences. Up to three worker threads then
 * fetch the story list, the shop content and the article list, and each posts a message code to
 * myHandler, which updates the views on the main thread. onClick handles collecting, calling, the
 * map, sharing through the Umeng social SDK and navigation. The collected flag is cached per shop
 * under "CollectedShopID" + ShopId in the DisplayStatus preferences and read back by
 * setCollection.
 */
package com.fentavo.jiemi.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.fentavo.jiemi.R;
import com.fentavo.jiemi.adapter.MyCallDialog;
import com.fentavo.jiemi.adapter.ShopDetailAdapter;
import com.fentavo.jiemi.bean.ShopDetailBean;
import com.fentavo.jiemi.bean.ShopDetailStoryBean;
import com.fentavo.jiemi.json.GetShopDetailList;
import com.fentavo.jiemi.util.App;
import com.fentavo.jiemi.util.PostToGetJsonUtil;
import com.fentavo.jiemi.view.PullToRefreshView;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.RequestType;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.media.CircleShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.WeiXinShareContent;
import com.umeng.socialize.sso.UMSsoHandler;
import com.umeng.socialize.sso.UMWXHandler;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Both pull-to-refresh callbacks only close their spinner after a second; no data is reloaded by a
 * pull.
 */
public class ShopDetailActivity extends BaseActivity implements
		View.OnClickListener, PullToRefreshView.OnHeaderRefreshListener,
		PullToRefreshView.OnFooterRefreshListener {

	/**
	 * Public and static, so every instance fills the same object in getMoreInfor; in this class
	 * its width is only logged.
	 */
	public static DisplayMetrics dm = new DisplayMetrics();

	private PullToRefreshView mPullToRefreshView;
	private LinearLayout ll_shopdetail_back;
	private ImageView iv_shopdetails_collection;
	private ImageView iv_shopdetail_map;
	private ImageView iv_shopdetails_phone;
	private ImageView iv_shopdetails_share;

	private ListView lv_shopdetails;

	private SharedPreferences shared_userInfo;
	/**
	 * Editor of the DisplayStatus preferences, not of UserInfo; myHandler uses it to write the
	 * per-shop collected flag.
	 */
	private SharedPreferences.Editor editor;
	/**
	 * Holds "1" when the user is logged in; onClick reads it again from UserInfo before collecting
	 * or sharing.
	 */
	private String Login;
	private String ShopId;
	private ImageView iv_shopdetaisl_close_tontice;

	private TextView tv_text_title;

	private TextView tv_text_context;

	private RelativeLayout rl_shoedetails_notice;

	private TextView tv_shopdetail_slide;

	private ImageView iv_ShopDetails_ShowPic;

	private ImageLoader imageLoader;

	/**
	 * Replaced on the story worker thread by the result of getStoryList; the adapter is built from
	 * it only after GET_SHOPDETAILS_STORY reaches the main thread.
	 */
	private List<ShopDetailStoryBean> StoryList;

	private String interfaceUrl_add_souchang;
	private String json_addsouchang;
	/**
	 * Sent as the user id in content and collection requests; it is "0" when not logged in and is
	 * refreshed from UserInfo on a collection tap.
	 */
	private String UserInfoMainId;
	private String interfaceUrl_delete_souchang;
	private SharedPreferences shared_displayStatus;
	/**
	 * In-memory copy of the collected flag, 1 or 0; setCollection and the two collection messages
	 * keep it equal to the stored "CollectedShopID" + ShopId value.
	 */
	private int iscollect;

	private LinearLayout ll_shopdetial_artical;

	private String ShopDetaileStoryInfo;

	private ShopDetailAdapter shopDetailAdapter;

	/**
	 * Stays null until the content thread parses a response, so the map, phone, share and notice
	 * handlers check it before use.
	 */
	private ShopDetailBean ContentBean;

	private TextView tv_shopdetail_footer_loading;

	private MyCallDialog callDialog;

	/**
	 * Message codes for myHandler; they only need to be distinct from each other.
	 */
	private static final int GET_SHOPDETAILS_CONTENT_ARTICLE = 105;
	private static final int GET_SHOPDETAILS_STORY = 100;
	private static final int GET_SHOPDETAILS_CONTENT = 101;
	private static final int ADD_COLLECTION = 102;
	private static final int CANCLE_COLLECTION = 103;

	/**
	 * Endpoint read from the "ShopDetailedWithNoMag" key; both getShopDetailsJson and
	 * getArticelJson post to it with the same arguments and parse different parts of the reply.
	 */
	private String ShopDetaileInfo;

	private LinearLayout ll_header_shopdetails_special_word_one;
	private LinearLayout ll_header_shopdetails_special_word_two;
	private LinearLayout ll_header_shopdetails_special_word_three;
	private LinearLayout ll_header_shopdetails_special_word_four;
	private LinearLayout ll_header_shopdetails_special_word_five;

	private TextView tv_header_shopdetails_special_word_one;
	private TextView tv_header_shopdetails_special_word_two;
	private TextView tv_header_shopdetails_special_word_three;
	private TextView tv_header_shopdetails_special_word_four;
	private TextView tv_header_shopdetails_special_word_five;

	private List<ShopDetailBean> SpecialList;

	private SharedPreferences shared_interface;

	private TextView tv_back_Content;

	private TextView tv_dialog_shopdetail_address;

	private TextView tv_dialog_shopdetail_time_one;

	private TextView tv_dialog_shopdetail_time_two;

	private TextView tv_dialog_shopdetail_time_three;

	private LinearLayout ll_all_specialtag;

	private TextView tv_specialtag_1;

	private TextView tv_specialtag_2;

	private TextView tv_specialtag_3;

	private TextView tv_specialtag_4;

	private TextView tv_specialtag_5;

	private TextView tv_specialtag_6;

	private TextView tv_specialtag_7;

	private TextView tv_specialtag_8;

	private TextView tv_specialtag_9;

	private TextView tv_specialtag_10;

	private TextView tv_specialtag_11;

	private TextView tv_specialtag_12;

	private String delete_json;

	/**
	 * Holds only the thread started last; each fetch method overwrites it, and earlier threads
	 * keep running on their own.
	 */
	private Thread t;

	private ImageView iv_shopdetails_magazine;

	private TextView tv_shopdetails_magazine;

	private LinearLayout ll_shopdetails_magazine;

	private TextView tv_shopdetails_articl;

	private ImageView iv_shopdetails_articl;

	private List<ShopDetailBean> ArticleList;

	private LinearLayout ll_shopdetails_share;

	private LinearLayout ll_shopdetails_phone;

	private LinearLayout ll_shopdetails_collection;

	private LinearLayout ll_shopdetail_map;

	private PostToGetJsonUtil getJson;

	/**
	 * Umeng share service used for the share panel, the WeChat handlers set in addWXPlatform and
	 * the SSO callback in onActivityResult.
	 */
	private final UMSocialService mController = UMServiceFactory
			.getUMSocialService("com.umeng.share", RequestType.SOCIAL);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shop_details);
		// Order matters: ShopId and the lists come first, then the endpoints and user id, then the
		// views and their listeners. The fetch threads start last because they read all of these,
		// and their messages write to the views.
		getMoreInfor();
		getinterfaceUrl();
		getview();
		setViewOnClick();
		// The three requests run at the same time and may finish in any order, so each handler
		// case touches only the views for its own data.
		getShopDetailsStroyJson();
		getShopDetailsJson();
		getArticelJson();
	}

	private void getMoreInfor() {
		ShopDetailActivity.this.getWindowManager().getDefaultDisplay()
				.getMetrics(dm);

		// The ImageLoader singleton is configured later in setHeaderAndFooter, before its first
		// displayImage call.
		imageLoader = ImageLoader.getInstance();

		// getStringExtra returns null when the extra is missing, and the string concatenations
		// below would then use the text "null" in place of an id.
		ShopId = getIntent().getStringExtra("ShopId");

		// The lists start empty and non-null, so the parsers get a list to work on and
		// ArticleList.size() in onClick works before any reply arrives.
		StoryList = new ArrayList<ShopDetailStoryBean>();
		SpecialList = new ArrayList<ShopDetailBean>();
		ArticleList = new ArrayList<ShopDetailBean>();

	}

	private void getinterfaceUrl() {
		shared_interface = getSharedPreferences("Interface",
				Context.MODE_PRIVATE);
		// An empty default makes getShopDetailsJson and getArticelJson skip their requests,
		// because both test this string with TextUtils.isEmpty.
		ShopDetaileInfo = shared_interface.getString("ShopDetailedWithNoMag",
				"");

		shared_displayStatus = getSharedPreferences("DisplayStatus",
				Context.MODE_PRIVATE);
		editor = shared_displayStatus.edit();

		ShopDetaileStoryInfo = shared_interface.getString(
				"GetShopStoryList_New", "");
		interfaceUrl_add_souchang = shared_interface.getString(
				"AddShopCollection", "");

		interfaceUrl_delete_souchang = shared_interface.getString(
				"DeleteMyCollection", "");

		shared_userInfo = getSharedPreferences("UserInfo", Context.MODE_PRIVATE);

		Login = shared_userInfo.getString("Logined", "");
		// Any value other than "1", including the empty default, counts as logged out and sends
		// "0" as the user id.
		if (Login.equals("1")) {
			UserInfoMainId = shared_userInfo.getString("UserInfoMainId", "");
		} else {
			UserInfoMainId = "0";
		}
	}

	@SuppressLint("NewApi")
	private void getview() {
		lv_shopdetails = (ListView) findViewById(R.id.lv_shopdetails);
		ll_shopdetail_back = (LinearLayout) findViewById(R.id.ll_shopdetail_back);
		tv_back_Content = (TextView) findViewById(R.id.tv_back_Content);
		iv_shopdetails_collection = (ImageView) findViewById(R.id.iv_shopdetails_collection);
		iv_shopdetail_map = (ImageView) findViewById(R.id.iv_shopdetail_map);
		iv_shopdetails_phone = (ImageView) findViewById(R.id.iv_shopdetails_phone);
		iv_shopdetails_share = (ImageView) findViewById(R.id.iv_shopdetails_share);

		mPullToRefreshView = (PullToRefreshView) findViewById(R.id.readfull_text_pull_refresh_view);
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		mPullToRefreshView.setOnFooterRefreshListener(this);
		// The header and footer are inflated with the list as parent but not attached, so they get
		// list layout params and are then added through addHeaderView and addFooterView.
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View headerView = inflater.inflate(R.layout.header_lv_shopdetails,
				lv_shopdetails, false);
		View footerView = inflater.inflate(R.layout.footer_shopdetails_lv,
				lv_shopdetails, false);

		// A transparent cache colour hint stops the list from painting a solid colour behind its
		// rows while scrolling.
		lv_shopdetails.setCacheColorHint(Color.TRANSPARENT);

		// The header and footer are added here, before setview calls setAdapter; older Android
		// releases reject addHeaderView after an adapter is set.
		lv_shopdetails.addHeaderView(headerView);
		lv_shopdetails.addFooterView(footerView);

		ll_shopdetial_artical = (LinearLayout) footerView
				.findViewById(R.id.ll_shopdetial_artical);
		tv_shopdetail_footer_loading = (TextView) footerView
				.findViewById(R.id.tv_shopdetail_footer_loading);
		tv_shopdetail_footer_loading.setText("没有了");

		iv_shopdetails_articl = (ImageView) footerView
				.findViewById(R.id.iv_shopdetails_articl);
		tv_shopdetails_articl = (TextView) footerView
				.findViewById(R.id.tv_shopdetails_articl);

		ll_shopdetails_magazine = (LinearLayout) footerView
				.findViewById(R.id.ll_shopdetails_magazine);
		tv_shopdetails_magazine = (TextView) footerView
				.findViewById(R.id.tv_shopdetails_magazine);
		iv_shopdetails_magazine = (ImageView) footerView
				.findViewById(R.id.iv_shopdetails_magazine);
		// The App flag is read once and reset to false. When set, the magazine entry is drawn at
		// about half alpha (0x7f of 0xff) with no click listener; otherwise it gets a listener and
		// its icon.
		if (App.isIs_from_magaze()) {
			tv_shopdetails_magazine
					.setTextColor(Color.argb(0x7f, 0xff, 0xff, 0xff));
			App.setIs_from_magaze(false);
		} else {
			ll_shopdetails_magazine.setOnClickListener(this);
			iv_shopdetails_magazine
					.setBackgroundResource(R.drawable.iv_shopdetails_magazine);
		}
		// Turning focus off on the footer row leaves the row clickable through the listener set in
		// setViewOnClick.
		ll_shopdetial_artical.setFocusable(false);

		// 获取动态显示界面的layout
		iv_ShopDetails_ShowPic = (ImageView) headerView
				.findViewById(R.id.iv_ShopDetails_ShowPic);

		// This notice is made visible in setHeaderAndFooter only when the shop's do-id is not "0",
		// and the close icon hides it again.
		rl_shoedetails_notice = (RelativeLayout) headerView
				.findViewById(R.id.rl_shoedetails_notice);

		tv_shopdetail_slide = (TextView) headerView
				.findViewById(R.id.tv_shopdetail_slide);

		iv_shopdetaisl_close_tontice = (ImageView) headerView
				.findViewById(R.id.iv_shopdetaisl_close_tontice);

		tv_text_title = (TextView) headerView.findViewById(R.id.tv_text_title);

		tv_text_context = (TextView) headerView
				.findViewById(R.id.tv_text_context);

		ll_header_shopdetails_special_word_one = (LinearLayout) headerView
				.findViewById(R.id.ll_header_shopdetails_special_word_one);
		ll_header_shopdetails_special_word_two = (LinearLayout) headerView
				.findViewById(R.id.ll_header_shopdetails_special_word_two);
		ll_header_shopdetails_special_word_three = (LinearLayout) headerView
				.findViewById(R.id.ll_header_shopdetails_special_word_three);
		ll_header_shopdetails_special_word_four = (LinearLayout) headerView
				.findViewById(R.id.ll_header_shopdetails_special_word_four);
		ll_header_shopdetails_special_word_five = (LinearLayout) headerView
				.findViewById(R.id.ll_header_shopdetails_special_word_five);

		tv_header_shopdetails_special_word_one = (TextView) headerView
				.findViewById(R.id.tv_header_shopdetails_special_word_one);
		tv_header_shopdetails_special_word_two = (TextView) headerView
				.findViewById(R.id.tv_header_shopdetails_special_word_two);
		tv_header_shopdetails_special_word_three = (TextView) headerView
				.findViewById(R.id.tv_header_shopdetails_special_word_three);
		tv_header_shopdetails_special_word_four = (TextView) headerView
				.findViewById(R.id.tv_header_shopdetails_special_word_four);
		tv_header_shopdetails_special_word_five = (TextView) headerView
				.findViewById(R.id.tv_header_shopdetails_special_word_five);

		tv_dialog_shopdetail_address = (TextView) headerView
				.findViewById(R.id.tv_dialog_shopdetail_address);
		tv_dialog_shopdetail_time_one = (TextView) headerView
				.findViewById(R.id.tv_dialog_shopdetail_time_one);
		tv_dialog_shopdetail_time_two = (TextView) headerView
				.findViewById(R.id.tv_dialog_shopdetail_time_two);
		tv_dialog_shopdetail_time_three = (TextView) headerView
				.findViewById(R.id.tv_dialog_shopdetail_time_three);

		ll_all_specialtag = (LinearLayout) headerView
				.findViewById(R.id.ll_all_specialtag);

		tv_specialtag_1 = (TextView) headerView
				.findViewById(R.id.tv_specialtag_1);
		tv_specialtag_2 = (TextView) headerView
				.findViewById(R.id.tv_specialtag_2);
		tv_specialtag_3 = (TextView) headerView
				.findViewById(R.id.tv_specialtag_3);
		tv_specialtag_4 = (TextView) headerView
				.findViewById(R.id.tv_specialtag_4);
		tv_specialtag_5 = (TextView) headerView
				.findViewById(R.id.tv_specialtag_5);
		tv_specialtag_6 = (TextView) headerView
				.findViewById(R.id.tv_specialtag_6);
		tv_specialtag_7 = (TextView) headerView
				.findViewById(R.id.tv_specialtag_7);
		tv_specialtag_8 = (TextView) headerView
				.findViewById(R.id.tv_specialtag_8);
		tv_specialtag_9 = (TextView) headerView
				.findViewById(R.id.tv_specialtag_9);
		tv_specialtag_10 = (TextView) headerView
				.findViewById(R.id.tv_specialtag_10);
		tv_specialtag_11 = (TextView) headerView
				.findViewById(R.id.tv_specialtag_11);
		tv_specialtag_12 = (TextView) headerView
				.findViewById(R.id.tv_specialtag_12);

	}

	/**
	 * Runs only from the story message on the main thread. The collection icon and iscollect are
	 * also set in onResume, so they follow a login done from this screen.
	 */
	private void setview() {
		shopDetailAdapter = new ShopDetailAdapter(StoryList, this);

		lv_shopdetails.setAdapter(shopDetailAdapter);

		setCollection();
	}

	/**
	 * Sends the same request as getShopDetailsJson but parses only the article part. A message is
	 * posted only when no article is found, which dims the footer entry; a non-empty list leaves
	 * the footer as inflated, so a tap opens ArticleActivity.
	 */
	private void getArticelJson() {
		if (!TextUtils.isEmpty(ShopDetaileInfo)) {
			t = new Thread() {
				public void run() {
					getJson = new PostToGetJsonUtil();
					PackageManager manager = getPackageManager();
					// If getPackageInfo throws NameNotFoundException, the request is skipped and
					// no message is posted; the version field sent is the literal "2.2.0".
					String versionName = null;
					try {
						versionName = manager.getPackageInfo(getPackageName(),
								0).versionName;

						String json = getJson.getShopDetaileInfo(
								ShopDetaileInfo, ShopId, UserInfoMainId,
								"2.2.0");
						Log.i("json", json);

						try {
							// If parsing throws, the field keeps the list passed in, which starts
							// empty, so the size check below still posts the dimming message.
							ArticleList = GetShopDetailList.getArticleList(
									json, ArticleList);
						} catch (JSONException e) {
							e.printStackTrace();
						}

						if (ArticleList.size() == 0) {
							Message msg = new Message();
							msg.what = GET_SHOPDETAILS_CONTENT_ARTICLE;
							myHandler.sendMessage(msg);
						}
					} catch (PackageManager.NameNotFoundException e) {
						e.printStackTrace();
					}
				}
			};
			t.start();
		}
	}

	/**
	 * The Handler is created in a field initialiser on the thread that builds the activity, so
	 * handleMessage runs on the main thread and may touch views.
	 */
	Handler myHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case GET_SHOPDETAILS_STORY:
				setview();
				break;
			case GET_SHOPDETAILS_CONTENT:
				Log.i("GET_SHOPDETAILS_CONTENT", "店铺详情");
				// All three calls read ContentBean and SpecialList, which the content thread
				// assigns before it sends this message.
				setHeaderAndFooter();
				setSpecialVisbleAndContent(SpecialList);
				setShopBaseDetails();
				break;
			case GET_SHOPDETAILS_CONTENT_ARTICLE:

				// Dims the article entry: a different icon, text at alpha 137 of 255 and a
				// background alpha of 50.
				iv_shopdetails_articl.setImageDrawable(getResources().getDrawable(R.drawable.iv_shopdetial_artical_null));
				tv_shopdetails_articl.setTextColor(Color.argb(137, 255, 255, 255));
				iv_shopdetails_articl.getBackground().setAlpha(50);
				break;
				
			// Persisting the flag under "CollectedShopID" + ShopId lets a later visit to the same
			// shop start in the collected state.
			case ADD_COLLECTION:
				iv_shopdetails_collection
						.setImageResource(R.drawable.iv_shopdetails_collection_select);
				// With iscollect set to 1, the next tap on the collection icon takes the delete
				// path in onClick.
				iscollect = 1;
				editor.putString("CollectedShopID" + ShopId, "1");
				editor.commit();
				Toast.makeText(getApplicationContext(), "店铺收藏成功", Toast.LENGTH_SHORT).show();
				break;

			case CANCLE_COLLECTION:
				iv_shopdetails_collection
						.setImageResource(R.drawable.iv_shopdetails_collection);
				// With iscollect set to 0, the next tap sends an add request again.
				iscollect = 0;
				editor.putString("CollectedShopID" + ShopId, "0");
				editor.commit();
				Toast.makeText(getApplicationContext(), "店铺收藏取消", Toast.LENGTH_SHORT).show();
				break;
			}

			super.handleMessage(msg);
		}
	};

	/**
	 * Runs only from the GET_SHOPDETAILS_CONTENT message, after ContentBean has been assigned.
	 */
	private void setHeaderAndFooter() {
		// Universal Image Loader needs a configuration before displayImage, so it is set up here,
		// just before the first image is shown.
		imageLoader.init(ImageLoaderConfiguration.createDefault(this));
		// create DisplayImageOptions or reuse existing

		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.touming)
				.showImageForEmptyUri(R.drawable.touming).cacheInMemory(true)
				.cacheOnDisc(true).showImageOnFail(R.drawable.touming)
				.cacheInMemory().cacheOnDisc()
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED).build();

		imageLoader.displayImage(ContentBean.getShopPicture(),
				iv_ShopDetails_ShowPic, options, null);
		Log.i("内容为：", "店铺详情");

		Log.i("屏幕宽", dm.widthPixels + "");
		Log.i("店铺show_url", ContentBean.getShopPicture());

		// A do-id of "0" means there is no linked item, so the notice keeps its layout visibility;
		// any other id shows it, and a tap opens ReadFullTuiJianActivity with that id.
		if (!ContentBean.getShopDoId().equals("0")) {
			rl_shoedetails_notice.setVisibility(View.VISIBLE);
		}
		tv_shopdetail_slide.setText(ContentBean.getDoingTitle());

		// The shop name appears twice: in the back bar text and as the header title.
		tv_back_Content.setText(ContentBean.getShopName());

		tv_text_title.setText(ContentBean.getShopName());
		tv_text_context.setText(ContentBean.getShopDescription());
	}

	/**
	 * The magazine entry is missing here because getview sets its listener only when the screen
	 * was not opened from a magazine.
	 */
	private void setViewOnClick() {
		iv_shopdetails_collection.setOnClickListener(this);
		iv_shopdetail_map.setOnClickListener(this);
		iv_shopdetails_phone.setOnClickListener(this);
		iv_shopdetails_share.setOnClickListener(this);

		ll_shopdetial_artical.setOnClickListener(this);

		tv_shopdetail_slide.setOnClickListener(this);

		iv_shopdetaisl_close_tontice.setOnClickListener(this);
		ll_shopdetail_back.setOnClickListener(this);
		rl_shoedetails_notice.setOnClickListener(this);
	}

	/**
	 * Parses the shop content and its special words from one reply, then posts
	 * GET_SHOPDETAILS_CONTENT. If getPackageInfo or parsing throws, no message is sent, the header
	 * stays unfilled, and ContentBean may remain null.
	 */
	private void getShopDetailsJson() {
		if (!TextUtils.isEmpty(ShopDetaileInfo)) {
			t = new Thread() {
				public void run() {
					getJson = new PostToGetJsonUtil();
					PackageManager manager = getPackageManager();
					String versionName = null;
					try {
						versionName = manager.getPackageInfo(getPackageName(),
								0).versionName;

						String json = getJson.getShopDetaileInfo(
								ShopDetaileInfo, ShopId, UserInfoMainId,
								"2.2.0");
						Log.i("json", json);
						ContentBean = GetShopDetailList.getDetailList(json);
						SpecialList = GetShopDetailList.getSpecialWordList(
								json, SpecialList);

						// The header is filled whatever the number of special words.
						Message msg = new Message();
						msg.what = GET_SHOPDETAILS_CONTENT;
						myHandler.sendMessage(msg);
					} catch (PackageManager.NameNotFoundException e) {
						e.printStackTrace();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			};
			t.start();
		}
	}

	/**
	 * Sends an add-to-collection request with CollectionSource "1". Only a reply whose "Code" is
	 * "1" posts ADD_COLLECTION; any other code or a parse failure leaves the icon and flags
	 * unchanged, with no message to the user.
	 */
	private void add_souchang_getJson() {
		if (!TextUtils.isEmpty(interfaceUrl_add_souchang)) {
			t = new Thread() {
				public void run() {
					getJson = new PostToGetJsonUtil();
					json_addsouchang = getJson.getAddShopCollection(
							interfaceUrl_add_souchang, UserInfoMainId, ShopId,
							"1");

					Log.i("json_addsouchang",
							"Agreement=" + interfaceUrl_add_souchang
									+ "&ShopId=" + ShopId
									+ "&CollectionSource=1&UserInfoMainId="
									+ UserInfoMainId);
					JSONObject json;

					try {
						json = new JSONObject(json_addsouchang);
						if (json.getString("Code").equals("1")) {
							Message msg = new Message();
							msg.what = ADD_COLLECTION;
							myHandler.sendMessage(msg);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			};
			t.start();
		}
	}

	/**
	 * Removes this shop from the user's collection. As with adding, only a "Code" of "1" posts
	 * CANCLE_COLLECTION and changes the icon and stored flag.
	 */
	private void delete_souchang_getJson() {
		if (!TextUtils.isEmpty(interfaceUrl_delete_souchang)) {
			t = new Thread() {
				public void run() {
					getJson = new PostToGetJsonUtil();

					delete_json = getJson.getDeleteMyCollection(
							interfaceUrl_delete_souchang, UserInfoMainId,
							ShopId);
					JSONObject json;

					try {
						json = new JSONObject(delete_json);
						if (json.getString("Code").equals("1")) {
							Message msg = new Message();
							msg.what = CANCLE_COLLECTION;
							myHandler.sendMessage(msg);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			};
			t.start();
		}
	}

	/**
	 * Stories are requested from their own endpoint; the list gets its adapter (and so shows its
	 * header) even when no story parses.
	 */
	private void getShopDetailsStroyJson() {
		// An empty story endpoint skips the request, and the list then never gets its adapter from
		// setview.
		if (!TextUtils.isEmpty(ShopDetaileStoryInfo)) {
			t = new Thread() {
				public void run() {
					getJson = new PostToGetJsonUtil();
					PackageManager manager = ShopDetailActivity.this
							.getPackageManager();
					PackageInfo info = null;
					try {
						info = manager.getPackageInfo(
								ShopDetailActivity.this.getPackageName(), 0);
					} catch (PackageManager.NameNotFoundException e) {
						e.printStackTrace();
					}
					String versionName = info.versionName;

					// The third argument is passed as "0"; the package info fetched above is not
					// used in the request.
					String json = getJson.getShopDetailsStory(
							ShopDetaileStoryInfo, ShopId, "0");
					StoryList = GetShopDetailList.getStoryList(json, StoryList);

					Message msg = new Message();
					msg.what = GET_SHOPDETAILS_STORY;
					myHandler.sendMessage(msg);
				}
			};
			t.start();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_shopdetail_back:
			finish();
			break;

		case R.id.iv_shopdetails_collection:// 店铺收藏
			// Login state and user id are read again on each tap, since the user may have logged
			// in through KuaisuLoginActivity after onCreate ran.
			Login = shared_userInfo.getString("Logined", "");

			if (Login.equals("1")) {
				UserInfoMainId = shared_userInfo.getString("UserInfoMainId", "");
				// A request goes out only when the memory flag and the stored flag agree. For
				// example, iscollect 0 with no stored value sends an add; iscollect 1 with stored
				// "1" sends a delete; a mismatch sends nothing.
				if (iscollect == 0) {
					if (!shared_displayStatus.getString(
							"CollectedShopID" + ShopId, "").equals("1")) {
						add_souchang_getJson();
					}
				} else {
					if (shared_displayStatus.getString(
							"CollectedShopID" + ShopId, "").equals("1")) {
						delete_souchang_getJson();
					}
				}
			} else {
				startActivity(new Intent(ShopDetailActivity.this,
						KuaisuLoginActivity.class));
			}

			break;

		case R.id.iv_shopdetail_map:
			if (ContentBean != null) {
				Intent intent_map = new Intent(ShopDetailActivity.this,
						BasicMapActivity.class);
				intent_map.putExtra("lat", ContentBean.getLatitude());
				intent_map.putExtra("lng", ContentBean.getLongitude());
				startActivity(intent_map);
			}
			break;

		case R.id.iv_shopdetails_phone:
			if (ContentBean != null) {
				// The landline number is preferred over the mobile one; a toast appears only when
				// both are empty.
				if (!TextUtils.isEmpty(ContentBean.getShopTelephone())) {
					callDialog = new MyCallDialog(this,
							ContentBean.getShopTelephone());
					// requestWindowFeature must be called before show, because a window feature
					// can no longer be requested once the dialog has content.
					callDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
					callDialog.show();
				} else if (!TextUtils.isEmpty(ContentBean.getShopMobile())) {
					callDialog = new MyCallDialog(this,
							ContentBean.getShopMobile());
					callDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
					callDialog.show();
				} else {
					Toast.makeText(this, "没有联系方式", Toast.LENGTH_SHORT).show();
				}
			}
			break;

		case R.id.iv_shopdetails_share:// 店铺分享
			if (ContentBean != null) {
				Login = shared_userInfo.getString("Logined", "");

				if (Login.equals("1")) {
					// The WeChat and Moments handlers and media are set up before the share panel
					// opens; the plain share text is set after openShare.
					addWXPlatform();

					mController
							.getConfig()
							.setPlatformOrder(SHARE_MEDIA.SINA,
									SHARE_MEDIA.TENCENT, SHARE_MEDIA.WEIXIN,
									SHARE_MEDIA.WEIXIN_CIRCLE,
									SHARE_MEDIA.QZONE, SHARE_MEDIA.RENREN,
									SHARE_MEDIA.DOUBAN, SHARE_MEDIA.EMAIL);
					mController.openShare(ShopDetailActivity.this, false);
					String url = "http://share.example/share/shop.aspx?id="
							+ ShopId;
					String shareText = ContentBean.getShopName() + "\n"
							+ ContentBean.getShopWordFeatures();
					// keep the shared text within 140 characters including the link
					if (shareText.length() > 140 - url.length() - 5) {
						shareText = shareText.substring(0, 140 - url.length() - 5)
								+ "...";
					}

					mController.setShareContent(shareText + "\n" + url);

				} else {
					startActivity(new Intent(ShopDetailActivity.this,
							KuaisuLoginActivity.class));
				}
			}
			break;

		case R.id.ll_shopdetial_artical:
			// ArticleList is filled by the article thread, so a tap before it returns, or when no
			// article was found, does nothing.
			if (ArticleList.size() != 0) {
				Intent intent_article = new Intent(ShopDetailActivity.this,
						ArticleActivity.class);
				intent_article.putExtra("ShopID", ShopId);
				startActivity(intent_article);
			}
			break;

		case R.id.ll_shopdetails_magazine:
			Intent in = new Intent(ShopDetailActivity.this,
					MagazineListActivity.class);
			startActivity(in);
			break;

		case R.id.rl_shoedetails_notice:
			if (ContentBean != null) {
				// The shop's do-id is passed on as the CardRedirectToId extra.
				Intent intent_do = new Intent();
				intent_do.putExtra("CardRedirectToId",
						ContentBean.getShopDoId());
				intent_do.setClass(ShopDetailActivity.this,
						ReadFullTuiJianActivity.class);
				startActivity(intent_do);
			}
			break;

		case R.id.iv_shopdetaisl_close_tontice:
			rl_shoedetails_notice.setVisibility(View.GONE);
			break;

		default:
			break;
		}
	}

	/**
	 * Called only from the share case after the null check on ContentBean. It registers WeChat and
	 * Moments with the shop url and name as titles, and builds both share media from the shop
	 * picture and the first special word.
	 */
	private void addWXPlatform() {
		String url = "http://share.example/share/shop.aspx?id=" + ShopId;
		Log.i("url", url);
		String appId = "YOUR_WEIXIN_APP_ID";
		UMWXHandler wxHandler = mController.getConfig().supportWXPlatform(this,
				appId, url);
		wxHandler.setWXTitle(ContentBean.getShopName());

		UMWXHandler circleHandler = mController.getConfig()
				.supportWXCirclePlatform(this, appId, url);
		circleHandler.setCircleTitle(ContentBean.getShopName());

		WeiXinShareContent weixinContent = new WeiXinShareContent(
				new UMImage(this, ContentBean.getShopPicture()));

		Log.i("url。。。。。。。。", ContentBean.getShopPicture());
		Log.i("ContentBean.getShopPicture()", ContentBean.getShopPicture());

		// For WeChat, a first special word that is empty leaves the share text unset. A list with
		// no words sets it to "". Moments uses "" in both cases.
		if (SpecialList.size() > 0) {
			if (!TextUtils.isEmpty(SpecialList.get(0).getSpecialWord())) {
				weixinContent.setShareContent(SpecialList.get(0)
						.getSpecialWord());
			}
		} else {
			weixinContent.setShareContent("");
		}

		weixinContent.setTitle(ContentBean.getShopName());
		mController.setShareMedia(weixinContent);

		CircleShareContent circleMedia = new CircleShareContent(new UMImage(
				this, ContentBean.getShopPicture()));
		if (SpecialList.size() > 0
				&& !TextUtils.isEmpty(SpecialList.get(0)
						.getSpecialWord())) {
			circleMedia.setShareContent(SpecialList.get(0).getSpecialWord());
		} else {
			circleMedia.setShareContent("");
		}
		circleMedia.setTitle(ContentBean.getShopName());
		mController.setShareMedia(circleMedia);

	}

	/**
	 * The parameter has the same name as the field and is the list passed in. Counts 1 to 5 show
	 * that many rows in order, while 0 or more than 5 match no case and leave the rows as laid
	 * out.
	 */
	private void setSpecialVisbleAndContent(List<ShopDetailBean> SpecialList) {
		if (SpecialList.size() != 0) {
			switch (SpecialList.size()) {
			case 1:
				ll_header_shopdetails_special_word_one
						.setVisibility(View.VISIBLE);
				tv_header_shopdetails_special_word_one.setText(SpecialList
						.get(0).getSpecialWord());
				break;
			case 2:
				ll_header_shopdetails_special_word_one
						.setVisibility(View.VISIBLE);
				ll_header_shopdetails_special_word_two
						.setVisibility(View.VISIBLE);
				tv_header_shopdetails_special_word_one.setText(SpecialList
						.get(0).getSpecialWord());
				tv_header_shopdetails_special_word_two.setText(SpecialList
						.get(1).getSpecialWord());
				break;

			case 3:
				ll_header_shopdetails_special_word_one
						.setVisibility(View.VISIBLE);
				ll_header_shopdetails_special_word_two
						.setVisibility(View.VISIBLE);
				ll_header_shopdetails_special_word_three
						.setVisibility(View.VISIBLE);
				tv_header_shopdetails_special_word_one.setText(SpecialList
						.get(0).getSpecialWord());
				tv_header_shopdetails_special_word_two.setText(SpecialList
						.get(1).getSpecialWord());
				tv_header_shopdetails_special_word_three.setText(SpecialList
						.get(2).getSpecialWord());
				break;
			case 4:
				ll_header_shopdetails_special_word_one
						.setVisibility(View.VISIBLE);
				ll_header_shopdetails_special_word_two
						.setVisibility(View.VISIBLE);
				ll_header_shopdetails_special_word_three
						.setVisibility(View.VISIBLE);
				ll_header_shopdetails_special_word_four
						.setVisibility(View.VISIBLE);
				tv_header_shopdetails_special_word_one.setText(SpecialList
						.get(0).getSpecialWord());
				tv_header_shopdetails_special_word_two.setText(SpecialList
						.get(1).getSpecialWord());
				tv_header_shopdetails_special_word_three.setText(SpecialList
						.get(2).getSpecialWord());
				tv_header_shopdetails_special_word_four.setText(SpecialList
						.get(3).getSpecialWord());
				break;
			case 5:
				ll_header_shopdetails_special_word_one
						.setVisibility(View.VISIBLE);
				ll_header_shopdetails_special_word_two
						.setVisibility(View.VISIBLE);
				ll_header_shopdetails_special_word_three
						.setVisibility(View.VISIBLE);
				ll_header_shopdetails_special_word_four
						.setVisibility(View.VISIBLE);
				ll_header_shopdetails_special_word_five
						.setVisibility(View.VISIBLE);
				tv_header_shopdetails_special_word_one.setText(SpecialList
						.get(0).getSpecialWord());
				tv_header_shopdetails_special_word_two.setText(SpecialList
						.get(1).getSpecialWord());
				tv_header_shopdetails_special_word_three.setText(SpecialList
						.get(2).getSpecialWord());
				tv_header_shopdetails_special_word_four.setText(SpecialList
						.get(3).getSpecialWord());
				tv_header_shopdetails_special_word_five.setText(SpecialList
						.get(4).getSpecialWord());
				break;
			}
		}
	}

	// 设置收藏
	private void setCollection() {
		// Only the stored value "1" counts as collected; a missing key returns "" and gives the
		// uncollected icon.
		if (shared_displayStatus.getString("CollectedShopID" + ShopId,
				"").equals("1")) {
			iscollect = 1;
			iv_shopdetails_collection
					.setImageResource(R.drawable.iv_shopdetails_collection_select);
		} else {
			iscollect = 0;

			iv_shopdetails_collection
					.setImageResource(R.drawable.iv_shopdetails_collection);
		}
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// Posting to the view runs the Runnable on the main thread after 1000 ms, where it only
		// ends the refresh animation.
		mPullToRefreshView.postDelayed(new Runnable() {

			@Override
			public void run() {
				// 刷新完毕
				mPullToRefreshView.onFooterRefreshComplete();
			}
		}, 1000);
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		mPullToRefreshView.postDelayed(new Runnable() {

			@Override
			public void run() {
				// 刷新完毕
				mPullToRefreshView.onHeaderRefreshComplete();
			}
		}, 1000);
	}

	/**
	 * Fills the address, opening hours and tag area from ContentBean. The bar-split hours array is
	 * only logged; the two time fields are cut directly from the string below.
	 */
	private void setShopBaseDetails() {
		if (ContentBean != null) {
			String BusinessHours = ContentBean.getBusinessHours();
			String ShopAddress = ContentBean.getShopAddress();
			String SpecialTag = ContentBean.getSpecialTag();
			String[] hours = splitByBar(BusinessHours);
			String[] tag = splitByComma(SpecialTag);
			Log.i("hours", hours.length + "");
			// A first tag of "0", or more than 12 tags, hides the whole tag area. For example,
			// "a,b,c" shows three tags, and an empty string splits to one empty tag, which shows
			// one blank tag view.
			if (tag[0].equals("0") || tag.length > 12) {
				ll_all_specialtag.setVisibility(View.GONE);
			} else {
				setTag(tag);
			}

			tv_dialog_shopdetail_address.setText(ShopAddress);

			// Only the first bar splits the hours: "9-12|14-18" gives "9-12" and "14-18" and shows
			// the second field. With a second bar, everything after the first bar goes into the
			// second field; the third time view is never set here.
			if (BusinessHours.contains("|")) {
				String Time_One = BusinessHours.substring(0,
						BusinessHours.indexOf("|"));
				String Time_Two = BusinessHours.substring(
						BusinessHours.indexOf("|") + 1, BusinessHours.length());
				tv_dialog_shopdetail_time_one.setText(Time_One);
				tv_dialog_shopdetail_time_two.setVisibility(View.VISIBLE);
				tv_dialog_shopdetail_time_two.setText(Time_Two);
			} else {
				tv_dialog_shopdetail_time_one.setText(BusinessHours);
			}
		}
	}

	/**
	 * Shows the first tag.length tag views in order and fills them from the array. Lengths outside
	 * 1 to 12 match no case and leave the views as laid out.
	 */
	private void setTag(String[] tag) {
		switch (tag.length) {
		case 1:
			tv_specialtag_1.setVisibility(View.VISIBLE);
			tv_specialtag_1.setText(tag[0]);
			break;
		case 2:
			tv_specialtag_1.setVisibility(View.VISIBLE);
			tv_specialtag_2.setVisibility(View.VISIBLE);
			tv_specialtag_1.setText(tag[0]);
			tv_specialtag_2.setText(tag[1]);
			break;
		case 3:
			tv_specialtag_1.setVisibility(View.VISIBLE);
			tv_specialtag_2.setVisibility(View.VISIBLE);
			tv_specialtag_3.setVisibility(View.VISIBLE);
			tv_specialtag_1.setText(tag[0]);
			tv_specialtag_2.setText(tag[1]);
			tv_specialtag_3.setText(tag[2]);
			break;
		case 4:
			tv_specialtag_1.setVisibility(View.VISIBLE);
			tv_specialtag_2.setVisibility(View.VISIBLE);
			tv_specialtag_3.setVisibility(View.VISIBLE);
			tv_specialtag_4.setVisibility(View.VISIBLE);
			tv_specialtag_1.setText(tag[0]);
			tv_specialtag_2.setText(tag[1]);
			tv_specialtag_3.setText(tag[2]);
			tv_specialtag_4.setText(tag[3]);
			break;
		case 5:
			tv_specialtag_1.setVisibility(View.VISIBLE);
			tv_specialtag_2.setVisibility(View.VISIBLE);
			tv_specialtag_3.setVisibility(View.VISIBLE);
			tv_specialtag_4.setVisibility(View.VISIBLE);
			tv_specialtag_5.setVisibility(View.VISIBLE);
			tv_specialtag_1.setText(tag[0]);
			tv_specialtag_2.setText(tag[1]);
			tv_specialtag_3.setText(tag[2]);
			tv_specialtag_4.setText(tag[3]);
			tv_specialtag_5.setText(tag[4]);
			break;
		case 6:
			tv_specialtag_1.setVisibility(View.VISIBLE);
			tv_specialtag_2.setVisibility(View.VISIBLE);
			tv_specialtag_3.setVisibility(View.VISIBLE);
			tv_specialtag_4.setVisibility(View.VISIBLE);
			tv_specialtag_5.setVisibility(View.VISIBLE);
			tv_specialtag_6.setVisibility(View.VISIBLE);
			tv_specialtag_1.setText(tag[0]);
			tv_specialtag_2.setText(tag[1]);
			tv_specialtag_3.setText(tag[2]);
			tv_specialtag_4.setText(tag[3]);
			tv_specialtag_5.setText(tag[4]);
			tv_specialtag_6.setText(tag[5]);
			break;
		case 7:
			tv_specialtag_1.setVisibility(View.VISIBLE);
			tv_specialtag_2.setVisibility(View.VISIBLE);
			tv_specialtag_3.setVisibility(View.VISIBLE);
			tv_specialtag_4.setVisibility(View.VISIBLE);
			tv_specialtag_5.setVisibility(View.VISIBLE);
			tv_specialtag_6.setVisibility(View.VISIBLE);
			tv_specialtag_7.setVisibility(View.VISIBLE);
			tv_specialtag_1.setText(tag[0]);
			tv_specialtag_2.setText(tag[1]);
			tv_specialtag_3.setText(tag[2]);
			tv_specialtag_4.setText(tag[3]);
			tv_specialtag_5.setText(tag[4]);
			tv_specialtag_6.setText(tag[5]);
			tv_specialtag_7.setText(tag[6]);
			break;
		case 8:
			tv_specialtag_1.setVisibility(View.VISIBLE);
			tv_specialtag_2.setVisibility(View.VISIBLE);
			tv_specialtag_3.setVisibility(View.VISIBLE);
			tv_specialtag_4.setVisibility(View.VISIBLE);
			tv_specialtag_5.setVisibility(View.VISIBLE);
			tv_specialtag_6.setVisibility(View.VISIBLE);
			tv_specialtag_7.setVisibility(View.VISIBLE);
			tv_specialtag_8.setVisibility(View.VISIBLE);
			tv_specialtag_1.setText(tag[0]);
			tv_specialtag_2.setText(tag[1]);
			tv_specialtag_3.setText(tag[2]);
			tv_specialtag_4.setText(tag[3]);
			tv_specialtag_5.setText(tag[4]);
			tv_specialtag_6.setText(tag[5]);
			tv_specialtag_7.setText(tag[6]);
			tv_specialtag_8.setText(tag[7]);
			break;
		case 9:
			tv_specialtag_1.setVisibility(View.VISIBLE);
			tv_specialtag_2.setVisibility(View.VISIBLE);
			tv_specialtag_3.setVisibility(View.VISIBLE);
			tv_specialtag_4.setVisibility(View.VISIBLE);
			tv_specialtag_5.setVisibility(View.VISIBLE);
			tv_specialtag_6.setVisibility(View.VISIBLE);
			tv_specialtag_7.setVisibility(View.VISIBLE);
			tv_specialtag_8.setVisibility(View.VISIBLE);
			tv_specialtag_9.setVisibility(View.VISIBLE);
			tv_specialtag_1.setText(tag[0]);
			tv_specialtag_2.setText(tag[1]);
			tv_specialtag_3.setText(tag[2]);
			tv_specialtag_4.setText(tag[3]);
			tv_specialtag_5.setText(tag[4]);
			tv_specialtag_6.setText(tag[5]);
			tv_specialtag_7.setText(tag[6]);
			tv_specialtag_8.setText(tag[7]);
			tv_specialtag_9.setText(tag[8]);
			break;
		case 10:
			tv_specialtag_1.setVisibility(View.VISIBLE);
			tv_specialtag_2.setVisibility(View.VISIBLE);
			tv_specialtag_3.setVisibility(View.VISIBLE);
			tv_specialtag_4.setVisibility(View.VISIBLE);
			tv_specialtag_5.setVisibility(View.VISIBLE);
			tv_specialtag_6.setVisibility(View.VISIBLE);
			tv_specialtag_7.setVisibility(View.VISIBLE);
			tv_specialtag_8.setVisibility(View.VISIBLE);
			tv_specialtag_9.setVisibility(View.VISIBLE);
			tv_specialtag_10.setVisibility(View.VISIBLE);
			tv_specialtag_1.setText(tag[0]);
			tv_specialtag_2.setText(tag[1]);
			tv_specialtag_3.setText(tag[2]);
			tv_specialtag_4.setText(tag[3]);
			tv_specialtag_5.setText(tag[4]);
			tv_specialtag_6.setText(tag[5]);
			tv_specialtag_7.setText(tag[6]);
			tv_specialtag_8.setText(tag[7]);
			tv_specialtag_9.setText(tag[8]);
			tv_specialtag_10.setText(tag[9]);
			break;
		case 11:
			tv_specialtag_1.setVisibility(View.VISIBLE);
			tv_specialtag_2.setVisibility(View.VISIBLE);
			tv_specialtag_3.setVisibility(View.VISIBLE);
			tv_specialtag_4.setVisibility(View.VISIBLE);
			tv_specialtag_5.setVisibility(View.VISIBLE);
			tv_specialtag_6.setVisibility(View.VISIBLE);
			tv_specialtag_7.setVisibility(View.VISIBLE);
			tv_specialtag_8.setVisibility(View.VISIBLE);
			tv_specialtag_9.setVisibility(View.VISIBLE);
			tv_specialtag_10.setVisibility(View.VISIBLE);
			tv_specialtag_11.setVisibility(View.VISIBLE);
			tv_specialtag_1.setText(tag[0]);
			tv_specialtag_2.setText(tag[1]);
			tv_specialtag_3.setText(tag[2]);
			tv_specialtag_4.setText(tag[3]);
			tv_specialtag_5.setText(tag[4]);
			tv_specialtag_6.setText(tag[5]);
			tv_specialtag_7.setText(tag[6]);
			tv_specialtag_8.setText(tag[7]);
			tv_specialtag_9.setText(tag[8]);
			tv_specialtag_10.setText(tag[9]);
			tv_specialtag_11.setText(tag[10]);
			break;

		case 12:
			tv_specialtag_1.setVisibility(View.VISIBLE);
			tv_specialtag_2.setVisibility(View.VISIBLE);
			tv_specialtag_3.setVisibility(View.VISIBLE);
			tv_specialtag_4.setVisibility(View.VISIBLE);
			tv_specialtag_5.setVisibility(View.VISIBLE);
			tv_specialtag_6.setVisibility(View.VISIBLE);
			tv_specialtag_7.setVisibility(View.VISIBLE);
			tv_specialtag_8.setVisibility(View.VISIBLE);
			tv_specialtag_9.setVisibility(View.VISIBLE);
			tv_specialtag_10.setVisibility(View.VISIBLE);
			tv_specialtag_11.setVisibility(View.VISIBLE);
			tv_specialtag_12.setVisibility(View.VISIBLE);
			tv_specialtag_1.setText(tag[0]);
			tv_specialtag_2.setText(tag[1]);
			tv_specialtag_3.setText(tag[2]);
			tv_specialtag_4.setText(tag[3]);
			tv_specialtag_5.setText(tag[4]);
			tv_specialtag_6.setText(tag[5]);
			tv_specialtag_7.setText(tag[6]);
			tv_specialtag_8.setText(tag[7]);
			tv_specialtag_9.setText(tag[8]);
			tv_specialtag_10.setText(tag[9]);
			tv_specialtag_11.setText(tag[10]);
			tv_specialtag_12.setText(tag[11]);
			break;
		}
	}

	/**
	 * String.split drops trailing empty strings, so "a,b," gives two tags and "," gives an empty
	 * array.
	 */
	private String[] splitByComma(String string) {
		return string.split(",");
	}

	/**
	 * The bar is escaped because split takes a regular expression, in which a bare | means
	 * alternation.
	 */
	private String[] splitByBar(String string) {
		return string.split("\\|");
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Passes the result back to the Umeng SSO handler registered for this request code; codes
		// that belong to no handler return null and are ignored.
		UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(
				requestCode);
		if (ssoHandler != null) {
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Re-reads the stored collected flag each time the screen returns to the foreground.
		setCollection();

		// onPageStart and onPageEnd in onPause must use the same page name so the analytics SDK
		// can pair them and record the time spent.
		MobclickAgent.onPageStart("店铺详情");
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();

		// Closes the page session opened in onResume under the same name.
		MobclickAgent.onPageEnd("店铺详情");
		MobclickAgent.onPause(this);
	}

}
