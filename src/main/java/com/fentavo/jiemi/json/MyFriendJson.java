/*
 * Converts the MyFriendList array under a response's Result object into MyFriendBean objects, one
 * per object element, in array order. Each bean copies eight string fields: the friend's main id,
 * nickname, picture, signature and type, and the collection, registration and shopping note
 * counts. product() stores a new list in beanList on every call.
 */
package com.fentavo.jiemi.json;

import com.fentavo.jiemi.bean.MyFriendBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyFriendJson {

	List<MyFriendBean> beanList = new ArrayList<MyFriendBean>();

	private MyFriendBean mBean = new MyFriendBean();

	/**
	 * All eight keys are read with getString, so a friend missing any one of them throws. The
	 * JSONException is printed and ends the loop, and the method returns the friends parsed before
	 * that element.
	 */
	public List<MyFriendBean> product(String json) {
		beanList = new ArrayList<MyFriendBean>();

		JSONArray contentArray;
		try {
			JSONObject jsonObject = new JSONObject(json);	//将响应内容转换为json对象
			JSONObject object = jsonObject.getJSONObject("Result");
			contentArray = object.getJSONArray("MyFriendList");//获取子数组
			
            if (contentArray != null) {
            	
                for (int i=0;i<contentArray.length();i++){
                	
                	// Elements that are not JSON objects give null here and are passed over rather
                	// than failing the parse.
                	JSONObject jsonObj = contentArray.optJSONObject(i);
                    if (jsonObj != null) {
                    	// A new bean is made for each friend, because the list keeps a reference
                    	// to every added bean.
                    	mBean= new MyFriendBean();
                        mBean.setUserInfoMainId(jsonObj.getString("UserInfoMainId"));
                    	mBean.setUserNickName( jsonObj.getString("UserNickName"));
            	        mBean.setUserPicture(jsonObj.getString("UserPicture"));
            	        mBean.setUserCollectionCount(jsonObj.getString("UserCollectionCount"));
            	        mBean.setUserRegistCount( jsonObj.getString("UserRegistCount"));
            	        mBean.setUserShoppingNoteCount(jsonObj.getString("UserShoppingNoteCount"));
            	        mBean.setUserSignature(jsonObj.getString("UserSignature"));
            	        mBean.setUserType(jsonObj.getString("UserType"));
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
