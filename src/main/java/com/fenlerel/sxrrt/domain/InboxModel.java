/*
 * Inbox list response. As in ChatMsgModel, code is text, so check it with equals("0") rather than
 * ==.
 */
package com.fenlerel.sxrrt.domain;

import java.util.List;

/**
 * 私信列表返回，code：0 成功，1 没有更多
 */
public class InboxModel {

	private String code;
	private String message;
	private List<InboxMessageBean> data;

	public String getCode() {
		return code;
	}

	public String getMessage() {
		return message;
	}

	public List<InboxMessageBean> getData() {
		return data;
	}
}
