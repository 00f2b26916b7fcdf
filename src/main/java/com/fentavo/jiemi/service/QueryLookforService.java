/*
 * Rebuilds the offline cache of type "1" shops near the user when the service is created on a
 * connected device. onCreate reads the shop-list URL from the Interface preferences and the
 * coordinates from ExampleUtil. If connected, DeletDao removes each bean of the static
 * LookforlistBean from LookForListDao in the background. It then starts getShopListByTypeJson,
 * which fetches the list on a new thread. GetLfshopList turns each shop object into a
 * LookforShopbean row.
 */
package com.fentavo.jiemi.service;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.util.Log;

import com.fentavo.jiemi.Dao.LookForListDao;
import com.fentavo.jiemi.bean.LookforShopbean;
import com.fentavo.jiemi.util.App;
import com.fentavo.jiemi.util.AsyncTask;
import com.fentavo.jiemi.util.ExampleUtil;
import com.fentavo.jiemi.util.PostToGetJsonUtil;
import com.fentavo.jiemi.util.Utility;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QueryLookforService extends Service {
	String interfaceUrl, interfaceUrl_ShopListByType, is_new_old_same,
			Longitude, Latitude;
	PostToGetJsonUtil getJson;
	SharedPreferences sharedPreferences;
	/**
	 * Set by startQuantityService before the service is created; a null argument keeps the
	 * previous list. Its beans' ids select the rows deleted before the refresh.
	 */
	static public List<LookforShopbean> LookforlistBean = new ArrayList<LookforShopbean>();
	LookForListDao lookForListDao;

	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}

	@Override
	public void onCreate() {
		sharedPreferences = App.context.getSharedPreferences("Interface", MODE_PRIVATE);
		interfaceUrl_ShopListByType = sharedPreferences.getString(
				"GetShopListByType", "");
		// A non-empty list is read as latitude at index 0 and longitude at index 1. An empty one
		// falls back to "0" and "0", which is still sent with the request.
		List<String> Lat_log = ExampleUtil.getLat_Long();
		if (Lat_log.size() > 0) {
			Latitude = Lat_log.get(0);
			Longitude = Lat_log.get(1);
		} else {
			Latitude = "0";
			Longitude = "0";
		}
		lookForListDao = new LookForListDao();

		Utility util = new Utility();
		// Offline, nothing is deleted or fetched, so the cached shops stay readable. onCreate runs
		// only on first creation, so restarting a running service does not refresh.
		if (util.updateConnectedFlags(this)) {
			DeletDao(LookforlistBean);
		}
		super.onCreate();
	}

	public static void startQuantityService(List<LookforShopbean> lookShopbeans) {
		App.context.startService(new Intent(App.context,
				QueryLookforService.class));
		if (lookShopbeans != null) {
			LookforlistBean = lookShopbeans;
		}
	}

	public static void stopIMService() {
		App.context.stopService(new Intent(App.context,
				QueryLookforService.class));
	}

	/**
	 * Requests type "1" shops with the stored longitude and latitude. An exception from the
	 * request is printed and the thread ends without inserting anything.
	 */
	private void getShopListByTypeJson() {
		Thread t1 = new Thread() {
			@Override
			public void run() {
				getJson = new PostToGetJsonUtil();
				try {
					String json = getJson.getShopListByType(
							interfaceUrl_ShopListByType, "1", Longitude,
							Latitude);
					GetLfshopList(json);
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		};

		t1.start();
	}

	/**
	 * Expects {"Result":{"ShopList":[...]}}. Non-object entries are skipped. A missing field
	 * throws JSONException, which stops the loop and leaves earlier shops already inserted.
	 */
	void GetLfshopList(String json) {
		JSONObject jsonObj = null;
		JSONArray contentArray;
		try {
			JSONObject jsons = new JSONObject(json);
			JSONObject jsonsobject = jsons.getJSONObject("Result");
			contentArray = jsonsobject.getJSONArray("ShopList");
			if (contentArray != null) {
				for (int i = 0; i < contentArray.length(); i++) {
					jsonObj = contentArray.optJSONObject(i);
					if (jsonObj != null) {
						LookforShopbean dBean = new LookforShopbean();
						// The list that LookForShopActivity reads back offline, queryByType("1").
						dBean.setType("1");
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
						dBean.setShopWordFeatures(jsonObj
								.getString("ShopWordFeatures"));

						// insert reports success as a boolean; only successful inserts are logged.
						if (LookForListDao.insert(dBean)) {
							Log.i("觅店数据", "缓存添加成功");
						}

					}
				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public void DeletDao(final List<LookforShopbean> looklist) {
		// Old rows are deleted by id in doInBackground, and the fetch starts from onPostExecute,
		// so new shops are added only after the deletions. An empty list goes straight to the
		// fetch.
		new AsyncTask() {

			@Override
			public void doInBackground() {

				for (int i = 0; i < looklist.size(); i++) {
					if (looklist.size() > 0) {
						LookForListDao.delete(looklist.get(i).getId());
					}
				}
			}

			@Override
			public void onPostExecute() {
				getShopListByTypeJson();
			}
		}.execute();

	}

}
