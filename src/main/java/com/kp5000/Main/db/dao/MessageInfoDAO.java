/*
 * Binds the inherited SimpleDAO operations to the MessageInfo model and adds no queries of its
 * own.
 */
package com.kp5000.Main.db.dao;

import android.database.sqlite.SQLiteOpenHelper;

import com.kp5000.Main.db.model.MessageInfo;
import com.vvpen.ppf.db.SimpleDAO;

public class MessageInfoDAO extends SimpleDAO<MessageInfo> {

	public MessageInfoDAO(SQLiteOpenHelper dbHelper) {
		super(dbHelper);
	}

}
