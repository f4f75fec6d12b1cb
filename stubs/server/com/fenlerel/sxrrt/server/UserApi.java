/*
 * Stand-in backend: the endpoints of the app's LoginService (service/login/LoginServiceImpl):
 * user/* (login, codes, register, passwords, profile, unread counts, head photo), area/*, school/*,
 * auth/* (teacher and organisation certification), feedback/*, app/getAppVersion.
 */
package com.fenlerel.sxrrt.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class UserApi {
	private final StandInServer server;
	private final Store store;
	private final SecureRandom random = new SecureRandom();

	UserApi(StandInServer server) {
		this.server = server;
		this.store = server.store;
	}

	void register() {
		server.on("user/login", p -> {
			Store.User u = store.userByName(p.get("username"));
			if (u == null)
				return Reply.fail(1, "该用户不存在");
			if (!u.password.equals(p.get("password")))
				return Reply.fail(2, "密码错误");
			return new Reply(0, "登录成功", u);
		});
		// type 1: register (name must be free), 2: reset password (name must exist)
		server.on("user/getValidCode", p -> {
			String name = p.get("username");
			boolean exists = store.userByName(name) != null;
			if (name.isEmpty())
				return Reply.fail(2, "用户名不能为空");
			if ("2".equals(p.get("type")) != exists)
				return Reply.fail(1, exists ? "该用户已注册" : "该用户不存在");
			String code = String.format("%06d", random.nextInt(1000000));
			store.validCodes.put(name, code);
			return new Reply(0, "验证码已发送", code);
		});
		// reg_type 1: e-mail, 2: phone; a code must have been handed out for the name
		server.on("user/register", p -> {
			String name = p.get("username");
			if (store.userByName(name) != null)
				return Reply.fail(1, "该用户已注册");
			if (store.validCodes.remove(name) == null)
				return Reply.fail(2, "请先获取验证码");
			Store.User u = store.addUser(name, p.get("password"), p.get("nickname"));
			if ("2".equals(p.get("reg_type")))
				u.phone_number = name;
			return Reply.msg("注册成功");
		});
		server.on("user/resetPassword", p -> {
			Store.User u = store.userByName(p.get("username"));
			if (u == null)
				return Reply.fail(1, "该用户不存在");
			if (store.validCodes.remove(u.username) == null)
				return Reply.fail(2, "请先获取验证码");
			u.password = p.get("password");
			return Reply.msg("密码重置成功");
		});
		server.on("user/modifyPassWord", p -> {
			Store.User u = store.user(p.get("user_id"));
			if (u == null)
				return Reply.fail(1, "该用户不存在");
			if (!u.password.equals(p.get("old_password")))
				return Reply.fail(1, "原密码错误");
			u.password = p.get("new_password");
			return Reply.msg("密码修改成功");
		});
		// empty nickname, sex or area_id leave the stored value
		server.on("user/modifyMySelfInfo", p -> {
			Store.User u = store.user(p.get("user_id"));
			if (u == null)
				return Reply.fail(1, "该用户不存在");
			String area = p.get("area_id");
			List<JsonObject> region = area.isEmpty() ? null : region(area);
			if (region != null && region.isEmpty())
				return Reply.fail(2, "地区不存在");
			if (region != null) {
				JsonObject city = region.get(0), county = region.size() > 1 ? region.get(1) : null;
				u.area = area;
				u.city_id = str(city, "id");
				u.city_name = str(city, "name");
				u.area_name = county == null ? null : str(county, "name");
				u.area_id = u.city_name + (county == null ? "" : u.area_name);
			}
			if (!p.get("nickname").isEmpty())
				u.nickname = p.get("nickname");
			if (!p.get("sex").isEmpty())
				u.sex = p.get("sex");
			u.signature = p.get("signature");
			u.birthday = p.get("birthday");
			return Reply.msg("修改成功");
		});
		server.on("user/getMsgNumById", p -> {
			Store.User u = store.user(p.get("user_id"));
			if (u == null)
				return Reply.fail(1, "该用户不存在");
			return Map.of("comment_num", u.comment_num, "message_num", u.message_num,
					"assistant_num", u.assistant_num);
		});
		// action=modifyface: the head photo path, by the user's phone number
		server.on("user/modifyface", p -> {
			for (Store.User u : store.users.values()) {
				if (p.get("UserName").equals(u.phone_number)) {
					if (!p.get("path").isEmpty())
						u.photo_url = p.get("path");
					return Reply.msg("头像修改成功");
				}
			}
			return Reply.fail(1, "该用户不存在");
		});
		// p_id 1: the cities; else the counties of city p_id
		server.on("area/getAreaListByPID", p -> {
			JsonArray list = "1".equals(p.get("p_id")) ? store.data.getAsJsonArray("cities") : counties(p.get("p_id"));
			List<Map<String, String>> regions = new ArrayList<>();
			for (JsonElement e : list)
				regions.add(Map.of("id", str(e.getAsJsonObject(), "id"), "name", str(e.getAsJsonObject(), "name")));
			return regions.isEmpty() ? Reply.noRows("暂无数据") : regions;
		});
		// a county id, or a city id for the schools of all its counties
		server.on("school/querySchoolInfoByAreaID", p -> {
			JsonObject schools = store.data.getAsJsonObject("schools");
			JsonArray list = new JsonArray();
			String id = p.get("area_id");
			for (JsonElement county : counties(id))
				addAll(list, schools.get(str(county.getAsJsonObject(), "id")));
			addAll(list, schools.get(id));
			return list.size() == 0 ? Reply.noRows("暂无学校") : list;
		});
		server.on("auth/saveOrgCertification", p -> {
			Store.User u = store.user(p.get("user_id"));
			if (u == null)
				return Reply.fail(1, "该用户不存在");
			u.org_name = p.get("org_name");
			u.id_card_no = p.get("id_card_no");
			u.business_no = p.get("business_no");
			u.structure_no = p.get("structure_no");
			u.contacter = p.get("contacter");
			u.address = p.get("address");
			u.structure_image = p.get("structure_image");
			u.school_id = p.get("school_id");
			u.auth_flag = 1;
			return Reply.msg("提交成功，请等待审核");
		});
		server.on("auth/saveTeacherCertification", p -> {
			Store.User u = store.user(p.get("user_id"));
			if (u == null)
				return Reply.fail(1, "该用户不存在");
			u.realname = p.get("realname");
			u.teacher_id_no = p.get("teacher_id_no");
			u.id_card_no = p.get("id_card_no");
			u.school_id = p.get("school_id");
			u.school_age = p.get("school_age");
			u.subjects_id = p.get("subjects_id");
			u.id_image = p.get("id_image");
			u.auth_flag = 1;
			return Reply.msg("提交成功，请等待审核");
		});
		server.on("feedback/saveAdviceFeedback", p -> {
			if (p.get("content").trim().isEmpty())
				return Reply.fail(2, "反馈内容不能为空");
			store.feedback.add(new String[] {p.get("user_id"), p.get("content"), p.get("contact")});
			return Reply.msg("提交成功，感谢您的反馈");
		});
		// {version_code, version_name, update_time, url}
		server.on("app/getAppVersion", p -> store.data.get("version"));
	}

	/** [city] or [city, county] for a region id; empty when unknown. */
	private List<JsonObject> region(String id) {
		for (JsonElement c : store.data.getAsJsonArray("cities")) {
			JsonObject city = c.getAsJsonObject();
			if (id.equals(str(city, "id")))
				return List.of(city);
			for (JsonElement county : city.getAsJsonArray("counties"))
				if (id.equals(str(county.getAsJsonObject(), "id")))
					return List.of(city, county.getAsJsonObject());
		}
		return List.of();
	}

	private JsonArray counties(String cityId) {
		List<JsonObject> region = region(cityId);
		return region.size() == 1 ? region.get(0).getAsJsonArray("counties") : new JsonArray();
	}

	private static void addAll(JsonArray to, JsonElement list) {
		if (list != null)
			to.addAll(list.getAsJsonArray());
	}

	private static String str(JsonObject o, String key) {
		return o.get(key).getAsString();
	}
}
