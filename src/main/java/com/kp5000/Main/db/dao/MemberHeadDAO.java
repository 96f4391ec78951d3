/*
 * Binds the inherited SimpleDAO operations to the MemberHead model and adds no queries of its own.
 */
package com.kp5000.Main.db.dao;

import android.database.sqlite.SQLiteOpenHelper;

import com.kp5000.Main.db.model.MemberHead;
import com.vvpen.ppf.db.SimpleDAO;

public class MemberHeadDAO extends SimpleDAO<MemberHead> {

	public MemberHeadDAO(SQLiteOpenHelper dbHelper) {
		super(dbHelper);
	}


}
