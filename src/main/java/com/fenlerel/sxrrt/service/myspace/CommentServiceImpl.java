/*
 * Fetches and deletes the comments a user has received, calling services/comment/ endpoints with
 * maps built by params.
 */
package com.fenlerel.sxrrt.service.myspace;

import static com.fenlerel.sxrrt.service.video.VideoServiceImpl.params;

import com.fenlerel.sxrrt.domain.RecoveryCommentBean;
import com.fenlerel.sxrrt.domain.ResponseModel;
import com.fenlerel.sxrrt.service.AbstractWebservice;

import java.util.ArrayList;
import java.util.List;

public class CommentServiceImpl extends AbstractWebservice implements CommentService
{
	@Override
	public ResponseModel<List<RecoveryCommentBean>> getCommentList(String user_id, String pageNum, String pageSize) throws Exception
	{
		// The invoke result is returned as it is, without passing through check the way the other
		// services do.
		return invoke("services/comment/getCommentList.do", params("user_id", user_id, "pageNum", pageNum,
				"pageSize", pageSize), new ArrayList<RecoveryCommentBean>(), RecoveryCommentBean.class);
	}

	@Override
	public ResponseModel<String> deleteoneComment(String comments_id) throws Exception
	{
		return invoke("services/comment/deleteoneComment.do", params("comments_id", comments_id), String.class);
	}
}
