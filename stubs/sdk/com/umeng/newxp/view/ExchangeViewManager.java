// Stand-in for the Umeng app-recommendation (newxp) SDK, which no registry serves: adds no
// recommendations, so the wall stays empty.
package com.umeng.newxp.view;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ListView;

import com.umeng.newxp.controller.ExchangeDataService;

public class ExchangeViewManager {

	public ExchangeViewManager(Context context, ExchangeDataService service) {
	}

	public void addView(ViewGroup container, ListView list) {
	}
}
