// Part of the stand-in for the app's backend, which can't be had: a small replacement server
// written from what the app sends and reads. This file: login, display and push status, the
// profile and avatar, devices, friends, friends who installed the app, and messages.
package backend;

import java.util.ArrayList;
import java.util.Base64;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

final class MeApi {

	/** Friends and messages: 15 a page. */
	static final int FRIEND_PAGE = 15;
	static final int MESSAGE_PAGE = 15;

	static final String[] PUSH_KEYS = { "NewMagazine", "FriendShoppingNote", "FriendRequest", "FriendInstalled",
			"FriendRegist", "InviteShopping", "SystemMessage" };

	private MeApi() {
	}

	/**
	 * AuthorizeLogin: AccountType (1 Sina, 2 Tencent Weibo, 3 QQ, 4 Renren, 5 Douban), AccountId,
	 * AccessToken, ExpiresIn, UserSex, UserPicture, UserNickName, UserLoginName, UserPwd. Finds the
	 * user by (AccountType, AccountId) or registers one from the platform's profile.
	 */
	static String authorizeLogin(Backend.Params p) throws Exception {
		String type = p.id("AccountType");
		String account = p.get("AccountId").trim();
		JSONObject u = null;
		for (JSONObject o : Backend.table("users")) {
			if (type.equals(o.optString("AccountType")) && account.equals(o.optString("AccountId"))) {
				u = o;
				break;
			}
		}
		if (u == null) {
			String id = Backend.nextId("users", "UserInfoMainId");
			String nick = p.id("UserNickName");
			String pic = p.id("UserPicture");
			u = Backend.obj(
					"UserInfoMainId", id,
					"AccountType", type,
					"AccountId", account,
					"UserType", "0",
					"UserNickName", nick.isEmpty() ? "街迷用户" + id : nick,
					"UserSex", sex(p.id("UserSex")),
					"UserPicture", pic.isEmpty() ? Backend.BASE + "img/user_" + id + ".png" : pic,
					"UserSignature", "0",
					"UserInfoGrade", "0",
					"UserScore", "0",
					"UserLoginName", "0",
					"UserPwd", "0",
					"UserRegistCount", "0",
					"UserShoppingNoteCount", "0");
			Backend.table("users").add(u);
		}
		u.put("AccessToken", p.get("AccessToken"));
		return Backend.ok(Backend.obj("UserInfo", Backend.pick(u, "UserInfoMainId", "UserInfoGrade", "UserNickName",
				"UserSex", "UserPicture", "UserSignature", "UserScore", "UserLoginName", "UserPwd")));
	}

	/** GetDisplayStatus: UserInfoMainId. The collected ShopIds and praised CardIds, comma-separated. */
	static String displayStatus(Backend.Params p) throws Exception {
		String user = p.id("UserInfoMainId");
		if (user(user) == null) {
			return Backend.fail("no such user");
		}
		return Backend.ok(Backend.obj("DisplayStatus", Backend.obj(
				"CollectedShopId", String.join(",", ShopApi.collectedShops(user)),
				"PraisedCardId", String.join(",", HomeApi.praisedCards(user)))));
	}

	/** GetPushSetUpStatus: UserInfoMainId, DeviceType. The stored flags, "1" where none. */
	static String pushSetUpStatus(Backend.Params p) throws Exception {
		JSONObject u = user(p.id("UserInfoMainId"));
		if (u == null) {
			return Backend.fail("no such user");
		}
		JSONObject flags = pushFlags(u, p.get("DeviceType"));
		JSONObject out = new JSONObject();
		for (String k : PUSH_KEYS) {
			out.put(k, flags.optString(k, "1"));
		}
		return Backend.ok(Backend.obj("GetSetUpStatus", out));
	}

	/** MessagePushSetUp: UserInfoMainId, DeviceType, then the seven flags. */
	static String messagePushSetUp(Backend.Params p) throws Exception {
		JSONObject u = user(p.id("UserInfoMainId"));
		if (u == null) {
			return Backend.fail("no such user");
		}
		JSONObject flags = pushFlags(u, p.get("DeviceType"));
		for (String k : PUSH_KEYS) {
			String v = p.id(k);
			if (!v.isEmpty()) {
				flags.put(k, v);
			}
		}
		return Backend.ok(new JSONObject());
	}

