/*
 * Serializable My Space entry with an icon resource id, title and count. There are no setters, so
 * fields are filled by reflection or stay 0 and null.
 */
package com.fenlerel.sxrrt.domain;

import java.io.Serializable;

/**
 * 我的空间条目
 */
public class MySpaceModel implements Serializable {

	private static final long serialVersionUID = 875378596715501455L;
	private int ico; // 图标资源 id
	private String title;
	private int count;

	public int getIco() {
		return ico;
	}

	public String getTitle() {
		return title;
	}

	public int getCount() {
		return count;
	}
}
