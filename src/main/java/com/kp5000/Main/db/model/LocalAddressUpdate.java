package com.kp5000.Main.db.model;

import com.vvpen.ppf.db.DBColumn;
import com.vvpen.ppf.db.DBTable;
import com.vvpen.ppf.db.Model;

/**
 * Maps to local_addressbook: one name and phone number of the phone's address book.
 */
@DBTable("local_addressbook")
public class LocalAddressUpdate extends Model {
	private static final long serialVersionUID = 2651329412853311527L;

	@DBColumn(type = DBColumn.Type.STRING)
	public String name;
	@DBColumn(type = DBColumn.Type.STRING)
	public String phonenum;

	/** Ticked in the import list (AddNewFriendMobileAct); not stored. */
	private transient boolean checked;

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}
}
