/*
 * Serializable follow-relationship entry: another user's profile fields plus a follow status, all
 * changeable through setters and none checked.
 */
package com.fenlerel.sxrrt.domain;

import java.io.Serializable;

/**
 * 关注/粉丝
 */
public class AttentionsByFansInfo implements Serializable {

	/**
	 * Fixed, so serialized entries stay readable after compatible class changes.
	 */
	private static final long serialVersionUID = -2312428391685906749L;
	private String user_id;
	private String nickname;
	private String realname;
	private String photo_url;
	private String signature;
	private String introduce;
	private int status; // 0 未关注，1 已关注，2 相互关注

	/**
	 * Accessor names keep the field names' underscores, so renaming a field means renaming its
	 * getter and setter too.
	 */
	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getRealname() {
		return realname;
	}

	public void setRealname(String realname) {
		this.realname = realname;
	}

	public String getPhoto_url() {
		return photo_url;
	}

	public void setPhoto_url(String photo_url) {
		this.photo_url = photo_url;
	}

	public String getSignature() {
		return signature;
	}

	public void setSignature(String signature) {
		this.signature = signature;
	}

	public String getIntroduce() {
		return introduce;
	}

	public void setIntroduce(String introduce) {
		this.introduce = introduce;
	}

	public int getStatus() {
		return status;
	}

	/**
	 * Accepts any int, so values outside 0 to 2 are stored unchanged.
	 */
	public void setStatus(int status) {
		this.status = status;
	}
}
