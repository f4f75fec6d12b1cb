package com.fenlerel.sxrrt.service.myspace;

import com.fenlerel.sxrrt.domain.RecoveryCommentBean;
import com.fenlerel.sxrrt.domain.ResponseModel;

import java.util.List;

/**
 * 我收到的评论（随笔、视频的评论和给我的回复）
 */
public interface CommentService {

	/** 评论列表 */
	public ResponseModel<List<RecoveryCommentBean>> getCommentList(String user_id, String pageNum, String pageSize) throws Exception;

	/** 删除一条评论 */
	public ResponseModel<String> deleteoneComment(String comments_id) throws Exception;
}
