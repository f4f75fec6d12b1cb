/*
 * Process-wide singleton over the local_search_record table, which stores search keywords per
 * type. isHasInfors returns true when a keyword has no row, which is when insertLocalSearchRecord
 * should run; otherwise updateCreateTime bumps the existing row, keeping one row per keyword as
 * long as callers follow that order. Database errors are printed and turned into default return
 * values.
 */
package com.fenlerel.sxrrt.db.business;

import com.fenlerel.sxrrt.db.AppDBHelper;
import com.fenlerel.sxrrt.db.model.LocalSearchRecord;
import com.fenlerel.sxrrt.utils.AppConfig;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.SelectArg;
import com.j256.ormlite.stmt.UpdateBuilder;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 本地搜索记录管理者，type：0 视频搜索，1 问答搜索
 */
public class LocalSearchRecordManager {

	private static LocalSearchRecordManager instance;
	private Dao<LocalSearchRecord, Integer> dao;

	private LocalSearchRecordManager() {
		// Opens its own AppDBHelper, so AppConfig.getContext() must already return a context when
		// instance() is first called.
		dao = new AppDBHelper(AppConfig.getContext()).getLocalSearchRecordDao();
	}

	/**
	 * synchronized, so two threads calling at once cannot build two managers and two helpers.
	 */
	public static synchronized LocalSearchRecordManager instance() {
		if (instance == null) {
			instance = new LocalSearchRecordManager();
		}
		return instance;
	}

	/**
	 * 某类型的搜索记录，最新的在前
	 */
	public List<LocalSearchRecord> getLocalSearchRecord(int type) {
		// On a query error this empty list is returned, so this path never yields null.
		List<LocalSearchRecord> list = new ArrayList<LocalSearchRecord>();
		try {
			list = dao.queryBuilder().orderBy("create_time", false).where()
					.eq("type", type).query();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * 返回 true 表示该关键字还没有记录（需插入），false 表示已有记录（只更新时间）
	 */
	public boolean isHasInfors(String keyName, int type) {
		try {
			// SelectArg binds the keyword as a parameter, so quotes in user input do not break the
			// SQL.
			return dao.queryBuilder().where().eq("key_name", new SelectArg(keyName)).and()
					.eq("type", type).countOf() == 0;
		} catch (SQLException e) {
			e.printStackTrace();
		}
		// An error reports "no record", so a failed lookup leads a caller down the insert path.
		return true;
	}

	public void updateCreateTime(String keyName, int type, Date time) {
		try {
			UpdateBuilder<LocalSearchRecord, Integer> builder = dao.updateBuilder();
			// Only create_time changes. The row keeps its id and moves to the top of the
			// create_time-descending list from getLocalSearchRecord.
			builder.updateColumnValue("create_time", new SelectArg(time));
			builder.where().eq("key_name", new SelectArg(keyName)).and().eq("type", type);
			builder.update();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 成功返回 1
	 */
	public int insertLocalSearchRecord(LocalSearchRecord record) {
		try {
			// dao.create returns the number of rows inserted, which is 1 on success, and ORMLite
			// writes the generated id back into record.
			return dao.create(record);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		// -1 marks an SQL failure, distinct from a row count of 0.
		return -1;
	}

	/**
	 * Clears the history of one type only; for example, type 1 leaves type 0 records intact.
	 */
	public void deleteLocalRecord(int type) {
		try {
			DeleteBuilder<LocalSearchRecord, Integer> builder = dao.deleteBuilder();
			builder.where().eq("type", type);
			builder.delete();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
}
