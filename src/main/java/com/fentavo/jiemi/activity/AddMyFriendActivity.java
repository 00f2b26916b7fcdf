/*
 * Lists the user's social-network friends as returned by a server endpoint, and offers buttons
 * that share a recommendation text and image to WeChat, Sina, Tencent or Renren. onCreate reads
 * the endpoint URL, the login state, the account type and the signed-in platform from
 * SharedPreferences. If a network connection is present, it then asks the share SDK for that
 * platform's friends. The friend ids are joined into one string and posted on a worker thread, and
 * the parsed result reaches the ListView through a Handler message handled on the main thread.
 */
package com.fentavo.jiemi.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.fentavo.jiemi.R;
import com.fentavo.jiemi.adapter.AddFriendAdapter;
import com.fentavo.jiemi.bean.MyFriendBean;
import com.fentavo.jiemi.json.AddFriendJson;
import com.fentavo.jiemi.util.PostToGetJsonUtil;
import com.fentavo.jiemi.util.Utility;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.bean.UMFriend;
import com.umeng.socialize.controller.RequestType;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners.FetchFriendsListener;
import com.umeng.socialize.controller.listener.SocializeListeners.SnsPostListener;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.WeiXinShareContent;
import com.umeng.socialize.sso.UMSsoHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * The activity is its own OnClickListener, so one onClick dispatches the four invite buttons and
 * the back area by view id.
 */
public class AddMyFriendActivity extends BaseActivity implements OnClickListener {

	private AddFriendAdapter addFriendAdapter;
	private SharedPreferences shared_interface, shared_userInfo;
	private String yianzuang_interfaceUrl;
	private PostToGetJsonUtil getJson = new PostToGetJsonUtil();// new一个工具对象
	private AddFriendJson addJson = new AddFriendJson();
	private String Logined;
	private String AccountType;
	private String yianzuang_json;
	/**
	 * Stays "0" unless the stored Logined flag is "1"; the value is sent to the server as the user
	 * id.
	 */
	private String userInfoMainId = "0";
	private List<MyFriendBean> friendList = new ArrayList<MyFriendBean>();// 保存从json转来的数据
	// 控件
	private ImageView top_back_btn, top_right_btn;
	private LinearLayout top_back_linear_btn;
	private TextView title_text;
	private ListView yianzhuang_list;
	private LinearLayout me_inviteweixin_btn, me_invitexinlang_btn,
			me_invitetengxun_btn, me_inviteRenren_btn;// 分享

	/**
	 * Filled by the friend fetch, for example fids a and b give "a,b," with a trailing comma. A
	 * failed fetch instead gives text such as "status_code=500", and the whole string is posted as
	 * the friend list.
	 */
	private StringBuilder sb = new StringBuilder();
	private String UserType;// 用户的来源
	private String FriendId;// 好友
	private String shareMediaStr;// 本地的分享平台类型
	private SHARE_MEDIA friendsMedia;// 以后可对他分享的平台
	/**
	 * Set by each invite button just before share(), so postShare targets the platform that was
	 * tapped.
	 */
	private SHARE_MEDIA share_media = null;

