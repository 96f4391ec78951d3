/*
 * Maps conversation records to kp_message_info. content and createTime carry no @DBColumn and hold
 * values beside the five annotated columns.
 */
package com.kp5000.Main.db.model;

import com.vvpen.ppf.db.DBColumn;
import com.vvpen.ppf.db.DBTable;
import com.vvpen.ppf.db.Model;

@DBTable("kp_message_info")
public class ChatRecord extends Model {

	private static final long serialVersionUID = -2238390875799276353L;

	/**
	 * Lists the two conversation kinds, single and group.
	 */
	public static enum ConverTypeEnum {
		single, group
	}

	@DBColumn(type = DBColumn.Type.STRING)
	public String conversationId;

	@DBColumn(type = DBColumn.Type.INTEGER)
	public Integer objectId;

	@DBColumn(type = DBColumn.Type.STRING)
	public String objectName;

	@DBColumn(type = DBColumn.Type.ENUM)
	public String type;

	@DBColumn(type = DBColumn.Type.INTEGER)
	public Integer recordCount;

	public String content;
	public Long createTime;
}
