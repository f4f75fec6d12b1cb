/*
 * Serializable recommended teacher or organisation card with names, photo, introduction, and video
 * and fan counts. Unlike FamousTeacherBean it carries no id, follow status or sort letter, so it
 * cannot identify the user on its own.
 */
package com.fenlerel.sxrrt.domain;

import java.io.Serializable;

/**
 * 推荐教师/机构
 */
public class RecommdData implements Serializable {

	private static final long serialVersionUID = -4120247301704723285L;
	private String nickname;
	private String realname;
	private String photo_url;
	private String introduce;
	/**
	 * Counts default to 0 when never set, and the setters accept any int.
	 */
	private int video_times;
	private int fans_times;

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
}
