/*
 * Shows one article with its comments in a list, and lets a logged-in user like it, comment on it
 * and share it. Loading runs as a chain. getJson fetches the article on a worker thread and
 * product turns it into beanList. myHandler then starts getPinglunlist for a comment page, and
 * that thread's message makes the handler rebuild the adapter from beanList. endID is the cursor
 * for comment paging, and loadingMore with SetPLList decides whether comments are appended at once
 * or collected, deduplicated and merged. Likes and comments are sent on worker threads, and the
 * liked state of each card is kept in the DisplayStatus preferences.
 */
package com.fentavo.jiemi.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.fentavo.jiemi.R;
import com.fentavo.jiemi.adapter.ReadFullTextAdapter;
import com.fentavo.jiemi.bean.GetAppraiseListBean;
import com.fentavo.jiemi.bean.ReadFullTextBean;
import com.fentavo.jiemi.bean.UserInfoBean;
import com.fentavo.jiemi.util.ExampleUtil;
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

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Listens for pull-to-refresh and touch events itself. Clicks are registered on the back and share
 * buttons at the top and on the like, comment and send buttons at the bottom.
 */
public class ReadFullTextActivity extends BaseActivity implements
		View.OnClickListener, PullToRefreshView.OnHeaderRefreshListener,
		PullToRefreshView.OnFooterRefreshListener, View.OnTouchListener {

	private ListView readfull_text_list;
	private PullToRefreshView mPullToRefreshView;
	/**
	 * sharedPreferences is the Interface file, from which every request URL is read by name.
	 * shared_displayStatus holds one PraisedCardID flag per card and is written through editor.
	 */
	private SharedPreferences sharedPreferences, shared_userInfo,
			shared_displayStatus;
	private SharedPreferences.Editor editor;
	private PostToGetJsonUtil getJson, ptgJson;
	private UserInfoBean userBean;

	/**
	 * product fills MainTitle, TextContent and TextNeiRong from article parts of type 1, 2 and 3,
	 * and they are used only to build share text.
	 */
	private String interfaceUrl, UserInfoMainId, TextContent = "", TextNeiRong = "", MainTitle = "",
			Logined,CardImg;
	/**
	 * Article key from the CardRedirectToId extra. It is sent with every article, comment and post
	 * request and ends the share link.
	 */
	private String PrimaryKey = "0";

	/******************** 顶部 *********************/
	private LinearLayout top_back_linear_btn;
	private ImageView top_left_btn, top_right_btn;
	private TextView top_left_text;
	/******************** 顶部结束 *********************/

	/***************** 底部 ******************/
	private LinearLayout full_text_menu_layout, full_text_pinglun_layout,
			full_text_pinglun_btn, full_text_zan_btn;
	private TextView full_text_pinglun_text, full_text_zan_text;
	private EditText full_text_pinglun_et;
	private Button full_text_fasong_btn;
	private ImageView full_text_zan_img;
	/******************* 底部结束 ******************/
	private Intent intent;
	private ReadFullTextAdapter fullAdapter;
	private ReadFullTextBean fullBean;
	private int appraiseCount;// 获取item条数
	/**
	 * CardId keys the liked flag and the like requests, apart from PrimaryKey. PraiseCount holds
	 * the server's count as text.
	 */
	private String CardType = "0", PraiseCount = "0", CardId = "0";
	List<ReadFullTextBean> beanList;
	/**
	 * 1 when the card was already liked the last time getData ran. The click handler uses it to
	 * tell whether PraiseCount already includes this user's like.
	 */
	private int Zaned;
	private final UMSocialService mController = UMServiceFactory
			.getUMSocialService("com.umeng.share", RequestType.SOCIAL);// 友盟
	/**
	 * Filled with the screen metrics in init. Its width in pixels goes to the adapter.
	 */
	private DisplayMetrics dm;
	/**
	 * Comment count text, taken from the article part of type 9.
	 */
	private String PingLunShu = "0";
	/**
	 * True only while the comment bar was opened from the comment button. onTouch and the next tap
	 * of that button read it to close the bar.
	 */
	private boolean pinglun_show = false;
	/**
	 * Comment paging cursor: "0" asks for the first page, and getPinglunlist moves it to the id of
	 * the last comment of a full page.
	 */
	private String endID = "0";
	private List<UserInfoBean> userBean_List = new ArrayList<UserInfoBean>();
	private GetAppraiseListBean alBean;
	private SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	public static final String TAG = "11111";
	/**
	 * First visible row, saved when scrolling stops and restored after each adapter rebuild.
	 */
	private int pos = 0;
	/**
	 * Comments from every load since the last first comment page build up here, and duplicates are
	 * removed before they are merged.
	 */
	private List<ReadFullTextBean> SetPLList = new ArrayList<ReadFullTextBean>();
	/**
	 * True from a footer refresh until myHandler has merged the collected comments.
	 */
	private boolean loadingMore = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.readfull_text);
		init();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		/** 使用SSO授权必须添加如下代码 */
		UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(
				requestCode);
		if (ssoHandler != null) {
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}

	private void init() {
		sharedPreferences = getSharedPreferences("Interface", MODE_PRIVATE);
		intent = getIntent();
		shared_userInfo = getSharedPreferences("UserInfo", MODE_PRIVATE);
		shared_displayStatus = getSharedPreferences("DisplayStatus",
				MODE_PRIVATE);
		Logined = shared_userInfo.getString("Logined", "");
		// A user not stored as logged in is sent with user id "0" on the article request.
		if (Logined.equals("1")) {
			UserInfoMainId = shared_userInfo.getString("UserInfoMainId", "");
		} else {
			UserInfoMainId = "0";
		}
		/*********************** 屏幕宽度用于图片计算 ***********************/
		dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		/************************************************************************/
		PrimaryKey = intent.getStringExtra("CardRedirectToId");
		CardType = intent.getStringExtra("CardType");
		CardId = intent.getStringExtra("CardId");
		CardImg = intent.getStringExtra("CardImg");
		readfull_text_list = (ListView) findViewById(R.id.readfull_text_list);
		top_left_btn = (ImageView) findViewById(R.id.top_left_btn);
		top_right_btn = (ImageView) findViewById(R.id.top_right_btn);
		top_left_text = (TextView) findViewById(R.id.top_title_tv);
		full_text_pinglun_text = (TextView) findViewById(R.id.full_text_pinglun_text);
		full_text_zan_img = (ImageView) findViewById(R.id.full_text_zan_img);
		full_text_zan_text = (TextView) findViewById(R.id.full_text_zan_text);
		full_text_zan_btn = (LinearLayout) findViewById(R.id.full_text_zan_btn);
		full_text_pinglun_btn = (LinearLayout) findViewById(R.id.full_text_pinglun_btn);
		full_text_pinglun_layout = (LinearLayout) findViewById(R.id.full_text_pinglun_layout);
		full_text_pinglun_et = (EditText) findViewById(R.id.full_text_pinglun_et);
		full_text_menu_layout = (LinearLayout) findViewById(R.id.full_text_menu_layout);
		full_text_fasong_btn = (Button) findViewById(R.id.full_text_fasong_btn);
		top_back_linear_btn = (LinearLayout) findViewById(R.id.top_back_linear_btn);
		editor = shared_displayStatus.edit();
		ptgJson = new PostToGetJsonUtil();
		top_left_btn.setImageResource(R.drawable.fanhui_icon);
		top_right_btn.setImageResource(R.drawable.share_icon);
		top_left_text.setText(CardType);
		// 上拉刷新
		mPullToRefreshView = (PullToRefreshView) findViewById(R.id.readfull_text_pull_refresh_view);
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		mPullToRefreshView.setOnFooterRefreshListener(this);
		full_text_zan_btn.setOnClickListener(this);
		top_back_linear_btn.setOnClickListener(this);
		top_right_btn.setOnClickListener(this);
		full_text_pinglun_btn.setOnClickListener(this);
		full_text_fasong_btn.setOnClickListener(this);
		// getData draws the like state before any request is made. getJson then starts the
		// article-and-comments chain on a worker thread.
		getData();
		beanList = new ArrayList<ReadFullTextBean>();
		// 请求接口
		getJson();
		full_text_pinglun_et.addTextChangedListener(new TextWatcher() {

			private CharSequence temp;// 监听前的文本
			private int selectionStart;
			private int selectionEnd;

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				// Only this callback keeps anything: a reference to the text passed in before an
				// edit. The other two callbacks do nothing.
				temp = s;

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		readfull_text_list.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				switch (scrollState) {
				case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
					break;
				case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
					// myHandler uses this position after setAdapter, which otherwise shows the
					// list from the top, to put the reader back where they were.
					pos = readfull_text_list.getFirstVisiblePosition();
					break;
				case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
					break;
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

			}
		});
		addOnGloballayoutListener();
	}

	/*
	 * 监听键盘收回弹出
	 */
	private void addOnGloballayoutListener() {
		final View decorView = this.getWindow().getDecorView();
		// Runs on every layout pass of the window and judges from how much of the window stays
		// visible whether the soft keyboard is open.
		decorView.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {

					@Override
					public void onGlobalLayout() {
						// get decor view display frame
						Rect displayFrame = new Rect();
						decorView.getWindowVisibleDisplayFrame(displayFrame);
						// The keyboard counts as open when less than 80% of the window height is
						// visible. For a 1920-pixel decor view and a visible frame of 1100, 1100 /
						// 1920 ≈ 0.57, so visible is true; a frame of 1800 gives about 0.94 and
						// counts as closed. A decor height of 0 makes the ratio infinite or NaN,
						// which also counts as closed.
						int displayHight = displayFrame.bottom
								- displayFrame.top;

						// get decorview hight
						int hight = decorView.getHeight();

						// calculate scale

						boolean visible = (double) displayHight / hight < 0.8;
						if (Log.isLoggable(TAG, Log.DEBUG)) {
							Log.d(TAG, "DecorView display hight = "
									+ displayHight);
							Log.d(TAG, "DecorView hight = " + hight);
							Log.d(TAG, "softkeyboard visible = " + visible);
						}

						Log.i("DecorView display hight = ", displayHight + "");
						Log.i("DecorView hight = ", hight + "");
						Log.i("softkeyboard visible = ", visible + "");
						// An open keyboard swaps the menu bar for the comment bar and focuses the
						// input, and a closed one swaps them back, whichever control opened it.
						// Once the keyboard is seen open, pinglun_show goes false, so from then on
						// the bars follow the keyboard rather than the comment button.
						if (visible) {
							full_text_menu_layout.setVisibility(View.GONE);
							full_text_pinglun_layout
									.setVisibility(View.VISIBLE);
							full_text_pinglun_et.requestFocus();
							pinglun_show = false;
						} else {
							full_text_menu_layout.setVisibility(View.VISIBLE);
							full_text_pinglun_layout.setVisibility(View.GONE);
						}
					};

				});
	}

	/*
	 * 发表评论请求
	 */
	private void pinglunPost() {
		getSharedPreferences("AddAppraise", MODE_PRIVATE);
		// The user id is read again from UserInfo here, so a login made after init counts.
		String user_Id = getSharedPreferences("UserInfo", MODE_PRIVATE)
				.getString("UserInfoMainId", "");
		if (TextUtils.isEmpty(user_Id)) {

		} else {
			// After the comment is posted, the whole article and its comments are loaded again so
			// the new comment appears, from the first comment page, which SetPLList also starts
			// from. With no stored user id, nothing is sent.
			endID = "0";
			SetPLList.clear();
			Thread t = new Thread() {
				public void run() {
					getJson = new PostToGetJsonUtil();
					// The post and the reload run in order on this worker thread, so getJson
					// starts only after getAddAppraise has returned.
					getJson.getAddAppraise(
							sharedPreferences.getString("AddAppraise", ""), "1",
							PrimaryKey, full_text_pinglun_et.getText() + "",
							user_Id);
					// 请求数据
					getJson();
					Log.i("Post请求评论数据",
							"AddAppraise==" + sharedPreferences.getString(
									"AddAppraise", "") + "PrimaryKey=="
									+ PrimaryKey + "user_Id为==" + user_Id + "发送的数据为"
									+ full_text_pinglun_et.getText());
				}
			};
			t.start();
		}
	}

	/**
	 * This runs before the first request, so PraiseCount is still "0" here. The count is redrawn
	 * once the article has loaded. The praise icon and Zaned are set only for a logged-in user.
	 * onResume runs it again after a login from this screen.
	 */
	private void getData() {
		if (shared_userInfo.getString("Logined", "").equals("1")) {
			if (shared_displayStatus.getString("PraisedCardID" + CardId, "")
					.equals("1")) {
				full_text_zan_text.setText("(" + PraiseCount + ")");
				full_text_zan_img.setImageResource(R.drawable.zan_selected_icon);
				full_text_zan_text.setTextColor(0xffe7455c);
				Zaned = 1;
			} else {
				full_text_zan_text.setText("(" + PraiseCount + ")");
				full_text_zan_img.setImageResource(R.drawable.zan_normal_icon);
				full_text_zan_text.setTextColor(0xff2a2a2b);
				Zaned = 0;
			}
		} else {
			full_text_zan_text.setText("(" + PraiseCount + ")");
		}
	}

	/*
	 * 请求接口
	 */
	private void getJson() {
		// With no stored ReadMore_New URL nothing is requested, and the list stays as it is.
		interfaceUrl = sharedPreferences.getString("ReadMore_New", "");
		if (!TextUtils.isEmpty(interfaceUrl)) {
			Thread t = new Thread() {
				public void run() {
					getJson = new PostToGetJsonUtil();
					// Sends type "1", the article key, the user id ("0" when logged out) and the
					// app version that ExampleUtil reports.
					String json = getJson.getReadMore(interfaceUrl, "1",
							PrimaryKey, UserInfoMainId,
							ExampleUtil.GetVersion(getApplicationContext()));
					Log.i("json", "interfaceUrl=" + interfaceUrl
							+ "&Type=1&PrimaryKey=" + PrimaryKey
							+ "&UserInfoMainId=" + UserInfoMainId
							+ "&ProductVersionNo="
							+ ExampleUtil.GetVersion(getApplicationContext()));
					Log.i("json", json);
					// product replaces beanList with the article parts only, and comments are
					// added in the next step. Message 1 moves the chain to the main thread, where
					// myHandler starts the comment request.
					beanList = product(json);
					Message msg = new Message();
					msg.what = 1;
					myHandler.sendMessage(msg);
				}
			};
			t.start();
		}
	}

	/*
	 * 请求评论接口
	 */
	private void getPinglunlist() {
		Thread t = new Thread() {
			public void run() {
				getJson = new PostToGetJsonUtil();
				// Asks for the comment page that follows endID, at the GetAppraiseList URL.
				String json = getJson.getGetAppraiseList(sharedPreferences
						.getString("GetAppraiseList", ""), "1", PrimaryKey,
						endID);
				try {
					JSONObject jsonObject = new JSONObject(json);
					String Code = jsonObject.getString("Code");
					// A code other than "1", or a parse error caught below, adds no comments, but
					// message 5 is still sent, so the list is rebuilt with what beanList holds.
					if (Code.equals("1")) {
						JSONObject jsonObj = jsonObject
								.getJSONObject("Result");
						JSONArray jsonAr = jsonObj.getJSONArray("AppraiseList");
						if (jsonAr != null) {
							appraiseCount = jsonAr.length();
							for (int i = 0; i < jsonAr.length(); i++) {
								fullBean = new ReadFullTextBean();
								JSONObject joAppraise = jsonAr.optJSONObject(i);
								if (joAppraise != null) {
									// Type "10" marks a comment row for the adapter, next to the
									// article part types that product sets.
									fullBean.setReturnType("10");
									// 从LIST中取元素
									fullBean.setPerson_pinglun_content(joAppraise
											.getString("AppraiseContent"));
									fullBean.setPerson_pinglun_time(joAppraise
											.getString("AppraiseTime"));

									// Only every fifteenth comment moves the cursor. With 15
									// comments, i = 14 gives 15 % 15 == 0, so endID becomes the
									// last one's Appraiseid; with 30, the 15th and then the 30th
									// set it. With 7 comments endID keeps its old value, and the
									// next footer refresh sends the same cursor again.
									if ((i + 1) % 15 == 0) {
										endID = joAppraise.getString("Appraiseid");
									}

									JSONObject joUser_Info = joAppraise
											.getJSONObject("UserInfo");

									fullBean.setPerson_head(joUser_Info
											.getString("UserPicture"));
									fullBean.setPerson_name(joUser_Info
											.getString("UserNickName"));
									// On a normal load, comments go straight onto beanList after
									// the article parts. During a footer refresh (loadingMore true), they
									// are only collected in SetPLList, and the handler merges
									// them.
									if (!loadingMore) {
										beanList.add(fullBean);
									}
									// Collected in both modes, so SetPLList holds every comment
									// loaded since it was last cleared. A footer refresh rebuilds
									// beanList from the article plus this whole set.
									SetPLList.add(fullBean);
									Log.i("加载评论数后的集合数量", beanList.size() + "");
								}
							}

						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

				Message msg = new Message();
				msg.what = 5;
				myHandler.sendMessage(msg);

			};
		};
		t.start();
	}

	// 更新UI
	Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case 1:
				Log.i("加载评论数前的集合数量", beanList.size() + "");
				getPinglunlist();
				break;
			case 5:
				Log.i("加载list布局", "。。。。。。。。。。");
				// Outside a footer refresh the comments are already in beanList, so only the
				// adapter rebuild below runs.
				if (SetPLList.size() > 0) {
					// Only a footer refresh merges SetPLList into beanList, after removing
					// duplicate times. Flipping loadingMore back to false makes the next load append
					// directly again.
					if (loadingMore) {
						// removeDuplicate keeps the first comment for each time value, so pages
						// fetched twice are not shown twice.
						removeDuplicate(SetPLList);
						Log.i("SetPLList.size()", SetPLList.size() + "");
						for (int i = 0; i < SetPLList.size(); i++) {
							beanList.add(SetPLList.get(i));
						}
						loadingMore = !loadingMore;
					}

				}
				// A new adapter over beanList replaces the old one on every message 5. Both
				// counters are redrawn from the values product set.
				fullAdapter = new ReadFullTextAdapter(
						getApplicationContext(), beanList, dm.widthPixels,"1");
				readfull_text_list.setAdapter(fullAdapter);
				full_text_pinglun_text.setText("(" + PingLunShu + ")");
				full_text_zan_text.setText("(" + PraiseCount + ")");
				// Restores the row saved by the scroll listener, since the new adapter starts at
				// the top.
				readfull_text_list.setSelection(pos);
				break;
			}
			
			super.handleMessage(msg);
		}
	};

	/*
	 * 网络接口解析
	 */
	public List<ReadFullTextBean> product(String str) {
		// Starts a fresh list, so article parts come first and comments from an earlier load are
		// dropped from beanList; SetPLList still keeps them.
		beanList = new ArrayList<ReadFullTextBean>();

		try {
			JSONObject job = new JSONObject(str);
			JSONObject joResult = job.getJSONObject("Result");
			JSONObject joArticle = joResult.getJSONObject("Article");
			// Kept as text here and parsed as an integer only when the like button is tapped.
			PraiseCount = joArticle.getString("PraiseCount");
			JSONArray jsonAr = joArticle.getJSONArray("ArticleConList");
			if (jsonAr != null) {
				for (int i = 0; i < jsonAr.length(); i++) {
					JSONObject joContent = jsonAr.optJSONObject(i);
					if (joContent != null) {
						fullBean = new ReadFullTextBean();
						// 从LIST中取元素
						fullBean.setReturnContent(joContent
								.getString("ReturnContent"));
						fullBean.setReturnType(joContent.getString("ReturnType"));
						// Parts of type 1, 2 and 3 also feed the share text, and type 9 feeds the
						// comment counter. Every part, whatever its type, is still added for the
						// adapter to draw.
						if (joContent.getString("ReturnType").equals("1")) {
							MainTitle = joContent.getString("ReturnContent");
						}
						if (joContent.getString("ReturnType").equals("2")) {
							TextContent = joContent.getString("ReturnContent");
						}
						if (joContent.getString("ReturnType").equals("3")) {
							TextNeiRong = joContent.getString("ReturnContent");
						}
						if (joContent.getString("ReturnType").equals("9")) {
							PingLunShu = joContent.getString("ReturnContent");
						}

						beanList.add(fullBean);
					}
				}

			}
		} catch (JSONException e) {
			// A parse error ends the loop, and the parts read before it are still returned: if the
			// third part lacks ReturnContent, only the first two come back.
			e.printStackTrace();
		}
		return beanList;
	}

	/****************************** 点击事件 ***********************************/
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_back_linear_btn:
			finish();
			break;
		case R.id.top_right_btn:
			// Sharing needs a login; otherwise the quick-login screen opens.
			if (shared_userInfo.getString("Logined", "").equals("1")) {
				// Sets up the WeChat and Moments handlers and their content before the panel
				// opens.
				addWXPlatform();
				mController.getConfig().setPlatformOrder(SHARE_MEDIA.SINA,
						SHARE_MEDIA.TENCENT, SHARE_MEDIA.WEIXIN,
						SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QZONE,
						SHARE_MEDIA.RENREN, SHARE_MEDIA.DOUBAN,
						SHARE_MEDIA.EMAIL);
				mController.openShare(this, false);// 打开分享面板
				// 设置分享内容及分享文件
				String url = "http://www.article-share.example/Share/Article_New.aspx?id="
						+ PrimaryKey;
				String shareText = MainTitle + "\n" + TextContent + TextNeiRong;
				// Text, "...", a newline and the link must fit in 140 characters. With a
				// three-digit key the link has 62 characters, so text is cut to 140 - 62 - 5 = 73,
				// and the message is 73 + 3 + 1 + 62 = 139 characters. Shorter text is kept whole
				// but is still followed by "...".
				if (shareText.length() > 140 - url.length() - 5) {
					shareText = shareText.substring(0, 140 - url.length() - 5);
				}
				mController.setShareContent(shareText + "..." + "\n" + url);
				mController.setShareImage(new UMImage(ReadFullTextActivity.this,
						CardImg));
			} else {
				startActivity(new Intent(ReadFullTextActivity.this,
						KuaisuLoginActivity.class));
			}

			break;
		case R.id.full_text_pinglun_btn:
			if (shared_userInfo.getString("Logined", "").equals("1")) {
				// The button toggles the comment bar. Opening it also focuses the input, asks for
				// the soft keyboard and hides the menu bar.
				if (pinglun_show) {
					full_text_pinglun_layout.setVisibility(View.GONE);
					pinglun_show = false;
				} else {
					full_text_pinglun_layout.setVisibility(View.VISIBLE);
					full_text_pinglun_text.setText("(" + PingLunShu + ")");
					full_text_pinglun_et.setFocusable(true);
					full_text_pinglun_et.setFocusableInTouchMode(true);
					full_text_pinglun_et.requestFocus();
					InputMethodManager inputManager = (InputMethodManager) full_text_pinglun_et
							.getContext().getSystemService(
									Context.INPUT_METHOD_SERVICE);
					inputManager.showSoftInput(full_text_pinglun_et, 0);
					full_text_menu_layout.setVisibility(View.GONE);
					pinglun_show = true;
				}

			} else {
				startActivity(new Intent(ReadFullTextActivity.this,
						KuaisuLoginActivity.class));
			}
			break;
		case R.id.full_text_fasong_btn:
			// The bar is closed and the keyboard hidden before the check, so a blank message only
			// shows a toast.
			full_text_menu_layout.setVisibility(View.VISIBLE);
			full_text_pinglun_layout.setVisibility(View.GONE);
			hideInPut();
			if (full_text_pinglun_et.getText().toString().trim().equals("")) {
				Toast.makeText(getApplicationContext(), "内容不能为空", Toast.LENGTH_SHORT).show();
			} else {
				pinglunPost();
			}
			break;

		case R.id.full_text_zan_btn:
			if (shared_userInfo.getString("Logined", "").equals("1")) {
				// The user may have logged in from this screen since init.
				UserInfoMainId = shared_userInfo.getString("UserInfoMainId", "");
				// The stored flag decides whether this tap removes or adds the like, and Zaned
				// adjusts the shown count to how PraiseCount was loaded. With PraiseCount "12" and
				// Zaned 0, liking shows (13); after the server confirms and the flag is stored,
				// the next tap shows (12). With Zaned 1 the count already includes this user, so
				// unliking shows (11) and liking again shows (12).
				if (shared_displayStatus.getString("PraisedCardID" + CardId, "")
						.equals("1")) {
					if (Zaned == 1) {
						full_text_zan_text.setText("("
								+ (Integer.parseInt(PraiseCount) - 1) + ")");
					} else {
						full_text_zan_text.setText("("
								+ Integer.parseInt(PraiseCount) + ")");
					}
					full_text_zan_img
							.setImageResource(R.drawable.zan_normal_icon);
					full_text_zan_text.setTextColor(0xff2a2a2b);
					Log.i("Carid", CardId);
					// Icon and count change at once, but the stored flag changes only after the
					// server replies.
					AddDeletePraise(0, CardId);
				} else {
					if (Zaned == 1) {
						full_text_zan_text.setText("("
								+ Integer.parseInt(PraiseCount) + ")");
					} else {
						full_text_zan_text.setText("("
								+ (Integer.parseInt(PraiseCount) + 1) + ")");
					}
					full_text_zan_img
							.setImageResource(R.drawable.zan_selected_icon);
					full_text_zan_text.setTextColor(0xffe7455c);
					Log.i("Carid", CardId);
					AddDeletePraise(1, CardId);
				}
			} else {
				startActivity(new Intent(ReadFullTextActivity.this,
						KuaisuLoginActivity.class));
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Removes, in place, every later comment whose time equals an earlier one and keeps the first.
	 * Scanning j from the end means a removal never shifts an item that is still to be checked:
	 * times [a, b, a, c, b] become [a, b, c].
	 */
	public void removeDuplicate(List<ReadFullTextBean> list) {
		for (int i = 0; i < list.size() - 1; i++) {
			for (int j = list.size() - 1; j > i; j--) {
				if (list.get(j).getPerson_pinglun_time()
						.equals(list.get(i).getPerson_pinglun_time())) {
					list.remove(j);
				}
			}
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Closes the comment bar and the keyboard if the comment button opened them. Returning
		// false leaves the touch to the view's own handling.
		if (pinglun_show) {
			full_text_menu_layout.setVisibility(View.VISIBLE);
			full_text_pinglun_layout.setVisibility(View.GONE);
			pinglun_show = false;

			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(full_text_pinglun_et.getWindowToken(),
					0); // 强制隐藏键盘
		}
		return false;
	}

	/****************************************** 点赞添加+删除接口 ********************************************/
	private String interfaceUrl_add, interfaceUrl_delete;

	/**
	 * Type 1 calls AddPraise and any other value calls DeletePraise, with the card id and the
	 * current user id, on a worker thread. Only a reply with Code "1" writes the PraisedCardID
	 * flag. A failed or unreadable reply is caught and leaves the flag as it was.
	 */
	private void AddDeletePraise(final int type, final String CardId) {
		interfaceUrl_add = sharedPreferences.getString("AddPraise", "0");
		interfaceUrl_delete = sharedPreferences.getString("DeletePraise", "0");

		Thread t = new Thread() {
			public void run() {
				ptgJson = new PostToGetJsonUtil();
				String json = "";
				if (type == 1) {
					json = ptgJson.getAddPraise(interfaceUrl_add, "1",
							CardId,UserInfoMainId);
				} else {
					json = ptgJson.getDeletePraise(interfaceUrl_delete, "1",
							CardId,UserInfoMainId);
				}

				try {
					JSONObject jsonObject = new JSONObject(json);
					String Code = jsonObject.getString("Code");

					if (Code.equals("1")) {
						if (type == 1) {
							editor.putString("PraisedCardID" + CardId, "1");
							editor.commit();
						} else {
							editor.putString("PraisedCardID" + CardId, "0");
							editor.commit();
						}

					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		};

		t.start();
	}

	/************************************ 友盟 *********************************************/
	private void addWXPlatform() {
		/********************** 朋友 **************************/
		String url = "http://www.article-share.example/Share/Article_New.aspx?id="
				+ PrimaryKey;
		String appId = "YOUR_WX_APP_ID";
		// The WeChat and Moments handlers get the same article link, and each gets MainTitle as
		// its title.
		UMWXHandler wxHandler = mController.getConfig().supportWXPlatform(this,
				appId, url);
		wxHandler.setWXTitle(MainTitle);
		/********************** 朋友圈 **************************/
		UMWXHandler circleHandler = mController.getConfig()
				.supportWXCirclePlatform(this, appId, url);
		circleHandler.setCircleTitle(MainTitle);
		/********************** 微信 **************************/
		WeiXinShareContent weixinContent = new WeiXinShareContent(new UMImage(
				this, CardImg));
		// 设置分享文字
		String shareText = TextContent + "\n" + TextNeiRong;
		// Uses the same 140-character rule as the panel text, but here "..." is added only when
		// the text is cut. WeChat and Moments share this text and image.
		if (shareText.length() > 140 - url.length() - 5) {
			shareText = shareText.substring(0, 140 - url.length() - 5) + "...";
		}
		weixinContent.setShareContent(shareText);
		// 设置title
		weixinContent.setTitle(MainTitle);
		mController.setShareMedia(weixinContent);
		// 设置朋友圈分享的内容
		CircleShareContent circleMedia = new CircleShareContent(new UMImage(
				this, CardImg));
		circleMedia.setShareContent(shareText);
		circleMedia.setTitle(MainTitle);
		mController.setShareMedia(circleMedia);
	}

	/*******************************************************************************************/

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		mPullToRefreshView.postDelayed(new Runnable() {
			@Override
			public void run() {
				// After a one-second delay the footer is completed, and the article and comments
				// are reloaded only when that call returns true.
				if (mPullToRefreshView.onFooterRefreshComplete()) {
					// loadingMore has to be set before getJson starts, so the comment thread collects into
					// SetPLList instead of adding to beanList. The reload only happens if
					// onFooterRefreshComplete returns true.
					loadingMore = true;
					getJson();
				}
			}
		}, 1000);
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		mPullToRefreshView.postDelayed(new Runnable() {
			@Override
			public void run() {
				// A header pull ends the refresh animation after one second and reloads nothing.
				mPullToRefreshView.onHeaderRefreshComplete();
			}
		}, 1000);
	}

	/************************************* 隐藏软键盘 ***********************************************/
	private void hideInPut() {
		((InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE))
				.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
	}

	// Activity页面被打开时调用onPageStart
	protected void onResume() {
		super.onResume();
		// The page is tracked for Umeng analytics under this name, paired with onPageEnd in
		// onPause.
		MobclickAgent.onPageStart("阅读全文");
		MobclickAgent.onResume(this);// 友盟
		// After a login from this screen the like state and count follow the account.
		if (!Logined.equals(shared_userInfo.getString("Logined", ""))) {
			Logined = shared_userInfo.getString("Logined", "");
			getData();
		}
	}

	// Activity页面被关闭时调用onPageEnd
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("阅读全文");
		MobclickAgent.onPause(this);// 友盟
	}
}
