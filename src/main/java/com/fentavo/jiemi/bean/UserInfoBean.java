/*
 * Holds one user's profile as nine String fields with plain accessors. It has the same eight
 * fields as MyFriendBean plus UserSex, but the two types are unrelated, so converting between them
 * means copying each value.
 */
package com.fentavo.jiemi.bean;

/**
 * @dw 个人资料bean
 */

public class UserInfoBean {
	private String UserType;
	private String UserInfoMainId;//个人ID
	private String UserNickName;//昵称
	/**
	 * Sex is free text with no fixed set of values; the bean accepts anything, including null, so
	 * display code must handle unexpected strings.
	 */
	private String UserSex;//性别
	private String UserSignature;//签名
	private String UserPicture;//头像
	/**
	 * These three counts are strings, so arithmetic on them needs parsing first, and each is null
	 * if it was never set.
	 */
	private String UserShoppingNoteCount;//好物记录数
	private String UserRegistCount;//关注
	private String UserCollectionCount;//收藏数
	
	public String getUserSignature() {
		return UserSignature;
	}
	public void setUserSignature(String userSignature) {
		UserSignature = userSignature;
	}
	public String getUserType() {
		return UserType;
	}
	public void setUserType(String userType) {
		UserType = userType;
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
	public String getUserCollectionCount() {
		return UserCollectionCount;
	}
	public void setUserCollectionCount(String userCollectionCount) {
		UserCollectionCount = userCollectionCount;
	}
	public String getUserSex() {
		return UserSex;
	}
	public void setUserSex(String userSex) {
		UserSex = userSex;
	}
}
