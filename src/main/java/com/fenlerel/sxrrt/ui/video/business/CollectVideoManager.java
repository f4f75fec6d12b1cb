/*
 * Gives the app one shared entry point for storing and listing favourite videos, passing both
 * calls straight to a DAO.
 */
package com.fenlerel.sxrrt.ui.video.business;

import com.fenlerel.sxrrt.db.dao.CollectVideoInfoDao;
import com.fenlerel.sxrrt.db.dao.CollectVideoInfoDaoImpl;
import com.fenlerel.sxrrt.db.model.CollectionVideo;

import java.util.List;

/**
 * :收藏视频管理者
 * 
 */
public class CollectVideoManager {
	
	private static CollectVideoManager instance;	
	private static CollectVideoInfoDao  service;

	/**
	 * The DAO is created together with the singleton inside the synchronized check, so the
	 * instance methods can rely on it being set.
	 */
	public synchronized static CollectVideoManager instance() {
		if (instance == null) {
			instance = new CollectVideoManager();
			service = new CollectVideoInfoDaoImpl();
		}
		return instance;
	}

	/**
	 * 存入收藏视频
	 */
	public void insertCollectVideo(CollectionVideo collectVideo) {
		service.insertCollectionVideo(collectVideo);
	}

	/**
	 * 得到收藏视频列表
	 * 
	 * @return
	 */
	public List<CollectionVideo> getCollectVideoList() {
		List<CollectionVideo> list = service.getCollectionVideo();
		return list;
	}
}
