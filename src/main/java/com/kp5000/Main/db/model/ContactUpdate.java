/*
 * Maps kp_contact_update rows, each with an integer id primary key and an integer state column.
 */
package com.kp5000.Main.db.model;

import com.vvpen.ppf.db.DBColumn;
import com.vvpen.ppf.db.DBTable;
import com.vvpen.ppf.db.Model;

@DBTable("kp_contact_update")
public class ContactUpdate extends Model {

	private static final long serialVersionUID = 7528994786041521468L;

	@DBColumn(type = DBColumn.Type.INTEGER)
	public Integer state;

	@DBColumn(type = DBColumn.Type.INTEGER, pkey = true)
	public Integer id;

}
