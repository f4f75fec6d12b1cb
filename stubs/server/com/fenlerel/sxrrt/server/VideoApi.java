/*
 * Stand-in backend: the endpoints of the app's VideoService (service/video/VideoServiceImpl),
 * HotWordsService (service/keywords) and TinyStudyService (ui/tinystudy/service): video/*,
 * teacher/*, organization/*, keywords/*. Videos are what users uploaded: the file over the video
 * socket, then video/uploadVideo registers it. Study periods and their subjects are data.json's
 * "study_periods". Coins: a paid video takes the price from the user's balance (Store.setCoins).
 */
package com.fenlerel.sxrrt.server;

import static com.fenlerel.sxrrt.server.Reply.page;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;
import java.util.stream.Collectors;

public class VideoApi {
	/** Tiles per row of the home list and of a teacher row; videos in the banner. */
	private static final int STRIP = 6, BANNER = 5;

	private final StandInServer server;
	private final Store store;

	VideoApi(StandInServer server) {
		this.server = server;
		this.store = server.store;
	}

	/** A video as the app reads it (VideoInfo); transient fields stay on the server. */
	public static class Video {
		public String id, title, video_url, image_url = "", uploader, upload_time, introduce, categorys,
				is_comment = "Y", is_login_play, status;
		public int play_times, download_times, share_times, collect_times;
		/** score: mean of the users' ratings; wx_currency: price in coins, 0 = free (set by tests). */
		public float score, wx_currency;
		public transient String user_id, study_period_id, video_name;
		public transient Map<String, Float> ratings = new LinkedHashMap<>();
		public transient Set<String> paidBy = new HashSet<>();
	}

	/** A comment on a video (type "1") or an essay (type "2"), as the app reads it (Comments). */
	public static class Comment {
		public String id, commenter, commenter_name, comments, comment_time, reply_object,
				reply_object_name, from_client;
		public transient String type, resource_id;
	}

	/** The state of these endpoints, Store.video; reset() replaces it. */
	public static class State {
		public final Map<String, Video> videos = new LinkedHashMap<>();
		/** All comments, oldest first (essays read theirs here too). */
		public final List<Comment> comments = new ArrayList<>();
		/** user id -> collected video ids, oldest first. */
		public final Map<String, Set<String>> collects = new LinkedHashMap<>();
		/** keyword -> times searched. */
		public final Map<String, Integer> searches = new LinkedHashMap<>();
	}

