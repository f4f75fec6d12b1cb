/*
 * ORMLite entity for play_history_video, one row per played video holding its display data,
 * counters and playback position. user_id ties a row to a user, and curr_play_time, total_time and
 * play_status record how far playback got. Every field is mapped to its own named column.
 */
package com.fenlerel.sxrrt.db.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * 视频播放记录实体类
 */
@DatabaseTable(tableName = "play_history_video")
public class PlayHistoryVideo implements Serializable {

	/**
	 * Fixed, so serialized history entries stay readable after compatible class changes.
	 */
	private static final long serialVersionUID = -3185260943513087511L;

	/**
	 * Assigned by the database on insert; it has no accessor.
	 */
	@DatabaseField(generatedId = true)
	private int id;

	/**
	 * Changing any columnName in this class needs a DB_VERSION bump in AppDBHelper, because
	 * existing tables keep the old names until onUpgrade drops and recreates them.
	 */
	@DatabaseField(columnName = "user_id")
	private String userId;
	@DatabaseField(columnName = "video_id")
	private String videoId;
	@DatabaseField(columnName = "video_name")
	private String videoName;
	@DatabaseField(columnName = "video_url")
	private String videoUrl;
	@DatabaseField(columnName = "video_uploader")
	private String uploader;
	@DatabaseField(columnName = "video_introduce")
	private String introduce;
	/**
	 * Upload time is kept as text, so ordering on this column compares strings, not dates.
	 */
	@DatabaseField(columnName = "upload_time")
	private String uploadtime;
	/**
	 * Categories share one text column, and this class imposes no format on it.
	 */
	@DatabaseField(columnName = "categorys")
	private String categorys;
	/**
	 * Underscore-named fields get underscore accessors such as getImage_url, so renaming a field
	 * means renaming its accessors as well.
	 */
	@DatabaseField(columnName = "image_url")
	private String image_url;
	@DatabaseField(columnName = "play_times")
	private int play_times;
	/**
	 * Primitive columns read back as 0 when never set, so a score or count of 0 cannot be told
	 * apart from a missing value.
	 */
	@DatabaseField(columnName = "score")
	private float score;
	@DatabaseField(columnName = "download_times")
	private int download_times;
	@DatabaseField(columnName = "share_times")
	private int share_times;
	@DatabaseField(columnName = "collection_count")
	private int collectionCount;
	/**
	 * Saved playback position as a long; together with total_time it lets a caller work out
	 * progress.
	 */
	@DatabaseField(columnName = "curr_play_time")
	private long currPlayTime;
	/**
	 * There is a setter but no getter; ORMLite still stores and loads the value through the field.
	 */
	@DatabaseField(columnName = "total_time")
	private long totalTime;
	/**
	 * Any string is stored unchanged; nothing here limits the value to yes or no.
	 */
	@DatabaseField(columnName = "play_status")
	private String playStatus; // yes 播放完毕，no 未播放完

	/**
	 * ORMLite uses this constructor to build objects from rows.
	 */
	public PlayHistoryVideo() {
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getVideoId() {
		return videoId;
	}

	public void setVideoId(String videoId) {
		this.videoId = videoId;
	}

	public String getVideoName() {
		return videoName;
	}

	public void setVideoName(String videoName) {
		this.videoName = videoName;
	}

	public String getVideoUrl() {
		return videoUrl;
	}

	public void setVideoUrl(String videoUrl) {
		this.videoUrl = videoUrl;
	}

	public String getUploader() {
		return uploader;
	}

	public void setUploader(String uploader) {
		this.uploader = uploader;
	}

	public String getIntroduce() {
		return introduce;
	}

	public void setIntroduce(String introduce) {
		this.introduce = introduce;
	}

	public String getUploadtime() {
		return uploadtime;
	}

	public void setUploadtime(String uploadtime) {
		this.uploadtime = uploadtime;
	}

	public String getCategorys() {
		return categorys;
	}

	public void setCategorys(String categorys) {
		this.categorys = categorys;
	}

	public String getImage_url() {
		return image_url;
	}

	public void setImage_url(String image_url) {
		this.image_url = image_url;
	}

	public int getPlay_times() {
		return play_times;
	}

	public void setPlay_times(int play_times) {
		this.play_times = play_times;
	}

	public float getScore() {
		return score;
	}

	public void setScore(float score) {
		this.score = score;
	}

	public int getDownload_times() {
		return download_times;
	}

	public void setDownload_times(int download_times) {
		this.download_times = download_times;
	}

	public int getShare_times() {
		return share_times;
	}

	public void setShare_times(int share_times) {
		this.share_times = share_times;
	}

	public int getCollectionCount() {
		return collectionCount;
	}

	public void setCollectionCount(int collectionCount) {
		this.collectionCount = collectionCount;
	}

	public long getCurrPlayTime() {
		return currPlayTime;
	}

	public void setCurrPlayTime(long currPlayTime) {
		this.currPlayTime = currPlayTime;
	}

	public void setTotalTime(long totalTime) {
		this.totalTime = totalTime;
	}

	public String getPlayStatus() {
		return playStatus;
	}

	public void setPlayStatus(String playStatus) {
		this.playStatus = playStatus;
	}
}