	/**
	 * UpdatePersonalInfo: UserInfoMainId, UserNickName, UserSex, UserSignature, ImageName (Base64
	 * PNG, or "0" for no new picture). An uploaded picture is served at its own /img/ URL.
	 */
	static String updatePersonalInfo(Backend.Params p) throws Exception {
		JSONObject u = user(p.id("UserInfoMainId"));
		if (u == null) {
			return Backend.fail("no such user");
		}
		String image = p.id("ImageName");
		byte[] png = null;
		if (!image.isEmpty() && !"0".equals(image)) {
			try {
				png = Base64.getMimeDecoder().decode(image.replaceAll("\\s", ""));
			} catch (IllegalArgumentException e) {
				return Backend.fail("ImageName is not Base64");
			}
		}
		String nick = p.get("UserNickName").trim();
		if (!nick.isEmpty()) {
			u.put("UserNickName", nick);
		}
		if (!p.id("UserSex").isEmpty()) {
			u.put("UserSex", sex(p.id("UserSex")));
		}
		String sig = p.get("UserSignature").trim();
		u.put("UserSignature", sig.isEmpty() ? "0" : sig);
		if (png != null) {
			java.util.zip.CRC32 crc = new java.util.zip.CRC32();
			crc.update(png);
			String name = "avatar_" + u.optString("UserInfoMainId") + "_" + Long.toHexString(crc.getValue()) + ".png";
			Backend.avatars.put(name, png);
			u.put("UserPicture", Backend.BASE + "img/" + name);
		}
		return Backend.ok(Backend.obj("UserInfo", Backend.pick(u, "UserInfoMainId", "UserNickName", "UserSex",
				"UserSignature", "UserPicture")));
	}

	/**
	 * AndroidDeviceInfo: Imsi, Imei, DeviceId, UserInfoMainId, TempUserId, OsVersion,
	 * ProductVersionNo, PushAlias, Longitude, Latitude, NetType, Reserved, DeviceModel. Kept by Imsi.
	 */
	static String deviceInfo(Backend.Params p) throws Exception {
		String[] keys = { "Imsi", "Imei", "DeviceId", "UserInfoMainId", "TempUserId", "OsVersion", "ProductVersionNo",
				"PushAlias", "Longitude", "Latitude", "NetType", "Reserved", "DeviceModel" };
		JSONObject d = new JSONObject();
		for (String k : keys) {
			d.put(k, p.get(k));
		}
		Backend.devices.put(p.get("Imsi"), d);
		return Backend.ok(new JSONObject());
	}

	/**
	 * MyPartnerList: UserInfoMainId, EndId (friend UserInfoMainId), PagerTyPe. The official
	 * account (UserType "1", the lowest id) comes first, then the friends by id, 15 a page.
	 */
	static String partnerList(Backend.Params p) throws Exception {
		String me = p.id("UserInfoMainId");
		if (user(me) == null) {
			return Backend.fail("no such user");
		}
		List<JSONObject> list = new ArrayList<JSONObject>();
		Set<String> friends = friendsOf(me);
		for (JSONObject u : Backend.table("users")) {
			if ("1".equals(u.optString("UserType")) || friends.contains(u.optString("UserInfoMainId"))) {
				list.add(u);
			}
		}
		list.sort((a, b) -> {
			boolean oa = "1".equals(a.optString("UserType")), ob = "1".equals(b.optString("UserType"));
			if (oa != ob) {
				return oa ? -1 : 1;
			}
			return Long.compare(Backend.num(a.optString("UserInfoMainId")), Backend.num(b.optString("UserInfoMainId")));
		});
		// the cursor is a position in this order: the official account(s) first, then by id
		String cursor = p.filter("EndId");
		int from = 0;
		if (!cursor.isEmpty()) {
			from = list.size();
			for (int i = 0; i < list.size(); i++) {
				JSONObject u = list.get(i);
				if (cursor.equals(u.optString("UserInfoMainId"))) {
					from = i + 1;
					break;
				}
				if (!"1".equals(u.optString("UserType")) && Backend.num(u.optString("UserInfoMainId")) > Backend.num(cursor)) {
					from = i;
					break;
				}
			}
		}
		JSONArray out = new JSONArray();
		for (int i = from; i < list.size() && i < from + FRIEND_PAGE; i++) {
			JSONObject o = friendInfo(list.get(i));
			o.put("UserType", list.get(i).optString("UserType", "0"));
			out.put(o);
		}
		return Backend.ok(Backend.obj("MyFriendList", out));
	}

