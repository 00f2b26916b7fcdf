/*
 * Reads the ShopInfo object under a response's Result in two ways. product() fills one
 * ShopDetailsBean with the shop's name, pictures, collection count, description, address,
 * telephone, mobile, business hours, word features, latitude and longitude. productMagazineList()
 * walks ShopInfo.MagazineList and sets only the magazine fields on a separate ShopDetailsBean for
 * each entry. Both methods assign to the shared dBean field, so what product() returns on early
 * failure depends on the calls made before it.
 */
package com.fentavo.jiemi.json;

import com.fentavo.jiemi.bean.ShopDetailsBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShopDetailsJson {

	/**
	 * dBean holds the bean built most recently by either method, and product() returns it even
	 * when parsing fails.
	 */
	private ShopDetailsBean dBean = new ShopDetailsBean();
	
	/**
	 * The fields are read in order with getString, so a JSONException after the new bean is made
	 * returns it partly filled. For example, if ShopMobile is missing, the name through telephone
	 * are set and the rest are left unset. A failure before the bean is made returns whatever
	 * dBean already held.
	 */
	public ShopDetailsBean product( String json) {
		
		JSONObject object;
		try{
			JSONObject jsonObject = new JSONObject(json);	//将响应内容转换为json对象
			JSONObject  resultObject = jsonObject.getJSONObject("Result");
			           object = resultObject.getJSONObject("ShopInfo");
			           // The new bean is made only after Result and ShopInfo are found, so only a
			           // parse that gets this far replaces the earlier dBean.
			           dBean = new ShopDetailsBean();
			           dBean.setShopName(object.getString("ShopName"));
			           dBean.setShopTypePicURL(object.getString("ShopTypePicURL"));
			           dBean.setShopPicture(object.getString("ShopPicture"));
			           dBean.setShopCollectionCount(object.getString("ShopCollectionCount"));
			           dBean.setShopShowPic(object.getString("ShopShowPic"));
			           dBean.setShopDescription(object.getString("ShopDescription"));
			           dBean.setShopAddress(object.getString("ShopAddress"));
			           dBean.setShopTelephone(object.getString("ShopTelephone"));
			           dBean.setShopMobile(object.getString("ShopMobile"));
			           dBean.setBusinessHours(object.getString("BusinessHours"));
			           dBean.setShopWordFeatures(object.getString("ShopWordFeatures"));
			           dBean.setLatitude(object.getString("Latitude"));
			           dBean.setLongitude(object.getString("Longitude"));

		} catch (JSONException e) {
         	e.printStackTrace();
         }
		return dBean;
	}
	
	/**
	 * Uses a local list, so every call returns a new list. A JSONException returns the magazines
	 * parsed before it, and a missing MagazineList returns an empty list.
	 */
	public List<ShopDetailsBean> productMagazineList( String json) {
		List<ShopDetailsBean> beanList = new ArrayList<ShopDetailsBean>();
		JSONObject object;
		JSONArray contentArray;
		try{
			JSONObject jsonObject = new JSONObject(json);	//将响应内容转换为json对象
			JSONObject  resultObject = jsonObject.getJSONObject("Result");
			           object = resultObject.getJSONObject("ShopInfo");
			           contentArray = object.getJSONArray("MagazineList");	
			           if (contentArray != null) {
			            	
			                for (int i=0;i<contentArray.length();i++){
			                	
			                	JSONObject jsonObj = contentArray.optJSONObject(i);
			                    if (jsonObj != null) {
			                    	// Each magazine gets its own bean, and dBean is left pointing
			                    	// at the last one added.
			                    	dBean= new ShopDetailsBean();
			                    	dBean.setMagazineMainTitle(jsonObj.getString("MagazineMainTitle"));
			                    	dBean.setMagazineSubTitle(jsonObj.getString("MagazineSubTitle"));
			                    	dBean.setMagazineId(jsonObj.getString("MagazineId"));
		                            dBean.setMagZipUrl(jsonObj.getString("MagZipUrl"));
		                            dBean.setMagPageCount(jsonObj.getString("MagPageCount"));
			                    	beanList.add(dBean);
			                    }
			                }
			           }
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return beanList;
		
	}
	

	
}
