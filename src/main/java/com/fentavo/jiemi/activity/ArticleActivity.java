/*
 * Shows the articles of one shop. onCreate reads the shop ID from the intent and the endpoint URL
 * and login state from SharedPreferences, binds the views, then starts a worker thread. That
 * thread posts the shop ID, user ID and app version name to the endpoint and parses the reply into
 * ArticleList. It then sends one of two message codes to myHandler, which on the main thread
 * either binds the list or shows a toast. Tapping a row opens ReadFullTuiJianActivity for that
 * article, tapping the title bar closes the screen, and onResume/onPause report the page to Umeng
 * analytics.
 */
package com.fentavo.jiemi.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.fentavo.jiemi.R;
import com.fentavo.jiemi.adapter.ArticleAdapter;
import com.fentavo.jiemi.bean.ShopDetailBean;
import com.fentavo.jiemi.json.GetShopDetailList;
import com.fentavo.jiemi.util.PostToGetJsonUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class ArticleActivity extends BaseActivity implements View.OnClickListener {
	private LinearLayout ll_article_title;
	private ListView lv_acticle;
	private Thread t;
	private PostToGetJsonUtil getJson;
	private List<ShopDetailBean> ArticleList;
	private ArticleAdapter articleadaper;
	private String shopid;
	private Intent intent;

	private static final int GET_SHOPDETAILS_CONTENT_ARTICLE = 102;
	private static final int GET_SHOPDETAILS_CONTENT_ARTICLE_NULL = 104;
	private String Login;
	private SharedPreferences shared_userInfo;
	private String UserInfoMainId;
	private SharedPreferences shared_interface;
	private String ShopDetaileInfo;
	/**
	 * Created with no explicit Looper while the activity is constructed on the main thread, so
	 * handleMessage runs there and may touch views that the worker thread must not.
	 */
	Handler myHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			// The adapter and the row listener are set together, so a tap always indexes a list
			// that has already been filled.
			case GET_SHOPDETAILS_CONTENT_ARTICLE:
				setview();
				setListViewOnClick();
				break;
			// Sent when ArticleList is empty after parsing.
			case GET_SHOPDETAILS_CONTENT_ARTICLE_NULL:
				Toast.makeText(getApplicationContext(), "无文章", Toast.LENGTH_SHORT)
						.show();
				break;
			default:
				break;
			}
			super.handleMessage(msg);

		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_article);
		super.onCreate(savedInstanceState);
		// The list starts empty; the worker passes it to the parser and replaces the field with
		// the parser's return value.
		ArticleList = new ArrayList<ShopDetailBean>();
		intent = getIntent();
		shopid = intent.getStringExtra("ShopID");
		// Order matters: getShopDetailsJson reads ShopDetaileInfo and UserInfoMainId set here, and
		// the handler later needs lv_acticle bound by getview.
		getinterfaceUrl();
		getview();
		getShopDetailsJson();
	}

	private void getinterfaceUrl() {
		// 获取所有接口
		shared_interface = getSharedPreferences("Interface", MODE_PRIVATE);
		ShopDetaileInfo = shared_interface.getString("ShopDetaileInfo_New",
				"");

		// 判断用户是否登录
		shared_userInfo = getSharedPreferences("UserInfo", MODE_PRIVATE);
		Login = shared_userInfo.getString("Logined", "");
		// Only the exact value "1" counts as logged in; a missing key gives "" and the request
		// goes out with user ID "0".
		if (Login.equals("1")) {
			UserInfoMainId = shared_userInfo.getString("UserInfoMainId", "");
		} else {
			UserInfoMainId = "0";
		}
	}

	private void getview() {
		ll_article_title = (LinearLayout) findViewById(R.id.ll_article_title);
		lv_acticle = (ListView) findViewById(R.id.lv_acticle);

		ll_article_title.setOnClickListener(this);
	}

	private void setview() {
		articleadaper = new ArticleAdapter(ArticleList, this);
		lv_acticle.setAdapter(articleadaper);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_article_title:
			finish();
			break;

		default:
			break;
		}
	}

	private void setListViewOnClick() {
		lv_acticle.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// The row position indexes ArticleList directly, since that same list
				// backs the adapter.
				ShopDetailBean bean = ArticleList.get(position);
				Intent intent = new Intent();
				intent.putExtra("isHomeTag", "0");
				intent.putExtra("CardRedirectToId", bean.getArticleId());
				// The article's picture, which ReadFullTuiJianActivity shares.
				intent.putExtra("CardImg", bean.getCardImg());
				intent.setClass(ArticleActivity.this,
						ReadFullTuiJianActivity.class);
				startActivity(intent);
			}
		});
	}

	private void getShopDetailsJson() {
		// With no stored endpoint no thread starts, so neither message is sent and the list stays
		// unbound without a toast.
		if (!TextUtils.isEmpty(ShopDetaileInfo)) {
			t = new Thread() {

				@Override
				public void run() {
					getJson = new PostToGetJsonUtil();
					PackageManager manager = getPackageManager();
					PackageInfo info = null;
					try {
						// If the package lookup throws NameNotFoundException, the request is
						// skipped and no message reaches the handler.
						info = manager.getPackageInfo(getPackageName(), 0);
						String Version = info.versionName;
						String json = getJson.getShopDetaileInfo(
								ShopDetaileInfo, shopid, UserInfoMainId,
								Version);
						Log.i("json", json);

						try {
							// A JSONException is only printed; the size check below then runs on
							// whatever ArticleList holds at that point.
							ArticleList = GetShopDetailList.getArticleList(
									json, ArticleList);
						} catch (JSONException e) {
							e.printStackTrace();
						}

						if (ArticleList.size() > 0) {
							Message msg = new Message();
							msg.what = GET_SHOPDETAILS_CONTENT_ARTICLE;
							myHandler.sendMessage(msg);
						} else {
							Message msg = new Message();
							msg.what = GET_SHOPDETAILS_CONTENT_ARTICLE_NULL;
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

	@Override
	protected void onResume() {
		super.onResume();
		// The page name must match the onPageEnd call in onPause so Umeng pairs the two.
		MobclickAgent.onPageStart("文章");
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("文章");
		MobclickAgent.onPause(this);
	}
}
