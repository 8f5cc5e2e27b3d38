/*
 * Stores one recently contacted person as a row of the OrmLite table "moment_latest_contact",
 * keyed by an id the database generates. Each row ties the contact's user id, name, avatar URL and
 * department to an owner id and an account id. It also records the last contact time as a long.
 */
package com.jalvidor.base.ui.moment.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import com.jalvidor.base.common.entity.BaseEntity;

/**
 * 最近聊天人员实体类
 */
@DatabaseTable(tableName = "moment_latest_contact")
public class MomentLatestContact extends BaseEntity {

	/**
	 * Generated by the database on insert, so a new instance holds 0 until it is saved or read
	 * back.
	 */
	@DatabaseField(generatedId = true)
	private int id;
	@DatabaseField
	private int account_id;
	@DatabaseField
	private String ownerId;
	@DatabaseField
	private String userId;
	@DatabaseField
	private String userName;
	@DatabaseField
	private String headerImageUrl;
	@DatabaseField
	private String deptName;
	/**
	 * Kept as a plain long. Nothing in this class fixes a unit or an ordering for it.
	 */
	@DatabaseField
	private long lastContactTime;

    public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public int getAccount_id() {
		return account_id;
	}
	public void setAccount_id(int account_id) {
		this.account_id = account_id;
	}
	public String getOwnerId() {
		return ownerId;
	}
	public void setOwnerId(String ownerId) {
		this.ownerId = ownerId;
	}
	public String getUserId() {
		return userId;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
	public String getUserName() {
		return userName;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
	public String getHeaderImageUrl() {
		return headerImageUrl;
	}
	public void setHeaderImageUrl(String headerImageUrl) {
		this.headerImageUrl = headerImageUrl;
	}
	public String getDeptName() {
		return deptName;
	}
	public void setDeptName(String deptName) {
		this.deptName = deptName;
	}
	public long getLastContactTime() {
		return lastContactTime;
	}
	public void setLastContactTime(long lastContactTime) {
		this.lastContactTime = lastContactTime;
	}
}
