/*
 * Parses the MyMessageInfoList array from a response's Result object into MyMessageBean objects,
 * one per object element. Each bean holds nine strings: message id, picture URL, type, main title,
 * subtitle, status, receiver, sender and nickname. product() replaces beanList with a new list on
 * each call and returns that same list.
 */
package com.fentavo.jiemi.json;

import com.fentavo.jiemi.bean.MyMessageBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyMessageJson {



	List<MyMessageBean> beanList = new ArrayList<MyMessageBean>();

	private MyMessageBean mBean = new MyMessageBean();

	/**
	 * Each field is read with getString, so one missing key in any message throws JSONException.
	 * The exception is printed, and the list returned holds only the messages that come before it.
	 * If Result or the array is missing, the list is empty.
	 */
	public List<MyMessageBean> product(String json) {
		beanList = new ArrayList<MyMessageBean>();
         beanList.clear();
         
		JSONArray contentArray;
		try {
			JSONObject jsonObject = new JSONObject(json);	//将响应内容转换为json对象
			JSONObject object = jsonObject.getJSONObject("Result");
			contentArray = object.getJSONArray("MyMessageInfoList");//获取子数组
			
            if (contentArray != null) {
            	
                for (int i=0;i<contentArray.length();i++){
                	
                	// An element that is not an object yields null and is skipped.
                	JSONObject jsonObj = contentArray.optJSONObject(i);
                    if (jsonObj != null) {

                    	// A new bean for each message keeps earlier list entries from being
                    	// overwritten through a shared reference.
                    	mBean= new MyMessageBean();
                        mBean.setMessageId(jsonObj.getString("MessageId"));
                    	mBean.setPicUrl( jsonObj.getString("PicUrl"));
            	        mBean.setMessageType(jsonObj.getString("MessageType"));
            	        mBean.setMessageMainTitle(jsonObj.getString("MessageMainTitle"));
            	        mBean.setMessageSubTitle( jsonObj.getString("MessageSubTitle"));
            	        mBean.setMessageStatus(jsonObj.getString("MessageStatus"));
            	        mBean.setMessageReceiver(jsonObj.getString("MessageReceiver"));
            	        mBean.setMessageSender( jsonObj.getString("MessageSender"));
            	        mBean.setNickName( jsonObj.getString("NickName"));
                    	beanList.add(mBean);
                    }
                }
            }
            
            } catch (JSONException e) {
            	e.printStackTrace();
            }
		return beanList;
        
    }
	
	}
