/*
 * Process-wide holder, created lazily under a lock, for the logged-in user and for another user
 * being viewed. Login sets the user, and clearUserInfo drops only the logged-in one.
 */
package com.fenlerel.sxrrt.ui.business;

import com.fenlerel.sxrrt.domain.UserData;

/**
 * 当前登录用户信息（单例），未登录时 getUserData() 为 null
 */
public class AppUserInfo {
	// 最近一次请求提交的评论内容
	public static String comments;

	private static AppUserInfo instance;

	private UserData userData;
	// 正在查看的其他用户
	private UserData otherUserData;

	/**
	 * synchronized so that two threads cannot each create an instance.
	 */
	public static synchronized AppUserInfo instance() {
		if (instance == null) {
			instance = new AppUserInfo();
		}
		return instance;
	}

	public UserData getUserData() {
		return userData;
	}

	public void setUserData(UserData userData) {
		this.userData = userData;
	}

	public UserData getOtherUserData() {
		return otherUserData;
	}

	public void setOtherUserData(UserData otherUserData) {
		this.otherUserData = otherUserData;
	}

	public void clearUserInfo() {
		userData = null;
	}
}
