// Stand-in for the Umeng social SDK, which no registry serves: a share image, kept as the URL or file path,
// or the resource id, that the app gave.
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage implements UMediaObject {

	private final String url;
	private final int resId;

	public UMImage(Context context, int resId) {
		this.url = null;
		this.resId = resId;
	}

	/** urlOrPath: an http URL or a local file path; may be null. */
	public UMImage(Context context, String urlOrPath) {
		this.url = urlOrPath;
		this.resId = 0;
	}

	/** The URL or file path given, or null. */
	public String getImageUrl() {
		return url;
	}

	/** The resource id given, or 0. */
	public int getResId() {
		return resId;
	}
}
