/*
 * Describes a published app build: its display name, update time, numeric version and download
 * address, with plain accessors.
 */
package com.fenlerel.sxrrt.domain;

import java.io.Serializable;

/**
 * 应用版本信息
 */
public class VersionModel implements Serializable {

	private static final long serialVersionUID = 1L;

	private String version_name;		//	版本名称
	private String update_time;		//	更新时间
	/**
	 * Held as an int so the comparison is numeric: 12 counts as newer than 9, where comparing the
	 * strings "12" and "9" would order them the other way.
	 */
	private int version_code;		//	版本号，与versionCode比较
	private String url;		//	apk下载地址

	public String getVersion_name() {
		return version_name;
	}

	public void setVersion_name(String version_name) {
		this.version_name = version_name;
	}

	public String getUpdate_time() {
		return update_time;
	}

	public void setUpdate_time(String update_time) {
		this.update_time = update_time;
	}

	public int getVersion_code() {
		return version_code;
	}

	public void setVersion_code(int version_code) {
		this.version_code = version_code;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
