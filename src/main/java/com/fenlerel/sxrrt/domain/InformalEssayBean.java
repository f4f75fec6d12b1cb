/*
 * Serializable essay post with author, content, comma-separated photo URLs, repost fields and
 * counters. Every field is changeable through a setter and none is validated, so counters and
 * flags hold whatever the caller or parser sets.
 */
package com.fenlerel.sxrrt.domain;

import java.io.Serializable;

/**
 * 随笔
 */
public class InformalEssayBean implements Serializable {

	/**
	 * Fixed, so serialized essays stay readable after compatible class changes.
	 */
	private static final long serialVersionUID = 3815125773980528063L;
	private String id;
	private String writer; // 作者名
	private String nickname;
	private String realname;
	private String photo_url;
	private String content;
	private String photos; // 图片 url，逗号分隔
	/**
	 * Like photos, this is a single string; splitting it into separate URLs is left to the reader.
	 */
	private String transfer_photos;
	private String transfer_content;
	private String transfer_man_name;
	private String write_time; // yyyy-MM-dd HH:mm:ss
	/**
	 * Free text; no values are defined here.
	 */
	private String from_client;
	private String is_comment; // N 禁止评论
	/**
	 * Counters are plain ints that start at 0, and the setters accept negative values.
	 */
	private int comment_times;
	private int praise_times;
	private int transfer_times;
	private int status; // 1 我已赞过

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getWriter() {
		return writer;
	}

	public void setWriter(String writer) {
		this.writer = writer;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getRealname() {
		return realname;
	}

	public void setRealname(String realname) {
		this.realname = realname;
	}

	public String getPhoto_url() {
		return photo_url;
	}

	public void setPhoto_url(String photo_url) {
		this.photo_url = photo_url;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	/**
	 * Returns the raw string, or null when unset, so check for null before calling split(",").
	 */
	public String getPhotos() {
		return photos;
	}

	public void setPhotos(String photos) {
		this.photos = photos;
	}

	public String getTransfer_photos() {
		return transfer_photos;
	}

	public void setTransfer_photos(String transfer_photos) {
		this.transfer_photos = transfer_photos;
	}

	public String getTransfer_content() {
		return transfer_content;
	}

	public void setTransfer_content(String transfer_content) {
		this.transfer_content = transfer_content;
	}

	public String getTransfer_man_name() {
		return transfer_man_name;
	}

	public void setTransfer_man_name(String transfer_man_name) {
		this.transfer_man_name = transfer_man_name;
	}

	public String getWrite_time() {
		return write_time;
	}

	public void setWrite_time(String write_time) {
		this.write_time = write_time;
	}

	public String getFrom_client() {
		return from_client;
	}

	public void setFrom_client(String from_client) {
		this.from_client = from_client;
	}

	public String getIs_comment() {
		return is_comment;
	}

	/**
	 * Any value other than N is stored unchanged; what it allows is decided by whoever reads it.
	 */
	public void setIs_comment(String is_comment) {
		this.is_comment = is_comment;
	}

	public int getComment_times() {
		return comment_times;
	}

	public void setComment_times(int comment_times) {
		this.comment_times = comment_times;
	}

	public int getPraise_times() {
		return praise_times;
	}

	public void setPraise_times(int praise_times) {
		this.praise_times = praise_times;
	}

	public int getTransfer_times() {
		return transfer_times;
	}

	public void setTransfer_times(int transfer_times) {
		this.transfer_times = transfer_times;
	}

	public int getStatus() {
		return status;
	}

	/**
	 * status and praise_times are separate fields; nothing here keeps them consistent when one of
	 * them changes.
	 */
	public void setStatus(int status) {
		this.status = status;
	}
}
