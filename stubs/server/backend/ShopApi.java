// Part of the stand-in for the app's backend, which can't be had: a small replacement server
// written from what the app sends and reads. This file: the shop lists, banners, tags, areas,
// search and hot keywords, the shop detail and stories, and the collections.
package backend;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

final class ShopApi {

	/** Search results and collections: 15 a page (the app stops asking below 14). */
	static final int SEARCH_PAGE = 15;
	static final int COLLECTION_PAGE = 15;
	/** GetShopListByType types 2 and 3 list this many shops (no paging in the app). */
	static final int TYPE_LIST_SIZE = 10;

	private ShopApi() {
	}

	/**
	 * GetShopListByType: Type, Longitude, Latitude. "1" the shops with a recommendation reason,
	 * "2" the newest by listing date, "3" the most popular; ShopDescription says why.
	 */
	static String shopListByType(Backend.Params p) throws Exception {
		String type = p.id("Type");
		List<JSONObject> shops = new ArrayList<JSONObject>();
		String descKey;
		if ("1".equals(type)) {
			descKey = "RecommendReason";
			for (JSONObject s : Backend.table("shops")) {
				if (!s.optString("RecommendReason").isEmpty()) {
					shops.add(s);
				}
			}
			Backend.sortById(shops, "ShopId", false);
		} else if ("2".equals(type)) {
			descKey = "ListedDate";
			shops.addAll(Backend.table("shops"));
			shops.sort((a, b) -> b.optString("ListedDate").compareTo(a.optString("ListedDate")));
		} else if ("3".equals(type)) {
			descKey = "Popularity";
			shops.addAll(Backend.table("shops"));
			shops.sort((a, b) -> Long.compare(Backend.num(b.optString("Popularity")), Backend.num(a.optString("Popularity"))));
		} else {
			return Backend.ok(Backend.obj("ShopList", new JSONArray()));
		}
		if (!"1".equals(type) && shops.size() > TYPE_LIST_SIZE) {
			shops = shops.subList(0, TYPE_LIST_SIZE);
		}
		JSONArray list = new JSONArray();
		for (JSONObject s : shops) {
			list.put(Backend.obj(
					"ShopId", s.optString("ShopId"),
					"ShopName", s.optString("ShopName"),
					"ShopAddress", s.optString("ShopAddress"),
					"ShopDescription", s.optString(descKey),
					"ShopDistanceToUser", distance(s, p),
					"ShopPicture", s.optString("ShopPicture"),
					"ShopShowPic", s.optString("ShopShowPic"),
					"ShopTypePicURL", s.optString("ShopTypePicURL"),
					"ShopWordFeatures", s.optString("ShopWordFeatures")));
		}
		return Backend.ok(Backend.obj("ShopList", list));
	}

	/** GetRecommendList: CityId. The banners. */
	static String recommendList(Backend.Params p) throws Exception {
		JSONArray list = new JSONArray();
		for (JSONObject b : Backend.table("banners")) {
			list.put(Backend.pick(b, "RecommendId", "RecommendImg", "RedirectTo", "RedirectToId"));
		}
		return Backend.ok(Backend.obj("RecommendList", list));
	}

	/** GetAllTags: the tag groups after a placeholder group (the app skips element 0). */
	static String allTags(Backend.Params p) throws Exception {
		JSONArray list = new JSONArray();
		list.put(Backend.obj("TagTypeId", "0", "TagTypeName", "全部", "TagLst", new JSONArray()));
		for (JSONObject t : Backend.table("tagTypes")) {
			JSONArray tags = new JSONArray();
			for (JSONObject tag : Backend.objects(t.optJSONArray("TagLst"))) {
				tags.put(Backend.pick(tag, "Id", "TagContent"));
			}
			list.put(Backend.obj("TagTypeId", t.optString("TagTypeId"), "TagTypeName", t.optString("TagTypeName"), "TagLst", tags));
		}
		return Backend.ok(Backend.obj("TagTypeLst", list));
	}

