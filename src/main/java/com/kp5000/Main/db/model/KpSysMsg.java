/*
 * A Model subclass mapped by its @DBColumn annotations: id is the primary key, id and infoType are
 * INTEGER, publishTime is LONG and the rest are STRING columns.
 */
package com.kp5000.Main.db.model;

import com.vvpen.ppf.db.DBColumn;
import com.vvpen.ppf.db.DBTable;
import com.vvpen.ppf.db.Model;

/**
 * Maps to kp_sysmsg: one system message.
 */
@DBTable("kp_sysmsg")
public class KpSysMsg extends Model {
	private static final long serialVersionUID = 5113870954278260371L;

	@DBColumn(type = DBColumn.Type.INTEGER, pkey = true)
	public Integer id;
	@DBColumn(type = DBColumn.Type.INTEGER)
	public Integer infoType;
	@DBColumn(type = DBColumn.Type.STRING)
	public String title;
	@DBColumn(type = DBColumn.Type.STRING)
	public String titleImgUrl;
	@DBColumn(type = DBColumn.Type.STRING)
	public String infoDescribe;
	@DBColumn(type = DBColumn.Type.STRING)
	public String params;
	@DBColumn(type = DBColumn.Type.STRING)
	public String optInstruction;
	@DBColumn(type = DBColumn.Type.STRING)
	public String infoLink;
	/**
	 * A boxed Long, so a message with no publish time can hold null rather than 0.
	 */
	@DBColumn(type = DBColumn.Type.LONG)
	public Long publishTime;
}
