// Stand-in for the Umeng social SDK, which no registry serves: QQ sign-in handler, accepted and unused.
package com.umeng.socialize.sso;

import android.app.Activity;

public class QZoneSsoHandler extends UMSsoHandler {

	public QZoneSsoHandler(Activity activity) {
	}
}
