/*
 * Parses Result.CardList of a home-page reply into HomeBean objects, each with ten string fields,
 * and returns them in reply order.
 */
package com.fentavo.jiemi.json;

import com.fentavo.jiemi.bean.HomeBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeJson {

	List<HomeBean> beanList = new ArrayList<HomeBean>();
	private HomeBean homeBean = new HomeBean();


	public List<HomeBean> product(String data) {
		// A fresh list is made on every call, so each result holds only that reply's cards, and a
		// list returned earlier is not changed by later calls.
		beanList = new ArrayList<HomeBean>();
		beanList.clear();
		try {
			JSONObject jo = new JSONObject(data);
			JSONArray contentArray = jo.getJSONObject("Result").getJSONArray(
					"CardList");
			if (contentArray != null) {
				for (int i = 0; i < contentArray.length(); i++) {
					JSONObject jsonObj = contentArray.optJSONObject(i);
					if (jsonObj != null) {
						homeBean = new HomeBean();
						homeBean.setCardId(jsonObj.getString("CardId"));
						homeBean.setDataType(jsonObj.getString("DataType"));
						homeBean.setCardType(jsonObj.getString("CardType"));
						homeBean.setCardImg(jsonObj.getString("CardImg"));
						homeBean.setCardTitle(jsonObj.getString("CardTitle"));
						homeBean.setTextSummary(jsonObj.getString("TextSummary"));
						homeBean.setPraiseCount(jsonObj.getString("PraiseCount"));
						homeBean.setCardRedirectTo(jsonObj.getString("CardRedirectTo"));
						homeBean.setCardRedirectToId(jsonObj.getString("CardRedirectToId"));
						homeBean.setPagerId(jsonObj.getString("PagerId"));
						
						
						
						beanList.add(homeBean);

					}
				}

			}
		} catch (JSONException e) {
			// On a JSONException, such as a card missing PagerId, the cards parsed before it are
			// still returned.
			e.printStackTrace();

		}

		return beanList;

	}

}
