/*
 * A plain holder with getters and setters and no checks. Both values stay null until set, and the
 * fields keep capitalised names.
 */
package com.fentavo.jiemi.bean;

/**
 * One card type of Result.CardTypeList: its id (sent back as CardTypeId) and its shown name.
 */
public class CardTypeBean {
	private String TypeId;
	private String TypeName;

	public String getTypeId() {
		return TypeId;
	}

	public void setTypeId(String typeId) {
		TypeId = typeId;
	}

	public String getTypeName() {
		return TypeName;
	}

	public void setTypeName(String typeName) {
		TypeName = typeName;
	}
}
