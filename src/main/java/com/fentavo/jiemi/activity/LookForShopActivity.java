/*
 * Shows a shop list screen: a recommendation image carousel sits above a single-group expandable
 * list, whose group row and a pinned copy of it act as three tabs that reload the rows by type
 * "1", "2" or "3". Worker threads fetch JSON or read stored rows and post to myHandler, which
 * swaps the rows into LfshopBeanList and builds or refreshes the static MiDianAdapter on the main
 * thread. Select_Head holds the chosen tab and decides both the row layout and which underline is
 * visible. A Timer advances the carousel every 5 s through autoGalleryHandler. A watchdog thread
 * wakes the paused timer task after onResume. onCreate must finish getMoreInfor and getInterface
 * before getView starts the first fetch.
 */
package com.fentavo.jiemi.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.process.BitmapProcessor;
import com.fentavo.jiemi.Dao.LookForListDao;
import com.fentavo.jiemi.R;
import com.fentavo.jiemi.adapter.ImageAdapter;
import com.fentavo.jiemi.bean.LookforShopbean;
import com.fentavo.jiemi.bean.MiDianTuiJianWeiBean;
import com.fentavo.jiemi.json.GetLookForShopJson;
import com.fentavo.jiemi.service.QueryLookforService;
import com.fentavo.jiemi.util.AsyncTask;
import com.fentavo.jiemi.util.ExampleUtil;
import com.fentavo.jiemi.util.PostToGetJsonUtil;
import com.fentavo.jiemi.util.ShowProcess;
import com.fentavo.jiemi.util.Utility;
import com.fentavo.jiemi.view.LFShopListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**********************************************************
 * 逛店
 ***********************************************************/
public class LookForShopActivity extends Activity implements View.OnClickListener {
	/** 组元素 */
	List<String> groups = new ArrayList<String>();
	/** 子元素 */
	static List<LookforShopbean> childs = new ArrayList<LookforShopbean>();
	/**
	 * Loading dialog shown in onCreate; message 1 or 3 dismisses it and each online tab click
	 * shows it again.
	 */
	private ShowProcess showProcess;
	/** 自定义listview */
	private LFShopListView lfshoplistview;

	// 逛店总Head中精选新的布局
	private LinearLayout ll_lookfor_other_best_new_shop;
	// 逛店总Head中推荐的布局
	private LinearLayout ll_lookfor_other_recommend_shop;
	// 逛店总Head中正在上升的布局
	private LinearLayout ll_lookfor_other_uping_shop;
	// 逛店总Head中推荐的TextView下方的线
	private ImageView recomment_other_line;
	// 逛店总Head中精选新TextView下方的线
	private ImageView best_new_other_line;
	// 逛店总Head中正在上升的TextView下方的线
	private ImageView up_other_line;

	// 申明一个适配器
	static MiDianAdapter miDianAdapter;
	private LookForListDao lookForListDao;
	/**
	 * The list that the adapter shows and that row taps read; the handler refills this same
	 * object, so it must never be reassigned after the adapter is built.
	 */
	private List<LookforShopbean> LfshopBeanList;
	/**
	 * Shared loader, set up in getMoreInfor with a default configuration and used by getChildView
	 * for each row image.
	 */
	private ImageLoader imageLoader;
	/**
	 * Images are cached in memory and on disc and get rounded corners through the preprocessor
	 * built in getMoreInfor.
	 */
	private DisplayImageOptions options;
	/**
	 * Screen metrics; the width in pixels is passed to the carousel adapter.
	 */
	private DisplayMetrics dm;
	private ImageAdapter tuiJianWeiAdapter;
	/**
	 * Carousel gallery placed as a list header in setView; the timer task moves its selection.
	 */
	public GuideGallery images_ga;

	private String interfaceUrl;
	/**
	 * Endpoint addresses read from the "Interface" preferences; an empty recommendation or list
	 * address means that fetch starts no thread.
	 */
	private String interfaceUrl_TuiJianWei;
	private String interfaceUrl_GetLogs;
	private String interfaceUrl_ShopListByType;
	/**
	 * Each worker thread assigns a new instance here before its request.
	 */
	private PostToGetJsonUtil getJson;
	private String json;
	private SharedPreferences shared_interface;

	/**
	 * Set in onDestroy to end the watchdog loop in task.
	 */
	private boolean isExit = false;

	/**
	 * Current carousel timer; setTiemr cancels it and task replaces it.
	 */
	public Timer autoGallery;
	/**
	 * onResume sets this false; the watchdog then wakes the task once and sets it back to true.
	 */
	public boolean timeFlag = true;
	/**
	 * Recommendation entries; product appends to it, message 2 builds the carousel from it and
	 * carousel taps read it.
	 */
	private List<MiDianTuiJianWeiBean> beanList = new ArrayList<MiDianTuiJianWeiBean>();
	private MiDianTuiJianWeiBean tBean;
	/**
	 * The task scheduled on autoGallery; its monitor is used for the wait and notify between it,
	 * the watchdog and onDestroy.
	 */
	public ImageTimerTask timeTaks = null;
	/**
	 * Watchdog thread; task starts it only while this is null, so there is one per screen.
	 */
	public Thread timeThread = null;
	public int gallerypisition = 0;
	/**
	 * Index of the indicator dot that currently looks focused; starts at 0 to match the first dot
	 * made in message 2.
	 */
	private int positon = 0;

