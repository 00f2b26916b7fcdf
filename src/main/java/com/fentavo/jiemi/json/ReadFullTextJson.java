/*
 * Parses the ArticleConList array in a response's Result object into ReadFullTextBean objects,
 * each pairing a ReturnContent string with a ReturnType string. The array order is kept in the
 * list, so the pieces come back in the order the response gives them.
 */
package com.fentavo.jiemi.json;

import com.fentavo.jiemi.bean.ReadFullTextBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReadFullTextJson {
	
	List<ReadFullTextBean> beanList = new ArrayList<ReadFullTextBean>();
	
	private ReadFullTextBean fullBean =new ReadFullTextBean();
	
	/**
	 * A new list is made on each call. A JSONException is printed and cuts parsing short, so the
	 * caller gets the pieces read before the failing element, or nothing if Result or
	 * ArticleConList is missing.
	 */
	public List<ReadFullTextBean> product( String json) {
		 
		beanList= new ArrayList<ReadFullTextBean>();
		beanList.clear();
		JSONArray contentArray;
		try {
			JSONObject jsonObject = new JSONObject(json);	//将响应内容转换为json对象
			JSONObject object = jsonObject.getJSONObject("Result");
			contentArray = object.getJSONArray("ArticleConList");
			
            if (contentArray != null) {
            	
                for (int i=0;i<contentArray.length();i++){
                	
                	// Elements that are not objects give null and are left out.
                	JSONObject jsonObj = contentArray.optJSONObject(i);
                    if (jsonObj != null) {
                    	fullBean = new ReadFullTextBean();
                    	fullBean.setReturnContent(jsonObj.getString("ReturnContent"));
                    	fullBean.setReturnType(jsonObj.getString( "ReturnType"));

                    	beanList.add(fullBean);
                    }
                }
            }
            
            } catch (JSONException e) {
            	e.printStackTrace();
            }
		return beanList;
        
    }


	
	}
