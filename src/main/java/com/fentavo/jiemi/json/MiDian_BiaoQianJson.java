/*
 * Reads Result.TagTypeLst into a flat outer list that alternates between tag types and their tags.
 * Each type adds a one-map list with TagTypeId and TagTypeName, followed by a list of maps with Id
 * and TagContent for each of its tags. The fields mHashMap, titleList and mList are working
 * variables and are replaced on every pass. The caller reads type k at index 2k and its tags at
 * index 2k+1.
 */
package com.fentavo.jiemi.json;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MiDian_BiaoQianJson {
	
private ArrayList<ArrayList<HashMap<String, Object>>> mArrayList;
	
	private HashMap<String, Object> mHashMap;
	
	private ArrayList<HashMap<String, Object>> titleList;
	 private ArrayList<HashMap<String, Object>> mList;
	
	/**
	 * A type adds nothing until both of its lists are built, so a JSONException inside a type's
	 * tags leaves the outer list at an even size, holding only the complete earlier types.
	 */
	public ArrayList<ArrayList<HashMap<String, Object>>> Product (String json){
		
		mArrayList = new ArrayList<ArrayList<HashMap<String,Object>>>();
		
		JSONArray contentArray;
		
		try {
			JSONObject jsonObject = new JSONObject(json);	//将响应内容转换为json对象
			JSONObject object = jsonObject.getJSONObject("Result");
			contentArray = object.getJSONArray("TagTypeLst");//获取子数组
			if (contentArray != null) {
				
			    for (int i=0;i<contentArray.length();i++){        	
			        JSONObject jsonObj = contentArray.optJSONObject(i);
			          // A new titleList and a new map are made for each type, because the outer
			          // list keeps references to earlier ones.
			          titleList= new  ArrayList<HashMap<String,Object>>();
						mHashMap = new HashMap<String, Object>();
						mHashMap.put("TagTypeId", jsonObj.getString("TagTypeId"));
						mHashMap.put("TagTypeName", jsonObj.getString("TagTypeName"));
         
			    titleList.add(mHashMap);
			    
			    // TagLst is required, and getJSONArray throws if it is missing, which ends the
			    // whole parse at this type.
			    JSONArray TagLstArray = jsonObj.getJSONArray("TagLst");//获取子数组
			    if (TagLstArray != null) {
			    	
			    mList = new ArrayList<HashMap<String,Object>>();
			    
			    for (int j=0;j<TagLstArray.length();j++){ 
			    
			    	JSONObject TagLstObj = TagLstArray.optJSONObject(j);
						mHashMap = new HashMap<String, Object>();
						mHashMap.put("Id", TagLstObj.getString("Id"));
						mHashMap.put("TagContent", TagLstObj.getString("TagContent"));
						
						mList.add(mHashMap);
			    }
			    // Each type gives two entries: its id and name, then its tags.
			    mArrayList.add(titleList);
			    mArrayList.add(mList);
			    // With two types holding 3 tags and 1 tag, this prints 2 and then 4, and the
			    // result is [type0], [3 tags], [type1], [1 tag].
			    System.out.println(mArrayList.size());
			    }
			  }
			}
		} catch (JSONException e) {
		e.printStackTrace();
		}
		
		return mArrayList;
	}

}
