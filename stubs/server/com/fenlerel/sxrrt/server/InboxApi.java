/*
 * Stand-in backend: the endpoints of the app's InboxService (service/myspace/InboxServiceImpl):
 * inbox/* (private letters between users, and the chat with the system assistant, data.json's
 * "assistant", whose first message to each user is its welcome). Unread letters count in the
 * receiver's message_num (assistant_num for the assistant's) until the chat is opened. A user whose
 * setting (SettingApi) is_send_message is "N" receives none.
 */
package com.fenlerel.sxrrt.server;

import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class InboxApi {
	private final StandInServer server;
	private final Store store;

	InboxApi(StandInServer server) {
		this.server = server;
		this.store = server.store;
	}

	/** A letter as the app reads it (ChatMsgEntityBean); transient fields stay on the server. */
	public static class Letter {
		public String id, sender, receiver, sender_name, sender_photo_url, content, send_time;
		public transient boolean read;
		public transient Set<String> deletedBy = new HashSet<>();
	}

	/** The state of these endpoints, Store.inbox; reset() replaces it. */
	public static class State {
		/** All letters, oldest first. */
		public final List<Letter> letters = new ArrayList<>();
		/** Users the assistant has welcomed. */
		public final Set<String> welcomed = new HashSet<>();
	}

	void register() {
		// one row per other party (not the assistant), newest conversation first
		server.on("inbox/getInboxList", p -> {
			String me = p.get("user_id");
			Map<String, Map<String, Object>> rows = new LinkedHashMap<>();
			for (Letter l : letters(me, null)) {
				String other = me.equals(l.sender) ? l.receiver : l.sender;
				if (other.equals(assistant().get("id").getAsString()))
					continue;
				Map<String, Object> row = rows.remove(other);
				int unread = row == null ? 0 : (Integer) row.get("num");
				Store.User u = store.user(other);
				row = new LinkedHashMap<>();
				row.put("sender", other);
				row.put("nickname", u == null ? "" : u.nickname);
				row.put("photo_url", u == null || u.photo_url == null ? "" : u.photo_url);
				row.put("content", l.content);
				row.put("send_time", l.send_time);
				row.put("num", unread + (l.receiver.equals(me) && !l.read ? 1 : 0));
				rows.put(other, row);
			}
			List<Map<String, Object>> list = new ArrayList<>(rows.values());
			Collections.reverse(list);
			for (Map<String, Object> row : list)
				row.put("num", String.valueOf(row.get("num")));
			return page(p, list, false);
		});
		// page 1: the newest letters, each page oldest first; opening a chat reads its letters
		server.on("inbox/getChatList", p -> {
			String me = p.get("user_id"), other = p.get("other_id");
			Store.User u = store.user(me);
			if (u == null)
				return Reply.fail(2, "该用户不存在");
			JsonObject a = assistant();
			if (other.equals(a.get("id").getAsString()) && state().welcomed.add(me))
				add(a.get("id").getAsString(), a.get("name").getAsString(), "", me, a.get("welcome").getAsString());
			List<Letter> chat = letters(me, other);
			for (Letter l : chat) {
				if (l.receiver.equals(me) && !l.read) {
					l.read = true;
					if (l.sender.equals(a.get("id").getAsString()))
						u.assistant_num--;
					else
						u.message_num--;
				}
			}
			return page(p, chat, true);
		});
		server.on("inbox/sendMessage", p -> {
			Store.User from = store.user(p.get("sender")), to = store.user(p.get("receiver"));
			boolean toAssistant = p.get("receiver").equals(assistant().get("id").getAsString());
			if (from == null)
				return Reply.fail(2, "请先登录");
			if (to == null && !toAssistant)
				return Reply.fail(1, "该用户不存在");
			if (from.id.equals(p.get("receiver")))
				return Reply.fail(1, "自己不能给自己发私信");
			if (p.get("content").trim().isEmpty())
				return Reply.fail(2, "私信内容不能为空");
			if (to != null && "N".equals(store.settings.getOrDefault(to.id, Map.of()).get("is_send_message")))
				return Reply.fail(1, "该用户已经禁止接收私信");
			add(from.id, from.nickname, from.photo_url, p.get("receiver"), p.get("content"));
			return Reply.msg("发送成功");
		});
		// a letter is deleted for the user who deletes it; the other party keeps it
		server.on("inbox/deleteMessage", p -> {
			for (Letter l : letters(p.get("user_id"), null)) {
				if (l.id.equals(p.get("message_id"))) {
					l.deletedBy.add(p.get("user_id"));
					return Reply.msg("删除成功");
				}
			}
			return Reply.fail(1, "该私信不存在");
		});
	}

	private InboxApi.State state() {
		return store.inbox;
	}

	private JsonObject assistant() {
		return store.data.getAsJsonObject("assistant");
	}

	private void add(String sender, String senderName, String photo, String receiver, String content) {
		Letter l = new Letter();
		l.id = store.newId();
		l.sender = sender;
		l.sender_name = senderName == null ? "" : senderName;
		l.sender_photo_url = photo == null ? "" : photo;
		l.receiver = receiver;
		l.content = content;
		l.send_time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
		state().letters.add(l);
		Store.User to = store.user(receiver);
		if (to != null && sender.equals(assistant().get("id").getAsString()))
			to.assistant_num++;
		else if (to != null)
			to.message_num++;
	}

	/** The letters user me has not deleted, with other (null: anyone), oldest first. */
	private List<Letter> letters(String me, String other) {
		List<Letter> list = new ArrayList<>();
		for (Letter l : state().letters)
			if (!l.deletedBy.contains(me) && (l.sender.equals(me) && (other == null || l.receiver.equals(other))
					|| l.receiver.equals(me) && (other == null || l.sender.equals(other))))
				list.add(l);
		return list;
	}

	/** Page pageNum (from 1) of pageSize, counted from the end when fromEnd; empty is code 1. */
	private static Object page(Map<String, String> p, List<?> all, boolean fromEnd) {
		int num = p.get("pageNum").isEmpty() ? 1 : Integer.parseInt(p.get("pageNum"));
		int size = p.get("pageSize").isEmpty() ? 10 : Integer.parseInt(p.get("pageSize"));
		int from = Math.min(all.size(), (num - 1) * size), to = Math.min(all.size(), from + size);
		List<?> page = fromEnd ? all.subList(all.size() - to, all.size() - from) : all.subList(from, to);
		return page.isEmpty() ? Reply.noRows(num == 1 ? "暂无数据" : "没有更多数据了") : new ArrayList<>(page);
	}
}
