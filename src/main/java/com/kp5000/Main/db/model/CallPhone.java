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
	private static final long serialVersionUID = -4710285362021880459L;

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
}
