/*
 * A Model subclass whose @DBColumn fields are stored in the table; the setters assign the public
 * fields one to one, and only id has a getter.
 */
package com.kp5000.Main.db.model;

import com.vvpen.ppf.db.DBColumn;
import com.vvpen.ppf.db.DBTable;
import com.vvpen.ppf.db.Model;

/**
 * Maps to kp_phone_call: the calls of one day to one number; callTime holds their times,
 * newest first, separated by commas.
 */
@DBTable("kp_phone_call")
public class CallPhone extends Model {
	/**
	 * Fixes the Java serialization version, so serialized instances stay readable across builds as
	 * long as the fields still match.
	 */
	private static final long serialVersionUID = -4710285362021880459L;

	/**
	 * The primary key is an Integer, so a new object that has not been saved holds null here.
	 */
	@DBColumn(type = DBColumn.Type.INTEGER, pkey = true)
	public Integer id;
	@DBColumn(type = DBColumn.Type.STRING)
	public String name;
	@DBColumn(type = DBColumn.Type.STRING)
	public String phoneNum;
	@DBColumn(type = DBColumn.Type.STRING)
	public String userImageUrl;
	@DBColumn(type = DBColumn.Type.STRING)
	public String callDate;
	@DBColumn(type = DBColumn.Type.STRING)
	public String callTime;
	@DBColumn(type = DBColumn.Type.INTEGER)
	public Integer ownerMbId;
	@DBColumn(type = DBColumn.Type.STRING)
	public String createTime;
	/** Whether the last save added this row (not stored). */
	public boolean isAdd;

	public Integer getId() {
		return id;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setPhoneNum(String phoneNum) {
		this.phoneNum = phoneNum;
	}

	public void setUserImageUrl(String userImageUrl) {
		this.userImageUrl = userImageUrl;
	}

	public void setCallDate(String callDate) {
		this.callDate = callDate;
	}

	public void setCallTime(String callTime) {
		this.callTime = callTime;
	}

	public void setOwnerMbId(Integer ownerMbId) {
		this.ownerMbId = ownerMbId;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public void setAdd(boolean isAdd) {
		this.isAdd = isAdd;
	}
}
