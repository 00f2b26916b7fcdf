/*
 * Gathers a shop's description, contact details, coordinates and four appraisal averages, plus the
 * data for one linked magazine (URLs, page count, size, titles, background music), into
 * twenty-seven String fields. Every accessor reads or writes exactly one field; the one quirk is
 * that the collection count is exposed through two getters. Nothing is parsed or validated, so
 * numeric values such as the page count, coordinates and averages stay text until callers convert
 * them.
 */
package com.fentavo.jiemi.bean;

/**
 * 商铺查看——店铺的详细信息bean
 */
public class ShopDetailsBean {
	private String ShopDescription;// 门店描述
	private String MagCoverUrl;// 门店杂志封面路径
	private String MagXmlUrl;// 门店杂志内容路径
	private String MagZipUrl;// 门店杂志地址
	/**
	 * Although described as an integer, the page count is a String. A caller looping over pages
	 * must parse it and guard against null or non-numeric text before using it as a bound.
	 */
	private String MagPageCount;// 中刊页码整数
	/**
	 * The background-music status is an uninterpreted string, and nothing checks it against the
	 * music URL, so a status can be set while the URL is null, or the other way round.
	 */
	private String MagazineBgMusicStatus;
	private String MagazineBgMusic;// 杂志背景音乐地址
	private String MagazineSize;// 杂志尺寸
	private String MagazineSubTitle;// 杂志子标题
	private String MagazineMainTitle;// 杂志主题
	private String MagazineId;// 杂志ID
	private String ShopPicture;// 店铺首页图片地址
	private String ShopName;// 门店名字
	private String ShopTypePicURL;// 门店类型图片路径
	private String ShopCollectionCount;// 店铺收藏数
	private String ShopShowPic;// 店铺大图地址
	private String ShopTelephone;// 店铺电话
	private String BusinessHours;// 店铺营业时间

	private String ShopMobile;// 店铺移动电话
	private String ShopAddress;// 店铺地址
	/**
	 * Longitude is declared before Latitude, while the accessors list them the other way round;
	 * setter calls must be matched by name, not by position.
	 */
	private String Longitude;// 店铺经度
	private String Latitude;// 店铺纬度
	private String ShopWordFeatures;// 店铺文字特色



	/**
	 * The four appraisal averages are text and independent of one another; any overall score must
	 * be worked out by the caller after parsing all four.
	 */
	private String UserAppraisalOneAvg;//招呼友好
	private String UserAppraisalTwoAvg;//包装美观
	private String UserAppraisalThreeAvg;//商品质量
	private String UserAppraisalFourAvg;//价格合理

	public String getShopWordFeatures() {
		return ShopWordFeatures;
	}

	public void setShopWordFeatures(String shopWordFeatures) {
		ShopWordFeatures = shopWordFeatures;
	}

	/**
	 * Returns the same field as getCollectionCount, so both names always report the same value;
	 * check which callers use each name before removing either one.
	 */
	public String getShopCollectionCount() {
		return ShopCollectionCount;
	}

	public String getShopShowPic() {
		return ShopShowPic;
	}

	public void setShopShowPic(String shopShowPic) {
		ShopShowPic = shopShowPic;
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

	/**
	 * Alias of getShopCollectionCount: there is no CollectionCount field, and this reads
	 * ShopCollectionCount, which only setShopCollectionCount writes.
	 */
	public String getCollectionCount() {
		return ShopCollectionCount;
	}

	/**
	 * The parameter has exactly the field's name, so this. is required here. Without it the
	 * parameter would be assigned to itself and the field would stay null.
	 */
	public void setShopCollectionCount(String ShopCollectionCount) {
		this.ShopCollectionCount = ShopCollectionCount;
	}

	public String getBusinessHours() {
		return BusinessHours;
	}

	public void setBusinessHours(String businessHours) {
		BusinessHours = businessHours;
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

	public String getMagazineId() {
		return MagazineId;
	}

	public void setMagazineId(String magazineId) {
		MagazineId = magazineId;
	}

	public String getMagazineMainTitle() {
		return MagazineMainTitle;
	}

	public void setMagazineMainTitle(String magazineMainTitle) {
		MagazineMainTitle = magazineMainTitle;
	}

	public String getMagazineSubTitle() {
		return MagazineSubTitle;
	}

	public void setMagazineSubTitle(String magazineSubTitle) {
		MagazineSubTitle = magazineSubTitle;
	}

	public String getMagazineSize() {
		return MagazineSize;
	}

	public void setMagazineSize(String magazineSize) {
		MagazineSize = magazineSize;
	}

	public String getMagazineBgMusic() {
		return MagazineBgMusic;
	}

	public void setMagazineBgMusic(String magazineBgMusic) {
		MagazineBgMusic = magazineBgMusic;
	}

	public String getMagazineBgMusicStatus() {
		return MagazineBgMusicStatus;
	}

	public void setMagazineBgMusicStatus(String magazineBgMusicStatus) {
		MagazineBgMusicStatus = magazineBgMusicStatus;
	}

	public String getMagPageCount() {
		return MagPageCount;
	}

	public void setMagPageCount(String magPageCount) {
		MagPageCount = magPageCount;
	}

	public String getMagZipUrl() {
		return MagZipUrl;
	}

	public void setMagZipUrl(String magZipUrl) {
		MagZipUrl = magZipUrl;
	}

	public String getMagXmlUrl() {
		return MagXmlUrl;
	}

	public void setMagXmlUrl(String magXmlUrl) {
		MagXmlUrl = magXmlUrl;
	}

	public String getMagCoverUrl() {
		return MagCoverUrl;
	}

	public void setMagCoverUrl(String magCoverUrl) {
		MagCoverUrl = magCoverUrl;
	}

}
