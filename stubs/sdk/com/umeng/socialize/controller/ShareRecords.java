// Part of the stand-in for the Umeng social SDK, which no registry serves (not a class of the real SDK):
// every share the app makes (postShare, or openShare once the app has set its content) is kept here, in
// order, for a run to read.
package com.umeng.socialize.controller;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

public class ShareRecords {

	/** One share: the platform, its text and its image (a URL or file path, or a resource id). */
	public static final class Record {
		public final SHARE_MEDIA platform;
		/** The share text, or null if none was set. */
		public final String text;
		/** The image URL or local file path, or null. */
		public final String image;
		/** The image resource id, or 0. */
		public final int imageResId;

		Record(SHARE_MEDIA platform, String text, UMImage image) {
			this.platform = platform;
			this.text = text;
			this.image = image == null ? null : image.getImageUrl();
			this.imageResId = image == null ? 0 : image.getResId();
		}

		@Override
		public String toString() {
			return platform + " text=" + text + " image=" + (image != null ? image : imageResId);
		}
	}

	/** The platform that the user picks in the share panel (openShare); null: the default pick. */
	public static SHARE_MEDIA pick;

	private static final List<Record> RECORDS = Collections.synchronizedList(new ArrayList<Record>());

	/** The shares so far, oldest first (the live list: a run may clear it). */
	public static List<Record> getRecords() {
		return RECORDS;
	}

	static void add(Record record) {
		RECORDS.add(record);
	}
}
