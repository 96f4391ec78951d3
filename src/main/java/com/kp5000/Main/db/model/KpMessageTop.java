/*
 * Maps kp_message_top rows, each pairing an owner id with a conversation id string under an
 * integer id key.
 */
package com.kp5000.Main.db.model;

import com.vvpen.ppf.db.DBColumn;
import com.vvpen.ppf.db.DBTable;
import com.vvpen.ppf.db.Model;

@DBTable("kp_message_top")
public class KpMessageTop extends Model {

	private static final long serialVersionUID = 7528994786041521444L;

	@DBColumn(pkey = true, type = DBColumn.Type.INTEGER)
	public Integer id;

	@DBColumn(type = DBColumn.Type.INTEGER)
	public Integer ownerId;

	@DBColumn(type = DBColumn.Type.STRING)
	public String convId;


}
