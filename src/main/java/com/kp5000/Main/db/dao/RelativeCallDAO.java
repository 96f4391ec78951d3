/*
 * Persists RelativeCall records, and addOrUpdate picks insert or update depending on whether a row
 * already exists under the bean's id.
 */
package com.kp5000.Main.db.dao;

import android.database.sqlite.SQLiteOpenHelper;

import com.kp5000.Main.db.model.RelativeCall;
import com.vvpen.ppf.db.SimpleDAO;

public class RelativeCallDAO extends SimpleDAO<RelativeCall> {

    public RelativeCallDAO(SQLiteOpenHelper dbHelper) {
        super(dbHelper);
    }

    public void addOrUpdate(RelativeCall bean) {
        RelativeCall call = get(bean.id);
        if (call == null) {
            add(bean);
        }else {
            update(bean);
        }
    }
}
