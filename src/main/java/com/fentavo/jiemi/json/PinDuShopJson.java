/*
 * Reads a shop story list, the ShopStoryList array under Result, into PinDuShopBean objects. Each
 * holds ConText, Id, ShopPic, Creator and CreateTime as strings. product() stores a new list in
 * beanList on every call, so results from earlier calls stay as they were.
 */
package com.fentavo.jiemi.json;

import com.fentavo.jiemi.bean.PinDuShopBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//品读店家解析类
public class PinDuShopJson {

	List<PinDuShopBean> beanList = new ArrayList<PinDuShopBean>();

	private PinDuShopBean pBean = new PinDuShopBean();

	/**
	 * A JSONException, whether from bad JSON, a missing Result or array, or a story lacking one of
	 * its five keys, is printed and ends parsing. The stories added up to that point are returned.
	 */
	public List<PinDuShopBean> product(String json) {
		beanList = new ArrayList<PinDuShopBean>();

		JSONArray contentArray;
		try {
			JSONObject jsonObject = new JSONObject(json);	//将响应内容转换为json对象
			JSONObject object = jsonObject.getJSONObject("Result");
			contentArray = object.getJSONArray("ShopStoryList");//获取子数组
            if (contentArray != null) {
            	
                for (int i=0;i<contentArray.length();i++){
                	
                	// A non-object entry gives null and is skipped.
                	JSONObject jsonObj = contentArray.optJSONObject(i);
                    if (jsonObj != null) {
                    	// A new bean for each story is needed because the list holds references
                    	// and not copies.
                    	pBean= new PinDuShopBean();
                    	pBean.setConText( jsonObj.getString("ConText"));
                    	pBean.setId( jsonObj.getString("Id"));
                    	pBean.setShopPic(jsonObj.getString("ShopPic"));
                    	pBean.setCreator(jsonObj.getString("Creator"));
                    	pBean.setCreateTime(jsonObj.getString("CreateTime"));
                    	beanList.add(pBean);
                    }
                }
            }
        } catch (JSONException e) {
        		e.printStackTrace();
        }
		return beanList;
      }

}
