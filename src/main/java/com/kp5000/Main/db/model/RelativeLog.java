/*
 * Maps one row of kp_delete_relative_log, recording an owner member, relation id, band member id
 * and operator type as boxed integers, each null until set.
 */
package com.kp5000.Main.db.model;

import com.vvpen.ppf.db.DBColumn;
import com.vvpen.ppf.db.DBTable;
import com.vvpen.ppf.db.Model;

import java.io.Serializable;

@DBTable("kp_delete_relative_log")
public class RelativeLog extends Model implements Serializable {
	private static final long serialVersionUID = 7528994786041521468L;
	@DBColumn(type = DBColumn.Type.INTEGER, pkey = true)
	public Integer id;
	@DBColumn(type = DBColumn.Type.INTEGER)
    public Integer ownerMemberId;
	@DBColumn(type = DBColumn.Type.INTEGER)
    public Integer relationId;
	@DBColumn(type = DBColumn.Type.INTEGER)
    public Integer bandMemberId;
	@DBColumn(type = DBColumn.Type.INTEGER)
    public Integer operatorType;
}
