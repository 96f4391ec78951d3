/*
 * Maps the kp_add_power table through the Model base class, holding a sendTime string for each row
 * keyed by mbId.
 */
package com.kp5000.Main.db.model;

import com.vvpen.ppf.db.DBColumn;
import com.vvpen.ppf.db.DBColumn.Type;
import com.vvpen.ppf.db.DBTable;
import com.vvpen.ppf.db.Model;

@DBTable("kp_add_power")
public class AddPower extends Model {

	private static final long serialVersionUID = 1827070612373593523L;

	@DBColumn(type = Type.STRING)
	public String sendTime;
	
	@DBColumn(type = Type.INTEGER, pkey = true)
	public Integer mbId;
}
