/*
 * Maps one row of kp_relative_call holding a relation's degree, sex, seniority, name, young and
 * old forms of address, a classify code and a superior id. It also declares four string constants
 * and a copying clone method.
 */
package com.kp5000.Main.db.model;

import com.vvpen.ppf.db.DBColumn;
import com.vvpen.ppf.db.DBTable;
import com.vvpen.ppf.db.Model;

@DBTable("kp_relative_call")
public class RelativeCall extends Model implements Cloneable {
	private static final long serialVersionUID = 7078306555173318309L;
	public static final String UP= "up";
	public static final String SP= "sp";
	public static final String TS= "ts";
	public static final String DN= "dn";

	@DBColumn(type = DBColumn.Type.INTEGER, pkey = true)
	public Integer id; // 主键
	@DBColumn(type = DBColumn.Type.INTEGER)
	public Integer relaId;// 关联ID
	@DBColumn(type = DBColumn.Type.INTEGER)
	public Integer degree;//关系等级
	@DBColumn(type = DBColumn.Type.STRING)
	public String sex;
	@DBColumn(type = DBColumn.Type.STRING)
	public String seniority;
	@DBColumn(type = DBColumn.Type.STRING)
	public String name;
	@DBColumn(type=DBColumn.Type.STRING)
	public String yongCall; // 年轻称呼
	@DBColumn(type=DBColumn.Type.STRING)
	public String oldCall; // 衰老称呼
	@DBColumn(type=DBColumn.Type.STRING)
	public String state;
	@DBColumn(type = DBColumn.Type.INTEGER)
	public Integer classify; //classify    不分类-0，父母的兄弟-1、祖父母/外祖父母-2、父母-3
	@DBColumn(type = DBColumn.Type.INTEGER)
	public Integer superId; // 上级 ID
	
	@Override
	public RelativeCall clone() {
		// Copies via super.clone(). If CloneNotSupportedException is thrown, the trace is printed
		// and null is returned, so callers should expect null in that case. The fields are
		// immutable Integer and String values, so reassigning a field on one copy leaves the other
		// untouched.
		RelativeCall relativeCall = null;
		try {
			relativeCall = (RelativeCall) super.clone();
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
		return relativeCall;
	}
}