	/**
	 * Chosen tab: 0 for type "1", 1 for type "2", 2 for type "3"; the adapter reads it for row
	 * layout and underline.
	 */
	private int Select_Head = 0;
	private int click = 0;

	/**
	 * Sent with log requests; "0" unless the stored Logined flag is "1".
	 */
	private String UserId;
	private SharedPreferences shared_userInfo;
	private String Logined;
	/**
	 * Sent with each list request; stay "0" when no location is available.
	 */
	private String Latitude="0";
	private String Longitude="0";
	// 头部
	public static LinearLayout ll_lookfor_other_head;

	/**
	 * Used for the connectivity check in the tab click handlers of this class and its adapter.
	 */
	private Utility util = new Utility();

	private ImageView top_left_btn;
	private ImageView top_right_btn;
	private boolean isTem = false;

	/**
	 * Main-thread receiver for worker results: what 1 carries the fetched rows in obj, 2 means
	 * beanList is filled, 3 means TemporaryList holds the stored rows.
	 */
	Handler myHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case 1:
				// Attached on each list arrival; setting a new child click listener replaces the
				// previous one.
				setonListViewOnclick();
				// Online, this is the only place that dismisses the loading dialog (offline,
				// message 3 does). A failed or empty result sends message 1 with no rows.
				showProcess.mDialog.dismiss();
				// The worker's rows replace the shown ones here, on the main thread.
				LfshopBeanList.clear();
				LfshopBeanList.addAll((List<LookforShopbean>) msg.obj);
				// The first load builds the adapter and opens the single group. Later loads only
				// notify, also when the list is now empty. The adapter keeps the list object
				// it was built with, so new rows show only if they were put into that same object.
				if (miDianAdapter == null) {

					miDianAdapter = new MiDianAdapter(getApplicationContext(),
							lfshoplistview, groups, LfshopBeanList);
					lfshoplistview.setAdapter(miDianAdapter);
					lfshoplistview.expandGroup(0);
				} else {
					miDianAdapter.notifyDataSetChanged();
				}

				break;
			case 2:

				// Builds the carousel over beanList, then adds one indicator dot per entry with
				// the first one focused.
				tuiJianWeiAdapter = new ImageAdapter(LookForShopActivity.this,
						beanList, dm.widthPixels);
				images_ga.setAdapter(tuiJianWeiAdapter);
				LinearLayout pointLinear = (LinearLayout) findViewById(R.id.gallery_point_linear);
				for (int i = 0; i < beanList.size(); i++) {
					ImageView pointView = new ImageView(LookForShopActivity.this);
					if (i == 0) {
						pointView
								.setBackgroundResource(R.drawable.page_indicator_focused);
					} else {
						pointView
								.setBackgroundResource(R.drawable.page_indicator);
					}
					pointLinear.addView(pointView);
				}

				// The tapped position is reduced modulo the entry count, e.g. position 7 with 3
				// entries gives entry 1; message 2 is only sent with a non-empty beanList.
				images_ga
						.setOnItemClickListener(new AdapterView.OnItemClickListener() {
							public void onItemClick(AdapterView<?> arg0,
									View arg1, int position, long arg3) {
								Utility util = new Utility();
								// Taps do nothing while offline.
								if (util.updateConnectedFlags(LookForShopActivity.this)) {
									int positions = position
											% (beanList.size());
									
									if (positions < beanList.size()) {
										Intent intent = new Intent();
										String RedirectTo = beanList.get(
												positions).getRedirectTo();
										String RedirectToId = beanList.get(
												positions).getRedirectToId();
										String RecommendId = beanList.get(
												positions).getRecommendId();
										// Logs the tap with log type "8" and the entry's
										// RecommendId on a worker thread, before any screen opens.
										getGetLogsJson("8", RecommendId);

										// RedirectTo picks the target: "1" magazine list, "2" shop
										// detail with RedirectToId as ShopId, "3" full
										// recommendation with isHomeTag "1", "4" RedirectToId
										// viewed as a URI, "5" search with it as keywords; any
										// other value opens nothing.
										if (RedirectTo.equals("1")) {

											Intent in = new Intent(
													LookForShopActivity.this,
													MagazineListActivity.class);
											startActivity(in);
										}
										if (RedirectTo.equals("2")) {

											intent.putExtra("ShopId",
													RedirectToId);
											intent.setClass(LookForShopActivity.this,
													ShopDetailActivity.class);
											startActivity(intent);

										}
										if (RedirectTo.equals("3")) {

											intent.putExtra(
													"CardRedirectToId",
													RedirectToId);
											intent.putExtra("isHomeTag", "1");
											intent.setClass(LookForShopActivity.this,
													ReadFullTuiJianActivity.class);
											startActivity(intent);

										}
										if (RedirectTo.equals("4")) {

											// RedirectToId is parsed as a URI and handed to
											// whatever app handles ACTION_VIEW for it.
											intent.setData(Uri
													.parse(RedirectToId));
											intent.setAction(Intent.ACTION_VIEW);
											startActivity(intent);
										}
										if (RedirectTo.equals("5")) {
											intent.putExtra("SearchKeyWords",
													RedirectToId);
											intent.setClass(LookForShopActivity.this,
													MiDianTuiJianWeiActivity.class);

											startActivity(intent);
										}

									}
								}
							}
						});

