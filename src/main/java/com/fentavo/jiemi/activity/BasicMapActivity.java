/*
 * Shows the shop's latitude and longitude as text when both extras parse as numbers, and a
 * no-location message otherwise.
 */
package com.fentavo.jiemi.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.fentavo.jiemi.R;

/**
 * The shop's position, opened from ShopDetailActivity with the String extras "lat" and "lng". No
 * map is drawn: the marker and the coordinates are shown instead.
 */
public class BasicMapActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.basicmap_activity);
		TextView map = (TextView) findViewById(R.id.map);
		// Either extra may be missing or not a number.
		Double lat = parse(getIntent().getStringExtra("lat"));
		Double lng = parse(getIntent().getStringExtra("lng"));
		if (lat != null && lng != null) {
			map.setText("纬度：" + lat + "\n经度：" + lng);
		} else {
			map.setText("暂无店铺位置");
		}
	}

	/**
	 * Returns null for a missing or non-numeric value. Surrounding spaces are trimmed first, so "
	 * 31.2 " gives 31.2 and "abc" gives null.
	 */
	private static Double parse(String value) {
		if (value == null) {
			return null;
		}
		try {
			return Double.valueOf(value.trim());
		} catch (NumberFormatException e) {
			return null;
		}
	}
}
