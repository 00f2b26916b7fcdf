/*
 * Holds one tag: its Id and TagContent plus the tag type's id, name and picture, all as strings
 * that are null until set.
 */
package com.fentavo.jiemi.bean;

public class MiDian_BiaoQianBean {
	private String Id;
	private String TagContent;
	/**
	 * Each instance stores its own type id, name and picture, so several tags of one type carry
	 * duplicated values that this class never reconciles.
	 */
	private String TagTypeId;
	private String TagTypeName;
	private String TagTypePic;
	public String getTagTypeId() {
		return TagTypeId;
	}
	public void setTagTypeId(String tagTypeId) {
		TagTypeId = tagTypeId;
	}
	public String getTagTypeName() {
		return TagTypeName;
	}
	public void setTagTypeName(String tagTypeName) {
		TagTypeName = tagTypeName;
	}
	public String getTagTypePic() {
		return TagTypePic;
	}
	public void setTagTypePic(String tagTypePic) {
		TagTypePic = tagTypePic;
	}
	public String getId() {
		return Id;
	}
	public void setId(String id) {
		Id = id;
	}
	public String getTagContent() {
		return TagContent;
	}
	public void setTagContent(String tagContent) {
		TagContent = tagContent;
	}
	
}
