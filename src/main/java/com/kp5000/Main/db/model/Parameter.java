/*
 * Maps one keyed row of kp_parameter. A string primary key picks an entry that can carry a text
 * value in str, a numeric value in num, and Long creation and modification stamps.
 */
package com.kp5000.Main.db.model;

import com.vvpen.ppf.db.DBColumn;
import com.vvpen.ppf.db.DBTable;
import com.vvpen.ppf.db.Model;

@DBTable("kp_parameter")
public class Parameter extends Model {
	private static final long serialVersionUID = -2238390875799276353L;
	@DBColumn(type=DBColumn.Type.STRING,pkey=true) 
	public String id;
	@DBColumn(type=DBColumn.Type.STRING)         
	public String str;
	@DBColumn(type=DBColumn.Type.INTEGER)         
	public Integer num;
	@DBColumn(type=DBColumn.Type.LONG)         
	public Long gmtModify;
	@DBColumn(type=DBColumn.Type.LONG)         
	public Long gmtCreate;
}
