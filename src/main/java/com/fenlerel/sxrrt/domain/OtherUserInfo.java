/*
 * Response wrapper around one UserData; data stays null unless set by reflection.
 */
package com.fenlerel.sxrrt.domain;

/**
 * 他人信息返回
 */
public class OtherUserInfo {

	private UserData data;

	public UserData getData() {
		return data;
	}
}
