/*
 * Holds a list of RegionModel; it has no setter, so data changes only through the list itself or
 * reflection.
 */
package com.fenlerel.sxrrt.domain;

import java.util.ArrayList;
import java.util.List;

/**
 * 地区列表应答，没有数据时为空列表
 */
public class AreaModel {

	private List<RegionModel> data = new ArrayList<RegionModel>();	//	地区列表

	public List<RegionModel> getData() {
		return data;
	}
}
