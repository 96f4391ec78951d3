/*
 * Maps an owner member's contacts to kp_contact, keyed by id, with nickname, pinyin, call forms,
 * relation fields and a creation time kept as a string.
 */
package com.kp5000.Main.db.model;

import com.vvpen.ppf.db.DBColumn;
import com.vvpen.ppf.db.DBColumn.Type;
import com.vvpen.ppf.db.DBTable;
import com.vvpen.ppf.db.Model;

@DBTable("kp_contact")
public class ContactInfo extends Model {

	/**
	 * Changing this value stops ContactInfo objects serialized earlier from deserializing into
	 * this class.
	 */
	private static final long serialVersionUID = 7528994786041521468L;

	@DBColumn(pkey = true, type = Type.INTEGER)
	public Integer id;

	@DBColumn(type = DBColumn.Type.STRING)
	public String nickName;

	@DBColumn(type = DBColumn.Type.INTEGER)
	public Integer bandMemberId;

	@DBColumn(type = DBColumn.Type.STRING)
	public String pinyin;

	@DBColumn(type = DBColumn.Type.STRING)
	public String youngCall;

	@DBColumn(type = DBColumn.Type.STRING)
	public String oldCall;

	@DBColumn(type = DBColumn.Type.INTEGER)
	public Integer ownerMemberId;

	@DBColumn(type = DBColumn.Type.STRING)
	public String relativeName;

	@DBColumn(type = DBColumn.Type.INTEGER)
	public Integer relationId;

	@DBColumn(type = DBColumn.Type.INTEGER)
	public Integer isRelative;

	@DBColumn(type = DBColumn.Type.STRING)
	public String gmtCreate;

	@DBColumn(type = DBColumn.Type.INTEGER)
	public Integer relationDegree;

	/**
	 * callState is an integer column while state below is a string column; each is set on its own.
	 */
	@DBColumn(type = DBColumn.Type.INTEGER)
	public Integer callState;
	
	@DBColumn(type = DBColumn.Type.STRING)
	public String state;

}
