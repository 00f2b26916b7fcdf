// Part of the stand-in for the app's backend, which can't be had: a small replacement server
// written from what the app sends and reads. This file: the magazine list (GetMagList) and the
// magazine packages (/zip/<MagazineId>.zip) built from the data.
package backend;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.json.JSONArray;
import org.json.JSONObject;

final class MagazineApi {

	/** Magazines a batch (the app asks for the next batch at the gallery's last cover). */
	static final int MAGAZINE_PAGE = 3;

	/** Built packages by MagazineId, so a magazine's zip is the same bytes every time. */
	private static final Map<String, byte[]> zips = new HashMap<String, byte[]>();

	private MagazineApi() {
	}

	static synchronized void clearCache() {
		zips.clear();
	}

	/** GetMagList: MagazineStatus ("1" published), PagerTyPe, MagazineId (cursor). Newest first. */
	static String magList(Backend.Params p) throws Exception {
		String status = p.id("MagazineStatus");
		List<JSONObject> mags = new ArrayList<JSONObject>();
		for (JSONObject m : Backend.table("magazines")) {
			if (status.isEmpty() || status.equals(m.optString("MagazineStatus"))) {
				mags.add(m);
			}
		}
		Backend.sortById(mags, "MagazineId", true);
		JSONArray list = new JSONArray();
		for (JSONObject m : Backend.page(mags, "MagazineId", true, p.filter("MagazineId"), MAGAZINE_PAGE)) {
			String id = m.optString("MagazineId");
			JSONArray pages = m.getJSONObject("Package").optJSONArray("InnerPageList");
			list.put(Backend.obj(
					"MagazineId", id,
					"MagazineMainTitle", m.optString("MagazineMainTitle"),
					"MagazineSubTitle", m.optString("MagazineSubTitle"),
					"MagazineSize", zip(m).length,
					"MagPageCount", pages == null ? 0 : pages.length(),
					"MagZipUrl", Backend.BASE + "zip/" + id + ".zip",
					"MagXmlUrl", Backend.BASE + "zip/" + id + ".txt",
					"MagCoverUrl", m.optString("MagCoverUrl")));
		}
		return Backend.ok(Backend.obj("MagazineList", list));
	}

	/** The file behind /zip/<name>: "<id>.zip" the package, "<id>.txt" its text; else null. */
	static byte[] file(String name) throws Exception {
		synchronized (Backend.class) {
			int dot = name.lastIndexOf('.');
			if (dot < 0) {
				return null;
			}
			JSONObject m = Backend.find("magazines", "MagazineId", name.substring(0, dot));
			if (m == null) {
				return null;
			}
			switch (name.substring(dot)) {
			case ".zip":
				return zip(m);
			case ".txt":
				return text(m);
			default:
				return null;
			}
		}
	}

	/** The JSON text the reader parses (<MagazineId>.txt). */
	private static byte[] text(JSONObject m) throws Exception {
		return m.getJSONObject("Package").toString().getBytes(StandardCharsets.UTF_8);
	}

	/**
	 * The package: at its root <MagazineId>.txt and every page and float image the text names
	 * (placeholder PNG bytes whatever the extension).
	 */
	private static synchronized byte[] zip(JSONObject m) throws Exception {
		String id = m.optString("MagazineId");
		byte[] done = zips.get(id);
		if (done != null) {
			return done;
		}
		Set<String> images = new LinkedHashSet<String>();
		JSONArray pages = m.getJSONObject("Package").optJSONArray("InnerPageList");
		for (int i = 0; pages != null && i < pages.length(); i++) {
			JSONObject page = pages.getJSONObject(i);
			images.add(page.optString("MagInnerImg"));
			JSONArray floats = page.optJSONArray("MagFloatList");
			for (int j = 0; floats != null && j < floats.length(); j++) {
				images.add(floats.getJSONObject(j).optString("MagFloatImg"));
			}
		}
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		try (ZipOutputStream zip = new ZipOutputStream(buf)) {
			entry(zip, id + ".txt", text(m));
			for (String img : images) {
				if (!img.isEmpty()) {
					entry(zip, img, Backend.png(img));
				}
			}
		}
		done = buf.toByteArray();
		zips.put(id, done);
		return done;
	}

	private static void entry(ZipOutputStream zip, String name, byte[] body) throws IOException {
		ZipEntry e = new ZipEntry(name);
		e.setTimeLocal(LocalDateTime.of(2014, 6, 1, 12, 0));
		zip.putNextEntry(e);
		zip.write(body);
		zip.closeEntry();
	}
}
