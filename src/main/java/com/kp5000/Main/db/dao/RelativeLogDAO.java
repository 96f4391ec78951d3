/*
 * A table accessor for RelativeLog records that adds nothing beyond the behaviour it inherits.
 */
package com.kp5000.Main.db.dao;

import android.database.sqlite.SQLiteOpenHelper;

import com.kp5000.Main.db.model.RelativeLog;
import com.vvpen.ppf.db.SimpleDAO;

public class RelativeLogDAO extends SimpleDAO<RelativeLog> {

    public RelativeLogDAO(SQLiteOpenHelper dbHelper) {
        super(dbHelper);
    }

}
