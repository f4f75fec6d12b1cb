/*
 * Hot keyword response holding a string array; data stays null until filled by reflection.
 */
package com.fenlerel.sxrrt.domain;

/**
 * 热搜关键词返回
 */
public class HotWordsModel {

	private String[] data;

	public String[] getData() {
		return data;
	}
}
