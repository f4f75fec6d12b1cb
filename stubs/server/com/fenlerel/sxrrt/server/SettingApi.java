/*
 * Stand-in backend: the endpoints of the app's OtherSpaceService and UserSettingService
 * (service/myspace): myspace/getOtherInfo, myspace/getOtherDetailedInfo (a user as UserData, plus
 * the viewer's follow status from Store.follows), setting/getUserSetting and
 * setting/updateUserSetting (is_comment, is_shared, is_send_message: "Y" unless set to "N").
 */
package com.fenlerel.sxrrt.server;

import com.google.gson.JsonObject;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

class SettingApi {
	static final List<String> SETTINGS = List.of("is_comment", "is_shared", "is_send_message");
	private final StandInServer server;
	private final Store store;

	SettingApi(StandInServer server) {
		this.server = server;
		this.store = server.store;
	}

	void register() {
		// status: 0 my_id does not follow user_id, 1 follows, 2 both follow each other
		server.on("myspace/getOtherInfo", p -> {
			JsonObject user = user(p.get("user_id"));
			if (user == null)
				return Reply.fail(1, "该用户不存在");
			String me = p.get("my_id"), other = p.get("user_id");
			boolean follows = store.follows.getOrDefault(me, Set.of()).contains(other);
			user.addProperty("status", !follows ? 0 : store.follows.getOrDefault(other, Set.of()).contains(me) ? 2 : 1);
			return user;
		});
		server.on("myspace/getOtherDetailedInfo", p -> {
			JsonObject user = user(p.get("user_id"));
			return user == null ? Reply.fail(1, "该用户不存在") : user;
		});
		server.on("setting/getUserSetting", p -> {
			if (store.user(p.get("user_id")) == null)
				return Reply.fail(1, "该用户不存在");
			return settings(p.get("user_id"));
		});
		// exactly one setting, "Y" or "N"
		server.on("setting/updateUserSetting", p -> {
			if (store.user(p.get("user_id")) == null)
				return Reply.fail(1, "该用户不存在");
			for (String key : SETTINGS) {
				String value = p.get(key);
				if (value.equals("Y") || value.equals("N")) {
					settings(p.get("user_id")).put(key, value);
					return Reply.msg("设置成功");
				}
			}
			return Reply.fail(2, "设置项不正确");
		});
	}

	private JsonObject user(String id) {
		Store.User u = store.user(id);
		return u == null ? null : server.gson.toJsonTree(u).getAsJsonObject();
	}

	/** A user's settings, all "Y" until changed. */
	Map<String, String> settings(String userId) {
		return store.settings.computeIfAbsent(userId, id -> {
			Map<String, String> s = new LinkedHashMap<>();
			for (String key : SETTINGS)
				s.put(key, "Y");
			return s;
		});
	}
}
