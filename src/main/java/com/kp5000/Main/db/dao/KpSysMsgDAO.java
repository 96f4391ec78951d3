/*
 * Gives KpSysMsg rows the generic SimpleDAO operations over the helper passed in, adding none of
 * its own.
 */
package com.kp5000.Main.db.dao;

import android.database.sqlite.SQLiteOpenHelper;

import com.kp5000.Main.db.model.KpSysMsg;
import com.vvpen.ppf.db.SimpleDAO;

/**
 * DAO for system messages.
 */
public class KpSysMsgDAO extends SimpleDAO<KpSysMsg> {
	public KpSysMsgDAO(SQLiteOpenHelper dbHelper) {
		super(dbHelper);
	}
}
