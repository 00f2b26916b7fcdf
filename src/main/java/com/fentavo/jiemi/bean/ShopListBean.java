/*
 * Plain holder for one shop listed after a magazine, used only through its getters and setters;
 * neither value is checked for null or format.
 */
package com.fentavo.jiemi.bean;

/**
 * A shop shown at the end of a magazine: its name and the URL of its picture.
 */
public class ShopListBean {
	private String ShopName;
	private String ShopShowPic;

	public String getShopName() {
		return ShopName;
	}

	public void setShopName(String shopName) {
		ShopName = shopName;
	}

	public String getShopShowPic() {
		return ShopShowPic;
	}

	public void setShopShowPic(String shopShowPic) {
		ShopShowPic = shopShowPic;
	}
}
