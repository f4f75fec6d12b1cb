/*
 * Lazily created singleton around the ORMLite DAO for LocalDownInfo, which identifies videos by
 * the video_url column. A save skips a URL that is already stored, a delete removes every row with
 * that URL, and the list is read newest first by descending id.
 */
package com.fenlerel.sxrrt.ui.download.utils;

import com.fenlerel.sxrrt.db.AppDBHelper;
import com.fenlerel.sxrrt.db.model.LocalDownInfo;
import com.fenlerel.sxrrt.utils.AppConfig;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.SelectArg;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * 本地下载视频管理者（本地数据库），以视频地址区分
 */
public class DownLoadLocalManager {

	private static DownLoadLocalManager instance;
	private Dao<LocalDownInfo, Integer> dao;

	private DownLoadLocalManager() {
		dao = new AppDBHelper(AppConfig.getContext()).getLocalDownInfoDao();
	}

	public static synchronized DownLoadLocalManager getInstance() {
		if (instance == null) {
			instance = new DownLoadLocalManager();
		}
		return instance;
	}

	/**
	 * 下载完成的视频，最新的在前
	 */
	public List<LocalDownInfo> getDownLoadVideoList() {
		List<LocalDownInfo> list = new ArrayList<LocalDownInfo>();
		try {
			// On a SQL error the empty list created above is returned, so callers get an empty
			// list rather than an exception.
			list = dao.queryBuilder().orderBy("id", false).query();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * 记录一个下载完成的视频，同一地址只记一次
	 */
	public void saveVideoInfo(LocalDownInfo info) {
		try {
			// SelectArg binds the URL as a query argument instead of placing it in the SQL text.
			if (dao.queryBuilder().where().eq("video_url", new SelectArg(info.getVideoUrl())).countOf() == 0) {
				dao.create(info);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	public boolean deleteVideoInfo(String videoUrl) {
		try {
			DeleteBuilder<LocalDownInfo, Integer> builder = dao.deleteBuilder();
			builder.where().eq("video_url", new SelectArg(videoUrl));
			// True when at least one row matched; false for no match or a SQL error.
			return builder.delete() > 0;
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return false;
	}
}
