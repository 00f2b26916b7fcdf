/*
 * Loads every tag type with its tags and shows them in an ExpandableListView, one group per tag
 * type with its tags as children. A tap on a tag opens MiDianResultActivity with TagId, TagTypeId
 * and Type extras. Nothing loads unless the network check in onCreate passes. When it does, a
 * loading dialog is shown, user and interface preferences are read, the views and lists are set
 * up, and a worker thread fills the shared groups and childs lists from the "GetAllTags" address.
 * myHandler then dismisses the dialog, builds MiDianAdapter over those same lists and installs the
 * listeners. onResume and onPause report page start and end to MobclickAgent.
 */
package com.fentavo.jiemi.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fentavo.jiemi.R;
import com.fentavo.jiemi.bean.MiDianTuiJianWeiBean;
import com.fentavo.jiemi.util.PostToGetJsonUtil;
import com.fentavo.jiemi.util.ShowProcess;
import com.fentavo.jiemi.util.Utility;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchTagActivity extends BaseActivity implements View.OnClickListener {

	private LinearLayout ll_search_tag_back;
	private TextView tv_sercrh_to_more;

	private SharedPreferences shared_interface;
	private SharedPreferences shared_userInfo;
	private String interfaceUrl;
	/**
	 * Set to the stored "UserInfoMainId" when "Logined" is "1", otherwise "0". In this class it is
	 * only logged.
	 */
	private String UserId;
	private String Logined;

	private PostToGetJsonUtil getJson;
	private String json;

	/**
	 * groups and childs are parallel: groups.get(i) holds "groupId" and "group", and childs.get(i)
	 * holds that group's child maps with "child" and "childId". Both are allocated in getview.
	 */
	List<Map<String, String>> groups;
	List<Map<String, String>> childList;
	List<List<Map<String, String>>> childs;
	Map<String, String> childMap;

	ExpandableListView elv;
	MiDianAdapter viewAdapter;
	List<MiDianTuiJianWeiBean> beanList = new ArrayList<MiDianTuiJianWeiBean>();

	/**
	 * Both default to "0" and are overwritten with server ids from the tapped child before each
	 * launch of MiDianResultActivity.
	 */
	private String TagId = "0";
	private String TagTypeId = "0";
	private String Type;

	/**
	 * Only created when the device is connected; myHandler dismisses its mDialog.
	 */
	private ShowProcess showProcess;

	/**
	 * Runs on the main thread. It is reached when at least one group was parsed, or with no groups
	 * when the response could not be read. With a response that holds no group the loading dialog
	 * is never dismissed and the list stays unbound.
	 */
	Handler myHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				showProcess.mDialog.dismiss();
				viewAdapter = new MiDianAdapter(SearchTagActivity.this, groups,
						childs);
				elv.setAdapter(viewAdapter);
				elv.setVisibility(View.VISIBLE);
				/**
				 * 分组选项被展开后的事件监听器 设置关闭其他分组
				 */
				elv.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {

					@Override
					public void onGroupExpand(int groupPosition) {
						// Collapsing every group except the one just expanded keeps at most one
						// group open.
						for (int i = 0; i < viewAdapter.getGroupCount(); i++) {
							if (groupPosition != i) { // 关闭其他分组
								elv.collapseGroup(i);
							}
						}
					}
				});

				elv.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

					// Reads the activity's childs list, which is the same list object handed to
					// the adapter, so it agrees with the adapter's getChild.
					public Object getChild(int groupPosition, int childPosition) {
						// 获取二级选项数据
						return childs.get(groupPosition).get(childPosition);
					}

					@SuppressWarnings("unchecked")
					@Override
					public boolean onChildClick(ExpandableListView parent,
							View v, int groupPosition, int childPosition,
							long id) {
						// 获取子项Id 获取分组

						TagId = (String) viewAdapter.getChildIds(groupPosition,
								childPosition);
						TagTypeId = (String) viewAdapter
								.getGroupIds(groupPosition);
						Map<String, String> map = (Map<String, String>) getChild(
								groupPosition, childPosition);

						// Type is the tag's display text from the "child" key.
						Type = map.get("child");
						Intent intent = new Intent();
						intent.putExtra("TagId", TagId);
						intent.putExtra("TagTypeId", TagTypeId);
						intent.putExtra("Type", Type);
						intent.setClass(SearchTagActivity.this,
								MiDianResultActivity.class);
						startActivity(intent);
						return false;
					}
				});
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_tag_more);

		final Utility util = new Utility();
		boolean isConnected = util.updateConnectedFlags(SearchTagActivity.this);

		if (isConnected) {
			showProcess = new ShowProcess();
			showProcess.showRoundProcessDialog(this,
					R.layout.loading_process_dialog_anim);

			// Order matters: getinterface sets shared_interface, which getJson reads, and getview
			// allocates groups and childs before the worker appends to them.
			getinterface();
			getview();
			getJson();

		}

	}

	private void getview() {
		elv = (ExpandableListView) findViewById(R.id.ExpandableListView01);
		elv.setCacheColorHint(Color.TRANSPARENT);
		groups = new ArrayList<Map<String, String>>();
		childs = new ArrayList<List<Map<String, String>>>();

		ll_search_tag_back = (LinearLayout) findViewById(R.id.ll_search_tag_back);
		tv_sercrh_to_more = (TextView) findViewById(R.id.tv_sercrh_to_more);
		ll_search_tag_back.setOnClickListener(this);
		tv_sercrh_to_more.setOnClickListener(this);
	}

	private void getinterface() {
		shared_interface = getSharedPreferences("Interface", MODE_PRIVATE);
		shared_userInfo = getSharedPreferences("UserInfo", MODE_PRIVATE);

		Logined = shared_userInfo.getString("Logined", "");

		// The preference is read with a default of "", so Logined is never null here and any value
		// other than "1" counts as logged out.
		if (Logined.equals("1")) {
			UserId = shared_userInfo.getString("UserInfoMainId", "");
			Log.i("Logined", UserId);
		} else {
			UserId = "0";
			Log.i("Logined", UserId);
		}

	}

	@Override
	protected void onStart() {
		super.onStart();
		final Utility util = new Utility();
		boolean isConnected = util
				.updateConnectedFlags(SearchTagActivity.this);
		if (!isConnected) {

		}
	}

	private void getJson() {
		// An empty address starts no thread, so the loading dialog opened in onCreate stays up.
		interfaceUrl = shared_interface.getString("GetAllTags", "");
		if (!TextUtils.isEmpty(interfaceUrl)) {
			Thread t = new Thread() {
				@Override
				public void run() {

					getJson = new PostToGetJsonUtil();
					Log.i("链接地址====interfaceUrl", interfaceUrl);
					if (!TextUtils.isEmpty(interfaceUrl)) {

						// The request runs on this worker thread, not the main thread.
						json = getJson.getGetAllTags(interfaceUrl);
						try {
							JSONObject jsonObject = new JSONObject(json);

							JSONObject Result = jsonObject.getJSONObject("Result");
							JSONArray TagTypeLstArray = Result
									.getJSONArray("TagTypeLst");
							if (TagTypeLstArray != null) {
								// Starts at index 1, so the first entry of TagTypeLst never
								// becomes a group. For example, four tag types yield three groups,
								// and a single tag type yields none.
								for (int i = 1; i < TagTypeLstArray.length(); i++) {
									JSONObject tagTypeLstObj = TagTypeLstArray
											.optJSONObject(i);
									Map<String, String> groupMap = new HashMap<String, String>();
									groupMap.put("groupId",
											tagTypeLstObj.getString("TagTypeId"));
									groupMap.put("group",
											tagTypeLstObj
													.getString("TagTypeName"));
									childList = new ArrayList<Map<String, String>>();
									// Each group and its child list are added in the same pass, so
									// groups.get(i) pairs with childs.get(i) in the adapter. A
									// JSONException part-way empties both lists before the
									// message, so the list is never shown half-filled.
									groups.add(groupMap);
									JSONArray TagLstArray = tagTypeLstObj
											.getJSONArray("TagLst");
									if (TagLstArray != null) {
										for (int j = 0; j < TagLstArray.length(); j++) {
											JSONObject TagLstObj = TagLstArray
													.optJSONObject(j);
											childMap = new HashMap<String, String>();
											childMap.put("child",
													TagLstObj
															.getString("TagContent"));
											childMap.put("childId",
													TagLstObj.getString("Id"));
											childList.add(childMap);
										}
									}
									childs.add(childList);
								}
								// The message is sent only when at least one group was built; see
								// the handler comment for what happens otherwise.
								if (childs.size() > 0) {
									Message msg = new Message();
									msg.what = 1;
									myHandler.sendMessage(msg);
								}
							}

						} catch (JSONException e) {
							e.printStackTrace();
							groups.clear();
							childs.clear();
							myHandler.sendEmptyMessage(1);
						}

					}

				}
			};
			t.start();
		}
	}

	/*
	 * 友盟统计开始
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// This page start is paired with the page end in onPause under the same page name.
		MobclickAgent.onPageStart("觅店");
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("觅店");
		MobclickAgent.onPause(this);
	}

	/*
	 * 友盟统计结束
	 */

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_search_tag_back:
			finish();
			break;
		case R.id.tv_sercrh_to_more:
			// Opens the free-text keyword search screen on top of this one.
			startActivity(new Intent(this, SearchKeyWordActivity.class));
			break;
		default:
			break;
		}
	}

	/**
	 * Holds references to the activity's groups and childs lists rather than copies. Ids reported
	 * to the list view are plain positions, and server ids are reached through getGroupIds and
	 * getChildIds.
	 */
	public class MiDianAdapter extends BaseExpandableListAdapter {
		private LayoutInflater inflater;
		private LayoutInflater inflater1;
		private Context context;
		List<Map<String, String>> groups;
		List<List<Map<String, String>>> childs;

		public MiDianAdapter(Context context,
				List<Map<String, String>> groupList,
				List<List<Map<String, String>>> groupItemList) {

			this.groups = groupList;
			this.childs = groupItemList;
			this.context = context;
			inflater = LayoutInflater.from(context);
			inflater1 = LayoutInflater.from(context);
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			return childs.get(groupPosition).get(childPosition);
		}

		public Object getChildIds(int groupPosition, int childPosition) {
			// 获取子分组的Id
			return childs.get(groupPosition).get(childPosition).get("childId");
		}

		@Override
		// 获取子分组的ID
		public long getChildId(int groupPosition, int childPosition) {

			return childPosition;
		}

		@SuppressWarnings("unchecked")
		@Override
		public View getChildView(int groupPosition, int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {
			// 为分组里的子项定制样式
			ViewHolder holder;
			// A recycled row keeps its ViewHolder in its tag, so the TextView is looked up only
			// when a row is first inflated.
			if (convertView == null) {
				convertView = inflater1.inflate(R.layout.meidian_ziitem, null);
				holder = new ViewHolder();
				holder.midain_ziitem_text = (TextView) convertView
						.findViewById(R.id.TextView01);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			Map<String, String> map = (Map<String, String>) getChild(
					groupPosition, childPosition);
			String text = map.get("child");
			holder.midain_ziitem_text.setText(text);
			holder.midain_ziitem_text.setBackgroundColor(0xFFF6F5F1);
			return convertView;

		}

		@Override
		public int getChildrenCount(int groupPosition) {
			// 返回分组中包含的项数
			return childs.get(groupPosition).size();
		}

		@Override
		public Object getGroup(int groupPosition) {
			// 获取指定分组的数据
			return groups.get(groupPosition);
		}

		public Object getGroupIds(int groupPosition) {
			// 获取指定分组的Id
			return groups.get(groupPosition).get("groupId");
		}

		@Override
		// 返回分组的数量
		public int getGroupCount() {

			return groups.size();
		}

		@Override
		public long getGroupId(int groupPosition) {
			// 获取指定分组的ID
			return groupPosition;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {
			// 为列表组名定制样式
			final GroupViewHolder holder;
			if (convertView == null) {
				convertView = inflater1.inflate(R.layout.meidian_fuitem, null);
				holder = new GroupViewHolder();
				holder.midian_fuitem_text = (TextView) convertView
						.findViewById(R.id.TextView001);
				holder.midian_fuitem_img = (ImageView) convertView
						.findViewById(R.id.midian_fuitem_img);
				convertView.setTag(holder);
			} else {
				holder = (GroupViewHolder) convertView.getTag();
			}

			Map<String, String> map = groups.get(groupPosition);
			String text = map.get("group");
			holder.midian_fuitem_text.setText(text);

			// Both branches set the image, so a recycled group row never keeps the arrow state of
			// the group it showed before.
			if (isExpanded) {
				holder.midian_fuitem_img
						.setImageResource(R.drawable.xuanze_selected);
			} else {
				holder.midian_fuitem_img
						.setImageResource(R.drawable.xuanze_normal);
			}

			return convertView;

		}

		@Override
		public boolean hasStableIds() {
			// ID是否稳定
			return false;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			// 子项是否可选择
			return true;
		}

		class ViewHolder {
			private TextView midain_ziitem_text;
		}
	}

	/**
	 * Caches the group row's title and arrow views in the row tag for reuse in getGroupView.
	 */
	class GroupViewHolder {
		private TextView midian_fuitem_text;
		private ImageView midian_fuitem_img;
	}

}
