/*
 * Serializable contact entry with a user id, name, phone and status. Only status has a setter, so
 * the other fields are filled by reflection or stay null.
 */
package com.fenlerel.sxrrt.domain;

import java.io.Serializable;

/**
 * 通讯录联系人
 */
public class AddressModel implements Serializable {

	private static final long serialVersionUID = 2973934031941798263L;
	private String user_id;
	private String name;
	private String phone;
	private int status; // 1 未注册

	public String getUser_id() {
		return user_id;
	}

	public String getName() {
		return name;
	}

	public String getPhone() {
		return phone;
	}

	public int getStatus() {
		return status;
	}

	/**
	 * The only mutator, so status is the one field a caller can change after the object is built.
	 */
	public void setStatus(int status) {
		this.status = status;
	}
}
