/*
 * School list response; data starts as an empty ArrayList of SchoolInfo and has no setter.
 */
package com.fenlerel.sxrrt.domain;

import java.util.ArrayList;
import java.util.List;

/**
 * 学校列表应答，没有数据时为空列表
 */
public class SchollModel {

	private List<SchoolInfo> data = new ArrayList<SchoolInfo>();	//	学校列表

	public List<SchoolInfo> getData() {
		return data;
	}
}
