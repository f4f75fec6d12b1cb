/*
 * Serializable entry for one user who liked an essay: a nickname and photo URL, both settable.
 */
package com.fenlerel.sxrrt.domain;

import java.io.Serializable;

/**
 * 随笔点赞的人
 */
public class PraiseBean implements Serializable {

	private static final long serialVersionUID = 1659671088106422782L;
	private String nickname;
	private String photo_url;

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getPhoto_url() {
		return photo_url;
	}

	public void setPhoto_url(String photo_url) {
		this.photo_url = photo_url;
	}
}
