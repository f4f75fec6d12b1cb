/*
 * Serializable chat message with sender, receiver, content, send time and a direction flag. id and
 * receiver have no setters, so they hold only what reflection fills in.
 */
package com.fenlerel.sxrrt.domain;

import java.io.Serializable;

/**
 * 私信/小助手聊天消息
 */
public class ChatMsgEntityBean implements Serializable {

	private static final long serialVersionUID = -9402718801077965L;
	private String id;
	private String sender;
	private String receiver;
	private String sender_name;
	private String sender_photo_url;
	private String content;
	private String send_time; // yyyy-MM-dd HH:mm:ss
	/**
	 * Defaults to true, so a message built without a call to setComMeg counts as received.
	 */
	private boolean isComMeg = true; // 收到的消息为 true，发出的为 false

	public String getId() {
		return id;
	}

	public String getSender() {
		return sender;
	}

	public void setSender(String sender) {
		this.sender = sender;
	}

	public String getReceiver() {
		return receiver;
	}

	public String getSender_name() {
		return sender_name;
	}

	public void setSender_name(String sender_name) {
		this.sender_name = sender_name;
	}

	public String getSender_photo_url() {
		return sender_photo_url;
	}

	public void setSender_photo_url(String sender_photo_url) {
		this.sender_photo_url = sender_photo_url;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getSend_time() {
		return send_time;
	}

	/**
	 * Stored as plain text; the pattern in the field comment is not checked here.
	 */
	public void setSend_time(String send_time) {
		this.send_time = send_time;
	}

	public boolean isComMeg() {
		return isComMeg;
	}

	/**
	 * The setter is setComMeg and the getter isComMeg, so JavaBeans tools see a property named
	 * comMeg.
	 */
	public void setComMeg(boolean isComMeg) {
		this.isComMeg = isComMeg;
	}
}
