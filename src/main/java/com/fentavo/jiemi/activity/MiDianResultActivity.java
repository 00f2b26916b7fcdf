/*
 * Shows a paged list of shops for the tag passed in the intent, filtered by area and business
 * street through a popup picker. onStart resets paging, reads the extras, preferences and
 * location, then getQuYuJson loads the area tree and getSearchJson loads a page of shops, each on
 * its own worker thread. Both threads post results to MyHandler: message 5 builds the area
 * adapter, and messages 1 and 2 show a toast or fill the list and its footer. endId is the paging
 * cursor that product() advances. Footer taps or pull-up load the next page, and area choices
 * reset the cursor and lists before searching again.
 */
package com.fentavo.jiemi.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.fentavo.jiemi.R;
import com.fentavo.jiemi.adapter.MiDianResultAdapter;
import com.fentavo.jiemi.bean.MiDianResultBean;
import com.fentavo.jiemi.json.MiDianQuYuJson;
import com.fentavo.jiemi.util.PostToGetJsonUtil;
import com.fentavo.jiemi.util.Utility;
import com.fentavo.jiemi.view.PullToRefreshView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//密店结果页
public class MiDianResultActivity extends BaseActivity implements
		AMapLocationListener,PullToRefreshView.OnHeaderRefreshListener,
		PullToRefreshView.OnFooterRefreshListener,View.OnClickListener {

	private SharedPreferences shared_interface;
	private SharedPreferences shared_userInfo;
	/**
	 * Raw area response, written and parsed only inside the area thread.
	 */
	private String jsons = "";
	private MiDianResultBean cBean = new MiDianResultBean();
	/**
	 * Every shop loaded since the last reset; after message 2 it is also what mb points to and
	 * what the list adapter is built from.
	 */
	List<MiDianResultBean> beanList = new ArrayList<MiDianResultBean>();
	private String interfaceUrl;
	private PostToGetJsonUtil getJson;
	/**
	 * Paging cursor sent with each search: "0" asks for the first page, and product() sets it to
	 * the ShopId of the last row parsed.
	 */
	private String endId = "0";
	private LocationManagerProxy mAMapLocManager = null;
	private DisplayMetrics dm;
	/**
	 * Coordinates as strings, "0" until a fix arrives; the search thread reads whatever value is
	 * current when it builds its request.
	 */
	private String lng="0";
	private String lat="0";
	
	private TextView top_left_text;
	private LinearLayout top_back_linear_btn;
	private ImageView home_right_img;
	private Intent intent;
	/**
	 * Overwritten in findView by getStringExtra, which yields null when the extra is absent.
	 */
	private String TagId="0";
	private String TagTypeId="0";
	private String Type;
	private String Logined;
	/**
	 * Stays "0" unless the stored Logined flag is "1".
	 */
	private String UserInfoMainId="0";
	private PullToRefreshView mPullToRefreshView;
	/**
	 * True while a next-page request is pending; message 2 then refreshes the existing adapter
	 * instead of building a new one, and sets it back to false.
	 */
	private boolean IsResh = false;
	/**
	 * List position restored after the adapter is rebuilt; set to two rows before the end after
	 * each rebuild.
	 */
	private int selectNum = 0;
	/**
	 * False only for requests started by onFooterRefresh; area choices set it back to true.
	 */
	private boolean isonFooterRefresh = true;
	private ListView midian_result_list;
	private List<MiDianResultBean> mb;
	private MiDianResultAdapter midianAdapter;

	private ImageView top_left_btn;
	private ImageView top_right_btn;
	WindowManager windowManager;
	private MiDianQuYuAdapter quyuAdapter;
	
	private MiDianQuYuJson quyujson;
	/**
	 * Area filters sent with each search; "0" for both means every area.
	 */
	private String BusinessStreetId = "0";
	private String ShopArea = "0";
	PopupWindow popupWindow; 
	ExpandableListView elv;
	/**
	 * Filled by the area thread; groups index i pairs with childs index i.
	 */
	List<Map<String, String>> groups;      //大分类名称集合
	List<List<Map<String, String>>> childs;   //大分类对应的小分类集合
    List<Map<String, String>> childList;      //小分类分类集合
    
    Map<String,String> childMap;

	private TextView pull_to_load_text;
	private ImageView iv_pull_to_load_image;
	private ProgressBar pb_pull_to_load_progress;
	private View footerView;
	/**
	 * Row count after the last page load; an equal count on the next load means the server
	 * returned nothing new.
	 */
	private int Size = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.midianresult);
		// Screen metrics used for the list adapter's sizing and for the popup offset.
		dm = new DisplayMetrics();  
        getWindowManager().getDefaultDisplay().getMetrics(dm);
	}
	@Override
	protected void onStart() {
		// findView runs on every start, so extras, preferences, the location request and the
		// footer are set up again each time the screen returns.
		findView();	
		selectNum = 0;
		// Back from a shop the list starts again from the first page.
		endId = "0";
		Size = 0;
		// Fresh list objects drop every page loaded before, matching the endId reset above.
		mb = new ArrayList<MiDianResultBean>(); 
		mb.clear();
		beanList=new ArrayList<MiDianResultBean>();
		beanList.clear();	
		getQuYuJson();
		getSearchJson();
		super.onStart();
	}
	public void findView(){
		
		intent = getIntent();
		TagId = intent.getStringExtra("TagId");
		TagTypeId=intent.getStringExtra("TagTypeId");
		Type = intent.getStringExtra("Type");
		
		shared_interface = getSharedPreferences("Interface", MODE_PRIVATE);
		shared_userInfo = getSharedPreferences("UserInfo", MODE_PRIVATE);
		//定位
		mAMapLocManager = LocationManagerProxy.getInstance(this);
		// The 5000 and 10 are the minimum time in milliseconds and the minimum distance in metres
		// between updates delivered to onLocationChanged.
		mAMapLocManager.requestLocationUpdates(
				"lbs", 5000, 10, this);
		Location loc;
		Utility utility = new Utility();
		// Seeds the coordinates from Utility's "GPS" entry; when that is null, lat and lng keep
		// their current values.
		loc=(Location) utility.getLocationObject(MiDianResultActivity.this,this).get("GPS");
		if(loc!=null){
			lat=loc.getLatitude()+"";
			lng=loc.getLongitude()+"";
		}
		//判断是否登录
		Logined=shared_userInfo.getString("Logined", "");
		if(Logined.equals("1")){
			UserInfoMainId=shared_userInfo.getString("UserInfoMainId", "");
		}
		
		midian_result_list = (ListView) findViewById(R.id.midian_result_list);
		LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Because findView runs on each start, the old footer is removed before a new one is
		// inflated, so the list never holds two.
		if (footerView != null) {
			midian_result_list.removeFooterView(footerView);
		}
		footerView = inflater.inflate(R.layout.load_more,midian_result_list, false);
		iv_pull_to_load_image = (ImageView) footerView.findViewById(R.id.iv_pull_to_load_image);	
		pull_to_load_text = (TextView) footerView.findViewById(R.id.pull_to_load_text);
		pb_pull_to_load_progress = (ProgressBar) footerView.findViewById(R.id.pb_pull_to_load_progress);
		midian_result_list.addFooterView(footerView);
		// A footer tap takes the same path as pull-up loading, then swaps the arrow image for the
		// spinner.
		footerView.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View arg0) {
				is_show_load = true;
				onFooterRefresh(mPullToRefreshView);
				iv_pull_to_load_image.setVisibility(View.GONE);
				pb_pull_to_load_progress.setVisibility(View.VISIBLE);
			}		
		});
		mPullToRefreshView = (PullToRefreshView) findViewById(R.id.midian_result_pull_refresh_view);

		top_left_btn = (ImageView) findViewById(R.id.top_left_btn);
		top_right_btn = (ImageView) findViewById(R.id.top_right_btn);
		top_left_text = (TextView) findViewById(R.id.top_title_tv);
		top_back_linear_btn=(LinearLayout) findViewById(R.id.top_back_linear_btn);
		top_left_btn.setImageResource(R.drawable.fanhui_icon);
		top_right_btn.setImageResource(R.drawable.list_normal);
		top_left_text.setText(Type);
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		mPullToRefreshView.setOnFooterRefreshListener(this);

		top_back_linear_btn.setOnClickListener(this);
		top_right_btn.setOnClickListener(this);
		mb = new ArrayList<MiDianResultBean>();
		// 点击选中监听
		midian_result_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The footer is a row too: with 15 shops it sits at position 15, and 15 >= 16
				// fails, so tapping it opens no shop.
				if (mb.size() >= (position + 1)) {
					Intent intent = new Intent();
					String ShopId = mb.get(position).getShopId();
					intent.putExtra("ShopId", ShopId);
					intent.setClass(MiDianResultActivity.this,
							ShopDetailActivity.class);
					startActivity(intent);
				}
			}
		});
	}
	//获取密店结果页列表的json
	public void getSearchJson() {
		// The guard reads interfaceUrl, the GetShopAreas address that getQuYuJson stored, so
		// onStart calls getQuYuJson first. If that preference is empty, no search runs. The search
		// address stays local, since the area thread may not have read interfaceUrl yet.
		if (!TextUtils.isEmpty(interfaceUrl)) {
			// Network and parsing run off the main thread; results reach the UI only through
			// MyHandler messages.
			Thread t = new Thread() {
				public void run() {
					getJson = new PostToGetJsonUtil();
					try {
						String searchUrl = shared_interface.getString(
								"GetSearchShopList", "");
						// Sends the current coordinates, the endId cursor, the user id, the area
						// filters and the tag ids as they stand when the thread runs.
						String json = getJson.getGetSearchShopList(searchUrl, "1",
								"0", lng, lat, endId, UserInfoMainId, "0","1",BusinessStreetId,ShopArea,TagId,TagTypeId,"0");
						System.out.println("========="+json);
						// product() returns the earlier pages plus this one, so mb is the whole
						// list since the last reset.
						mb = product(json);
						if(!isonFooterRefresh){
							if (mb.size()<15||(mb.size()>15&&mb.size()<30)){
								Message msg = new Message();
								msg.what = 3;
								MyHandler.sendMessage(msg);
							}						
						}
						// An empty result means no earlier pages and nothing parsed, so a toast is
						// shown; otherwise message 2 carries the full list to the main thread.
						if (mb.size() == 0) {
							Message msg = new Message();
							msg.what = 1;
							MyHandler.sendMessage(msg);
						} else {
							Message msg = new Message();
							msg.what = 2;
							msg.obj = mb;
							MyHandler.sendMessage(msg);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			};
			t.start();
		}
	}
	//获取区域的数据
	private  void getQuYuJson() {
		// Stored in the field as well as used here, because getSearchJson checks it before
		// searching.
		interfaceUrl = shared_interface.getString("GetShopAreas", "");
		if (!TextUtils.isEmpty(interfaceUrl)) {
			Thread t = new Thread() {
				public void run() {

					// New lists are built on the worker; the popup adapter is only made from them
					// once message 5 reaches the main thread.
					groups = new ArrayList<Map<String, String>>();
					groups.clear();   //组
					childs = new ArrayList<List<Map<String, String>>>();
					childs.clear();   //子
					getJson = new PostToGetJsonUtil();
					System.out.println("============="+TagId);
					jsons = getJson.getGetShopAreas(interfaceUrl, "1", TagId);	
					try {
						JSONArray tagTypeLstArray = new JSONObject(jsons)
						.getJSONObject("Result").getJSONArray(
								"AreaStreetLst");	
						if (tagTypeLstArray!=null)
						{
							for (int i = 0; i < tagTypeLstArray.length(); i++)
							{
								JSONObject tagTypeLstObj = tagTypeLstArray
								.optJSONObject(i);
								
								Map<String, String> groupMap=new HashMap<String, String>();
								// Entry 0 always becomes the "全部" row under key "groupAll" and
								// gets no children, whatever its Area value is.
								if(i==0){
									groupMap.put("groupAll","全部");
								}else{
									groupMap.put("group",tagTypeLstObj.getString("Area"));									
								}
								childList = new ArrayList<Map<String, String>>();
								groups.add(groupMap);
								if(i>0){
									//该区域的商圈
									JSONArray TagLstArray = tagTypeLstObj.getJSONArray("BusinessStreetList");
									if (TagLstArray!=null){
										for (int j = 0; j < TagLstArray.length(); j++){
											JSONObject TagLstObj = TagLstArray.optJSONObject(j);
											childMap=new HashMap<String, String>();
											childMap.put("child", TagLstObj.getString("BusinessStreetName"));
											childMap.put("childId", TagLstObj.getString("BusinessStreetId"));
											childList.add(childMap);
										}									
									}
								}
								// Every group adds a child list, with group 0's left empty, so
								// childs stays index-aligned with groups.
								childs.add(childList);
							}
							Message msg = new Message();
							msg.what = 5;
							MyHandler.sendMessage(msg);
						}						
					} catch (JSONException e) {
						e.printStackTrace();
					}				
				}
			};
			t.start();
		}
	}
	//解析密店的结果页列表的json
	public   List<MiDianResultBean>  product(String json){
		List<MiDianResultBean> list = new ArrayList<MiDianResultBean>(beanList);
		try {
			// If Result or ShopList is missing, the catch returns the copy unchanged, that is,
			// only the earlier pages.
			JSONArray contentArray = new JSONObject(json)
			.getJSONObject("Result").getJSONArray("ShopList");
			if (contentArray!=null)
			{
				for (int i = 0; i < contentArray.length(); i++)
				{
					JSONObject jsonObj = contentArray
					.optJSONObject(i);
					// Null entries are skipped; a missing field in an entry throws and ends the
					// loop, keeping the rows parsed before it.
					if (jsonObj!=null)
					{
						cBean=new MiDianResultBean();
						cBean.setShopPicture(jsonObj.getString("ShopPicture"));
						cBean.setShopTypePicURL(jsonObj.getString("ShopTypePicURL"));
						cBean.setShopName(jsonObj.getString("ShopName"));
						cBean.setShopId(jsonObj.getString("ShopId"));
						cBean.setShopAddress(jsonObj.getString("ShopAddress"));
						cBean.setShopWordFeatures(jsonObj.getString("ShopWordFeatures"));
						cBean.setShopShowPic(jsonObj.getString("ShopShowPic"));
						cBean.setShopDistanceToUser(jsonObj.getString("ShopDistanceToUser"));
						cBean.setShopArea(jsonObj.getString("ShopArea"));
						cBean.setShopBusinessStreet(jsonObj.getString("ShopBusinessStreet"));
						// Beans are appended to a copy of beanList, which holds every page since
						// the last reset, and the copy is returned. Callers that clear mb before the
						// next page still get all earlier shops back, and the list the adapter
						// shows is only changed on the main thread (message 2).
						list.add(cBean);
						// Runs for every row, so after the loop endId is the id of the page's last
						// shop: a page ending with ShopId "57" makes the next request send endId
						// "57".
						endId = jsonObj.getString("ShopId");
					}								
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return list;
	}
	//点击事件
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.top_back_linear_btn:
			finish();
				break;
		// The right-hand button opens the area picker popup.
		case R.id.top_right_btn:
			showQuYuWindow(v);
				break;
		}
		}
	//区域弹框pop的显示
	private void showQuYuWindow(View parent) {

		windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE); 
		LayoutInflater li = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = li.inflate(R.layout.midain_quyu, null);

		elv = (ExpandableListView) view.findViewById(R.id.midian_quyu_ExpandableListView01);
		// Works as an accordion: expanding one area collapses every other group.
		elv.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {			
			public void onGroupExpand(int groupPosition) {
				for (int i=0;i<quyuAdapter.getGroupCount();i++) {
					if (groupPosition!=i) {
						elv.collapseGroup(i);
					}
				}
			}
		});			
		
		
		// Width is a third of the screen plus 60 px (a 1080 px wide screen gives 420), and height
		// matches the shop list so the popup covers it.
		popupWindow = new PopupWindow(view,windowManager.getDefaultDisplay().getWidth() /3+60, midian_result_list.getHeight());
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());	
		int[] location = new int[2];
		parent.getLocationOnScreen(location);
		// A 1920 px high screen gets a 7 px drop offset; every other height gets 3 px.
		if(dm.heightPixels==1920){
			popupWindow.showAsDropDown(parent,0,7);
		}else{
			popupWindow.showAsDropDown(parent,0,3);
		}
		// Message 4 attaches quyuAdapter and the click listeners to this freshly inflated elv.
		Message msg=new Message();
		msg.what=4;
		MyHandler.sendMessage(msg);
	}
	
	// 列表setpter
	public class MiDianQuYuAdapter extends BaseExpandableListAdapter {
		private Context context; // 上下文
		List<Map<String, String>> groups;      //大分类名称集合
		List<List<Map<String, String>>> childs;   //大分类对应的小分类集合   
        private LayoutInflater inflater; 
        private LayoutInflater inflater1; 
		public MiDianQuYuAdapter(Context context,
				List<Map<String, String>> groups, List<List<Map<String, String>>> childs)
		{            
			this.groups = groups;
			this.childs = childs;
            this.context = context;
            inflater = LayoutInflater.from(context);  
            inflater1 = LayoutInflater.from(context);  
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			//总的List集合
			return this.childs.get(groupPosition).get(childPosition);
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}
		
		/**
		 * Returns the street id that onChildClick stores as BusinessStreetId.
		 */
		public Object getChildIds(int groupPosition, int childPosition) {	
			//总的List集合
			return this.childs.get(groupPosition).get(childPosition).get("childId");
			
		}

		@Override
		public View getChildView(final int groupPosition, final int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) { 				
				convertView = inflater1.inflate(R.layout.meidian_ziitem, null);
				holder = new ViewHolder();
				holder.midianquyu_zilist_item_text = (TextView) convertView.findViewById(R.id.TextView01);			
				convertView.setTag(holder);
			}
			else{
				holder = (ViewHolder) convertView.getTag();
			}
			Map<String,String> map =(Map<String, String>) getChild(groupPosition, childPosition);
			String text=map.get("child");
			holder.midianquyu_zilist_item_text.setText(text);
			// Every street row gets the same fixed background colour, whether or not it is the
			// current filter.
			holder.midianquyu_zilist_item_text.setBackgroundColor(0xfff6f5f1);
				
			return convertView;
		}
		class ViewHolder {
			private TextView midianquyu_zilist_item_text;
		}

		/**取得小分类组件的数量*/
		public int getChildrenCount(int groupPosition) {
			return this.childs.get(groupPosition).size();
		}

		/**根据组的位置获取组就是大分类*/
		public Object getGroup(int groupPosition) {
			// Group 0 stores its label under "groupAll", so this returns null there; group 0 has
			// no children, so onChildClick never reads it.
			return this.groups.get(groupPosition).get("group");
		}

		/**取得大分类组件的数量*/
		public int getGroupCount() {
			return this.groups.size();
		}

		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {
			GroupViewHolder holder = null;
			if (convertView == null) { 				
				convertView = inflater1.inflate(R.layout.meidian_fuitem, null);
				holder = new GroupViewHolder();
				holder.midianquyu_fulist_item_text = (TextView) convertView.findViewById(R.id.TextView001);
				holder.midianquyu_fulist_item_img = (ImageView) convertView.findViewById(R.id.midian_fuitem_img);				
				convertView.setTag(holder);
			}
			else{
				holder = (GroupViewHolder) convertView.getTag();
			}
			
			// Position 0 reads the "groupAll" key that getQuYuJson wrote for the "全部" entry.
			if(groupPosition==0){
				String text=this.groups.get(groupPosition).get("groupAll");
				holder.midianquyu_fulist_item_text.setText(text);
			}else{
				String text=this.groups.get(groupPosition).get("group");
				holder.midianquyu_fulist_item_text.setText(text);
			}
			
			// The arrow image follows the expanded state; the accordion listener keeps at most one
			// group showing it as selected.
			if(isExpanded){
				holder.midianquyu_fulist_item_img.setImageResource(R.drawable.xuanze_selected);
			}else{
				holder.midianquyu_fulist_item_img.setImageResource(R.drawable.xuanze_normal);
			}
			return convertView;
			
		}

		@Override
		public boolean hasStableIds() {
			// Ids are plain positions, which change when the data is rebuilt.
			return false;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}
	}
	
	class GroupViewHolder {
		private TextView midianquyu_fulist_item_text;
		private ImageView midianquyu_fulist_item_img;
	}
	
	/**
	 * Built with the activity on the main thread, so every case here may touch views that the
	 * worker threads must not.
	 */
	Handler MyHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// 没有搜索到内容
			case 1:
				Toast.makeText(MiDianResultActivity.this, "没有找到相关店铺，搜索下其他店铺吧！",Toast.LENGTH_SHORT).show();
				break;
			// 显示内容
			case 2:
				is_show_load = false;
				// The rows built on the worker go into beanList, the list the adapter shows, here.
				beanList.clear();
				beanList.addAll((List<MiDianResultBean>) msg.obj);
				mb = beanList;
				// Page-load path: rows are refreshed through notifyDataSetChanged on the existing
				// adapter, so the scroll position is kept.
				if (IsResh) {
					if (midianAdapter != null) {
						
						if(midian_result_list.getFooterViewsCount()==0){
							midian_result_list.addFooterView(footerView);
						}				
						// Compares with the count from the last load: 30 rows before and 30 now
						// means no new shops, so the footer shows "没有了".
						if(Size==mb.size()){
							pull_to_load_text.setText("没有了");
							iv_pull_to_load_image.setVisibility(View.GONE);
							pb_pull_to_load_progress.setVisibility(View.GONE);
						}else{
							Size=mb.size();
							pull_to_load_text.setText("加载更多");
							iv_pull_to_load_image.setVisibility(View.VISIBLE);
							pb_pull_to_load_progress.setVisibility(View.GONE);
						}
						midianAdapter.notifyDataSetChanged();
						// Clears the pending flag so onFooterRefresh may request another page.
						IsResh = !IsResh;
					}
				} else {
					// First-page path: fewer than 14 rows is treated as the last page.
					if (mb.size()<14&&midian_result_list.getFooterViewsCount()>0) {
						if(footerView!=null){
							iv_pull_to_load_image.setVisibility(View.GONE);
							pb_pull_to_load_progress.setVisibility(View.GONE);
							pull_to_load_text.setText("没有了");
						}			
					} else {
						if(midian_result_list.getFooterViewsCount()==0){
							midian_result_list.addFooterView(footerView);
						}	
						pull_to_load_text.setText("加载更多");
						iv_pull_to_load_image.setVisibility(View.VISIBLE);
					}
					// A new adapter is built for every non-paging result, which is why selectNum
					// is needed to restore the position.
					midianAdapter = new MiDianResultAdapter(
							getApplication(), mb, dm.widthPixels,
							dm.heightPixels);
					midian_result_list.setAdapter(midianAdapter);
					midian_result_list.setSelection(selectNum);					
					// With 15 rows selectNum becomes 13, the row the next rebuild scrolls to.
					selectNum = mb.size()-2; 	
				}
				break;
				
			case 4:
				//区域的pop显示
				elv.setAdapter(quyuAdapter);
				elv.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
					
					@Override
					public boolean onGroupClick(ExpandableListView parent, View v,
							int groupPosition, long id) {
						// The "全部" row clears both area filters; returning false lets the list
						// handle the tap as usual.
						if(groupPosition==0){
							BusinessStreetId = "0";
							ShopArea = "0";
							isonFooterRefresh = true;
							selectNum = 0;
							endId = "0";	
							mb=new ArrayList<MiDianResultBean>(); 
							mb.clear();
							beanList=new ArrayList<MiDianResultBean>();
							beanList.clear();
							getSearchJson();
							popupWindow.dismiss();
						}
						return false;
					}
				});
				
				elv.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
					@Override
					public boolean onChildClick(ExpandableListView parent, View v,
							int groupPosition, int childPosition, long id) {
						// The street's id and its area label become the filters for the next
						// search.
						BusinessStreetId = (String) quyuAdapter.getChildIds(groupPosition, childPosition);
						ShopArea = (String) quyuAdapter.getGroup(groupPosition);
						popupWindow.dismiss();
						
						isonFooterRefresh = true;
						selectNum = 0;
						endId = "0";	
						mb=new ArrayList<MiDianResultBean>(); 
						mb.clear();
						beanList=new ArrayList<MiDianResultBean>();
						beanList.clear();
						getSearchJson();
						return false;
					}
				});
				break;
			case 5:
				//区域pop显示的数据
				quyuAdapter = new MiDianQuYuAdapter(getApplicationContext(),groups,childs);
				break;
			}
			super.handleMessage(msg);
		}
	};
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("觅店结果页");
		MobclickAgent.onPause(this);
		// Updates start again in onStart through findView.
		if(mAMapLocManager != null){
			mAMapLocManager.removeUpdates(this);
		}
	}
	@Override
	protected void onDestroy() {
		if(mAMapLocManager != null){
			mAMapLocManager.removeUpdates(this);
			// Stops updates before releasing the proxy; the null assignment after it keeps onPause
			// from calling the released proxy.
			mAMapLocManager.destory();
		}
		mAMapLocManager = null;
		super.onDestroy();
	}

	/**
	 * Only the AMapLocation overload below stores coordinates; these plain listener callbacks do
	 * nothing.
	 */
	@Override
	public void onLocationChanged(Location arg0) {
		
	}

	@Override
	public void onProviderDisabled(String arg0) {
		
	}

	@Override
	public void onProviderEnabled(String arg0) {
		
	}

	@Override
	public void onStatusChanged(String arg0, int arg1, Bundle arg2) {
		
	}

	@Override
	public void onLocationChanged(AMapLocation location) {
		// Only stores the coordinates; the next search request picks them up, but no new search
		// starts here.
		if (location != null) {
			Double geoLat = location.getLatitude();
			Double geoLng = location.getLongitude();
			lat=geoLat.toString();
			lng=geoLng.toString();
		}
	}

	/**
	 * Set by footer taps and cleared when message 2 arrives.
	 */
	private boolean is_show_load = false;
	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		iv_pull_to_load_image.setVisibility(View.GONE);
		pb_pull_to_load_progress.setVisibility(View.VISIBLE);
		
		// A delay of 0 still runs the block later, after the current event on the view's queue has
		// finished.
		mPullToRefreshView.postDelayed(new Runnable() {
			@Override
			public void run() {
				//调用PullToRefreshView的onFooterRefreshComplete()通知加载完毕
				if(mPullToRefreshView.onFooterRefreshComplete()){
					// Fewer than 14 rows is treated as the end of the list, so no request is sent.
					if (mb.size()<14) {
						iv_pull_to_load_image.setVisibility(View.GONE);
						pb_pull_to_load_progress.setVisibility(View.GONE);
						pull_to_load_text.setText("没有了");
					} else {
						// IsResh blocks a second page request while one is pending.
						if (!IsResh) {
							Log.i("onHeaderRefresh", "上拉刷新");
							isonFooterRefresh = false;
							// Only mb is emptied here. product() returns a copy of beanList, which still
							// holds the earlier pages, with the next page added, so mb ends up as
							// the whole list.
							mb=new ArrayList<MiDianResultBean>(); 
							mb.clear();
							//加载下一页列表数据
							getSearchJson();																
							IsResh = true;
						}
					}
				}
			}
		}, 0);
	}	
	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// Only closes the header after 1000 ms; pulling down reloads nothing.
		mPullToRefreshView.postDelayed(new Runnable() {
			@Override
			public void run() {
				//调用PullToRefreshView的onHeaderRefreshComplete()通知刷新完毕
				mPullToRefreshView.onHeaderRefreshComplete();
			}
		}, 1000);
	}
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("觅店结果页");
		MobclickAgent.onResume(this);
	}
}
