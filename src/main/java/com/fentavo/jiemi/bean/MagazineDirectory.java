/*
 * Holds one directory entry: its id, title, number and a MagInnerId, all as strings with plain
 * accessors.
 */
package com.fentavo.jiemi.bean;

public class MagazineDirectory {
	private String DirectoryId;
	private String DirectoryTitle;
	/**
	 * DirectoryNum is a String, so numeric ordering needs parsing; MagInnerId has the same name as
	 * the field in MagazineImageList.
	 */
	private String DirectoryNum;
	private String MagInnerId;
	public String getDirectoryId() {
		return DirectoryId;
	}
	public void setDirectoryId(String directoryId) {
		DirectoryId = directoryId;
	}
	public String getDirectoryTitle() {
		return DirectoryTitle;
	}
	public void setDirectoryTitle(String directoryTitle) {
		DirectoryTitle = directoryTitle;
	}
	public String getDirectoryNum() {
		return DirectoryNum;
	}
	public void setDirectoryNum(String directoryNum) {
		DirectoryNum = directoryNum;
	}
	public String getMagInnerId() {
		return MagInnerId;
	}
	public void setMagInnerId(String magInnerId) {
		MagInnerId = magInnerId;
	}
}