	/** DeleteFriend: UserInfoMainId, FriendId. Ends the friendship both ways; not the official account. */
	static String deleteFriend(Backend.Params p) throws Exception {
		String me = p.id("UserInfoMainId");
		JSONObject friend = user(p.id("FriendId"));
		if (user(me) == null || friend == null || "1".equals(friend.optString("UserType"))) {
			return Backend.fail("no such friend");
		}
		String other = friend.optString("UserInfoMainId");
		Backend.table("friends").removeIf(f -> pair(f, me, other));
		return Backend.ok(new JSONObject());
	}

	/**
	 * HasInstalledAppFriendList: AccountType, FriendIds ("a,b," or "status_code=n"), EndId,
	 * UserInfoMainId. The registered users of that platform among those ids, not the caller.
	 */
	static String installedFriends(Backend.Params p) throws Exception {
		String type = p.id("AccountType");
		String ids = p.get("FriendIds");
		String me = p.id("UserInfoMainId");
		Set<String> wanted = new HashSet<String>();
		if (!ids.contains("status_code=")) {
			for (String id : ids.split(",")) {
				if (!id.trim().isEmpty()) {
					wanted.add(id.trim());
				}
			}
		}
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (JSONObject u : Backend.table("users")) {
			if (type.equals(u.optString("AccountType")) && wanted.contains(u.optString("AccountId"))
					&& !u.optString("UserInfoMainId").equals(me)) {
				found.add(u);
			}
		}
		Backend.sortById(found, "UserInfoMainId", false);
		JSONArray out = new JSONArray();
		for (JSONObject u : Backend.page(found, "UserInfoMainId", false, p.filter("EndId"), FRIEND_PAGE)) {
			out.put(friendInfo(u));
		}
		return Backend.ok(Backend.obj("UserInfoList", out));
	}

	/** MyMessageInfoList: UserInfoMainId, EndId (MessageId; "", "0", "null" = start). Newest first. */
	static String messageList(Backend.Params p) throws Exception {
		String me = p.id("UserInfoMainId");
		if (user(me) == null) {
			return Backend.fail("no such user");
		}
		List<JSONObject> mine = new ArrayList<JSONObject>();
		for (JSONObject m : Backend.table("messages")) {
			if (me.equals(m.optString("MessageReceiver"))) {
				mine.add(m);
			}
		}
		Backend.sortById(mine, "MessageId", true);
		JSONArray out = new JSONArray();
		for (JSONObject m : Backend.page(mine, "MessageId", true, p.filter("EndId"), MESSAGE_PAGE)) {
			JSONObject sender = userOrAnonymous(m.optString("MessageSender"));
			out.put(Backend.obj(
					"MessageId", m.optString("MessageId"),
					"PicUrl", sender.optString("UserPicture"),
					"MessageType", m.optString("MessageType"),
					"MessageMainTitle", m.optString("MessageMainTitle"),
					"MessageSubTitle", m.optString("MessageSubTitle"),
					"MessageStatus", m.optString("MessageStatus"),
					"MessageReceiver", m.optString("MessageReceiver"),
					"MessageSender", m.optString("MessageSender"),
					"NickName", sender.optString("UserNickName")));
		}
		return Backend.ok(Backend.obj("MyMessageInfoList", out));
	}

	/** DeleteMyMessage: UserInfoMainId, MessageId ("0" = all but the system messages, type "3"). */
	static String deleteMessage(Backend.Params p) throws Exception {
		String me = p.id("UserInfoMainId");
		if (user(me) == null) {
			return Backend.fail("no such user");
		}
		String id = p.id("MessageId");
		if ("0".equals(id)) {
			Backend.table("messages").removeIf(m -> me.equals(m.optString("MessageReceiver"))
					&& !"3".equals(m.optString("MessageType")));
			return Backend.ok(new JSONObject());
		}
		JSONObject m = Backend.find("messages", "MessageId", id);
		if (m == null || !me.equals(m.optString("MessageReceiver")) || "3".equals(m.optString("MessageType"))) {
			return Backend.fail("no such message, or a system message");
		}
		Backend.table("messages").remove(m);
		return Backend.ok(new JSONObject());
	}

