/*
 * Wraps every backend call in one blocking form POST. Each public method pairs its parameters with
 * field names and passes them to post, which encodes and sends them and returns the body, or a
 * JSON error string built by error. The methods differ only in their field lists; the endpoint is
 * chosen by the url the caller passes. A failure is told apart from a reply only by reading Code.
 */
package com.fentavo.jiemi.util;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.json.JSONObject;

/**
 * The client of the app's backend. Every method POSTs its arguments to the given URL as an
 * application/x-www-form-urlencoded UTF-8 form, in the order of its parameters and under their
 * names (a null value is sent as ""), and returns the reply body unchanged. It never returns null
 * and throws nothing: on any failure (bad or empty URL, I/O error, timeout, a status other than
 * 2xx) it returns {"Code":"-1","Message":"<reason>"}. Calls block, so callers run them off the UI
 * thread.
 */
public class PostToGetJsonUtil {

	/**
	 * Connect and read timeout in milliseconds; a server that stalls in either phase produces the
	 * Code -1 reply after about 15 s.
	 */
	private static final int TIMEOUT = 15000;

	public String getMainConfig(String url, String ProductId, String ProductVersionNo,
			String DeviceType, String ScreenWidth, String ScreenHeight, String City,
			String InterfaceName) {
		// Screen sizes go as text exactly as the caller formats them; nothing here checks that
		// they are numbers.
		return post(url, "ProductId", ProductId, "ProductVersionNo", ProductVersionNo,
				"DeviceType", DeviceType, "ScreenWidth", ScreenWidth,
				"ScreenHeight", ScreenHeight, "City", City, "InterfaceName", InterfaceName);
	}

	public String getGetDisplayStatus(String url, String UserInfoMainId) {
		return post(url, "UserInfoMainId", UserInfoMainId);
	}

	public String getGetPushSetUpStatus(String url, String UserInfoMainId, String DeviceType) {
		return post(url, "UserInfoMainId", UserInfoMainId, "DeviceType", DeviceType);
	}

	public String getMessagePushSetUp(String url, String UserInfoMainId, String DeviceType,
			String NewMagazine, String FriendShoppingNote, String FriendRequest,
			String FriendInstalled, String FriendRegist, String InviteShopping,
			String SystemMessage) {
		// All seven switches go in each call; a null one is sent as an empty value, not left out.
		return post(url, "UserInfoMainId", UserInfoMainId, "DeviceType", DeviceType,
				"NewMagazine", NewMagazine, "FriendShoppingNote", FriendShoppingNote,
				"FriendRequest", FriendRequest, "FriendInstalled", FriendInstalled,
				"FriendRegist", FriendRegist, "InviteShopping", InviteShopping,
				"SystemMessage", SystemMessage);
	}

	public String getAuthorizeLogin(String url, String AccountType, String AccountId,
			String AccessToken, String ExpiresIn, String UserSex, String UserPicture,
			String UserNickName, String UserLoginName, String UserPwd) {
		return post(url, "AccountType", AccountType, "AccountId", AccountId,
				"AccessToken", AccessToken, "ExpiresIn", ExpiresIn, "UserSex", UserSex,
				"UserPicture", UserPicture, "UserNickName", UserNickName,
				"UserLoginName", UserLoginName, "UserPwd", UserPwd);
	}

	public String getUpdatePersonalInfo(String url, String UserInfoMainId, String UserNickName,
			String UserSex, String UserSignature, String ImageName) {
		// ImageName travels only as a form value; this call uploads no picture bytes.
		return post(url, "UserInfoMainId", UserInfoMainId, "UserNickName", UserNickName,
				"UserSex", UserSex, "UserSignature", UserSignature, "ImageName", ImageName);
	}

	public String getEquipmentInfo(String url, String Imsi, String Imei, String DeviceId,
			String UserInfoMainId, String TempUserId, String OsVersion, String ProductVersionNo,
			String PushAlias, String Longitude, String Latitude, String NetType, String Reserved,
			String DeviceModel) {
		// Any of the thirteen values may be null, for example with no SIM or no location fix, and
		// is then sent as an empty value.
		return post(url, "Imsi", Imsi, "Imei", Imei, "DeviceId", DeviceId,
				"UserInfoMainId", UserInfoMainId, "TempUserId", TempUserId,
				"OsVersion", OsVersion, "ProductVersionNo", ProductVersionNo,
				"PushAlias", PushAlias, "Longitude", Longitude, "Latitude", Latitude,
				"NetType", NetType, "Reserved", Reserved, "DeviceModel", DeviceModel);
	}

