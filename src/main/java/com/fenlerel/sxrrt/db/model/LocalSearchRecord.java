/*
 * ORMLite entity for local_search_record: one keyword per row with its search type and time, which
 * LocalSearchRecordManager filters by type and sorts by create_time.
 */
package com.fenlerel.sxrrt.db.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;

/**
 * 本地搜索记录，type：0 视频搜索，1 问答搜索
 */
@DatabaseTable(tableName = "local_search_record")
public class LocalSearchRecord {

	/**
	 * Assigned by the database on insert.
	 */
	@DatabaseField(generatedId = true)
	private int id;

	@DatabaseField(columnName = "key_name")
	private String keyName;
	@DatabaseField(columnName = "type")
	private int type;
	/**
	 * Stored as a Date, so ordering on this column sorts by time.
	 */
	@DatabaseField(columnName = "create_time")
	private Date createTime;

	public LocalSearchRecord() {
	}

	public String getKeyName() {
		return keyName;
	}

	public void setKeyName(String keyName) {
		this.keyName = keyName;
	}

	/**
	 * type and createTime have setters only; reads go through queries on their columns.
	 */
	public void setType(int type) {
		this.type = type;
	}

	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}
}
