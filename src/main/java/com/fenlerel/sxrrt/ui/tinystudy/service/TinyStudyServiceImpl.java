/*
 * Fetches recommended videos and the recommend list through the inherited invoke call, passing
 * each endpoint path, an empty list and the element class. getRecommendVideo turns a missing reply
 * or one with a non-zero code into null. getRecommendList keeps the last reply with code 0 in a
 * field and returns it on later calls unless refresh is true.
 */
package com.fenlerel.sxrrt.ui.tinystudy.service;

import com.fenlerel.sxrrt.domain.RecommdData;
import com.fenlerel.sxrrt.domain.ResponseModel;
import com.fenlerel.sxrrt.domain.VideoInfo;
import com.fenlerel.sxrrt.service.AbstractWebservice;

import java.util.ArrayList;
import java.util.List;

public class TinyStudyServiceImpl extends AbstractWebservice implements TinyStudyService
{
	/**
	 * Last recommend-list reply with code 0. It stays null until such a reply arrives, and a later
	 * failed refresh does not clear it.
	 */
	private ResponseModel<List<RecommdData>> recommedTinyCache = null;

	/**
	 * 获取推荐的视频列表
	 */
	@Override
	public ResponseModel<List<VideoInfo>> getRecommendVideo()
			throws Exception
	{
		List<VideoInfo> params = new ArrayList<VideoInfo>();
		ResponseModel<List<VideoInfo>> responseResult = invoke(
				"services/video/getRecommendVideo.do", null, params,
				VideoInfo.class);
		// Callers get null both for a missing reply and for any error code, so these two cases
		// look the same to them.
		if (responseResult == null || responseResult.getCode() != 0)
		{
			responseResult = null;
		}
		return responseResult;
	}

	/**
	 * 获取推荐列表
	 * @throws Exception 
	 */
	@Override
	public ResponseModel<List<RecommdData>> getRecommendList(boolean refresh) throws Exception
	{
		// With a cached reply and refresh false, no request is made.
		if (this.recommedTinyCache != null && !refresh)
		{
			return this.recommedTinyCache;
		}
			ResponseModel<List<RecommdData>> ret = invoke(
					"services/video/getRecommendList.do", null,
					new ArrayList<RecommdData>(), RecommdData.class);
			if (ret != null && ret.getCode() == 0)
			{
				this.recommedTinyCache = ret;
				return this.recommedTinyCache;
			}
		// A failed fetch returns that reply itself (null or a non-zero code), not the older cached
		// one.
		return ret;
	}
}
