/*
 * Stand-in backend: the endpoints of the app's AttentionByFansService and AddressBookService
 * (service/myspace): attention/* (follow, unfollow, follow and fans lists, the famous-teacher and
 * institution halls, the user directory) and addressbook/* (which phone contacts are users).
 * Follows are Store.follows. A relation "status" is always seen from one user: 0 does not follow,
 * 1 follows, 2 mutual.
 */
package com.fenlerel.sxrrt.server;

import static com.fenlerel.sxrrt.server.Reply.page;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

class PeopleApi {
	private final StandInServer server;
	private final Store store;

	PeopleApi(StandInServer server) {
		this.server = server;
		this.store = server.store;
	}

	void register() {
		// type 1: the users user_id follows; 2: the users following user_id (newest first)
		server.on("attention/getAttentionByFansList", p -> {
			String id = p.get("user_id");
			List<String> ids = new ArrayList<>();
			if ("1".equals(p.get("type")))
				ids.addAll(following(id));
			else
				for (Store.User u : store.users.values())
					if (follows(u.id, id))
						ids.add(u.id);
			List<Map<String, Object>> list = new ArrayList<>();
			for (int i = ids.size() - 1; i >= 0; i--) {
				Store.User u = store.user(ids.get(i));
				Map<String, Object> row = row(u, id);
				row.put("user_id", row.remove("id"));
				row.put("signature", str(u.signature));
				list.add(row);
			}
			return page(p, list);
		});
		server.on("attention/addAttention", p -> {
			Store.User u = store.user(p.get("user_id")), other = store.user(p.get("followee"));
			if (u == null || other == null)
				return Reply.fail(1, "该用户不存在");
			if (u == other)
				return Reply.fail(2, "自己不能关注自己");
			if (!following(u.id).add(other.id))
				return Reply.fail(2, "您已经关注过TA了");
			u.attention_size++;
			other.fans_size++;
			return Reply.msg("关注成功");
		});
		server.on("attention/cancelAttention", p -> {
			Store.User u = store.user(p.get("user_id")), other = store.user(p.get("followee"));
			if (u == null || other == null)
				return Reply.fail(1, "该用户不存在");
			if (!following(u.id).remove(other.id))
				return Reply.fail(2, "您还没有关注TA");
			u.attention_size--;
			other.fans_size--;
			return Reply.msg("取消关注成功");
		});
		// role 2: teachers, 3: institutions; status as user_id sees them
		server.on("attention/getTeacherByOrgList", p -> page(p, users(p.get("role"), "", p.get("user_id"))));
		server.on("attention/searchTeacherByOrg", p -> {
			List<Map<String, Object>> list = users(p.get("role"), p.get("keywords").trim(), p.get("user_id"));
			return list.isEmpty() ? Reply.none("没有您搜索的用户") : list;
		});
		server.on("attention/getAllUserList", p -> page(p, users(null, "", p.get("user_id"))));
		// phone_list: [{name, phone}]; status 1: not a user, 0: a user not followed, 2: followed
		server.on("addressbook/getAddressBookList", p -> {
			String id = p.get("user_id");
			List<Map<String, Object>> list = new ArrayList<>();
			for (JsonElement e : JsonParser.parseString(p.get("phone_list")).getAsJsonArray()) {
				String name = e.getAsJsonObject().get("name").getAsString();
				String phone = e.getAsJsonObject().get("phone").getAsString();
				Store.User u = byPhone(phone);
				if (u != null && u.id.equals(id))
					continue;
				Map<String, Object> row = new LinkedHashMap<>();
				row.put("name", name);
				row.put("phone", phone);
				row.put("user_id", u == null ? "" : u.id);
				row.put("nickname", u == null ? "" : str(u.nickname));
				row.put("photo_url", u == null ? "" : str(u.photo_url));
				row.put("status", u == null ? 1 : follows(id, u.id) ? 2 : 0);
				list.add(row);
			}
			return list.isEmpty() ? Reply.noRows("通讯录中没有联系人") : list;
		});
	}

	private Set<String> following(String id) {
		return store.follows.computeIfAbsent(id, k -> new LinkedHashSet<>());
	}

	private boolean follows(String a, String b) {
		return follows(store, a, b);
	}

	private static boolean follows(Store store, String a, String b) {
		Set<String> set = store.follows.get(a);
		return set != null && set.contains(b);
	}

	/** How viewer sees other: 0 not following, 1 following, 2 both follow (other endpoints use it too). */
	static int status(Store store, String viewer, String other) {
		return !follows(store, viewer, other) ? 0 : follows(store, other, viewer) ? 2 : 1;
	}

	/** Users of the role (any role when null) whose real or nick name holds the keywords. */
	private List<Map<String, Object>> users(String role, String keywords, String viewer) {
		List<Map<String, Object>> list = new ArrayList<>();
		for (Store.User u : store.users.values())
			if ((role == null || role.equals(u.role))
					&& (str(u.realname).contains(keywords) || str(u.nickname).contains(keywords)))
				list.add(row(u, viewer));
		return list;
	}

	private Map<String, Object> row(Store.User u, String viewer) {
		Map<String, Object> row = new LinkedHashMap<>();
		row.put("id", u.id);
		row.put("nickname", str(u.nickname));
		row.put("realname", str(u.realname));
		row.put("photo_url", str(u.photo_url));
		row.put("introduce", str(u.signature));
		row.put("status", status(store, viewer, u.id));
		row.put("video_times", store.video.videos.values().stream()
				.filter(v -> "8".equals(v.status) && u.id.equals(v.user_id)).count());
		row.put("fans_times", u.fans_size);
		return row;
	}

	/** The user with this phone number, compared by its last 11 digits. */
	private Store.User byPhone(String phone) {
		String digits = phone.replaceAll("\\D", "");
		String key = digits.substring(Math.max(0, digits.length() - 11));
		for (Store.User u : store.users.values())
			if (!key.isEmpty() && u.phone_number != null && u.phone_number.endsWith(key))
				return u;
		return null;
	}

	private static String str(String s) {
		return s == null ? "" : s;
	}
}
