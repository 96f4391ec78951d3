/*
 * Maps dynamic feed entries to kp_dynamic_info, keyed by id. Each row holds type codes, topic and
 * first-level comment ids, owner details, content fields and a read flag.
 */
package com.kp5000.Main.db.model;

import com.vvpen.ppf.db.DBColumn;
import com.vvpen.ppf.db.DBTable;
import com.vvpen.ppf.db.Model;

import java.io.Serializable;

@DBTable("kp_dynamic_info")
public class DynamicInfo extends Model implements Serializable {

	private static final long serialVersionUID = -2238390875799276222L;

	@DBColumn(pkey = true, type = DBColumn.Type.INTEGER)
	public Integer id;

	@DBColumn(type = DBColumn.Type.INTEGER)
	public Integer comentType;

	@DBColumn(type = DBColumn.Type.INTEGER)
	public Integer type;

	/**
	 * saveTime and createTime are string columns, not numeric times.
	 */
	@DBColumn(type = DBColumn.Type.STRING)
	public String saveTime;

	@DBColumn(type = DBColumn.Type.INTEGER)
	public Integer topicId;

	@DBColumn(type = DBColumn.Type.INTEGER)
	public Integer fstLevComtId;

	@DBColumn(type = DBColumn.Type.INTEGER)
	public Integer ownerMbId;

	@DBColumn(type = DBColumn.Type.STRING)
	public String ownerMbName;

	@DBColumn(type = DBColumn.Type.STRING)
	public String headImgUrl;

	@DBColumn(type = DBColumn.Type.STRING)
	public String createTime;

	@DBColumn(type = DBColumn.Type.STRING)
	public String mainContent;
	@DBColumn(type = DBColumn.Type.STRING)
	public String mainSource;

	@DBColumn(type = DBColumn.Type.STRING)
	public String content;

	/**
	 * Read state is kept as a string column rather than an integer.
	 */
	@DBColumn(type = DBColumn.Type.STRING)
	public String isRead;

	/**
	 * belongMemberId is a separate column from ownerMbId above.
	 */
	@DBColumn(type = DBColumn.Type.INTEGER)
	public Integer belongMemberId;

}
