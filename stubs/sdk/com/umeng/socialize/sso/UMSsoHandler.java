// Stand-in for the Umeng social SDK, which no registry serves: sign-in here needs no other app, so no
// result ever comes back to hand on.
package com.umeng.socialize.sso;

import android.content.Intent;

public abstract class UMSsoHandler {

	public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
	}
}
