/*
 * Holds one school's id and display name, read through getters only.
 */
package com.fenlerel.sxrrt.domain;

/**
 * 学校
 */
public class SchoolInfo {

	private String id;		//	学校id
	private String name;	//	学校名称

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}
}
