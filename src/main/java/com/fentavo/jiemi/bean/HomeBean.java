/*
 * Describes one card in a list. It has an int Id plus string fields for the card id, data and card
 * types, image, title, summary, praise count, pager id, redirect target and its id, and a share
 * URL. The accessors only read and write the fields; nothing is validated or derived.
 */
package com.fentavo.jiemi.bean;

public class HomeBean {
	/**
	 * Id is the only primitive field, so it defaults to 0 rather than null when never set; CardId
	 * is a separate string identifier.
	 */
	private int Id;
	private String CardId;
	private String DataType;
	private String CardType;
	private String CardImg;
	private String CardTitle;
	private String TextSummary;
	/**
	 * PraiseCount is a String, not a number; incrementing it requires parsing first.
	 */
	private String PraiseCount;
	private String PagerId;
	/**
	 * CardRedirectTo and CardRedirectToId are set independently, so keep them consistent when
	 * changing either.
	 */
	private String CardRedirectTo;
	private String CardRedirectToId;
	private String ShareUrl;
	

	public int getId() {
		return Id;
	}
	public void setId(int id) {
		Id = id;
	}
	public String getShareUrl() {
		return ShareUrl;
	}
	public void setShareUrl(String shareUrl) {
		ShareUrl = shareUrl;
	}
	public String getCardId() {
		return CardId;
	}
	public void setCardId(String cardId) {
		CardId = cardId;
	}
	public String getDataType() {
		return DataType;
	}
	public void setDataType(String dataType) {
		DataType = dataType;
	}
	public String getCardType() {
		return CardType;
	}
	public void setCardType(String cardType) {
		CardType = cardType;
	}
	public String getCardImg() {
		return CardImg;
	}
	public void setCardImg(String cardImg) {
		CardImg = cardImg;
	}
	public String getCardTitle() {
		return CardTitle;
	}
	public void setCardTitle(String cardTitle) {
		CardTitle = cardTitle;
	}
	public String getTextSummary() {
		return TextSummary;
	}
	public void setTextSummary(String textSummary) {
		TextSummary = textSummary;
	}
	public String getPraiseCount() {
		return PraiseCount;
	}
	public void setPraiseCount(String praiseCount) {
		PraiseCount = praiseCount;
	}
	public String getCardRedirectTo() {
		return CardRedirectTo;
	}
	public void setCardRedirectTo(String cardRedirectTo) {
		CardRedirectTo = cardRedirectTo;
	}
	public String getCardRedirectToId() {
		return CardRedirectToId;
	}
	public void setCardRedirectToId(String cardRedirectToId) {
		CardRedirectToId = cardRedirectToId;
	}
	public String getPagerId() {
		return PagerId;
	}
	public void setPagerId(String pagerId) {
		PagerId = pagerId;
	}


}
