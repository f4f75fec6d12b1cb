/*
 * Declares persistence operations for upload task records: insert, listing, lookup by video name,
 * and column updates or deletion keyed by name or by status.
 */
package com.fenlerel.sxrrt.db.dao;

import com.fenlerel.sxrrt.db.model.UploadVideoInfo;

import java.util.List;

public interface UploadVideoDao {

	void insertUploadVideo(UploadVideoInfo upload);
	List<UploadVideoInfo> getUploadVideoInfoList();
	UploadVideoInfo getUploadVideoInfo(String videoname);
	boolean updateProgress(String videoname,long upload_size);	
	boolean updateStatus(String videoname,int newstatus);
	/**
	 * Overload keyed by current status instead of video name.
	 */
	boolean updateStatus(int oldstatus,int newstatus);
	boolean initStartpos(String videoname,int startpos);
	boolean deleteUploadingTask(String video_name);
}
