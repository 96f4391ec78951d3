/*
 * Maps drafts to kp_lifedrip_draft, keyed by id, storing content for a lifeId together with a
 * bMbName and bMbId pair.
 */
package com.kp5000.Main.db.model;

import com.vvpen.ppf.db.DBColumn;
import com.vvpen.ppf.db.DBColumn.Type;
import com.vvpen.ppf.db.DBTable;
import com.vvpen.ppf.db.Model;

@DBTable("kp_lifedrip_draft")
public class LifeDripDraft extends Model {

	private static final long serialVersionUID = 3313643420922032527L;
	
	@DBColumn(pkey = true, type = Type.INTEGER)
	public Integer id;
	
	/**
	 * lifeId is a plain column, not part of the key.
	 */
	@DBColumn(type = Type.INTEGER)
	public Integer lifeId;
	
	@DBColumn(type = Type.STRING)
	public String content;

	@DBColumn(type = Type.STRING)
	public String bMbName;

	@DBColumn(type = Type.INTEGER)
	public Integer bMbId;

}
