/*
 * Parses a server reply whose Result object holds a user list into MyFriendBean objects. product
 * reads Result.UserInfoList and appends one bean per object entry. product1 reads
 * Result.MyFriendList and returns only the bean built from the last object entry. Both methods
 * swallow JSONException and return whatever was built before the failure.
 */
package com.fentavo.jiemi.json;

import com.fentavo.jiemi.bean.MyFriendBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddFriendJson {

	/**
	 * An instance field that is never reset, so calling product twice on one instance appends the
	 * second reply's users after the first reply's.
	 */
	List<MyFriendBean> beanList = new ArrayList<MyFriendBean>();
	private MyFriendBean mBean = new MyFriendBean();

	public List<MyFriendBean> product(String data) {

		try {
			JSONObject jo = new JSONObject(data);
			JSONArray contentArray = jo.getJSONObject("Result").getJSONArray(
					"UserInfoList");

			if (contentArray != null) {
				for (int i = 0; i < contentArray.length(); i++) {
					JSONObject jsonObj = contentArray.optJSONObject(i);

					if (jsonObj != null) {
						// A new bean is made per entry so that each list element is a distinct
						// object; a missing key throws and ends the rest of the loop.
						mBean = new MyFriendBean();
						mBean.setUserInfoMainId(jsonObj
								.getString("UserInfoMainId"));
						mBean.setUserNickName(jsonObj.getString("UserNickName"));
						mBean.setUserPicture(jsonObj.getString("UserPicture"));
						mBean.setUserCollectionCount(jsonObj
								.getString("UserCollectionCount"));
						mBean.setUserRegistCount(jsonObj
								.getString("UserRegistCount"));
						mBean.setUserShoppingNoteCount(jsonObj
								.getString("UserShoppingNoteCount"));
						mBean.setUserSignature(jsonObj
								.getString("UserSignature"));

						beanList.add(mBean);
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return beanList;

	}
	/**
	 * Each iteration overwrites mBean, so for three friends only the third is returned. On an
	 * empty list or a parse failure, the bean held before the call is returned; that is the
	 * initial empty bean or the last one built by product.
	 */
	public MyFriendBean product1(String data) {

		try {
			JSONObject jo = new JSONObject(data);
			JSONArray contentArray = jo.getJSONObject("Result").getJSONArray(
					"MyFriendList");

			if (contentArray != null) {
				for (int i = 0; i < contentArray.length(); i++) {
					JSONObject jsonObj = contentArray.optJSONObject(i);

					if (jsonObj != null) {
						mBean = new MyFriendBean();
						mBean.setUserInfoMainId(jsonObj
								.getString("UserInfoMainId"));
						mBean.setUserNickName(jsonObj.getString("UserNickName"));
						mBean.setUserPicture(jsonObj.getString("UserPicture"));
						mBean.setUserCollectionCount(jsonObj
								.getString("UserCollectionCount"));
						mBean.setUserRegistCount(jsonObj
								.getString("UserRegistCount"));
						mBean.setUserShoppingNoteCount(jsonObj
								.getString("UserShoppingNoteCount"));
						mBean.setUserSignature(jsonObj
								.getString("UserSignature"));
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return mBean;

	}

}
