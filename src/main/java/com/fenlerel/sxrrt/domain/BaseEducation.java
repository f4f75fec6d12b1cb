/*
 * Holds five text fields describing one video (name, time, score, play count and intro) as a
 * Serializable bean with a getter and setter per field. Every value is kept as a String, scores
 * and counts included, so callers must parse numbers before doing arithmetic or sorting.
 */
package com.fenlerel.sxrrt.domain;

import java.io.Serializable;

public class BaseEducation implements Serializable{

	private static final long serialVersionUID = 6271972973251172901L;
	private String videoName;
	private String videoTime;
	private String videoScore;
	/**
	 * Renaming this field changes the class's serialized form, so keep the spelling unless stored
	 * data can be discarded.
	 */
	private String videoPalyCount;
	private String videoIntro;
	
	public String getVideoName() {
		return videoName;
	}
	public void setVideoName(String videoName) {
		this.videoName = videoName;
	}
	public String getVideoTime() {
		return videoTime;
	}
	public void setVideoTime(String videoTime) {
		this.videoTime = videoTime;
	}
	public String getVideoScore() {
		return videoScore;
	}
	public void setVideoScore(String videoScore) {
		this.videoScore = videoScore;
	}
	public String getVideoPalyCount() {
		return videoPalyCount;
	}
	public void setVideoPalyCount(String videoPalyCount) {
		this.videoPalyCount = videoPalyCount;
	}
	public String getVideoIntro() {
		return videoIntro;
	}
	public void setVideoIntro(String videoIntro) {
		this.videoIntro = videoIntro;
	}
	
}
