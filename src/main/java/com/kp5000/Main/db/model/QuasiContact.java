/*
 * Maps one relation row of kp_join_genealogy. It links an owner member to a named relative with
 * sex, relation id, degree, band member id and bridge id. Some names come in pairs where only one
 * spelling is a column: relativeName and bandMemberId are annotated, while relativesName and
 * bandMenberId are plain fields.
 */
package com.kp5000.Main.db.model;

import com.vvpen.ppf.db.DBColumn;
import com.vvpen.ppf.db.DBTable;
import com.vvpen.ppf.db.Model;

/**
 * Description: 家族人关系
 */
@DBTable("kp_join_genealogy")
public class QuasiContact extends Model{
	private static final long serialVersionUID = 7078306555173314343L;
	@DBColumn(type=DBColumn.Type.INTEGER,pkey=true)
	public Integer id;
	@DBColumn(type=DBColumn.Type.INTEGER)
	public Integer ownerMemberId;
	@DBColumn(type=DBColumn.Type.STRING)
	public String name;
	@DBColumn(type=DBColumn.Type.STRING)
	public String headImgUrl;
	/**
	 * Integer here, while Member keeps sex as a string.
	 */
	@DBColumn(type=DBColumn.Type.INTEGER)
	public Integer sex;
	@DBColumn(type=DBColumn.Type.STRING)
	public String member;
	@DBColumn(type=DBColumn.Type.STRING)
	public String state;
	@DBColumn(type=DBColumn.Type.INTEGER)
	public Integer relationId;
	@DBColumn(type=DBColumn.Type.INTEGER)
	public Integer relationDegree;
	@DBColumn(type=DBColumn.Type.STRING)
	public String relativeName;
	public String relativesName;
	@DBColumn(type=DBColumn.Type.INTEGER)
	public Integer bandMemberId;
	public Integer bandMenberId;
	@DBColumn(type=DBColumn.Type.INTEGER)
	public Integer bridgeId;
	
	public boolean checked;
}
