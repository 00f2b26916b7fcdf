/*
 * Shows a pageable list of shops that match a search keyword passed in the starting Intent, and
 * opens a shop's detail screen when a row is tapped. onCreate runs findView, which reads the
 * keyword, the stored login id and a first position and starts location updates. It then runs
 * getSearchJson, which fetches one page on a worker thread. product appends each page to the
 * accumulated beanList and moves endId to the last shop id, so each request continues after the
 * previous one. The Handler then rebuilds the adapter on the main thread, and a footer refresh
 * loads the next page.
 */
package com.fentavo.jiemi.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.fentavo.jiemi.R;
import com.fentavo.jiemi.adapter.MiDianResultAdapter;
import com.fentavo.jiemi.bean.MiDianResultBean;
import com.fentavo.jiemi.util.PostToGetJsonUtil;
import com.fentavo.jiemi.util.Utility;
import com.fentavo.jiemi.view.PullToRefreshView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MiDianTuiJianWeiActivity extends BaseActivity implements AMapLocationListener, PullToRefreshView.OnHeaderRefreshListener, 
    PullToRefreshView.OnFooterRefreshListener, View.OnClickListener{

	private ImageView top_left_btn,top_right_btn;
	private TextView top_left_text;
	private LinearLayout top_back_linear_btn;
	private DisplayMetrics displayMetrics;
	private ListView midian_result_list;
	private MiDianResultBean currentBean;
	/**
	 * List that the adapter and the row-tap handler read; it is replaced by product's result each
	 * time a page arrives, and by an empty list when a footer refresh starts.
	 */
	private List<MiDianResultBean> beans;
	private MiDianResultAdapter midianAdapter;
	private PostToGetJsonUtil getJson;
	private String jsons = "";
	private SharedPreferences shared_interface;
	private String interfaceUrl;
	/**
	 * Every shop loaded so far across pages; product never changes it in place, it swaps in a
	 * longer copy.
	 */
	List<MiDianResultBean> beanList = new ArrayList<MiDianResultBean>();
	/**
	 * Paging cursor sent with each request: "0" for the first page, then the ShopId of the last
	 * shop parsed.
	 */
	private String endId = "0";
	private LocationManagerProxy mAMapLocManager = null;
	/**
	 * Coordinates are kept as strings for the request and stay "0" until a stored GPS fix or a
	 * location update supplies them.
	 */
	private String lng = "0";
	private String lat = "0";
	private SharedPreferences shared_userInfo;
	/**
	 * Sent as "0" when the user is not logged in; when Logined is "1" it becomes the stored id, or
	 * "" if none is stored.
	 */
	private String UserInfoMainId = "0";
	private String Logined;
	/**
	 * Row the list scrolls to after the adapter is rebuilt.
	 */
	private int selectNum = 0;
	private PullToRefreshView mPullToRefreshView;
	private String SearchKeyWords = "0";
	private Intent intent;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.midianresult);

		displayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

		findView();
		// findView must run first, because getSearchJson reads the preferences, keyword and
		// coordinates that it sets.
		getSearchJson();
		
		midian_result_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				
				// Guards the index, since beans can be shorter than the rows shown, for example
				// empty while a footer refresh waits for its page.
				if(beans.size()>=(position+1)){
					Intent intent = new Intent();
					String ShopId = beans.get(position).getShopId();
					intent.putExtra("ShopId", ShopId);
					intent.setClass(MiDianTuiJianWeiActivity.this, ShopDetailActivity.class);
					startActivity(intent);
				}
			}
		});

	}

	public void findView() {
		currentBean = new MiDianResultBean();
		intent = getIntent();
		SearchKeyWords = intent.getStringExtra("SearchKeyWords");
		System.out.println("SearchKeyWords============="+SearchKeyWords);
		shared_interface = getSharedPreferences("Interface",MODE_PRIVATE);
		shared_userInfo = getSharedPreferences("UserInfo", MODE_PRIVATE);
		
		/**
		 * 地理位置
		 */
		mAMapLocManager = LocationManagerProxy.getInstance(this);
		// Asks for updates at most every 5000 ms or 10 m; the results arrive in
		// onLocationChanged(AMapLocation).
		mAMapLocManager.requestLocationUpdates(
				"lbs", 5000, 10, this);
		Utility utility = new Utility();
		Location location = (Location) utility
				.getLocationObject(this, this).get("GPS");
		if (location != null) {
			lat = location.getLatitude() + "";
			lng = location.getLongitude() + "";
		}
		
		Logined = shared_userInfo.getString("Logined", "");
		if (Logined.equals("1")) 
			UserInfoMainId = shared_userInfo.getString("UserInfoMainId", "");
        
		
		midian_result_list = (ListView)findViewById(R.id.midian_result_list);
		mPullToRefreshView = (PullToRefreshView) findViewById(R.id.midian_result_pull_refresh_view);
		top_left_btn = (ImageView)findViewById(R.id.top_left_btn);
		top_right_btn = (ImageView)findViewById(R.id.top_right_btn);
		top_left_text = (TextView)findViewById(R.id.top_title_tv);
		top_back_linear_btn = (LinearLayout)findViewById(R.id.top_back_linear_btn);
		
		top_left_btn.setImageResource(R.drawable.fanhui_icon);
		top_right_btn.setVisibility(View.INVISIBLE);
		top_left_text.setText("返回");
		
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		mPullToRefreshView.setOnFooterRefreshListener(this);
		top_back_linear_btn.setOnClickListener(this);
		
		beans = new ArrayList<MiDianResultBean>();
		
	}
	
	/**
	 * Runs on the main thread, so all list view changes happen here; what 1 means nothing was
	 * found, and what 2 means beans holds the rows to show.
	 */
	Handler myHandler  = new Handler(){
		public void handleMessage(Message msg){
			switch(msg.what){
			case 1:
				Toast.makeText(MiDianTuiJianWeiActivity.this,"没有找到相关店铺，搜索下其他店铺吧！" ,Toast.LENGTH_SHORT).show();
				break;
					case 2:
			            midianAdapter = new MiDianResultAdapter(getApplication(), beans,displayMetrics.widthPixels,displayMetrics.heightPixels);
		                midian_result_list.setAdapter(midianAdapter);
		                System.out.println("selectNum============"+selectNum);
		                midian_result_list.setSelection(selectNum);
		                // The next load scrolls to two rows before the current end: after a first
		                // page of 10 shops selectNum becomes 8, so when 20 rows are shown the list
		                // opens at row 8, near where the user stopped.
		                selectNum = beans.size()-2;
					break;
			}
		}
	};
	
	public void getSearchJson(){

		interfaceUrl = shared_interface.getString("GetSearchShopList", "");
		
		// With no stored URL nothing is requested, and the list stays empty with no message.
		if(!TextUtils.isEmpty(interfaceUrl)){
			Thread thread = new Thread(){
				public void run(){
					getJson = new PostToGetJsonUtil();
                    String json = getJson.getGetSearchShopList(interfaceUrl, "2", SearchKeyWords,lng, lat, endId, UserInfoMainId, "0", "1","0","0","0","0" ,"0");

					// beans now holds every shop loaded so far, not only this page, so the empty
					// message appears only when no page has returned a shop.
					beans = product(json);
					if(beans.size()==0){
						Message msg = new Message();
						msg.what = 1;
						myHandler.sendMessage(msg);
					}else{
					Message msg = new Message();
					msg.what = 2;
					myHandler.sendMessage(msg);
					}
				}
			};
			thread.start();
		}
	}
	
	
	/* 分析数据 */
	public List<MiDianResultBean> product(String json) {
		JSONObject jsonObj;
		JSONArray jsonArray;
		JSONObject jsonObjlevel_1;
		JSONObject jsonObjlevel_2;
		// The page is added to a copy, so the list the adapter shows is not changed off the main thread.
		List<MiDianResultBean> list = new ArrayList<MiDianResultBean>(beanList);
		try {
			jsonObjlevel_1 = new JSONObject(json);
			jsonObjlevel_2 = jsonObjlevel_1.getJSONObject("Result");
			jsonArray =jsonObjlevel_2.getJSONArray("ShopList");
			if (jsonArray != null) {
				for (int i = 0; i < jsonArray.length(); i++) {
					jsonObj = jsonArray.optJSONObject(i);
					if (jsonObj != null) {
						currentBean = new MiDianResultBean();
						currentBean.setShopPicture(jsonObj.getString("ShopPicture"));
						currentBean.setShopTypePicURL(jsonObj.getString("ShopTypePicURL"));
						currentBean.setShopName(jsonObj.getString("ShopName"));
						currentBean.setShopId(jsonObj.getString("ShopId"));
						currentBean.setShopAddress(jsonObj.getString("ShopAddress"));
						currentBean.setShopWordFeatures(jsonObj.getString("ShopWordFeatures"));
						currentBean.setShopShowPic(jsonObj.getString("ShopShowPic"));
						currentBean.setShopDistanceToUser(jsonObj.getString("ShopDistanceToUser"));
						currentBean.setShopArea(jsonObj.getString("ShopArea"));
						currentBean.setShopBusinessStreet(jsonObj.getString("ShopBusinessStreet"));
						list.add(currentBean);
						// Moving the cursor after the add keeps endId equal to the last shop kept.
						endId = jsonObj.getString("ShopId");
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		beanList = list;
		return beanList;
	}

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
		// Only the latest fix is stored; the next request reads it, and the list already shown is
		// not reloaded.
		if (location != null) {
			Double geoLat = location.getLatitude();
			Double geoLng = location.getLongitude();
			lat = geoLat.toString();
			lng = geoLng.toString();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_back_linear_btn:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		mPullToRefreshView.postDelayed(new Runnable() {

			@Override
			public void run() {
				// The next page is fetched only when onFooterRefreshComplete returns true, one
				// second after the pull.
				if(mPullToRefreshView.onFooterRefreshComplete())
				{
				// beans stays empty, so row taps are ignored, until the worker thread replaces it
				// with the full accumulated list.
				beans = new ArrayList<MiDianResultBean>();
				beans.clear();
				getSearchJson();
				}
			}
		}, 1000);

	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		mPullToRefreshView.postDelayed(new Runnable() {

			@Override
			public void run() {
				// A header pull only ends the refresh state after one second; no data is reloaded.
				mPullToRefreshView.onHeaderRefreshComplete();
			}
		}, 1000);

	}

	
	@Override
	protected void onPause() {		
		  super.onPause();
		 MobclickAgent.onPageEnd("觅店推荐页");
		 MobclickAgent.onPause(this);
		// Stops location updates while the screen is hidden, so no fix is stored while the
		// activity is paused.
		if (mAMapLocManager != null) {
			mAMapLocManager.removeUpdates(this);
		}
	}

	@Override
	protected void onDestroy() {
		if (mAMapLocManager != null) {
			mAMapLocManager.removeUpdates(this);
			mAMapLocManager.destory();
		}
		// Cleared after release, so the null checks skip the released proxy.
		mAMapLocManager = null;
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
	    MobclickAgent.onPageStart("觅店推荐页"); 
        MobclickAgent.onResume(this);
		// Updates removed in onPause start again here.
		if (mAMapLocManager != null) {
			mAMapLocManager.requestLocationUpdates("lbs", 5000, 10, this);
		}
	}
}
