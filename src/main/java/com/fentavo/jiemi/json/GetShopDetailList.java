/*
 * Turns shop-detail server replies into beans. getStoryList appends stories from
 * Result.ShopStoryList to the caller's list, and getDetailList fills one ShopDetailBean from
 * Result.ShopInfo. getSpecialWordList and getArticleList append beans from the SpecialWordList and
 * ArticleList arrays inside that same ShopInfo object. The first two catch JSONException and
 * return what they have. The last two let a malformed reply or a missing array escape to the
 * caller and catch only failures within a single entry.
 */
package com.fentavo.jiemi.json;

import android.content.Context;
import android.util.Log;

import com.fentavo.jiemi.bean.ShopDetailBean;
import com.fentavo.jiemi.bean.ShopDetailStoryBean;
import com.fentavo.jiemi.util.App;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetShopDetailList {
	private static Context context = App.context;

	public static List<ShopDetailStoryBean> getStoryList(String data,List<ShopDetailStoryBean> beanList) {

		try {
			JSONObject jo = new JSONObject(data);
			JSONObject contentObject =  jo.getJSONObject("Result");
			JSONArray contentArray = contentObject.getJSONArray("ShopStoryList");
			// StoryListCount is only logged, but if it is missing it throws before any story is
			// read, leaving the caller's list unchanged.
			String contentNumber =  contentObject.getString("StoryListCount");
			Log.i("小店集合数量",contentNumber);
			if (contentArray != null) {
				for (int i = 0; i < contentArray.length(); i++) {
					JSONObject jsonObj = contentArray.optJSONObject(i);
					if (jsonObj != null) {
						// Each entry needs all five keys; the first missing key ends the loop, and
						// earlier stories stay in the list.
						final ShopDetailStoryBean storybean = new ShopDetailStoryBean();
						storybean.setCreateTime(jsonObj.getString("CreateTime"));						
						storybean.setCreator(jsonObj.getString("Creator"));
						storybean.setId(jsonObj.getString("Id"));
						storybean.setPicUrl(jsonObj.getString("ShopPic"));
						storybean.setTextContent(jsonObj.getString("ConText"));
						beanList.add(storybean);
					}
				}
				return beanList;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return beanList;
	}
	public static ShopDetailBean getDetailList(String data){
		ShopDetailBean shopDetailBean = null;
		try {
			JSONObject jsonObject = new JSONObject(data);
			// The bean is created only after the JSON parses, so invalid JSON returns null while a
			// missing Result, ShopInfo or field returns a partly filled bean.
			shopDetailBean = new ShopDetailBean();
			JSONObject contentObject = jsonObject.getJSONObject("Result");
			JSONObject ShopInfoObject = contentObject.getJSONObject("ShopInfo");
			shopDetailBean.setDoingTitle(ShopInfoObject.getString("DoingTitle"));
			shopDetailBean.setShopPicture(ShopInfoObject.getString("ShopShowPic"));
			shopDetailBean.setCollectionCount(ShopInfoObject.getString("ShopCollectionCount"));
			shopDetailBean.setShopTelephone(ShopInfoObject.getString("ShopTelephone"));
			shopDetailBean.setShopMobile(ShopInfoObject.getString("ShopMobile"));
			shopDetailBean.setShopAddress(ShopInfoObject.getString("ShopAddress"));
			shopDetailBean.setLongitude(ShopInfoObject.getString("Longitude"));
			shopDetailBean.setLatitude(ShopInfoObject.getString("Latitude"));
			// ShopWordFeatures fills both the description and the word-features field, and
			// ShopShowPic fills the picture.
			shopDetailBean.setShopDescription(ShopInfoObject.getString("ShopWordFeatures"));
			shopDetailBean.setShopCity(ShopInfoObject.getString("ShopCity"));
			shopDetailBean.setShopArea(ShopInfoObject.getString("ShopArea"));
			shopDetailBean.setBusinessStreet(ShopInfoObject.getString("BusinessStreet"));
			shopDetailBean.setShopWordFeatures(ShopInfoObject.getString("ShopWordFeatures"));
			shopDetailBean.setShopDoId(ShopInfoObject.getString("ShopDoId"));
			shopDetailBean.setShopName(ShopInfoObject.getString("ShopName"));
			shopDetailBean.setBusinessHours(ShopInfoObject.getString("BusinessHours"));
			shopDetailBean.setSpecialTag(ShopInfoObject.getString("SpecialTag"));
			Log.i("活动标题",ShopInfoObject.getString("DoingTitle"));
					
			
			
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return shopDetailBean;
	}
		public static List<ShopDetailBean> getSpecialWordList(String data,List<ShopDetailBean> shopDetaillist) throws JSONException {
			JSONObject jsonObject;
			jsonObject = new JSONObject(data);
			JSONObject contentObject = jsonObject.getJSONObject("Result");
			JSONObject ShopInfoObject = contentObject.getJSONObject("ShopInfo");
			JSONArray SpecialWordListArray = ShopInfoObject.getJSONArray("SpecialWordList");
			// getJSONArray throws on a missing array instead of returning null, so the else branch
			// is never reached; a reply without SpecialWordList throws JSONException to the
			// caller.
			if (SpecialWordListArray != null) {
				for (int i = 0; i < SpecialWordListArray.length(); i++) {
					 ShopDetailBean shopdetailbean =new  ShopDetailBean();
					JSONObject jsonObj = SpecialWordListArray.optJSONObject(i);
					if (jsonObj != null) {
						// The inner catch skips only the entry that lacks Id or SpecialWord, and
						// the loop carries on with the next entry; non-object entries are skipped
						// too.
						try {
							shopdetailbean.setId(jsonObj.getString("Id"));
							shopdetailbean.setSpecialWord(jsonObj.getString("SpecialWord"));
							
							shopDetaillist.add(shopdetailbean);							
						} catch (JSONException e) {							
							e.printStackTrace();
						}
					}
				}
				return shopDetaillist;
			}else
			return shopDetaillist;
		}
		/**
		 * Follows the same pattern as getSpecialWordList: an article missing ArticleId,
		 * ArticleTitle or CardImg is skipped, and a reply without ArticleList throws JSONException
		 * to the caller.
		 */
		public static List<ShopDetailBean> getArticleList(String data,List<ShopDetailBean> shopDetaillist)throws JSONException {
			JSONObject jsonObject;
			jsonObject = new JSONObject(data);
			JSONObject contentObject = jsonObject.getJSONObject("Result");
			JSONObject ShopInfoObject = contentObject.getJSONObject("ShopInfo");
			JSONArray ArticleListArray = ShopInfoObject.getJSONArray("ArticleList");
			
			if (ArticleListArray != null) {
				for (int i = 0; i < ArticleListArray.length(); i++) {
					JSONObject jsonObj = ArticleListArray.optJSONObject(i);
					if (jsonObj != null) {
						try {
							ShopDetailBean shopdetailbean =new  ShopDetailBean();
							shopdetailbean.setArticleId(jsonObj.getString("ArticleId"));
							shopdetailbean.setArticleTitle(jsonObj.getString("ArticleTitle"));
							shopdetailbean.setCardImg(jsonObj.getString("CardImg"));
							shopDetaillist.add(shopdetailbean);
							
						} catch (JSONException e) {							
							e.printStackTrace();
						}
					}
				}
				return shopDetaillist;
			}else 
			return shopDetaillist;
		
	}
}
