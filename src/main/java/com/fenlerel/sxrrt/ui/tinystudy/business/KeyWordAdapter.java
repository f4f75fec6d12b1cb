/*
 * Shows hot keywords using the row layout and behaviour of HotKeyMemoryAdapter, unchanged.
 */
package com.fenlerel.sxrrt.ui.tinystudy.business;

/**
 * 热门关键字列表，行与输入联想相同
 */
public class KeyWordAdapter extends HotKeyMemoryAdapter {

	public KeyWordAdapter(String[] keywords) {
		super(keywords);
	}
}