	/**
	 * GetShopAreas: CityId, TagId. A placeholder first (the app shows its own "全部"), then the
	 * areas with the streets that have shops with that tag (all streets for TagId "0").
	 */
	static String shopAreas(Backend.Params p) throws Exception {
		String tag = p.filter("TagId");
		Set<String> streets = new HashSet<String>();
		for (JSONObject s : Backend.table("shops")) {
			if (tag.isEmpty() || hasTag(s, tag)) {
				streets.add(s.optString("BusinessStreetId"));
			}
		}
		JSONArray list = new JSONArray();
		list.put(Backend.obj("Area", "全部", "BusinessStreetList", new JSONArray()));
		for (JSONObject a : Backend.table("areas")) {
			JSONArray sts = new JSONArray();
			for (JSONObject st : Backend.objects(a.optJSONArray("BusinessStreetList"))) {
				if (streets.contains(st.optString("BusinessStreetId"))) {
					sts.put(Backend.pick(st, "BusinessStreetId", "BusinessStreetName"));
				}
			}
			if (sts.length() > 0) {
				list.put(Backend.obj("Area", a.optString("Area"), "BusinessStreetList", sts));
			}
		}
		return Backend.ok(Backend.obj("AreaStreetLst", list));
	}

	/**
	 * GetSearchShopList: SearchType ("1" tag and area, "2" keywords), SearchKeyWords, Longitude,
	 * Latitude, EndId (ShopId), UserInfoMainId, SortType, CityId, BusinessStreetId, ShopArea
	 * (an area name), TagId, TagTypeId, PagerTyPe. By ShopId, 15 a page after EndId.
	 */
	static String searchShopList(Backend.Params p) throws Exception {
		String searchType = p.id("SearchType");
		String words = p.filter("SearchKeyWords").toLowerCase();
		String street = p.filter("BusinessStreetId");
		String area = p.filter("ShopArea");
		String tag = p.filter("TagId");
		String tagType = p.filter("TagTypeId");
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (JSONObject s : Backend.table("shops")) {
			if ("2".equals(searchType)) {
				if (words.trim().isEmpty() || !matches(s, words)) {
					continue;
				}
			} else {
				if (!tag.isEmpty() && !hasTag(s, tag)) {
					continue;
				}
				if (!tagType.isEmpty() && !hasTagType(s, tagType)) {
					continue;
				}
				if (!street.isEmpty() && !street.equals(s.optString("BusinessStreetId"))) {
					continue;
				}
				if (!area.isEmpty() && !area.equals(areaName(s))) {
					continue;
				}
			}
			found.add(s);
		}
		Backend.sortById(found, "ShopId", false);
		JSONArray list = new JSONArray();
		for (JSONObject s : Backend.page(found, "ShopId", false, p.filter("EndId"), SEARCH_PAGE)) {
			list.put(Backend.obj(
					"ShopId", s.optString("ShopId"),
					"ShopName", s.optString("ShopName"),
					"ShopPicture", s.optString("ShopPicture"),
					"ShopTypePicURL", s.optString("ShopTypePicURL"),
					"ShopShowPic", s.optString("ShopShowPic"),
					"ShopAddress", s.optString("ShopAddress"),
					"ShopWordFeatures", s.optString("ShopWordFeatures"),
					"ShopDistanceToUser", distance(s, p),
					"ShopArea", areaName(s),
					"ShopBusinessStreet", streetName(s)));
		}
		return Backend.ok(Backend.obj("ShopList", list));
	}

	/** GetKeyWordList: the hot keywords. */
	static String keyWordList(Backend.Params p) throws Exception {
		JSONArray list = new JSONArray();
		for (JSONObject k : Backend.table("keywords")) {
			list.put(Backend.pick(k, "Id", "KeyWordCon"));
		}
		return Backend.ok(Backend.obj("KeyWordList", list));
	}

	/**
	 * ShopDetailedWithNoMag and ShopDetaileInfo_New: ShopId, UserInfoMainId, ProductVersionNo.
	 * The shop with its special words and its articles.
	 */
	static String shopDetail(Backend.Params p) throws Exception {
		JSONObject s = Backend.find("shops", "ShopId", p.id("ShopId"));
		if (s == null) {
			return Backend.fail("no such shop");
		}
		JSONArray words = new JSONArray();
		for (JSONObject w : Backend.objects(s.optJSONArray("SpecialWordList"))) {
			words.put(Backend.pick(w, "Id", "SpecialWord"));
		}
		JSONArray articles = new JSONArray();
		for (JSONObject a : Backend.table("articles")) {
			if (s.optString("ShopId").equals(a.optString("ShopId"))) {
				articles.put(Backend.pick(a, "ArticleId", "ArticleTitle", "CardImg"));
			}
		}
		JSONObject info = Backend.obj(
				"DoingTitle", s.optString("DoingTitle"),
				"ShopShowPic", s.optString("ShopShowPic"),
				"ShopCollectionCount", collectionCount(s.optString("ShopId")),
				"ShopTelephone", s.optString("ShopTelephone"),
				"ShopMobile", s.optString("ShopMobile"),
				"ShopAddress", s.optString("ShopAddress"),
				"Longitude", s.optString("Longitude"),
				"Latitude", s.optString("Latitude"),
				"ShopWordFeatures", s.optString("ShopWordFeatures"),
				"ShopCity", s.optString("ShopCity"),
				"ShopArea", areaName(s),
				"BusinessStreet", streetName(s),
				"ShopDoId", s.optString("ShopDoId", "0"),
				"ShopName", s.optString("ShopName"),
				"BusinessHours", s.optString("BusinessHours"),
				"SpecialTag", s.optString("SpecialTag"),
				"SpecialWordList", words,
				"ArticleList", articles);
		return Backend.ok(Backend.obj("ShopInfo", info));
	}

