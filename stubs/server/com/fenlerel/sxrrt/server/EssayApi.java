/*
 * Stand-in backend: the endpoints of the app's EssayService (service/essay/EssayServiceImpl) and
 * CommentService (service/myspace/CommentServiceImpl): essay/* and comment/*. Essays (随笔) are
 * what users wrote, with pictures sent first over the image socket; a forward is an essay whose
 * orig_id names the original. Comments on essays are VideoApi's comments of type "2" (written by
 * video/publishComment); praises are kept per essay. Follows are Store.follows.
 */
package com.fenlerel.sxrrt.server;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

public class EssayApi {
	private final StandInServer server;
	private final Store store;

	EssayApi(StandInServer server) {
		this.server = server;
		this.store = server.store;
	}

	/** An essay as stored; rows are built by row() for the asking user. */
	public static class Essay {
		public String id, user_id, content, photos, orig_id, from_client, write_time,
				transfer_content = "", transfer_photos = "", is_comment = "Y";
		/** Users who praised it, in order. */
		public final Set<String> praisedBy = new LinkedHashSet<>();
	}

	/** The state of these endpoints, Store.essay; reset() replaces it. */
	public static class State {
		public final Map<String, Essay> essays = new LinkedHashMap<>();
	}

	void register() {
		server.on("essay/saveMyEssay", p -> {
			Store.User u = store.user(p.get("user_id"));
			if (u == null)
				return Reply.fail(2, "请先登录");
			if (p.get("content").trim().isEmpty() && p.get("images").replace(",", "").trim().isEmpty())
				return Reply.fail(2, "发布内容不能为空");
			Essay orig = state().essays.get(p.get("orig_id"));
			if (!p.get("orig_id").isEmpty() && orig == null)
				return Reply.fail(1, "原随笔已被删除");
			Essay e = new Essay();
			e.id = store.newId();
			e.user_id = u.id;
			e.content = p.get("content");
			List<String> urls = new ArrayList<>();
			for (String name : p.get("images").split(","))
				if (!name.trim().isEmpty())
					urls.add(name.startsWith("http") ? name : store.url(name.trim()));
			e.photos = String.join(",", urls);
			e.from_client = p.get("from_client");
			e.write_time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
			e.orig_id = orig == null ? "" : orig.id;
			if (orig != null) {
				e.transfer_content = orig.content;
				e.transfer_photos = orig.photos;
			}
			state().essays.put(e.id, e);
			return Reply.msg("发布成功");
		});
		server.on("essay/getMyEssayList", p -> page(p, essays(e -> e.user_id.equals(p.get("user_id"))), p.get("user_id")));
		server.on("essay/getFriendEssayList", p -> {
			Set<String> followed = store.follows.getOrDefault(p.get("user_id"), Set.of());
			return page(p, essays(e -> followed.contains(e.user_id)), p.get("user_id"));
		});
		server.on("essay/getEssayDetailByID", p -> {
			Essay e = state().essays.get(p.get("essay_id"));
			return e == null ? Reply.fail(1, "该随笔已被删除") : row(e, p.get("user_id"));
		});
		server.on("essay/getEssayTransferList", p -> page(p, essays(e -> e.orig_id.equals(p.get("essay_id"))), ""));
		server.on("essay/getEssayPraiseList", p -> {
			Essay e = state().essays.get(p.get("essay_id"));
			List<Map<String, String>> list = new ArrayList<>();
			for (String id : e == null ? Set.<String>of() : e.praisedBy) {
				Store.User u = store.user(id);
				list.add(0, Map.of("user_id", u.id, "nickname", name(u), "photo_url", text(u.photo_url)));
			}
			return Reply.page(p, list);
		});
		// a praise by this user is added, or taken back when there was one: data "1" / "0"
		server.on("essay/essayTimes", p -> {
			Essay e = state().essays.get(p.get("essay_id"));
			if (store.user(p.get("user_id")) == null)
				return Reply.fail(2, "请先登录");
			if (e == null)
				return Reply.fail(1, "该随笔已被删除");
			if (e.praisedBy.remove(p.get("user_id")))
				return new Reply(0, "取消点赞", "0");
			e.praisedBy.add(p.get("user_id"));
			return new Reply(0, "点赞成功", "1");
		});
		server.on("essay/deleteEssay", p -> {
			Essay e = state().essays.remove(p.get("essay_id"));
			if (e == null)
				return Reply.fail(1, "该随笔已被删除");
			store.video.comments.removeIf(c -> "2".equals(c.type) && e.id.equals(c.resource_id));
			return Reply.msg("删除成功");
		});
		server.on("essay/getCommentsByResourceID", p -> {
			List<VideoApi.Comment> list = new ArrayList<>();
			for (VideoApi.Comment c : store.video.comments)
				if (c.type.equals(p.get("type")) && c.resource_id.equals(p.get("resource_id")))
					list.add(0, c);
			return Reply.page(p, list);
		});
		// comments on the user's essays and videos, and replies to the user, newest first;
		// reading them clears the user's unread comment count
		server.on("comment/getCommentList", p -> {
			String me = p.get("user_id");
			if (store.user(me) != null)
				store.user(me).comment_num = 0;
			List<Map<String, String>> list = new ArrayList<>();
			for (VideoApi.Comment c : store.video.comments) {
				Essay e = "2".equals(c.type) ? state().essays.get(c.resource_id) : null;
				VideoApi.Video v = "1".equals(c.type) ? store.video.videos.get(c.resource_id) : null;
				boolean mine = e != null && e.user_id.equals(me) || v != null && v.user_id.equals(me);
				if (c.commenter.equals(me) || !mine && !c.reply_object.equals(me))
					continue;
				Map<String, String> row = new LinkedHashMap<>();
				row.put("id", c.id);
				row.put("commenter", c.commenter);
				row.put("commenter_name", c.commenter_name);
				row.put("comment_time", c.comment_time);
				row.put("comments", c.comments);
				row.put("reply_object", c.reply_object);
				row.put("reply_object_name", c.reply_object_name);
				row.put("from_client", c.from_client);
				row.put("essay_id", "2".equals(c.type) ? c.resource_id : "");
				row.put("video_id", "1".equals(c.type) ? c.resource_id : "");
				list.add(0, row);
			}
			return Reply.page(p, list);
		});
		server.on("comment/deleteoneComment", p -> store.video.comments.removeIf(c -> c.id.equals(p.get("comments_id")))
				? Reply.msg("删除成功") : Reply.fail(1, "该评论已被删除"));
	}

