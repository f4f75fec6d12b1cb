/*
 * Stand-in backend: the endpoints of the app's QuestionService (service/question/QuestionServiceImpl):
 * question/*. Questions, their answers and users' collections live in Store.question. A reward is
 * checked against the asker's coins when asked and paid from them to the answerer on adoption.
 */
package com.fenlerel.sxrrt.server;

import static com.fenlerel.sxrrt.server.Reply.page;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import java.util.stream.Collectors;

public class QuestionApi {
	private final StandInServer server;
	private final Store store;

	QuestionApi(StandInServer server) {
		this.server = server;
		this.store = server.store;
	}

	/** A question; the app reads it as BasicQuestionBean. */
	public static class Question {
		public String id, user_id, question, image_url, create_time, expired_time, study_peroid_id, categorys;
		public int wx_currency, comment_times, is_solve, qa_size;
	}

	public static class Answer {
		public String id, question_id, user_id, answer, image_url, create_time;
		public int is_adopt;
	}

	public static class Collect {
		public String id, user_id, question_id;
	}

	/** The state of these endpoints, Store.question; reset() replaces it. */
	public static class State {
		public final Map<String, Question> questions = new LinkedHashMap<>();
		public final Map<String, Answer> answers = new LinkedHashMap<>();
		public final Map<String, Collect> collects = new LinkedHashMap<>();
	}

