/*
 * Carries the pair MagFloatId and MagFloatImg, the same two fields MagazineImageList also holds;
 * both stay null until their setters run.
 */
package com.fentavo.jiemi.bean;

public class FolatBean {
	private String MagFloatId;
	private String MagFloatImg;
	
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
