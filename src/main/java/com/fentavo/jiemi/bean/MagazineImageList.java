/*
 * Holds the data for one inner image: its id, image string, page number, a redirect target with
 * its id, and a MagFloatId and MagFloatImg pair matching the fields of FolatBean. Fields are null
 * until set, and the accessors do no checking.
 */
package com.fentavo.jiemi.bean;

public class MagazineImageList {
	private String MagInnerId;
	private String MagInnerImg;
	/**
	 * PageNumber is a String, so ordering pages or doing arithmetic needs parsing; RedirectTo and
	 * RedirectToId are set independently of each other.
	 */
	private String PageNumber;
	private String RedirectTo;
	private String RedirectToId;
	private String MagFloatId;
	private String MagFloatImg;
	public String getMagInnerId() {
		return MagInnerId;
	}
	public void setMagInnerId(String magInnerId) {
		MagInnerId = magInnerId;
	}
	public String getMagInnerImg() {
		return MagInnerImg;
	}
	public void setMagInnerImg(String magInnerImg) {
		MagInnerImg = magInnerImg;
	}
	public String getPageNumber() {
		return PageNumber;
	}
	public void setPageNumber(String pageNumber) {
		PageNumber = pageNumber;
	}
	public String getRedirectTo() {
		return RedirectTo;
	}
	public void setRedirectTo(String redirectTo) {
		RedirectTo = redirectTo;
	}
	public String getRedirectToId() {
		return RedirectToId;
	}
	public void setRedirectToId(String redirectToId) {
		RedirectToId = redirectToId;
	}
	public String getMagFloatId() {
		return MagFloatId;
	}
	public void setMagFloatId(String magFloatId) {
		MagFloatId = magFloatId;
	}
	public String getMagFloatImg() {
		return MagFloatImg;
	}
	public void setMagFloatImg(String magFloatImg) {
		MagFloatImg = magFloatImg;
	}
}
