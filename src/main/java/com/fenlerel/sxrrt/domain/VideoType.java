/*
 * One category's name, id and video list, read-only and Serializable; getVideoList returns the
 * stored list itself, so changes made by callers alter this object.
 */
package com.fenlerel.sxrrt.domain;

import java.io.Serializable;
import java.util.List;

/**
 * 视频分类及其视频
 */
public class VideoType implements Serializable {

	private static final long serialVersionUID = -3091225524572815258L;
	private String type;
	private String typeId;
	private List<TypeListModel> videoList;

	public String getType() {
		return type;
	}

	public String getTypeId() {
		return typeId;
	}

	public List<TypeListModel> getVideoList() {
		return videoList;
	}
}
