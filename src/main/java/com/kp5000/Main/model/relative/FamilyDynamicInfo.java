/*
 * A Model subclass mapped through its @DBColumn annotations: id is the primary key, msgId is the
 * only LONG column, and the rest are INTEGER or STRING.
 */
package com.kp5000.Main.model.relative;

import com.vvpen.ppf.db.DBColumn;
import com.vvpen.ppf.db.DBTable;
import com.vvpen.ppf.db.Model;

/**
 * Maps to kp_family_dynamic_info: one item of the family's activity feed (who did what to whom,
 * with an amount, a text or a photo).
 */
@DBTable("kp_family_dynamic_info")
public class FamilyDynamicInfo extends Model {
	/**
	 * Fixes the Java serialization version of the model.
	 */
	private static final long serialVersionUID = -7391224685073415520L;

	/**
	 * Every field is a boxed type or a String, so any column can be held as null.
	 */
	@DBColumn(type = DBColumn.Type.INTEGER, pkey = true)
	public Integer id;
	@DBColumn(type = DBColumn.Type.INTEGER)
	public Integer belongId;
	@DBColumn(type = DBColumn.Type.LONG)
	public Long msgId;
	@DBColumn(type = DBColumn.Type.INTEGER)
	public Integer loveGiftId;
	@DBColumn(type = DBColumn.Type.INTEGER)
	public Integer ownerMbId;
	@DBColumn(type = DBColumn.Type.STRING)
	public String ownerName;
	@DBColumn(type = DBColumn.Type.INTEGER)
	public Integer bandMbId;
	@DBColumn(type = DBColumn.Type.STRING)
	public String bandName;
	@DBColumn(type = DBColumn.Type.INTEGER)
	public Integer opeMbId;
	@DBColumn(type = DBColumn.Type.STRING)
	public String opeName;
	@DBColumn(type = DBColumn.Type.STRING)
	public String opeSex;
	@DBColumn(type = DBColumn.Type.STRING)
	public String opeHeadImgUrl;
	@DBColumn(type = DBColumn.Type.INTEGER)
	public Integer type;
	/**
	 * Stored as text, not as a number, so any arithmetic on the amount needs parsing first.
	 */
	@DBColumn(type = DBColumn.Type.STRING)
	public String happenAmount;
	@DBColumn(type = DBColumn.Type.STRING)
	public String content;
	/**
	 * Also a STRING column, so sorting on it follows text order, not time order.
	 */
	@DBColumn(type = DBColumn.Type.STRING)
	public String pushTime;
	@DBColumn(type = DBColumn.Type.INTEGER)
	public Integer albumId;
	@DBColumn(type = DBColumn.Type.INTEGER)
	public Integer albumDtlId;
	@DBColumn(type = DBColumn.Type.STRING)
	public String photoUrl;
	@DBColumn(type = DBColumn.Type.INTEGER)
	public Integer state;
}
