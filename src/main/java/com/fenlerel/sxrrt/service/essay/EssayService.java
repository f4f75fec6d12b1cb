package com.fenlerel.sxrrt.service.essay;

import com.fenlerel.sxrrt.domain.InformalEssayBean;
import com.fenlerel.sxrrt.domain.PraiseBean;
import com.fenlerel.sxrrt.domain.RecoveryCommentBean;
import com.fenlerel.sxrrt.domain.ResponseModel;

import java.util.List;

/**
 * 随笔服务接口
 */
public interface EssayService {

	/** 我关注的人的随笔 */
	public ResponseModel<List<InformalEssayBean>> getFriendEssayList(String user_id, String pageNum, String pageSize) throws Exception;

	/** 某人写的随笔（含转发） */
	public ResponseModel<List<InformalEssayBean>> getMyEssayList(String user_id, String pageNum, String pageSize) throws Exception;

	/** 随笔详情，user_id为查看者 */
	public ResponseModel<InformalEssayBean> getEssayDetailByID(String essay_id, String user_id) throws Exception;

	/** 转发了该随笔的随笔 */
	public ResponseModel<List<InformalEssayBean>> getEssayTransferList(String essay_id, String pageNum, String pageSize) throws Exception;

	/** 赞过该随笔的人 */
	public ResponseModel<List<PraiseBean>> getEssayPraiseList(String essay_id, String pageNum, String pageSize) throws Exception;

	/** 随笔的评论，type为2 */
	public ResponseModel<List<RecoveryCommentBean>> getCommentsByResourceID(String resource_id, String type, String pageNum, String pageSize) throws Exception;

	/** 发布随笔；images为上传后的文件名，逗号分隔；orig_id不为空时为转发 */
	public ResponseModel<String> saveMyEssay(String user_id, String content, String images, String orig_id, String from_client) throws Exception;

	/** 评论随笔 */
	public ResponseModel<String> commentEssay(String essay_id, String comments, String user_id, String from_client) throws Exception;

	/** 赞或取消赞：data为1已赞，0已取消 */
	public ResponseModel<String> essayTimes(String user_id, String essay_id, String flag) throws Exception;

	/** 删除随笔 */
	public ResponseModel<String> deleteEssay(String essay_id) throws Exception;
}
