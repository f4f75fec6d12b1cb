/*
 * Orders FamousTeacherBean items by their sort letters and puts "#" after every other letter.
 */
package com.fenlerel.sxrrt.utils;

import com.fenlerel.sxrrt.domain.FamousTeacherBean;

import java.util.Comparator;

/**
 * 按首字母排序，"#"排在A-Z之后
 */
public class PinyinComparator implements Comparator<FamousTeacherBean> {

	public int compare(FamousTeacherBean o1, FamousTeacherBean o2) {
		if (o1.getSortLetters().equals(o2.getSortLetters())) {
			return 0;
		} else if (o1.getSortLetters().equals("#")) {
			return 1;
		} else if (o2.getSortLetters().equals("#")) {
			return -1;
		}
		// Neither value is "#" here, so plain string order applies and A comes before Z.
		return o1.getSortLetters().compareTo(o2.getSortLetters());
	}
}
