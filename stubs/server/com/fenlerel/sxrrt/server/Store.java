/*
 * Stand-in backend: all in-memory state (users, codes, ...) and the received files (with head.png,
 * each user's photo until they upload one, and placeholder.png, each video's picture), plus the
 * reference data of data.json (areas, schools, app version), which reset() keeps. Other endpoint
 * groups add their own fields here; StandInServer runs every endpoint while holding this object's
 * lock.
 */
package com.fenlerel.sxrrt.server;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Stream;

public class Store {
	/** Reference data the app reads but never writes. */
	public final JsonObject data;
	public final String filesUrl;
	/** Plain pictures beside data.json: each user's photo until they upload one; each video's. */
	public static final String HEAD = "head.png", PLACEHOLDER = "placeholder.png";
	private final Path files;

	public final Map<String, User> users = new LinkedHashMap<>();
	/** Verification codes handed out by user/getValidCode, by user name. */
	public final Map<String, String> validCodes = new LinkedHashMap<>();
	/** Advice feedback: {user_id, content, contact}. */
	public final List<String[]> feedback = new ArrayList<>();
	/** Videos, their comments (and essays'), collections, searches: VideoApi. */
	public VideoApi.State video = new VideoApi.State();
	/** Questions, answers, collections: QuestionApi. */
	public QuestionApi.State question = new QuestionApi.State();
	/** Private letters and the assistant's chat: InboxApi. */
	public InboxApi.State inbox = new InboxApi.State();
	/** Essays and their praises: EssayApi. */
	public EssayApi.State essay = new EssayApi.State();
	/** Who follows whom: user id -> ids of the users followed. */
	public final Map<String, Set<String>> follows = new LinkedHashMap<>();
	/** Each user's settings (SettingApi): is_comment, is_shared, is_send_message. */
	public final Map<String, Map<String, String>> settings = new LinkedHashMap<>();
	private int lastId;

	Store(String filesUrl) {
		this.filesUrl = filesUrl;
		try (InputStream in = open("data.json")) {
			data = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
			files = Files.createTempDirectory("sxrrt-files");
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		reset();
	}

	private static InputStream open(String name) throws IOException {
		InputStream in = Store.class.getResourceAsStream(name);
		return in != null ? in : Files.newInputStream(Paths.get("stubs/server/com/fenlerel/sxrrt/server", name));
	}

	public synchronized void reset() {
		users.clear();
		validCodes.clear();
		feedback.clear();
		video = new VideoApi.State();
		question = new QuestionApi.State();
		inbox = new InboxApi.State();
		essay = new EssayApi.State();
		follows.clear();
		settings.clear();
		lastId = 0;
		try (Stream<Path> all = Files.list(files)) {
			for (Path f : (Iterable<Path>) all::iterator)
				Files.delete(f);
			for (String name : new String[] { HEAD, PLACEHOLDER })
				try (InputStream in = open(name)) {
					Files.copy(in, files.resolve(name));
				}
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	/** A new id, unique until reset. */
	public synchronized String newId() {
		return String.valueOf(++lastId);
	}

	/** password: the MD5 hex the app sends. Each user has a photo_url among the received files. */
	public synchronized User addUser(String username, String password, String nickname) {
		User u = new User();
		u.id = newId();
		u.username = username;
		u.password = password;
		u.nickname = nickname;
		u.photo_url = url(HEAD);
		users.put(u.id, u);
		return u;
	}

	public synchronized User user(String id) {
		return users.get(id);
	}

	public synchronized User userByName(String username) {
		for (User u : users.values())
			if (u.username.equals(username))
				return u;
		return null;
	}

	/** The last code handed out for this user name (for tests), or null. */
	public synchronized String validCode(String username) {
		return validCodes.get(username);
	}

	/** Coins are bought outside the app: only this call sets a balance. */
	public synchronized void setCoins(String userId, int coins) {
		users.get(userId).wx_currency = coins;
	}

	public synchronized int coins(String userId) {
		return users.get(userId).wx_currency;
	}

	/** Where a received file is kept, or null for a name that is not a plain file name. */
	public Path file(String name) {
		return name.isEmpty() || name.contains("/") || name.contains("\\") || name.startsWith(".")
				? null : files.resolve(name);
	}

	/** The absolute URL that serves a received file. */
	public String url(String name) {
		return filesUrl + name;
	}

	/** A user as the app reads it (UserData); transient fields stay on the server. */
	public static class User {
		public String id, username, nickname, realname, phone_number, photo_url, sex, birthday,
				signature, role = "1", grade, score, exp, user_level, degree_info;
		public int auth_flag, attention_size, fans_size, info_size, qa_size, upload_size, wx_currency;
		/** area: region id; area_id: region name as shown (city + county). */
		public String area, area_id, area_name, city_id, city_name;
		public String org_name, address, business_no, structure_no, contacter;
		public String school_id, school_age, subjects_id, teacher_id_no;
		public transient String password, id_card_no, id_image, structure_image;
		/** Unread counts for user/getMsgNumById. */
		public transient int comment_num, message_num, assistant_num;
	}
}
