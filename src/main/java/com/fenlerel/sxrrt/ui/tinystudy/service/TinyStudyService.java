/*
 * Declares two lookups of recommended content, each returning a ResponseModel that wraps a list.
 * getRecommendList also takes a boolean refresh flag.
 */
package com.fenlerel.sxrrt.ui.tinystudy.service;

import com.fenlerel.sxrrt.domain.RecommdData;
import com.fenlerel.sxrrt.domain.ResponseModel;
import com.fenlerel.sxrrt.domain.VideoInfo;

import java.util.List;

public interface TinyStudyService
{
	/**
	 * 获取推荐的视频列表
	 * 
	 * @return
	 */
	public ResponseModel<List<VideoInfo>> getRecommendVideo() throws Exception;

	/**
	 * 获取推荐列表
	 * 
	 * @return
	 * @throws Exception 
	 */
	public ResponseModel<List<RecommdData>> getRecommendList(boolean refresh) throws Exception;
}
