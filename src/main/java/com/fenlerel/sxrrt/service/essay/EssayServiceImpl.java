/*
 * Implements the essay calls by sending each request to a relative endpoint path through the
 * inherited invoke, with arguments packed by VideoServiceImpl.params as alternating names and
 * values. List results pass an empty ArrayList plus the element class, and single results pass
 * only the result class. No argument is checked here; each is handed to params as given.
 */
package com.fenlerel.sxrrt.service.essay;

import static com.fenlerel.sxrrt.service.video.VideoServiceImpl.params;

import com.fenlerel.sxrrt.domain.InformalEssayBean;
import com.fenlerel.sxrrt.domain.PraiseBean;
import com.fenlerel.sxrrt.domain.RecoveryCommentBean;
import com.fenlerel.sxrrt.domain.ResponseModel;
import com.fenlerel.sxrrt.service.AbstractWebservice;

import java.util.ArrayList;
import java.util.List;

public class EssayServiceImpl extends AbstractWebservice implements EssayService
{
	@Override
	public ResponseModel<List<InformalEssayBean>> getFriendEssayList(String user_id, String pageNum, String pageSize) throws Exception
	{
		// Paged calls send pageNum and pageSize as strings exactly as received.
		return invoke("services/essay/getFriendEssayList.do", params("user_id", user_id, "pageNum", pageNum,
				"pageSize", pageSize), new ArrayList<InformalEssayBean>(), InformalEssayBean.class);
	}

	@Override
	public ResponseModel<List<InformalEssayBean>> getMyEssayList(String user_id, String pageNum, String pageSize) throws Exception
	{
		return invoke("services/essay/getMyEssayList.do", params("user_id", user_id, "pageNum", pageNum,
				"pageSize", pageSize), new ArrayList<InformalEssayBean>(), InformalEssayBean.class);
	}

	@Override
	public ResponseModel<InformalEssayBean> getEssayDetailByID(String essay_id, String user_id) throws Exception
	{
		return invoke("services/essay/getEssayDetailByID.do", params("essay_id", essay_id, "user_id", user_id),
				InformalEssayBean.class);
	}

	@Override
	public ResponseModel<List<InformalEssayBean>> getEssayTransferList(String essay_id, String pageNum, String pageSize) throws Exception
	{
		return invoke("services/essay/getEssayTransferList.do", params("essay_id", essay_id, "pageNum", pageNum,
				"pageSize", pageSize), new ArrayList<InformalEssayBean>(), InformalEssayBean.class);
	}

	@Override
	public ResponseModel<List<PraiseBean>> getEssayPraiseList(String essay_id, String pageNum, String pageSize) throws Exception
	{
		return invoke("services/essay/getEssayPraiseList.do", params("essay_id", essay_id, "pageNum", pageNum,
				"pageSize", pageSize), new ArrayList<PraiseBean>(), PraiseBean.class);
	}

	@Override
	public ResponseModel<List<RecoveryCommentBean>> getCommentsByResourceID(String resource_id, String type, String pageNum, String pageSize) throws Exception
	{
		// type comes from the caller, while commentEssay fixes it at "2"; pass that same value to
		// read those comments back.
		return invoke("services/essay/getCommentsByResourceID.do", params("resource_id", resource_id, "type", type,
				"pageNum", pageNum, "pageSize", pageSize), new ArrayList<RecoveryCommentBean>(), RecoveryCommentBean.class);
	}

	@Override
	public ResponseModel<String> saveMyEssay(String user_id, String content, String images, String orig_id, String from_client) throws Exception
	{
		// orig_id is always sent, so a plain post and a forward reach the same endpoint and differ
		// only by that value.
		return invoke("services/essay/saveMyEssay.do", params("user_id", user_id, "content", content, "images", images,
				"orig_id", orig_id, "from_client", from_client), String.class);
	}

	/** 与视频评论同一接口，类型2为随笔 */
	@Override
	public ResponseModel<String> commentEssay(String essay_id, String comments, String user_id, String from_client) throws Exception
	{
		// Parameter names differ from this method's own: user_id goes out as commenter, essay_id
		// as resource_id, and reply_object is always the empty string.
		return invoke("services/video/publishComment.do", params("commenter", user_id, "resource_id", essay_id,
				"type", "2", "comments", comments, "reply_object", "", "from_client", from_client), String.class);
	}

	@Override
	public ResponseModel<String> essayTimes(String user_id, String essay_id, String flag) throws Exception
	{
		// flag is passed through unchanged, and the returned data shows which state resulted.
		return invoke("services/essay/essayTimes.do", params("user_id", user_id, "essay_id", essay_id, "flag", flag),
				String.class);
	}

	@Override
	public ResponseModel<String> deleteEssay(String essay_id) throws Exception
	{
		// Only the essay id is sent.
		return invoke("services/essay/deleteEssay.do", params("essay_id", essay_id), String.class);
	}
}
