/*
 * ORMLite SQLite helper for the local database. On first creation it builds a table for every
 * entity class in TABLES; on a version change it drops all of them and rebuilds them, so stored
 * rows are lost on upgrade. Typed getters hand out DAOs and turn checked SQLExceptions into
 * RuntimeExceptions.
 */
package com.fenlerel.sxrrt.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.fenlerel.sxrrt.db.model.CollectionVideo;
import com.fenlerel.sxrrt.db.model.LocalDownInfo;
import com.fenlerel.sxrrt.db.model.LocalSearchRecord;
import com.fenlerel.sxrrt.db.model.PlayHistoryVideo;
import com.fenlerel.sxrrt.db.model.UploadVideoInfo;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

/**
 * 本地数据库
 */
public class AppDBHelper extends OrmLiteSqliteOpenHelper {

	private static final String DB_NAME = "sxrrt.db";
	/**
	 * Raising this makes onUpgrade run on existing installs, which wipes every table listed in
	 * TABLES.
	 */
	private static final int DB_VERSION = 1;
	/**
	 * onCreate and onUpgrade both walk this array. A class added here without raising DB_VERSION
	 * gets no table on devices that already have the database file, because onCreate runs only
	 * when the file is new.
	 */
	private static final Class<?>[] TABLES = { UploadVideoInfo.class,
			CollectionVideo.class, PlayHistoryVideo.class,
			LocalSearchRecord.class, LocalDownInfo.class };

	public AppDBHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db, ConnectionSource connectionSource) {
		try {
			for (Class<?> table : TABLES) {
				TableUtils.createTableIfNotExists(connectionSource, table);
			}
		} catch (SQLException e) {
			// Wrapped unchecked because the overridden signature cannot throw SQLException; the
			// failure propagates to whoever opened the database.
			throw new RuntimeException(e);
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, ConnectionSource connectionSource,
			int oldVersion, int newVersion) {
		try {
			for (Class<?> table : TABLES) {
				// ignoreErrors=true lets a table that does not exist be skipped instead of
				// aborting the loop.
				TableUtils.dropTable(connectionSource, table, true);
			}
		} catch (SQLException e) {
			throw new RuntimeException(e);
		}
		// Rebuilds only after every drop succeeded, because a thrown exception leaves the method
		// first.
		onCreate(db, connectionSource);
	}

	public Dao<UploadVideoInfo, Integer> getUploadVideoDao() {
		return dao(UploadVideoInfo.class);
	}

	public Dao<CollectionVideo, Integer> getCollectionVideoDao() {
		return dao(CollectionVideo.class);
	}

	public Dao<PlayHistoryVideo, Integer> getPlayHistoryVideoDao() {
		return dao(PlayHistoryVideo.class);
	}

	public Dao<LocalSearchRecord, Integer> getLocalSearchRecordDao() {
		return dao(LocalSearchRecord.class);
	}

	public Dao<LocalDownInfo, Integer> getLocalDownInfoDao() {
		return dao(LocalDownInfo.class);
	}

	// ORMLite 的 DaoManager 会缓存 dao
	private <T> Dao<T, Integer> dao(Class<T> clazz) {
		try {
			// The Integer id type is inferred, not checked, so it holds only for entities with an
			// int id, as in the entity classes shown.
			return getDao(clazz);
		} catch (SQLException e) {
			throw new RuntimeException(e);
		}
	}
}
