/*
 * Describes one grade and subject entry as a Serializable bean: a key, a subject, a study-period
 * name and id, and a grade, all Strings with plain accessors. SubjectModel declares the same
 * fields under a different serialVersionUID.
 */
package com.fenlerel.sxrrt.domain;

import java.io.Serializable;

/**
 * 年级学科的bean
 */
public class GradeModel implements Serializable {

	/**
	 * Same number as UserSettingBean's serialVersionUID; serialization still tells them apart by
	 * class name.
	 */
	private static final long serialVersionUID = 568933387010990049L;
	private String id; // 主键
	private String category; // 科目
	private String study_period; // 学段名称
	/**
	 * Spelled study_period_id, unlike study_peroid_id in the question beans.
	 */
	private String study_period_id; // 学段id
	private String category_way;// 年级

	public String getCategory_way() {
		return category_way;
	}

	public void setCategory_way(String category_way) {
		this.category_way = category_way;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public String getStudy_period() {
		return study_period;
	}

	public void setStudy_period(String study_period) {
		this.study_period = study_period;
	}

	public String getStudy_period_id() {
		return study_period_id;
	}

	public void setStudy_period_id(String study_period_id) {
		this.study_period_id = study_period_id;
	}
}
