/*
 * Holds one recommended organisation as a Serializable bean: an id, names, an avatar URL, a total
 * video count and a list of VideoInfo entries. Plain getters and setters only. The count and the
 * list are set independently, so neither is kept in step with the other.
 */
package com.fenlerel.sxrrt.domain;

import java.io.Serializable;
import java.util.List;

/**
 * 推荐教育培训机构数据
 */
public class TeachOrganizationData implements Serializable{
	private static final long serialVersionUID = -5071819660036863405L;
	
	private String id;  //String	可选	机构 id
	/**
	 * The total number of videos, kept apart from videolist; the list can be shorter than this
	 * count.
	 */
	private int video_times; //	Integer	可选	视频总数量
	/**
	 * Stored and returned as the same reference given to the setter, and null until it is set, so
	 * callers should check for null before iterating.
	 */
	private List<VideoInfo> videolist; //	Array[Video]	可选	推荐视频信息列表
	private String nickname; //	String	可选	机构昵称
	private String photo_url; //	String	可选	机构 头像 url
	private String realname; //	String	可选	机构名称
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public int getVideo_times() {
		return video_times;
	}
	public void setVideo_times(int video_times) {
		this.video_times = video_times;
	}
	public String getNickname() {
		return nickname;
	}
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
	public String getPhoto_url() {
		return photo_url;
	}
	public void setPhoto_url(String photo_url) {
		this.photo_url = photo_url;
	}
	public String getRealname() {
		return realname;
	}
	public void setRealname(String realname) {
		this.realname = realname;
	}
	public List<VideoInfo> getVideolist() {
		return videolist;
	}
	public void setVideolist(List<VideoInfo> videolist) {
		this.videolist = videolist;
	}
	
	
}