	/**
	 * MessageProcessing: MessageReceiver, MessageSender, MessageId, MessageType. Marks the message
	 * handled; a friend request (type "1") makes the two users friends.
	 */
	static String messageProcessing(Backend.Params p) throws Exception {
		JSONObject m = Backend.find("messages", "MessageId", p.id("MessageId"));
		if (m == null) {
			return Backend.fail("no such message");
		}
		m.put("MessageStatus", "1");
		String a = m.optString("MessageReceiver"), b = m.optString("MessageSender");
		if ("1".equals(m.optString("MessageType")) && user(a) != null && user(b) != null && !friendsOf(a).contains(b)) {
			Backend.table("friends").add(Backend.obj("UserInfoMainId", a, "FriendId", b));
		}
		return Backend.ok(new JSONObject());
	}

	// ------------------------------------------------------------------ helpers

	/** A registered user by UserInfoMainId, or null. */
	static JSONObject user(String id) {
		return Backend.find("users", "UserInfoMainId", id);
	}

	/** The user, or an anonymous one (comments sent without a user id). */
	static JSONObject userOrAnonymous(String id) throws Exception {
		JSONObject u = user(id);
		if (u != null) {
			return u;
		}
		return Backend.obj("UserInfoMainId", "0", "UserNickName", "匿名用户", "UserPicture",
				Backend.BASE + "img/user_anonymous.png", "UserSex", "0", "UserType", "0", "UserSignature", "0",
				"UserRegistCount", "0", "UserShoppingNoteCount", "0");
	}

	/** A user as the comment lists show it. */
	static JSONObject userInfo(JSONObject u) throws Exception {
		JSONObject o = Backend.pick(u, "UserInfoMainId", "UserNickName", "UserPicture", "UserSex", "UserType",
				"UserSignature");
		o.put("UserCollectionCount", String.valueOf(ShopApi.collectionsOf(u.optString("UserInfoMainId"))));
		o.put("UserShoppingNoteCount", u.optString("UserShoppingNoteCount", "0"));
		o.put("UserRegistCount", u.optString("UserRegistCount", "0"));
		return o;
	}

	/** A user as the friend lists show it. */
	private static JSONObject friendInfo(JSONObject u) throws Exception {
		return Backend.obj(
				"UserInfoMainId", u.optString("UserInfoMainId"),
				"UserNickName", u.optString("UserNickName"),
				"UserPicture", u.optString("UserPicture"),
				"UserCollectionCount", ShopApi.collectionsOf(u.optString("UserInfoMainId")),
				"UserRegistCount", u.optString("UserRegistCount", "0"),
				"UserShoppingNoteCount", u.optString("UserShoppingNoteCount", "0"),
				"UserSignature", u.optString("UserSignature", "0"));
	}

	private static Set<String> friendsOf(String me) {
		Set<String> ids = new HashSet<String>();
		for (JSONObject f : Backend.table("friends")) {
			if (me.equals(f.optString("UserInfoMainId"))) {
				ids.add(f.optString("FriendId"));
			} else if (me.equals(f.optString("FriendId"))) {
				ids.add(f.optString("UserInfoMainId"));
			}
		}
		return ids;
	}

	private static boolean pair(JSONObject f, String a, String b) {
		String x = f.optString("UserInfoMainId"), y = f.optString("FriendId");
		return (a.equals(x) && b.equals(y)) || (a.equals(y) && b.equals(x));
	}

	/**
	 * A user's push flags. The data's PushSetUp holds those of DeviceType "2" (Android); another
	 * device type gets its own set, made on first use.
	 */
	private static JSONObject pushFlags(JSONObject u, String deviceType) throws Exception {
		String key = deviceType.isEmpty() || "2".equals(deviceType) ? "PushSetUp" : "PushSetUp_" + deviceType;
		JSONObject flags = u.optJSONObject(key);
		if (flags == null) {
			flags = new JSONObject();
			u.put(key, flags);
		}
		return flags;
	}

	/** "1" for male (1, m, male, 男), "0" otherwise. */
	private static String sex(String s) {
		String v = s.trim().toLowerCase();
		return v.equals("1") || v.equals("m") || v.equals("male") || v.equals("男") ? "1" : "0";
	}
}
