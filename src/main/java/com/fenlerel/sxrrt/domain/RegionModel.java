/*
 * Serializable region with an id and a name, listed in AreaModel's data.
 */
package com.fenlerel.sxrrt.domain;

import java.io.Serializable;

/**
 * 地区（市或区县）
 */
public class RegionModel implements Serializable {

	/**
	 * Fixed at 1; changing it makes previously serialized regions unreadable.
	 */
	private static final long serialVersionUID = 1L;

	private String id;		//	地区id
	private String name;	//	地区名称

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
