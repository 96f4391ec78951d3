/*
 * Maps rows of kp_contact_repeat, keyed by id, holding a contact id, first and last name, phone
 * number, a repeat string and an integer state.
 */
package com.kp5000.Main.db.model;

import com.vvpen.ppf.db.DBColumn;
import com.vvpen.ppf.db.DBTable;
import com.vvpen.ppf.db.Model;

import java.io.Serializable;

@DBTable("kp_contact_repeat")
public class ContactRepeat extends Model implements Serializable {

	private static final long serialVersionUID = 7528994786041521468L;
	
	@DBColumn(type = DBColumn.Type.STRING)
	public String repeat;

	/**
	 * contactId is stored as a string, unlike the integer id key.
	 */
	@DBColumn(type = DBColumn.Type.STRING)
	public String contactId;

	@DBColumn(type = DBColumn.Type.STRING)
	public String firstName;

	@DBColumn(type = DBColumn.Type.STRING)
	public String lastName;

	@DBColumn(type = DBColumn.Type.STRING)
	public String phoneNum;
	
	@DBColumn(type = DBColumn.Type.INTEGER, pkey = true)
	public Integer id;
	
	@DBColumn(type = DBColumn.Type.INTEGER)
	public Integer state;

}
