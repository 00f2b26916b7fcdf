// Stand-in for the Umeng social SDK, which no registry serves: the content of a WeChat Moments share.
package com.umeng.socialize.media;

public class CircleShareContent extends BaseShareContent {

	public CircleShareContent(UMImage image) {
		super(image);
	}
}
