package com.fenlerel.sxrrt.domain;

import java.io.Serializable;

/**
 * 回复的评论
 */
public class RecoveryCommentBean implements Serializable {

	
	private static final long serialVersionUID = 5962456062345300565L;
	/**
	 * Eight String fields start as empty strings, so they read non-null until a setter stores
	 * null.
	 */
	private String id=""; //	String	可选	ID
	private String commenter=""; //	String	可选	评论者 id
	private String commenter_name=""; //	String	可选	评论者 name
	private String comment_time=""; //	String	可选	评论时间
	private String comments=""; //	String	可选	评论内容
	private String reply_object=""; //	String	可选	被回复者 id
	private String reply_object_name=""; //	String	可选	被回复者 name
	private String from_client=""; //	String	可选	客户端 wx-pc wx-mobile/all mobile 微信端 pc-页面 app-应用程序
	/**
	 * Unlike the fields above, essay_id and video_id have no initializer and read null until set.
	 */
	private String essay_id; //	String	可选	评论 id
	private String video_id; //	String	可选	视频id
	
	
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getCommenter() {
		return commenter;
	}
	public void setCommenter(String commenter) {
		this.commenter = commenter;
	}
	public String getCommenter_name() {
		return commenter_name;
	}
	public void setCommenter_name(String commenter_name) {
		this.commenter_name = commenter_name;
	}
	public String getComment_time() {
		return comment_time;
	}
	public void setComment_time(String comment_time) {
		this.comment_time = comment_time;
	}
	public String getComments() {
		return comments;
	}
	public void setComments(String comments) {
		this.comments = comments;
	}
	public String getReply_object() {
		return reply_object;
	}
	public void setReply_object(String reply_object) {
		this.reply_object = reply_object;
	}
	public String getReply_object_name() {
		return reply_object_name;
	}
	public void setReply_object_name(String reply_object_name) {
		this.reply_object_name = reply_object_name;
	}
	public String getFrom_client() {
		return from_client;
	}
	public void setFrom_client(String from_client) {
		this.from_client = from_client;
	}
	public String getEssay_id() {
		return essay_id;
	}
	public void setEssay_id(String essay_id) {
		this.essay_id = essay_id;
	}
	public String getVideo_id() {
		return video_id;
	}
	public void setVideo_id(String video_id) {
		this.video_id = video_id;
	}


	
	
}
