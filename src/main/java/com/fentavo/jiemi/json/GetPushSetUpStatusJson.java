/*
 * Copies seven push-notification settings from a server reply into the "PushSetUpStatus"
 * preferences file, storing each value under a key of the same name. Nothing is written unless the
 * reply's Code is "1".
 */
package com.fentavo.jiemi.json;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONObject;

public class GetPushSetUpStatusJson {
	private SharedPreferences sharedPreferences;
	private SharedPreferences.Editor editor;
	

	public void setPushSetUpStatus(String data, Context context) {
		sharedPreferences = context.getSharedPreferences("PushSetUpStatus",
				Context.MODE_PRIVATE);
		editor = sharedPreferences.edit();

		try {
			JSONObject jsonObject = new JSONObject(data);
			// getString throws when Result, GetSetUpStatus or a setting is missing. The catch then
			// ends the method, so settings committed before the missing one stay written and later
			// ones keep their old values. Invalid JSON writes nothing.
			if (jsonObject.getString("Code").equals("1")) {
				JSONObject GetSetUpStatusObject = jsonObject.getJSONObject(
						"Result").getJSONObject("GetSetUpStatus");
				editor.putString("NewMagazine", GetSetUpStatusObject.getString("NewMagazine"));
				editor.commit();
				
				editor.putString("FriendShoppingNote", GetSetUpStatusObject.getString("FriendShoppingNote"));				
				editor.commit();
				
				editor.putString("FriendRequest", GetSetUpStatusObject.getString("FriendRequest"));				
				editor.commit();
				
				editor.putString("FriendInstalled", GetSetUpStatusObject.getString("FriendInstalled"));				
				editor.commit();
				
				editor.putString("FriendRegist", GetSetUpStatusObject.getString("FriendRegist"));				
				editor.commit();
				
				editor.putString("InviteShopping", GetSetUpStatusObject.getString("InviteShopping"));				
				editor.commit();
				
				editor.putString("SystemMessage", GetSetUpStatusObject.getString("SystemMessage"));				
				editor.commit();
				
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
