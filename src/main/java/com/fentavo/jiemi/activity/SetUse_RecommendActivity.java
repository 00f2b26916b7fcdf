/*
 * Displays an in-app recommendation page from the exchange SDK under a header whose back area
 * closes the screen. onCreate picks a data service, either the static preloadDataService or a new
 * one, sets its autofill to 0, and hands it with the layout's container and list to an
 * ExchangeViewManager that fills them. onResume and onPause report the "应用推荐" page to analytics.
 */
package com.fentavo.jiemi.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.fentavo.jiemi.R;
import com.umeng.analytics.MobclickAgent;
import com.umeng.newxp.controller.ExchangeDataService;
import com.umeng.newxp.view.ExchangeViewManager;

public class SetUse_RecommendActivity extends BaseActivity implements View.OnClickListener {
	private ImageView top_back_btn,top_right_btn;
	private TextView title_text;		
	private LinearLayout top_back_linear_btn;
	/**
	 * Read once in onCreate; any service assigned here is reused, so each new screen shares that
	 * same object.
	 */
	public static ExchangeDataService preloadDataService ;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setuse__recommend);
		
		ViewGroup Container = (ViewGroup) findViewById(R.id.ad) ;
		ListView listView = (ListView) findViewById(R.id.list) ;
		top_back_btn = (ImageView) findViewById(R.id.top_left_btn);
		top_right_btn = (ImageView) findViewById(R.id.top_right_btn);
		title_text = (TextView) findViewById(R.id.top_title_tv);	
		top_back_linear_btn = (LinearLayout) findViewById(R.id.top_back_linear_btn);		
		title_text.setText("应用推荐");
		top_right_btn.setVisibility(View.GONE);
		top_back_linear_btn.setOnClickListener(this);
		// use the preloaded service if one exists, otherwise create a fresh one
		ExchangeDataService dataservice;
		if (preloadDataService != null) {
		    dataservice = preloadDataService;
		}else {
			dataservice = new ExchangeDataService("");
		}
		// When the preloaded service is used, this write changes the shared static object, not a
		// copy.
		dataservice.autofill = 0;
		ExchangeViewManager exchangeView = new ExchangeViewManager(this, dataservice);
		// The manager fills both the container and the list from the chosen service.
		exchangeView.addView(Container, listView);

	}

	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.top_back_linear_btn:
			finish();
			break;	
		
		}

	}
	/**
	 * Page name "应用推荐" is paired with onPageEnd in onPause.
	 */
	@Override
	protected void onResume() {
		super.onResume();	
		MobclickAgent.onPageStart("应用推荐");
		MobclickAgent.onResume(this);
	}
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("应用推荐");
		MobclickAgent.onPause(this);
	}
}
