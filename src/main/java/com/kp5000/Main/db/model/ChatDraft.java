/*
 * Maps chat drafts to kp_chat_draft, one row per id, with the conversation, bound member, type,
 * content and a long time.
 */
package com.kp5000.Main.db.model;

import com.vvpen.ppf.db.DBColumn;
import com.vvpen.ppf.db.DBColumn.Type;
import com.vvpen.ppf.db.DBTable;
import com.vvpen.ppf.db.Model;

@DBTable("kp_chat_draft")
public class ChatDraft extends Model {

	private static final long serialVersionUID = 2500416504701803453L;

	@DBColumn(type = Type.STRING)
	public String conversationId;
	
	@DBColumn(type = Type.INTEGER)
	public Integer bandMbId;

	@DBColumn(type = Type.INTEGER, pkey = true)
	public Integer id;
	
	@DBColumn(type = Type.STRING)
	public String type;

	
	
	/**
	 * Primitive long, so a draft whose time was never set holds 0 instead of null.
	 */
	@DBColumn(type = Type.LONG)
	public long time;
	
	
	@DBColumn(type = Type.STRING)
	public String content;

	
	
}
