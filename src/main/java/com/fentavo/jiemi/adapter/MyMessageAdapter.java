/*
 * Binds message beans to mymessage_list_item rows through a ViewHolder that caches the row's views
 * and the bound message's receiver, id, type, sender and status. A type "3" message hides the
 * verify label. A status "0" message gets a click listener that marks the message verified at once
 * and posts a MessageProcessing request on a new thread. A per-click Handler then resets the
 * status if the reply is not Code "1". A status "1" message shows the verified style. The
 * interface URL and the user's id are re-read from preferences on every bind.
 */
package com.fentavo.jiemi.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fentavo.jiemi.R;
import com.fentavo.jiemi.bean.MyMessageBean;
import com.fentavo.jiemi.util.AsyncBitmapLoader;
import com.fentavo.jiemi.util.PostToGetJsonUtil;

import java.util.List;

import org.json.JSONObject;

public class MyMessageAdapter extends BaseAdapter {
	private Context context;
	private List<MyMessageBean> messagelist;
	private PostToGetJsonUtil getJson;
	private Handler handler;
	private String json;
	private SharedPreferences shared_interface;
	private SharedPreferences shared_userInfo;
	private String interfaceUrl;
	private String UserInfoMainId;
	private String MessageReceiverId;
	private LayoutInflater mInflater;

	/**
	 * The list is shared by reference; clicks write status changes straight into its beans.
	 */
	public MyMessageAdapter(Context context, List<MyMessageBean> collect) {
		this.context = context;
		messagelist = collect;
		this.mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return messagelist.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			// Inflating against the parent with attachToRoot false gives the row the parent's
			// layout params without adding it to the parent.
			convertView = mInflater.inflate(R.layout.mymessage_list_item,
					parent, false);
			holder = new ViewHolder();
			holder.MainTitle = (TextView) convertView
					.findViewById(R.id.MainTitle_text);
			holder.SubTitle = (TextView) convertView
					.findViewById(R.id.SubTitle_text);
			holder.PicUrl = (ImageView) convertView.findViewById(R.id.picurl_img);
			holder.message_yanzheng_text = (TextView) convertView.findViewById(R.id.mymessage_yanzheng_text);
			holder.mymeaage_list_item_NickName = (TextView) convertView.findViewById(R.id.mymeaage_list_item_NickName);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The message fields are copied per bind, so a click listener set here acts on the message
		// bound at that moment.
		holder.MessageReceiver = messagelist.get(position)
				.getMessageReceiver();
		holder.MessageId = messagelist.get(position).getMessageId();
		holder.MessageType = messagelist.get(position).getMessageType();
		holder.MessageSender = messagelist.get(position).getMessageSender();
		holder.MessageStatus = messagelist.get(position).getMessageStatus();
		// A final copy, because the anonymous listener and thread below can only capture final
		// locals.
		final ViewHolder holder1 = holder;
		shared_interface = context.getSharedPreferences("Interface",
				Activity.MODE_PRIVATE);
		// A missing key yields "", which is then passed to getMessageProcessing as the URL.
		interfaceUrl = shared_interface.getString("MessageProcessing", "");
		shared_userInfo = context.getSharedPreferences("UserInfo",
				Activity.MODE_PRIVATE);
		UserInfoMainId = shared_userInfo.getString("UserInfoMainId", "");
		// A recycled row still shows the label of its last message, so it is set back first.
		holder.message_yanzheng_text.setVisibility(View.VISIBLE);
		holder.message_yanzheng_text.setText("验证");
		holder.message_yanzheng_text.setTextColor(0xffe74c3c);
		holder.message_yanzheng_text.setBackgroundResource(0);
		holder.message_yanzheng_text.setOnClickListener(null);
		// A null type throws NullPointerException here, since equals is called on it.
		if (holder1.MessageType.equals("3")) {
			holder.message_yanzheng_text.setVisibility(View.GONE);
		}else{
			// Only status "0" gets a listener; any status other than "0" or "1" keeps the reset
			// look with no click action.
			if (holder1.MessageStatus.equals("0")) {
				holder.message_yanzheng_text.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						getJson = new PostToGetJsonUtil();
						Thread t = new Thread() {
							public void run() {
								try {
									// A reply with Code "1" sends what 1; any other code, or any
									// exception such as unparsable JSON or a network failure,
									// sends an empty message 0.
									json = getJson.getMessageProcessing(interfaceUrl,
											holder1.MessageReceiver, holder1.MessageSender,
											holder1.MessageId, holder1.MessageType);
									JSONObject jsonObject = new JSONObject(json);
									String Code = jsonObject.getString("Code");
									if (Code.equals("1")) {
										Message msg = new Message();
										msg.what = 1;
										// handler is assigned before t.start, so it is set by the
										// time the thread sends.
										handler.sendMessage(msg);
									} else {
										handler.sendEmptyMessage(0);
									}
								} catch (Exception e) {
									e.printStackTrace();
									handler.sendEmptyMessage(0);
								}
							}
							;
						};
						// The message and its label switch to verified as soon as it is clicked, before
						// the server replies; a failed request switches the message back.
						messagelist.get(position).setMessageStatus("1");
						holder1.message_yanzheng_text.setText("已验证");
						holder1.message_yanzheng_text.setTextColor(0xff74767e);
						holder1.message_yanzheng_text.setBackgroundColor(Color.WHITE);
						// A new Handler is created on each click, before the thread starts. A reply
						// with Code "1" only triggers notifyDataSetChanged; 0 (failed) makes the
						// message unverified again first.
						handler = new Handler() {
							public void handleMessage(Message msg) {
								switch (msg.what) {
								case 0:
									// Case 0 has no break and falls through into case 1, so the
									// reset status is redrawn too.
									messagelist.get(position).setMessageStatus("0");
								case 1:
									// Rebinding redraws the row from the bean's status, so after a
									// reset the label is clickable again.
									notifyDataSetChanged();
									break;
								}
							};
						};
						t.start();
					}
				});
			}
			// Uses the status copied at bind time, so a message already processed shows the grey
			// verified label with a white background and no click action.
			if(holder1.MessageStatus.equals("1")){
				holder.message_yanzheng_text.setText("已验证");
				holder.message_yanzheng_text.setTextColor(0xff74767e);
				holder.message_yanzheng_text.setBackgroundColor(Color.WHITE);
			}
		}
		
		holder.MainTitle.setText(messagelist.get(position).getMessageMainTitle());
		holder.SubTitle.setText(messagelist.get(position).getMessageSubTitle());
		holder.mymeaage_list_item_NickName.setText(messagelist.get(position).getNickName());
		// A new loader is started on every bind for the row's picture view, taking the view, the
		// URL and "1".
		AsyncBitmapLoader loader = new AsyncBitmapLoader();
		loader.execute(holder.PicUrl,messagelist.get(position).getPicUrl(),"1");
		return convertView;
	}

	/**
	 * Holds both the row's views and the bound message's fields, which getView refreshes on every
	 * bind.
	 */
	class ViewHolder {
		private TextView MainTitle;
		private TextView SubTitle;
		private ImageView PicUrl;
		private TextView mymessage_yanzheng_text;
		private TextView mymeaage_list_item_NickName;
		private TextView message_yanzheng_text;
		private String MessageReceiver;
		private String MessageId;
		private String MessageType;
		private String MessageSender;
		private String MessageStatus;
	}

}
