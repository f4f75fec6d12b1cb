/*
 * Serializable pair of a photo URL and an int position, both settable.
 */
package com.fenlerel.sxrrt.domain;

import java.io.Serializable;

/**
 * 图片及其位置
 */
public class PhotoResult implements Serializable {

	private static final long serialVersionUID = -1148744196332071090L;
	private String photoUrl;
	/**
	 * Defaults to 0, so an unset position cannot be told apart from position 0.
	 */
	private int position;

	public String getPhotoUrl() {
		return photoUrl;
	}

	public void setPhotoUrl(String photoUrl) {
		this.photoUrl = photoUrl;
	}

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}
}
