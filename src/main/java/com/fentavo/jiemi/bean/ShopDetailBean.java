/*
 * Bundles one shop's contact details, location, opening hours, a linked article and an activity
 * into twenty-two String fields with plain getters and setters. No method reads another field or
 * derives a value, so each accessor pair can be changed on its own. The accessors are declared in
 * a different order from the fields, which has no effect on behaviour.
 */
package com.fentavo.jiemi.bean;

/**
 * @dw 店铺 第一个
 */

public class ShopDetailBean {
	private String ShopDescription;//店铺介绍描述
	private String ShopTelephone;//店铺电话
	private String ShopMobile;//店铺手机
	private String ShopPicture;//图片
	private String ShopName;//店铺名称
	/**
	 * The collection count is text; code that displays or compares it as a number must parse it
	 * and handle null.
	 */
	private String CollectionCount;// 收藏人数
	private String SpecialWord;//推荐语
	private String ArticleId;//推荐文章详情
	private String ArticleTitle;//文章标题
	private String CardImg;//图片
	private String BusinessHours;//营业时间
	/**
	 * Latitude and Longitude are strings, not numbers, so a map or distance calculation must parse
	 * both and treat a null or malformed value as missing. Swapping the two setter calls would
	 * silently misplace the shop.
	 */
	private String Latitude;
	private String Longitude;
	private String ShopAddress;//地址
	private String ShopCity;
	private String ShopArea;
	private String BusinessStreet;//所在街道
	private String ShopWordFeatures;
	
	/**
	 * Id and ShopDoId are separate values, and setting one never touches the other.
	 */
	private String Id;//店铺id
	private String ShopDoId;//店铺活动id
	private String DoingTitle;//店铺活动标题
	private String SpecialTag;//推荐标签
	public String getSpecialTag() {
		return SpecialTag;
	}

	/**
	 * Like every setter in this class, this assigns the capitalised field without this.; that
	 * works only because the lower-case parameter name differs. Renaming the parameter to match
	 * the field would make the line assign the parameter to itself.
	 */
	public void setSpecialTag(String specialTag) {
		SpecialTag = specialTag;
	}

	public String getBusinessHours() {
		return BusinessHours;
	}

	public void setBusinessHours(String businessHours) {
		BusinessHours = businessHours;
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

	public String getCollectionCount() {
		return CollectionCount;
	}

	public void setCollectionCount(String collectionCount) {
		CollectionCount = collectionCount;
	}

	public String getShopTelephone() {
		return ShopTelephone;
	}

	public void setShopTelephone(String shopTelephone) {
		ShopTelephone = shopTelephone;
	}

	public String getShopMobile() {
		return ShopMobile;
	}

	public void setShopMobile(String shopMobile) {
		ShopMobile = shopMobile;
	}

	public String getShopAddress() {
		return ShopAddress;
	}

	public void setShopAddress(String shopAddress) {
		ShopAddress = shopAddress;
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

	public String getShopDescription() {
		return ShopDescription;
	}

	public void setShopDescription(String shopDescription) {
		ShopDescription = shopDescription;
	}

	public String getShopCity() {
		return ShopCity;
	}

	public void setShopCity(String shopCity) {
		ShopCity = shopCity;
	}

	public String getShopArea() {
		return ShopArea;
	}

	public void setShopArea(String shopArea) {
		ShopArea = shopArea;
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

	public String getShopDoId() {
		return ShopDoId;
	}

	public void setShopDoId(String shopDoId) {
		ShopDoId = shopDoId;
	}

	public String getDoingTitle() {
		return DoingTitle;
	}

	public void setDoingTitle(String doingTitle) {
		DoingTitle = doingTitle;
	}

	public String getId() {
		return Id;
	}

	public void setId(String id) {
		Id = id;
	}

	public String getSpecialWord() {
		return SpecialWord;
	}

	public void setSpecialWord(String specialWord) {
		SpecialWord = specialWord;
	}

	public String getArticleId() {
		return ArticleId;
	}

	public void setArticleId(String articleId) {
		ArticleId = articleId;
	}

	public String getArticleTitle() {
		return ArticleTitle;
	}

	public void setArticleTitle(String articleTitle) {
		ArticleTitle = articleTitle;
	}

	public String getCardImg() {
		return CardImg;
	}

	public void setCardImg(String cardImg) {
		CardImg = cardImg;
	}

}
