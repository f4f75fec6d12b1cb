/*
 * Holds one play-history entry in memory: eight String fields and a Bitmap image. The no-argument
 * constructor leaves every field null, and the nine-argument one sets all of them. Positions and
 * times are Strings, so any progress calculation must parse them first. The class does not
 * implement Serializable.
 */
package com.fenlerel.sxrrt.domain;

import android.graphics.Bitmap;

public class PlayHostoeyBean {
	private String mVedioNmae;
	private String mUpdateVedio;
	private String mVedioPosition;
	private String mGrade;
	private String mConnectPlay;
	private String mConnectIco;
	/**
	 * Stored as a String, so comparing two values as text puts "9" after "10". Parse them before
	 * comparing or computing progress.
	 */
	private String mPlayTime;
	private String mTotalTime;

	/**
	 * A decoded Bitmap, so every entry keeps its image in memory for as long as the object is
	 * referenced.
	 */
	private Bitmap mVedioImg;

	public PlayHostoeyBean() {
		super();
	}
	
	/**
	 * Argument order differs from field order: the Bitmap comes fourth, after mVedioPosition and
	 * before mGrade. Because the other eight parameters are all Strings, swapping two of them
	 * still compiles and silently stores values in the wrong fields.
	 */
	public PlayHostoeyBean(String mVedioNmae, String mUpdateVedio,
			String mVedioPosition, Bitmap mVedioImg, String mGrade,
			String mConnectPlay, String mConnectIco, String mPlayTime,
			String mTotalTime) {
		super();
		this.mVedioNmae = mVedioNmae;
		this.mUpdateVedio = mUpdateVedio;
		this.mVedioPosition = mVedioPosition;
		this.mVedioImg = mVedioImg;
		this.mGrade = mGrade;
		this.mConnectPlay = mConnectPlay;
		this.mConnectIco = mConnectIco;
		this.mPlayTime = mPlayTime;
		this.mTotalTime = mTotalTime;
	}

	public String getmVedioNmae() {
		return mVedioNmae;
	}

	public void setmVedioNmae(String mVedioNmae) {
		this.mVedioNmae = mVedioNmae;
	}

	public String getmUpdateVedio() {
		return mUpdateVedio;
	}

	public void setmUpdateVedio(String mUpdateVedio) {
		this.mUpdateVedio = mUpdateVedio;
	}

	public Bitmap getmVedioImg() {
		return mVedioImg;
	}

	public void setmVedioImg(Bitmap mVedioImg) {
		this.mVedioImg = mVedioImg;
	}


	public String getmVedioPosition() {
		return mVedioPosition;
	}

	public void setmVedioPosition(String mVedioPosition) {
		this.mVedioPosition = mVedioPosition;
	}

	public String getmGrade() {
		return mGrade;
	}

	public void setmGrade(String mGrade) {
		this.mGrade = mGrade;
	}

	public String getmConnectPlay() {
		return mConnectPlay;
	}

	public void setmConnectPlay(String mConnectPlay) {
		this.mConnectPlay = mConnectPlay;
	}

	public String getmConnectIco() {
		return mConnectIco;
	}

	public void setmConnectIco(String mConnectIco) {
		this.mConnectIco = mConnectIco;
	}

	public String getmPlayTime() {
		return mPlayTime;
	}

	public void setmPlayTime(String mPlayTime) {
		this.mPlayTime = mPlayTime;
	}

	public String getmTotalTime() {
		return mTotalTime;
	}

	public void setmTotalTime(String mTotalTime) {
		this.mTotalTime = mTotalTime;
	}
	
}
