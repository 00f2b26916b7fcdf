/*
 * Lists the shops that match a keyword passed in the "KeyWord" extra. onCreate runs the chain
 * getMoreInformation, getInterface, findView, getSearchJson, so the coordinates, the endpoint and
 * the user id are filled in before the first request. getSearchJson fetches on a worker thread,
 * and product parses each page into beanList. The handler, on the main thread, then builds the
 * adapter (what 3) or shows a toast (what 4). Pulling the footer requests the next page after
 * endId, while the header pull only closes its indicator. Location updates keep lat and lng
 * current; they stop in onPause, restart in onResume and are destroyed in onDestroy.
 */
package com.fentavo.jiemi.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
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
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页搜索 搜索结果页
 * 
 **/
public class SearchKeyToWordActivity extends BaseActivity implements
		View.OnClickListener, PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener,AMapLocationListener {
	private PostToGetJsonUtil getJson;
	private ListView mohusearch_list;
	private String json;
	private String interfaceUrl;
	private SharedPreferences shared_interface;
	private SharedPreferences shared_userInfo;
	/**
	 * Sent with each request as the user id; it stays "0" unless "Logined" is "1".
	 */
	private String UserInfoMainId = "0";
	private MyCollectAdapter cListAdapter;
	//一个商店的收藏实例类
	private MyCollectBean cBean;
	//商店收藏的集合
	private List<MyCollectBean> cb;
	// 结果集合
	List<MyCollectBean> beanList;
	//存放关键字的值
	private String getkey;
	private PullToRefreshView mPullToRefreshView;
	/**
	 * Id of the last shop that product parsed, sent with each request as the paging point; "0"
	 * asks for the first page.
	 */
	private String endId = "0";
	private DisplayMetrics dm;
	/**
	 * Coordinates are kept as strings and stay "0" until a GPS fix or a location update replaces
	 * them.
	 */
	private String lng = "0";
	private String lat = "0";
	private String Logined;
	private LinearLayout ll_key_by_word_back;
	private LocationManagerProxy mAMapLocManager = null;

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_by_keyword);
		cb = new ArrayList<MyCollectBean>();
		cBean = new MyCollectBean();
		beanList = new ArrayList<MyCollectBean>();
		
		getMoreInformation();
	}

	private void getMoreInformation() {
		// getExtras() returns null when the starting Intent carries no extras, so callers must put
		// "KeyWord".
		getkey = getIntent().getExtras().getString("KeyWord");
		dm = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(dm);
		//地址坐标的获取
		Map<String, ?> map = Utility.getLocationObject(this,this);
		// Only the "GPS" entry of the map is used; without a fix, lat and lng keep "0".
		Location l = (Location) map.get("GPS");
		
		if(l!=null){
			lat = l.getLatitude()+"";
			lng = l.getLongitude()+"";
		}

		getInterface();
	}

	private void getInterface() {
		shared_interface = getSharedPreferences("Interface", MODE_PRIVATE);
		// An empty default here makes getSearchJson send nothing at all.
		interfaceUrl = shared_interface.getString("GetSearchShopList", "");
		Log.i("搜索接口", interfaceUrl);
		
		shared_userInfo = getSharedPreferences("UserInfo", MODE_PRIVATE);
		Logined = shared_userInfo.getString("Logined", "");
		if (Logined.equals("1")) {
			UserInfoMainId = shared_userInfo.getString("UserInfoMainId", "");
		} else {
			UserInfoMainId = "0";
		}
		findView();
	}

	private void setOnClick() {
		mohusearch_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent();
				// cb is the list the adapter was built over, so position indexes the row that was
				// tapped; the size check ignores taps while cb is empty.
				if (cb.size() != 0) {
					MyCollectBean mb = cb.get(position);
					//用商家id区别商家
					intent.putExtra("ShopId", mb.getShopId());
					intent.putExtra("lat", mb.getLatitude());
					intent.putExtra("lng", mb.getLongitude());
					intent.setClass(SearchKeyToWordActivity.this,
							ShopDetailActivity.class);
					startActivity(intent);
				}
			}
		});

	}

	/**
	 * 绑定控件
	 */
	public void findView() {
		// Asks for updates every 5000 ms or 10 m. onLocationChanged(AMapLocation) writes them into
		// lat and lng, which later requests then use.
		mAMapLocManager = LocationManagerProxy.getInstance(this);
		mAMapLocManager.requestLocationUpdates("lbs", 5000, 10, this);
		mohusearch_list = (ListView) findViewById(R.id.lv_search_by_word);
		mPullToRefreshView = (PullToRefreshView) findViewById(R.id.pull_refresh_view_search_by_word);
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		mPullToRefreshView.setOnFooterRefreshListener(this);
		ll_key_by_word_back = (LinearLayout) findViewById(R.id.ll_key_by_word_back);
		ll_key_by_word_back.setOnClickListener(this);
		getSearchJson(getkey);
	}

	/**
	 * @param text
	 *            获取 接口json
	 */
	public void getSearchJson(final String text) {
		Log.i("getSearchJson","getSearchJson");
		// With no saved endpoint, the search does nothing and neither message is sent.
		if (!TextUtils.isEmpty(interfaceUrl)) {
			// The request runs off the main thread; the list is only touched in handler, which was
			// created on the main thread and runs there.
			Thread t = new Thread() {
				@Override
				public void run() {
					getJson = new PostToGetJsonUtil();
					String json = getJson.getGetSearchShopList(interfaceUrl, "2", text, lng, lat,
							endId, UserInfoMainId, "0", "1","0", "0", "0", "0","0");
					Log.i("json", json);
					// product appends to beanList, so cb holds every page fetched so far. For
					// example, 10 shops on the first page followed by an empty second page still
					// gives size 10 and message 3. Message 4 comes only while no shop has been
					// parsed.
					cb = product(json);
					if (cb.size() == 0) {
						Message msg = new Message();
						msg.what = 4;
						handler.sendMessage(msg);
					} else {
						Message msg = new Message();
						msg.what = 3;
						handler.sendMessage(msg);

					}
				}

			};
			t.start();
		}
	}

	/**
	 * Adds each parsed shop to a copy of beanList, which then replaces beanList and is returned, so
	 * every call adds a page onto the earlier results while the list the adapter shows is not changed
	 * off the main thread. A missing field makes getString throw and stops parsing, keeping the shops
	 * already added.
	 */
	public List<MyCollectBean> product(String json) {
		List<MyCollectBean> list = new ArrayList<MyCollectBean>(beanList);
		try {
			JSONObject jsonO = new JSONObject(json);
			//解析json里面数据
			JSONArray contentArray = jsonO.getJSONObject("Result")
					.getJSONArray("ShopList");
			if (contentArray != null) {
				for (int i = 0; i < contentArray.length(); i++) {
					JSONObject jsonObj = contentArray.optJSONObject(i);
					if (jsonObj != null) {
						cBean = new MyCollectBean();
						cBean.setShopPicture(jsonObj.getString("ShopPicture"));
						cBean.setShopTypePicURL(jsonObj.getString("ShopTypePicURL"));
						cBean.setShopName(jsonObj.getString("ShopName"));
						cBean.setShopId(jsonObj.getString("ShopId"));
						cBean.setShopAddress(jsonObj.getString("ShopAddress"));
						cBean.setShopWordFeatures(jsonObj
								.getString("ShopWordFeatures"));
						cBean.setShopShowPic(jsonObj.getString("ShopShowPic"));
						cBean.setShopDistanceToUser(jsonObj.getString("ShopDistanceToUser"));
						cBean.setShopArea(jsonObj.getString("ShopArea"));
						cBean.setShopBusinessStreet(jsonObj.getString("ShopBusinessStreet"));
						list.add(cBean);
						//记录下拉刷新的分页点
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

	/**
	 * 搜索结果的Handler 3为有，4为无
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		// Case 3 builds a new adapter over cb on each load, replacing the earlier one, and the
		// screen size from dm is passed in for layout. The item listener is attached only here.
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 3:
				cListAdapter = new MyCollectAdapter(getApplication(), cb,
						dm.widthPixels, dm.heightPixels);
				mohusearch_list.setAdapter(cListAdapter);
				setOnClick();

				break;
			case 4:
				Toast.makeText(SearchKeyToWordActivity.this, "没有找到相关店铺，搜索下其他店铺吧！", Toast.LENGTH_SHORT).show();
				break;
			}
			super.handleMessage(msg);
		}
	};

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// After 1000 ms, and only when onFooterRefreshComplete returns true, cb is reset and the
		// next page is requested from endId. setStackFromBottom keeps the list anchored at its end
		// as rows arrive.
		mPullToRefreshView.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (mPullToRefreshView.onFooterRefreshComplete()) {
					cb = new ArrayList<MyCollectBean>();
					cb.clear();
					//刷新相当于重新进行了一次网络请求
					getSearchJson(getkey);
					mohusearch_list.setStackFromBottom(true);

				}
			}
		}, 1000);
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// The header pull sends no request; it only closes the indicator after 1000 ms.
		mPullToRefreshView.postDelayed(new Runnable() {
			@Override
			public void run() {

				mPullToRefreshView.onHeaderRefreshComplete();
			}
		}, 1000);

	}
	
	@Override
	protected void onPause() {
		super.onPause();
		
		//and注意友盟的页面统计
		MobclickAgent.onPageEnd("搜索页");
		MobclickAgent.onPause(this);
		// Stopping updates here keeps location work from running while the screen is not visible;
		// onResume requests them again.
		if (mAMapLocManager!= null) {
			// 结束定位
			mAMapLocManager.removeUpdates(this);
		}
	}
	
	@Override
	protected void onDestroy() {
		if (mAMapLocManager!= null) {
			// 销毁结束定位
			mAMapLocManager.removeUpdates(this);
			// After the proxy is destroyed, the field is set to null so the null checks in onPause
			// and onResume skip it.
			mAMapLocManager.destory();
		}
		mAMapLocManager = null;
		super.onDestroy();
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
		// The new coordinates are stored only as strings; they reach the server with the next
		// getSearchJson call.
		if (location != null) {
			Double geoLat = location.getLatitude();
			Double geoLng = location.getLongitude();
			lat = geoLat.toString();
			lng = geoLng.toString();

		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// and注意友盟的页面统计
		MobclickAgent.onPageStart("搜索页");
		MobclickAgent.onResume(this);
		if (mAMapLocManager != null) {
			// Updates removed in onPause start again here.
			mAMapLocManager.requestLocationUpdates("lbs", 5000, 10, this);
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_key_by_word_back:
			finish();
			break;

		default:
			break;
		}
	}
}
