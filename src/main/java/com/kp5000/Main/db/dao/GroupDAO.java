/*
 * Binds the inherited SimpleDAO operations to the Group model and adds no queries of its own.
 */
package com.kp5000.Main.db.dao;

import android.database.sqlite.SQLiteOpenHelper;

import com.kp5000.Main.db.model.Group;
import com.vvpen.ppf.db.SimpleDAO;

public class GroupDAO extends SimpleDAO<Group> {

	public GroupDAO(SQLiteOpenHelper dbHelper) {
		super(dbHelper);
	}
	
	
	
}
