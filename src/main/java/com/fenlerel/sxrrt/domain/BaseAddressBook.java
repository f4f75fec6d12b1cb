/*
 * Address book response wrapper; unlike AreaModel's pre-filled list, data stays null unless it is
 * set by reflection.
 */
package com.fenlerel.sxrrt.domain;

import java.util.List;

/**
 * 通讯录返回
 */
public class BaseAddressBook {

	private List<AddressModel> data;

	public List<AddressModel> getData() {
		return data;
	}
}