	void register() {
		// TinyStudyService: the banner, and users recommended for their videos
		server.on("video/getRecommendVideo", p -> published(v -> true).stream()
				.sorted(Comparator.comparingInt((Video v) -> v.play_times).reversed()).limit(BANNER)
				.collect(Collectors.toList()));
		server.on("video/getRecommendList", p -> {
			List<Map<String, Object>> list = new ArrayList<>();
			for (Store.User u : uploaders("2", "3"))
				list.add(userRow(u, "introduce", u.signature, "fans_times", u.fans_size));
			return list.stream().limit(10).collect(Collectors.toList());
		});
		// one row per study period that has videos: {typeId, type, videoList}
		server.on("video/getRecommendVideoList", p -> {
			List<Map<String, Object>> rows = new ArrayList<>();
			for (JsonElement e : store.data.getAsJsonArray("study_periods")) {
				JsonObject period = e.getAsJsonObject();
				String id = period.get("id").getAsString();
				List<Video> list = published(v -> id.equals(v.study_period_id));
				if (!list.isEmpty())
					rows.add(Map.of("typeId", id, "type", period.get("name").getAsString(), "videoList",
							list.subList(0, Math.min(STRIP, list.size()))));
			}
			return rows;
		});
		server.on("teacher/getRecommendList", p -> rows(page(p, teachers("2"))));
		server.on("organization/getOrganizationList", p -> rows(page(p, teachers("3"))));
		server.on("video/getVideoList", p -> {
			Set<String> subjects = Set.of(p.get("category_ids").split(","));
			return page(p, published(v -> v.study_period_id.equals(p.get("study_period"))
					&& (p.get("category_ids").isEmpty() || subjects.contains(v.categorys))));
		});
		// type "1": the videos the user uploaded
		server.on("video/getMyAttentionVideoList", p -> page(p, published(v -> v.user_id.equals(p.get("user_id")))));
		server.on("video/getTeacherVideoList", p -> page(p, published(v -> v.user_id.equals(p.get("user_id")))));
		server.on("video/getCategoryByID", p -> {
			for (JsonElement e : store.data.getAsJsonArray("study_periods")) {
				JsonObject period = e.getAsJsonObject();
				if (!period.get("id").getAsString().equals(p.get("study_period_id")))
					continue;
				List<Map<String, String>> subjects = new ArrayList<>();
				for (JsonElement s : period.getAsJsonArray("subjects"))
					subjects.add(Map.of("id", s.getAsJsonObject().get("id").getAsString(),
							"category", s.getAsJsonObject().get("category").getAsString(),
							"study_period", period.get("name").getAsString(), "study_period_id", p.get("study_period_id")));
				return Map.of("subject", subjects);
			}
			return Reply.fail(1, "暂无科目");
		});
		server.on("video/getVideoDetailById", p -> {
			Video v = state().videos.get(p.get("id"));
			return v == null ? Reply.fail(1, "该视频不存在") : v;
		});
		// the other videos of the same subject, in upload order ("选集")
		server.on("video/getRecommendListByID", p -> {
			List<Video> list = published(v -> v.categorys.equals(p.get("categorys_id")));
			Collections.reverse(list);
			return list.isEmpty() ? Reply.noRows("暂无相关视频") : list;
		});
		server.on("video/saveCollectByID", p -> {
			if (store.user(p.get("user_id")) == null)
				return Reply.fail(2, "请先登录");
			if (!state().videos.containsKey(p.get("resource_id")))
				return Reply.fail(1, "该视频不存在");
			boolean added = state().collects.computeIfAbsent(p.get("user_id"), k -> new LinkedHashSet<>()).add(p.get("resource_id"));
			return added ? Reply.msg("收藏成功") : Reply.fail(1, "您已收藏过该视频");
		});
		server.on("video/getCollectVideoList", p -> {
			List<Video> list = new ArrayList<>();
			for (String id : state().collects.getOrDefault(p.get("user_id"), Set.of()))
				if (state().videos.containsKey(id))
					list.add(0, state().videos.get(id));
			return rows(page(p, list));
		});
		server.on("video/deleteCollectVideoByID", p -> state().collects.getOrDefault(p.get("user_id"), new HashSet<>())
				.remove(p.get("id")) ? Reply.msg("删除成功") : Reply.fail(1, "该视频未被收藏"));
		// the price is the video's own; a video once paid for plays again for free
		server.on("video/getPayWxCurrency", p -> {
			Store.User u = store.user(p.get("user_id"));
			Video v = state().videos.get(p.get("video_id"));
			if (u == null)
				return Reply.fail(2, "请先登录");
			if (v == null)
				return Reply.fail(1, "该视频不存在");
			if (v.paidBy.contains(u.id) || v.user_id.equals(u.id))
				return Reply.msg("您已购买该视频");
			if (u.wx_currency < v.wx_currency)
				return Reply.fail(2002, "您的微币不足，请充值");
			u.wx_currency -= (int) Math.ceil(v.wx_currency);
			v.paidBy.add(u.id);
			return Reply.msg("支付成功");
		});
		// type 1 play, 2 collect, 3 share, 4 download
		server.on("video/addVideoTimes", p -> {
			Video v = state().videos.get(p.get("id"));
			if (v == null)
				return Reply.fail(1, "该视频不存在");
			switch (p.get("type")) {
			case "1": return count(++v.play_times);
			case "2": return count(++v.collect_times);
			case "3": return count(++v.share_times);
			case "4": return count(++v.download_times);
			default: return Reply.fail(2, "计数类型错误");
			}
		});
		// the user's own score (points)
		server.on("video/addScore", p -> {
			Store.User u = store.user(p.get("user_id"));
			if (u == null)
				return Reply.fail(2, "该用户不存在");
			u.score = String.valueOf(Integer.parseInt(u.score == null || u.score.isEmpty() ? "0" : u.score)
					+ Integer.parseInt(p.get("score")));
			return Reply.msg("");
		});
		// one rating per user (a new one replaces it); the video's score is the mean, one decimal
		server.on("video/updateVideoScore", p -> {
			Video v = state().videos.get(p.get("id"));
			if (store.user(p.get("user_id")) == null)
				return Reply.fail(2, "请先登录");
			if (v == null)
				return Reply.fail(1, "该视频不存在");
			v.ratings.put(p.get("user_id"), Float.parseFloat(p.get("score")));
			double mean = v.ratings.values().stream().mapToDouble(Float::doubleValue).average().orElse(0);
			v.score = Math.round(mean * 10) / 10f;
			return Reply.msg("评分成功");
		});
		// after the file came over the video socket under video_name; a missing file is status 3
		server.on("video/uploadVideo", p -> {
			Store.User u = store.user(p.get("user_id"));
			if (u == null)
				return Reply.fail(2, "请先登录");
			for (Video v : state().videos.values())
				if (v.video_name.equals(p.get("video_name")))
					return Reply.msg("视频已上传");
			Video v = new Video();
			v.id = store.newId();
			v.user_id = u.id;
			v.uploader = name(u);
			v.title = p.get("title");
			v.introduce = p.get("introduce");
			v.is_login_play = "Y".equals(p.get("is_login_play")) ? "Y" : "N";
			v.study_period_id = p.get("study_period_id");
			v.categorys = p.get("categorys");
			v.video_name = p.get("video_name");
			v.video_url = store.url(v.video_name);
			v.image_url = store.url(Store.PLACEHOLDER);
			v.upload_time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
			v.status = store.file(v.video_name) != null && Files.isRegularFile(store.file(v.video_name)) ? "8" : "3";
			state().videos.put(v.id, v);
			u.upload_size++;
			return Reply.msg("上传成功");
		});
		// all statuses, newest first
		server.on("video/getMyUploadVideoList", p -> {
			List<Video> list = new ArrayList<>();
			for (Video v : state().videos.values())
				if (v.user_id.equals(p.get("user_id")))
					list.add(0, v);
			return page(p, list);
		});
		server.on("video/deleteUploadVideoByID", p -> {
			Video v = state().videos.get(p.get("id"));
			if (v == null || !v.user_id.equals(p.get("user_id")))
				return Reply.fail(1, "只能删除自己上传的视频");
			state().videos.remove(v.id);
			state().comments.removeIf(c -> "1".equals(c.type) && v.id.equals(c.resource_id));
			store.user(v.user_id).upload_size--;
			return Reply.msg("删除成功");
		});
		server.on("video/getCommentsByResourceID", p -> {
			List<Comment> list = new ArrayList<>();
			for (Comment c : state().comments)
				if ("1".equals(c.type) && c.resource_id.equals(p.get("resource_id")))
					list.add(0, c);
			return page(p, list);
		});
		// type 1: a video, 2: an essay
		server.on("video/publishComment", p -> {
			Store.User u = store.user(p.get("commenter"));
			Video v = state().videos.get(p.get("resource_id"));
			if (u == null)
				return Reply.fail(2, "请先登录");
			if (p.get("comments").trim().isEmpty())
				return Reply.fail(2, "评论内容不能为空");
			if ("1".equals(p.get("type")) && v == null)
				return Reply.fail(1, "该视频不存在");
			if (v != null && "1".equals(p.get("type")) && "N".equals(v.is_comment))
				return Reply.fail(1, "该视频被禁止评论");
			Store.User to = store.user(p.get("reply_object"));
			Comment c = new Comment();
			c.id = store.newId();
			c.type = p.get("type");
			c.resource_id = p.get("resource_id");
			c.commenter = u.id;
			c.commenter_name = name(u);
			c.comments = p.get("comments");
			c.comment_time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
			c.reply_object = to == null ? "" : to.id;
			c.reply_object_name = to == null ? "" : name(to);
			c.from_client = p.get("from_client");
			state().comments.add(c);
			// unread for the post's owner and the one replied to, once each, never the commenter
			EssayApi.Essay e = "2".equals(c.type) ? store.essay.essays.get(c.resource_id) : null;
			String owner = "1".equals(c.type) ? v.user_id : e == null ? "" : e.user_id;
			for (String id : new LinkedHashSet<>(List.of(owner, c.reply_object)))
				if (!id.equals(u.id) && store.user(id) != null)
					store.user(id).comment_num++;
			return Reply.msg("评论成功");
		});
		// hot words: the keywords searched most; memory: those containing the text typed
		server.on("keywords/getHotWord", p -> hotWords(p.get("hot_word")));
		server.on("keywords/getHotKeyMemory", p -> hotWords(p.get("hot_word")));
		server.on("keywords/getVideoByKeyword", p -> {
			String key = p.get("keyword").trim().toLowerCase();
			if (key.isEmpty())
				return Reply.noRows("请输入关键字");
			if ("1".equals(p.get("pageNum")))
				state().searches.merge(key, 1, Integer::sum);
			return rows(page(p, published(v -> v.title.toLowerCase().contains(key)
					|| v.introduce != null && v.introduce.toLowerCase().contains(key))));
		});
	}

