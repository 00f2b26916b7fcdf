/*
 * Carries one message record as nine independent String fields with plain accessors and no
 * behaviour. Nothing links sender, receiver and ID to one another, so keeping them consistent is
 * up to whoever fills the object.
 */
package com.fentavo.jiemi.bean;

/**
 * @dw 私信bean
 */

public class MyMessageBean {
	private String NickName;//用户昵称
	/**
	 * Sender and receiver are free text; the bean does not check that either is present or that
	 * they differ.
	 */
	private String MessageSender;//发信人
	private String MessageReceiver;//收信人
	private String MessageId;//私信ID
	private String PicUrl;//地址
	private String MessageType;//类型
	private String MessageMainTitle;//主题
	private String MessageSubTitle;//子标题
	/**
	 * Status and type are raw strings rather than an enum, so any value, null included, is
	 * accepted, and comparisons must use equals.
	 */
	private String MessageStatus;//消息状态
	
	public String getNickName() {
		return NickName;
	}
	public void setNickName(String nickName) {
		NickName = nickName;
	}
	public String getMessageSender() {
		return MessageSender;
	}
	public void setMessageSender(String messageSender) {
		MessageSender = messageSender;
	}
	public String getMessageReceiver() {
		return MessageReceiver;
	}
	public void setMessageReceiver(String messageReceiver) {
		MessageReceiver = messageReceiver;
	}
	public String getMessageId() {
		return MessageId;
	}
	public void setMessageId(String messageId) {
		MessageId = messageId;
	}
	public String getPicUrl() {
		return PicUrl;
	}
	public void setPicUrl(String picUrl) {
		PicUrl = picUrl;
	}
	public String getMessageType() {
		return MessageType;
	}
	public void setMessageType(String messageType) {
		MessageType = messageType;
	}
	public String getMessageMainTitle() {
		return MessageMainTitle;
	}
	public void setMessageMainTitle(String messageMainTitle) {
		MessageMainTitle = messageMainTitle;
	}
	public String getMessageSubTitle() {
		return MessageSubTitle;
	}
	public void setMessageSubTitle(String messageSubTitle) {
		MessageSubTitle = messageSubTitle;
	}
	public String getMessageStatus() {
		return MessageStatus;
	}
	public void setMessageStatus(String messageStatus) {
		MessageStatus = messageStatus;
	}
}
