/*
 * Shows the signed-in user's friend list, loaded a page at a time from a URL kept in shared
 * preferences, and lets a long press delete a friend. Each network call runs on its own worker
 * thread and reports back through myHandler, so friendList and the ListView are changed only on
 * the main thread. Paging is keyed on endId: product() sets it to the last friend's id on each
 * page, and the next getJson() sends it, so pages must be fetched in order. A delete removes the
 * row at index once the server answers with Code "1".
 */
package com.fentavo.jiemi.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.fentavo.jiemi.R;
import com.fentavo.jiemi.adapter.MyFriendListAdapter;
import com.fentavo.jiemi.bean.MyFriendBean;
import com.fentavo.jiemi.util.PostToGetJsonUtil;
import com.fentavo.jiemi.util.Utility;
import com.fentavo.jiemi.view.PullToRefreshView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyFriendActivity extends BaseActivity implements View.OnClickListener,PullToRefreshView.OnHeaderRefreshListener,PullToRefreshView.OnFooterRefreshListener{
    private ImageView top_back_btn,top_right_btn;
    private TextView title_text;
    private ListView myfriend_list;
    private LinearLayout top_back_linear_btn;
    /**
     * Both URLs come from the "Interface" preferences; when either is empty, the matching fetch or
     * delete is never started. FriendId and UserType hold the friend that was last long-pressed.
     */
    private String interfaceUrl,FriendId,delete_interfaceUrl,UserType,delete_json,Logined;
    private PostToGetJsonUtil getJson = new PostToGetJsonUtil();
    private SharedPreferences shared_interface,shared_userInfo;
    private String json,userInfoMainId="0";
    private MyFriendListAdapter myFriendListAdapter;
    private List<MyFriendBean> friendList = new ArrayList<MyFriendBean>();
    /**
     * Position of the last long press; message 2 removes this position, so it has to still point
     * at the same friend when the delete answer arrives.
     */
    private int index=0;
    private MyFriendBean mBean = new MyFriendBean();
    /**
     * product() fills this list with one page and returns it; the main thread adds it to friendList.
     */
    List<MyFriendBean> beanList = new ArrayList<MyFriendBean>();
    private PullToRefreshView mPullToRefreshView;
	/**
	 * Paging cursor sent with each fetch: "0" for the first page, then the UserInfoMainId of the
	 * last friend parsed by product().
	 */
	private  String endId = "0";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.myfriend);
        findViewById();
        Utility util = new Utility();
        // The first page loads only when updateConnectedFlags reports a connection; otherwise the
        // list stays empty until a footer pull.
        if(util.updateConnectedFlags(this)){
       	 getJson();
        }
    }

    private void findViewById(){
        shared_interface = getSharedPreferences("Interface",MODE_PRIVATE);
        interfaceUrl = shared_interface.getString("MyPartnerList", "");
        delete_interfaceUrl = shared_interface.getString("DeleteFriend", "");
        shared_userInfo = getSharedPreferences("UserInfo",MODE_PRIVATE);
        Logined = shared_userInfo.getString("Logined", "");
        mPullToRefreshView = (PullToRefreshView) findViewById(R.id.myfriend_pull_refresh_view);
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		mPullToRefreshView.setOnFooterRefreshListener(this);
        // Unless the login flag is "1", the id sent to the server stays at its initial "0".
        if(Logined.equals("1")){
        	userInfoMainId = shared_userInfo.getString("UserInfoMainId", "");
        }

        myfriend_list =(ListView) findViewById(R.id.me_myfriend_list);
        top_back_btn=(ImageView) findViewById(R.id.top_left_btn);
        top_right_btn=(ImageView) findViewById(R.id.top_right_btn);
        title_text=(TextView) findViewById(R.id.top_title_tv);
        top_back_linear_btn = (LinearLayout) findViewById(R.id.top_back_linear_btn);
        title_text.setTextSize(24);
        title_text.setText("好友");
        top_right_btn.setImageResource(R.drawable.add_friend_normal_select);
        top_back_linear_btn.setOnClickListener(this);
        top_right_btn.setOnClickListener(this);
        top_back_btn.setImageResource( R.drawable.fanhui_icon);
		myfriend_list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {  
			   @Override  
			   public boolean onItemLongClick(AdapterView<?> parent, View view, int position,  
					   long id) {  
					   index = position;
					   // Position 0 cannot be deleted, so a long press there shows a toast instead
					   // of the dialog. For any other position the friend's id and type are saved
					   // for deletefriend_json().
					   if(index != 0){
						   MyFriendBean mb = friendList.get(index);
						   FriendId = mb.getUserInfoMainId();
						   UserType = mb.getUserType();
						   clickBtnShowDialog("确定要删除此好友吗？");
					   } else{
						   Toast.makeText(MyFriendActivity.this, "街迷不能删除", Toast.LENGTH_SHORT).show();
					   }
				   // Returning false marks the long press as not consumed.
				   return false;
			   }   
		});	
    }

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.top_back_linear_btn:
			finish();
		break;
		case R.id.top_right_btn:
			startActivity(new Intent(this,AddMyFriendActivity.class));
			break;
		}
	}
	
	/**
	 * Only the positive button starts the delete; the negative one just closes the dialog.
	 */
	private void clickBtnShowDialog(String title) {  
		AlertDialog.Builder builder = new AlertDialog.Builder(this);  
		builder.setTitle(title); 
		builder.setNegativeButton("取消", null);  
		builder.setPositiveButton("确定",new DialogInterface.OnClickListener() {  
			          @Override  
			          public void onClick(DialogInterface dialog, int which) {  
			              deletefriend_json();
			          }  
			      });  
		builder.show();  
	}

	
    /**
     * Runs on the main thread. Message 1 appends a fetched page to friendList and builds a new
     * adapter over it, so each page resets the whole list view. Message 2 removes the friend at
     * index after the server accepted a delete.
     */
    Handler myHandler = new Handler(){
		public void handleMessage(Message msg){
			switch(msg.what){
			case 1:
				friendList.addAll((List<MyFriendBean>) msg.obj);
				myFriendListAdapter = new MyFriendListAdapter(getApplicationContext(),friendList);
				myfriend_list.setAdapter(myFriendListAdapter);
				System.out.println("进度条消失");
				break;
			case 2:
				friendList.remove(index);
				myFriendListAdapter.notifyDataSetChanged();
				break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * Skipped when the DeleteFriend URL is empty. On the worker thread a friend whose UserType is
	 * "1" is not sent to the server, so no row is removed. Any network or JSON error is printed
	 * and the row stays.
	 */
	private void deletefriend_json() {
		if(!TextUtils.isEmpty(delete_interfaceUrl)){
			getJson = new PostToGetJsonUtil();
			new Thread() {
				@Override
				public void run() {
					if(!UserType.equals("1")){
					try {
						delete_json = getJson.getDeleteFriend(delete_interfaceUrl,userInfoMainId,FriendId);
						JSONObject jsonObject = new JSONObject(delete_json);
						String Code = jsonObject.getString("Code");
						if(Code.equals("1")){
							Message msg = new Message();
							msg.what = 2;
							myHandler.sendMessage(msg);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					}
				};
			}.start();
		}
	}
	
    /**
     * Fetches one page starting after endId. A failure is printed and no message is sent, so the
     * list and its adapter are left as they were.
     */
    private void getJson(){
        if(!TextUtils.isEmpty(interfaceUrl) ){
       	Thread t = new Thread(){
       		public void run(){
       			getJson  = new PostToGetJsonUtil();
			try{
			json=getJson.getMyPartnerList(interfaceUrl,userInfoMainId,endId,"0");
			
			// The page is parsed on the worker thread and added to the shown list by message 1 on
			// the main thread.
	      	Message msg = new Message();
			msg.what=1;
			msg.obj = product(json);
			myHandler.sendMessage(msg);
			}catch (Exception e) {
				e.printStackTrace();
			}
       		}
       	};
       	t.start();
        }
    }

	/**
	 * Parses one page into a new list. Each friend also moves endId forward, so after the call
	 * endId is the last parsed friend's id; with an empty MyFriendList it is unchanged. A missing
	 * key throws out of the loop, and the friends parsed before it are still returned, so a bad
	 * page can come back partly filled or empty.
	 */
	public List<MyFriendBean>  product(String json){
		beanList = new ArrayList<MyFriendBean>();
		try {

			JSONObject jsonObject = new JSONObject(json);
			JSONObject result =jsonObject.getJSONObject("Result");
			JSONArray contentArray =result.getJSONArray("MyFriendList");
			if (contentArray != null) {
				for (int i = 0; i < contentArray.length(); i++) {
					JSONObject jsonObj = contentArray.optJSONObject(i);
					if (jsonObj != null) {
						mBean = new MyFriendBean();
						mBean.setUserInfoMainId(jsonObj.getString("UserInfoMainId"));
						mBean.setUserNickName(jsonObj.getString("UserNickName"));
						mBean.setUserPicture(jsonObj.getString("UserPicture"));
						mBean.setUserCollectionCount(jsonObj.getString("UserCollectionCount"));
						mBean.setUserRegistCount(jsonObj.getString("UserRegistCount"));
						mBean.setUserShoppingNoteCount(jsonObj.getString("UserShoppingNoteCount"));
						mBean.setUserSignature(jsonObj.getString("UserSignature"));
						mBean.setUserType(jsonObj.getString("UserType"));
						endId = jsonObj.getString("UserInfoMainId");
						beanList.add(mBean);
					}
				}
			}

		} catch ( JSONException e) {
			e.printStackTrace();
		}

		return beanList;
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// After 1000 ms the next page is fetched from endId, but only when
		// onFooterRefreshComplete() returns true.
		mPullToRefreshView.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				if(mPullToRefreshView.onFooterRefreshComplete()){
		            getJson();
				}
			}
		}, 1000);
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// Only ends the header animation after 1000 ms; the list is not reloaded.
		mPullToRefreshView.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				mPullToRefreshView.onHeaderRefreshComplete();
			}
		}, 1000);
	}
	@Override
	protected void onResume() {
		super.onResume();
		// The page name given to onPageStart must match the one passed to onPageEnd in onPause().
		MobclickAgent.onPageStart("我的好友"); //统计页面
		MobclickAgent.onResume(this);          //统计时长
	}
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("我的好友"); 
		MobclickAgent.onPause(this);
	}
}
