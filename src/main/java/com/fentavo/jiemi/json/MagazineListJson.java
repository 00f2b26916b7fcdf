/*
 * Parses magazine description JSON after stripping a leading byte-order mark. getMagazineDirectory
 * returns the table of contents from DirectoryList. getMagazineImage returns the inner pages from
 * InnerPageList and also records each page's floating images in the static map under the page's
 * MagInnerId. getFloatMap then exposes that map. Float image paths are built under the JieMi
 * folder on external storage.
 */
package com.fentavo.jiemi.json;

import android.os.Environment;
import android.util.Log;

import com.fentavo.jiemi.bean.FolatBean;
import com.fentavo.jiemi.bean.MagazineDirectory;
import com.fentavo.jiemi.bean.MagazineImageList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MagazineListJson {

	/**
	 * Shared across calls and never cleared, so pages from earlier magazines stay in it; a page id
	 * seen again gets its newer float list.
	 */
	public static Map<String,List<FolatBean>> map = new HashMap<String,List<FolatBean>>();
	public static List<MagazineDirectory> getMagazineDirectory(String data) {
		
		List<MagazineDirectory> beanList = new ArrayList<MagazineDirectory>();
		try {
			if (null != data && data.startsWith("\uFEFF")) {
				data = data.substring(1);
			}
			JSONObject jo = new JSONObject(data);		
			JSONArray contentArray = jo.getJSONArray("DirectoryList");
			if (contentArray != null) {
				for (int i = 0; i < contentArray.length(); i++) {
					JSONObject jsonObj = contentArray.optJSONObject(i);
					if (jsonObj != null) {
						MagazineDirectory md = new MagazineDirectory();
						md.setDirectoryId(jsonObj.getString("DirectoryId"));
						md.setDirectoryNum(jsonObj.getString("DirectoryNum"));
						md.setDirectoryTitle(jsonObj.getString("DirectoryTitle"));
						md.setMagInnerId(jsonObj.getString("MagInnerId"));
						beanList.add(md);
					}
				}
				return beanList;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return beanList;
	}
	 /**
	  * Root folder for float images: the external storage directory plus /JieMi/, fixed once when
	  * the class loads.
	  */
	 public static String PathName= Environment.getExternalStorageDirectory() + "/JieMi/";
	public static List<MagazineImageList> getMagazineImage(String data) {
		
		List<MagazineImageList> beanLists = new ArrayList<MagazineImageList>();
		String Magid;
		try {
			if (null != data && data.startsWith("\uFEFF")) {
				data = data.substring(1);
			}
			JSONObject jsonObject = new JSONObject(data);
			Magid = jsonObject.getString("MagId");
			JSONArray contentArray = jsonObject.getJSONArray("InnerPageList");
			 
			if (contentArray != null) {
				for (int i = 0; i < contentArray.length(); i++) {
					JSONObject jsonObj = contentArray.optJSONObject(i);
					if (jsonObj != null) {
						MagazineImageList mi = new MagazineImageList();
						mi.setMagInnerId(jsonObj.getString("MagInnerId"));
						mi.setMagInnerImg(jsonObj.getString("MagInnerImg"));
						mi.setPageNumber(jsonObj.getString("PageNumber"));
						mi.setRedirectTo(jsonObj.getString("RedirectTo"));
						mi.setRedirectToId(jsonObj.getString("RedirectToId"));
						beanLists.add(mi);
						// A MagFloatList that is JSON null reads back as the string "null", and
						// that page gets no map entry. The page itself was already added above, so
						// a failure in its floats still keeps it.
						if(!(jsonObj.getString("MagFloatList").equals("null"))){
							JSONArray FloatArray = jsonObj.getJSONArray("MagFloatList");
							 List<FolatBean> FolatList = new ArrayList<FolatBean>();
							 if (FloatArray != null) {
									for (int j = 0; j < FloatArray.length(); j++) {
										JSONObject FloatObj = FloatArray.optJSONObject(j);
										FolatBean folat = new FolatBean();
										folat.setMagFloatId(FloatObj.getString("MagFloatId"));
										// With MagId "m1" and MagFloatImg "a.png", the stored path
										// is PathName followed by "m1/a.png".
										folat.setMagFloatImg(PathName+ Magid+"/"+FloatObj.getString("MagFloatImg"));
										Log.i("MagFloatId",FloatObj.getString("MagFloatId"));
										Log.i("MagFloatImg",FloatObj.getString("MagFloatImg"));
										FolatList.add(folat);						

									}
									// The map entry is written only after every float on the page
									// has parsed; a missing float key throws and ends the whole
									// method without this page's entry.
									map.put(jsonObj.getString("MagInnerId"),FolatList);
								
							 }
					}		
				}
			}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Log.i("map",map.size()+"");
		return beanLists;
	}
	public static Map<String,List<FolatBean>> getFloatMap(){
		return map;
		
	}


}
