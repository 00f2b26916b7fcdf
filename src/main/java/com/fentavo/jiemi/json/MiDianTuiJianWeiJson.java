/*
 * Reads the RecommendList array inside a response's Result object into MiDianTuiJianWeiBean
 * objects, keeping the array order. Each bean gets four strings: RecommendURL, RecommendId,
 * RedirectTo and RedirectToId. product() replaces beanList with a new list on every call and fills
 * that list in place.
 */
package com.fentavo.jiemi.json;

import com.fentavo.jiemi.bean.MiDianTuiJianWeiBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MiDianTuiJianWeiJson {
	
	List<MiDianTuiJianWeiBean> beanList = new ArrayList<MiDianTuiJianWeiBean>();
	
	private MiDianTuiJianWeiBean tBean = new MiDianTuiJianWeiBean();
	
	/**
	 * A JSONException from a missing key leaves the beans collected so far in the returned list.
	 * For example, if the second element lacks RedirectToId, the list holds only the first
	 * recommendation.
	 */
	public List<MiDianTuiJianWeiBean> product( String json) {
		 
		beanList= new ArrayList<MiDianTuiJianWeiBean>();
		JSONArray contentArray;
		try {
			JSONObject jsonObject = new JSONObject(json);	//将响应内容转换为json对象
			JSONObject object = jsonObject.getJSONObject("Result");
			contentArray = object.getJSONArray("RecommendList");		//获取子数组
			
            if (contentArray != null) {
            	
                for (int i=0;i<contentArray.length();i++){
                	
                	// A non-object element comes back as null and is skipped, so the result can be
                	// shorter than the array.
                	JSONObject jsonObj = contentArray.optJSONObject(i);
                    if (jsonObj != null) {
                    	tBean= new MiDianTuiJianWeiBean();
                    	tBean.setRecommendURL( jsonObj.getString("RecommendURL"));
                    	tBean.setRecommendId( jsonObj.getString("RecommendId"));
                    	tBean.setRedirectTo( jsonObj.getString( "RedirectTo"));
                    	tBean.setRedirectToId( jsonObj.getString("RedirectToId"));
                    	beanList.add(tBean);
                    }
                }
            }
            
            } catch (JSONException e) {
            	e.printStackTrace();
            }
		return beanList;
        
    }


	
	}
