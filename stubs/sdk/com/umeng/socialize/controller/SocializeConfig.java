// Stand-in for the Umeng social SDK, which no registry serves: the settings returned by
// UMSocialService.getConfig(); keeps only the share panel's platform order.
package com.umeng.socialize.controller;

import android.content.Context;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.sso.UMSsoHandler;
import com.umeng.socialize.sso.UMWXHandler;

public class SocializeConfig {

	SHARE_MEDIA[] platformOrder = new SHARE_MEDIA[0];

	SocializeConfig() {
	}

	/**
	 * The handler is dropped here, so getSsoHandler cannot hand it back as the real SDK does.
	 */
	public void setSsoHandler(UMSsoHandler handler) {
	}

	/** Always null: no sign-in here goes through another activity, so there is no result to hand on. */
	public UMSsoHandler getSsoHandler(int requestCode) {
		return null;
	}

	public void addFollow(SHARE_MEDIA platform, String account) {
	}

	public void setOauthDialogFollowListener(SocializeListeners.MulStatusListener listener) {
	}

	public void setPlatformOrder(SHARE_MEDIA... order) {
		platformOrder = order == null ? new SHARE_MEDIA[0] : order.clone();
	}

	public UMWXHandler supportWXPlatform(Context context, String appId, String contentUrl) {
		return new UMWXHandler();
	}

	public UMWXHandler supportWXCirclePlatform(Context context, String appId, String contentUrl) {
		return new UMWXHandler();
	}
}