				break;
			case 3:
				Log.i("添加首页备份数据", "添加成功");
				// Offline path: shows the locally stored type "1" list, copied into the list that
				// the tabs refill and row taps read. If the network check passes by now, the
				// stored list is handed to QueryLookforService.
				showProcess.mDialog.dismiss();
				LfshopBeanList.addAll(TemporaryList);
				miDianAdapter = new MiDianAdapter(getApplicationContext(),
						lfshoplistview, groups, LfshopBeanList);
				lfshoplistview.setAdapter(miDianAdapter);
				lfshoplistview.expandGroup(0);
				Utility util = new Utility();
				if (util.updateConnectedFlags(LookForShopActivity.this)) {
					QueryLookforService.startQuantityService(TemporaryList);
				}
				break;
			}
			super.handleMessage(msg);
		}
	};
	/**
	 * Stored rows for the offline path; getTemporaryList's thread reassigns it before sending
	 * message 3, which reads it.
	 */
	private List<LookforShopbean> TemporaryList;

	/**
	 * The dialog goes up before loading starts, and groups gets its only entry before any adapter
	 * can be built. getMoreInfor creates the row lists and location, and getInterface reads the
	 * addresses and user id; both must run before getView, whose setView starts the first fetch.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_lookforshop);
		Log.i("觅店onCreate", "onCreate");
		showProcess = new ShowProcess();
		showProcess.showRoundProcessDialog(LookForShopActivity.this,
				R.layout.loading_process_dialog_anim);
		groups.add("1");
		getMoreInfor();
		getInterface();
		getView();
	}

	/**
	 * There is one group, so childPosition indexes LfshopBeanList directly; returning false leaves
	 * the event to the list's own handling.
	 */
	private void setonListViewOnclick() {
		lfshoplistview
				.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
					@Override
					public boolean onChildClick(ExpandableListView parent,
							View v, int groupPosition, int childPosition,
							long id) {

						if (LfshopBeanList.size() > 0) {

							LookforShopbean bean = LfshopBeanList
									.get(childPosition);
							Intent intent = new Intent();
							intent.setClass(LookForShopActivity.this,
									ShopDetailActivity.class);

							intent.putExtra("ShopId", bean.getShopId());
							startActivity(intent);
						}
						return false;
					}
				});
	}

	/**
	 * Sets up the image loader, screen metrics, the two row lists and the location used by list
	 * requests.
	 */
	private void getMoreInfor() {
		imageLoader = ImageLoader.getInstance();
		// Rounds the corners of each loaded bitmap through the display options below; a null
		// bitmap passes through as null.
		BitmapProcessor preProcessor = new BitmapProcessor() {

			@Override
			public Bitmap process(Bitmap bitmap) {
				if (bitmap == null) {
					return null;
				}
				return ExampleUtil.GetRoundedCornerBitmap(bitmap);
			}
		};
		imageLoader.init(ImageLoaderConfiguration.createDefault(this));
		options = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisc(true).preProcessor(preProcessor).build();
		dm = new DisplayMetrics();
		// 获取屏幕分辩率
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		lookForListDao = new LookForListDao();
		LfshopBeanList = new ArrayList<LookforShopbean>();
		TemporaryList = new ArrayList<LookforShopbean>();
		// Index 0 is taken as latitude and 1 as longitude; an empty list keeps both at "0".
		List<String> Lat_log = ExampleUtil.getLat_Long();
		if(Lat_log.size()>0){
			Latitude = Lat_log.get(0);
			Longitude = Lat_log.get(1);
		}else{
			Latitude = "0";
			Longitude = "0";
		}
	}

	/**
	 * Reads the endpoint addresses and the user id. UserId takes the stored UserInfoMainId only
	 * when Logined is "1", otherwise "0".
	 */
	private void getInterface() {
		shared_interface = getSharedPreferences("Interface",
				Context.MODE_PRIVATE);
		interfaceUrl_TuiJianWei = shared_interface.getString(
				"GetRecommendList", "");
		interfaceUrl_GetLogs = shared_interface.getString("GetLogs", "");
		interfaceUrl_ShopListByType = shared_interface.getString(
				"GetShopListByType", "");
		shared_userInfo = getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
		Logined = shared_userInfo.getString("Logined", "");
		if (Logined.equals("1")) {
			UserId = shared_userInfo.getString("UserInfoMainId", "");

		} else {
			UserId = "0";
		}

	}

	private void getView() {
		lfshoplistview = (LFShopListView) findViewById(R.id.lfshoplistview);
		// A transparent cache color hint, so rows keep their background while scrolling.
		lfshoplistview.setCacheColorHint(Color.TRANSPARENT);
		// Pinned copy of the tab bar that the list shows via setHeaderView; getGroupView inflates
		// the in-list copy, and both sets of tabs lead to upDate.
		ll_lookfor_other_head = (LinearLayout) findViewById(R.id.ll_lookfor_other_head);
		ll_lookfor_other_recommend_shop = (LinearLayout) findViewById(R.id.ll_lookfor_other_recommend_shop);
		ll_lookfor_other_best_new_shop = (LinearLayout) findViewById(R.id.ll_lookfor_other_best_new_shop);
		ll_lookfor_other_uping_shop = (LinearLayout) findViewById(R.id.ll_lookfor_other_uping_shop);
		recomment_other_line = (ImageView) findViewById(R.id.recomment_other_line);
		best_new_other_line = (ImageView) findViewById(R.id.best_new_other_line);
		up_other_line = (ImageView) findViewById(R.id.up_other_line);

		top_left_btn = (ImageView) findViewById(R.id.top_left_btn);
		top_right_btn = (ImageView) findViewById(R.id.top_right_btn);
		top_left_btn.setImageResource(R.drawable.md_midian);
		top_right_btn.setImageResource(R.drawable.mi_dian_select_normal);
		// The three pinned tabs and the search button all go to onClick.
		top_right_btn.setOnClickListener(this);
		ll_lookfor_other_best_new_shop.setOnClickListener(this);
		ll_lookfor_other_recommend_shop.setOnClickListener(this);
		ll_lookfor_other_uping_shop.setOnClickListener(this);
		setView();

	}

	/**
	 * Builds the list headers, then loads rows online or from storage and starts the carousel,
	 * which is fetched and timed whether or not the device is online.
	 */
	private void setView() {
		// 总Head
		lfshoplistview.setHeaderView(ll_lookfor_other_head);
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View headerView = inflater.inflate(R.layout.midian_gallery,
				lfshoplistview, false);
		images_ga = (GuideGallery) headerView
				.findViewById(R.id.image_wall_gallery);
		images_ga.setImageActivity(LookForShopActivity.this);
		// Added before any adapter is set, as ListView requires on older Android versions.
		lfshoplistview.addHeaderView(headerView);
		Utility util = new Utility();
		if (util.updateConnectedFlags(LookForShopActivity.this)) {
			// The adapter field is static and may still hold one from an earlier instance; null
			// here makes message 1 build a new one over this instance's list.
			miDianAdapter = null;
			getShopListByTypeJson("1");
			// Online, QueryLookforService replaces the stored rows read here with fresh ones.
			new Thread() {
				@Override
				public void run() {
					QueryLookforService.startQuantityService(LookForListDao.queryByType("1"));
				}
			}.start();
		} else {
			getTemporaryList();
		}
		getTuiJianWeiJson();
		task();
	}

	/**
	 * Reads the stored type "1" rows off the main thread, then posts message 3. If nothing is
	 * stored, the empty list is still handed to QueryLookforService.
	 */
	private void getTemporaryList() {
		isTem = true;

		Thread t = new Thread() {
			@Override
			public void run() {
				TemporaryList = LookForListDao.queryByType("1");
				Log.i("本地数据", TemporaryList.size() + "");
				Message msg_temporary = new Message();
				msg_temporary.what = 3;
				myHandler.sendMessage(msg_temporary);
				if (TemporaryList.size() <= 0) {
					QueryLookforService.startQuantityService(TemporaryList);
				}
			}
		};
		t.start();
	}

	/**
	 * Schedules a fresh ImageTimerTask on a fresh Timer, first after 5000 ms and then every 5000
	 * ms, and starts the watchdog on the first call only.
	 */
	private void task() {
		autoGallery = new Timer();
		timeTaks = new ImageTimerTask();

		autoGallery.schedule(timeTaks, 5000, 5000);

		// One watchdog serves the screen; it reads timeTaks afresh, so it also wakes the timers
		// that setTiemr makes.
		if (timeThread != null) {
			return;
		}
		timeThread = new Thread() {
			@Override
			public void run() {

				while (!isExit) {
					// 每隔1.5秒检查一次是否需要唤醒轮播
					try {
						Thread.sleep(1500);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}

					// notifyAll needs the task's monitor, the same one the task holds while it
					// checks timeCondition and waits.
					synchronized (timeTaks) {

						// timeFlag is false only after onResume, so a task waiting since onPause
						// is woken once, within about 1.5 s.
						if (!timeFlag) {
							timeTaks.timeCondition = true;
							timeTaks.notifyAll();
						}
					}

					timeFlag = true;

				}
			}
		};
		timeThread.start();

	}

	/**
	 * Restarts the auto-advance countdown; it locks on the old timer object before replacing it.
	 */
	public void setTiemr() {

		synchronized (autoGallery) {

			// Cancelling and calling task() again gives a fresh 5 s wait before the next advance.
			// The watchdog thread stays the same.
			autoGallery.cancel();

			autoGallery = null;

			task();

		}

	}

	/**
	 * Applies the "pos" value from the timer task on the main thread, because the timer thread
	 * must not move the gallery itself.
	 */
	final Handler autoGalleryHandler = new Handler() {
		@Override
		public void handleMessage(Message message) {
			super.handleMessage(message);
			switch (message.what) {
			case 1:
				images_ga.setSelection(message.getData().getInt("pos"));
				break;
			}
		}

	};

	/**
	 * Each run blocks while timeCondition is false, then posts the next carousel position to
	 * autoGalleryHandler.
	 */
	class ImageTimerTask extends TimerTask

	{
		public volatile boolean timeCondition = true;

		@Override
		public void run() {

			synchronized (this) {
				// while循环中调用wait，使轮播线程处于等待状态
				while (!timeCondition) {
					try {
						Thread.sleep(100);
						wait();

					} catch (InterruptedException e) {

						// Clears the interrupt flag; the loop then checks timeCondition again and
						// may wait once more.
						Thread.interrupted();
					}
				}

			}
			try {

				// The next position is the current selection plus one, e.g. selection 3 gives 4;
				// the value is not wrapped here.
				gallerypisition = images_ga.getSelectedItemPosition() + 1;

				Message msg = new Message();

				Bundle data = new Bundle();

				data.putInt("pos", gallerypisition);

				msg.setData(data);

				msg.what = 1;

				autoGalleryHandler.sendMessage(msg);

			} catch (Exception e) {

				e.printStackTrace();

			}

		}

	}

	/**
	 * Moves the focused look from dot positon to dot cur, e.g. positon 0 and cur 2: dot 0 turns
	 * plain, dot 2 focused, positon becomes 2. If either index has no dot, nothing changes.
	 */
	public void changePointView(int cur) {
		LinearLayout pointLinear = (LinearLayout) findViewById(R.id.gallery_point_linear);
		ImageView pointView = (ImageView) pointLinear.getChildAt(positon);
		ImageView curPointView = (ImageView) pointLinear.getChildAt(cur);
		if (pointView != null && curPointView != null) {
			pointView.setBackgroundResource(R.drawable.page_indicator);
			curPointView.setBackgroundResource(R.drawable.page_indicator_focused);
			positon = cur;
		}
	}
	/**
	 * Sends a log record with its type, id, user id and app version on a worker thread; only the
	 * reply's "Code" field is read, and its value is dropped. Parse errors are printed.
	 */
	private void getGetLogsJson(final String number, final String LogTypeId) {
		Thread t = new Thread() {
			@Override
			public void run() {
				getJson = new PostToGetJsonUtil();
				String json = getJson.getGetLogs(interfaceUrl_GetLogs, number,
						LogTypeId, UserId,
						ExampleUtil.GetVersion(getApplicationContext()));
				JSONObject jb;
				try {
					jb = new JSONObject(json);
					jb.getString("Code");

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		};
		t.start();
	}

	
	/**
	 * Type is "1", "2" or "3" from the tabs. The address is re-read from preferences on each call.
	 * An empty address starts no thread, and any exception before sendMessage is printed with no
	 * message sent.
	 */
	private void getShopListByTypeJson(final String Type) {
		interfaceUrl_ShopListByType = shared_interface.getString(
				"GetShopListByType", "");
		if (!TextUtils.isEmpty(interfaceUrl_ShopListByType)) {
			Thread t1 = new Thread() {
				public void run() {
					getJson = new PostToGetJsonUtil();
					try {
						String json = getJson
								.getShopListByType(interfaceUrl_ShopListByType,
										Type, Longitude, Latitude);

						Log.i("json", json);
						// The rows are parsed into a list of their own and handed to message 1,
						// which also goes out for an empty or failed result to end the wait.
						Message msg = new Message();
						msg.what = 1;
						msg.obj = GetLookForShopJson.GetLfshopList(json,
								new ArrayList<LookforShopbean>());
						myHandler.sendMessage(msg);
					} catch (Exception e) {
						e.printStackTrace();
					}

				}
			};
			t1.start();
		}
		
			
		
	}

	/**
	 * 
	 * 推荐位
	 */
	private void getTuiJianWeiJson() {
		// Requests recommendations with "1"; message 2 is sent only when the parsed list has at
		// least one entry.
		if (!TextUtils.isEmpty(interfaceUrl_TuiJianWei)) {

			Thread t1 = new Thread() {
				public void run() {
					getJson = new PostToGetJsonUtil();
					try {
						String json = getJson.getGetRecommendList(
								interfaceUrl_TuiJianWei, "1");
						Log.i("json", json);
						// product appends to beanList and returns it, so this keeps the same list
						// object.
						beanList = product(json);
						if (beanList.size() > 0) {
							Message msg = new Message();
							msg.what = 2;
							myHandler.sendMessage(msg);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}

				}
			};

			t1.start();
		}
	}

	/**
	 * Parses Result.RecommendList into beans appended to beanList; array items that are not
	 * objects are skipped. A parse error stops the loop, keeping the entries added before it, and
	 * beanList is still returned.
	 */
	public List<MiDianTuiJianWeiBean> product(String json) {
		JSONArray contentArray;
		try {
			JSONObject jb = new JSONObject(json);
			JSONObject resultObject = jb.getJSONObject("Result");
			contentArray = resultObject.getJSONArray("RecommendList");
			if (contentArray != null) {
				for (int i = 0; i < contentArray.length(); i++) {
					JSONObject jsonObj = contentArray.optJSONObject(i);
					if (jsonObj != null) {
						tBean = new MiDianTuiJianWeiBean();
						tBean.setRecommendURL(jsonObj.getString("RecommendImg"));
						tBean.setRecommendId(jsonObj.getString("RecommendId"));
						Log.i("RecommendId", jsonObj.getString("RecommendId"));
						tBean.setRedirectTo(jsonObj.getString("RedirectTo"));
						tBean.setRedirectToId(jsonObj.getString("RedirectToId"));
						beanList.add(tBean);
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return beanList;
	}

	/**
	 * Refreshes whichever adapter message 1 or 3 last built; num is not read.
	 */
	public static void setUpdate(int num) {

		miDianAdapter.notifyDataSetChanged();
	}

	/**
	 * Clearing timeFlag lets the watchdog wake a carousel task paused in onPause.
	 */
	@Override
	protected void onResume() {
		super.onResume();

		MobclickAgent.onPageStart("觅店");
		MobclickAgent.onResume(this);

		timeFlag = false;
	}

	/**
	 * The carousel pauses only when the device is online; offline it keeps advancing.
	 */
	@Override
	protected void onPause() {
		super.onPause();

		MobclickAgent.onPageEnd("觅店");
		MobclickAgent.onPause(this);

		Utility util = new Utility();
		if (util.updateConnectedFlags(LookForShopActivity.this)) {
			timeTaks.timeCondition = false;
		}
	}

	@Override
	protected void onDestroy() {
		// The carousel's timer and its watchdog thread end with the screen; a timer task waiting
		// since onPause is woken so that its thread can end.
		isExit = true;
		autoGallery.cancel();
		synchronized (timeTaks) {
			timeTaks.timeCondition = true;
			timeTaks.notifyAll();
		}
		super.onDestroy();
	}

	/**
	 * 自定义适配器
	 */
	public class MiDianAdapter extends BaseExpandableListAdapter implements
			LFShopListView.QQHeaderAdapter {

		private Context context;
		/** 用来控制布局中的组件 */
		private LayoutInflater inflater;
		private LayoutInflater inflater1;
		List<String> groups;
		List<LookforShopbean> childs;
		LinearLayout ll_lookfor_add_recommend_shop;
		/**
		 * Used only to ask whether a group is expanded when the header state is worked out.
		 */
		private LFShopListView exList;

		/**
		 * Keeps the lists passed in, so the handler's in-place changes to them show after
		 * notifyDataSetChanged.
		 */
		public MiDianAdapter(Context context, LFShopListView exList,
				List<String> groups, List<LookforShopbean> childs) {
			this.groups = groups;
			this.childs = childs;
			this.context = context;
			// 用来控制布局中的组件,通过这个来得到布局中的组件
			inflater = LayoutInflater.from(context);
			inflater1 = LayoutInflater.from(context);
			this.exList = exList;
		}

		/**
		 * Gives the pinned header state: 2 at the last child, 1 on any other child or an expanded
		 * group's own row, 0 otherwise or for group -1. E.g. with 5 children, child 4 gives 2 and
		 * child 2 gives 1.
		 */
		@Override
		public int getQQHeaderState(int groupPosition, int childPosition) {

			int state = 0;
			if (groupPosition != -1) {
				int childCount = getChildrenCount(groupPosition);
				if (childPosition == childCount - 1) {
					state = 2;
				} else if (childPosition != -1
						|| exList.isGroupExpanded(groupPosition)) {
					state = 1;
				} else {
					state = 0;
				}
			}

			return state;
		}

		/**
		 * Only matches the pinned header's underlines to Select_Head; the view, positions and
		 * alpha are not used.
		 */
		@Override
		public void configureQQHeader(View header, int groupPosition,
				int childPosition, int alpha) {

			switch (Select_Head) {
			case 0:

				recomment_other_line.setVisibility(View.VISIBLE);
				best_new_other_line.setVisibility(View.INVISIBLE);
				up_other_line.setVisibility(View.INVISIBLE);

				break;
			case 1:

				recomment_other_line.setVisibility(View.INVISIBLE);
				best_new_other_line.setVisibility(View.VISIBLE);
				up_other_line.setVisibility(View.INVISIBLE);

				break;
			case 2:

				recomment_other_line.setVisibility(View.INVISIBLE);
				best_new_other_line.setVisibility(View.INVISIBLE);
				up_other_line.setVisibility(View.VISIBLE);

				break;

			default:
				break;
			}
		}

		/**
		 * Group click status is not kept; the getter always reports 0.
		 */
		@Override
		public void setGroupClickStatus(int groupPosition, int status) {
		}

		@Override
		public int getGroupClickStatus(int groupPosition) {
			return 0;
		}

		/**
		 * groupPosition is ignored because there is one group.
		 */
		@Override
		public Object getChild(int groupPosition, int childPosition) {
			return childs.get(childPosition);
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {

			return childPosition;
		}

		/**
		 * Inflates a new row on every call in the current tab's layout and fills it from the bean
		 * at childPosition; convertView is not reused.
		 */
		@Override
		public View getChildView(int groupPosition, final int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {

			Log.i("getChildView", "getChildView");
			// 子元素为空时先填入20个空白占位数据
			if (childs.size() <= 0) {
				for (int i = 0; i < 20; i++) {

					LookforShopbean bean = new LookforShopbean();
					bean.setShopName("");
					bean.setShopId("");
					bean.setShopWordFeatures("");
					bean.setShopDescription("");
					childs.add(bean);
				}
			}
			LookforShopbean bean = childs.get(childPosition);
			switch (Select_Head) {

			case 0:
				convertView = inflater1.inflate(
						R.layout.lookfor_shop_recommend_item, null);
				ImageView iv_recommend_show = (ImageView) convertView
						.findViewById(R.id.iv_recommend_show_image_background);
				TextView tv_recommend_shop_name = (TextView) convertView
						.findViewById(R.id.tv_recommend_shop_name);
				TextView tv_recommend_time = (TextView) convertView
						.findViewById(R.id.tv_recommend_time);
				imageLoader.displayImage(bean.getShopShowPic(),
						iv_recommend_show, options, null);
				tv_recommend_shop_name.setText(bean.getShopName());
				// The label is drawn in #f17d7d and the description in #000000; the other tabs use
				// the description field as a listing-time or heat label instead.
				Spanned spanned = Html
						.fromHtml("</font><font color='#f17d7d'>推荐理由："
								+ "</font></font><font color='#000000'>" + bean.getShopDescription()
								+ "</font>");

				tv_recommend_time.setText(spanned);

				break;
			case 1:
				convertView = inflater1.inflate(
						R.layout.lookfor_shop_best_new_item, null);
				ImageView iv_best_new_show = (ImageView) convertView
						.findViewById(R.id.iv_best_new_show);
				TextView tv_best_new_introudce = (TextView) convertView
						.findViewById(R.id.tv_best_new_introudce);
				TextView tv_best_new_name = (TextView) convertView
						.findViewById(R.id.tv_best_new_name);
				TextView tv_best_new_time = (TextView) convertView
						.findViewById(R.id.tv_best_new_time);
				imageLoader.displayImage(bean.getShopShowPic(),
						iv_best_new_show, options, null);

				tv_best_new_introudce.setText(bean.getShopWordFeatures());
				tv_best_new_name.setText(bean.getShopName());
				tv_best_new_time.setText("店铺收录时间：" + bean.getShopDescription());

				break;
			case 2:
				convertView = inflater1
						.inflate(R.layout.lookfor_shop_up_item, null);
				ImageView iv_up_show = (ImageView) convertView
						.findViewById(R.id.iv_up_show);
				TextView tv_up_introudce = (TextView) convertView
						.findViewById(R.id.tv_up_introudce);
				TextView tv_up_name = (TextView) convertView
						.findViewById(R.id.tv_up_name);
				TextView tv_up_time = (TextView) convertView
						.findViewById(R.id.tv_up_time);
				imageLoader.displayImage(bean.getShopShowPic(), iv_up_show,
						options, null);

				tv_up_introudce.setText(bean.getShopWordFeatures());
				tv_up_name.setText(bean.getShopName());
				tv_up_time.setText("热度：" + bean.getShopDescription());

				break;
			// For a Select_Head outside 0 to 2 the passed view is returned as is, which may be
			// null.
			default:
				break;
			}
			return convertView;
		}

		/**
		 * Row count is the list size, so an empty list shows no rows and getChildView is not
		 * called.
		 */
		@Override
		public int getChildrenCount(int groupPosition) {

			return childs.size();
		}

		@Override
		public Object getGroup(int groupPosition) {

			return groups.get(groupPosition);
		}

		@Override
		public int getGroupCount() {

			return groups.size();
		}

		@Override
		public long getGroupId(int groupPosition) {

			return groupPosition;
		}

		/**
		 * The group row is the in-list tab bar. A new one is inflated on every call, its underline
		 * follows Select_Head, and each tab gets a listener.
		 */
		@Override
		public View getGroupView(int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {
			GroupViewHolder holder = new GroupViewHolder();
			convertView = inflater1.inflate(R.layout.lookfor_head, null);

			holder.ll_lookfor_recommend_shop = (LinearLayout) convertView
					.findViewById(R.id.ll_lookfor_recommend_shop);
			holder.ll_lookfor_best_new_shop = (LinearLayout) convertView
					.findViewById(R.id.ll_lookfor_best_new_shop);
			holder.ll_lookfor_uping_shop = (LinearLayout) convertView
					.findViewById(R.id.ll_lookfor_uping_shop);
			holder.recomment_line = (ImageView) convertView
					.findViewById(R.id.recomment_line);
			holder.best_new_line = (ImageView) convertView
					.findViewById(R.id.best_new_line);
			holder.up_line = (ImageView) convertView.findViewById(R.id.up_line);
			convertView.setTag(holder);
			switch (Select_Head) {
			case 0:

				holder.recomment_line.setVisibility(View.VISIBLE);
				holder.best_new_line.setVisibility(View.INVISIBLE);
				holder.up_line.setVisibility(View.INVISIBLE);

				break;
			case 1:

				holder.recomment_line.setVisibility(View.INVISIBLE);
				holder.best_new_line.setVisibility(View.VISIBLE);
				holder.up_line.setVisibility(View.INVISIBLE);

				break;
			case 2:

				holder.recomment_line.setVisibility(View.INVISIBLE);
				holder.best_new_line.setVisibility(View.INVISIBLE);
				holder.up_line.setVisibility(View.VISIBLE);

				break;

			default:
				break;
			}

			// Online only, each tab shows the dialog, moves the underline and loads its type: type
			// "1" sets Select_Head 0, "2" sets 1, "3" sets 2.
			holder.ll_lookfor_recommend_shop
					.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View arg0) {
							if (util.updateConnectedFlags(LookForShopActivity.this)) {
								showProcess.mDialog.show();
								holder.recomment_line
										.setVisibility(View.VISIBLE);
								holder.best_new_line
										.setVisibility(View.INVISIBLE);
								holder.up_line.setVisibility(View.INVISIBLE);
							
								upDate("1");
								Select_Head = 0;
							}

						}
					});

			holder.ll_lookfor_best_new_shop
					.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (util.updateConnectedFlags(LookForShopActivity.this)) {
								showProcess.mDialog.show();
								holder.recomment_line
										.setVisibility(View.INVISIBLE);
								holder.best_new_line
										.setVisibility(View.VISIBLE);
								holder.up_line.setVisibility(View.INVISIBLE);
								upDate("2");
								Select_Head = 1;

							}

						}
					});
			holder.ll_lookfor_uping_shop
					.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (util.updateConnectedFlags(LookForShopActivity.this)) {
								showProcess.mDialog.show();
								holder.recomment_line
										.setVisibility(View.INVISIBLE);
								holder.best_new_line
										.setVisibility(View.INVISIBLE);
								holder.up_line.setVisibility(View.VISIBLE);

								upDate("3");

								Select_Head = 2;
							}

						}
					});

			return convertView;
		}

		@Override
		public boolean hasStableIds() {

			return false;
		}

		/**
		 * Must be true for the list to deliver child taps to the listener set in
		 * setonListViewOnclick.
		 */
		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {

			return true;
		}

	}

	/**
	 * Holds one group row's tabs and underlines so that the tab listeners can move the underline
	 * in that row.
	 */
	class GroupViewHolder {

		private LinearLayout ll_lookfor_recommend_shop;
		private LinearLayout ll_lookfor_best_new_shop;
		private LinearLayout ll_lookfor_uping_shop;
		private ImageView recomment_line;
		private ImageView best_new_line;
		private ImageView up_line;
	}

	/**
	 * Starts the list request for type num from onPostExecute of the project's AsyncTask.
	 */
	private void upDate(final String num) {
		new AsyncTask() {
			@Override
			public void doInBackground() {
				// The shown list is not touched here: message 1 empties it on the main thread
				// when the new type's rows arrive, so the refill does not mix with the old rows.
			}

			@Override
			public void onPostExecute() {
				Log.i("LfshopBeanList.clear();", LfshopBeanList.size() + "");
				getShopListByTypeJson(num);
			}
		}.execute();
	}

	/**
	 * Handles the pinned tabs and the search button; while offline every click here, the search
	 * button included, does nothing.
	 */
	@Override
	public void onClick(View v) {
		if (util.updateConnectedFlags(LookForShopActivity.this)) {
			switch (v.getId()) {

			case R.id.ll_lookfor_other_recommend_shop:
				showProcess.mDialog.show();
				recomment_other_line.setVisibility(View.VISIBLE);
				best_new_other_line.setVisibility(View.INVISIBLE);
				up_other_line.setVisibility(View.INVISIBLE);
				upDate("1");

				Select_Head = 0;

				break;

			case R.id.ll_lookfor_other_best_new_shop:
				showProcess.mDialog.show();
				Select_Head = 1;
				recomment_other_line.setVisibility(View.INVISIBLE);
				best_new_other_line.setVisibility(View.VISIBLE);
				up_other_line.setVisibility(View.INVISIBLE);
				upDate("2");
				break;
			case R.id.ll_lookfor_other_uping_shop:
				showProcess.mDialog.show();
				Select_Head = 2;

				recomment_other_line.setVisibility(View.INVISIBLE);
				best_new_other_line.setVisibility(View.INVISIBLE);
				up_other_line.setVisibility(View.VISIBLE);
				upDate("3");
				break;
			// Opens the search screen; nothing is passed with it.
			case R.id.top_right_btn:
				Intent intent = new Intent(LookForShopActivity.this,
						SearchTagActivity.class);
				startActivity(intent);
				break;
			}
		}
	}

}
