/*
 * Wraps android.util.Log so that info, debug and error lines are written only when
 * BuildConfig.DEBUG is true.
 */
package com.fenlerel.sxrrt.utils;

/**
 * 日志工具，只在调试版本输出
 */
public class Log {
	public static void i(String tag, String msg) {
		if (BuildConfig.DEBUG)
			android.util.Log.i(tag, msg);
	}

	public static void d(String tag, String msg) {
		if (BuildConfig.DEBUG)
			android.util.Log.d(tag, msg);
	}

	public static void e(String tag, String msg) {
		if (BuildConfig.DEBUG)
			android.util.Log.e(tag, msg);
	}
}