	private VideoApi.State state() {
		return store.video;
	}

	/** Published videos matching the filter, newest first. */
	private List<Video> published(Predicate<Video> filter) {
		List<Video> list = new ArrayList<>();
		for (Video v : state().videos.values())
			if ("8".equals(v.status) && filter.test(v))
				list.add(0, v);
		return list;
	}

	/** Users of these roles that have videos, most videos first. */
	private List<Store.User> uploaders(String... roles) {
		return store.users.values().stream().filter(u -> List.of(roles).contains(u.role))
				.filter(u -> !published(v -> v.user_id.equals(u.id)).isEmpty())
				.sorted(Comparator.comparingInt((Store.User u) -> published(v -> v.user_id.equals(u.id)).size()).reversed())
				.collect(Collectors.toList());
	}

	/** Star teachers (role 2) or organisations (role 3), each with its newest videos. */
	private List<Map<String, Object>> teachers(String role) {
		List<Map<String, Object>> list = new ArrayList<>();
		for (Store.User u : store.users.values()) {
			if (!role.equals(u.role))
				continue;
			List<Video> videos = published(v -> v.user_id.equals(u.id));
			list.add(userRow(u, "videolist", videos.subList(0, Math.min(STRIP, videos.size()))));
		}
		list.sort(Comparator.comparingInt((Map<String, Object> m) -> (Integer) m.get("video_times")).reversed());
		return list;
	}