	/** GetShopStoryList_New: ShopId, EndId ("0" from the start). The count is of all stories. */
	static String storyList(Backend.Params p) throws Exception {
		JSONObject s = Backend.find("shops", "ShopId", p.id("ShopId"));
		if (s == null) {
			return Backend.fail("no such shop");
		}
		List<JSONObject> stories = Backend.objects(s.optJSONArray("ShopStoryList"));
		Backend.sortById(stories, "Id", false);
		JSONArray list = new JSONArray();
		for (JSONObject st : Backend.page(stories, "Id", false, p.filter("EndId"), Integer.MAX_VALUE)) {
			list.put(Backend.pick(st, "Id", "ShopPic", "ConText", "Creator", "CreateTime"));
		}
		return Backend.ok(Backend.obj("StoryListCount", stories.size(), "ShopStoryList", list));
	}

	/** AddShopCollection: UserInfoMainId, ShopId, CollectionSource. Collecting twice answers "1". */
	static String addCollection(Backend.Params p) throws Exception {
		String user = p.id("UserInfoMainId");
		String shop = p.id("ShopId");
		if (MeApi.user(user) == null || Backend.find("shops", "ShopId", shop) == null) {
			return Backend.fail("no such user or shop");
		}
		JSONObject c = collection(user, shop);
		if (c == null) {
			c = Backend.obj("ShopCollectionId", Backend.nextId("collections", "ShopCollectionId"),
					"UserInfoMainId", user, "ShopId", shop, "CollectionSource", p.get("CollectionSource"));
			Backend.table("collections").add(c);
		}
		return Backend.ok(Backend.obj("ShopCollectionId", c.optString("ShopCollectionId")));
	}

	/** DeleteMyCollection: UserInfoMainId, ShopId. Removing an absent one answers "1". */
	static String deleteCollection(Backend.Params p) throws Exception {
		String user = p.id("UserInfoMainId");
		if (MeApi.user(user) == null) {
			return Backend.fail("no such user");
		}
		Backend.table("collections").remove(collection(user, p.id("ShopId")));
		return Backend.ok(new JSONObject());
	}

	/** ShopCollectionList: UserInfoMainId, Longitude, Latitude, EndId (ShopCollectionId). */
	static String collectionList(Backend.Params p) throws Exception {
		String user = p.id("UserInfoMainId");
		if (MeApi.user(user) == null) {
			return Backend.fail("no such user");
		}
		List<JSONObject> mine = new ArrayList<JSONObject>();
		for (JSONObject c : Backend.table("collections")) {
			if (user.equals(c.optString("UserInfoMainId"))) {
				mine.add(c);
			}
		}
		Backend.sortById(mine, "ShopCollectionId", false);
		JSONArray list = new JSONArray();
		for (JSONObject c : Backend.page(mine, "ShopCollectionId", false, p.filter("EndId"), COLLECTION_PAGE)) {
			JSONObject s = Backend.find("shops", "ShopId", c.optString("ShopId"));
			if (s == null) {
				continue;
			}
			list.put(Backend.obj(
					"ShopCollectionId", c.optString("ShopCollectionId"),
					"ShopId", s.optString("ShopId"),
					"ShopName", s.optString("ShopName"),
					"ShopPicture", s.optString("ShopPicture"),
					"ShopShowPic", s.optString("ShopShowPic"),
					"ShopTypePicURL", s.optString("ShopTypePicURL"),
					"CollectionCount", collectionCount(s.optString("ShopId")),
					"Longitude", s.optString("Longitude"),
					"Latitude", s.optString("Latitude"),
					"RegistCount", s.optString("RegistCount", "0"),
					"ShopAddress", s.optString("ShopAddress"),
					"ShopWordFeatures", s.optString("ShopWordFeatures"),
					"ShopDistanceToUser", distance(s, p),
					"ShopArea", areaName(s),
					"ShopBusinessStreet", streetName(s)));
		}
		return Backend.ok(Backend.obj("ShopCollectionList", list));
	}