	private State state() {
		return store.essay;
	}

	/** Essays matching the filter, newest first. */
	private List<Essay> essays(Predicate<Essay> filter) {
		List<Essay> list = new ArrayList<>();
		for (Essay e : state().essays.values())
			if (filter.test(e))
				list.add(0, e);
		return list;
	}

	/** An essay as the app reads it (InformalEssayBean); status 1: the viewer has praised it. */
	private Map<String, Object> row(Essay e, String viewer) {
		Store.User u = store.user(e.user_id);
		Essay orig = state().essays.get(e.orig_id);
		Map<String, Object> row = new LinkedHashMap<>();
		row.put("id", e.id);
		row.put("writer", name(u));
		row.put("nickname", text(u.nickname));
		row.put("realname", text(u.realname));
		row.put("photo_url", text(u.photo_url));
		row.put("write_time", e.write_time);
		row.put("from_client", e.from_client);
		row.put("content", e.content);
		row.put("photos", e.photos);
		row.put("transfer_content", e.transfer_content);
		row.put("transfer_photos", e.transfer_photos);
		row.put("transfer_man_name", orig == null ? "" : name(store.user(orig.user_id)));
		row.put("is_comment", e.is_comment);
		row.put("transfer_times", essays(t -> t.orig_id.equals(e.id)).size());
		row.put("comment_times", store.video.comments.stream()
				.filter(c -> "2".equals(c.type) && e.id.equals(c.resource_id)).count());
		row.put("praise_times", e.praisedBy.size());
		row.put("status", e.praisedBy.contains(viewer) ? 1 : 0);
		return row;
	}

	private Object page(Map<String, String> p, List<Essay> all, String viewer) {
		List<Map<String, Object>> rows = new ArrayList<>();
		for (Essay e : all)
			rows.add(row(e, viewer));
		return Reply.page(p, rows);
	}

	private static String name(Store.User u) {
		return u.realname == null || u.realname.isEmpty() ? u.nickname : u.realname;
	}

	private static String text(String s) {
		return s == null ? "" : s;
	}
}
