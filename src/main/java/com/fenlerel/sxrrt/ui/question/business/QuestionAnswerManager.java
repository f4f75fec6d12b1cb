/*
 * Runs question-and-answer service calls on background threads and keeps the paged lists that
 * adapters such as QuestionSolutionAdapter read. Each public call starts a new thread and calls
 * the QuestionService created in instance(). It posts the outcome to the caller's Handler as a
 * Message whose what code names the result, with the response model as obj. Most failures post 3.
 * The paged loaders share one pattern: a first-page call resets its counter to 1 and replaces its
 * static list, while a next-page call asks for counter + 1, hands the rows to AppTools.appendOn
 * and then raises the counter. Lists and counters are static, so every caller sees and changes the
 * same state.
 */
package com.fenlerel.sxrrt.ui.question.business;

import android.os.Handler;

import com.fenlerel.sxrrt.db.model.HotKeyMemory;
import com.fenlerel.sxrrt.domain.BasicQuestionBean;
import com.fenlerel.sxrrt.domain.ResponseModel;
import com.fenlerel.sxrrt.service.question.QuestionService;
import com.fenlerel.sxrrt.service.question.QuestionServiceImpl;
import com.fenlerel.sxrrt.utils.AppTools;

import java.util.ArrayList;
import java.util.List;

public class QuestionAnswerManager {
	private static QuestionAnswerManager instance;
	private static QuestionService service;

	/**
	 * Lazily builds the single instance and, on that first call only, the service and the four
	 * shared lists. The static lists stay null until this runs, so callers must go through
	 * instance() before any getter or loader. synchronized stops two first callers from each
	 * building a set.
	 */
	public static synchronized QuestionAnswerManager instance() {
		if (instance == null) {
			instance = new QuestionAnswerManager();
			service = new QuestionServiceImpl();
			basicQuestionBeans = new ArrayList<BasicQuestionBean>();
			questionBeans = new ArrayList<BasicQuestionBean>();
			answerQuestionBeans = new ArrayList<BasicQuestionBean>();
			answerBeans = new ArrayList<BasicQuestionBean>();
		}
		return instance;
	}

	public Handler handler;

	/** 提问列表与搜索列表共用的当前页码 */
	private static int pageNum = 1;
	/**
	 * Page counters for the user's own questions, the question-detail answers and the
	 * getQuestionAnswerList results. Each holds the last page fetched and starts at 1.
	 */
	private static int myQuestionPageNum = 1;
	private static int answerPageNum = 1;
	private static int answerQuestionPageNum = 1;
	/**
	 * basicQuestionBeans backs both the main question list and search, questionBeans the user's
	 * own questions, answerQuestionBeans the getQuestionAnswerList results, and answerBeans the
	 * detail answers shown by QuestionSolutionAdapter. First-page loads swap these references.
	 */
	private static List<BasicQuestionBean> basicQuestionBeans;
	private static List<BasicQuestionBean> questionBeans;
	private static List<BasicQuestionBean> answerQuestionBeans;
	private static List<BasicQuestionBean> answerBeans;

	/**
	 * Appends the item to the end of answerQuestionBeans but inserts it at index in answerBeans.
	 * index must lie between 0 and answerBeans.size(), or the second add throws
	 * IndexOutOfBoundsException after the first list has already grown. The getters return the
	 * current references, so the item goes into whichever lists the last first-page loads
	 * installed.
	 */
	public void addbeen(BasicQuestionBean object, int index) {
		getAnswerQuestionBeans().add(object);
		getAnswerBeans().add(index, object);
	}

	public List<BasicQuestionBean> getAnswerQuestionBeans() {
		return answerQuestionBeans;
	}

	public List<BasicQuestionBean> getAnswerBeans() {
		return answerBeans;
	}

	public List<BasicQuestionBean> getQuestionBeans() {
		return questionBeans;
	}

	public List<BasicQuestionBean> getBasicQuestionBeans() {
		return basicQuestionBeans;
	}

