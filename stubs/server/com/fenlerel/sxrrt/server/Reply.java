/*
 * Stand-in backend: one service reply (code 0 ok, 1 no data / no more, other = error shown to the
 * user), and the paging of lists. StandInServer adds the timestamp and writes data "" when it is
 * null.
 */
package com.fenlerel.sxrrt.server;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class Reply {
	public final int code;
	public final String message;
	public final Object data;

	public Reply(int code, String message, Object data) {
		this.code = code;
		this.message = message;
		this.data = data;
	}

	public static Reply ok(Object data) {
		return new Reply(0, "操作成功", data);
	}

	/** Success without data, with a message the app shows. */
	public static Reply msg(String message) {
		return new Reply(0, message, "");
	}

	/** Code 1 without data: no data / no more, as the readers of a list or an object take it. */
	public static Reply none(String message) {
		return new Reply(1, message, "");
	}

	/** Code 1 and an empty list: no data / no more, as the readers that map a TypeToken take it. */
	public static Reply noRows(String message) {
		return new Reply(1, message, Collections.emptyList());
	}

	public static Reply fail(int code, String message) {
		return new Reply(code, message, "");
	}

	/** Page pageNum (from 1) of pageSize (default 10) of all; an empty page is none. */
	public static Object page(Map<String, String> p, List<?> all) {
		int num = p.get("pageNum").isEmpty() ? 1 : Integer.parseInt(p.get("pageNum"));
		int size = p.get("pageSize").isEmpty() ? 10 : Integer.parseInt(p.get("pageSize"));
		int from = Math.min(all.size(), (num - 1) * size);
		List<?> page = all.subList(from, Math.min(all.size(), from + size));
		return page.isEmpty() ? none(num == 1 ? "暂无数据" : "没有更多数据了") : new ArrayList<>(page);
	}
}
