/*
 * Holds five text values for one shop entry, with the creation time kept as a String, so no date
 * parsing or ordering happens here and callers must read the stored format themselves.
 */
package com.fentavo.jiemi.bean;

public class PinDuShopBean {
	private String Id;//门店Id
	private String ShopPic;//门店图片
	private String ConText;//门店公告内容
	private String Creator;//创建人
	private String CreateTime;//创建时间
	
	public String getId() {
		return Id;
	}

	public void setId(String id) {
		Id = id;
	}

	public String getShopPic() {
		return ShopPic;
	}

	public void setShopPic(String shopPic) {
		ShopPic = shopPic;
	}

	public String getConText() {
		return ConText;
	}

	public void setConText(String conText) {
		ConText = conText;
	}

	public String getCreator() {
		return Creator;
	}

	public void setCreator(String creator) {
		Creator = creator;
	}

	public String getCreateTime() {
		return CreateTime;
	}

	public void setCreateTime(String createTime) {
		CreateTime = createTime;
	}

}
