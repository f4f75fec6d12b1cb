/*
 * ORMLite-backed CollectVideoInfoDao that inserts rows as given and reads them back filtered by
 * the logged-in user's id from AppUserInfo.
 */
package com.fenlerel.sxrrt.db.dao;

import com.fenlerel.sxrrt.db.AppDBHelper;
import com.fenlerel.sxrrt.db.model.CollectionVideo;
import com.fenlerel.sxrrt.domain.UserData;
import com.fenlerel.sxrrt.ui.business.AppUserInfo;
import com.fenlerel.sxrrt.utils.AppConfig;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.SelectArg;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * 收藏视频操作
 */
public class CollectVideoInfoDaoImpl implements CollectVideoInfoDao {

	private AppDBHelper dbHelper;
	private Dao<CollectionVideo, Integer> dao;

	public CollectVideoInfoDaoImpl() {
		dbHelper = new AppDBHelper(AppConfig.getContext());
		dao = dbHelper.getCollectionVideoDao();
	}

	@Override
	public void insertCollectionVideo(CollectionVideo collectVideo) {
		try {
			// Errors are only printed, so the caller cannot tell that an insert failed.
			dao.create(collectVideo);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	@Override
	public List<CollectionVideo> getCollectionVideo() {
		List<CollectionVideo> list = new ArrayList<CollectionVideo>();
		UserData userData = AppUserInfo.instance().getUserData();
		// With no logged-in user an empty list is returned instead of every user's rows.
		if (userData == null) {
			return list;
		}
		try {
			// Only rows whose user_id column equals this id are returned; a row stored with a
			// different or null user_id never appears here.
			list = dao.queryForEq("user_id", new SelectArg(userData.getId()));
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return list;
	}
}
