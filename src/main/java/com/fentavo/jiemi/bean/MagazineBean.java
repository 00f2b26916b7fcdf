/*
 * Describes one magazine. It holds an int Id, a string MagazineId, main and sub titles, size,
 * background music and its status, page count, and URL strings for the magazine, a zip archive, an
 * XML file and a cover. The class only stores these values; each accessor reads or replaces one
 * field.
 */
package com.fentavo.jiemi.bean;

public class MagazineBean {
	/**
	 * Id is an int that defaults to 0, while MagazineId is an independent String identifier;
	 * setting one does not change the other.
	 */
	private int Id;
	private String MagazineUrl;
	private String MagazineId;
	private String MagazineMainTitle;
	private String MagazineSubTitle;
	/**
	 * MagazineSize and MagPageCount are kept as Strings, so using them as numbers requires parsing
	 * by the caller.
	 */
	private String MagazineSize;
	private String MagazineBgMusic;
	/**
	 * MagazineBgMusicStatus is a free-form String; no allowed values are checked here.
	 */
	private String MagazineBgMusicStatus;
	private String MagPageCount;
	private String MagZipUrl;
	private String MagXmlUrl;
	private String MagCoverUrl;
	
	public int getId() {
		return Id;
	}
	public void setId(int id) {
		Id = id;
	}

	public String getMagazineUrl() {
		return MagazineUrl;
	}
	public void setMagazineUrl(String magazineUrl) {
		MagazineUrl = magazineUrl;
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
