/*
 * One video entry under a category: id, title and image address, read-only; Serializable, like
 * VideoType, which holds lists of these.
 */
package com.fenlerel.sxrrt.domain;

import java.io.Serializable;

/**
 * 分类下的视频
 */
public class TypeListModel implements Serializable {

	private static final long serialVersionUID = -2490195705121650503L;
	private String id;
	private String title;
	private String image_url;

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getImage_url() {
		return image_url;
	}
}
