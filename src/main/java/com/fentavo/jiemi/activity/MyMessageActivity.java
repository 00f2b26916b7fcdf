/*
 * Lists the user's messages a page at a time and deletes either one message or all of them.
 * Fetches and deletes run on worker threads and report to myHandler, which appends pages to
 * messageList or, after a delete succeeds, replaces messageList with an empty list and fetches
 * again. Both delete dialogs reset endId to "0" first, so the reload starts at the first page. The
 * paging cursor endId is taken in getJson() from the last MessageId of each page, while turning
 * the response into beans is done by MyMessageJson.
 */
package com.fentavo.jiemi.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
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
import com.fentavo.jiemi.adapter.MyMessageAdapter;
import com.fentavo.jiemi.bean.MyMessageBean;
import com.fentavo.jiemi.json.MyMessageJson;
import com.fentavo.jiemi.util.PostToGetJsonUtil;
import com.fentavo.jiemi.util.Utility;
import com.fentavo.jiemi.view.PullToRefreshView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyMessageActivity extends BaseActivity implements View.OnClickListener,PullToRefreshView.OnHeaderRefreshListener,PullToRefreshView.OnFooterRefreshListener{
	private ImageView top_back_btn,top_right_btn;
	private LinearLayout top_back_linear_btn,message_nologin_text;
	private TextView title_text;
	private ListView message_list;
	/**
	 * UserInfoMainId is replaced in findViewById() by the stored id, or by "" when none is stored.
	 * MessageId names the message last long-pressed and is what a single delete sends.
	 */
	private String interfaceUrl,UserInfoMainId="0",MessageId,interfaceUrl_delete,json_delete,MessageType;
	private MyMessageJson mJson = new MyMessageJson();
	private MyMessageAdapter mListAdapter;
	private SharedPreferences shared_interface,shared_userInfo;
	private String json,MessageTypes;
	private PostToGetJsonUtil getJson ;
	private Handler handler;
	/**
	 * Paging cursor: "0" for the first page, then the MessageId of the last item of the latest
	 * page.
	 */
	private  String endId = "0";
	List<MyMessageBean> messageList = new ArrayList<MyMessageBean>();
	private int index = 0;
	private PullToRefreshView mPullToRefreshView;
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mymessage);
		findViewById();
		Utility util = new Utility();
		// The first page loads only when a connection is reported.
		if(util.updateConnectedFlags(this)){
			getJson();
		}
	}

	private void findViewById(){
		shared_interface = this.getSharedPreferences("Interface",MODE_PRIVATE);
		shared_userInfo = this.getSharedPreferences("UserInfo",MODE_PRIVATE);
		
		interfaceUrl = shared_interface.getString("MyMessageInfoList", "");
		interfaceUrl_delete = shared_interface.getString("DeleteMyMessage", "");
		message_list = (ListView) findViewById(R.id.message_list);
		message_nologin_text = (LinearLayout) findViewById(R.id.message_nologin_text);
		top_back_btn = (ImageView) findViewById(R.id.top_left_btn);
		top_right_btn = (ImageView) findViewById(R.id.top_right_btn);
		top_back_linear_btn = (LinearLayout)findViewById(R.id.top_back_linear_btn);
		UserInfoMainId = shared_userInfo.getString("UserInfoMainId", "");
		mPullToRefreshView = (PullToRefreshView) findViewById(R.id.mymessage_pull_refresh_view);
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		mPullToRefreshView.setOnFooterRefreshListener(this);
		title_text = (TextView)findViewById(R.id.top_title_tv);
		title_text.setTextSize(24);
		title_text.setText("消息");
		top_back_linear_btn.setOnClickListener(this);
		top_right_btn.setOnClickListener(this);
		message_list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {  
			   @Override  
			   public boolean onItemLongClick(AdapterView<?> parent, View view, int position,  
					   long id) {  
				   index = position;
				   // index is the adapter position and must line up with messageList, which the
				   // adapter was built from; while a reload after a delete refills the list, the old
				   // rows offer nothing.
				   if(index >= messageList.size()) return false;
				   MyMessageBean mb = messageList.get(index);
				   MessageTypes = mb.getMessageType();
				   MessageId = mb.getMessageId();
				   // A message of type "3" is not deletable; the long press shows a toast instead
				   // of the confirm dialog.
				   if(!MessageTypes.equals("3")){
					   clickBtnShowDialogdantiao("确定要删除此消息？");
				   }else{
					   Toast.makeText(MyMessageActivity.this, "街迷不可以删除", Toast.LENGTH_SHORT).show();
				   }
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
			// The top-right button asks before deleting all messages.
			clickBtnShowDialog("确定要删除所有消息吗？");
			break;
		}
	}
	
	private void getJson(){
		if(!TextUtils.isEmpty(interfaceUrl)){
			Thread t = new Thread(){
				@Override
				public void run() {
					getJson = new PostToGetJsonUtil();
					mJson = new MyMessageJson();
					try {
						json = getJson.getMyMessageInfoList(interfaceUrl,UserInfoMainId,endId);
						// The same response text is read twice: here only for the cursor, and
						// again by mJson.product() for the beans that are shown.
						JSONObject jsonObject = new JSONObject(json);
						JSONObject result =jsonObject.getJSONObject("Result");
						JSONArray contentArray =result.getJSONArray("MyMessageInfoList");
						// Only the last item's MessageId survives the loop, and it becomes the next
						// cursor. If the array is empty, the cursor stays as it was; MessageId, the
						// long-pressed message, is not touched.
						String lastId = endId;
						if (contentArray != null) {
							for (int i = 0; i < contentArray.length(); i++) {
								JSONObject jsonObj = contentArray.optJSONObject(i);
								if (jsonObj != null) {
									lastId = jsonObj.getString("MessageId");
									MessageType = jsonObj.getString("MessageType");
								}
							}
						}
						endId  = lastId;
						// Runs after endId is set, so a parse failure in product() still leaves
						// the cursor advanced. The page goes to the main thread, which adds it to
						// messageList.
						Message msg = new Message();
						msg.what = 1;
						msg.obj = mJson.product(json);
						myHandler.sendMessage(msg);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				
			};
			t.start();
		}
	}
	/**
	 * Delete-all sends "0" as the message id, where the single delete sends MessageId. It uses the
	 * PostToGetJsonUtil created by getJson(). Code "1" posts message 2; any other code or an error
	 * leaves the list as it is.
	 */
	private void delete_getJson(){
		if(!TextUtils.isEmpty(interfaceUrl_delete)){
			new Thread(){
				@Override
				public void run() {
					try {
						json_delete = getJson.getDeleteMyMessage(interfaceUrl_delete,UserInfoMainId,"0");
						JSONObject jsonObject = new JSONObject(json_delete);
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
			}.start();
			handler = new Handler(){
				@Override
				public void handleMessage(Message msg) {
					switch(msg.what){
					case 1:
						messageList = new ArrayList<MyMessageBean>();
						messageList.clear();
						getJson();
						break;
	
					}
				}
			};
		}
	}
	/**
	 * Deletes the message saved by the last long press. Code "1" posts message 3, which shows a
	 * toast and reloads; anything else is ignored.
	 */
	private void delete_dantiao_getJson(){
		new Thread(){
			@Override
			public void run() {
				try {
					json_delete = getJson.getDeleteMyMessage(interfaceUrl_delete,UserInfoMainId,MessageId);
					JSONObject jsonObject = new JSONObject(json_delete);
					String Code = jsonObject.getString("Code");
					if(Code.equals("1")){
						Message msg = new Message();
						msg.what = 3;
						myHandler.sendMessage(msg);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
	}
	
	/**
	 * 1 means a page was fetched and is added to the list. 2 means delete-all succeeded and the list
	 * reloads. 3 means a single delete succeeded, a toast is shown and the list reloads.
	 */
	Handler myHandler = new Handler(){
		public void handleMessage(Message msg){
			switch(msg.what){
			case 1:
				messageList.addAll((List<MyMessageBean>) msg.obj);
				mListAdapter = new MyMessageAdapter(getApplication(),messageList);
				message_list.setAdapter(mListAdapter);
				break;
			case 2:
				// A new list is assigned rather than the old one cleared, so the adapter still
				// showing the old rows keeps them until message 1 sets a new adapter.
				messageList = new ArrayList<MyMessageBean>();
				messageList.clear();
				getJson();
				break;
			case 3:
				Toast.makeText(MyMessageActivity.this, "删除消息成功", Toast.LENGTH_SHORT).show();
				messageList = new ArrayList<MyMessageBean>();
				messageList.clear();
				getJson();
				break;
			}
			super.handleMessage(msg);
		}
	};
	private void clickBtnShowDialog(String title) {  
		AlertDialog.Builder builder = new AlertDialog.Builder(this);  
		builder.setTitle(title); 
		builder.setNegativeButton("取消", null);  
		builder.setPositiveButton("确定",new DialogInterface.OnClickListener() {  
			          @Override  
			          public void onClick(DialogInterface dialog, int which) {  
			              // Resetting endId before the delete makes the reload after message 2
			              // start from the first page; the reset also stays if the delete fails.
			              endId = "0";
			              delete_getJson();
			          }  
			      });  
		builder.show();  
	}
	private void clickBtnShowDialogdantiao(String title) {  
		AlertDialog.Builder builder = new AlertDialog.Builder(this);  
		builder.setTitle(title); 
		builder.setNegativeButton("取消", null);  
		builder.setPositiveButton("确定",new DialogInterface.OnClickListener() {  
			          @Override  
			          public void onClick(DialogInterface dialog, int which) {  
			              // Same reset as for delete-all, so the reload after message 3 starts
			              // from the first page.
			              endId = "0";
			              delete_dantiao_getJson();
			          }  
			      });  
		builder.show();  
	}
	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		mPullToRefreshView.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				// Waits 1000 ms, then fetches the next page only when onFooterRefreshComplete()
				// returns true, continuing from endId.
				if(mPullToRefreshView.onFooterRefreshComplete()){
					getJson();
				}
			}
		}, 1000);
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// Only ends the header animation after 1000 ms; the messages are not reloaded.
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
		MobclickAgent.onPageStart("我的消息"); //统计页面
		MobclickAgent.onResume(this);          //统计时长
	}
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("我的消息"); 
		MobclickAgent.onPause(this);
	}
}
