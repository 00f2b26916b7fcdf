// Stand-in for the Umeng social SDK, which no registry serves: gives each caller its own service; needs no
// Context.
package com.umeng.socialize.controller;

public class UMServiceFactory {

	public static UMSocialService getUMSocialService(String descriptor, RequestType type) {
		return new UMSocialService();
	}
}
