/*
 * Stores the conversations the current member has pinned, as kp_message_top rows keyed by ownerId
 * and convId. getTopIDs lists the pinned conversation ids, and updateTop pins or unpins one of
 * them.
 */
package com.kp5000.Main.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.kp5000.Main.App;
import com.kp5000.Main.db.DAOFactory;
import com.kp5000.Main.db.model.KpMessageTop;
import com.vvpen.ppf.db.SimpleDAO;

import java.util.ArrayList;
import java.util.List;

public class KpMessageTopDao extends SimpleDAO<KpMessageTop> {

	public KpMessageTopDao(SQLiteOpenHelper dbHelper) {
		super(dbHelper);
	}

	public List<String> getTopIDs() {
		List<String> beans = new ArrayList<String>();
		Cursor cursor = null;
		try {
			cursor = db.rawQuery("select convId from kp_message_top where ownerId=?",
					new String[]{App.getMemberId()+""});
			if (cursor != null) {
				while (cursor.moveToNext()) {
					String str = cursor.getString(cursor.getColumnIndex("convId"));
					// Rows with a null or empty convId are skipped.
					if (!TextUtils.isEmpty(str)) {
						beans.add(str);
					}
				}
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return beans;
	}

	public void updateTop(String convId, boolean isCancel) {
		KpMessageTop where = new KpMessageTop();
		where.ownerId = App.getMemberId();
		where.convId = convId;
		// The lookup goes through the DAOFactory instance, using a probe that holds only ownerId
		// and convId.
		KpMessageTop msg = DAOFactory.getKpMessageTopDao().get(where);
		if (isCancel) {
			if (msg != null) {
				DAOFactory.getKpMessageTopDao().delete(msg.id);
			}

		} else {
			if (msg != null) {
				where.id = msg.id;
				// Pinning an already pinned conversation rewrites the existing row by its id
				// rather than adding a duplicate.
				DAOFactory.getKpMessageTopDao().update(where);
			} else {
				DAOFactory.getKpMessageTopDao().add(where);
			}
		}
	}
}
