/*
 * Turns a response whose Result object holds an AreaList array into MiDianQuYuBean objects, one
 * per object element, each carrying AreaName and businessStreetList as strings. Every call to
 * product() builds a new list and stores it in beanList, so a list returned earlier keeps its
 * contents when product() runs again.
 */
package com.fentavo.jiemi.json;

import com.fentavo.jiemi.bean.MiDianQuYuBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MiDianQuYuJson {
	
	List<MiDianQuYuBean> beanList = new ArrayList<MiDianQuYuBean>();
	
	private MiDianQuYuBean quyuBean =new MiDianQuYuBean();
	
	/**
	 * Any JSONException stops the parse and is only printed, so the caller gets the beans built
	 * before the failure: an empty list if Result or AreaList is missing, or the first two areas
	 * if the third lacks AreaName.
	 */
	public List<MiDianQuYuBean> product( String json) {
		 
		beanList= new ArrayList<MiDianQuYuBean>();
		beanList.clear();
		JSONArray contentArray;
		try {
			JSONObject jsonObject = new JSONObject(json);	//将响应内容转换为json对象
			JSONObject object = jsonObject.getJSONObject("Result");
			contentArray = object.getJSONArray("AreaList");		//获取子数组
			
            if (contentArray != null) {
            	
                for (int i=0;i<contentArray.length();i++){
                	
                	// optJSONObject yields null for an element that is not an object, and such
                	// elements are skipped rather than ending the parse.
                	JSONObject jsonObj = contentArray.optJSONObject(i);
                    if (jsonObj != null) {
                    	quyuBean = new MiDianQuYuBean();
                    	quyuBean.setAreaName(jsonObj.getString("AreaName"));
                    	quyuBean.setBusinessStreetList(jsonObj.getString( "businessStreetList"));

                    	beanList.add(quyuBean);
                    }            
                }
                
            }
            
            } catch (JSONException e) {
            	e.printStackTrace();
            }
		return beanList;
        
    }


	
	}