	private Map<String, Object> userRow(Store.User u, Object... more) {
		Map<String, Object> row = new LinkedHashMap<>();
		row.put("id", u.id);
		row.put("nickname", u.nickname == null ? "" : u.nickname);
		row.put("realname", u.realname == null ? "" : u.realname);
		row.put("photo_url", u.photo_url == null ? "" : u.photo_url);
		row.put("video_times", published(v -> v.user_id.equals(u.id)).size());
		for (int i = 0; i < more.length; i += 2)
			row.put((String) more[i], more[i + 1] == null ? "" : more[i + 1]);
		return row;
	}

	private List<String> hotWords(String text) {
		String key = text.trim().toLowerCase();
		return state().searches.entrySet().stream().filter(e -> e.getKey().contains(key))
				.sorted(Map.Entry.<String, Integer>comparingByValue().reversed()).limit(10)
				.map(Map.Entry::getKey).collect(Collectors.toList());
	}

	/** An empty page as its readers take it: TypeToken ones, and those that read the rows unchecked. */
	private static Object rows(Object page) {
		return page instanceof Reply ? Reply.noRows(((Reply) page).message) : page;
	}

	private static Reply count(int times) {
		return new Reply(0, "", String.valueOf(times));
	}

	private static String name(Store.User u) {
		return u.realname == null || u.realname.isEmpty() ? u.nickname : u.realname;
	}
}
