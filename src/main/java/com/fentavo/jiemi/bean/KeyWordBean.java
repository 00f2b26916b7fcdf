/*
 * Holds a keyword entry, a string Id and its KeyWordCon text, both null until set.
 */
package com.fentavo.jiemi.bean;

public class KeyWordBean {
	private String Id;
	private String KeyWordCon;
	public String getId() {
		return Id;
	}
	public void setId(String id) {
		Id = id;
	}
	public String getKeyWordCon() {
		return KeyWordCon;
	}
	public void setKeyWordCon(String keyWordCon) {
		KeyWordCon = keyWordCon;
	}
}
