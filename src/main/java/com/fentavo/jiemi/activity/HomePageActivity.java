/*
 * Shows a home feed of cards from a card-list endpoint, with pull-to-refresh, a load-more footer
 * and a popup that filters by card type. At start a worker thread loads a cached list for quick
 * display, while getJson pages through the server list, using the last card's CardId and PagerId
 * as a cursor. Worker threads parse the JSON and post results to myHandler, which updates hb and
 * the adapter on the UI thread. IsResh chooses between appending to the shown list and rebuilding
 * the adapter for a first page. Tapping a card logs the tap and opens a screen chosen by the
 * card's CardRedirectTo value.
 */
package com.fentavo.jiemi.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.fentavo.jiemi.Dao.HomeDao;
import com.fentavo.jiemi.R;
import com.fentavo.jiemi.adapter.CardTypeAdapter;
import com.fentavo.jiemi.adapter.HomeAdapter;
import com.fentavo.jiemi.bean.CardTypeBean;
import com.fentavo.jiemi.bean.HomeBean;
import com.fentavo.jiemi.bean.LookforShopbean;
import com.fentavo.jiemi.service.InitInformationService;
import com.fentavo.jiemi.service.QueryHomeService;
import com.fentavo.jiemi.service.RegisterService;
import com.fentavo.jiemi.util.ExampleUtil;
import com.fentavo.jiemi.util.PostToGetJsonUtil;
import com.fentavo.jiemi.util.Utility;
import com.fentavo.jiemi.view.PullToRefreshView;
import com.fentavo.jiemi.view.PullToRefreshView.OnFooterRefreshListener;
import com.fentavo.jiemi.view.PullToRefreshView.OnHeaderRefreshListener;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers itself as the listener for both refresh gestures of the pull view, the right-hand
 * image's click and the popup's row clicks; the feed list's row clicks use a separate anonymous
 * listener.
 */
