/*
 * Gives the Cart model the generic SimpleDAO operations, with no added behavior.
 */
package com.kp5000.Main.db.dao;

import android.database.sqlite.SQLiteOpenHelper;

import com.kp5000.Main.db.model.Cart;
import com.vvpen.ppf.db.SimpleDAO;

public class CartDAO extends SimpleDAO<Cart> {
   public CartDAO(SQLiteOpenHelper db) {
      super(db);
   }
}
