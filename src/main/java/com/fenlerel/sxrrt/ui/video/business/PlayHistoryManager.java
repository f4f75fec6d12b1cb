/*
 * Keeps each user's video play history in the local database through a single ORMLite DAO held by
 * a lazily created singleton. Rows are keyed by user id and video id: getPlayHistoryVideoByParams
 * finds one, insertPlayHistoryVideo adds one, and the two update methods change one column on
 * matching rows through the shared update helper. Database errors are printed and turned into an
 * empty list, null or false rather than thrown.
 */
package com.fenlerel.sxrrt.ui.video.business;

import com.fenlerel.sxrrt.db.AppDBHelper;
import com.fenlerel.sxrrt.db.model.PlayHistoryVideo;
import com.fenlerel.sxrrt.domain.UserData;
import com.fenlerel.sxrrt.ui.business.AppUserInfo;
import com.fenlerel.sxrrt.utils.AppConfig;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.SelectArg;
import com.j256.ormlite.stmt.UpdateBuilder;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * 视频播放记录管理者（本地数据库）
 */
public class PlayHistoryManager {

	private static PlayHistoryManager instance;
	private Dao<PlayHistoryVideo, Integer> dao;

	private PlayHistoryManager() {
		// AppConfig.getContext() must already return a context when instance() is first called,
		// because the DAO is built here only once.
		dao = new AppDBHelper(AppConfig.getContext()).getPlayHistoryVideoDao();
	}

	public static synchronized PlayHistoryManager instance() {
		if (instance == null) {
			instance = new PlayHistoryManager();
		}
		return instance;
	}

	/**
	 * 当前用户的播放记录，最新的在前；未登录时为空
	 */
	public List<PlayHistoryVideo> getWatchVideoList() {
		List<PlayHistoryVideo> list = new ArrayList<PlayHistoryVideo>();
		UserData user = AppUserInfo.instance().getUserData();
		if (user == null) {
			return list;
		}
		try {
			// Rows are sorted by id descending, and the user id is bound as a query argument.
			list = dao.queryBuilder().orderBy("id", false).where()
					.eq("user_id", new SelectArg(user.getId())).query();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return list;
	}

	public PlayHistoryVideo getPlayHistoryVideoByParams(String userId, String videoId) {
		try {
			// queryForFirst gives null when no row matches, which is the same result a database
			// error gives.
			return dao.queryBuilder().where().eq("user_id", new SelectArg(userId)).and()
					.eq("video_id", new SelectArg(videoId)).queryForFirst();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return null;
	}

	public boolean updatePlayPostion(String userId, String videoId, long currPlayTime) {
		return update(userId, videoId, "curr_play_time", currPlayTime);
	}

	/**
	 * status：yes 播放完毕，no 未播放完
	 */
	public boolean updatePlayStatus(String userId, String videoId, String status) {
		return update(userId, videoId, "play_status", status);
	}

	private boolean update(String userId, String videoId, String column, Object value) {
		try {
			UpdateBuilder<PlayHistoryVideo, Integer> builder = dao.updateBuilder();
			builder.updateColumnValue(column, new SelectArg(value));
			builder.where().eq("user_id", new SelectArg(userId)).and()
					.eq("video_id", new SelectArg(videoId));
			// True only when at least one row changed, so false means either that no history row
			// exists yet for this user and video or that the update failed.
			return builder.update() > 0;
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return false;
	}

	public void insertPlayHistoryVideo(PlayHistoryVideo video) {
		try {
			dao.create(video);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
}