	final UMSocialService mController = UMServiceFactory.getUMSocialService(
			"com.umeng.share", RequestType.SOCIAL);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_myfriend);
		// Must run before getFriends, since it sets friendsMedia and the interface URL that the
		// fetch and add_getJson read.
		findViewById();
		Utility ut = new Utility();
		// Without a connection the friend fetch is skipped, so add_getJson never runs and the list
		// stays empty.
		if (ut.updateConnectedFlags(this)) {
			mController.getFriends(this, new FetchFriendsListener() {

				@Override
				public void onStart() {

				}

				@Override
				public void onComplete(int status, List<UMFriend> Friend) {
					// Success needs both status 200 and a non-null list; a successful but empty
					// list leaves sb empty.
					if (status == 200 && Friend != null) {

						for (UMFriend mfe : Friend) {
							sb.append(mfe.getFid() + ",");

						}

					} else {
						sb.append("status_code=" + status);
					}
					// Reached on both branches, so the server request is made even after a failed
					// fetch, carrying the status text instead of ids.
					add_getJson();
				}

			}, friendsMedia);
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		/** SSO授权回调 */
		UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(requestCode) ;
		// Passes the result of an SSO login screen back to the handler registered for that request
		// code; other codes get null and are ignored.
		if(ssoHandler != null){
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
		
	}

	private void findViewById() {
		// Both preference files are read once, here, so values changed later are not seen until
		// the activity is created again.
		shared_interface = getSharedPreferences("Interface", MODE_PRIVATE);
		yianzuang_interfaceUrl = shared_interface.getString(
				"HasInstalledAppFriendList", "");
		shared_userInfo = getSharedPreferences("UserInfo", MODE_PRIVATE);
		Logined = shared_userInfo.getString("Logined", "");
		if (Logined.equals("1")) {
			// If nothing is stored under UserInfoMainId, the empty string replaces the default
			// "0".
			userInfoMainId = shared_userInfo.getString("UserInfoMainId", "");
		}
		AccountType = shared_userInfo.getString("AccountType", "");
		shareMediaStr = shared_userInfo.getString("SHARE", "");
		// Only these five platforms are mapped; any other stored value leaves friendsMedia null for
		// the friend fetch.
		if (shareMediaStr.equals(SHARE_MEDIA.SINA.toString())) {
			friendsMedia = SHARE_MEDIA.SINA;
		}
		if (shareMediaStr.equals(SHARE_MEDIA.QZONE.toString())) {
			friendsMedia = SHARE_MEDIA.QZONE;
		}
		if (shareMediaStr.equals(SHARE_MEDIA.TENCENT.toString())) {
			friendsMedia = SHARE_MEDIA.TENCENT;
		}
		if (shareMediaStr.equals(SHARE_MEDIA.RENREN.toString())) {
			friendsMedia = SHARE_MEDIA.RENREN;
		}
		if (shareMediaStr.equals(SHARE_MEDIA.DOUBAN.toString())) {
			friendsMedia = SHARE_MEDIA.DOUBAN;
		}

		// 设置分享文字
		mController
				.setShareContent("我突然发现了一款很有趣的，名字叫“街迷”的APP，它告诉了我很多我不知道的城中秘密！我也把它推荐给你，希望你也喜欢！下载地址是：http://www.download.example");
		// 设置分享图片
		mController.setShareMedia(new UMImage(this, R.drawable.ic_launcher));

		yianzhuang_list = (ListView) findViewById(R.id.me_yianzuang_list);
		me_inviteweixin_btn = (LinearLayout) findViewById(R.id.me_inviteweixin_btn);
		me_invitexinlang_btn = (LinearLayout) findViewById(R.id.me_invitexinlang_btn);
		me_invitetengxun_btn = (LinearLayout) findViewById(R.id.me_invitetengxun_btn);
		me_inviteRenren_btn = (LinearLayout) findViewById(R.id.me_inviteRenren_btn);

		top_back_btn = (ImageView) findViewById(R.id.top_left_btn);
		top_right_btn = (ImageView) findViewById(R.id.top_right_btn);
		top_back_linear_btn = (LinearLayout) findViewById(R.id.top_back_linear_btn);
		top_right_btn.setVisibility(View.GONE);
		title_text = (TextView) findViewById(R.id.top_title_tv);

		// All four invite buttons and the back area send their clicks to this activity's onClick.
		me_invitexinlang_btn.setOnClickListener(this);
		me_invitetengxun_btn.setOnClickListener(this);
		me_inviteRenren_btn.setOnClickListener(this);
		me_inviteweixin_btn.setOnClickListener(this);

		title_text.setTextSize(24f);
		title_text.setText("好友");
		top_back_btn.setImageResource(R.drawable.fanhui_icon);
		top_back_linear_btn.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.me_inviteweixin_btn:
			String appId = "YOUR_WEIXIN_APP_ID";
			String contentUrl = "http://www.download.example";
			// 添加微信平台，参数1为当前activity
			mController.getConfig()
					.supportWXPlatform(this, appId, contentUrl).setWXTitle("街迷APP");
			// WeChat is configured and given its own content object only on this click. The other
			// buttons change only share_media and post whatever content mController already holds.
			share_media = SHARE_MEDIA.WEIXIN;
			// 设置微信好友分享内容
			WeiXinShareContent weixinContent = new WeiXinShareContent(
					new UMImage(this, R.drawable.ic_launcher));
			weixinContent
					.setShareContent("我突然发现了一款很有趣的，名字叫“街迷”的APP，它告诉了我很多我不知道的城中秘密！我也把它推荐给你，希望你也喜欢！下载地址是：http://www.download.example");
			weixinContent.setTitle("街迷APP");

			mController.setShareMedia(weixinContent);
			share();// 分享处理
			break;
		case R.id.me_invitexinlang_btn:
			share_media = SHARE_MEDIA.SINA;
			share();// 分享处理
			break;
		case R.id.me_invitetengxun_btn:
			share_media = SHARE_MEDIA.TENCENT;
			share();// 分享处理
			break;
		case R.id.me_inviteRenren_btn:
			share_media = SHARE_MEDIA.RENREN;
			share();// 分享处理
			break;
		case R.id.top_back_linear_btn:
			finish();
			break;
		}
	}

	private void share() {
		// Both listener callbacks are empty, so the result of the post is neither checked nor
		// shown.
		mController.postShare(AddMyFriendActivity.this, share_media,
				new SnsPostListener() {
					@Override
					public void onStart() {
					}

					@Override
					public void onComplete(SHARE_MEDIA platform, int eCode,
							SocializeEntity entity) {
					}
				});

	}

	private void add_getJson() {
		// An empty stored URL skips the request entirely, so no message is sent and the list is
		// never filled.
		if (!TextUtils.isEmpty(yianzuang_interfaceUrl)) {
			Thread t = new Thread() {
				@Override
				public void run() {
					getJson = new PostToGetJsonUtil();// new一个工具对象
					addJson = new AddFriendJson();

					try {
						// Arguments are passed in this order: the endpoint URL, the account type,
						// the id string built in sb, a fixed "0", and the user id.
						yianzuang_json = getJson
								.getHasInstalledAppFriendList(
										yianzuang_interfaceUrl, AccountType,
										sb.toString(), "0", userInfoMainId);

						// friendList is written here on the worker thread and read in handleMessage
						// after the message arrives, so the message must be sent after this
						// assignment.
						friendList = addJson.product(yianzuang_json);
						Message msg = new Message();// 创建一个消息
						msg.what = 2;// 设定消息的标记
						myHandler.sendMessage(msg);
					} catch (Exception e) {
						// A failed request or parse skips sendMessage, so the list keeps whatever
						// it showed before.
						e.printStackTrace();
					}

				}
			};
			t.start();
		}

	}

	/**
	 * Built during activity construction on the main thread, so its messages run on the UI thread,
	 * where the ListView may be changed.
	 */
	Handler myHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 2:
				// what 2 is the only code this handler acts on; the adapter gets the application
				// context and the list produced by the worker thread.
				addFriendAdapter = new AddFriendAdapter(
						AddMyFriendActivity.this.getApplicationContext(),
						friendList);
				yianzhuang_list.setAdapter(addFriendAdapter);
				System.out.println("进度条消失");
				Utility util = new Utility();
				// Recomputes the ListView height from its rows; it has to come after setAdapter,
				// because earlier there would be no rows to measure.
				util.setListViewHeightBasedOnChildren(yianzhuang_list);
				break;
			}
			super.handleMessage(msg);
		}
	};

	protected void onResume() {
		super.onResume();
		// Starts page tracking under the same name that onPause ends, so each start has a matching
		// end.
		MobclickAgent.onPageStart("添加好友");
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("添加好友");
		/** 友盟统计资源代码 */
		MobclickAgent.onPause(this);
	}

}
