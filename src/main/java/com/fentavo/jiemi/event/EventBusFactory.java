/*
 * Hands out one EventBus per integer type. Each bus is created on first request and reused after
 * that, so posters and subscribers that ask for the same type constant share a bus.
 */
package com.fentavo.jiemi.event;

import android.util.SparseArray;

import de.greenrobot.event.EventBus;

public class EventBusFactory {
	/**
	 * 请勿定义重复的值
	 */
	//会话列表更新
	public final static int TYPE_CONVERSATION = 1;
	//聊天记录更新
	public final static int TYPE_MESSAGE = 2;
	//消息发送/接收状态更新
	public final static int TYPE_MSG_STATE = 3;
	//连接状态更新
	public final static int TYPE_IM_CONN = 4;
	//音频录制状态更新
	public final static int TYPE_AUDIO_RECORD = 5;
	//保存图片到SD卡
	public final static int TYPE_SAVE_FILE = 6;
	//更新好友
	public final static int TYPE_UPDATE_FRIEND = 7;
	//更新我的信息
	public final static int TYPE_UPDATE_USER = 8;
	//摇一摇状态更新
	public final static int TYPE_SHOUT_STATE = 9;
	//对讲状态更新
	public final static int TYPE_TALK_STATE = 10;
	
	/**
	 * Keyed by the TYPE_ constants; two constants with the same value would share one bus.
	 */
	private static SparseArray<EventBus> array = new SparseArray<EventBus>();
	
	public static EventBus create(int type){
    	EventBus eventBus = array.get(type);
    	if(eventBus == null){
    		eventBus = new EventBus();
    		array.put(type, eventBus);
    	}
    	return eventBus;
	}
	
}
