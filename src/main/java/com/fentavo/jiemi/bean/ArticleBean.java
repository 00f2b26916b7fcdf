/*
 * Holds a picture URL string and a text content string for one item, with plain get/set access and
 * no logic.
 */
package com.fentavo.jiemi.bean;

public class ArticleBean {
	private String PicUrl;
	private String TvContent;
	public String getPicUrl() {
		return PicUrl;
	}
	public void setPicUrl(String picUrl) {
		PicUrl = picUrl;
	}
	public String getTvContent() {
		return TvContent;
	}
	public void setTvContent(String tvContent) {
		TvContent = tvContent;
	}
	
}
