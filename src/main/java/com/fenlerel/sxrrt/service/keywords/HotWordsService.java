package com.fenlerel.sxrrt.service.keywords;

import com.fenlerel.sxrrt.db.model.HotKeyMemory;
import com.fenlerel.sxrrt.domain.HotWordsModel;
import com.fenlerel.sxrrt.domain.ResponseModel;
import com.fenlerel.sxrrt.domain.VideoInfo;

import java.util.List;

/**
 * 热搜关键词服务接口
 */
public interface HotWordsService {

	/** 热搜关键词 */
	public HotWordsModel getHotWord(String hot_word) throws Exception;

	/** 输入联想 */
	public HotKeyMemory getHotKeyMemory(String hot_word) throws Exception;

	/** 按关键字搜索视频 */
	public ResponseModel<List<VideoInfo>> getVideoByKeyword(String keyword, String pageNum, String pageSize) throws Exception;
}
