/*
 * Serializable inbox conversation summary: the other party, the latest message and its time, and
 * an unread count.
 */
package com.fenlerel.sxrrt.domain;

import java.io.Serializable;

/**
 * 私信会话
 */
public class InboxMessageBean implements Serializable {

	private static final long serialVersionUID = -1940406586409286742L;
	private String sender;
	private String nickname;
	private String photo_url;
	private String content; // 最后一条私信
	private String send_time;
	/**
	 * Kept as a String, so any arithmetic on the count needs parsing first.
	 */
	private String num; // 未读数

	public String getSender() {
		return sender;
	}

	public String getNickname() {
		return nickname;
	}

	public String getPhoto_url() {
		return photo_url;
	}

	public String getContent() {
		return content;
	}

	public String getSend_time() {
		return send_time;
	}

	public String getNum() {
		return num;
	}

	/**
	 * The only mutator, so the unread count is the one field that can change after loading.
	 */
	public void setNum(String num) {
		this.num = num;
	}
}
