/*
 * Maps one favorited video per row of the collect_video table through ORMLite annotations, holding
 * its identifiers, descriptive text, image link and counters. It has no logic beyond field access.
 * ORMLite reads and writes the annotated fields directly, and the getters and setters serve
 * application code.
 */
package com.fenlerel.sxrrt.db.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * 收藏视频信息实体类
 */

@DatabaseTable(tableName = "collect_video")
public class CollectionVideo implements Serializable {

	/**
	 * Fixed so that serialized instances stay readable while the field layout is unchanged.
	 */
	private static final long serialVersionUID = 2440754330482562866L;

	/**
	 * Assigned by the database on create; leave it 0 for new rows so the generated value is used.
	 */
	@DatabaseField(generatedId = true)
	private int id;
	
	/**
	 * The owning user's id, stored as text rather than as a number.
	 */
	@DatabaseField(columnName = "user_id")
	private String userId;
	
	@DatabaseField(columnName = "video_id")
	private String videoId;
	
	@DatabaseField(columnName = "video_name")
	private String videoName;
	
	@DatabaseField(columnName = "video_url")
	private String videoUrl;
	
	/**
	 * The Java name differs from the column: the field is uploader but the column is
	 * video_uploader, so queries must use the column string.
	 */
	@DatabaseField(columnName = "video_uploader")
	private String uploader;
	
	@DatabaseField(columnName = "video_introduce")
	private String introduce;
	
	@DatabaseField(columnName = "upload_time")
	private String uploadtime;
	
	@DatabaseField(columnName = "category_id")
	private String categoryId;
	
	
	/**
	 * Kept as a separate text column alongside category_id; nothing here links the two.
	 */
	@DatabaseField(columnName = "categorys")
	private String categorys;
	
	@DatabaseField(columnName = "image_url")
	private String image_url;
	
	@DatabaseField(columnName = "play_times")
	private int play_times;
	
	/**
	 * Stored as a float column and is 0 when unset, like the int counters.
	 */
	@DatabaseField(columnName = "score")
	private float score;
	
	@DatabaseField(columnName = "download_times")
	private int download_times;
	
	@DatabaseField(columnName = "share_times")
	private int share_times;
	
	/**
	 * Column collection_count, field collectionCount; query strings need the column form.
	 */
	@DatabaseField(columnName = "collection_count")
	private int collectionCount;
	
	
	
	public int getId() {
		return id;
	}



	public void setId(int id) {
		this.id = id;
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



	public String getCategoryId() {
		return categoryId;
	}



	public void setCategoryId(String categoryId) {
		this.categoryId = categoryId;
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



	/**
	 * ORMLite needs a no-argument constructor to build instances from query results, so keep it if
	 * other constructors are added.
	 */
	public CollectionVideo(){
		
	}

	
	

}
