/*
 * Represents one shop in a result list. It holds identifiers, name, several picture strings,
 * description, four appraisal averages, address, business street, feature words and distance to
 * the user, plus an int Id and a Type string. Every getter returns the stored value and every
 * setter overwrites it, with no validation or conversion.
 */
package com.fentavo.jiemi.bean;

public class LookforShopbean {
	private String ShopId;
	private String ShopName;
	private String ShopPicture;
	private String ShopShowPic;
	private String ShopTypePicURL;
	private String ShopDescription;
	/**
	 * The four appraisal averages are stored as String values, so comparing or averaging them
	 * needs explicit parsing; a null means the setter was never called.
	 */
	private String UserAppraisalOneAvg;
	private String UserAppraisalTwoAvg;
	private String UserAppraisalThreeAvg;
	private String UserAppraisalFourAvg;
	private String ShopAddress; 
	private String BusinessStreet;
	private String ShopWordFeatures;
	/**
	 * ShopDistanceToUser is a String too, so no unit or numeric range is enforced here.
	 */
	private String ShopDistanceToUser;
	/**
	 * Id lacks the private modifier, so any class in this package can read or change it directly
	 * without going through setId; it defaults to 0.
	 */
	int Id;
	public int getId() {
		return Id;
	}
	public void setId(int id) {
		Id = id;
	}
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
	public String getShopTypePicURL() {
		return ShopTypePicURL;
	}
	public void setShopTypePicURL(String shopTypePicURL) {
		ShopTypePicURL = shopTypePicURL;
	}
	public String getShopDescription() {
		return ShopDescription;
	}
	public void setShopDescription(String shopDescription) {
		ShopDescription = shopDescription;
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
	public String getBusinessStreet() {
		return BusinessStreet;
	}
	public void setBusinessStreet(String businessStreet) {
		BusinessStreet = businessStreet;
	}
	public String getShopWordFeatures() {
		return ShopWordFeatures;
	}
	public void setShopWordFeatures(String shopWordFeatures) {
		ShopWordFeatures = shopWordFeatures;
	}
	public String getShopDistanceToUser() {
		return ShopDistanceToUser;
	}
	public void setShopDistanceToUser(String shopDistanceToUser) {
		ShopDistanceToUser = shopDistanceToUser;
	}
	/**
	 * Type is declared after the accessors and, like Id, has package access; it starts as null.
	 */
	String Type;
	public String getType() {
		return Type;
	}
	public void setType(String type) {
		Type = type;
	}
	
	
}
