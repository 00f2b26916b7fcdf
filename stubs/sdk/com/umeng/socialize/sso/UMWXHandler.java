// Stand-in for the Umeng social SDK, which no registry serves: WeChat platform settings, accepted and
// unused.
package com.umeng.socialize.sso;

public class UMWXHandler {

	public void setWXTitle(String title) {
	}

	public void setCircleTitle(String title) {
	}
}
