// Part of the stand-in for the app's backend, which can't be had: a small replacement server
// written from what the app sends and reads. This file: the home cards and card types, the
// articles (ReadMore_New), comments, praise and the click logs.
package backend;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public final class HomeApi {

	/** Cards, comments: 15 a page (the app asks for more only at 14 or more). */
	static final int CARD_PAGE = 15;
	static final int COMMENT_PAGE = 15;

	private HomeApi() {
	}

	/** GetCardList: CardTypeId ("0" all), CityId, CardId (cursor), PagerId. Newest first. */
	static String cardList(Backend.Params p) throws Exception {
		String type = p.filter("CardTypeId");
		List<JSONObject> cards = new ArrayList<JSONObject>();
		for (JSONObject c : Backend.table("cards")) {
			if (type.isEmpty() || type.equals(c.optString("CardTypeId"))) {
				cards.add(c);
			}
		}
		Backend.sortById(cards, "CardId", true);
		List<JSONObject> page = Backend.page(cards, "CardId", true, p.filter("CardId"), CARD_PAGE);
		JSONArray list = new JSONArray();
		for (JSONObject c : page) {
			JSONObject cardType = Backend.find("cardTypes", "TypeId", c.optString("CardTypeId"));
			list.put(Backend.obj(
					"CardId", c.optString("CardId"),
					"DataType", c.optString("DataType"),
					"CardType", cardType == null ? "" : cardType.optString("TypeName"),
					"CardImg", c.optString("CardImg"),
					"CardTitle", c.optString("CardTitle"),
					"TextSummary", c.optString("TextSummary"),
					"PraiseCount", praiseCount(c.optString("CardId")),
					"CardRedirectTo", c.optString("CardRedirectTo"),
					"CardRedirectToId", c.optString("CardRedirectToId"),
					"PagerId", cards.indexOf(c) / CARD_PAGE + 1));
		}
		return Backend.ok(Backend.obj("CardList", list));
	}

	/** GetCardTypeList: the card types as the data lists them ("0" all first). */
	static String cardTypeList(Backend.Params p) throws Exception {
		JSONArray list = new JSONArray();
		for (JSONObject t : Backend.table("cardTypes")) {
			list.put(Backend.pick(t, "TypeId", "TypeName"));
		}
		return Backend.ok(Backend.obj("CardTypeList", list));
	}

	/**
	 * ReadMore_New: Type, PrimaryKey (article id), UserInfoMainId, ProductVersionNo. The article's
	 * blocks, then a type "9" block with the comment count; PraiseCount is that of the card that
	 * opens the article.
	 */
	static String readMore(Backend.Params p) throws Exception {
		JSONObject a = Backend.find("articles", "ArticleId", p.id("PrimaryKey"));
		if (a == null) {
			return Backend.fail("no such article");
		}
		JSONArray blocks = new JSONArray();
		JSONArray con = a.optJSONArray("ArticleConList");
		for (int i = 0; con != null && i < con.length(); i++) {
			blocks.put(Backend.pick(con.getJSONObject(i), "ReturnType", "ReturnContent"));
		}
		blocks.put(Backend.obj("ReturnType", "9", "ReturnContent", comments(a.optString("ArticleId")).size()));
		int praises = 0;
		for (JSONObject c : Backend.table("cards")) {
			if ("3".equals(c.optString("CardRedirectTo")) && a.optString("ArticleId").equals(c.optString("CardRedirectToId"))) {
				praises += praiseCount(c.optString("CardId"));
			}
		}
		return Backend.ok(Backend.obj("Article", Backend.obj("PraiseCount", praises, "ArticleConList", blocks)));
	}

	/** GetAppraiseList: Type, PrimaryKey, EndId (Appraiseid). Newest first, 15 a page. */
	static String appraiseList(Backend.Params p) throws Exception {
		List<JSONObject> all = comments(p.id("PrimaryKey"));
		Backend.sortById(all, "Appraiseid", true);
		JSONArray list = new JSONArray();
		for (JSONObject c : Backend.page(all, "Appraiseid", true, p.filter("EndId"), COMMENT_PAGE)) {
			list.put(Backend.obj(
					"Appraiseid", c.optString("Appraiseid"),
					"AppraiseContent", c.optString("AppraiseContent"),
					"AppraiseTime", c.optString("AppraiseTime"),
					"UserInfo", MeApi.userInfo(MeApi.userOrAnonymous(c.optString("UserInfoMainId")))));
		}
		return Backend.ok(Backend.obj("AppraiseList", list));
	}

	/**
	 * AddAppraise: Type, PrimaryKey, AppraiseContent, UserInfoMainId. An empty or unknown user id
	 * stores the comment as anonymous. The time is unique per article, to the second.
	 */
	static String addAppraise(Backend.Params p) throws Exception {
		String key = p.id("PrimaryKey");
		if (Backend.find("articles", "ArticleId", key) == null) {
			return Backend.fail("no such article");
		}
		String text = p.get("AppraiseContent");
		if (text.trim().isEmpty()) {
			return Backend.fail("empty comment");
		}
		String user = p.id("UserInfoMainId");
		if (MeApi.user(user) == null) {
			user = "0";
		}
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT);
		long t = System.currentTimeMillis() / 1000 * 1000;
		for (JSONObject c : comments(key)) {
			try {
				t = Math.max(t, f.parse(c.optString("AppraiseTime")).getTime() + 1000);
			} catch (java.text.ParseException e) {
				// a time in another format cannot collide with this one
			}
		}
		JSONObject c = Backend.obj(
				"Appraiseid", Backend.nextId("comments", "Appraiseid"),
				"Type", p.get("Type"),
				"PrimaryKey", key,
				"UserInfoMainId", user,
				"AppraiseContent", text,
				"AppraiseTime", f.format(new Date(t)));
		Backend.table("comments").add(c);
		return Backend.ok(Backend.obj("Appraiseid", c.optString("Appraiseid")));
	}

	/** AddPraise: Type, CardId, UserInfoMainId. Praising twice answers "1" as well. */
	static String addPraise(Backend.Params p) throws Exception {
		String card = p.id("CardId");
		String user = p.id("UserInfoMainId");
		if (Backend.find("cards", "CardId", card) == null || MeApi.user(user) == null) {
			return Backend.fail("no such card or user");
		}
		if (praise(user, card) == null) {
			Backend.table("praises").add(Backend.obj("UserInfoMainId", user, "CardId", card));
		}
		return Backend.ok(Backend.obj("PraiseCount", praiseCount(card)));
	}

	/** DeletePraise: Type, CardId, UserInfoMainId. Removing an absent praise answers "1". */
	static String deletePraise(Backend.Params p) throws Exception {
		String card = p.id("CardId");
		String user = p.id("UserInfoMainId");
		if (MeApi.user(user) == null) {
			return Backend.fail("no such user");
		}
		Backend.table("praises").remove(praise(user, card));
		return Backend.ok(Backend.obj("PraiseCount", praiseCount(card)));
	}

	/** GetLogs: LogType, LogTypeId, UserInfoMainId, ProductVersionNo; kept in memory. */
	static String logs(Backend.Params p) throws Exception {
		Backend.logs.add(Backend.obj(
				"LogType", p.get("LogType"),
				"LogTypeId", p.get("LogTypeId"),
				"UserInfoMainId", p.get("UserInfoMainId"),
				"ProductVersionNo", p.get("ProductVersionNo"),
				"Time", System.currentTimeMillis()));
		return Backend.ok(new JSONObject());
	}

	/** For the tests: how many users praise a card. */
	public static int praises(String card) {
		synchronized (Backend.class) {
			return praiseCount(card);
		}
	}

	static int praiseCount(String card) {
		int n = 0;
		for (JSONObject o : Backend.table("praises")) {
			if (card.equals(o.optString("CardId"))) {
				n++;
			}
		}
		return n;
	}

	/** The card ids a user has praised. */
	static List<String> praisedCards(String user) {
		List<String> ids = new ArrayList<String>();
		for (JSONObject o : Backend.table("praises")) {
			if (user.equals(o.optString("UserInfoMainId"))) {
				ids.add(o.optString("CardId"));
			}
		}
		return ids;
	}

	private static JSONObject praise(String user, String card) {
		for (JSONObject o : Backend.table("praises")) {
			if (user.equals(o.optString("UserInfoMainId")) && card.equals(o.optString("CardId"))) {
				return o;
			}
		}
		return null;
	}

	private static List<JSONObject> comments(String article) {
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (JSONObject c : Backend.table("comments")) {
			if (article.equals(c.optString("PrimaryKey"))) {
				list.add(c);
			}
		}
		return list;
	}
}
