/*
 * Two lookups use the invoke overload that takes a Gson TypeToken, then turn its result into the
 * named class with VideoServiceImpl.toModel. The keyword video search uses the list overload, like
 * the other services.
 */
package com.fenlerel.sxrrt.service.keywords;

import static com.fenlerel.sxrrt.service.video.VideoServiceImpl.params;
import static com.fenlerel.sxrrt.service.video.VideoServiceImpl.toModel;

import com.fenlerel.sxrrt.db.model.HotKeyMemory;
import com.fenlerel.sxrrt.domain.HotWordsModel;
import com.fenlerel.sxrrt.domain.ResponseModel;
import com.fenlerel.sxrrt.domain.VideoInfo;
import com.fenlerel.sxrrt.service.AbstractWebservice;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class HotWordsServiceImpl extends AbstractWebservice implements HotWordsService
{
	@Override
	public HotWordsModel getHotWord(String hot_word) throws Exception
	{
		// The empty braces create an anonymous TypeToken subclass, which is how Gson captures the
		// target type.
		return toModel(invoke("services/keywords/getHotWord.do", new TypeToken<HotWordsModel>(){},
				params("hot_word", hot_word)), HotWordsModel.class);
	}

	@Override
	public HotKeyMemory getHotKeyMemory(String hot_word) throws Exception
	{
		return toModel(invoke("services/keywords/getHotKeyMemory.do", new TypeToken<HotKeyMemory>(){},
				params("hot_word", hot_word)), HotKeyMemory.class);
	}

	@Override
	public ResponseModel<List<VideoInfo>> getVideoByKeyword(String keyword, String pageNum, String pageSize) throws Exception
	{
		// Keyword and paging values are sent as the strings received.
		return invoke("services/keywords/getVideoByKeyword.do", params("keyword", keyword,
				"pageNum", pageNum, "pageSize", pageSize), new ArrayList<VideoInfo>(), VideoInfo.class);
	}
}