public class HomePageActivity extends BaseActivity implements
		OnHeaderRefreshListener, OnFooterRefreshListener, OnClickListener,
		OnItemClickListener {

	// 列表控件
	private ListView card_type_list, home_list;
	// 刷新控件
	private PullToRefreshView mPullToRefreshView;

	/**
	 * Created in onCreate, but the cache read in getTemporaryList calls HomeDao.queryByType
	 * statically.
	 */
	private HomeDao homedao;
	// 在这里要转成windowManager类型
	WindowManager windowManager;
	private ImageView home_right_img, iv_pull_to_load_image;
	// 首页list适配器
	private HomeAdapter homeAdapter;
	// 卡片种类适配器
	private CardTypeAdapter cardAdapter;
	PopupWindow popupWindow;
	private HomeBean homeBean;
	private CardTypeBean cardBean;
	// 首页list
	private List<HomeBean> hb;
	private PostToGetJsonUtil getJson;
	// 卡片种类list
	private List<CardTypeBean> cb;
	// 标题种类网络接口
	private String interfaceUrl, interfaceUrl_cardType,interfaceUrl_Note,interfaceUrl_GetLogs;
	// 卡片种类id
	private String CardTypeId = "0";
	// footer布局
	View footerView;
	/**
	 * Login and Logined both hold the UserInfo "Logined" value, where "1" means signed in.
	 */
	private String Login;
	/**
	 * The signed-in user's id, or "0" when Login is not "1".
	 */
	private String UserInfoMainId;
	private ProgressBar pb_pull_to_load_progress;
	
	/**
	 * Paging cursor: product overwrites CardId and PagerId with the last parsed card's values, and
	 * getJson sends them on the next request; "0" and "0" ask for the first page, so header
	 * refresh and type changes reset both.
	 */
	private String CardId = "0";
	private String PagerId = "0";
	private DisplayMetrics dm;

	// list_Id对应的集合
	List<CardTypeBean> beanList_card = new ArrayList<CardTypeBean>();
	// 传入的集合
	private List<HomeBean> beanList;

	private SharedPreferences sp, shared_userInfo;

	private SharedPreferences sharedPreferences;
	// 点击筛选卡片的记录
	private int selectNum = 0;
	private int selectNums = 0;
	private int  Pos_item;

	/**
	 * Index of the last chosen card type, handed to CardTypeAdapter; -1 until a type is picked.
	 */
	private int positions = -1;
	private TextView pull_to_load_text, home_down_text;

	private List<HomeBean> list_HomeBean = new ArrayList<HomeBean>();

	/**
	 * Cached cards from HomeDao, filled on a worker thread and shown by message 3 only while no
	 * server list is shown.
	 */
	private List<HomeBean> TemporaryList;

	/**
	 * True while a load-more or a return-from-full-text fetch is pending; message 1 then appends
	 * to the existing adapter and clears the flag, and onFooterRefresh starts no second fetch
	 * while it is set.
	 */
	private boolean IsResh = false;

	/**
	 * Starts true so the first onResume fetches; onResume then clears it, and a tap that opens the
	 * full-text screen sets it again, so returning to this screen fetches once more.
	 */
	private boolean IsFormTextFull = true;

	/**
	 * Sent with each tap log; "0" when not signed in.
	 */
	private String UserId = "0";

	private String Logined;

	private boolean is_show_load = false;

	private List<LookforShopbean> lookforShopbeans = new ArrayList<LookforShopbean>();
	
	private boolean Is_Net;

	/**
	 * Card id of the last tapped card, read by the log thread in getGetLogsJson.
	 */
	private String LogTypeId;

	/**
	 * Card count after the last append; message 1 compares it with hb.size() to tell whether a
	 * load-more brought new cards.
	 */
	private int Size = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home);
		homedao = new HomeDao();
		TemporaryList = new ArrayList<HomeBean>();
		sp = getSharedPreferences("ListView_Postion", MODE_PRIVATE);
		// Must be read before findViewById, which takes the endpoints from these preferences and
		// starts the cache read that needs interfaceUrl.
		sharedPreferences = getSharedPreferences("Interface", MODE_PRIVATE);
		interfaceUrl_Note=sharedPreferences.getString("GetLogs", "");
		Log.i("interfaceUrl_Note===================", interfaceUrl_Note);
		dm = new DisplayMetrics();  
        getWindowManager().getDefaultDisplay().getMetrics(dm);
		findViewById();
		hb = new ArrayList<HomeBean>();
		beanList = new ArrayList<HomeBean>();
	}

	/**
	 * Installs the feed's row listener; it is called after every message 1, and each call replaces
	 * the previous listener.
	 */
	private void setListViewOnclick() {
		// 设置list item的点击方法
		home_list.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Utility util=new Utility();
				
				// Rows are handled only when connected and when position indexes hb; the footer
				// sits at position hb.size(), so taps on it are ignored here.
				if (util.updateConnectedFlags(getApplicationContext()) && hb.size()>position && hb.size()!=0) {
					
					Intent intent = new Intent();
					String CardRedirectTo = hb.get(position).getCardRedirectTo();
					String CardRedirectToId = hb.get(position)
							.getCardRedirectToId();
					String CardType = hb.get(position).getCardType();
					String ZanShuLiang = hb.get(position).getPraiseCount();
					String CardImg = hb.get(position).getCardImg();
					String DataType = hb.get(position).getDataType();
					// Kept in a field so the log thread started below reads this card's id.
					LogTypeId = hb.get(position).getCardId();
					// DataType "0" logs the tap with type "8" and any other value with "4"; both
					// branches then route on CardRedirectTo the same way: "1" magazine list, "2"
					// shop detail, "3" full text, "4" opens CardRedirectToId as a URI via
					// ACTION_VIEW, and anything else runs a keyword search.
					if (DataType.equals("0")) {
						Log.i("DataType", "0");

						getGetLogsJson("8");

						if (CardRedirectTo.equals("1")) {
							Intent in = new Intent(HomePageActivity.this,
									MagazineListActivity.class);
							HomePageActivity.this.startActivity(in);
						} else if (CardRedirectTo.equals("2")) {
							intent.putExtra("ShopId", CardRedirectToId);
							intent.setClass(HomePageActivity.this,
									ShopDetailActivity.class);
							HomePageActivity.this.startActivity(intent);
						} else if (CardRedirectTo.equals("3")) {
							// Both flags make onResume fetch again on return, and message 1 then
							// merges that result into the shown list.
							IsResh = true;
							IsFormTextFull = true;
							intent.putExtra("CardRedirectToId", CardRedirectToId);
							intent.putExtra("CardType", CardType);
							intent.putExtra("PraiseCount", ZanShuLiang);
							intent.putExtra("CardId", LogTypeId);
							intent.putExtra("CardImg", CardImg);
							Log.i("传的值", "CardRedirectToId===="
									+ CardRedirectToId + "CardType====" + CardType
									+ "ZanShuLiang====" + ZanShuLiang
									+ "CardId====" + CardId + "CardImg====" + CardImg);

							intent.setClass(HomePageActivity.this,
									ReadFullTextActivity.class);
							HomePageActivity.this.startActivity(intent);
						} else if (CardRedirectTo.equals("4")) {
							Intent intent1 = new Intent();
							intent1.setData(Uri.parse(CardRedirectToId));
							intent1.setAction(Intent.ACTION_VIEW);
							HomePageActivity.this.startActivity(intent1);
						} else {
							intent.putExtra("SearchKeyWords", CardRedirectToId);
							intent.setClass(HomePageActivity.this,
									MiDianTuiJianWeiActivity.class);
							HomePageActivity.this.startActivity(intent);
						}
					} else {
						Log.i("DataType", "不为0");

						getGetLogsJson("4");

						if (CardRedirectTo.equals("1")) {
							Intent in = new Intent(HomePageActivity.this,
									MagazineListActivity.class);
							HomePageActivity.this.startActivity(in);
						} else if (CardRedirectTo.equals("2")) {
							intent.putExtra("ShopId", CardRedirectToId);
							intent.setClass(HomePageActivity.this,
									ShopDetailActivity.class);
							HomePageActivity.this.startActivity(intent);
						} else if (CardRedirectTo.equals("3")) {
							IsResh = true;
							IsFormTextFull = true;
							intent.putExtra("CardRedirectToId", CardRedirectToId);
							intent.putExtra("CardType", CardType);
							intent.putExtra("PraiseCount", ZanShuLiang);
							intent.putExtra("CardId", LogTypeId);
							intent.putExtra("CardImg", CardImg);
							Log.i("传的值", "CardRedirectToId===="
									+ CardRedirectToId + "CardType====" + CardType
									+ "ZanShuLiang====" + ZanShuLiang
									+ "CardId====" + CardId + "CardImg====" + CardImg);
							intent.setClass(HomePageActivity.this,
									ReadFullTextActivity.class);
							HomePageActivity.this.startActivity(intent);
						} else if (CardRedirectTo.equals("4")) {
							Intent intent1 = new Intent();
							intent1.setData(Uri.parse(CardRedirectToId));
							intent1.setAction(Intent.ACTION_VIEW);
							HomePageActivity.this.startActivity(intent1);
						} else {
							intent.putExtra("SearchKeyWords", CardRedirectToId);
							intent.setClass(HomePageActivity.this,
									MiDianTuiJianWeiActivity.class);
							HomePageActivity.this.startActivity(intent);
						}
					}
				}
			}
		});
	}

	@Override
	protected void onResume() {

		MobclickAgent.onPageStart("首页");
		MobclickAgent.onResume(this);

		// Starts the register and init services on every resume, not only the first.
		Start();
		// A fetch skipped for lack of connection is not retried on later resumes, because the flag
		// is cleared either way.
		if (IsFormTextFull) {
			Utility util=new Utility();
			if (util.updateConnectedFlags(this)) {
				getJson();
			}
			IsFormTextFull = !IsFormTextFull;
		}
		
		
		super.onResume();
	}
	/**
	 * Binds the views, reads the endpoints and user id from preferences and starts the cache read;
	 * this no-argument method overloads Activity.findViewById(int), and the calls inside it with
	 * an id still reach the framework method.
	 */
	private void findViewById() {
		hb = new ArrayList<HomeBean>();
		cb = new ArrayList<CardTypeBean>();
		mPullToRefreshView = (PullToRefreshView) findViewById(R.id.home_pull_refresh_view);
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		mPullToRefreshView.setOnFooterRefreshListener(this);
		home_right_img = (ImageView) findViewById(R.id.home_right_img);
		home_list = (ListView) findViewById(R.id.home_list);
		home_list.smoothScrollToPosition(1);

		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated against home_list without attaching, so list layout params apply; message 1
		// removes and re-adds this same view.
		footerView = inflater.inflate(R.layout.load_more, home_list, false);
		iv_pull_to_load_image = (ImageView) footerView
				.findViewById(R.id.iv_pull_to_load_image);
		pb_pull_to_load_progress = (ProgressBar) footerView
				.findViewById(R.id.pb_pull_to_load_progress);
		pull_to_load_text = (TextView) footerView
				.findViewById(R.id.pull_to_load_text);
		home_list.addFooterView(footerView);
		// Tapping the footer runs the same load-more path as a pull-up.
		footerView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {

				is_show_load = true;
				onFooterRefresh(mPullToRefreshView);

			}
		});

		shared_userInfo = getSharedPreferences("UserInfo", MODE_PRIVATE);
		Logined = shared_userInfo.getString("Logined", "");
		// Only "1" counts as signed in; any other value, including the empty default, sends user
		// id "0".
		if (Logined.equals("1")) {
			UserId = shared_userInfo.getString("UserInfoMainId", "");
		} else {
			UserId = "0";
		}

		interfaceUrl = sharedPreferences.getString("GetCardList", "");
		interfaceUrl_cardType = sharedPreferences.getString("GetCardTypeList",
				"");
		interfaceUrl_GetLogs=sharedPreferences.getString("GetLogs", "");

		home_right_img.setOnClickListener(this);

		Login = shared_userInfo.getString("Logined", "");
		if (Login.equals("1")) {
			UserInfoMainId = shared_userInfo.getString("UserInfoMainId", "");
		} else {
			UserInfoMainId = "0";
		}
		// Runs last because the cache thread reads interfaceUrl, which is set above.
		getTemporaryList();

	}

	private void getTemporaryList() {
		// 创建一个线程读取首页备份数据
		Thread t = new Thread() {
			public void run() {
				// Runs off the UI thread; a non-empty cache is shown through message 3, which also
				// starts QueryHomeService with it, while an empty cache starts the service here
				// directly.
				TemporaryList = HomeDao.queryByType(interfaceUrl);
				if (TemporaryList.size() > 0) {
					Message msg_temporary = new Message();
					msg_temporary.what = 3;
					myHandler.sendMessage(msg_temporary);
				} else {
					QueryHomeService.startQuantityService(TemporaryList);
				}
			}
		};
		t.start();
	}

	/**
	 * Fetches one page of CardTypeId's cards that follows the CardId/PagerId cursor; does nothing
	 * if the GetCardList endpoint is blank.
	 */
	private void getJson() {
		if (!TextUtils.isEmpty(interfaceUrl)) {
			// 创建一个线程访问卡片列表接口
			Thread t = new Thread() {
				public void run() {
					getJson = new PostToGetJsonUtil();
					try {
						String jsons = getJson.getGetCardList(interfaceUrl,
								CardTypeId, "1", CardId, PagerId);
						Log.i("home_Jsons", jsons);
						// The page's cards go to message 1, which adds them to hb, the adapter's
						// list, on the UI thread.
						List<HomeBean> rows = product(jsons);
						// Reads hb from the worker thread; an empty page with nothing shown posts
						// the "no info for this tag" toast, and message 1 is still sent, so the
						// empty list still gets its adapter.
						if (hb.isEmpty() && rows.isEmpty()) {
							Message msg = new Message();
							msg.what = 4;
							myHandler.sendMessage(msg);
						}
						Message msg = new Message();
						msg.what = 1;
						msg.obj = rows;
						myHandler.sendMessage(msg);
					} catch (Exception e) {
						// Any network or parse failure is only printed; no message is posted, so
						// IsResh and the footer's spinner stay as they were.
						e.printStackTrace();
					}

				}
			};
			t.start();
		}
	}

	/****
	 * 获取卡片种类数据
	 */
	private void getCardJson() {
		// Runs each time the popup opens; message 2 builds the adapter only when at least one type
		// was parsed, so an empty reply leaves the popup list blank.
		if (!TextUtils.isEmpty(interfaceUrl_cardType)) {
			// 创建一个线程访问卡片种类接口
			Thread t = new Thread() {
				public void run() {
					getJson = new PostToGetJsonUtil();
					try {
						String jsons = getJson
								.getGetCardTypeList(interfaceUrl_cardType);
						// cb and beanList_card become the same list object, so onItemClick's index
						// into beanList_card matches the rows that CardTypeAdapter shows.
						cb = product_card(jsons);
						if (cb.size() > 0) {
							Message msg = new Message();
							msg.what = 2;
							myHandler.sendMessage(msg);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			};
			t.start();
		}
	}
	
	/**
	 * Sends a one-way log of the tapped card (LogTypeId) with the given type number, user id and
	 * app version; the reply is only parsed for its Code.
	 */
	private void getGetLogsJson(final String number) {
		if (!TextUtils.isEmpty(interfaceUrl_GetLogs)) {
			// 创建一个线程访问日志接口
			Thread t = new Thread() {
				public void run() {
					getJson = new PostToGetJsonUtil();

					String json =getJson.getGetLogs(
							interfaceUrl_GetLogs, number, LogTypeId,
							UserId,ExampleUtil.GetVersion(getApplicationContext()));

					try {
						JSONObject jsonIn = new JSONObject(json);
						jsonIn.getString("Code");
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			};
			t.start();
		}
	}

	/****
	 * 卡片种类属性list_id解析 .
	 * 
	 * @param json
	 *            json
	 * @return list
	 */
	public List<CardTypeBean> product_card(String json) {
		beanList_card = new ArrayList<CardTypeBean>();
		beanList_card.clear();
		try {
			// A missing Result, CardTypeList or field throws JSONException, which is caught, so
			// the types parsed before the bad entry are still returned.
			JSONObject jsonIn = new JSONObject(json);
			JSONObject jsonResult = jsonIn.getJSONObject("Result");
			JSONArray contentArray = jsonResult.getJSONArray("CardTypeList");
			if (contentArray != null) {
				for (int i = 0; i < contentArray.length(); i++) {
					JSONObject jsonObj = contentArray.optJSONObject(i);
					if (jsonObj != null) {
						cardBean = new CardTypeBean();
						cardBean.setTypeId(jsonObj.getString("TypeId"));
						cardBean.setTypeName(jsonObj.getString("TypeName"));
						beanList_card.add(cardBean);
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return beanList_card;
	}

	/****
	 * 首页文字列表属性解析
	 * 
	 * @param json
	 *            json
	 * @return list
	 */
	public List<HomeBean> product(String json) {
		// A new list on each call, so message 1 receives only this page's cards.
		List<HomeBean> rows = new ArrayList<HomeBean>();
		try {
			// A missing key throws JSONException, which is caught; the cards parsed before it are
			// returned, with CardId and PagerId already advanced to the last good card.
			JSONObject jsonIn = new JSONObject(json);
			JSONObject jsonResult = jsonIn.getJSONObject("Result");
			JSONArray contentArray = jsonResult.getJSONArray("CardList");
			if (contentArray != null) {
				for (int i = 0; i < contentArray.length(); i++) {
					JSONObject jsonObj = contentArray.optJSONObject(i);
					if (jsonObj != null) {
						homeBean = new HomeBean();
						// Each card's share URL is set to the card-list endpoint.
						homeBean.setShareUrl(interfaceUrl);
						homeBean.setCardId(jsonObj.getString("CardId"));
						homeBean.setDataType(jsonObj.getString("DataType"));
						Log.i("homeBean.setDataType",
								jsonObj.getString("DataType"));
						homeBean.setCardType(jsonObj.getString("CardType"));
						homeBean.setCardImg(jsonObj.getString("CardImg"));
						homeBean.setCardTitle(jsonObj.getString("CardTitle"));
						homeBean.setTextSummary(jsonObj
								.getString("TextSummary"));
						homeBean.setPraiseCount(jsonObj
								.getString("PraiseCount"));
						homeBean.setCardRedirectTo(jsonObj
								.getString("CardRedirectTo"));
						homeBean.setCardRedirectToId(jsonObj
								.getString("CardRedirectToId"));
						homeBean.setPagerId(jsonObj.getString("PagerId"));
						// Overwritten for each card so the cursor ends at the last one: a page
						// whose cards end with CardId "114" makes the next getJson send "114".
						CardId = jsonObj.getString("CardId");
						PagerId = jsonObj.getString("PagerId");
						Log.i("PagerId", "取数据的页数" + PagerId);
						// Message 1 appends these cards to the current hb, not to a fresh list, so
						// each page adds to what is already shown. onItemClick replaces hb with an
						// empty list before loading a new type.
						rows.add(homeBean);
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return rows;
	}

	// 去除重复元素 
    private List<HomeBean>  removeDuplicate(List<HomeBean>  list) 
    { 
    	// Keeps the first card of each CardId and drops later ones, in place; j walks from the end
    	// so a removal does not shift indexes still to be checked. Example: ids 5,7,5,9,7 become
    	// 5,7,9,7 after i=0 and 5,7,9 after i=1.
    	if (list.size()>0) {
    		  for (int i = 0; i < list.size() - 1; i++) { 
    			  for (int j = list.size() - 1; j > i; j--) { 
    				  if (list.get(j).getCardId().equals(list.get(i).getCardId())) { 
    					  list.remove(j); 
    				  } 
    			  } 
    		  } 
		}
		return list;
    } 

	/**
	 * Created with the activity on the UI thread, so handleMessage runs there; worker threads post
	 * what 1 (a page of cards), 2 (card types), 3 (cached list) or 4 (empty result).
	 */
	Handler myHandler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case 1:// 首页列表数据

				is_show_load = false;
				hb.addAll((List<HomeBean>) msg.obj);
				// Dedupes the whole of hb, so a page that only repeats shown cards leaves its size
				// unchanged, which the Size check below reads as no more cards.
				removeDuplicate(hb);

				// Append path: the adapter already holds hb, so notifying it shows the new cards;
				// if no adapter exists yet, nothing is shown and IsResh stays set.
				if (IsResh) {
					if (homeAdapter != null) {

						if (home_list.getFooterViewsCount() == 0) {
							home_list.addFooterView(footerView);
						}
						// Example: Size is 14 and hb grows to 28, so the footer offers more and
						// Size becomes 28; a later page that adds nothing keeps 28 and shows the
						// end text.
						if (Size != hb.size()) {
							Size = hb.size();
							pull_to_load_text.setText("加载更多");
							iv_pull_to_load_image.setVisibility(View.VISIBLE);
							pb_pull_to_load_progress.setVisibility(View.GONE);
						} else {
							pull_to_load_text.setText("没有了");
							iv_pull_to_load_image.setVisibility(View.GONE);
							pb_pull_to_load_progress.setVisibility(View.GONE);
						}

						homeAdapter.notifyDataSetChanged();
						IsResh = !IsResh;
					}

				} else {// 返回第一页的时候（第一次进入的时候）

					// First-page path: with fewer than 3 cards the footer is dropped; otherwise it
					// is put back if an earlier short list removed it.
					if (hb.size() < 3 && home_list.getFooterViewsCount() > 0) {
						home_list.removeFooterView(footerView);
					} else if (home_list.getFooterViewsCount() == 0) {
						home_list.addFooterView(footerView);
					}
					// Rebuilt because header refresh and type changes replace hb with a new list
					// object that the old adapter would not see.
					homeAdapter = new HomeAdapter(getApplication(), hb,
							dm.widthPixels, dm.heightPixels);
					home_list.setAdapter(homeAdapter);
					home_list.setSelection(0);
				}
				setListViewOnclick();

				break;
			case 2:// 卡片种类汇总
				// positions marks the last chosen type; card_type_list was set by
				// showCardTypeWindow before the fetch started.
				cardAdapter = new CardTypeAdapter(positions, getApplication(),
						cb);
				card_type_list.setAdapter(cardAdapter);
				break;
			case 3:// 添加首页备份数据
				Log.i("添加首页备份数据", "添加成功");
				// The cached list is shown only while no list is: once message 1 has set homeAdapter,
				// the server's list stays.
				if (homeAdapter == null) {
					homeAdapter = new HomeAdapter(getApplication(), TemporaryList,
							dm.widthPixels, dm.heightPixels);
					home_list.setAdapter(homeAdapter);
					home_list.setSelection(0);
				}
				
				Utility util=new Utility();
				// The service only runs while connected.
				if (util.updateConnectedFlags(HomePageActivity.this)) {
					QueryHomeService.startQuantityService(TemporaryList);
				}
				break;
			case 4:// 没有此类型回传数据为0时所提醒的语句
				Toast.makeText(HomePageActivity.this, "没有此标签的信息",
						Toast.LENGTH_SHORT).show();
				break;

			}
			super.handleMessage(msg);
		}
	};

	@Override
	public void onFooterRefresh(final PullToRefreshView view) {
		iv_pull_to_load_image.setVisibility(View.GONE);
		pb_pull_to_load_progress.setVisibility(View.VISIBLE);

		mPullToRefreshView.postDelayed(new Runnable() {

			@Override
			public void run() {

				if (mPullToRefreshView.onFooterRefreshComplete()) {

					// Fewer than 14 cards is taken as the whole list, so no fetch is made and the
					// footer shows the end text.
					if (hb.size()<14) {
						Log.i("hb.size", hb.size()+"");
						iv_pull_to_load_image.setVisibility(View.GONE);
						pb_pull_to_load_progress.setVisibility(View.GONE);
						pull_to_load_text.setText("没有了");
					} else {
						// IsResh blocks overlapping loads; setting it after getJson is enough
						// because message 1 is handled on this same thread, after this runnable
						// returns.
						if (IsResh == false) {
							Log.i("onHeaderRefresh", "上拉刷新");
							getJson();
							IsResh = true;

						}
					}
				}

			}
		}, 0);
	}

	@Override
	public void onHeaderRefresh(final PullToRefreshView view) {
		// Header refresh reloads the first page of the current card type, with Size and the footer's
		// text reset, then closes the header after 1000 ms.
		CardId = "0";
		PagerId = "0";
		hb = new ArrayList<HomeBean>();
		Size = 0;
		pull_to_load_text.setText("加载更多");
		iv_pull_to_load_image.setVisibility(View.VISIBLE);
		getJson();
		mPullToRefreshView.postDelayed(new Runnable() {

			@Override
			public void run() {
				mPullToRefreshView.onHeaderRefreshComplete();
			}
		}, 1000);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.home_right_img:
			Log.i("home_right_img", "点击了");
			showCardTypeWindow(v);
			break;
		default:
			break;
		}

	}

	/****
	 * 卡片种类PopupWindow
	 * 
	 * @param parent
	 *            弹出窗口所依附的view
	 */
	@SuppressWarnings("deprecation")
	private void showCardTypeWindow(View parent) {

		windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);

		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.chunagkou_bujui, null);

		card_type_list = (ListView) view.findViewById(R.id.chuangkou_view);
		card_type_list.setOnItemClickListener(this);

		// The width is a third of the display width plus 60 px; the height is the feed list's
		// current height.
		popupWindow = new PopupWindow(view, windowManager.getDefaultDisplay()
				.getWidth() / 3 + 60, home_list.getHeight());

		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		// A background drawable is set because PopupWindow on older platforms closes on an outside
		// touch or back press only when it has one.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		int[] location = new int[2];
		parent.getLocationOnScreen(location);

		int offset = windowManager.getDefaultDisplay().getHeight() / 3
				- windowManager.getDefaultDisplay().getWidth();
		// The drop-down offset is 42 px on displays exactly 1920 px tall and 22 px on all others.
		if (dm.heightPixels==1920) {
			popupWindow.showAsDropDown(parent, 0, 42);
		}else {
			popupWindow.showAsDropDown(parent, 0, 22);
		}

		// Types are fetched after the popup opens, and message 2 fills its list when they arrive.
		getCardJson();

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Log.i("onItemClick方法", "执行了");

		popupWindow.dismiss();

		// 对list种类进行赋值
		CardTypeId = beanList_card.get(position).getTypeId();
		positions = position;
		// Resets the cursor, hb and Size so the chosen type starts from its first page; IsResh is
		// left as it is, so message 1 takes whichever path that flag selects.
		selectNum = 0;
		CardId = "0";
		PagerId = "0";
		hb = new ArrayList<HomeBean>();
		hb.clear();

		beanList = new ArrayList<HomeBean>();
		beanList.clear();

		Size = 0;
		pull_to_load_text.setText("加载更多");
		iv_pull_to_load_image.setVisibility(View.VISIBLE);

		
		getJson();
	}

	@Override
	protected void onPause() {
		super.onPause();

		// Ends the analytics page started in onResume, under the same page name.
		MobclickAgent.onPageEnd("首页");
		MobclickAgent.onPause(this);

	}

	private void Start() {
		RegisterService.startRegisterService();
		InitInformationService.startQuantityService();
	}
}
