/*
 * Represents one collected shop: collection id, shop id, pictures, name, type picture URL,
 * collection and registration counts, coordinates, address, feature words, distance to the user,
 * area and business street. It has no behaviour; each field is null until its setter runs, and its
 * getter returns it unchanged.
 */
package com.fentavo.jiemi.bean;

public class MyCollectBean {
	/**
	 * ShopCollectionId and ShopId are separate strings; nothing here requires either one to be
	 * unique or non-null.
	 */
	private String ShopCollectionId;
	private String ShopId;
	private String ShopPicture;
	private String ShopShowPic;
	private String ShopName;
	private String ShopTypePicURL;
	/**
	 * CollectionCount and RegistCount are Strings, so incrementing or comparing them requires
	 * parsing, and a non-numeric value is not rejected.
	 */
	private String CollectionCount;
	/**
	 * Longitude and Latitude are held as text with no range check, so parse them before any
	 * distance calculation. ShopDistanceToUser is stored separately, not computed from them.
	 */
	private String Longitude;
	private String Latitude;
	private String RegistCount;
	private String ShopAddress;
	private String ShopWordFeatures;
	private String ShopDistanceToUser;
	private String ShopArea;
	private String ShopBusinessStreet;
	
	
	public String getShopShowPic() {
		return ShopShowPic;
	}
	public void setShopShowPic(String shopShowPic) {
		ShopShowPic = shopShowPic;
	}
	public String getShopCollectionId() {
		return ShopCollectionId;
	}
	public void setShopCollectionId(String shopCollectionId) {
		ShopCollectionId = shopCollectionId;
	}
	public String getShopId() {
		return ShopId;
	}
	public void setShopId(String shopId) {
		ShopId = shopId;
	}
	public String getShopPicture() {
		return ShopPicture;
	}
	public void setShopPicture(String shopPicture) {
		ShopPicture = shopPicture;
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
	public String getCollectionCount() {
		return CollectionCount;
	}
	public void setCollectionCount(String collectionCount) {
		CollectionCount = collectionCount;
	}
	public String getLongitude() {
		return Longitude;
	}
	public void setLongitude(String longitude) {
		Longitude = longitude;
	}
	public String getLatitude() {
		return Latitude;
	}
	public void setLatitude(String latitude) {
		Latitude = latitude;
	}
	public String getRegistCount() {
		return RegistCount;
	}
	public void setRegistCount(String registCount) {
		RegistCount = registCount;
	}
	public String getShopAddress() {
		return ShopAddress;
	}
	public void setShopAddress(String shopAddress) {
		ShopAddress = shopAddress;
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
