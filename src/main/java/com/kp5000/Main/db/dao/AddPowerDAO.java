/*
 * Stores AddPower records through SimpleDAO, with one save method that inserts or updates
 * depending on whether a record exists for the member id.
 */
package com.kp5000.Main.db.dao;

import android.database.sqlite.SQLiteOpenHelper;

import com.kp5000.Main.db.DAOFactory;
import com.kp5000.Main.db.model.AddPower;
import com.vvpen.ppf.db.SimpleDAO;

public class AddPowerDAO extends SimpleDAO<AddPower> {
   public AddPowerDAO(SQLiteOpenHelper db) {
      super(db);
   }


   public void addOrUpdate(AddPower AddPower) {
      // The existence check goes through the shared DAOFactory instance and is keyed by mbId
      // alone.
      AddPower query1 = DAOFactory.getAddPowerDAO().get(AddPower.mbId);
      if (query1 == null) {
         add(AddPower);
      } else {
         update(AddPower);
      }
   }
}
