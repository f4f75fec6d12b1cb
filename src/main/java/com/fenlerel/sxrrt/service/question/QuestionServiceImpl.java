/*
 * Sends question and answer requests, all under the PATH prefix. Most methods only pair their
 * arguments with server keys and hand them to one of two helpers. text serves calls whose payload
 * is a String, and list serves calls that return BasicQuestionBean pages. Both build the URL as
 * PATH + method + ".do" and go through check. The suggestion lookup and the question detail are
 * handled directly because their payload types differ.
 */
package com.fenlerel.sxrrt.service.question;

import com.fenlerel.sxrrt.db.model.HotKeyMemory;
import com.fenlerel.sxrrt.domain.BasicQuestionBean;
import com.fenlerel.sxrrt.domain.QuestionDetail;
import com.fenlerel.sxrrt.domain.ResponseModel;
import com.fenlerel.sxrrt.service.AbstractWebservice;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import static com.fenlerel.sxrrt.service.video.VideoServiceImpl.params;

/**
 * 问答服务：services/question/*.do。应答为空（网络异常）时抛出异常，由各 Manager 发送失败消息
 */
public class QuestionServiceImpl extends AbstractWebservice implements QuestionService {

	/**
	 * The method names passed to text and list get .do appended after this prefix, so they must
	 * match the server endpoint names exactly, letter case included.
	 */
	private static final String PATH = "services/question/";

	@Override
	public ResponseModel<String> saveQuestionInfo(String user_id, String image, String question, String currency,
			String study_period_id, String categorys, String expired_time) throws Exception {
		return text("saveQuestionInfo", "user_id", user_id, "image", image, "question", question, "currency", currency,
				"study_period_id", study_period_id, "categorys", categorys, "expired_time", expired_time);
	}

	@Override
	public HotKeyMemory getHotQuestionMemoryData(String question) throws Exception {
		// A result that is not a HotKeyMemory, null included, becomes an empty HotKeyMemory, so a
		// missing reply is not raised as an exception here.
		Object o = invoke(PATH + "getHotQuestionMemoryData.do", new TypeToken<HotKeyMemory>(){}, params("question", question));
		return o instanceof HotKeyMemory ? (HotKeyMemory) o : new HotKeyMemory();
	}

	@Override
	public ResponseModel<List<BasicQuestionBean>> getBasicQuestionList(String type, String study_peroid_id,
			String category_ids, String user_id, String pageNum, String pageSize, boolean refresh) throws Exception {
		// The key is spelled study_peroid_id, matching what the server receives.
		return list("getBasicQuestionList", "type", type, "study_peroid_id", study_peroid_id, "category_ids", category_ids,
				"user_id", user_id, "pageNum", pageNum, "pageSize", pageSize);
	}

	@Override
	public ResponseModel<List<BasicQuestionBean>> getMyQuestionList(String user_id, String pageNum, String pageSize) throws Exception {
		return list("getMyQuestionList", "user_id", user_id, "pageNum", pageNum, "pageSize", pageSize);
	}

	@Override
	public ResponseModel<String> deleteMyQuestionItem(String question_id) throws Exception {
		return text("deleteMyQuestionItem", "question_id", question_id);
	}

	@Override
	public ResponseModel<String> saveQuestionOrAnswerList(String user_id, String question_id, String answer, String image) throws Exception {
		return text("saveQuestionOrAnswerList", "user_id", user_id, "question_id", question_id, "answer", answer, "image", image);
	}

	@Override
	public ResponseModel<List<BasicQuestionBean>> getQuestionAnswerList(String questioner, String user_id,
			String question_id, String pageNum, String pageSize) throws Exception {
		return list("getQuestionAnswerList", "questioner", questioner, "user_id", user_id, "question_id", question_id,
				"pageNum", pageNum, "pageSize", pageSize);
	}

	@Override
	public ResponseModel<String> adoptAnswerItem(String questioner_id, String answer_id, String question_id,
			String answers_id, String currency) throws Exception {
		// Both answer_id (the answerer) and answers_id (the answer) are sent. Swapping them would
		// still compile but would address the wrong records.
		return text("adoptAnswerItem", "questioner_id", questioner_id, "answer_id", answer_id, "question_id", question_id,
				"answers_id", answers_id, "currency", currency);
	}

	@Override
	public ResponseModel<List<BasicQuestionBean>> SearchQuestionList(String pageNum, String pageSize, String keyword) throws Exception {
		// The capital S is kept because the string becomes the endpoint name
		// SearchQuestionList.do.
		return list("SearchQuestionList", "pageNum", pageNum, "pageSize", pageSize, "keyword", keyword);
	}

	@Override
	public ResponseModel<String> collectionAnswerItem(String question_id, String user_id) throws Exception {
		return text("collectionAnswerItem", "question_id", question_id, "user_id", user_id);
	}

	@Override
	public ResponseModel<List<BasicQuestionBean>> getAnswerQuestionList(String questioner_id, String user_id,
			String question_id, String pageNum, String pageSize) throws Exception {
		return list("getAnswerQuestionList", "questioner_id", questioner_id, "user_id", user_id, "question_id", question_id,
				"pageNum", pageNum, "pageSize", pageSize);
	}

	@Override
	public ResponseModel<List<BasicQuestionBean>> getMyAnswerList(String user_id, String pageNum, String pageSize) throws Exception {
		return list("getMyAnswerList", "user_id", user_id, "pageNum", pageNum, "pageSize", pageSize);
	}

	@Override
	public ResponseModel<String> deleteMyAnswerItem(String answer_id, String user_id) throws Exception {
		return text("deleteMyAnswerItem", "answer_id", answer_id, "user_id", user_id);
	}

	@Override
	public ResponseModel<List<BasicQuestionBean>> getMyCollectionList(String user_id, String pageNum, String pageSize) throws Exception {
		return list("getMyCollectionList", "user_id", user_id, "pageNum", pageNum, "pageSize", pageSize);
	}

	@Override
	public ResponseModel<String> deleteMyCollectionItem(String collect_id) throws Exception {
		return text("deleteMyCollectionItem", "collect_id", collect_id);
	}

	@Override
	public ResponseModel<QuestionDetail> getQuestionDetailInfo(String user_id, String question_id) throws Exception {
		// Called directly rather than through text or list because the payload is a single
		// QuestionDetail.
		return check(invoke(PATH + "getQuestionDetailInfo.do", params("user_id", user_id, "question_id", question_id),
				QuestionDetail.class));
	}

	/**
	 * keyValues must alternate key and value. For deleteMyQuestionItem with id 42, this posts
	 * {question_id=42} to services/question/deleteMyQuestionItem.do. An odd count makes params
	 * fail with an index error.
	 */
	private ResponseModel<String> text(String method, String... keyValues) throws Exception {
		return check(invoke(PATH + method + ".do", params(keyValues), String.class));
	}

	/**
	 * The empty ArrayList and BasicQuestionBean.class tell invoke to read the payload as a list of
	 * that bean. The key/value rules are the same as for text.
	 */
	private ResponseModel<List<BasicQuestionBean>> list(String method, String... keyValues) throws Exception {
		return check(invoke(PATH + method + ".do", params(keyValues), new ArrayList<BasicQuestionBean>(),
				BasicQuestionBean.class));
	}
}
