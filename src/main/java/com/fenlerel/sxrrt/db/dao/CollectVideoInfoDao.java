/*
 * Contract for storing collected videos and reading back the current user's collection.
 */
package com.fenlerel.sxrrt.db.dao;

import com.fenlerel.sxrrt.db.model.CollectionVideo;

import java.util.List;

public interface CollectVideoInfoDao {

	void insertCollectionVideo(CollectionVideo collectVideo);
	List<CollectionVideo> getCollectionVideo();
}
