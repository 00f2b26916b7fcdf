// Stand-in for the Umeng social SDK, which no registry serves: the content of a WeChat or Moments share.
package com.umeng.socialize.media;

public abstract class BaseShareContent implements UMediaObject {

	private final UMImage image;
	private String text;
	private String title;

	protected BaseShareContent(UMImage image) {
		this.image = image;
	}

	public void setShareContent(String text) {
		this.text = text;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getShareContent() {
		return text;
	}

	public UMImage getShareImage() {
		return image;
	}

	public String getTitle() {
		return title;
	}
}
