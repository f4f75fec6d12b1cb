/*
 * Holds one recommended teacher as a Serializable bean: an id, names, an avatar URL, a total video
 * count and a list of VideoInfo entries. Plain getters and setters only. The fields match
 * TeachOrganizationData, but the two classes are separate types.
 */
package com.fenlerel.sxrrt.domain;

import java.io.Serializable;
import java.util.List;

/**
 * 推荐明星教师数据
 */
public class TeacherStarData implements Serializable{
	private static final long serialVersionUID = 2016313464804108223L;
	
	private String id;
	private String nickname;
	private String photo_url;
	private String realname;
	/**
	 * An int total kept separately from videolist, so it starts at 0 and can differ from the
	 * list's size.
	 */
	private int video_times; //	Integer	可选	视频总数量	
	/**
	 * Null until setVideolist is called, and the setter keeps the caller's own list reference.
	 */
	private List<VideoInfo> videolist;//	Array[Video]	可选	推荐视频信息列表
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
