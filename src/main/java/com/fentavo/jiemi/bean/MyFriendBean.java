/*
 * Holds eight user-related values as String fields, each reached only through its own getter and
 * setter, with no logic or validation between them. A new instance has every field null until a
 * setter runs. UserInfoBean has the same eight fields plus one more, but the two types share no
 * supertype, so moving data between them means copying field by field.
 */
package com.fentavo.jiemi.bean;

public class MyFriendBean {
	private String UserType;
	private String UserInfoMainId;
	private String UserNickName;
	private String UserSignature;
	private String UserPicture;
	/**
	 * The counts are kept as String, so a caller must parse them before any arithmetic and handle
	 * null or non-numeric text itself.
	 */
	private String UserShoppingNoteCount;
	private String UserRegistCount;
	private String UserCollectionCount;
	public String getUserType() {
		return UserType;
	}
	public void setUserType(String userType) {
		UserType = userType;
	}
	public String getUserInfoMainId() {
		return UserInfoMainId;
	}
	public void setUserInfoMainId(String userInfoMainId) {
		UserInfoMainId = userInfoMainId;
	}
	public String getUserNickName() {
		return UserNickName;
	}
	public void setUserNickName(String userNickName) {
		UserNickName = userNickName;
	}
	public String getUserSignature() {
		return UserSignature;
	}
	public void setUserSignature(String userSignature) {
		UserSignature = userSignature;
	}
	public String getUserPicture() {
		return UserPicture;
	}
	public void setUserPicture(String userPicture) {
		UserPicture = userPicture;
	}
	public String getUserShoppingNoteCount() {
		return UserShoppingNoteCount;
	}
	public void setUserShoppingNoteCount(String userShoppingNoteCount) {
		UserShoppingNoteCount = userShoppingNoteCount;
	}
	public String getUserRegistCount() {
		return UserRegistCount;
	}
	public void setUserRegistCount(String userRegistCount) {
		UserRegistCount = userRegistCount;
	}
	public String getUserCollectionCount() {
		return UserCollectionCount;
	}
	public void setUserCollectionCount(String userCollectionCount) {
		UserCollectionCount = userCollectionCount;
	}

}
