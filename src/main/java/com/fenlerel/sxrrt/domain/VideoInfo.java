/*
 * Holds one video's metadata, flags and counters with plain accessors. Flags and the upload time
 * are Strings, counts are ints, and score and price are floats. Unset Strings are null and unset
 * numbers are 0.
 */
package com.fenlerel.sxrrt.domain;

import java.io.Serializable;

/**
 * 视频信息
 */
public class VideoInfo implements Serializable {

	private static final long serialVersionUID = -3204566520239014478L;
	private String id;
	private String title;
	private String video_url;
	private String image_url;
	private String uploader;
	/**
	 * Parse it with the pattern noted here; text in another layout makes SimpleDateFormat.parse
	 * throw ParseException.
	 */
	private String upload_time; // yyyy-MM-dd HH:mm:ss
	private String introduce;
	private String categorys;
	/**
	 * Both flags are text, so test them with equals on the literal, for example
	 * "N".equals(is_comment), which also copes with null.
	 */
	private String is_comment; // N 禁止评论
	private String is_login_play; // Y 登录后才能播放
	private String status;
	/**
	 * The four counters default to 0 when never set; setters store any int, with no check for
	 * negatives.
	 */
	private int play_times;
	private int download_times;
	private int share_times;
	private int collect_times;
	/**
	 * A float here, where UserData keeps score as a String; an unset score reads 0.0f.
	 */
	private float score;
	/**
	 * A free video holds exactly 0, so wx_currency == 0f is also true for the unset default, while
	 * a price such as 0.5f is not free.
	 */
	private float wx_currency; // 0 免费

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getVideo_url() {
		return video_url;
	}

	public void setVideo_url(String video_url) {
		this.video_url = video_url;
	}

	public String getImage_url() {
		return image_url;
	}

	public void setImage_url(String image_url) {
		this.image_url = image_url;
	}

	public String getUploader() {
		return uploader;
	}

	public void setUploader(String uploader) {
		this.uploader = uploader;
	}

	public String getUpload_time() {
		return upload_time;
	}

	public void setUpload_time(String upload_time) {
		this.upload_time = upload_time;
	}

	public String getIntroduce() {
		return introduce;
	}

	public void setIntroduce(String introduce) {
		this.introduce = introduce;
	}

	public String getCategorys() {
		return categorys;
	}

	public void setCategorys(String categorys) {
		this.categorys = categorys;
	}

	public String getIs_comment() {
		return is_comment;
	}

	public void setIs_comment(String is_comment) {
		this.is_comment = is_comment;
	}

	public String getIs_login_play() {
		return is_login_play;
	}

	public void setIs_login_play(String is_login_play) {
		this.is_login_play = is_login_play;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public int getPlay_times() {
		return play_times;
	}

	public void setPlay_times(int play_times) {
		this.play_times = play_times;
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

	public int getCollect_times() {
		return collect_times;
	}

	public void setCollect_times(int collect_times) {
		this.collect_times = collect_times;
	}

	public float getScore() {
		return score;
	}

	public void setScore(float score) {
		this.score = score;
	}

	public float getWx_currency() {
		return wx_currency;
	}

	public void setWx_currency(float wx_currency) {
		this.wx_currency = wx_currency;
	}
}
