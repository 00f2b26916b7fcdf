// Part of the stand-in for the app's backend, which can't be had: a small replacement server
// written from what the app sends and reads. This file: start, routing, request parameters,
// the reply envelope, pictures and zips, and the data with its in-memory state.
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class Backend {

	/** Host and folder of every InterfacePath that MainConfig hands out. */
	static final String BASE = "http://api.example/";
	static final String INTERFACE_PATH = BASE + "Interface/JieMi_2_4/";

	/** The 33 InterfaceNames of the app. */
	static final String[] INTERFACE_NAMES = {
			"AddAppraise", "AddPraise", "AddShopCollection", "AndroidDeviceInfo",
			"AuthorizeLogin", "DeleteFriend", "DeleteMyCollection", "DeleteMyMessage",
			"DeletePraise", "GetAllTags", "GetAppraiseList", "GetCardList",
			"GetCardTypeList", "GetDisplayStatus", "GetKeyWordList", "GetLogs",
			"GetMagList", "GetPushSetUpStatus", "GetRecommendList", "GetSearchShopList",
			"GetShopAreas", "GetShopListByType", "GetShopStoryList_New", "HasInstalledAppFriendList",
			"MessageProcessing", "MessagePushSetUp", "MyMessageInfoList", "MyPartnerList",
			"ReadMore_New", "ShopCollectionList", "ShopDetaileInfo_New", "ShopDetailedWithNoMag",
			"UpdatePersonalInfo" };

	private static HttpServer server;
	private static int port;

	/** The data file's tables (each a list of objects); changed in memory by the requests. */
	private static Map<String, List<JSONObject>> tables = new HashMap<String, List<JSONObject>>();
	/** Uploaded avatars by picture name (the part of the URL after /img/). */
	static final Map<String, byte[]> avatars = new HashMap<String, byte[]>();
	/** Devices by Imsi, and the log entries, as received. */
	static final Map<String, JSONObject> devices = new HashMap<String, JSONObject>();
	static final List<JSONObject> logs = new ArrayList<JSONObject>();

	private Backend() {
	}

	/**
	 * Starts the server once: 127.0.0.1 on a free port, and points the JVM's HTTP proxy at it so
	 * that the app's http://api.example/... URLs reach it. Returns the port.
	 */
	public static synchronized int start() {
		if (server != null) {
			return port;
		}
		try {
			load();
			HttpServer s = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
			s.createContext("/", Backend::handle);
			s.setExecutor(Executors.newFixedThreadPool(4, r -> {
				Thread t = new Thread(r, "backend");
				t.setDaemon(true);
				return t;
			}));
			s.start();
			server = s;
			port = s.getAddress().getPort();
		} catch (IOException e) {
			throw new IllegalStateException("backend did not start", e);
		}
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(port));
		return port;
	}

	/** Puts every table back as the data file has it and forgets what users changed. */
	public static synchronized void reset() {
		try {
			load();
		} catch (IOException e) {
			throw new IllegalStateException("backend data not readable", e);
		}
	}

	private static synchronized void load() throws IOException {
		String path = System.getProperty("backend.data", "stubs/server/data.json");
		String text = new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8);
		Map<String, List<JSONObject>> t = new HashMap<String, List<JSONObject>>();
		try {
			JSONObject root = new JSONObject(text);
			Iterator<String> keys = root.keys();
			while (keys.hasNext()) {
				String key = keys.next();
				t.put(key, objects(root.getJSONArray(key)));
			}
		} catch (JSONException e) {
			throw new IOException("bad data file " + path, e);
		}
		tables = t;
		avatars.clear();
		devices.clear();
		logs.clear();
		MagazineApi.clearCache();
	}

	/** A table of the data file by name (empty when the file has none). */
	static synchronized List<JSONObject> table(String name) {
		List<JSONObject> t = tables.get(name);
		if (t == null) {
			t = new ArrayList<JSONObject>();
			tables.put(name, t);
		}
		return t;
	}

	/** For the tests: the LogTypeId of every GetLogs entry of a LogType, in the order received. */
	public static synchronized List<String> logged(String logType) {
		List<String> ids = new ArrayList<String>();
		for (JSONObject o : logs) {
			if (logType.equals(o.optString("LogType"))) {
				ids.add(o.optString("LogTypeId"));
			}
		}
		return ids;
	}

	/** For the tests: the devices registered so far (AndroidDeviceInfo), by Imsi. */
	public static synchronized Map<String, JSONObject> devices() {
		return new HashMap<String, JSONObject>(devices);
	}

	// ------------------------------------------------------------------ routing

	private static void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			if (path == null) {
				path = "/";
			}
			if (path.startsWith("/img/")) {
				picture(ex, path.substring("/img/".length()));
				return;
			}
			if (path.startsWith("/zip/")) {
				byte[] body = MagazineApi.file(path.substring("/zip/".length()));
				if (body == null) {
					sendJson(ex, 404, fail("no such file"));
				} else {
					sendFile(ex, body, path.endsWith(".txt") ? "text/plain; charset=UTF-8" : "application/zip");
				}
				return;
			}
			String name = path.substring(path.lastIndexOf('/') + 1);
			if (name.toLowerCase().endsWith(".aspx")) {
				name = name.substring(0, name.length() - ".aspx".length());
			}
			Params p = Params.read(ex);
			String reply;
			synchronized (Backend.class) {
				reply = dispatch(name, p);
			}
			if (reply == null) {
				sendJson(ex, 404, fail("unknown interface " + name));
			} else {
				sendJson(ex, 200, reply);
			}
		} catch (Exception e) {
			sendJson(ex, 500, fail(String.valueOf(e)));
		} finally {
			ex.close();
		}
	}

	private static String dispatch(String name, Params p) throws Exception {
		switch (name) {
		case "MainConfig":
			return mainConfig();
		case "GetCardList":
			return HomeApi.cardList(p);
		case "GetCardTypeList":
			return HomeApi.cardTypeList(p);
		case "ReadMore_New":
			return HomeApi.readMore(p);
		case "GetAppraiseList":
			return HomeApi.appraiseList(p);
		case "AddAppraise":
			return HomeApi.addAppraise(p);
		case "AddPraise":
			return HomeApi.addPraise(p);
		case "DeletePraise":
			return HomeApi.deletePraise(p);
		case "GetLogs":
			return HomeApi.logs(p);
		case "GetShopListByType":
			return ShopApi.shopListByType(p);
		case "GetRecommendList":
			return ShopApi.recommendList(p);
		case "GetAllTags":
			return ShopApi.allTags(p);
		case "GetShopAreas":
			return ShopApi.shopAreas(p);
		case "GetSearchShopList":
			return ShopApi.searchShopList(p);
		case "GetKeyWordList":
			return ShopApi.keyWordList(p);
		case "ShopDetailedWithNoMag":
		case "ShopDetaileInfo_New":
			return ShopApi.shopDetail(p);
		case "GetShopStoryList_New":
			return ShopApi.storyList(p);
		case "AddShopCollection":
			return ShopApi.addCollection(p);
		case "DeleteMyCollection":
			return ShopApi.deleteCollection(p);
		case "ShopCollectionList":
			return ShopApi.collectionList(p);
		case "AuthorizeLogin":
			return MeApi.authorizeLogin(p);
		case "GetDisplayStatus":
			return MeApi.displayStatus(p);
		case "GetPushSetUpStatus":
			return MeApi.pushSetUpStatus(p);
		case "MessagePushSetUp":
			return MeApi.messagePushSetUp(p);
		case "UpdatePersonalInfo":
			return MeApi.updatePersonalInfo(p);
		case "AndroidDeviceInfo":
			return MeApi.deviceInfo(p);
		case "MyPartnerList":
			return MeApi.partnerList(p);
		case "DeleteFriend":
			return MeApi.deleteFriend(p);
		case "HasInstalledAppFriendList":
			return MeApi.installedFriends(p);
		case "MyMessageInfoList":
			return MeApi.messageList(p);
		case "DeleteMyMessage":
			return MeApi.deleteMessage(p);
		case "MessageProcessing":
			return MeApi.messageProcessing(p);
		case "GetMagList":
			return MagazineApi.magList(p);
		default:
			return null;
		}
	}

	private static String mainConfig() throws JSONException {
		JSONArray list = new JSONArray();
		for (String n : INTERFACE_NAMES) {
			list.put(obj("InterfaceName", n, "InterfacePath", INTERFACE_PATH + n + ".aspx"));
		}
		return ok(obj("InterfaceList", list));
	}

	// ------------------------------------------------------------------ parameters

	/** The request's fields from the query and a form body, names matched case-insensitively. */
	static final class Params {
		private final Map<String, String> map = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);

		static Params read(HttpExchange ex) throws IOException {
			Params p = new Params();
			p.parse(ex.getRequestURI().getRawQuery());
			ByteArrayOutputStream buf = new ByteArrayOutputStream();
			try (InputStream in = ex.getRequestBody()) {
				byte[] b = new byte[8192];
				int n;
				while ((n = in.read(b)) > 0) {
					buf.write(b, 0, n);
				}
			}
			if (buf.size() > 0) {
				p.parse(new String(buf.toByteArray(), StandardCharsets.UTF_8));
			}
			return p;
		}

		private void parse(String s) {
			if (s == null || s.isEmpty()) {
				return;
			}
			for (String pair : s.split("&")) {
				if (pair.isEmpty()) {
					continue;
				}
				int eq = pair.indexOf('=');
				String k = eq < 0 ? pair : pair.substring(0, eq);
				String v = eq < 0 ? "" : pair.substring(eq + 1);
				map.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
			}
		}

		/** The field as sent, or "" when missing. */
		String get(String name) {
			String v = map.get(name);
			return v == null ? "" : v;
		}

		/** An optional id or value: "" for missing, "" and "null". */
		String id(String name) {
			String v = get(name).trim();
			return "null".equalsIgnoreCase(v) ? "" : v;
		}

		/** A filter or cursor value: "" also for "0", meaning none / from the start. */
		String filter(String name) {
			String v = id(name);
			return "0".equals(v) ? "" : v;
		}
	}

	// ------------------------------------------------------------------ envelope and JSON helpers

	static String ok(JSONObject result) {
		try {
			return new JSONObject().put("Code", "1").put("Message", "").put("Result", result).toString();
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	static String fail(String why) {
		try {
			return new JSONObject().put("Code", "0").put("Message", why).put("Result", new JSONObject()).toString();
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	/** An object from key, value pairs; scalar values become text. */
	static JSONObject obj(Object... kv) throws JSONException {
		JSONObject o = new JSONObject();
		for (int i = 0; i < kv.length; i += 2) {
			Object v = kv[i + 1];
			if (!(v instanceof JSONObject || v instanceof JSONArray)) {
				v = v == null ? "" : String.valueOf(v);
			}
			o.put((String) kv[i], v);
		}
		return o;
	}

	/** Copies the named keys of an object (missing ones as ""). */
	static JSONObject pick(JSONObject from, String... keys) throws JSONException {
		JSONObject o = new JSONObject();
		for (String k : keys) {
			o.put(k, from.optString(k, ""));
		}
		return o;
	}

	static List<JSONObject> objects(JSONArray a) throws JSONException {
		List<JSONObject> list = new ArrayList<JSONObject>();
		if (a != null) {
			for (int i = 0; i < a.length(); i++) {
				list.add(a.getJSONObject(i));
			}
		}
		return list;
	}

	static JSONArray array(List<JSONObject> list) {
		JSONArray a = new JSONArray();
		for (JSONObject o : list) {
			a.put(o);
		}
		return a;
	}

	/** The first row of a table whose key has this value, or null. */
	static JSONObject find(String table, String key, String value) {
		if (value == null || value.isEmpty()) {
			return null;
		}
		for (JSONObject o : table(table)) {
			if (value.equals(o.optString(key))) {
				return o;
			}
		}
		return null;
	}

	/** One more than the largest numeric value of a key in a table. */
	static String nextId(String table, String key) {
		long max = 0;
		for (JSONObject o : table(table)) {
			max = Math.max(max, num(o.optString(key)));
		}
		return String.valueOf(max + 1);
	}

	/** A numeric id as a number, or 0 when not numeric. */
	static long num(String s) {
		try {
			return Long.parseLong(s.trim());
		} catch (RuntimeException e) {
			return 0;
		}
	}

	/**
	 * One page of a list sorted by a numeric id: the items strictly after the cursor in that order
	 * ("" = from the start), at most size of them.
	 */
	static List<JSONObject> page(List<JSONObject> sorted, String idKey, boolean descending, String cursor, int size) {
		List<JSONObject> out = new ArrayList<JSONObject>();
		long c = num(cursor);
		for (JSONObject o : sorted) {
			long id = num(o.optString(idKey));
			if (!cursor.isEmpty() && (descending ? id >= c : id <= c)) {
				continue;
			}
			if (out.size() == size) {
				break;
			}
			out.add(o);
		}
		return out;
	}

	static void sortById(List<JSONObject> list, String idKey, boolean descending) {
		list.sort((a, b) -> {
			int r = Long.compare(num(a.optString(idKey)), num(b.optString(idKey)));
			return descending ? -r : r;
		});
	}

	/** Distance in km (haversine) as text, or "0" when either position is unknown. */
	static String distance(String lng, String lat, String toLng, String toLat) {
		double a, b, c, d;
		try {
			a = Double.parseDouble(lng);
			b = Double.parseDouble(lat);
			c = Double.parseDouble(toLng);
			d = Double.parseDouble(toLat);
		} catch (RuntimeException e) {
			return "0";
		}
		if ((a == 0 && b == 0) || (c == 0 && d == 0)) {
			return "0";
		}
		double p1 = Math.toRadians(b), p2 = Math.toRadians(d);
		double dp = p2 - p1, dl = Math.toRadians(c - a);
		double h = Math.sin(dp / 2) * Math.sin(dp / 2) + Math.cos(p1) * Math.cos(p2) * Math.sin(dl / 2) * Math.sin(dl / 2);
		double km = 2 * 6371.0 * Math.asin(Math.min(1, Math.sqrt(h)));
		return String.format(java.util.Locale.ROOT, "%.2f", km);
	}

	// ------------------------------------------------------------------ responses and files

	private static void sendJson(HttpExchange ex, int status, String json) throws IOException {
		byte[] body = json.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
		send(ex, status, body, 0, body.length);
	}

	private static void send(HttpExchange ex, int status, byte[] body, int from, int len) throws IOException {
		if ("HEAD".equalsIgnoreCase(ex.getRequestMethod())) {
			ex.getResponseHeaders().set("Content-Length", String.valueOf(len));
			ex.sendResponseHeaders(status, -1);
			return;
		}
		ex.sendResponseHeaders(status, len == 0 ? -1 : len);
		if (len > 0) {
			try (OutputStream out = ex.getResponseBody()) {
				out.write(body, from, len);
			}
		}
	}

	/** Serves bytes with Content-Length, honouring one "Range: bytes=a-b" or "bytes=a-". */
	static void sendFile(HttpExchange ex, byte[] body, String type) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.getResponseHeaders().set("Accept-Ranges", "bytes");
		String range = ex.getRequestHeaders().getFirst("Range");
		if (range != null && range.trim().startsWith("bytes=") && !range.contains(",")) {
			String spec = range.trim().substring("bytes=".length()).trim();
			int dash = spec.indexOf('-');
			if (dash > 0) {
				try {
					long a = Long.parseLong(spec.substring(0, dash).trim());
					String end = spec.substring(dash + 1).trim();
					long b = end.isEmpty() ? body.length - 1 : Math.min(Long.parseLong(end), body.length - 1);
					if (a >= body.length || b < a) {
						ex.getResponseHeaders().set("Content-Range", "bytes */" + body.length);
						send(ex, 416, body, 0, 0);
						return;
					}
					ex.getResponseHeaders().set("Content-Range", "bytes " + a + "-" + b + "/" + body.length);
					send(ex, 206, body, (int) a, (int) (b - a + 1));
					return;
				} catch (NumberFormatException e) {
					// not a range this server knows: the whole file follows
				}
			}
		}
		send(ex, 200, body, 0, body.length);
	}

	/**
	 * Any name under /img/ gets a picture, a generated one when nothing was uploaded, so a missing
	 * picture never answers 404 as an image host would.
	 */
	private static void picture(HttpExchange ex, String name) throws IOException {
		byte[] body;
		synchronized (Backend.class) {
			body = avatars.get(name);
		}
		if (body == null) {
			body = png(name);
		}
		sendFile(ex, body, "image/png");
	}

	/**
	 * A small solid PNG whose colour depends on the name: taller for magazine pages (names with
	 * "_page"), square otherwise.
	 */
	static byte[] png(String name) {
		int w = 64;
		int h = name.contains("_page") ? 112 : 64;
		int hash = name.hashCode();
		int r = 60 + ((hash >>> 16) & 0xff) % 170;
		int g = 60 + ((hash >>> 8) & 0xff) % 170;
		int b = 60 + (hash & 0xff) % 170;
		byte[] raw = new byte[h * (1 + w * 3)];
		for (int y = 0, i = 0; y < h; y++) {
			raw[i++] = 0;
			for (int x = 0; x < w; x++) {
				raw[i++] = (byte) r;
				raw[i++] = (byte) g;
				raw[i++] = (byte) b;
			}
		}
		Deflater def = new Deflater();
		def.setInput(raw);
		def.finish();
		ByteArrayOutputStream z = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		while (!def.finished()) {
			z.write(buf, 0, def.deflate(buf));
		}
		def.end();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(new byte[] { (byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n' }, 0, 8);
		byte[] ihdr = new byte[13];
		putInt(ihdr, 0, w);
		putInt(ihdr, 4, h);
		ihdr[8] = 8; // bit depth
		ihdr[9] = 2; // colour type RGB
		chunk(out, "IHDR", ihdr);
		chunk(out, "IDAT", z.toByteArray());
		chunk(out, "IEND", new byte[0]);
		return out.toByteArray();
	}

	private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
		byte[] len = new byte[4];
		putInt(len, 0, data.length);
		out.write(len, 0, 4);
		byte[] t = type.getBytes(StandardCharsets.US_ASCII);
		out.write(t, 0, 4);
		out.write(data, 0, data.length);
		CRC32 crc = new CRC32();
		crc.update(t);
		crc.update(data);
		byte[] c = new byte[4];
		putInt(c, 0, (int) crc.getValue());
		out.write(c, 0, 4);
	}

	private static void putInt(byte[] b, int at, int v) {
		b[at] = (byte) (v >>> 24);
		b[at + 1] = (byte) (v >>> 16);
		b[at + 2] = (byte) (v >>> 8);
		b[at + 3] = (byte) v;
	}
}
