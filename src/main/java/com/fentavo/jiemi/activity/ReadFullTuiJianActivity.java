/*
 * Shows an article and its comments as one list, loading both over the network from endpoints
 * stored in the "Interface" preferences. getJson fetches the article on a worker thread, and
 * product rebuilds beanList from it. myHandler message 1 then starts getPinglunlist, and its
 * message 5 rebuilds the adapter and scrolls back to pos. Comments are paged with endID, and a
 * footer pull reloads the article and appends SetPLList after it. Logged-in users can post a
 * comment of at most 140 characters from a bottom bar, or share through the Umeng panel using the
 * title and texts that product parsed.
 */
package com.fentavo.jiemi.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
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
import com.fentavo.jiemi.util.PostToGetJsonUtil;
import com.fentavo.jiemi.view.PullToRefreshView;
import com.fentavo.jiemi.view.PullToRefreshView.OnFooterRefreshListener;
import com.fentavo.jiemi.view.PullToRefreshView.OnHeaderRefreshListener;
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
 * Acts as its own click, pull-to-refresh and touch listener. Network calls run on plain new
 * Threads that share fields such as beanList, endID, SetPLList and getJson with the main thread.
 */
public class ReadFullTuiJianActivity extends BaseActivity implements
		OnClickListener, OnHeaderRefreshListener, OnFooterRefreshListener,
		OnTouchListener {
	/**
	 * "Interface" maps endpoint keys such as "ReadMore_New", "GetAppraiseList" and "AddAppraise"
	 * to URLs, and "UserInfo" holds the login flag and the user id.
	 */
	private SharedPreferences sharedPreferences, shared_userInfo,
			shared_displayStatus;
	private String interfaceUrl;
	private LinearLayout top_back_linear_btn, full_text_pinglun_layout,
			full_text_menu_layout;
	private Button full_text_pinglun_btn, full_text_fasong_btn;
	private Intent intent;
	/**
	 * PrimaryKey is the article id from the intent extra "CardRedirectToId"; it is sent with every
	 * request and appended to the share link. MainTitle is filled by product from the part with
	 * ReturnType "1".
	 */
	private String Logined, PrimaryKey = "0", UserInfoMainId, isTag, MainTitle = "";
	private ListView readfull_text_list;
	private ReadFullTextAdapter fullAdapter;
	private ReadFullTextBean fullBean;
	/**
	 * Rows shown in the list: article parts first, then comment rows; product replaces this list
	 * on every load.
	 */
	List<ReadFullTextBean> beanList = new ArrayList<ReadFullTextBean>();
	private ImageView top_left_btn, top_right_btn;
	private PullToRefreshView mPullToRefreshView;
	private PostToGetJsonUtil getJson;
	private DisplayMetrics dm;
	private TextView top_left_text;
	private EditText full_text_pinglun_et;
	private final UMSocialService mController = UMServiceFactory
			.getUMSocialService("com.umeng.share", RequestType.SOCIAL);
	/**
	 * CardImg comes from the intent and is used as the share image; TextContent and TextNeiRong
	 * hold the parts with ReturnType "2" and "3" and feed the share texts.
	 */
	private String CardImg, TextContent = "", TextNeiRong = "";
	private SharedPreferences.Editor editor;
	/**
	 * True while the comment input bar is shown and the menu bar is hidden; onClick, onTouch and
	 * onKeyDown all flip it together with the two layouts.
	 */
	private boolean pinglun_show = false;
	private GetAppraiseListBean alBean;
	/**
	 * Paging cursor for comments: "0" asks for the first page, later the Appraiseid of the last
	 * full 15-comment block seen.
	 */
	private String endID = "0";
	private List<GetAppraiseListBean> alBean_List = new ArrayList<GetAppraiseListBean>();
	private List<UserInfoBean> userBean_List = new ArrayList<UserInfoBean>();
	private SimpleDateFormat df;
	private UserInfoBean userBean;
	/**
	 * First visible row, recorded when scrolling stops, so the list can jump back there after the
	 * adapter is replaced.
	 */
	private int pos = 0;
	/**
	 * Set by a footer reload and cleared by the handler, so that comments are appended after the
	 * rebuilt article rows.
	 */
	private boolean loadingMore=false;
	/**
	 * Every comment row fetched since the last reset, kept so a reload can show them again after
	 * product empties beanList.
	 */
	List<ReadFullTextBean> SetPLList=new ArrayList<ReadFullTextBean>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.readfull_tuijian);
		df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		// init runs after setContentView because it looks up the views of that layout.
		init();

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Passes login results from platform single sign-on back to the Umeng handler registered
		// for this request code.
		UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(
				requestCode);
		if (ssoHandler != null) {
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}

	private void init() {
		sharedPreferences = getSharedPreferences("Interface", MODE_PRIVATE);
		intent = getIntent();
		// 登陆信息
		shared_userInfo = getSharedPreferences("UserInfo", MODE_PRIVATE);
		// 登陆提示信息
		shared_displayStatus = getSharedPreferences("DisplayStatus",
				MODE_PRIVATE);
		// Only the value "1" counts as logged in; otherwise the user id sent with article requests
		// is "0".
		Logined = shared_userInfo.getString("Logined", "");

		// 用户id
		if (Logined.equals("1")) {
			UserInfoMainId = shared_userInfo.getString("UserInfoMainId", "");
		} else {
			UserInfoMainId = "0";
		}

		dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		PrimaryKey = intent.getStringExtra("CardRedirectToId");
		isTag = intent.getStringExtra("isHomeTag");
		CardImg = intent.getStringExtra("CardImg");

		readfull_text_list = (ListView) findViewById(R.id.readfull_text_list);

		top_left_btn = (ImageView) findViewById(R.id.top_left_btn);
		top_right_btn = (ImageView) findViewById(R.id.top_right_btn);

		top_left_text = (TextView) findViewById(R.id.top_title_tv);

		full_text_pinglun_btn = (Button) findViewById(R.id.full_text_pinglun_btn);
		full_text_pinglun_layout = (LinearLayout) findViewById(R.id.full_text_pinglun_layout);
		full_text_pinglun_et = (EditText) findViewById(R.id.full_text_pinglun_et);
		full_text_menu_layout = (LinearLayout) findViewById(R.id.full_text_menu_layout);
		full_text_fasong_btn = (Button) findViewById(R.id.full_text_fasong_btn);

		top_back_linear_btn = (LinearLayout) findViewById(R.id.top_back_linear_btn);

		editor = shared_displayStatus.edit();
		top_left_btn.setImageResource(R.drawable.fanhui_icon);
		top_right_btn.setImageResource(R.drawable.share_icon);

		top_left_text.setText("街迷");

		mPullToRefreshView = (PullToRefreshView) findViewById(R.id.readfull_text_pull_refresh_view);
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		mPullToRefreshView.setOnFooterRefreshListener(this);

		top_back_linear_btn.setOnClickListener(this);
		top_right_btn.setOnClickListener(this);
		full_text_pinglun_btn.setOnClickListener(this);
		full_text_fasong_btn.setOnClickListener(this);
		// beanList starts empty, and the first load begins before the listeners below are
		// attached.
		beanList = new ArrayList<ReadFullTextBean>();
		beanList.clear();
		getJson();

		// 评论栏编辑时，限制文字长度不能超过140个文字，
		full_text_pinglun_et.addTextChangedListener(new TextWatcher() {
			private CharSequence temp;

			private int selectionStart;
			private int selectionEnd;

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				temp = s;
			}

			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			public void afterTextChanged(Editable s) {
				selectionStart = full_text_pinglun_et.getSelectionStart();
				selectionEnd = full_text_pinglun_et.getSelectionEnd();
				/* 得到光标开始和结束位置 ,超过最大数后记录刚超出的数字索引进行控制 */

				if (temp.length() > 140) {
					Toast.makeText(ReadFullTuiJianActivity.this, "字数不能超过140个",
							Toast.LENGTH_SHORT).show();
					s.delete(selectionStart - 1, selectionEnd);
					int tempSelection = selectionStart;
					full_text_pinglun_et.setText(s);
					full_text_pinglun_et.setSelection(tempSelection);// 恢复光标位置
				}
			}
		});
		// 滚动返回空闲状态时，记录当前Position下标
		readfull_text_list.setOnScrollListener(new OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				switch (scrollState) {
				// Only the idle state is handled, so pos changes once per finished scroll rather
				// than on every scroll step.
				case OnScrollListener.SCROLL_STATE_IDLE:
					pos = readfull_text_list.getFirstVisiblePosition();
					break;
				}

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}

		});

	}
	
	/**
	* 评论内容到服务器
	*/ 
	private void pinglunPost(){
		
		// Both resets happen on the main thread before the worker starts, so the reload that
		// follows the post asks for comments from the first page.
		endID = "0";
		SetPLList.clear();
		Thread t = new Thread() {
			@Override
			public void run() {
				// After posting, the whole page is reloaded from the first comment page, which
				// SetPLList also starts from, so the new comment appears.
				String user_Id=getSharedPreferences("UserInfo", MODE_PRIVATE).getString("UserInfoMainId", "");
				getJson = new PostToGetJsonUtil();
				// The user id comes straight from preferences rather than from UserInfoMainId.
				// getJson is called only after getAddAppraise returns on this thread, so the
				// reload starts after the post call.
				getJson.getAddAppraise(sharedPreferences.getString("AddAppraise", ""),"1", PrimaryKey,full_text_pinglun_et.getText()+"",user_Id);
				getJson();
			}
		};
		t.start();
	}
	
	private void getJson() {
		// If no URL is stored, nothing is requested and no message is sent, so the list stays as
		// it was.
		interfaceUrl = sharedPreferences.getString("ReadMore_New", "");
		if (!TextUtils.isEmpty(interfaceUrl)) {
			Thread t = new Thread() {
				@Override
				public void run() {
					getJson = new PostToGetJsonUtil();
					String json = getJson.getReadMore(interfaceUrl,"1", PrimaryKey, UserInfoMainId,"2.1.0");
					// product also assigns the field itself; this assignment sets it to the same
					// list.
					beanList = product(json);
					Message msg = new Message();
					msg.what = 1;
					// Message 1 hands over to the main thread, which then starts the comment
					// request, so comments are always fetched after the article rows exist.
					myHandler.sendMessage(msg);
				}
			};
			t.start();
		}
	}

	private void getPinglunlist() {
		// Without a stored URL no comments are fetched and message 5 is never sent, so the adapter
		// is not set on this pass.
		if (!TextUtils.isEmpty(sharedPreferences.getString("GetAppraiseList",""))) {
			Thread t = new Thread() {
				@Override
				public void run() {
					getJson = new PostToGetJsonUtil();
					String json = getJson.getGetAppraiseList(
							sharedPreferences.getString("GetAppraiseList", ""),"1",PrimaryKey,endID);
					JSONObject jsonObject;
					try {
						jsonObject = new JSONObject(json);
						// Rows are added only when Code is "1"; otherwise the list keeps just the
						// article rows, but message 5 is still sent.
						if (jsonObject.getString("Code").equals("1")) {
							JSONObject resultObj = jsonObject.getJSONObject("Result");
							JSONArray listArray = resultObj.getJSONArray("AppraiseList");
							if (listArray != null) {
								for (int i = 0; i < listArray.length(); i++) {
									fullBean = new ReadFullTextBean();
									JSONObject jsonObj = listArray.optJSONObject(i);
									if (jsonObj != null) {
										// Comment rows get ReturnType "10" here; article rows take
										// theirs from the server.
										fullBean.setReturnType("10");
										fullBean.setPerson_pinglun_content(jsonObj.getString("AppraiseContent"));
										fullBean.setPerson_pinglun_time(jsonObj.getString("AppraiseTime"));
										// The cursor moves at every 15th item: with 20 comments,
										// endID becomes the Appraiseid of the 15th, and with 10 it
										// stays unchanged.
										if ((i+1)%15==0) {
											endID=jsonObj.getString("Appraiseid");	
										}
										JSONObject UserInfoObj = jsonObj.getJSONObject("UserInfo");
										fullBean.setPerson_head(UserInfoObj.getString("UserPicture"));
										fullBean.setPerson_name(UserInfoObj.getString("UserNickName"));
										// During a footer reload (loadingMore true) comments are only
										// collected in SetPLList. The handler appends them after
										// product() has rebuilt beanList, so they land after the
										// article rows.
										if (!loadingMore) {
											beanList.add(fullBean);
										}
										SetPLList.add(fullBean);
										Log.i("加载评论数后的集合数量", beanList.size()+"");
									}
								}
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// This is sent even after a JSONException, so the list is redrawn with
					// whatever rows were parsed.
					Message msg = new Message();
					msg.what = 5;
					myHandler.sendMessage(msg);
				}
			};
			t.start();
		}
	}

	/**
	 * Created without an explicit Looper on the thread that builds the activity, so every case
	 * runs on the main thread and may touch views.
	 */
	Handler myHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				Log.i("加载评论数前的集合数量", beanList.size()+"");
				getPinglunlist();
				break;
			case 5:
				// Runs only for a footer reload. It adds the collected comments once, then flips
				// loadingMore back to false so the next plain load appends directly in the worker thread
				// again.
				if (SetPLList.size()>0&&loadingMore) {
					Log.i("SetPLList.size()", SetPLList.size()+"");
					for (int i = 0; i < SetPLList.size(); i++) {
						beanList.add(SetPLList.get(i));
					}
					loadingMore=!loadingMore;
				}
				
									
				// A new adapter is built over the current beanList each time, and
				// setSelection(pos) keeps the user's place instead of jumping to the top.
				fullAdapter = new ReadFullTextAdapter(
						getApplicationContext(), beanList,
						dm.widthPixels, isTag);
				readfull_text_list.setAdapter(fullAdapter);
				readfull_text_list.setSelection(pos);
				break;
			}

			super.handleMessage(msg);
		}
	};

	public List<ReadFullTextBean> product(String json) {
		// Replaces the shared list, so any comment rows in it are dropped. On a JSONException the
		// rows parsed so far are returned.
		beanList = new ArrayList<ReadFullTextBean>();
		beanList.clear();
		try {
			JSONObject jsonObject = new JSONObject(json);
			JSONObject resultObj = jsonObject.getJSONObject("Result");
			JSONObject articleObj = resultObj.getJSONObject("Article");
			JSONArray listArray = articleObj.getJSONArray("ArticleConList");
			if (listArray != null) {
				for (int i = 0; i < listArray.length(); i++) {
					JSONObject jsonObj = listArray.optJSONObject(i);
					if (jsonObj != null) {
						fullBean = new ReadFullTextBean();
						fullBean.setReturnContent(jsonObj
								.getString("ReturnContent"));
						fullBean.setReturnType(jsonObj.getString("ReturnType"));
						// The parts with ReturnType "1", "2" and "3" are also saved for the share
						// texts; every part, whatever its type, becomes a row.
						if (jsonObj.getString("ReturnType").equals("1")) {
							MainTitle = jsonObj.getString("ReturnContent");
						}
						if (jsonObj.getString("ReturnType").equals("2")) {
							TextContent = jsonObj.getString("ReturnContent");
						}
						if (jsonObj.getString("ReturnType").equals("3")) {
							TextNeiRong = jsonObj.getString("ReturnContent");
						}
						if (jsonObj.getString("ReturnType").equals("9")) {
						}

						beanList.add(fullBean);
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return beanList;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_back_linear_btn:
			finish();
			break;
		case R.id.top_right_btn:
			// Sharing requires login; otherwise the quick login screen opens and nothing is
			// shared.
			if (shared_userInfo.getString("Logined", "").equals("1")) {
				addWXPlatform();
				mController.getConfig().setPlatformOrder(SHARE_MEDIA.SINA,
						SHARE_MEDIA.TENCENT, SHARE_MEDIA.WEIXIN,
						SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QZONE,
						SHARE_MEDIA.RENREN, SHARE_MEDIA.DOUBAN,
						SHARE_MEDIA.EMAIL);
				mController.openShare(this, false);
				String url = "http://www.article-share.example/Share/Article_New.aspx?"
						+ "id=" + PrimaryKey;
				String shareText = MainTitle + "\n" + TextContent;
				// The text and link must fit 140 characters. For a 70-character URL the limit is
				// 65, so longer text becomes 65 characters plus "...", and 68 + 1 newline + 70 =
				// 139.
				if (shareText.length() > 140 - url.length() - 5) {
					shareText = shareText.substring(0, 140 - url.length() - 5) + "...";
				}
				mController.setShareContent(shareText + "\n" + url);
				mController.setShareImage(new UMImage(this, CardImg));
			} else {
				Intent intent = new Intent(ReadFullTuiJianActivity.this,
						KuaisuLoginActivity.class);
				startActivity(intent);
			}

			break;
		case R.id.full_text_fasong_btn:
			// An empty comment is ignored and the bar stays open; otherwise the post starts and
			// the bar and keyboard are hidden.
			if (!full_text_pinglun_et.getText().toString().equals("")) {
				pinglunPost();
				full_text_pinglun_layout.setVisibility(View.GONE);
				full_text_menu_layout.setVisibility(View.VISIBLE);
				pinglun_show = false;
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(full_text_pinglun_et.getWindowToken(),
						0);
			}
			break;
		case R.id.full_text_pinglun_btn:
			if (shared_userInfo.getString("Logined", "").equals("1")) {
				// The same button opens and closes the bar; opening it focuses the field and shows
				// the keyboard in place of the menu bar.
				if (pinglun_show) {
					full_text_pinglun_layout.setVisibility(View.GONE);
					pinglun_show = false;
				} else {
					full_text_pinglun_layout.setVisibility(View.VISIBLE);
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
				Intent intent = new Intent(ReadFullTuiJianActivity.this,
						KuaisuLoginActivity.class);
				startActivity(intent);
			}

			break;
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Closes an open comment bar and its keyboard; returning false lets the touched view still
		// handle the event.
		if (pinglun_show) {
			full_text_menu_layout.setVisibility(View.VISIBLE);
			full_text_pinglun_layout.setVisibility(View.GONE);
			pinglun_show = false;
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(full_text_pinglun_et.getWindowToken(),
					0);
		}

		return false;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back press, not key repeats, is handled: it closes an open comment bar,
		// or else finishes the activity; false is returned in both cases.
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& event.getRepeatCount() == 0) {
			if (pinglun_show) {
				full_text_menu_layout.setVisibility(View.VISIBLE);
				full_text_pinglun_layout.setVisibility(View.GONE);
				pinglun_show = false;
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(
						full_text_pinglun_et.getWindowToken(), 0);
			} else {
				this.finish();
			}
		}
		return false;
	}

	/**
	 * 添加微信分享平台
	 */
	private void addWXPlatform() {
		// Registers WeChat and WeChat Moments with the article link and title, and sets their
		// share media from CardImg and the parsed texts; onClick calls it before opening the share
		// panel.
		String url = "http://www.article-share.example/Share/Article_New.aspx?" + "id="
				+ PrimaryKey;
		String appId = "YOUR_WEIXIN_APP_ID";

		UMWXHandler wxHandler = mController.getConfig().supportWXPlatform(this,
				appId, url);
		wxHandler.setWXTitle(MainTitle);
		UMWXHandler wxCircleHandler = mController.getConfig()
				.supportWXCirclePlatform(this, appId, url);
		wxCircleHandler.setCircleTitle(MainTitle);

		// 设置微信分享内容
		WeiXinShareContent weixinContent = new WeiXinShareContent(new UMImage(
				this, CardImg));

		// WeChat gets the two text parts, while the general share text in onClick uses the title
		// plus the first part; both are cut to the same length limit.
		String shareText = TextContent + "\n" + TextNeiRong;
		if (shareText.length() > 140 - url.length() - 5) {
			shareText = shareText.substring(0, 140 - url.length() - 5) + "...";
		}
		weixinContent.setShareContent(shareText);
		weixinContent.setTitle(MainTitle);
		mController.setShareMedia(weixinContent);

		// 设置朋友圈分享内容
		CircleShareContent circleMedia = new CircleShareContent(new UMImage(
				this, CardImg));
		circleMedia.setShareContent(shareText);
		circleMedia.setTitle(MainTitle);
		mController.setShareMedia(circleMedia);
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// The one-second delay runs on the view's thread, so the flags and list below are changed
		// on the main thread.
		mPullToRefreshView.postDelayed(new Runnable() {
			@Override
			public void run() {
				// Reloads only when the footer reports completion. loadingMore marks the reload so comments
				// are appended after the rebuilt article rows.
				if (mPullToRefreshView.onFooterRefreshComplete()) {
					loadingMore=true;
					// The comments after the last full page of 15 come again from endID: dropped
					// here, so each shows once.
					SetPLList.subList(SetPLList.size() / 15 * 15, SetPLList.size()).clear();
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
				// A header pull only ends the refresh animation after a second and loads nothing.
				mPullToRefreshView.onHeaderRefreshComplete();
			}
		}, 1000);
	}

	@Override
	protected void onRestart() {
		super.onRestart();

	}

	@Override
	protected void onResume() {
		super.onResume();
		/** 友盟统计分析开始 */
		MobclickAgent.onPageStart("阅读全文"); // 统计页面
		MobclickAgent.onResume(this); // 统计时长
		/** 友盟统计分析结束 */
	}

	@Override
	protected void onPause() {
		super.onPause();
		/** 友盟统计分析开始 */
		MobclickAgent.onPageEnd("阅读全文");
		MobclickAgent.onPause(this);
		/** 友盟统计分析结束 */
	}

}
