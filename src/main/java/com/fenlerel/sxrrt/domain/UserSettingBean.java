/*
 * Holds three user setting flags as a Serializable bean with plain accessors. Each flag is a
 * String rather than a boolean, so callers must compare against the exact text the data uses.
 */
package com.fenlerel.sxrrt.domain;

import java.io.Serializable;

/**
 * 用户设置
 */
public class UserSettingBean implements Serializable {

	/**
	 * Same number as GradeModel's serialVersionUID; the differing class names keep their
	 * serialized forms apart.
	 */
	private static final long serialVersionUID = 568933387010990049L;
	private String is_comment; // 是否可以接受评论短信通知
	private String is_shared; // 是否分享过
	private String is_send_message; //是否接受信息

	public String getIs_comment() {
		return is_comment;
	}

	public void setIs_comment(String is_comment) {
		this.is_comment = is_comment;
	}

	public String getIs_shared() {
		return is_shared;
	}

	public void setIs_shared(String is_shared) {
		this.is_shared = is_shared;
	}

	public String getIs_send_message() {
		return is_send_message;
	}

	public void setIs_send_message(String is_send_message) {
		this.is_send_message = is_send_message;
	}

}
