/*
 * Maps one marker row of kp_red_mark that attaches a typed count and extra text to a member, with
 * isShow controlling display.
 */
package com.kp5000.Main.db.model;

import com.vvpen.ppf.db.DBColumn;
import com.vvpen.ppf.db.DBTable;
import com.vvpen.ppf.db.Model;

@DBTable("kp_red_mark")
public class RedMark extends Model {
	private static final long serialVersionUID = 3368045577827458452L;
	
	public RedMark() {
		super();
	}
	
	@DBColumn(type = DBColumn.Type.INTEGER, pkey = true)
	public Integer id;
	@DBColumn(type = DBColumn.Type.STRING)
	public String type;	// 标识的类型
	@DBColumn(type = DBColumn.Type.INTEGER)
	public Integer memberId; // 成员的id
	@DBColumn(type = DBColumn.Type.INTEGER)
	public Integer num; // 数量，一般是聊天信息或聊天@
	@DBColumn(type = DBColumn.Type.STRING)
	public String extraInfo;//内容
	/**
	 * Boxed, so it may also be null, a case distinct from 0.
	 */
	@DBColumn(type = DBColumn.Type.INTEGER)
	public Integer isShow; // 0-不需要显示
}
