/*
 * Shows four push-notification toggles and keeps them in step with the server. onResume reads the
 * user id, binds the views and then calls setView, which loads all seven category flags from the
 * "PushSetUpStatus" preferences and paints each toggle from its flag. A tap on a toggle flips one
 * flag, starts MessagePushSetUp on a background thread and changes the icon at once, without
 * waiting for a reply. That thread posts all seven flags, fetches the status again and passes the
 * reply to GetPushSetUpStatusJson. A user who is not logged in is sent to KuaisuLoginActivity on
 * any tap.
 */
package com.fentavo.jiemi.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fentavo.jiemi.R;
import com.fentavo.jiemi.json.GetPushSetUpStatusJson;
import com.fentavo.jiemi.util.PostToGetJsonUtil;
import com.umeng.analytics.MobclickAgent;

public class Set_XiaoxiTuisongActivity extends BaseActivity implements View.OnClickListener {
	
	private ImageView top_back_btn,top_right_btn,set_xiaoxi_tuisong1,set_xiaoxi_tuisong2,set_xiaoxi_tuisong3,set_xiaoxi_tuisong4;
	private TextView title_text;
	private LinearLayout top_back_linear_btn;
	
	/**
	 * These track which icon each of toggles 1 to 4 shows; true means xxtz_kai is showing and the
	 * next tap sends "0".
	 */
	private boolean isTurnOn1 = true,isTurnOn2 = true,isTurnOn3 = true,isTurnOn4 = true;

	
    /**
     * "Interface" holds the request URLs, "UserInfo" the login flag and user id, and
     * "PushSetUpStatus" the stored flag for each category.
     */
    private SharedPreferences sharedPreferences,shared_userInfo,shared_pushSetUpStatus;
    
    private PostToGetJsonUtil ptgJson = new PostToGetJsonUtil();
    
    /**
     * Every request sends all seven category values, loaded from "PushSetUpStatus" in setView.
     * FriendShoppingNote, FriendRegist and InviteShopping have no toggle here and are sent as stored.
     */
    private String userID,NewMagazine  = "1",FriendShoppingNote = "1",FriendRequest = "1",FriendInstalled = "1",FriendRegist = "1",InviteShopping = "1",SystemMessage = "1";
	
