/*
 * Holds a string array; it has no setter, so data stays null unless filled by reflection.
 */
package com.fenlerel.sxrrt.db.model;

/**
 * 搜索联想词（服务器返回）
 */
public class HotKeyMemory {

	private String[] data;

	public String[] getData() {
		return data;
	}
}
