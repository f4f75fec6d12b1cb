/*
 * Chat message list response. code is a String, so compare it as text, for example "0", not as the
 * int 0.
 */
package com.fenlerel.sxrrt.domain;

import java.util.List;

/**
 * 聊天消息返回，code：0 成功，1 没有更多
 */
public class ChatMsgModel {

	private String code;
	private String message;
	private List<ChatMsgEntityBean> data;

	public String getCode() {
		return code;
	}

	public String getMessage() {
		return message;
	}

	public List<ChatMsgEntityBean> getData() {
		return data;
	}
}
