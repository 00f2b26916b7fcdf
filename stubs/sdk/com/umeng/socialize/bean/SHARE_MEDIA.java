// Stand-in for the Umeng social SDK, which no registry serves: the platforms the app names.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
	SINA, TENCENT, QZONE, RENREN, DOUBAN, WEIXIN, WEIXIN_CIRCLE, EMAIL;

	/** Maps toString() text back (ignoring case); null for null, "" or an unknown name. */
	public static SHARE_MEDIA convertToEmun(String name) {
		if (name != null) {
			for (SHARE_MEDIA media : values()) {
				if (media.toString().equalsIgnoreCase(name.trim())) {
					return media;
				}
			}
		}
		return null;
	}
}
