/*
 * Wraps a list of TeachOrganizationData in its data field, which stays null until filled.
 */
package com.fenlerel.sxrrt.domain;

import java.util.List;

/**
 * 教育机构返回
 */
public class TeachOrganizationModel {

	private List<TeachOrganizationData> data;

	public List<TeachOrganizationData> getData() {
		return data;
	}
}
