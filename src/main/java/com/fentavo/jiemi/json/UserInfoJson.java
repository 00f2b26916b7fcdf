/*
 * Stores a logged-in user's profile in the private SharedPreferences file UserInfo. It does this
 * only when the response's Code is "1", and it records the social platform used as ShareMedia.
 */
package com.fentavo.jiemi.json;

import android.content.Context;
import android.content.SharedPreferences;

import com.umeng.socialize.bean.SHARE_MEDIA;

import org.json.JSONObject;

public class UserInfoJson {

	private SharedPreferences sharedPreferences;
	private SharedPreferences.Editor editor;

	/**
	 * Each putString is committed at once, so keys are written one by one. If a later getString
	 * throws, the keys before it stay saved, while Logined and ShareMedia are not written. The
	 * catch takes any Exception, including one from a missing Code or a null media, and only
	 * prints it.
	 */
	public void setUserInfoSharedpreferences(String data, Context context,
			SHARE_MEDIA media) {
		sharedPreferences = context
				.getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
		editor = sharedPreferences.edit();
		try {
			JSONObject jsonObject = new JSONObject(data);
			// Any Code other than "1" leaves the stored preferences unchanged.
			if (jsonObject.getString("Code").equals("1")) {
				JSONObject result = jsonObject.getJSONObject("Result");
				// Result.UserInfo must be present, or the exception is thrown before any key is
				// written.
				JSONObject userinfoobj = result.getJSONObject("UserInfo");
				editor.putString("UserInfoMainId",
						userinfoobj.getString("UserInfoMainId"));
				editor.commit();
				editor.putString("UserInfoGrade",
						userinfoobj.getString("UserInfoGrade"));
				editor.commit();
				editor.putString("UserNickName",
						userinfoobj.getString("UserNickName"));
				editor.commit();
				editor.putString("UserSex",
						userinfoobj.getString("UserSex"));
				editor.commit();
				editor.putString("UserPicture",
						userinfoobj.getString("UserPicture"));
				editor.commit();
				editor.putString("UserSignature",
						userinfoobj.getString("UserSignature"));
				editor.commit();
				editor.putString("UserScore",
						userinfoobj.getString("UserScore"));
				editor.commit();
				editor.putString("UserLoginName",
						userinfoobj.getString("UserLoginName"));
				editor.commit();
				editor.putString("UserPwd",
						userinfoobj.getString("UserPwd"));
				editor.commit();
				// Logined is written after every profile field, so it is "1" only when all of them
				// have been saved.
				editor.putString("Logined","1");
				editor.commit();
				editor.putString("ShareMedia", media.toString());
				editor.commit();
				
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	
	}

}
