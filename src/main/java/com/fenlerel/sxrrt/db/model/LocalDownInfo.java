package com.fenlerel.sxrrt.db.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * 本地下载视频实体类，videoUrl 为远程地址，其最后一段是本地文件名
 */
@DatabaseTable(tableName = "local_down_info")
public class LocalDownInfo implements Serializable {

	/**
	 * Fixed, so serialized instances stay readable after compatible changes to the class.
	 */
	private static final long serialVersionUID = 7120964583376209135L;

	/**
	 * Assigned by the database on insert and has no accessor.
	 */
	@DatabaseField(generatedId = true)
	private int id;

	/**
	 * Changing any columnName needs a DB_VERSION bump, because existing tables keep the old column
	 * names until onUpgrade recreates them.
	 */
	@DatabaseField(columnName = "video_id")
	private String videoId;
	@DatabaseField(columnName = "video_name")
	private String videoName;
	@DatabaseField(columnName = "video_url")
	private String videoUrl;

	/**
	 * ORMLite needs the no-argument constructor to build objects from rows it reads.
	 */
	public LocalDownInfo() {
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
}
