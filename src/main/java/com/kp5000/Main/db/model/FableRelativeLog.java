/*
 * Maps kp_fable_relative_log, whose only column, ownerMemberId, is also its primary key.
 */
package com.kp5000.Main.db.model;

import com.vvpen.ppf.db.DBColumn;
import com.vvpen.ppf.db.DBColumn.Type;
import com.vvpen.ppf.db.DBTable;
import com.vvpen.ppf.db.Model;

@DBTable("kp_fable_relative_log")
public class FableRelativeLog extends Model {

	private static final long serialVersionUID = 1805617871441493233L;

	@DBColumn(pkey = true, type = Type.INTEGER)
	public Integer ownerMemberId;
}
