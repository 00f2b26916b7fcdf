/*
 * Appends one LookforShopbean per object in Result.ShopList to the caller's list and returns that
 * same list. A JSONException, such as a missing Result or shop key, stops parsing but keeps the
 * shops already appended.
 */
package com.fentavo.jiemi.json;

import com.fentavo.jiemi.bean.LookforShopbean;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetLookForShopJson {
	public static List<LookforShopbean> GetLfshopList(String data,List<LookforShopbean> beanList) {
		LookforShopbean dBean;
		try {
			JSONObject jo = new JSONObject(data);
			JSONArray contentArray = jo.getJSONObject("Result").getJSONArray(
					"ShopList");
			// getJSONArray throws instead of returning null, so this check always passes; both
			// returns give back the caller's list.
			if (contentArray != null) {
				for (int i = 0; i < contentArray.length(); i++) {
					JSONObject jsonObj = contentArray.optJSONObject(i);
					// optJSONObject yields null for elements that are not objects, and those
					// elements are skipped.
					if (jsonObj != null) {
						dBean = new LookforShopbean();
						dBean.setShopAddress(jsonObj.getString("ShopAddress"));
						dBean.setShopDescription(jsonObj
								.getString("ShopDescription"));
						dBean.setShopDistanceToUser(jsonObj
								.getString("ShopDistanceToUser"));
						dBean.setShopId(jsonObj.getString("ShopId"));
						dBean.setShopName(jsonObj.getString("ShopName"));
						dBean.setShopPicture(jsonObj.getString("ShopPicture"));
						dBean.setShopShowPic(jsonObj.getString("ShopShowPic"));
						dBean.setShopTypePicURL(jsonObj
								.getString("ShopTypePicURL"));
						dBean.setShopWordFeatures(jsonObj.getString("ShopWordFeatures"));
						beanList.add(dBean);
					}
				}
				return beanList;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return beanList;
	}

}