	// ------------------------------------------------------------------ helpers

	/** The shop ids a user has collected. */
	static List<String> collectedShops(String user) {
		List<String> ids = new ArrayList<String>();
		for (JSONObject c : Backend.table("collections")) {
			if (user.equals(c.optString("UserInfoMainId"))) {
				ids.add(c.optString("ShopId"));
			}
		}
		return ids;
	}

	/** How many shops a user has collected. */
	static int collectionsOf(String user) {
		return collectedShops(user).size();
	}

	private static int collectionCount(String shop) {
		int n = 0;
		for (JSONObject c : Backend.table("collections")) {
			if (shop.equals(c.optString("ShopId"))) {
				n++;
			}
		}
		return n;
	}

	private static JSONObject collection(String user, String shop) {
		for (JSONObject c : Backend.table("collections")) {
			if (user.equals(c.optString("UserInfoMainId")) && shop.equals(c.optString("ShopId"))) {
				return c;
			}
		}
		return null;
	}

	private static String distance(JSONObject s, Backend.Params p) {
		return Backend.distance(p.get("Longitude"), p.get("Latitude"), s.optString("Longitude"), s.optString("Latitude"));
	}

	private static List<String> tagIds(JSONObject s) {
		List<String> ids = new ArrayList<String>();
		JSONArray a = s.optJSONArray("TagIds");
		for (int i = 0; a != null && i < a.length(); i++) {
			ids.add(a.optString(i));
		}
		return ids;
	}

	private static boolean hasTag(JSONObject s, String tag) {
		return tagIds(s).contains(tag);
	}

	private static boolean hasTagType(JSONObject s, String tagType) {
		JSONObject t = Backend.find("tagTypes", "TagTypeId", tagType);
		if (t == null) {
			return false;
		}
		for (JSONObject tag : objects(t)) {
			if (hasTag(s, tag.optString("Id"))) {
				return true;
			}
		}
		return false;
	}

	private static List<JSONObject> objects(JSONObject tagType) {
		try {
			return Backend.objects(tagType.optJSONArray("TagLst"));
		} catch (org.json.JSONException e) {
			return new ArrayList<JSONObject>();
		}
	}

	/** Every search term must occur in the name, features, address, tags, area or street. */
	private static boolean matches(JSONObject s, String words) {
		StringBuilder text = new StringBuilder();
		text.append(s.optString("ShopName")).append(' ').append(s.optString("ShopWordFeatures")).append(' ')
				.append(s.optString("ShopAddress")).append(' ').append(s.optString("SpecialTag")).append(' ')
				.append(areaName(s)).append(' ').append(streetName(s));
		for (JSONObject t : Backend.table("tagTypes")) {
			for (JSONObject tag : objects(t)) {
				if (hasTag(s, tag.optString("Id"))) {
					text.append(' ').append(tag.optString("TagContent"));
				}
			}
		}
		String hay = text.toString().toLowerCase();
		for (String w : words.trim().split("\\s+")) {
			if (!hay.contains(w)) {
				return false;
			}
		}
		return true;
	}

	/** The area holding the shop's street, or null. */
	private static JSONObject area(JSONObject s) {
		String st = s.optString("BusinessStreetId");
		for (JSONObject a : Backend.table("areas")) {
			JSONArray sts = a.optJSONArray("BusinessStreetList");
			for (int i = 0; sts != null && i < sts.length(); i++) {
				if (st.equals(sts.optJSONObject(i).optString("BusinessStreetId"))) {
					return a;
				}
			}
		}
		return null;
	}

	static String areaName(JSONObject s) {
		JSONObject a = area(s);
		return a == null ? "" : a.optString("Area");
	}

	static String streetName(JSONObject s) {
		JSONObject a = area(s);
		JSONArray sts = a == null ? null : a.optJSONArray("BusinessStreetList");
		for (int i = 0; sts != null && i < sts.length(); i++) {
			if (s.optString("BusinessStreetId").equals(sts.optJSONObject(i).optString("BusinessStreetId"))) {
				return sts.optJSONObject(i).optString("BusinessStreetName");
			}
		}
		return "";
	}
}
