/*
 * Wraps a list of TeacherStarData in its data field, which stays null until filled.
 */
package com.fenlerel.sxrrt.domain;

import java.util.List;

/**
 * 明星教师返回
 */
public class TeacherStarModel {

	private List<TeacherStarData> data;

	public List<TeacherStarData> getData() {
		return data;
	}
}
