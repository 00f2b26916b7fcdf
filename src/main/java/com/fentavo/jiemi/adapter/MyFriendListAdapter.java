/*
 * Binds friend beans to myfriend_list_item rows, inflating a row only when no recycled view is
 * given. Each bind looks its four views up again and reads the delete URL and the user's id from
 * the "Interface" and "UserInfo" preferences into fields. It then sets the texts and starts an
 * AsyncBitmapLoader for the avatar. getJson uses those fields, together with the bean at index
 * positions. On a background thread it posts a delete request, and on a reply with Code "1" a
 * Handler removes that bean and refreshes the list.
 */
package com.fentavo.jiemi.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fentavo.jiemi.R;
import com.fentavo.jiemi.bean.MyFriendBean;
import com.fentavo.jiemi.util.AsyncBitmapLoader;
import com.fentavo.jiemi.util.PostToGetJsonUtil;

import java.util.List;

import org.json.JSONObject;

public class MyFriendListAdapter extends BaseAdapter {
	private Context context;
	private List<MyFriendBean> meList;
	private Handler handler;
	private LinearLayout delete_friend_layout;
	private String UserType;
	private int positions; 
	private SharedPreferences shared_interface;
	private SharedPreferences shared_userInfo;
	private String interfaceUrl;
	private String UserInfoMainId;
	private String FriendId;
	private String json;
	private PostToGetJsonUtil getJson;
	/**
	 * The list is held by reference; getJson removes entries from this same list.
	 */
	public MyFriendListAdapter(Context context, List<MyFriendBean> collect) {
		this.context = context;
		meList = collect;
	}

	@Override
	public int getCount() {
		return meList.size();
	}

	@Override
	public Object getItem(int position) {
		// Every row reports a null item and an id of 0.
		return null;
	}

	@Override
	public long getItemId(int position) {
		
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// No holder is cached, so each bind repeats the four findViewById lookups.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.myfriend_list_item, null);
		}
		TextView UserNickName = (TextView) convertView.findViewById(R.id.UserNickName);
		TextView UserSignature = (TextView) convertView.findViewById(R.id.UserSignature);
		ImageView UserPicture = (ImageView) convertView.findViewById(R.id.me_list_UserPicture);
		TextView UserCollectionCount = (TextView) convertView.findViewById(R.id.UserCollectionCount);
		
		// These fields are overwritten on every bind, so getJson sees the values read by the most
		// recent getView call; a missing key yields "".
		shared_interface = context.getSharedPreferences("Interface", Activity.MODE_PRIVATE);
		shared_userInfo = context.getSharedPreferences("UserInfo", Activity.MODE_PRIVATE);
		interfaceUrl = shared_interface.getString("DeleteFriend", "");
		UserInfoMainId = shared_userInfo.getString("UserInfoMainId", "");
		UserCollectionCount.setText(meList.get(position).getUserCollectionCount());
		UserNickName.setText(meList.get(position).getUserNickName());
		// A fresh loader is created per bind, taking the target view, the picture URL and "1".
		AsyncBitmapLoader loader = new AsyncBitmapLoader();
		loader.execute(UserPicture,meList.get(position)
				.getUserPicture(),"1");
		// A stored signature of "0" is replaced by fixed text; a null signature throws
		// NullPointerException here.
		if(meList.get(position).getUserSignature().equals("0")){
			UserSignature.setText("还没有个性签名");
		}else{
			UserSignature.setText(meList.get(position).getUserSignature());
		}
		 System.out.println(meList.get(position).getUserInfoMainId());
		// Like the preference fields, UserType holds whatever the last bound row had, and getJson
		// reads it.
		UserType = meList.get(position).getUserType();
		

		return convertView;
	}
	/**
	 * Takes FriendId from the bean at positions, then starts a thread that posts the delete
	 * request; exceptions, including unparsable JSON, are printed and dropped, so nothing changes
	 * on failure.
	 */
	private void getJson () {
		FriendId = meList.get(positions).getUserInfoMainId();
		getJson = new PostToGetJsonUtil();
		new Thread(){
			public void run() {
				// No request is made when the stored UserType is "1".
				if(!UserType.equals("1")){
					try {
						json = getJson.getDeleteFriend(interfaceUrl, UserInfoMainId, FriendId);
						JSONObject jsonObject = new JSONObject(json);
						String Code = jsonObject.getString("Code");
						if(Code.equals("1")){
							Message msg = new Message();
							msg.what = 1;
							handler.sendMessage(msg);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}			
			};
		}.start();

		// A Handler built with no Looper argument binds to the calling thread's Looper, so that
		// thread needs one, and the removal and refresh run there.
		handler = new Handler(){
			public void handleMessage(Message msg) {
				switch(msg.what){
				case 1:
					Toast.makeText(context, "删除成功", Toast.LENGTH_SHORT).show();
					// Removes by index, so the bean at positions is the one taken out before
					// notifyDataSetChanged redraws.
					meList.remove(positions);
					notifyDataSetChanged();
					break;
				}
			};
		};
	}

}
