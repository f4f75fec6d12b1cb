/*
 * Holds one Gson instance shared by every caller of getGsonInstance.
 */
package com.fenlerel.sxrrt.utils;

import com.google.gson.Gson;

/**
 * 共用的Gson实例
 */
public class JsonUtil {
	private static final Gson gson = new Gson();

	public static Gson getGsonInstance() {
		return gson;
	}
}
