/*
 * Rebuilds the cached home-card list when the service is created on a connected device.
 * startQuantityService supplies, through the static listBeans, the beans whose rows are to be
 * removed. In onCreate the card-list URL is read from the Interface preferences. DeletDao then
 * deletes those rows from HomeDao in the background and afterwards starts getJson. getJson fetches
 * the card list on a new thread, and product inserts one HomeBean per card.
 */
package com.fentavo.jiemi.service;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import com.fentavo.jiemi.Dao.HomeDao;
import com.fentavo.jiemi.Dao.LookForListDao;
import com.fentavo.jiemi.bean.HomeBean;
import com.fentavo.jiemi.util.App;
import com.fentavo.jiemi.util.AsyncTask;
import com.fentavo.jiemi.util.PostToGetJsonUtil;
import com.fentavo.jiemi.util.Utility;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QueryHomeService extends Service {
	String interfaceUrl, interfaceUrl_ShopListByType, is_new_old_same,
			Longitude, Latitude;
	PostToGetJsonUtil getJson;
	SharedPreferences sharedPreferences;
	/**
	 * Shared by every instance. startQuantityService replaces it only when given a non-null list,
	 * so a null argument leaves the previous list to be deleted.
	 */
	static public List<HomeBean> listBeans = new ArrayList<HomeBean>();
	LookForListDao lookForListDao;
	HomeDao homedao;

	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}

	@Override
	public void onCreate() {
		sharedPreferences = App.context.getSharedPreferences("Interface", MODE_PRIVATE);
		interfaceUrl = sharedPreferences.getString("GetCardList", "");
		homedao = new HomeDao();

		Utility util = new Utility();
		// With no connection nothing is deleted or fetched, and the existing cache stays. onCreate
		// runs only when the service is first created, so starting an already running service does
		// not refresh again.
		if (util.updateConnectedFlags(this)) {

			DeletDao(listBeans);
		}
		super.onCreate();
	}

	public static void startQuantityService(List<HomeBean> beanList) {
		App.context.startService(new Intent(App.context, QueryHomeService.class));
		if (beanList != null) {
			listBeans = beanList;
		}
	}

	public static void stopIMService() {
		App.context.stopService(new Intent(App.context, QueryHomeService.class));
	}

	private void getJson() {
		// An empty URL, such as when the preference key is absent, skips the request entirely.
		if (!TextUtils.isEmpty(interfaceUrl)) {
			Thread t = new Thread() {
				@Override
				public void run() {
					getJson = new PostToGetJsonUtil();
					String jsons = getJson.getGetCardList(interfaceUrl, "0",
							"1", "0", "0");

					// product runs on this worker thread, so the database inserts also happen off
					// the main thread.
					product(jsons);

				}
			};
			t.start();
		}

	}

	/**
	 * Expects {"Result":{"CardList":[...]}}. Array entries that are not objects are skipped. A
	 * missing field in any card throws JSONException and ends the loop, and cards already inserted
	 * stay in the cache.
	 */
	public void product(String json) {
		JSONObject jsonObj = null;
		JSONArray contentArray;
		try {
			JSONObject jsons = new JSONObject(json);
			JSONObject jsonsobject = jsons.getJSONObject("Result");
			contentArray = jsonsobject.getJSONArray("CardList");
			if (contentArray != null) {
				for (int i = 0; i < contentArray.length(); i++) {
					jsonObj = contentArray.optJSONObject(i);
					if (jsonObj != null) {
						HomeBean homeBean = new HomeBean();
						// Each bean records the card-list URL it was fetched from as its share
						// URL.
						homeBean.setShareUrl(interfaceUrl);
						homeBean.setCardId(jsonObj.getString("CardId"));
						homeBean.setDataType(jsonObj.getString("DataType"));
						Log.i("homeBean.setDataType缓存", homeBean.getDataType());
						homeBean.setCardType(jsonObj.getString("CardType"));
						homeBean.setCardImg(jsonObj.getString("CardImg"));
						homeBean.setCardTitle(jsonObj.getString("CardTitle"));
						homeBean.setTextSummary(jsonObj
								.getString("TextSummary"));
						homeBean.setPraiseCount(jsonObj
								.getString("PraiseCount"));
						homeBean.setCardRedirectTo(jsonObj
								.getString("CardRedirectTo"));
						homeBean.setCardRedirectToId(jsonObj
								.getString("CardRedirectToId"));
						homeBean.setPagerId(jsonObj.getString("PagerId"));
						HomeDao.insert(homeBean);
						Log.i("首页缓存", "添加成功");
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public void DeletDao(final List<HomeBean> list) {
		// Rows are deleted by id in doInBackground, and getJson is triggered from onPostExecute,
		// so the fetch follows the deletion. An empty list deletes nothing and still fetches.
		new AsyncTask() {

			@Override
			public void doInBackground() {

				for (int i = 0; i < list.size(); i++) {
					if (list.size() > 0) {
						HomeDao.delete(list.get(i).getId());
					}
				}
			}

			@Override
			public void onPostExecute() {
				getJson();
			}
		}.execute();

	}

}
