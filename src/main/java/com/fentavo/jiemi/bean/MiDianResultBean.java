/*
 * Represents one shop result: id, name, type picture URL, picture and show picture, distance to
 * the user, feature words, four appraisal averages, address, area and business street. It shares
 * many field names with LookforShopbean. It adds ShopArea, names its street field
 * ShopBusinessStreet instead of BusinessStreet, and has no Id or Type. The accessors only pass
 * references in and out.
 */
package com.fentavo.jiemi.bean;

public class MiDianResultBean {
	private String ShopId;
	private String ShopName;
	private String ShopTypePicURL;
	private String ShopPicture;
	private String ShopShowPic;
	/**
	 * Distance is stored as a String with no unit or numeric check, so sorting by nearness needs
	 * parsing first.
	 */
	private String ShopDistanceToUser;
	private String ShopWordFeatures;
	/**
	 * All four appraisal averages are Strings and are null when not set; convert them before
	 * comparing or computing with them.
	 */
	private String UserAppraisalOneAvg;
	private String UserAppraisalTwoAvg;
	private String UserAppraisalThreeAvg;
	private String UserAppraisalFourAvg;
	private String ShopAddress;
	/**
	 * ShopArea and ShopBusinessStreet are independent strings, and nothing here ties a street to
	 * an area, so keep them consistent when setting both.
	 */
	private String ShopArea;
	private String ShopBusinessStreet;
	
	
	
	public String getShopId() {
		return ShopId;
	}
	public void setShopId(String shopId) {
		ShopId = shopId;
	}
	public String getShopName() {
		return ShopName;
	}
	public void setShopName(String shopName) {
		ShopName = shopName;
	}
	public String getShopTypePicURL() {
		return ShopTypePicURL;
	}
	public void setShopTypePicURL(String shopTypePicURL) {
		ShopTypePicURL = shopTypePicURL;
	}
	public String getShopPicture() {
		return ShopPicture;
	}
	public void setShopPicture(String shopPicture) {
		ShopPicture = shopPicture;
	}
	public String getShopShowPic() {
		return ShopShowPic;
	}
	public void setShopShowPic(String shopShowPic) {
		ShopShowPic = shopShowPic;
	}
	public String getShopDistanceToUser() {
		return ShopDistanceToUser;
	}
	public void setShopDistanceToUser(String shopDistanceToUser) {
		ShopDistanceToUser = shopDistanceToUser;
	}
	public String getShopWordFeatures() {
		return ShopWordFeatures;
	}
	public void setShopWordFeatures(String shopWordFeatures) {
		ShopWordFeatures = shopWordFeatures;
	}
	public String getUserAppraisalOneAvg() {
		return UserAppraisalOneAvg;
	}
	public void setUserAppraisalOneAvg(String userAppraisalOneAvg) {
		UserAppraisalOneAvg = userAppraisalOneAvg;
	}
	public String getUserAppraisalTwoAvg() {
		return UserAppraisalTwoAvg;
	}
	public void setUserAppraisalTwoAvg(String userAppraisalTwoAvg) {
		UserAppraisalTwoAvg = userAppraisalTwoAvg;
	}
	public String getUserAppraisalThreeAvg() {
		return UserAppraisalThreeAvg;
	}
	public void setUserAppraisalThreeAvg(String userAppraisalThreeAvg) {
		UserAppraisalThreeAvg = userAppraisalThreeAvg;
	}
	public String getUserAppraisalFourAvg() {
		return UserAppraisalFourAvg;
	}
	public void setUserAppraisalFourAvg(String userAppraisalFourAvg) {
		UserAppraisalFourAvg = userAppraisalFourAvg;
	}
	public String getShopAddress() {
		return ShopAddress;
	}
	public void setShopAddress(String shopAddress) {
		ShopAddress = shopAddress;
	}
	public String getShopArea() {
		return ShopArea;
	}
	public void setShopArea(String shopArea) {
		ShopArea = shopArea;
	}
	public String getShopBusinessStreet() {
		return ShopBusinessStreet;
	}
	public void setShopBusinessStreet(String shopBusinessStreet) {
		ShopBusinessStreet = shopBusinessStreet;
	}
	
}
