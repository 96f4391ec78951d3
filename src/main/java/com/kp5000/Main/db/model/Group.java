/*
 * Maps chat groups to kp_group, keyed by id. Member ids live in a single mbIds string, which
 * getMemIds parses into a list.
 */
package com.kp5000.Main.db.model;

import com.vvpen.ppf.db.DBColumn;
import com.vvpen.ppf.db.DBColumn.Type;
import com.vvpen.ppf.db.DBTable;
import com.vvpen.ppf.db.Model;
import com.vvpen.ppf.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

@DBTable("kp_group")
public class Group extends Model {

	private static final long serialVersionUID = 7528994786041521468L;

	public static enum GroupTypeEnum {
		general,
		relatives
	}

	@DBColumn(pkey = true, type = DBColumn.Type.INTEGER)
	public Integer id;

	@DBColumn(type = DBColumn.Type.STRING)
	public String name;

	@DBColumn(type = DBColumn.Type.STRING)
	public String mbIds;
	
	@DBColumn(type = DBColumn.Type.INTEGER)
	public Integer ownerId;

	@DBColumn(type = DBColumn.Type.ENUM)
	public GroupTypeEnum type;

	@DBColumn(type = DBColumn.Type.INTEGER)
	public Integer msgState;
	
	/**
	 * Requires mbIds to be non-null, because split is called on it directly.
	 */
	public List<Integer> getMemIds() {
		// member ids are stored as a '|'-separated string
		String[] ids = mbIds.split("\\|");
		List<Integer> memIds = new ArrayList<Integer>();
		for (String idStr : ids) {
			// Pieces that fail StringUtils.isNumeric are skipped instead of being passed to
			// parseInt.
			if (StringUtils.isNumeric(idStr)) {
				memIds.add(Integer.parseInt(idStr));
			}
		}
		return memIds;
	}
	

	@DBColumn(type = Type.STRING)
	public String conversationId;

	@DBColumn(type = Type.LONG)
	public long lastUpdateTime;

}
