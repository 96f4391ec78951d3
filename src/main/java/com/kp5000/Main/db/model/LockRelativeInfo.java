/*
 * Maps kp_lock_relative_info rows keyed by ownerMemberId. Each row holds one member's relative
 * name and id, relation degree, name parts, list call, head image URL and sex.
 */
package com.kp5000.Main.db.model;

import com.vvpen.ppf.db.DBColumn;
import com.vvpen.ppf.db.DBTable;
import com.vvpen.ppf.db.Model;

import java.io.Serializable;

@DBTable("kp_lock_relative_info")
public class LockRelativeInfo extends Model implements Serializable {

	private static final long serialVersionUID = -6090641309244311925L;


	/**
	 * Because ownerMemberId is the primary key, each owner has at most one row, and memberId is
	 * only a plain column.
	 */
	@DBColumn(type = DBColumn.Type.INTEGER, pkey = true)
	public Integer ownerMemberId;

	@DBColumn(type = DBColumn.Type.INTEGER)
	public Integer memberId;

	@DBColumn(type = DBColumn.Type.STRING)
	public String relativeName;

	@DBColumn(type = DBColumn.Type.INTEGER)
	public Integer relativeId;

	@DBColumn(type = DBColumn.Type.INTEGER)
	public Integer relationDegree;

	@DBColumn(type = DBColumn.Type.STRING)
	public String firstName;

	@DBColumn(type = DBColumn.Type.STRING)
	public String lastName;

	@DBColumn(type = DBColumn.Type.STRING)
	public String listCall;

	@DBColumn(type = DBColumn.Type.STRING)
	public String headUrl;

	@DBColumn(type = DBColumn.Type.STRING)
	public String sex;

}
