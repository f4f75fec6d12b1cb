/*
 * Stores and reads app settings through static methods over SharedPreferences, and keeps a
 * process-wide Context and NotificationManager. Most values go to one preferences file,
 * "BLUES_WORD_RRT", through private typed helpers. Each helper opens the file on every call and
 * writes with commit. The exit flag and the version info use files of their own. setContext must
 * run before any method that uses the static context. Getters return a fixed default for a key
 * never written: an empty string for text, 0 for the play time, false for the setting flags.
 */
package com.fenlerel.sxrrt.utils;

import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;

import com.fenlerel.sxrrt.domain.VersionModel;

/**
 * 默认值的设置与获取
 */
public class AppConfig {
	
	/**
	 * Null until setContext is called. The private helpers and setUpdataInfo call
	 * getSharedPreferences on it, so they throw NullPointerException before then.
	 */
	private static Context context;

	public static void setContext(Context myContext) {
		context = myContext;
	}

	public static Context getContext() {
		return context;
	}

	private static NotificationManager mNotificationManager = null;

	public static NotificationManager getmNotificationManager() {
		return mNotificationManager;
	}

	public static void setmNotificationManager(
			NotificationManager mNotificationManager) {
		AppConfig.mNotificationManager = mNotificationManager;
	}

	private static void setStringConfig(String key, String value) {
		SharedPreferences preferences = context.getSharedPreferences(
				"BLUES_WORD_RRT", Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = preferences.edit();
		edit.putString(key, value);
		// commit writes on the calling thread and returns whether it succeeded; this setter and
		// the others here ignore that result.
		edit.commit();
	}

	private static String getStringConfig(String key, String defValue) {
		SharedPreferences preferences = context.getSharedPreferences(
				"BLUES_WORD_RRT", Context.MODE_PRIVATE);
		String site = preferences.getString(key, defValue);
		return site;
	}

	/**
	 * Takes an int but stores it with putLong, so the value is read back by getLongConfig.
	 * clearVideoData passes the int literal 0 and resolves to this overload. setVideoParams passes
	 * a long and uses the overload below. Both end in the same long entry.
	 */
	private static void setLongConfig(String key, int value) {
		SharedPreferences preferences = context.getSharedPreferences(
				"BLUES_WORD_RRT", Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = preferences.edit();
		edit.putLong(key, value);
		edit.commit();
	}

	private static long getLongConfig(String key, long defValue) {
		SharedPreferences preferences = context.getSharedPreferences(
				"BLUES_WORD_RRT", Context.MODE_PRIVATE);
		return preferences.getLong(key, defValue);

	}

	private static void setIntConfig(String key, int value) {
		SharedPreferences preferences = context.getSharedPreferences(
				"BLUES_WORD_RRT", Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = preferences.edit();
		edit.putInt(key, value);
		edit.commit();
	}

	private static int getIntConfig(String key, int defValue) {
		SharedPreferences preferences = context.getSharedPreferences(
				"BLUES_WORD_RRT", Context.MODE_PRIVATE);
		return preferences.getInt(key, defValue);

	}

	private static void setLongConfig(String key, long value) {
		SharedPreferences preferences = context.getSharedPreferences(
				"BLUES_WORD_RRT", Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = preferences.edit();
		edit.putLong(key, value);
		edit.commit();
	}

	private static void setBooleanConfig(String key, boolean value) {
		SharedPreferences preferences = context.getSharedPreferences(
				"BLUES_WORD_RRT", Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = preferences.edit();
		edit.putBoolean(key, value);
		edit.commit();

	}

	private static boolean getBooleanConfig(String key, boolean defValue) {
		SharedPreferences preferences = context.getSharedPreferences(
				"BLUES_WORD_RRT", Context.MODE_PRIVATE);
		return preferences.getBoolean(key, defValue);
	}

	/**
	 * 保存用户上次选择的视频和播放时间
	 * @param videoId
	 * @param palyTime
	 */
	public static void setVideoParams(String videoId, long palyTime) {
		setStringConfig("VIDEOID", videoId);
		setLongConfig("VIDEOPLAYTIME", palyTime);
	}

	public static String getVideoId() {
		return getStringConfig("VIDEOID", "");
	}

	public static long getPlayTime() {
		return getLongConfig("VIDEOPLAYTIME", 0);
	}

	/**
	 * Writes an empty id and a play time of 0. These are the same values the getters return when
	 * nothing was saved, so a cleared state and a never-saved state read alike.
	 */
	public static void clearVideoData() {
		setStringConfig("VIDEOID", "");
		setLongConfig("VIDEOPLAYTIME", 0);
	}
	
	// /////////////////////////////////////////////////////////////////////////////
	// 以下是值的设计与获取
	/**
	 * 登录之后保存
	 * 
	 * @param loginCount
	 */
	public static void setLoginCount(String loginCount) {
		setStringConfig("LOGIN_COUNT", loginCount);
	}
	
	public static String getLoginCount() {
		return getStringConfig("LOGIN_COUNT", "");
	}

	/**
	 * 设置日期
	 */
	public static void setData(String data) {
		setStringConfig("TADAY_DATE", data);
	}

	/**
	 * 获取保存的日期，没有则获取到""
	 */
	public static String getData() {
		return getStringConfig("TADAY_DATE", "");
	}

	/**
	 * 设置userName和password
	 */
	public static void setUserLoginData(String name, String passWord) {
		// Each value is committed separately under its own key; getUserName and getPassWord return
		// an empty string if nothing was saved.
		setStringConfig("USERNAME", name);
		setStringConfig("PASSWORD", passWord);
	}

	/**
	 * 获取ueserName
	 */
	public static String getUserName() {
		return getStringConfig("USERNAME", "");
	}

	/**
	 * 获取ueserPassWord
	 */
	public static String getPassWord() {
		return getStringConfig("PASSWORD", "");
	}

	/**
	 * 下载设置
	 */
	public static void setDownloadSetting(boolean setting) {
		setBooleanConfig("SETTINGDOWNLOAD", setting);
	}

	/**
	 * 下载设置
	 */

	public static boolean getDownloadSetting() {
		return getBooleanConfig("SETTINGDOWNLOAD", false);
	}
	/**
	 * 播放设置
	 */
	public static void setPlaySetting(boolean setting) {
		setBooleanConfig("SETTINGPLAY", setting);
	}
	/**
	 * 播放设置
	 */
	public static boolean getPlaySetting() {
		return getBooleanConfig("SETTINGPLAY", false);
	}
	/**
	 * 是否缓存
	 */
	public static void setCacheSetting(boolean setting) {
			setBooleanConfig("SETTINGCACHE", setting);
		}
	/**
	 * 是否缓存
	 */
	public static boolean getCacheSetting() {
		return getBooleanConfig("SETTINGCACHE", false);
	}
	
	/**
	 * 存储设置
	 */
	public static void setStorage(boolean setting) {
		setBooleanConfig("STORAGEMOBILE", setting);
	}
	
	public static boolean getStorage() {
		return getBooleanConfig("STORAGEMOBILE", false);
	}
	/**
	 * 保存退出状态，默认为true
	 * @param mContext
	 * @param isExit
	 */
	public static void setExitInfo(Context mContext,boolean isExit){
		// Uses the Context passed in rather than the static one, so it works before setContext.
		// The flag lives in its own file, and getExitInfo returns true when it was never written.
		SharedPreferences sp = mContext.getSharedPreferences("EXITINFO", Context.MODE_PRIVATE);
		sp.edit().putBoolean("isExit",isExit).commit();
	}
	
	public static boolean getExitInfo(Context mContext){
		SharedPreferences sp = mContext.getSharedPreferences("EXITINFO", Context.MODE_PRIVATE);
		return sp.getBoolean("isExit", true);
	}
	
	/**
	 * @param model
	 * 存储版本信息
	 */
	public static void setUpdataInfo(VersionModel model){
		// Writes both fields in one chained edit and a single commit, into a file separate from
		// the other settings. model must be non-null, since its getters are called.
		SharedPreferences sp = context.getSharedPreferences("STOREUPDATAINFO", Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = sp.edit();
		edit.putString("version_name", model.getVersion_name()).putString("update_time", model.getUpdate_time()).commit();
	}
	
	
}
