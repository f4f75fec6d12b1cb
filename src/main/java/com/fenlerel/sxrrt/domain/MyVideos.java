/*
 * Holds one video list item in memory: a thumbnail Bitmap, a name and an update string. The empty
 * constructor leaves every field null, while the three-argument one sets all of them. The class
 * does not implement Serializable.
 */
package com.fenlerel.sxrrt.domain;

import android.graphics.Bitmap;

public class MyVideos {
	private Bitmap mVideoThum;
	private String mVideoName;
	private String mVideoUpdate;
	public MyVideos() {
		super();
	}
	
	/**
	 * Arguments are taken in field order: thumbnail, name, update.
	 */
	public MyVideos(Bitmap mVideoThum, String mVideoName, String mVideoUpdate) {
		super();
		this.mVideoThum = mVideoThum;
		this.mVideoName = mVideoName;
		this.mVideoUpdate = mVideoUpdate;
	}
	public Bitmap getmVideoThum() {
		return mVideoThum;
	}
	public void setmVideoThum(Bitmap mVideoThum) {
		this.mVideoThum = mVideoThum;
	}
	public String getmVideoName() {
		return mVideoName;
	}
	public void setmVideoName(String mVideoName) {
		this.mVideoName = mVideoName;
	}
	public String getmVideoUpdate() {
		return mVideoUpdate;
	}
	public void setmVideoUpdate(String mVideoUpdate) {
		this.mVideoUpdate = mVideoUpdate;
	}

}