	public String getGetLogs(String url, String LogType, String LogTypeId, String UserInfoMainId,
			String ProductVersionNo) {
		return post(url, "LogType", LogType, "LogTypeId", LogTypeId,
				"UserInfoMainId", UserInfoMainId, "ProductVersionNo", ProductVersionNo);
	}

	public String getGetCardList(String url, String CardTypeId, String CityId, String CardId,
			String PagerId) {
		// Paging values are passed through as text, unchanged.
		return post(url, "CardTypeId", CardTypeId, "CityId", CityId, "CardId", CardId,
				"PagerId", PagerId);
	}

	public String getGetCardTypeList(String url) {
		// No fields are sent, so the body is empty with a fixed length of 0.
		return post(url);
	}

	public String getShopDetaileInfo(String url, String ShopId, String UserInfoMainId,
			String ProductVersionNo) {
		return post(url, "ShopId", ShopId, "UserInfoMainId", UserInfoMainId,
				"ProductVersionNo", ProductVersionNo);
	}

	public String getShopDetailsStory(String url, String ShopId, String EndId) {
		// EndId goes as given; an empty or null value is sent as an empty field.
		return post(url, "ShopId", ShopId, "EndId", EndId);
	}

	public String getAddShopCollection(String url, String UserInfoMainId, String ShopId,
			String CollectionSource) {
		return post(url, "UserInfoMainId", UserInfoMainId, "ShopId", ShopId,
				"CollectionSource", CollectionSource);
	}

	public String getDeleteMyCollection(String url, String UserInfoMainId, String ShopId) {
		return post(url, "UserInfoMainId", UserInfoMainId, "ShopId", ShopId);
	}

	public String getShopCollectionList(String url, String UserInfoMainId, String Longitude,
			String Latitude, String EndId) {
		return post(url, "UserInfoMainId", UserInfoMainId, "Longitude", Longitude,
				"Latitude", Latitude, "EndId", EndId);
	}

	public String getShopListByType(String url, String Type, String Longitude,
			String Latitude) {
		return post(url, "Type", Type, "Longitude", Longitude, "Latitude", Latitude);
	}

	public String getGetRecommendList(String url, String CityId) {
		return post(url, "CityId", CityId);
	}

	public String getGetAllTags(String url) {
		// Like getGetCardTypeList, this is an empty POST.
		return post(url);
	}

	public String getGetShopAreas(String url, String CityId, String TagId) {
		return post(url, "CityId", CityId, "TagId", TagId);
	}

	public String getGetSearchShopList(String url, String SearchType, String SearchKeyWords,
			String Longitude, String Latitude, String EndId, String UserInfoMainId,
			String SortType, String CityId, String BusinessStreetId, String ShopArea,
			String TagId, String TagTypeId, String PagerTyPe) {
		// Thirteen fields in this order; a null search keyword is sent as an empty value.
		return post(url, "SearchType", SearchType, "SearchKeyWords", SearchKeyWords,
				"Longitude", Longitude, "Latitude", Latitude, "EndId", EndId,
				"UserInfoMainId", UserInfoMainId, "SortType", SortType, "CityId", CityId,
				"BusinessStreetId", BusinessStreetId, "ShopArea", ShopArea, "TagId", TagId,
				"TagTypeId", TagTypeId, "PagerTyPe", PagerTyPe);
	}

	public String getKeyWordList(String url) {
		// Also an empty POST with a body of length 0.
		return post(url);
	}

	public String getReadMore(String url, String Type, String PrimaryKey, String UserInfoMainId,
			String ProductVersionNo) {
		return post(url, "Type", Type, "PrimaryKey", PrimaryKey,
				"UserInfoMainId", UserInfoMainId, "ProductVersionNo", ProductVersionNo);
	}

	public String getGetAppraiseList(String url, String Type, String PrimaryKey, String EndId) {
		return post(url, "Type", Type, "PrimaryKey", PrimaryKey, "EndId", EndId);
	}

	public String getAddAppraise(String url, String Type, String PrimaryKey,
			String AppraiseContent, String UserInfoMainId) {
		return post(url, "Type", Type, "PrimaryKey", PrimaryKey,
				"AppraiseContent", AppraiseContent, "UserInfoMainId", UserInfoMainId);
	}

	public String getAddPraise(String url, String Type, String CardId, String UserInfoMainId) {
		// Sends the same three fields as getDeletePraise, so only the url decides whether a praise
		// is added or removed.
		return post(url, "Type", Type, "CardId", CardId, "UserInfoMainId", UserInfoMainId);
	}

