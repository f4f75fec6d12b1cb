/*
 * Reads and edits upload task rows through an ORMLite Dao built in the constructor. Every method
 * except insert adds a user_id equality filter taken from the logged-in user's data, so these
 * methods only touch the current user's rows. Insert rethrows failures as IllegalStateException.
 * The other methods print the SQLException and fall back to null, an empty list or false. Column
 * names are passed as strings and must match those declared on UploadVideoInfo.
 */
package com.fenlerel.sxrrt.db.dao;

import com.fenlerel.sxrrt.db.AppDBHelper;
import com.fenlerel.sxrrt.db.model.UploadVideoInfo;
import com.fenlerel.sxrrt.domain.UserData;
import com.fenlerel.sxrrt.ui.business.AppUserInfo;
import com.fenlerel.sxrrt.utils.AppConfig;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 上传视频操作
 */
public class UploadVideoDaoImpl implements UploadVideoDao {

	private AppDBHelper dbHelper;
	private Dao<UploadVideoInfo, Integer> dao;

	/**
	 * Each instance opens its own AppDBHelper with the application context, so the Dao is ready
	 * before any method runs.
	 */
	public UploadVideoDaoImpl() {

		dbHelper = new AppDBHelper(AppConfig.getContext());
		dao = dbHelper.getUploadVideoDao();
	}

	@Override
	public void insertUploadVideo(UploadVideoInfo upload) {
		try {
			dao.create(upload);
		} catch (SQLException e) {
			e.printStackTrace();
			// Unlike the other methods, a failed insert is not swallowed: callers get an unchecked
			// exception with the SQLException as its cause.
			throw new IllegalStateException("Upload task could not be saved", e);
		}
	}

	@Override
	public List<UploadVideoInfo> getUploadVideoInfoList() {
		List<UploadVideoInfo> list = null;
		try {
			// Created before the query so that a SQLException leaves the method returning an empty
			// list rather than null.
			list = new ArrayList<UploadVideoInfo>();
			// getUserData() must return non-null here and in every method below; a null causes a
			// NullPointerException, which the SQLException catch does not handle.
			UserData userData = AppUserInfo.instance().getUserData();
			QueryBuilder<UploadVideoInfo, Integer> qbuilder = dao
					.queryBuilder();
			Where<UploadVideoInfo, Integer> where = qbuilder.where();
			// 未完成上传（状态不为3）的当前用户任务
			PreparedQuery<UploadVideoInfo> preQuery = where.ne("upload_status",3)
					.and().eq("user_id", userData.getId()).prepare();
			list = dao.query(preQuery);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return list;
	}

	@Override
	public UploadVideoInfo getUploadVideoInfo(String videoname) {
		try {
			UserData userData = AppUserInfo.instance().getUserData();
			Map<String, Object> fieldValues = new HashMap<String, Object>();
			fieldValues.put("video_name", videoname);
			fieldValues.put("user_id", userData.getId());
			// Matches rows where every map entry is equal, meaning both name and user. If several
			// rows share the name, only the first one returned is used, and no match yields null.
			List<UploadVideoInfo> list = dao.queryForFieldValues(fieldValues);
			if (list.size() > 0) {
				return list.get(0);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	public boolean updateProgress(String videoname, long upload_size) {
		try {
			UserData userData = AppUserInfo.instance().getUserData();
			UpdateBuilder<UploadVideoInfo, Integer> updateBuilder = dao
					.updateBuilder();
			updateBuilder.where().eq("video_name", videoname).and()
					.eq("user_id", userData.getId());
			updateBuilder.updateColumnValue("upload_size", upload_size);
			int lines = updateBuilder.update();
			// update() returns the number of rows changed, so a name with no matching row gives 0
			// and still reports true; false comes only from the caught exception.
			if (lines != -1) {
				return true;
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return false;

	}

	@Override
	public boolean updateStatus(String videoname, int newstatus) {
		try {
			UserData userData = AppUserInfo.instance().getUserData();
			UpdateBuilder<UploadVideoInfo, Integer> updateBuilder = dao
					.updateBuilder();
			updateBuilder.where().eq("video_name", videoname).and()
					.eq("user_id", userData.getId());
			updateBuilder.updateColumnValue("upload_status", newstatus);
			int lines = updateBuilder.update();
			if (lines != -1) {
				return true;
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return false;
	}

	@Override
	public boolean updateStatus(int oldstatus, int newstatus) {
		try {
			UserData userData = AppUserInfo.instance().getUserData();
			UpdateBuilder<UploadVideoInfo, Integer> updateBuilder = dao
					.updateBuilder();
			// Bulk transition: every row of the current user whose status equals oldstatus gets
			// newstatus. For example, (1, 2) moves all status-1 rows to 2 in one statement.
			updateBuilder.where().eq("upload_status", oldstatus).and()
					.eq("user_id", userData.getId());
			updateBuilder.updateColumnValue("upload_status", newstatus);
			int lines = updateBuilder.update();
			if (lines != -1) {
				return true;
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return false;
	}

	@Override
	public boolean initStartpos(String videoname, int startpos) {
		try {
			UserData userData = AppUserInfo.instance().getUserData();
			UpdateBuilder<UploadVideoInfo, Integer> updateBuilder = dao
					.updateBuilder();
			updateBuilder.where().eq("video_name", videoname).and()
					.eq("user_id", userData.getId());
			updateBuilder.updateColumnValue("start_pos", startpos);
			int lines = updateBuilder.update();
			if (lines != -1) {
				return true;
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return false;
	}

	@Override
	public boolean deleteUploadingTask(String video_name) {
		try {
			UserData userData = AppUserInfo.instance().getUserData();
			DeleteBuilder<UploadVideoInfo,Integer> deleteBuilder=dao.deleteBuilder();
			// Removes every row of this user with that name, including duplicates, not only the
			// first.
			deleteBuilder.where().eq("video_name", video_name).and()
			.eq("user_id", userData.getId());
			int lines=deleteBuilder.delete();
			if (lines != -1) {
				return true;
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return false;
	}

}