	 @Override
	protected void onCreate(Bundle savedInstanceState) {
		 super.onCreate(savedInstanceState);
         setContentView(R.layout.set_xiaoxi_tuisong);
         
         // Only the preference handles are opened here. The views are bound in onResume, so they
         // are bound again, and their listeners set again, each time the screen comes back.
         sharedPreferences = getSharedPreferences("Interface", MODE_PRIVATE);
         shared_userInfo = getSharedPreferences("UserInfo", MODE_PRIVATE);
         shared_pushSetUpStatus = getSharedPreferences("PushSetUpStatus", MODE_PRIVATE);
         
}
	private void findView(){
		top_back_btn = (ImageView) findViewById(R.id.top_left_btn);
		top_right_btn = (ImageView) findViewById(R.id.top_right_btn);
		title_text = (TextView) findViewById(R.id.top_title_tv);
		set_xiaoxi_tuisong1 = (ImageView) findViewById(R.id.set_xiaoxi_tuisong1);
		set_xiaoxi_tuisong2 = (ImageView) findViewById(R.id.set_xiaoxi_tuisong2);
		set_xiaoxi_tuisong3 = (ImageView) findViewById(R.id.set_xiaoxi_tuisong3);
		set_xiaoxi_tuisong4 = (ImageView) findViewById(R.id.set_xiaoxi_tuisong4);
		
		top_back_linear_btn = (LinearLayout) findViewById(R.id.top_back_linear_btn);
		
		title_text.setTextSize(24);
		
		title_text.setText("消息推送");
		
		top_right_btn.setVisibility(View.GONE);
		
		top_back_linear_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Set_XiaoxiTuisongActivity.this.finish();
			}
		});
		
		set_xiaoxi_tuisong1.setOnClickListener(this);
		set_xiaoxi_tuisong2.setOnClickListener(this);
		set_xiaoxi_tuisong3.setOnClickListener(this);
		set_xiaoxi_tuisong4.setOnClickListener(this);
	}
	
	/**
	 * Without a login ("Logined" not "1") nothing is loaded, so every flag keeps its "1" default
	 * and every toggle keeps the icon from the layout.
	 */
	private void setView(){
		 if(shared_userInfo.getString("Logined", "").equals("1")){
		 // The request sends every category, so each starts from the state stored here.
		 NewMagazine = shared_pushSetUpStatus.getString("NewMagazine", "1");
		 FriendShoppingNote = shared_pushSetUpStatus.getString("FriendShoppingNote", "1");
		 FriendRequest = shared_pushSetUpStatus.getString("FriendRequest", "1");
		 FriendInstalled = shared_pushSetUpStatus.getString("FriendInstalled", "1");
		 FriendRegist = shared_pushSetUpStatus.getString("FriendRegist", "1");
		 InviteShopping = shared_pushSetUpStatus.getString("InviteShopping", "1");
		 SystemMessage = shared_pushSetUpStatus.getString("SystemMessage", "1");
		 // Only the exact string "0" counts as off; a missing key or any other value shows the
		 // toggle on. For example, a stored NewMagazine of "0" sets isTurnOn1 to false and shows
		 // xxtz_guan, so the next tap sends "1".
		 if(shared_pushSetUpStatus.getString("NewMagazine", "").equals("0")){
			isTurnOn1=false;
			set_xiaoxi_tuisong1.setImageResource(R.drawable.xxtz_guan);
		   }else{
			isTurnOn1=true;
			set_xiaoxi_tuisong1.setImageResource(R.drawable.xxtz_kai);
		   }
		 if(shared_pushSetUpStatus.getString("FriendRequest", "").equals("0")){
			isTurnOn2=false;
			set_xiaoxi_tuisong2.setImageResource(R.drawable.xxtz_guan);
		   }else{
			isTurnOn2=true;
			set_xiaoxi_tuisong2.setImageResource(R.drawable.xxtz_kai);
		   }
		 if(shared_pushSetUpStatus.getString("FriendInstalled", "").equals("0")){
			isTurnOn3=false;
			set_xiaoxi_tuisong3.setImageResource(R.drawable.xxtz_guan);
		   }else{
			isTurnOn3=true;
			set_xiaoxi_tuisong3.setImageResource(R.drawable.xxtz_kai);
		   }
		 if(shared_pushSetUpStatus.getString("SystemMessage", "").equals("0")){
			isTurnOn4=false;
			set_xiaoxi_tuisong4.setImageResource(R.drawable.xxtz_guan);
		   }else{
			isTurnOn4=true;
			set_xiaoxi_tuisong4.setImageResource(R.drawable.xxtz_kai);
		   }
		 }
	}
	@Override
	public void onClick(View v) {
       // The login flag is read again on every tap, so the current login state, not the state when
       // setView ran, decides between sending a change and opening the login screen.
       if(shared_userInfo.getString("Logined", "").equals("1")){
		switch(v.getId()){
		   case R.id.set_xiaoxi_tuisong1:
			// The field is changed before MessagePushSetUp starts its thread, so the thread sends
			// the new value. The flag and icon then flip at once, whatever the request later
			// returns.
			if(isTurnOn1==true){
				NewMagazine = "0";
				MessagePushSetUp();
				isTurnOn1=false;
				set_xiaoxi_tuisong1.setImageResource(R.drawable.xxtz_guan);
			}else{
				NewMagazine = "1";
				MessagePushSetUp();
				isTurnOn1=true;
				set_xiaoxi_tuisong1.setImageResource(R.drawable.xxtz_kai);
			}
			break;
		   case R.id.set_xiaoxi_tuisong2:
			if(isTurnOn2==true){
				FriendRequest = "0";
				MessagePushSetUp();
				isTurnOn2=false;
				set_xiaoxi_tuisong2.setImageResource(R.drawable.xxtz_guan);
			}else{
				FriendRequest = "1";
				MessagePushSetUp();
				isTurnOn2=true;
				set_xiaoxi_tuisong2.setImageResource(R.drawable.xxtz_kai);
			}
			break;
		   case R.id.set_xiaoxi_tuisong3:
			if(isTurnOn3==true){
				FriendInstalled = "0";
				MessagePushSetUp();
				isTurnOn3=false;
				set_xiaoxi_tuisong3.setImageResource(R.drawable.xxtz_guan);
			}else{
				FriendInstalled = "1";
				MessagePushSetUp();
				isTurnOn3=true;
				set_xiaoxi_tuisong3.setImageResource(R.drawable.xxtz_kai);
			}
			break;
		   case R.id.set_xiaoxi_tuisong4:
			if(isTurnOn4==true){
				SystemMessage = "0";
				MessagePushSetUp();
				isTurnOn4=false;
				set_xiaoxi_tuisong4.setImageResource(R.drawable.xxtz_guan);
			}else{
				SystemMessage = "1";
				MessagePushSetUp();
				isTurnOn4=true;
				set_xiaoxi_tuisong4.setImageResource(R.drawable.xxtz_kai);
			}
			break;
		}
       }else{
	    	  startActivity(new Intent(Set_XiaoxiTuisongActivity.this, KuaisuLoginActivity.class));
	    }
	}
	
	private void MessagePushSetUp(){
		
    	// When "Interface" has no "MessagePushSetUp" URL, no request is made, yet the caller still
    	// flips the toggle on screen.
    	if(!TextUtils.isEmpty(sharedPreferences.getString("MessagePushSetUp", ""))){
    	Thread t = new Thread(){
    		
    		public void run() {
    			
				// The return value of the update call is not used. The status is fetched again
				// with the same user id, and that reply is what gets handed to
				// GetPushSetUpStatusJson.
				ptgJson.getMessagePushSetUp(sharedPreferences.getString("MessagePushSetUp", ""), userID, "2", NewMagazine, FriendShoppingNote, FriendRequest, FriendInstalled, FriendRegist, InviteShopping, SystemMessage);
				// Login is checked again here because this code runs after the click handler has
				// returned.
				if(shared_userInfo.getString("Logined", "").equals("1")){
				String json = ptgJson.getGetPushSetUpStatus(sharedPreferences.getString("GetPushSetUpStatus", ""), userID, "2");

				GetPushSetUpStatusJson gpssJson = new GetPushSetUpStatusJson();
		    	gpssJson.setPushSetUpStatus(json, getApplicationContext());
				}
    		}
    	};
    	t.start();
    	}
	}
	 
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("设置消息推送");
		MobclickAgent.onResume(this);
		// userID is read before findView and setView, so it is set before any toggle can be tapped
		// and start a request.
		userID = shared_userInfo.getString("UserInfoMainId", "");
		findView();
		setView();
	}
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("设置消息推送"); 
		MobclickAgent.onPause(this);
	}
}