	public String getDeletePraise(String url, String Type, String CardId,
			String UserInfoMainId) {
		// Same fields as getAddPraise; the url picks the action.
		return post(url, "Type", Type, "CardId", CardId, "UserInfoMainId", UserInfoMainId);
	}

	public String getMyPartnerList(String url, String UserInfoMainId, String EndId,
			String PagerTyPe) {
		return post(url, "UserInfoMainId", UserInfoMainId, "EndId", EndId,
				"PagerTyPe", PagerTyPe);
	}

	public String getDeleteFriend(String url, String UserInfoMainId, String FriendId) {
		return post(url, "UserInfoMainId", UserInfoMainId, "FriendId", FriendId);
	}

	public String getHasInstalledAppFriendList(String url, String AccountType, String FriendIds,
			String EndId, String UserInfoMainId) {
		return post(url, "AccountType", AccountType, "FriendIds", FriendIds, "EndId", EndId,
				"UserInfoMainId", UserInfoMainId);
	}

	public String getMyMessageInfoList(String url, String UserInfoMainId, String EndId) {
		return post(url, "UserInfoMainId", UserInfoMainId, "EndId", EndId);
	}

	public String getDeleteMyMessage(String url, String UserInfoMainId, String MessageId) {
		return post(url, "UserInfoMainId", UserInfoMainId, "MessageId", MessageId);
	}

	public String getMessageProcessing(String url, String MessageReceiver, String MessageSender,
			String MessageId, String MessageType) {
		return post(url, "MessageReceiver", MessageReceiver, "MessageSender", MessageSender,
				"MessageId", MessageId, "MessageType", MessageType);
	}

	public String getMagazineList(String url, String MagazineStatus, String PagerTyPe,
			String MagazineId) {
		// The three values go as given, so paging is decided entirely by the caller's MagazineId
		// and PagerTyPe.
		return post(url, "MagazineStatus", MagazineStatus, "PagerTyPe", PagerTyPe,
				"MagazineId", MagazineId);
	}

	/**
	 * namesAndValues alternates field names and values.
	 */
	private String post(String url, String... namesAndValues) {
		HttpURLConnection conn = null;
		try {
			StringBuilder form = new StringBuilder();
			// Steps by two, with the name at i and its value at i+1; an odd count fails at i+1 and
			// comes back as the error reply.
			for (int i = 0; i < namesAndValues.length; i += 2) {
				String value = namesAndValues[i + 1];
				// The '&' goes before every pair except the first, giving for example "A=1&B=2".
				if (i > 0) {
					form.append('&');
				}
				// URLEncoder turns spaces into '+' and other unsafe characters into %XX of their
				// UTF-8 bytes, so "a b&c" arrives as "a+b%26c".
				form.append(URLEncoder.encode(namesAndValues[i], "UTF-8")).append('=')
						.append(URLEncoder.encode(value == null ? "" : value, "UTF-8"));
			}
			// The encoded text is ASCII, so its byte array gives the exact length that
			// fixed-length streaming needs.
			byte[] data = form.toString().getBytes("UTF-8");
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type",
					"application/x-www-form-urlencoded; charset=UTF-8");
			// Fixed-length mode sets Content-Length and sends the body without buffering it;
			// writing a different number of bytes than declared fails.
			conn.setFixedLengthStreamingMode(data.length);
			OutputStream out = conn.getOutputStream();
			try {
				out.write(data);
			} finally {
				out.close();
			}
			int code = conn.getResponseCode();
			// Any status outside 200 to 299 returns early, for example with "HTTP 404", and the
			// body the server sent is not read.
			if (code < 200 || code > 299) {
				return error("HTTP " + code);
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream reply = new ByteArrayOutputStream();
			try {
				byte[] buf = new byte[8192];
				int n;
				// The whole body is gathered before decoding, so a multi-byte character split
				// across two reads stays intact.
				while ((n = in.read(buf)) != -1) {
					reply.write(buf, 0, n);
				}
			} finally {
				in.close();
			}
			// Decoded as UTF-8 whatever charset the server declares.
			return reply.toString("UTF-8");
		} catch (Exception e) {
			return error(e.toString());
		} finally {
			if (conn != null) {
				// disconnect runs on every path, including the early error return.
				conn.disconnect();
			}
		}
	}

	private static String error(String reason) {
		// JSONObject.quote escapes quotes, backslashes and control characters, so the reason "HTTP
		// 500" gives {"Code":"-1","Message":"HTTP 500"}, which is still valid JSON.
		return "{\"Code\":\"-1\",\"Message\":" + JSONObject.quote(reason) + "}";
	}
}
