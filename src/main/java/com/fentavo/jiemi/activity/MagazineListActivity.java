/*
 * Shows magazine covers in a GalleryFlow, loading them from the server when a connection is
 * available and from the local DAO otherwise. The online path fetches one batch on a worker
 * thread, continuing after endId, appends the beans to beanList, saves new ones to the DAO while
 * raising the stored all_magazines_num count, and posts message 1. The offline path reads up to
 * that stored count from the DAO and posts message 2. The Handler rebuilds the adapter on the main
 * thread each time, and selecting the last cover requests the next batch, with selectionId
 * bringing the gallery back to that cover.
 */
package com.fentavo.jiemi.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fentavo.jiemi.Dao.MagazinListDao;
import com.fentavo.jiemi.R;
import com.fentavo.jiemi.adapter.MagazineListAdapter;
import com.fentavo.jiemi.bean.MagazineBean;
import com.fentavo.jiemi.bean.ShopListBean;
import com.fentavo.jiemi.util.Config;
import com.fentavo.jiemi.util.PostToGetJsonUtil;
import com.fentavo.jiemi.util.Utility;
import com.fentavo.jiemi.view.GalleryFlow;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MagazineListActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemSelectedListener {
	/**
	 * Online covers, accumulated across batches.
	 */
	private List<MagazineBean> beanList = new ArrayList<MagazineBean>();
	/**
	 * Offline covers read from the DAO.
	 */
	private List<MagazineBean> daobeanList = new ArrayList<MagazineBean>();
	private List<MagazineBean> daobeans = new ArrayList<MagazineBean>();
	private LinearLayout ll_magazin_title;
	private PostToGetJsonUtil getJson;
	private ShopListBean slBean;
	private MagazineBean mBean;
	private Context mContext;
	private ImageView top_back_btn,top_right_btn;
	private TextView title_text;
	private String interfaceUrl;
	private SharedPreferences sharedPreferences;
	private DisplayMetrics dm;
	private GalleryFlow galleryFlow;
	private MagazineListAdapter adapter;
	/**
	 * MagazineId of the last parsed entry, sent as the paging cursor; "0" for the first request.
	 */
	private String endId = "0";
	/**
	 * Holds the endId that was current when the last extra batch was requested.
	 */
	private String end;
	private String json;
	private int selectionId = 0;
	private MagazinListDao magazinListDao;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.magazine_list);
		// 杂志--dao
		magazinListDao = new MagazinListDao();
		// 把SharedPreferences设为私有
		sharedPreferences = getSharedPreferences("Interface",MODE_PRIVATE);
		// URL stored under GetMagList; when it is empty, getJson does nothing.
		interfaceUrl = sharedPreferences.getString("GetMagList", "");
		mContext = this;
		dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// magazin_list

		galleryFlow = (GalleryFlow) findViewById(R.id.magazine_list_gallery);
		//setTitle
		ll_magazin_title=(LinearLayout) findViewById(R.id.ll_magazin_title);
		ll_magazin_title.setOnClickListener(this);
			
		
		
			Utility util = new Utility();
			if (util.updateConnectedFlags(this)) {
				getJson();
			} else {

				getDaolist();
			}
		
		galleryFlow.setOnItemSelectedListener(this);

	}

	/**
	 * 杂志Daolist
	 * 
	 */
	private void getDaolist() {
		final String magazineNum = Config.getString("all_magazines_num");
		Log.i("magazineNum", magazineNum + "");

		// No stored count, or a count of zero, means nothing was saved, and no offline list is
		// shown.
		if (!TextUtils.isEmpty(magazineNum) && Integer.valueOf(magazineNum) > 0) {
			Thread t = new Thread() {

				@Override
				public void run() {

					// Queries each index as a type string, e.g. a count of 3 queries "0", "1" and
					// "2", and keeps the first bean of each non-empty result.
					for (int i = 0; i < Integer.valueOf(magazineNum); i++) {
						daobeans = magazinListDao.queryByType(i + "");
						Log.i("数量", daobeans.size() + "");
						if (daobeans.size() > 0) {
							daobeanList.add(daobeans.get(0));
							daobeans.clear();
							daobeans = null;
						}
					}

					// Message 2 is posted whether or not any bean was found.
					if (daobeanList != null) {

						Message msg = new Message();
						msg.what = 2;
						myHandler.sendMessage(msg);

					}

				}

			};
			t.start();
		}
	}

	// 根据接口地址获取杂志列表
	private void getJson() {
		if (!TextUtils.isEmpty(interfaceUrl)) {
			
			Thread t = new Thread() {

				@Override
				public void run() {
					try {
						getJson = new PostToGetJsonUtil();
						// Sends status "1", type "0" and endId as the last seen id, as the log
						// line below shows in query form.
						json = getJson.getMagazineList(interfaceUrl, "1", "0",
								endId);
						Log.i("json", "Agreement=" + interfaceUrl
								+ "&MagazineStatus=" + 1 + "&PagerTyPe=" + 0
								+ "&MagazineId=" + endId);
						Log.i("json_MagazineList", json);
						//解析
						JSONArray magazineListArray = new JSONObject(json)
								.getJSONObject("Result").getJSONArray(
										"MagazineList");
						if (magazineListArray != null) {
							for (int i = 0; i < magazineListArray.length(); i++) {
								JSONObject jsonObj = magazineListArray
										.optJSONObject(i);
								if (jsonObj != null) {
									mBean = new MagazineBean();
									// MagazineUrl holds the index over all batches so far, not a URL.
									mBean.setMagazineUrl("" + beanList.size());
									mBean.setMagazineId(jsonObj.getString("MagazineId"));
									mBean.setMagazineMainTitle(jsonObj.getString("MagazineMainTitle"));
									mBean.setMagazineSubTitle(jsonObj.getString("MagazineSubTitle"));
									mBean.setMagazineSize(jsonObj.getString("MagazineSize"));
									mBean.setMagPageCount(jsonObj.getString("MagPageCount"));
									mBean.setMagZipUrl(jsonObj.getString("MagZipUrl"));
									mBean.setMagXmlUrl(jsonObj.getString("MagXmlUrl"));
									mBean.setMagCoverUrl(jsonObj.getString("MagCoverUrl"));

									Log.i("杂志数量", i + "。。。"
											+ jsonObj.getString("MagazineId"));

									// An entry is inserted only when its index + 1 is above the
									// stored count, compared as numbers.
									String magazineNum = Config
											.getString("all_magazines_num");
									// With no stored count, the count starts at 1 and the bean is
									// saved. With a stored "5" and 5 beans so far, 5 < 6 holds, so
									// the bean is saved and "6" is stored; with 3 beans so far, 5
									// < 4 fails and nothing is saved.
									if (TextUtils.isEmpty(magazineNum)) {

										Config.putString("all_magazines_num",
												(beanList.size() + 1) + "");
										magazinListDao.insert(mBean);
									} else if (!TextUtils.isEmpty(magazineNum)
											&& Integer.valueOf(magazineNum) < beanList
													.size() + 1) {

										Config.putString("all_magazines_num",
												(beanList.size() + 1) + "");
										magazinListDao.insert(mBean);
									}

									beanList.add(mBean);
									// Updated for each entry, so after the loop it holds the last
									// id of the batch.
									endId = jsonObj.getString("MagazineId");
									Log.i("杂志---MagXmlUrl",
											jsonObj.getString("MagXmlUrl"));

								}
							}
							
							// Message 1 follows every parsed batch, even an empty one, and the
							// handler rebuilds from the whole beanList.
							if (beanList != null) {

								Message msg = new Message();
								msg.what = 1;
								myHandler.sendMessage(msg);

							}
						}
					} catch (Exception e) {
						
					
						// A network or JSON failure is only logged and sends no message, so the
						// gallery keeps its current content.
						e.printStackTrace();
					}
				}
			};

			t.start();
		}

	}

	Handler myHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:

				adapter = new MagazineListAdapter(mContext, dm.widthPixels,
						dm.heightPixels, beanList);
				adapter.setGalleryFlow(galleryFlow);
				galleryFlow.setAdapter(adapter);

				// One sixteenth of the screen width, e.g. 720 px gives 45 px of spacing.
				galleryFlow.setSpacing(dm.widthPixels / 16);
				// Brings the gallery back to the cover that triggered the load instead of the
				// first one.
				galleryFlow.setSelection(selectionId);

				break;
			case 2:

				adapter = new MagazineListAdapter(mContext, dm.widthPixels,
						dm.heightPixels, daobeanList);
				adapter.setGalleryFlow(galleryFlow);
				galleryFlow.setAdapter(adapter);

				galleryFlow.setSpacing(dm.widthPixels / 16);
				galleryFlow.setSelection(selectionId);

				break;


			}
			super.handleMessage(msg);
		}
	};

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		
		case R.id.ll_magazin_title:
			finish();
			break;

		}

	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {

		// In offline mode beanList is empty, so size - 1 is -1 and no further batch is requested.
		// Setting end to the same reference as endId blocks a second request until the running
		// batch moves endId on.
		if (position == beanList.size() - 1 && end != endId) {
			getJson();
			end = endId;
			selectionId = position;
		}

	}
	

	@Override
	public void onNothingSelected(AdapterView<?> parent) {

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Page and duration tracking, paired with the end calls in onPause.
		MobclickAgent.onPageStart("杂志列表"); //统计页面
        MobclickAgent.onResume(this);          //统计时长
	}
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("杂志列表");
        MobclickAgent.onPause(this);
	}
}
