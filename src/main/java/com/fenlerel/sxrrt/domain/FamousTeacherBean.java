/*
 * Serializable user entry for teacher, organisation or friend lists: profile fields, follow
 * status, video and fan counts, and an index letter for sorting. Every field has a getter and
 * setter, and nothing is validated.
 */
package com.fenlerel.sxrrt.domain;

import java.io.Serializable;

/**
 * 名师/机构/好友列表中的用户，sortLetters为姓名拼音首字母(A-Z或#)
 */
public class FamousTeacherBean implements Serializable {
	/**
	 * Fixed at 1; changing it makes previously serialized instances unreadable.
	 */
	private static final long serialVersionUID = 1L;

	private String id;
	private String nickname;
	private String realname;
	private String photo_url;
	private String introduce;
	private int status; // 关注状态：0未关注，1已关注，2相互关注
	/**
	 * Counts default to 0 when never set.
	 */
	private int video_times;
	private int fans_times;
	/**
	 * Camel-case, unlike the underscore fields. Nothing here enforces the A-Z or # rule from the
	 * class comment, so a lowercase or multi-letter value is stored as given.
	 */
	private String sortLetters;

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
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
	public String getIntroduce() {
		return introduce;
	}
	public void setIntroduce(String introduce) {
		this.introduce = introduce;
	}
	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	public int getVideo_times() {
		return video_times;
	}
	public void setVideo_times(int video_times) {
		this.video_times = video_times;
	}
	public int getFans_times() {
		return fans_times;
	}
	public void setFans_times(int fans_times) {
		this.fans_times = fans_times;
	}
	public String getSortLetters() {
		return sortLetters;
	}
	public void setSortLetters(String sortLetters) {
		this.sortLetters = sortLetters;
	}
}
