/*
 * Holds one answer record in ten plain fields. Callers fill it either through the all-fields
 * constructor or through the no-argument constructor followed by setters, and read it back through
 * the matching getters. It implements Serializable so instances can go through Java serialization,
 * and every field is a String or an int. No method checks or transforms a value: each getter
 * returns exactly what was last stored.
 */
package com.bean;

import java.io.Serializable;

public class AnswerBean implements Serializable {
	/**
	 * Times, ids and URLs are kept as raw strings, and nothing here parses or checks their format.
	 */
	private String create_time;
	private String nickname;
	private int wx_currency;
	private String photo_url;
	private int comment_times;
	private String image_url;
	private String answer_id;
	private String collection_id;
	private String study_peroid_id;
	private String  answer;

	/**
	 * Leaves every String field null and both int fields at 0 until setters run.
	 */
	public AnswerBean() {
		super();
	}

	/**
	 * Eight of the ten parameters are Strings, so passing two of them in swapped order still
	 * compiles and silently stores each value in the wrong field; the order must match the
	 * parameter list exactly.
	 */
	public AnswerBean(String create_time, String nickname, int wx_currency,
			String photo_url, int comment_times, String image_url,
			String answer_id, String collection_id, String study_peroid_id,
			String answer) {
		super();
		this.create_time = create_time;
		this.nickname = nickname;
		this.wx_currency = wx_currency;
		this.photo_url = photo_url;
		this.comment_times = comment_times;
		this.image_url = image_url;
		this.answer_id = answer_id;
		this.collection_id = collection_id;
		this.study_peroid_id = study_peroid_id;
		this.answer = answer;
	}

	public String getAnswer() {
		return answer;
	}

	public void setAnswer(String answer) {
		this.answer = answer;
	}

	public String getCreate_time() {
		return create_time;
	}

	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public int getWx_currency() {
		return wx_currency;
	}

	public void setWx_currency(int wx_currency) {
		this.wx_currency = wx_currency;
	}

	public String getPhoto_url() {
		return photo_url;
	}

	public void setPhoto_url(String photo_url) {
		this.photo_url = photo_url;
	}

	public int getComment_times() {
		return comment_times;
	}

	public void setComment_times(int comment_times) {
		this.comment_times = comment_times;
	}

	public String getImage_url() {
		return image_url;
	}

	public void setImage_url(String image_url) {
		this.image_url = image_url;
	}

	public String getAnswer_id() {
		return answer_id;
	}

	public void setAnswer_id(String answer_id) {
		this.answer_id = answer_id;
	}

	public String getCollection_id() {
		return collection_id;
	}

	public void setCollection_id(String collection_id) {
		this.collection_id = collection_id;
	}

	public String getStudy_peroid_id() {
		return study_peroid_id;
	}

	public void setStudy_peroid_id(String study_peroid_id) {
		this.study_peroid_id = study_peroid_id;
	}
}
