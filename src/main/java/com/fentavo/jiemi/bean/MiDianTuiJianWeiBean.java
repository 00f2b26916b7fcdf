/*
 * Holds one recommendation entry: its id, a RecommendURL string, and a RedirectTo value with
 * RedirectToId, the same redirect pair that MagazineImageList carries. It has no logic beyond
 * accessors.
 */
package com.fentavo.jiemi.bean;

public class MiDianTuiJianWeiBean {
	private String RecommendId;
	private String RecommendURL;
	private String RedirectTo;
	private String RedirectToId;
	public String getRecommendId() {
		return RecommendId;
	}
	public void setRecommendId(String recommendId) {
		RecommendId = recommendId;
	}
	public String getRecommendURL() {
		return RecommendURL;
	}
	public void setRecommendURL(String recommendURL) {
		RecommendURL = recommendURL;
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
	
}
