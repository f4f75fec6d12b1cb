/*
 * Holds three video activity counts (downloads, shares and transfers) as a Serializable bean with
 * plain accessors. Each count is an int that starts at 0.
 */
package com.fenlerel.sxrrt.domain;

import java.io.Serializable;

/**
 * 视频详情数据
 */
public class VideoDetails implements Serializable {

	private static final long serialVersionUID = 7501112701907758344L;

	/**
	 * Unlike BaseEducation's play count, this count is an int, so it can be used in arithmetic
	 * without parsing.
	 */
	private int download_times; 	// Integer 可选 下载次数
	private int share_times; 		// Integer 可选 分享次数
	private int transfer_times; 	// Integer 可选 转存次数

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

	public int getTransfer_times() {
		return transfer_times;
	}

	public void setTransfer_times(int transfer_times) {
		this.transfer_times = transfer_times;
	}

}
