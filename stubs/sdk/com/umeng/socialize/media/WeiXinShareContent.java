// Stand-in for the Umeng social SDK, which no registry serves: the content of a WeChat share.
package com.umeng.socialize.media;

public class WeiXinShareContent extends BaseShareContent {

	public WeiXinShareContent(UMImage image) {
		super(image);
	}
}