	/**
	 * 提交问题
	 * 
	 * @param handler
	 * @param user_id
	 * @param image
	 * @param question
	 * @param currency
	 * @param study_period_id
	 * @param categorys
	 * @param expired_time
	 */
	public void saveQuestionInfo(final Handler handler, final String user_id,
			final String image, final String question, final String currency,
			final String study_period_id, final String categorys,
			final String expired_time) {
		// Posts 503 with the service's response on success, or 3 on any exception.
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {

					ResponseModel<String> model = service.saveQuestionInfo(
							user_id, image, question, currency,
							study_period_id, categorys, expired_time);
					handler.sendMessage(handler.obtainMessage(503, model));
				} catch (Exception e) {

					handler.sendMessage(handler.obtainMessage(3));
				}
			}
		}).start();
	}

	/**
	 * 获取搜索热词
	 */
	public void getHotMemory(final Handler handler, final String question) {
		// Posts 207 with the HotKeyMemory for the query text, or 3 on failure.
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {

					HotKeyMemory hotKeysMemory = service.getHotQuestionMemoryData(question);
					handler.sendMessage(handler.obtainMessage(
							207, hotKeysMemory));
				} catch (Exception e) {
					handler.sendMessage(handler.obtainMessage(3));
				}
			}
		}).start();
	}

	public void loadInitQuestionList(final Handler handler, final String type,
			final String study_peroid_id, final String category_ids,
			final String user_id, final boolean isNextPage,
			final boolean refresh) {
		// Fills basicQuestionBeans 10 rows per page. It posts 1001 after a first page and 1002
		// after a next page, each with the whole response model, or 3 on failure; refresh is
		// passed to the service unchanged.
		new Thread(new Runnable() {
			@Override
			public void run() {

				try {
					int target;
					ResponseModel<List<BasicQuestionBean>> questionAnswerModel = null;

					// pageNum is shared only with SearchQuestionList, as both fill
					// basicQuestionBeans. It is raised only after the next page has been fetched,
					// so a failed request asks for the same page again on the next try.
					if (isNextPage) {
						target = 1002;
						questionAnswerModel = service.getBasicQuestionList(
								type, study_peroid_id, category_ids, user_id,
								String.valueOf(pageNum + 1),
								String.valueOf(10), refresh);
						// A null model makes getData() throw, which lands in the catch and posts
						// 3. An empty page leaves the list untouched, but pageNum is still raised
						// below. Example: after a first load pageNum is 1, so this asks for page
						// "2" and pageNum becomes 2.
						if (questionAnswerModel.getData() != null
								&& questionAnswerModel.getData().size() > 0) {
							AppTools.appendOn(handler, basicQuestionBeans, questionAnswerModel
									.getData());
						}
						pageNum++;

					} else {
						pageNum = 1;
						target = 1001;
						questionAnswerModel = service.getBasicQuestionList(
								type, study_peroid_id, category_ids, user_id,
								String.valueOf(pageNum),
								String.valueOf(10), refresh);
						// A non-empty first page replaces the list object rather than refilling
						// it, so holders of the old reference must fetch it again. An empty or
						// null first page replaces it with an empty list.
						if (questionAnswerModel.getData() != null
								&& questionAnswerModel.getData().size() > 0) {
							basicQuestionBeans = questionAnswerModel.getData();
						} else {
							basicQuestionBeans = new ArrayList<BasicQuestionBean>();
						}
					}
					handler.sendMessage(handler.obtainMessage(target,
							questionAnswerModel));
					System.out
							.println("handler.sendMessage====Constants.LOAD_DATA_RESULT");
				} catch (Exception e) {

					handler.sendMessage(handler.obtainMessage(3));
					System.out
							.println("handler.sendMessage===NETWORK_CONNECTION_EXCEPTION");
				}

			}
		}).start();
	}

	public void loadMyQuestionList(final Handler handler, final String user_id,
			final boolean isNextPage) {
		// Pages the user's own questions into questionBeans using myQuestionPageNum, 10 per page.
		// target starts at 1001 and is reassigned in each branch before being sent with the model.
		new Thread(new Runnable() {
			@Override
			public void run() {
				ResponseModel<List<BasicQuestionBean>> questionAnswerModel = null;
				int target = 1001;
				// A failure sends 505 only.
				try {
					if (isNextPage) {
						target = 1002;
						questionAnswerModel = service.getMyQuestionList(
								user_id, String.valueOf(myQuestionPageNum + 1),
								String.valueOf(10));
						if (questionAnswerModel.getData() != null
								&& questionAnswerModel.getData().size() > 0) {
							AppTools.appendOn(handler, questionBeans, questionAnswerModel.getData());
						}
						myQuestionPageNum++;

					} else {
						myQuestionPageNum = 1;
						target = 1001;
						questionAnswerModel = service.getMyQuestionList(
								user_id, String.valueOf(myQuestionPageNum),
								String.valueOf(10));
						if (questionAnswerModel.getData() != null
								&& questionAnswerModel.getData().size() > 0) {
							questionBeans = questionAnswerModel.getData();
						} else {
							questionBeans = new ArrayList<BasicQuestionBean>();
						}
					}
				} catch (Exception e) {
					handler.sendMessage(handler.obtainMessage(505));
					return;
				}

				handler.sendMessage(handler.obtainMessage(target,
						questionAnswerModel));
			}
		}).start();
	}

	/**
	 * 删除问题
	 */
	public void deleteMyQuestionItem(final Handler handler,
			final String question_id) {
		// Posts 1005 with the delete result, or 3 on failure.
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {

					ResponseModel<String> baseModel = service
							.deleteMyQuestionItem(question_id);
					handler.sendMessage(handler.obtainMessage(
							1005, baseModel));
				} catch (Exception e) {

					handler.sendMessage(handler.obtainMessage(3));
				}
			}
		}).start();
	}

	/**
	 * 发送提问或则回答
	 */
	public void sendQuestionOrAnswer(final Handler handler,
			final String user_id, final String question_id,
			final String answer, final String image) {
		// Posts 506 with the save result, or 3 on failure. adoptAnswerChangeItem posts the same
		// code, so a handler serving both needs its own context to tell the two apart.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {

					ResponseModel<String> baseModel = service
							.saveQuestionOrAnswerList(user_id, question_id,
									answer, image);
					handler.sendMessage(handler.obtainMessage(
							506, baseModel));
				} catch (Exception e) {
					handler.sendMessage(handler.obtainMessage(3));
				}
			}
		}).start();
	}

	/** 显示问题详情回答列表 */
	public void loadQuestionDetailAnswerList(final Handler handler,
			final String questioner, final String user_id,
			final String question_id, final boolean isNextPage) {
		// Pages one question's answers into answerBeans, the list QuestionSolutionAdapter shows.
		// Failures post 505 rather than 3. After a first-page load the adapter must call upData()
		// to pick up the new list object.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					int target;
					ResponseModel<List<BasicQuestionBean>> questionAnswerModel = null;

					if (isNextPage) {
						target = 1002;
						questionAnswerModel = service.getQuestionAnswerList(
								questioner, user_id, question_id,
								String.valueOf(answerPageNum + 1),
								String.valueOf(10));
						if (questionAnswerModel.getData() != null
								&& questionAnswerModel.getData().size() > 0) {
							AppTools.appendOn(handler, answerBeans, questionAnswerModel.getData());

						}
						answerPageNum++;
					} else {

						answerPageNum = 1;
						target = 1001;
						questionAnswerModel = service.getQuestionAnswerList(
								questioner, user_id, question_id,
								String.valueOf(answerPageNum),
								String.valueOf(10));

						if (questionAnswerModel.getData() != null
								&& questionAnswerModel.getData().size() > 0) {
							answerBeans = questionAnswerModel.getData();
						} else {
							answerBeans = new ArrayList<BasicQuestionBean>();
						}
					}

					handler.sendMessage(handler.obtainMessage(target,
							questionAnswerModel));

				} catch (Exception e) {
					handler.sendMessage(handler.obtainMessage(505));
				}

			}
		}).start();
	}

	/** 采纳回答 */
	public void adoptAnswerChangeItem(final Handler handler,
			final String questioner_id, final String answer_id,
			final String question_id, final String answers_id,
			final String currency) {
		// Posts 506 with the adopt result, or 3 on failure. currency is passed to the service
		// unchanged.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {

					ResponseModel<String> baseModel = service.adoptAnswerItem(
							questioner_id, answer_id, question_id, answers_id,
							currency);
					handler.sendMessage(handler.obtainMessage(
							506, baseModel));
				} catch (Exception e) {
					handler.sendMessage(handler.obtainMessage(3));
				}
			}
		}).start();
	}

	/**
	 * 搜索提问列表
	 */
	public void SearchQuestionList(final Handler handler,
			final String keyword, final boolean isNextPage) {
		// Shares pageNum and basicQuestionBeans with loadInitQuestionList. A next-page call from
		// either method continues from whichever of the two last ran; for example, after a keyword
		// search, loading the main list's next page appends its rows to the search results.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					int target;
					ResponseModel<List<BasicQuestionBean>> questionAnswerModel = null;

					if (isNextPage) {
						target = 1002;
						questionAnswerModel = service.SearchQuestionList(
								String.valueOf(pageNum + 1),
								String.valueOf(10), keyword);
						if (questionAnswerModel.getData() != null
								&& questionAnswerModel.getData().size() > 0) {
							AppTools.appendOn(handler, basicQuestionBeans, questionAnswerModel
									.getData());
						}
						pageNum++;

					} else {
						pageNum = 1;
						target = 1001;
						questionAnswerModel = service.SearchQuestionList(
								String.valueOf(pageNum),
								String.valueOf(10), keyword);
						if (questionAnswerModel.getData() != null
								&& questionAnswerModel.getData().size() > 0) {
							basicQuestionBeans = questionAnswerModel.getData();
						} else {
							basicQuestionBeans = new ArrayList<BasicQuestionBean>();
						}
					}
					handler.sendMessage(handler.obtainMessage(target,
							questionAnswerModel));

				} catch (Exception e) {

					handler.sendMessage(handler.obtainMessage(3));
				}

			}
		}).start();
	}

	/**
	 * 问题收藏功能。
	 */
	public void ColleationQuestionItem(final Handler handler,
			final String question_id, final String user_id) {
		// Posts 507 with the collection result, or 3 on failure.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {

					ResponseModel<String> baseModel = service
							.collectionAnswerItem(question_id, user_id);
					handler.sendMessage(handler.obtainMessage(
							507, baseModel));
				} catch (Exception e) {

					handler.sendMessage(handler.obtainMessage(3));
				}
			}
		}).start();
	}

	/**
	 * 获取问题的回答列表
	 */
	public void getQuestionAnswerList(final Handler handler,
			final String questioner_id, final String user_id,
			final String question, final boolean isNextPage) {
		// Pages answers into answerQuestionBeans using answerQuestionPageNum, 10 per page. It
		// posts 1001 or 1002 with the model, or 3 on failure. addbeen also appends to this list.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					int target;
					ResponseModel<List<BasicQuestionBean>> answerModel = null;

					if (isNextPage) {
						target = 1002;
						answerModel = service.getAnswerQuestionList(
								questioner_id, user_id, question,
								String.valueOf(answerQuestionPageNum + 1),
								String.valueOf(10));
						if (answerModel.getData() != null
								&& answerModel.getData().size() > 0) {
							AppTools.appendOn(handler, answerQuestionBeans,
									answerModel.getData());
						}
						answerQuestionPageNum++;
					} else {
						answerQuestionPageNum = 1;
						target = 1001;
						answerModel = service.getAnswerQuestionList(
								questioner_id, user_id, question,
								String.valueOf(answerQuestionPageNum),
								String.valueOf(10));

						if (answerModel.getData() != null
								&& answerModel.getData().size() > 0) {
							answerQuestionBeans = answerModel.getData();
						} else {
							answerQuestionBeans = new ArrayList<BasicQuestionBean>();
						}
					}

					handler.sendMessage(handler.obtainMessage(target,
							answerModel));
				} catch (Exception e) {

					handler.sendMessage(handler.obtainMessage(3));
				}

			}
		}).start();
	}
}