	void register() {
		server.on("question/saveQuestionInfo", p -> {
			Store.User u = store.user(p.get("user_id"));
			if (u == null)
				return Reply.fail(2, "请先登录");
			if (p.get("question").trim().isEmpty())
				return Reply.fail(2, "提问的问题内容不能为空");
			if (!p.get("study_period_id").matches("[123]") || p.get("categorys").isEmpty())
				return Reply.fail(2, "请选择分类信息");
			Date end;
			try {
				end = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(p.get("expired_time") + " 23:59:59");
			} catch (ParseException e) {
				return Reply.fail(2, "问题结束时间格式错误");
			}
			if (end.getTime() - 86400000L < System.currentTimeMillis())
				return Reply.fail(2, "问题结束时间不能小于当前时间");
			int reward = p.get("currency").isEmpty() ? 0 : Integer.parseInt(p.get("currency"));
			if (reward < 0 || reward > u.wx_currency)
				return Reply.fail(2, "你的金币不足");
			Question q = new Question();
			q.id = store.newId();
			q.user_id = u.id;
			q.question = p.get("question").trim();
			q.image_url = image(p.get("image"));
			q.create_time = now();
			q.expired_time = time(end);
			q.study_peroid_id = p.get("study_period_id");
			q.categorys = p.get("categorys");
			q.wx_currency = reward;
			state().questions.put(q.id, q);
			return Reply.msg("发布成功");
		});
		// the questions containing the text typed
		server.on("question/getHotQuestionMemoryData", p -> {
			String key = p.get("question").trim();
			if (key.isEmpty())
				return List.of();
			return questions(q -> q.question.contains(key)).stream().limit(10).map(q -> q.question)
					.distinct().collect(Collectors.toList());
		});
		// type "1": open, "2": ended; study period and subject ("" = all)
		server.on("question/getBasicQuestionList", p -> {
			String now = now();
			boolean open = "1".equals(p.get("type"));
			return page(p, rows(questions(q -> open == (q.expired_time.compareTo(now) > 0)
					&& (p.get("study_peroid_id").isEmpty() || q.study_peroid_id.equals(p.get("study_peroid_id")))
					&& (p.get("category_ids").isEmpty() || q.categorys.equals(p.get("category_ids"))))));
		});
		server.on("question/SearchQuestionList", p -> {
			String key = p.get("keyword").trim();
			if (key.isEmpty())
				return Reply.none("请输入关键字查询");
			return page(p, rows(questions(q -> q.question.contains(key))));
		});
		server.on("question/getMyQuestionList", p -> page(p, rows(questions(q -> q.user_id.equals(p.get("user_id"))))));
		server.on("question/deleteMyQuestionItem", p -> {
			Question q = state().questions.remove(p.get("question_id"));
			if (q == null)
				return Reply.fail(1, "该问题不存在");
			Store.User u = store.user(q.user_id);
			if (u != null)
				u.qa_size = Math.max(0, u.qa_size - q.qa_size);
			state().answers.values().removeIf(a -> a.question_id.equals(q.id));
			state().collects.values().removeIf(c -> c.question_id.equals(q.id));
			return Reply.msg("删除成功");
		});
		// an answer is text or a picture (the name the image socket gave)
		server.on("question/saveQuestionOrAnswerList", p -> {
			Store.User u = store.user(p.get("user_id"));
			Question q = state().questions.get(p.get("question_id"));
			if (u == null)
				return Reply.fail(2, "请先登录");
			if (q == null)
				return Reply.fail(1, "该问题不存在");
			if (q.is_solve == 1 || q.expired_time.compareTo(now()) <= 0)
				return Reply.fail(2, "此问题已结束，不能继续回答");
			if (p.get("answer").trim().isEmpty() && image(p.get("image")).isEmpty())
				return Reply.fail(2, "回答内容不能为空");
			Answer a = new Answer();
			a.id = store.newId();
			a.question_id = q.id;
			a.user_id = u.id;
			a.answer = p.get("answer");
			a.image_url = image(p.get("image"));
			a.create_time = now();
			state().answers.put(a.id, a);
			q.comment_times++;
			if (!u.id.equals(q.user_id)) {
				q.qa_size++;
				store.user(q.user_id).qa_size++;
			}
			return Reply.msg("发送成功");
		});
		// the question's details: newest answer first; reading them clears the asker's unread count
		server.on("question/getQuestionAnswerList", p -> {
			Question q = state().questions.get(p.get("question_id"));
			if (q == null)
				return Reply.fail(1, "该问题不存在");
			Store.User asker = store.user(q.user_id);
			if (asker != null)
				asker.qa_size = Math.max(0, asker.qa_size - q.qa_size);
			q.qa_size = 0;
			List<Map<String, Object>> list = answers(a -> a.question_id.equals(q.id));
			java.util.Collections.reverse(list);
			return answerPage(p, list);
		});
		// the answer screen: oldest first, as a conversation
		server.on("question/getAnswerQuestionList", p -> answerPage(p, answers(a -> a.question_id.equals(p.get("question_id")))));
		// answer_id: the answerer's user id; answers_id: the answer's id
		server.on("question/adoptAnswerItem", p -> {
			Question q = state().questions.get(p.get("question_id"));
			Answer a = state().answers.get(p.get("answers_id"));
			if (q == null || a == null || !a.question_id.equals(q.id) || !a.user_id.equals(p.get("answer_id")))
				return Reply.fail(1, "该回答不存在");
			if (!q.user_id.equals(p.get("questioner_id")))
				return Reply.fail(2, "只能采纳自己问题的回答");
			if (q.is_solve == 1)
				return Reply.fail(2, "此问题已经解决");
			Store.User asker = store.user(q.user_id), answerer = store.user(a.user_id);
			if (asker.wx_currency < q.wx_currency)
				return Reply.fail(2002, "你的金币不足，请充值");
			asker.wx_currency -= q.wx_currency;
			if (answerer != null)
				answerer.wx_currency += q.wx_currency;
			a.is_adopt = 1;
			q.is_solve = 1;
			return Reply.msg("采纳成功");
		});
		// collect, or un-collect when already collected
		server.on("question/collectionAnswerItem", p -> {
			if (store.user(p.get("user_id")) == null)
				return Reply.fail(2, "请先登录");
			if (!state().questions.containsKey(p.get("question_id")))
				return Reply.fail(1, "该问题不存在");
			Collect c = collect(p.get("user_id"), p.get("question_id"));
			if (c != null) {
				state().collects.remove(c.id);
				return Reply.msg("已取消收藏");
			}
			c = new Collect();
			c.id = store.newId();
			c.user_id = p.get("user_id");
			c.question_id = p.get("question_id");
			state().collects.put(c.id, c);
			return Reply.msg("收藏成功");
		});
		server.on("question/getMyCollectionList", p -> {
			List<Map<String, Object>> list = new ArrayList<>();
			for (Collect c : state().collects.values())
				if (c.user_id.equals(p.get("user_id"))) {
					Map<String, Object> row = row(state().questions.get(c.question_id));
					row.put("collect_id", c.id);
					list.add(0, row);
				}
			return page(p, list);
		});
		server.on("question/deleteMyCollectionItem", p -> state().collects.remove(p.get("collect_id")) == null
				? Reply.fail(1, "该收藏不存在") : Reply.msg("删除成功"));
		// one row per answer of mine: its question, with the answer
		server.on("question/getMyAnswerList", p -> {
			List<Map<String, Object>> list = new ArrayList<>();
			for (Answer a : state().answers.values())
				if (a.user_id.equals(p.get("user_id"))) {
					Map<String, Object> row = row(state().questions.get(a.question_id));
					row.put("answer_id", a.id);
					row.put("answer", a.answer);
					row.put("is_adopt", a.is_adopt);
					list.add(0, row);
				}
			return page(p, list);
		});
		server.on("question/deleteMyAnswerItem", p -> {
			Answer a = state().answers.get(p.get("answer_id"));
			if (a == null || !a.user_id.equals(p.get("user_id")))
				return Reply.fail(1, "只能删除自己的回答");
			if (a.is_adopt == 1)
				return Reply.fail(2, "已被采纳的回答不能删除");
			state().answers.remove(a.id);
			state().questions.get(a.question_id).comment_times--;
			return Reply.msg("删除成功");
		});
		server.on("question/getQuestionDetailInfo", p -> {
			Question q = state().questions.get(p.get("question_id"));
			if (q == null)
				return Reply.fail(1, "该问题不存在");
			Map<String, Object> row = row(q);
			Collect c = collect(p.get("user_id"), q.id);
			row.put("collection_id", c == null ? "" : c.id);
			return row;
		});
	}

