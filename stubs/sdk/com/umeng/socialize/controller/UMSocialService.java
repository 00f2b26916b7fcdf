// Stand-in for the Umeng social SDK, which no registry serves. Sign-in answers with the account that a
// properties file gives for the platform (stubs/accounts.properties under the working directory, or the
// file named by the system property "stubs.accounts"); shares are kept in ShareRecords and reported as
// done. Every callback reaches the app on its main thread.
package com.umeng.socialize.controller;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.bean.UMFriend;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;
import com.umeng.socialize.media.BaseShareContent;
import com.umeng.socialize.media.CircleShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMediaObject;
import com.umeng.socialize.media.WeiXinShareContent;

public class UMSocialService {

	private static final int OK = 200;
	/** The status getPlatformInfo gives when the file has no account for the platform. */
	private static final int NO_ACCOUNT = -1;

	/** The keys of the account map handed to UMDataListener; each is read from "<PLATFORM>.<key>". */
	private static final String[] INFO_KEYS = { "uid", "screen_name", "gender", "profile_image_url",
			"AccessToken" };

	private final SocializeConfig config = new SocializeConfig();

	private String text;
	private UMImage image;
	private WeiXinShareContent weixin;
	private CircleShareContent circle;

	UMSocialService() {
	}

	public SocializeConfig getConfig() {
		return config;
	}

	public void doOauthVerify(Context context, final SHARE_MEDIA platform,
			final SocializeListeners.UMAuthListener listener) {
		// No authorization page or platform app opens, unlike the real SDK. The answer comes from
		// the properties file alone, and onCancel is never called.
		final Map<String, Object> account = account(platform);
		post(new Runnable() {
			@Override
			public void run() {
				listener.onStart(platform);
				if (account == null) {
					listener.onError(new SocializeException("no account for " + platform), platform);
					return;
				}
				Bundle value = new Bundle();
				value.putString("uid", (String) account.get("uid"));
				value.putString("access_token", (String) account.get("AccessToken"));
				listener.onComplete(value, platform);
			}
		});
	}

	public void getPlatformInfo(Context context, SHARE_MEDIA platform,
			final SocializeListeners.UMDataListener listener) {
		final Map<String, Object> account = account(platform);
		post(new Runnable() {
			@Override
			public void run() {
				listener.onStart();
				listener.onComplete(account == null ? NO_ACCOUNT : OK, account);
			}
		});
	}

	/** Answers 200 for any platform, null included. */
	public void deleteOauth(Context context, SHARE_MEDIA platform,
			final SocializeListeners.SocializeClientListener listener) {
		post(new Runnable() {
			@Override
			public void run() {
				listener.onStart();
				listener.onComplete(OK, new SocializeEntity());
			}
		});
	}

	/** Answers 200 with the account's friends; an empty list if the platform has no account. */
	public void getFriends(Context context, final SocializeListeners.FetchFriendsListener listener,
			SHARE_MEDIA platform) {
		final List<UMFriend> friends = new ArrayList<UMFriend>();
		Properties p = platform == null ? null : accounts();
		String ids = p == null ? null : p.getProperty(platform.name() + ".friends");
		if (ids != null) {
			for (String id : ids.split(",")) {
				if (id.trim().length() > 0) {
					friends.add(new UMFriend(id.trim()));
				}
			}
		}
		post(new Runnable() {
			@Override
			public void run() {
				listener.onStart();
				listener.onComplete(OK, friends);
			}
		});
	}

	/** Records the share with the content set so far, then reports success. */
	public void postShare(Context context, final SHARE_MEDIA platform,
			final SocializeListeners.SnsPostListener listener) {
		ShareRecords.add(record(platform));
		post(new Runnable() {
			@Override
			public void run() {
				listener.onStart();
				listener.onComplete(platform, OK, new SocializeEntity());
			}
		});
	}

	/**
	 * The panel's choice is ShareRecords.pick where set, else the first platform of the order; if only
	 * WeChat content was set, WeChat. The share is recorded once the app's current calls are done, as the
	 * app sets its content after this returns.
	 */
	public void openShare(Activity activity, boolean forceLogin) {
		// No share panel is shown, unlike the real SDK's openShare. The platform is chosen in code
		// on the main thread, after the message that is running now.
		post(new Runnable() {
			@Override
			public void run() {
				SHARE_MEDIA platform;
				if (ShareRecords.pick != null) {
					platform = ShareRecords.pick;
				} else if (text == null && image == null && weixin != null) {
					platform = SHARE_MEDIA.WEIXIN;
				} else {
					platform = config.platformOrder.length > 0 ? config.platformOrder[0] : null;
				}
				ShareRecords.add(record(platform));
			}
		});
	}

	public void setShareContent(String text) {
		this.text = text;
	}

	public void setShareImage(UMImage image) {
		this.image = image;
	}

	public void setShareMedia(UMediaObject media) {
		if (media instanceof UMImage) {
			image = (UMImage) media;
		} else if (media instanceof WeiXinShareContent) {
			weixin = (WeiXinShareContent) media;
		} else if (media instanceof CircleShareContent) {
			circle = (CircleShareContent) media;
		}
	}

	/** WeChat and Moments use their own content where set, the general text and image otherwise. */
	private ShareRecords.Record record(SHARE_MEDIA platform) {
		BaseShareContent own = platform == SHARE_MEDIA.WEIXIN ? weixin
				: platform == SHARE_MEDIA.WEIXIN_CIRCLE ? circle : null;
		if (own != null) {
			return new ShareRecords.Record(platform,
					own.getShareContent() != null ? own.getShareContent() : text,
					own.getShareImage() != null ? own.getShareImage() : image);
		}
		return new ShareRecords.Record(platform, text, image);
	}

	private static void post(Runnable r) {
		new Handler(Looper.getMainLooper()).post(r);
	}

	/** The platform's account from the file, every key present (missing ones as ""), or null. */
	private static Map<String, Object> account(SHARE_MEDIA platform) {
		Properties p = platform == null ? null : accounts();
		if (p == null || p.getProperty(platform.name() + ".uid") == null) {
			return null;
		}
		Map<String, Object> info = new HashMap<String, Object>();
		for (String key : INFO_KEYS) {
			info.put(key, p.getProperty(platform.name() + "." + key, "").trim());
		}
		return info;
	}

	/** Read on every use, so a run may point "stubs.accounts" elsewhere; null if unreadable. */
	private static Properties accounts() {
		String path = System.getProperty("stubs.accounts", "stubs/accounts.properties");
		Properties p = new Properties();
		try (Reader in = new InputStreamReader(new FileInputStream(path), StandardCharsets.UTF_8)) {
			p.load(in);
			return p;
		} catch (IOException e) {
			return null;
		}
	}
}
