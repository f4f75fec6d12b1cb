/*
 * Maps one upload task per row of upload_videoinfo: the target file, its metadata, a thumbnail
 * kept as Base64 text, and progress fields that UploadVideoDaoImpl rewrites by column name. The
 * column names video_name, user_id, upload_status, upload_size and start_pos are referenced as
 * strings in that DAO, so renaming one here requires changing the matching query.
 */
package com.fenlerel.sxrrt.db.model;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * 上传视频信息实体类
 */

@DatabaseTable(tableName = "upload_videoinfo")
public class UploadVideoInfo implements Serializable {

	private static final long serialVersionUID = 5663765176007548622L;

	@DatabaseField(generatedId = true)
	private int id;

	@DatabaseField(columnName = "user_id")
	private String userId;

	@DatabaseField(columnName = "file_size")
	private long fileSize=0;
	
	/**
	 * Holds only the int range, up to 2147483647, unlike the long size fields around it.
	 */
	@DatabaseField(columnName = "start_pos")
	private int startpos=0;

	@DatabaseField(columnName = "upload_size")
	private long uploadSize=0;
	
	@DatabaseField(columnName = "video_name")
	private String video_name;

	@DatabaseField(columnName = "title")
	private String title;

	@DatabaseField(columnName = "introduce")
	private String introduce;

	@DatabaseField(columnName = "is_login_play")
	private String isLoginPlay;

	@DatabaseField(columnName = "categorys")
	private String categorys;

	@DatabaseField(columnName = "study_period_id")
	private String study_period_id;
	
	/**
	 * This field and the next two are public, so callers can bypass the setters; ORMLite maps them
	 * the same way as the private ones.
	 */
	@DatabaseField(columnName = "upload_time")
	public String uploadTime;
	
	@DatabaseField(columnName = "file_path")
	public String filePath;
	
	@DatabaseField(columnName = "bit_map")
	public String bitmapstr;
	
	/**
	 * Plain int with no initializer, so new rows are created with 0 unless it is set. The DAO's
	 * list query leaves out rows whose value is 3.
	 */
	@DatabaseField(columnName = "upload_status")
	private int uploadStatus;
	
	

	public int getId() {
		return id;
	}

	public int getUploadStatus() {
		return uploadStatus;
	}

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public String getBitmapstr() {
		return bitmapstr;
	}

	public void setBitmapstr(String bitmapstr) {
		this.bitmapstr = bitmapstr;
	}

	public void setUploadStatus(int uploadStatus) {
		this.uploadStatus = uploadStatus;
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

	public long getFileSize() {
		return fileSize;
	}

	public void setFileSize(long file_size) {
		this.fileSize= file_size;
	}

	public long getUploadSize() {
		return uploadSize;
	}

	public void setUploadSize(long upload_size) {
		this.uploadSize = upload_size;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getIntroduce() {
		return introduce;
	}

	public void setIntroduce(String introduce) {
		this.introduce = introduce;
	}

	public String getIsLoginPlay() {
		return isLoginPlay;
	}

	public void setIsLoginPlay(String is_login_play) {
		this.isLoginPlay = is_login_play;
	}

	public String getStudy_period_id() {
		return study_period_id;
	}

	public void setStudy_period_id(String study_period_id) {
		this.study_period_id = study_period_id;
	}

	public String getCategorys() {
		return categorys;
	}

	public void setCategorys(String categorys) {
		this.categorys = categorys;
	}
	
	public String getVideo_name() {
		return video_name;
	}

	public void setVideo_name(String video_name) {
		this.video_name = video_name;
	}
		
	/**
	 * Needed by ORMLite to instantiate rows read from the table.
	 */
	public UploadVideoInfo (){}
	
	// 将Base64编码的缩略图字符串解码为Bitmap
	public Bitmap getBitMap() {
		Bitmap bitmap=null;
		try {
			
			// A null string or malformed Base64 throws here and is caught, returning null. Bytes
			// that are not a decodable image make decodeByteArray return null instead.
			byte[] bitmapArray = Base64.decode(bitmapstr, Base64.DEFAULT);
			bitmap=BitmapFactory.decodeByteArray(bitmapArray, 0, bitmapArray.length);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bitmap;
	}
	
	/**
	 * Only sets the in-memory value; the DAO's initStartpos writes start_pos to an existing row.
	 */
	public void setStartpos(int startpos) {
		this.startpos = startpos;
	}
	
	public int getStartpos()
	{
		return this.startpos;
	}

	public String getUploadTime() {
		return uploadTime;
	}

	public void setUploadTime(String uploadTime) {
		this.uploadTime = uploadTime;
	}
	
	
}
