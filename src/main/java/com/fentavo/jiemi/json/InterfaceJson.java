/*
 * Stores the server's interface table in the "Interface" preferences file, mapping each
 * InterfaceName to its InterfacePath, when the reply's Code is "1".
 */
package com.fentavo.jiemi.json;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONObject;

public class InterfaceJson {

	private SharedPreferences sharedPreferences;
	private SharedPreferences.Editor editor;

	public void setsharedpreferences(String data, Context context) {
		sharedPreferences = context.getSharedPreferences("Interface",
				Context.MODE_PRIVATE);
		editor = sharedPreferences.edit();

		try {
			JSONObject jsonObject = new JSONObject(data);
			if (jsonObject.getString("Code").equals("1")) {
				JSONArray contentArray = jsonObject.getJSONObject("Result").getJSONArray("InterfaceList");
				if (contentArray != null) {
					for (int i = 0; i < contentArray.length(); i++) {
						JSONObject jsonObj = contentArray.optJSONObject(i);
						 // A non-object entry leaves jsonObj null, and the resulting exception is
						 // caught below, ending the loop. A repeated name keeps the last path. Old
						 // entries are not cleared, so names absent from a new reply keep their
						 // earlier paths.
						 String InterfaceName = jsonObj.getString("InterfaceName");
						 String InterfacePath = jsonObj.getString("InterfacePath");
						editor.putString(InterfaceName, InterfacePath);
						editor.commit();
						
					}
				}			
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
