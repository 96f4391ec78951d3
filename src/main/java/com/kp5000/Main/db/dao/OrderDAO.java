/*
 * Gives Order records the generic SimpleDAO operations and adds no queries of its own.
 */
package com.kp5000.Main.db.dao;

import android.database.sqlite.SQLiteOpenHelper;

import com.kp5000.Main.db.model.Order;
import com.vvpen.ppf.db.SimpleDAO;

public class OrderDAO extends SimpleDAO<Order> {

	public OrderDAO(SQLiteOpenHelper sqLiteOpenHelper) {
		super(sqLiteOpenHelper);
	}
}
