package com.fentavo.jiemi.json;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.StringTokenizer;

import org.json.JSONObject;

public class GetDisplayStatusJson {
	private SharedPreferences sharedPreferences;
	private SharedPreferences.Editor editor;
	private String CollectedShopIDs;
	private String PraisedCardIDs;

	public void setDisplayStatus(String data, Context context) {
		sharedPreferences = context.getSharedPreferences("DisplayStatus",
				Context.MODE_PRIVATE);
		editor = sharedPreferences.edit();

		try {
			JSONObject jsonObject = new JSONObject(data);
			// Nothing is stored unless Code is "1". For example, CollectedShopId "12,7" writes
			// CollectedShopID12 and CollectedShopID7 with value "1". StringTokenizer skips empty
			// tokens, so "12,,7" also writes two keys. The keys of an earlier reply (another
			// account's) are removed first.
			if (jsonObject.getString("Code").equals("1")) {
				editor.clear();
				editor.commit();
				JSONObject DisplayStatusObject = jsonObject.getJSONObject(
						"Result").getJSONObject("DisplayStatus");
				CollectedShopIDs = DisplayStatusObject
						.getString("CollectedShopId");
				PraisedCardIDs = DisplayStatusObject.getString("PraisedCardId");
				
				StringTokenizer st = new StringTokenizer(CollectedShopIDs, ",");
				while (st.hasMoreTokens()) {
					editor.putString("CollectedShopID" + st.nextToken(), "1");
					editor.commit();
				}
				StringTokenizer st1 = new StringTokenizer(PraisedCardIDs, ",");
				while (st1.hasMoreTokens()) {
					editor.putString("PraisedCardID" + st1.nextToken(), "1");
					editor.commit();
					
				}
				
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
