/*
 * Tracks one target's online and ordering flags plus a server id. The one-argument constructor
 * sets only target, leaving serverId null and both booleans false.
 */
package com.fentavo.jiemi.bean;

/**
 * 用户信息bean：
 * 
 */
public class UserInfo {
	public UserInfo() {
	}
	
	public UserInfo(String target) {
		this.target = target;
	}
	private boolean isOnline;// 用户是否在线

	private String serverId;// 服务器id

	private String target;// 体验者id

	private boolean isOrder;// 用户是否点单

	public boolean isOnline() {
		return isOnline;
	}

	/**
	 * The parameter has the same name as the field, so this. is what makes the assignment reach
	 * the field.
	 */
	public void setOnline(boolean isOnline) {
		this.isOnline = isOnline;
	}

	public String getServerId() {
		return serverId;
	}

	public void setServerId(String serverId) {
		this.serverId = serverId;
	}

	public String getTarget() {
		return target;
	}

	public void setTarget(String target) {
		this.target = target;
	}

	public boolean isOrder() {
		return isOrder;
	}

	public void setOrder(boolean isOrder) {
		this.isOrder = isOrder;
	}
}
