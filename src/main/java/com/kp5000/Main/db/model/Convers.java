/*
 * Maps conversations to kp_convers, keyed by a string id. Each row holds the target object, owner
 * member, conversation kind, status flags, last reply, update data and a red time.
 */
package com.kp5000.Main.db.model;

import com.vvpen.ppf.db.DBColumn;
import com.vvpen.ppf.db.DBColumn.Type;
import com.vvpen.ppf.db.DBTable;
import com.vvpen.ppf.db.Model;

@DBTable("kp_convers")
public class Convers extends Model {

	private static final long serialVersionUID = 7528994786041521468L;

	/**
	 * Five conversation kinds used by the type column, which is declared with the ENUM column
	 * type.
	 */
	public enum ConverTypeEnum {
		single, group, kpmsg, dynamic, kpnotice	
	}
	
	@DBColumn(pkey = true, type = Type.STRING)
	public String id;
	
	@DBColumn(type = DBColumn.Type.INTEGER)
	public Integer objectId;
	
	@DBColumn(type = DBColumn.Type.STRING)
	public String objectName;
	
	@DBColumn(type = Type.INTEGER)
	public Integer mbId;
	
	@DBColumn(type = DBColumn.Type.ENUM)
	public ConverTypeEnum type;
	
	/**
	 * isRed, isFail and isAt are integer columns rather than booleans.
	 */
	@DBColumn(type = DBColumn.Type.INTEGER)
	public Integer isRed;
	
	
	@DBColumn(type = DBColumn.Type.INTEGER)
	public Integer isFail;
	
	
	@DBColumn(type = DBColumn.Type.STRING)
	public String replyContent;
	
	
	/**
	 * The reply, update and red times are Long columns, so each can be null until it is set.
	 */
	@DBColumn(type = DBColumn.Type.LONG)
	public Long replyTime;
	
	@DBColumn(type = DBColumn.Type.INTEGER)
	public Integer isAt;
	
	@DBColumn(type = DBColumn.Type.INTEGER)
	public Integer groupNotiveId;
	
	@DBColumn(type = DBColumn.Type.STRING)
	public String groupNotiveTitle;
	
	@DBColumn(type = Type.INTEGER)
	public Integer updateNum;
	
	@DBColumn(type = Type.STRING)
	public String updateMsg;
	
	@DBColumn(type = Type.LONG)
	public Long updateTime;
	
	@DBColumn(type = Type.LONG)
	public Long redTime;
	

}
