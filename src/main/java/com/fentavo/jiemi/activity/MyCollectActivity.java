/*
 * Shows the signed-in user's collected shops as a paged list. Each page loads on a background
 * thread, and myHandler applies it on the main thread. onResume resets the paging cursor endId to
 * "0", rebinds the views and requests the first page; a tap on the footer or a footer pull asks
 * for the next page after a one-second delay, with endId carrying the last ShopCollectionId seen.
 * A long press asks for confirmation and then sends a delete request; a reply Code of "1" removes
 * the row and marks the shop as not collected in the DisplayStatus preferences. An AMap listener
 * keeps the static lat and lng strings current, and both are sent with each list request.
 */
package com.fentavo.jiemi.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.fentavo.jiemi.R;
import com.fentavo.jiemi.adapter.MyCollectAdapter;
import com.fentavo.jiemi.bean.MyCollectBean;
import com.fentavo.jiemi.util.PostToGetJsonUtil;
import com.fentavo.jiemi.util.Utility;
import com.fentavo.jiemi.view.PullToRefreshView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyCollectActivity extends BaseActivity implements View.OnClickListener,
		AMapLocationListener, 
		PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener{
	// 网络获取的json数据
	private PostToGetJsonUtil getJson;
	private String jsons;


	private SharedPreferences sharedPreferences;
	private SharedPreferences.Editor editor;
	private View footerView;
	private MyCollectAdapter cListAdapter;
	private ListView collect_list;
	private List<MyCollectBean> collectList;

	private PullToRefreshView mPullToRefreshView;
	private ImageView home_right_img;
	private TextView title_text;
	private ImageView top_back_btn, top_right_btn;

	private DisplayMetrics dm;

	private String interfaceUrl, interfaceUrl_delete, json_delete;

	private SharedPreferences shared_userInfo;
	private String Logined;
	private String userInfoMainId = "0";
	private SharedPreferences shared_displayStatus;
	private LinearLayout top_back_linear_btn;
	/**
	 * Passed to every new adapter as state_Linear; nothing in this class changes it from 1.
	 */
	private int state_linear = 1;
	private ImageView iv_pull_to_load_image;
	private ProgressBar pb_pull_to_load_progress;
	private LocationManagerProxy mAMapLocManager = null;
	/**
	 * Public static, so the coordinates are shared by every instance of this activity; both stay
	 * "0" until a fix arrives.
	 */
	public static String lng = "0", lat = "0";
	/**
	 * Shop id of the last long-pressed row, read by the delete request and by the preference key
	 * written after the delete succeeds.
	 */
	private String ShopId;
	/**
	 * Position of the last long-pressed row; case 2 of myHandler removes this position from
	 * collectList.
	 */
	private int index = 0;
	/**
	 * Paging cursor: "0" asks for the first page, and product moves it to the ShopCollectionId of
	 * the last row it parses.
	 */
	private String endId = "0";
	private MyCollectBean cBean = new MyCollectBean();
	List<MyCollectBean> beanList = new ArrayList<MyCollectBean>();
	
	private int selectNum = 0;//列表刷新后定位到的条目位置
	
	//判断是不是加载
	private boolean is_show_load = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mycollect);

		mAMapLocManager = LocationManagerProxy.getInstance(this);

		dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);

		// Updates come from the "lbs" provider at most every 5000 ms or after 10 m of movement,
		// and arrive in onLocationChanged(AMapLocation).
		mAMapLocManager.requestLocationUpdates("lbs", 5000, 10, this);

		// A stored GPS fix, when there is one, seeds lat and lng, so the first list request need
		// not wait for an update.
		Location l = (Location) Utility.getLocationObject(this, this).get("GPS");

		if (l != null) {
			lat = l.getLatitude() + "";
			lng = l.getLongitude() + "";
		}

	}
 
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("收藏");
		MobclickAgent.onResume(this); 
		
		// Runs on every resume. The footer is inflated and added only once, but listeners,
		// interface URLs and the user id are read again, so a sign-in made on another screen takes
		// effect here.
		findViewById();

		Utility util = new Utility();
		// Without a connection nothing is reset or loaded, so the rows shown before the pause stay
		// on screen.
		if (util.updateConnectedFlags(this)) {
			
			// Restarting from the first page with empty lists keeps a resume from appending a
			// second copy of rows already shown.
			endId = "0";
			 
			
			collectList = new ArrayList<MyCollectBean>();
			beanList = new ArrayList<MyCollectBean>();
			beanList.clear();
			collectList.clear();
			getInterface();
		}
		
		
	}

	private void findViewById() {
		collect_list = (ListView) findViewById(R.id.collect_list);
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The footer is kept across resumes, so its child views and click listener are looked up
		// and set on the same view each time.
		if (footerView == null) footerView = inflater.inflate(R.layout.load_more, collect_list, false);
		iv_pull_to_load_image = (ImageView) footerView.findViewById(R.id.iv_pull_to_load_image);
		pb_pull_to_load_progress = (ProgressBar) footerView.findViewById(R.id.pb_pull_to_load_progress);
		if (collect_list.getFooterViewsCount() == 0) collect_list.addFooterView(footerView);
		
		footerView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// is_show_load is set here and cleared when a page arrives in case 1.
				is_show_load = true;
				onFooterRefresh(mPullToRefreshView);
			}
		});

		top_back_btn = (ImageView) findViewById(R.id.top_left_btn);
		top_right_btn = (ImageView) findViewById(R.id.top_right_btn);
		title_text = (TextView) findViewById(R.id.top_title_tv);
		
		top_back_linear_btn = (LinearLayout) findViewById(R.id.top_back_linear_btn);
		
		mPullToRefreshView = (PullToRefreshView) findViewById(R.id.mycollect_pull_refresh_view);
		sharedPreferences = getSharedPreferences("Interface", MODE_PRIVATE);
		interfaceUrl = sharedPreferences.getString("ShopCollectionList", "");
		interfaceUrl_delete = sharedPreferences.getString("DeleteMyCollection", "");

		shared_displayStatus = getSharedPreferences("DisplayStatus", MODE_PRIVATE);
		editor = shared_displayStatus.edit();
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		mPullToRefreshView.setOnFooterRefreshListener(this);
		collect_list.setFastScrollEnabled(true);
		title_text.setText("收藏");

		top_back_btn.setImageResource(R.drawable.fanhui_icon);
		top_right_btn.setVisibility(View.GONE);
		top_back_linear_btn.setOnClickListener(MyCollectActivity.this);

		// 获取UserId
		shared_userInfo = getSharedPreferences("UserInfo", MODE_PRIVATE);
		Logined = shared_userInfo.getString("Logined", "");
		// Only a "1" flag uses the stored id; otherwise requests go out for user "0".
		if (Logined.equals("1")) {
			userInfoMainId = shared_userInfo.getString("UserInfoMainId", "");
		} else {
			userInfoMainId = "0";
		}
		
		collectList = new ArrayList<MyCollectBean>();
		
		collect_list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> arg0,
					final View arg1, final int position, long arg3) {

				index = position;
				// As for a tap, the footer row (position collectList.size()) offers nothing.
				if (collectList.size() < position + 1) return true;
				MyCollectBean mb = collectList.get(index);
				ShopId = mb.getShopId();
				clickBtnShowDialog("确定要删除此店吗？");

				// The long press is consumed, so no item click (the shop's page) follows it.
				return true;
			}
		});

		collect_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The footer row sits at position collectList.size(), so this check keeps a tap on it from
				// indexing past the list.
				if (collectList.size() >= position + 1) {
					Intent intent = new Intent();
					intent.putExtra("ShopId", collectList.get(position).getShopId());
					intent.setClass(MyCollectActivity.this,
							ShopDetailActivity.class);
					startActivity(intent);
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_back_linear_btn:
			finish();
			break;
		}
	}

	/**
	 * Only the positive button starts the delete; the negative one just closes the dialog.
	 */
	private void clickBtnShowDialog(String title) {
		AlertDialog.Builder builder = new AlertDialog.Builder(
				MyCollectActivity.this);
		builder.setTitle(title);
		builder.setNegativeButton("取消", null);
		builder.setPositiveButton("确定",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						deletecollect_json();
					}
				});
		builder.show();
	}

	/**
	 * 获取接口
	 */
	private void getInterface() {
		// An empty URL from the Interface preferences means no request and no message, so a footer
		// spinner already shown keeps turning.
		if (!TextUtils.isEmpty(interfaceUrl)) {
			Thread t = new Thread() {
				@Override
				public void run() {
					getJson = new PostToGetJsonUtil();
					try {
						String jsons = getJson.getShopCollectionList(interfaceUrl,
								userInfoMainId, lng, lat, endId);
						List<MyCollectBean> rows = product(jsons);
						// The check adds the rows already shown to the new ones, so the "nothing
						// collected" toast appears only when the whole list is empty. An empty
						// later page goes to case 1 instead and just resets the footer.
						if (collectList.size() + rows.size() == 0) {
							Message msg = new Message();
							msg.what = 0;
							myHandler.sendMessage(msg);
						} else {
							// 将解析好的数据放到适配器中
							Message msg = new Message();
							msg.what = 1;
							msg.obj = rows;
							myHandler.sendMessage(msg);
						}
					} catch (Exception e) {
						e.printStackTrace();
						// A failed load adds no rows but still ends the footer's spinner.
						myHandler.obtainMessage(1, new ArrayList<MyCollectBean>()).sendToTarget();
					}
				}
			};
			t.start();
		}
	}

	/**
	 * 删除收藏
	 */
	private void deletecollect_json() {
		// Any reply whose Code is not "1", and any exception, sends no message, so the row stays
		// in the list.
		if (!TextUtils.isEmpty(interfaceUrl_delete)) {
			Thread t = new Thread() {
				@Override
				public void run() {
					try {
						JSONObject data;
						json_delete = getJson.getDeleteMyCollection(
								interfaceUrl_delete, userInfoMainId, ShopId);
						data = new JSONObject(json_delete);
						String Code = data.getString("Code");

						if (Code.equals("1")) {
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
	 * Parsed rows go to a new beanList, so the returned list holds just this response; the main
	 * thread adds it to collectList. A missing key makes getString throw; rows before it stay, and the row
	 * being read is dropped.
	 */
	public List<MyCollectBean> product(String json) {
		beanList = new ArrayList<MyCollectBean>();
		try {
			JSONObject object = new JSONObject(json);
			JSONObject res = object.getJSONObject("Result");
			JSONArray contentArray = res.getJSONArray("ShopCollectionList");
			if (contentArray != null) {
				for (int i = 0; i < contentArray.length(); i++) {
					JSONObject jsonObj = contentArray.optJSONObject(i);
					if (jsonObj != null) {
						cBean = new MyCollectBean();
						cBean.setShopPicture(jsonObj.getString("ShopPicture"));// 收藏店铺图片
						cBean.setShopCollectionId(jsonObj
								.getString("ShopCollectionId"));// 收藏ID
						cBean.setShopId(jsonObj.getString("ShopId"));// 店铺ID
						cBean.setShopName(jsonObj.getString("ShopName"));// 店铺名称
						cBean.setShopTypePicURL(jsonObj
								.getString("ShopTypePicURL"));// 店铺类型图片URL
						cBean.setCollectionCount(jsonObj
								.getString("CollectionCount"));// 收藏次数
						cBean.setLongitude(jsonObj.getString("Longitude"));// 店铺经度
						cBean.setLatitude(jsonObj.getString("Latitude"));// 店铺纬度
						cBean.setRegistCount(jsonObj.getString("RegistCount"));// 进店次数
						cBean.setShopAddress(jsonObj.getString("ShopAddress"));// 店铺地址
						cBean.setShopWordFeatures(jsonObj
								.getString("ShopWordFeatures"));// 店铺文字特色
						cBean.setShopDistanceToUser(jsonObj
								.getString("ShopDistanceToUser"));// 距离
						cBean.setShopArea(jsonObj.getString("ShopArea"));// 所在区域
						cBean.setShopBusinessStreet(jsonObj
								.getString("ShopBusinessStreet"));// 店铺所在街道
						cBean.setShopShowPic(jsonObj.getString("ShopShowPic"));// 店铺展示图片
						
						// This is overwritten on every row, so after the loop endId holds the id
						// of the last row parsed. An empty page leaves it unchanged, and the next
						// request repeats the same cursor.
						endId = jsonObj.getString("ShopCollectionId");// 最后一个ID
						beanList.add(cBean);// 集合
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return beanList;
	}
	
	
	/**
	 * Runs on the main thread: 0 means nothing has been collected, 1 adds the new rows to collectList and
	 * rebuilds the adapter from it, 2 removes the deleted row.
	 */
	Handler myHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				Toast.makeText(MyCollectActivity.this, "你还没有收藏任何店铺", Toast.LENGTH_SHORT).show();
				break;
			case 1:
				collectList.addAll((List<MyCollectBean>) msg.obj);
				// A fresh adapter over all of collectList replaces the old one on every page.
				// setAdapter scrolls back to the top, so setSelection below restores the position.
				cListAdapter = new MyCollectAdapter(getApplication(), collectList,
						dm.widthPixels, dm.heightPixels);
				cListAdapter.state_Linear = state_linear;
				is_show_load = false;				
				
				//如果没添加就添加一下
				if(collect_list.getFooterViewsCount()==0){
					collect_list.addFooterView(footerView);
				}
				
				iv_pull_to_load_image.setVisibility(View.VISIBLE);	
				pb_pull_to_load_progress.setVisibility(View.GONE);
				collect_list.setAdapter(cListAdapter);
				// selectNum holds the last row of the previous page. A first page of 10 rows
				// selects row 0, then sets selectNum to 9; a second page of 10 makes 20 rows,
				// selects row 9 and sets selectNum to 19.
				collect_list.setSelection(selectNum);
				selectNum = collectList.size() - 1 ;
				break;
			case 2:
				// index and ShopId come from the last long press, so this removes the row named in
				// the dialog. The DisplayStatus key "CollectedShopID" plus the shop id is then set
				// to "0".
				collectList.remove(index);
				cListAdapter.notifyDataSetChanged();
				editor.putString("CollectedShopID" + ShopId, "0");
				editor.commit();
				break;
			}

			super.handleMessage(msg);
		}

	};
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("收藏");  
		MobclickAgent.onPause(this); 
		
		// Updates stop here, and this class requests them again only in onCreate.
		if (mAMapLocManager != null) {
			mAMapLocManager.removeUpdates(this);
		}
	}

	@Override
	protected void onDestroy() {
		if (mAMapLocManager != null) {
			mAMapLocManager.removeUpdates(this);
			// destory is the AMap proxy's own method name; it releases the proxy after this
			// listener is removed.
			mAMapLocManager.destory();
		}
		mAMapLocManager = null;
		super.onDestroy();
	}

	/**
	 * The android.location callbacks are empty; only the AMapLocation overload updates the
	 * coordinates.
	 */
	@Override
	public void onLocationChanged(Location location) {
	}

	@Override
	public void onProviderDisabled(String provider) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	@Override
	public void onLocationChanged(AMapLocation location) {
		if (location != null) {
			Double geoLat = location.getLatitude();
			Double geoLng = location.getLongitude();
			// The coordinates are kept as strings because getShopCollectionList takes them in that
			// form.
			lat = geoLat.toString();
			lng = geoLng.toString();
		}
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		
		iv_pull_to_load_image.setVisibility(View.GONE);	
		pb_pull_to_load_progress.setVisibility(View.VISIBLE);
		
		mPullToRefreshView.postDelayed(new Runnable() {
			@Override
			public void run() {
				// The next page is requested only when onFooterRefreshComplete returns true. The
				// spinner shown above is hidden again when case 1 runs.
				if(mPullToRefreshView.onFooterRefreshComplete()){
					getInterface();
				}
			}
		}, 1000);
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// A pull from the top only ends the header animation after a second; it reloads nothing.
		mPullToRefreshView.postDelayed(new Runnable() {
			@Override
			public void run() {
				mPullToRefreshView.onHeaderRefreshComplete();
			}
		}, 1000);
	}
}
