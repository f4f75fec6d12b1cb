/*
 * Wraps the recommended categories, each a VideoType, in its data list.
 */
package com.fenlerel.sxrrt.domain;

import java.util.List;

/**
 * 推荐视频分类返回
 */
public class VideoRecommend {

	private List<VideoType> data;

	public List<VideoType> getData() {
		return data;
	}
}
