/*
 * Nests subjects as data.subject; callers must check both getData() and getSubject() for null.
 */
package com.fenlerel.sxrrt.domain;

import java.util.List;

/**
 * 学段下的学科返回
 */
public class VideoTypeModel {

	private TypeData data;

	public TypeData getData() {
		return data;
	}

	public static class TypeData {
		private List<SubjectModel> subject;

		public List<SubjectModel> getSubject() {
			return subject;
		}
	}
}
