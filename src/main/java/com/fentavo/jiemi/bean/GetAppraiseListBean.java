/*
 * Mutable record of one appraisal together with the user who wrote it. The user part is an id,
 * nickname, picture, sex, type, signature and three counters; the appraisal part is its id,
 * content and time. There is no logic: each getter returns the field as last set, and every field
 * is null until its setter runs.
 */
package com.fentavo.jiemi.bean;

public class GetAppraiseListBean {
	private String UserInfoMainId;
	private String UserNickName;
	private String UserPicture;
	private String UserSex;
	private String UserType;
	private String UserSignature;
	/**
	 * The three count fields are kept as String, so callers must parse them before doing
	 * arithmetic; a null or non-numeric value is stored without complaint.
	 */
	private String UserCollectionCount;
	private String UserShoppingNoteCount;
	private String UserRegistCount;
	private String Appraiseid;
	private String AppraiseContent;
	/**
	 * AppraiseTime is also a raw String; no date format is enforced here, so any ordering or
	 * formatting is up to the caller.
	 */
	private String AppraiseTime;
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
	public String getUserPicture() {
		return UserPicture;
	}
	public void setUserPicture(String userPicture) {
		UserPicture = userPicture;
	}
	public String getUserSex() {
		return UserSex;
	}
	public void setUserSex(String userSex) {
		UserSex = userSex;
	}
	public String getUserType() {
		return UserType;
	}
	public void setUserType(String userType) {
		UserType = userType;
	}
	public String getUserSignature() {
		return UserSignature;
	}
	public void setUserSignature(String userSignature) {
		UserSignature = userSignature;
	}
	public String getUserCollectionCount() {
		return UserCollectionCount;
	}
	public void setUserCollectionCount(String userCollectionCount) {
		UserCollectionCount = userCollectionCount;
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
	public String getAppraiseid() {
		return Appraiseid;
	}
	public void setAppraiseid(String appraiseid) {
		Appraiseid = appraiseid;
	}
	public String getAppraiseContent() {
		return AppraiseContent;
	}
	public void setAppraiseContent(String appraiseContent) {
		AppraiseContent = appraiseContent;
	}
	public String getAppraiseTime() {
		return AppraiseTime;
	}
	public void setAppraiseTime(String appraiseTime) {
		AppraiseTime = appraiseTime;
	}
	
	
}
