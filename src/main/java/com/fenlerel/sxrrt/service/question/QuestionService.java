package com.fenlerel.sxrrt.service.question;

import com.fenlerel.sxrrt.db.model.HotKeyMemory;
import com.fenlerel.sxrrt.domain.BasicQuestionBean;
import com.fenlerel.sxrrt.domain.QuestionDetail;
import com.fenlerel.sxrrt.domain.ResponseModel;

import java.util.List;

/**
 * 问答服务接口
 */
public interface QuestionService {

	/** 提交问题 */
	ResponseModel<String> saveQuestionInfo(String user_id, String image, String question, String currency,
			String study_period_id, String categorys, String expired_time) throws Exception;

	/** 搜索联想词 */
	HotKeyMemory getHotQuestionMemoryData(String question) throws Exception;

	/** 问题列表：type 1 进行中，2 已结束 */
	ResponseModel<List<BasicQuestionBean>> getBasicQuestionList(String type, String study_peroid_id,
			String category_ids, String user_id, String pageNum, String pageSize, boolean refresh) throws Exception;

	/** 我的提问 */
	ResponseModel<List<BasicQuestionBean>> getMyQuestionList(String user_id, String pageNum, String pageSize) throws Exception;

	/** 删除我的提问 */
	ResponseModel<String> deleteMyQuestionItem(String question_id) throws Exception;

	/** 回答问题（文字或图片） */
	ResponseModel<String> saveQuestionOrAnswerList(String user_id, String question_id, String answer, String image) throws Exception;

	/** 问题详情的回答列表 */
	ResponseModel<List<BasicQuestionBean>> getQuestionAnswerList(String questioner, String user_id,
			String question_id, String pageNum, String pageSize) throws Exception;

	/** 采纳回答：answer_id 为回答者id，answers_id 为回答id */
	ResponseModel<String> adoptAnswerItem(String questioner_id, String answer_id, String question_id,
			String answers_id, String currency) throws Exception;

	/** 搜索问题 */
	ResponseModel<List<BasicQuestionBean>> SearchQuestionList(String pageNum, String pageSize, String keyword) throws Exception;

	/** 收藏或取消收藏问题 */
	ResponseModel<String> collectionAnswerItem(String question_id, String user_id) throws Exception;

	/** 回答页面的回答列表 */
	ResponseModel<List<BasicQuestionBean>> getAnswerQuestionList(String questioner_id, String user_id,
			String question_id, String pageNum, String pageSize) throws Exception;

	/** 我的回答 */
	ResponseModel<List<BasicQuestionBean>> getMyAnswerList(String user_id, String pageNum, String pageSize) throws Exception;

	/** 删除我的回答 */
	ResponseModel<String> deleteMyAnswerItem(String answer_id, String user_id) throws Exception;

	/** 我的收藏 */
	ResponseModel<List<BasicQuestionBean>> getMyCollectionList(String user_id, String pageNum, String pageSize) throws Exception;

	/** 删除收藏 */
	ResponseModel<String> deleteMyCollectionItem(String collect_id) throws Exception;

	/** 问题详情（是否已收藏） */
	ResponseModel<QuestionDetail> getQuestionDetailInfo(String user_id, String question_id) throws Exception;
}