	private State state() {
		return store.question;
	}

	private Collect collect(String userId, String questionId) {
		for (Collect c : state().collects.values())
			if (c.user_id.equals(userId) && c.question_id.equals(questionId))
				return c;
		return null;
	}

	/** Matching questions, newest first. */
	private List<Question> questions(Predicate<Question> filter) {
		List<Question> list = new ArrayList<>();
		for (Question q : state().questions.values())
			if (filter.test(q))
				list.add(0, q);
		return list;
	}

	private List<Map<String, Object>> rows(List<Question> list) {
		return list.stream().map(this::row).collect(Collectors.toList());
	}

	private Map<String, Object> row(Question q) {
		Map<String, Object> row = person(q.user_id);
		row.put("question_id", q.id);
		row.put("question", q.question);
		row.put("image_url", q.image_url);
		row.put("create_time", q.create_time);
		row.put("expired_time", q.expired_time);
		row.put("study_peroid_id", q.study_peroid_id);
		row.put("wx_currency", q.wx_currency);
		row.put("comment_times", q.comment_times);
		row.put("is_solve", q.is_solve);
		row.put("qa_size", q.qa_size);
		return row;
	}

	/** Matching answers, oldest first. */
	private List<Map<String, Object>> answers(Predicate<Answer> filter) {
		List<Map<String, Object>> list = new ArrayList<>();
		for (Answer a : state().answers.values()) {
			if (!filter.test(a))
				continue;
			Map<String, Object> row = person(a.user_id);
			row.put("answer_id", a.id);
			row.put("question_id", a.question_id);
			row.put("answer", a.answer);
			row.put("image_url", a.image_url);
			row.put("create_time", a.create_time);
			row.put("is_adopt", a.is_adopt);
			list.add(row);
		}
		return list;
	}

	private Map<String, Object> person(String userId) {
		Store.User u = store.user(userId);
		Map<String, Object> row = new LinkedHashMap<>();
		row.put("user_id", userId);
		row.put("nickname", u == null || u.nickname == null ? "" : u.nickname);
		row.put("photo_url", u == null || u.photo_url == null ? "" : u.photo_url);
		return row;
	}

	/** The URL of a received image, or "" when there is none by that name. */
	private String image(String name) {
		return name.isEmpty() || store.file(name) == null || !java.nio.file.Files.isRegularFile(store.file(name))
				? "" : store.url(name);
	}

	private static String now() {
		return time(new Date());
	}

	private static String time(Date d) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(d);
	}

	/** An empty first page of answers is code 0 with no rows: the question has no answers yet. */
	private static Object answerPage(Map<String, String> p, List<?> all) {
		return all.isEmpty() && (p.get("pageNum").isEmpty() || "1".equals(p.get("pageNum"))) ? List.of() : page(p, all);
	}
}
