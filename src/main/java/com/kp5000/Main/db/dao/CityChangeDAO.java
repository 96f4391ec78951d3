/*
 * Gives the CityChange model the generic SimpleDAO operations and adds no queries of its own.
 */
package com.kp5000.Main.db.dao;

import android.database.sqlite.SQLiteOpenHelper;

import com.kp5000.Main.db.model.CityChange;
import com.vvpen.ppf.db.SimpleDAO;

public class CityChangeDAO extends SimpleDAO<CityChange> {
   public CityChangeDAO(SQLiteOpenHelper db) {
      super(db);
   }
}
