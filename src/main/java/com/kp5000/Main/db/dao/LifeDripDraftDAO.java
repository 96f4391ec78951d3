/*
 * Binds the inherited SimpleDAO operations to the LifeDripDraft model and adds nothing of its own.
 */
package com.kp5000.Main.db.dao;

import android.database.sqlite.SQLiteOpenHelper;

import com.kp5000.Main.db.model.LifeDripDraft;
import com.vvpen.ppf.db.SimpleDAO;

public class LifeDripDraftDAO extends SimpleDAO<LifeDripDraft> {

	public LifeDripDraftDAO(SQLiteOpenHelper dbHelper) {
		super(dbHelper);
	}

}
