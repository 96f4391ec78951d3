/*
 * Maps a log entry to the syslog table through the ppf DBColumn annotations. id is the INTEGER
 * primary key, info is a TEXT column and gmtCreate a LONG, while level and upload are stored as
 * ENUM columns using the nested enums.
 */
package com.kp5000.Main.db.model;

import com.vvpen.ppf.db.DBColumn;
import com.vvpen.ppf.db.DBTable;
import com.vvpen.ppf.db.Model;

@DBTable("syslog")
public class Syslog extends Model {

	private static final long serialVersionUID = 7528994786041521468L;

	@DBColumn(pkey = true, type = DBColumn.Type.INTEGER)
	public Integer id;

	@DBColumn(type = DBColumn.Type.STRING)
	public String tag;

	@DBColumn(type = DBColumn.Type.TEXT)
	public String info;

	@DBColumn(type = DBColumn.Type.ENUM)
	public LevelEnum level;

	@DBColumn(type = DBColumn.Type.LONG)
	public Long gmtCreate;

	@DBColumn(type = DBColumn.Type.ENUM)
	public UploadEnum upload;

	public enum UploadEnum {
		yes, no
	}

	public enum LevelEnum {
		i, e, d
	}
}
