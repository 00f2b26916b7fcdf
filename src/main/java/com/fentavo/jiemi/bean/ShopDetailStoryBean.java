/*
 * Gives the shop story record two more property names: PicUrl and TextContent read and write the
 * same fields as ShopPic and ConText, so setting either name changes both.
 */
package com.fentavo.jiemi.bean;

/**
 * One story of a shop (an entry of Result.ShopStoryList), the same record as PinDuShopBean.
 * GetShopDetailList and ShopDetailAdapter call its picture (ShopPic) PicUrl and its text
 * (ConText) TextContent.
 */
public class ShopDetailStoryBean extends PinDuShopBean {

	public String getPicUrl() {
		return getShopPic();
	}

	public void setPicUrl(String picUrl) {
		setShopPic(picUrl);
	}

	public String getTextContent() {
		return getConText();
	}

	public void setTextContent(String textContent) {
		setConText(textContent);
	}
}
