/*
 * Holds one comment row as seven String fields with plain accessors and no behaviour; every field
 * starts null and every setter accepts any value.
 */
package com.fentavo.jiemi.bean;

/**
 * @dw 全文评论列表的bean
 */

public class ReadFullTextBean {
	
	private String Person_head;
	private String Person_name;
	private String Person_pinglun_time;
	private String Person_pinglun_content;
	/**
	 * The praise count is text, so bumping it locally means parsing, adding one and converting
	 * back to a String.
	 */
	private String PraiseCount;
	/**
	 * ReturnType and ReturnContent are separate fields; nothing here ties a content value to a
	 * type, so callers decide how the two are read together.
	 */
	private String ReturnType;
	private String ReturnContent;
	
	public String getPerson_head() {
		return Person_head;
	}
	public void setPerson_head(String person_head) {
		Person_head = person_head;
	}
	public String getPerson_name() {
		return Person_name;
	}
	public void setPerson_name(String person_name) {
		Person_name = person_name;
	}
	public String getPerson_pinglun_time() {
		return Person_pinglun_time;
	}
	public void setPerson_pinglun_time(String person_pinglun_time) {
		Person_pinglun_time = person_pinglun_time;
	}
	public String getPerson_pinglun_content() {
		return Person_pinglun_content;
	}
	public void setPerson_pinglun_content(String person_pinglun_content) {
		Person_pinglun_content = person_pinglun_content;
	}
	public String getPraiseCount() {
		return PraiseCount;
	}
	public void setPraiseCount(String praiseCount) {
		PraiseCount = praiseCount;
	}
	public String getReturnType() {
		return ReturnType;
	}
	public void setReturnType(String returnType) {
		ReturnType = returnType;
	}
	public String getReturnContent() {
		return ReturnContent;
	}
	public void setReturnContent(String returnContent) {
		ReturnContent = returnContent;
	}
}
