/*
 * Gives the LocalAddressUpdate model the SimpleDAO operations. The add, update, get and find
 * overrides only forward to the superclass, so each behaves exactly like the inherited method.
 */
package com.kp5000.Main.db.dao;

import android.database.sqlite.SQLiteOpenHelper;

import com.kp5000.Main.db.model.LocalAddressUpdate;
import com.vvpen.ppf.db.SimpleDAO;

import java.util.List;

/**
 * 功能:更新联系人
 */
public class LocalAddressBookUpdateDAO extends SimpleDAO<LocalAddressUpdate> {
	public LocalAddressBookUpdateDAO(SQLiteOpenHelper dbHelper) {
		super(dbHelper);
	}

	@Override
	public long add(LocalAddressUpdate bean) {
		return super.add(bean);
	}

	@Override
	public int update(LocalAddressUpdate bean) {
		return super.update(bean);
	}

	@Override
	public LocalAddressUpdate get(LocalAddressUpdate where) {
		return super.get(where);
	}

	@Override
	public List<LocalAddressUpdate> find(LocalAddressUpdate where) {
		return super.find(where);
	}
}
