/*
 * Exposes SimpleDAO operations for ContactUpdate records. The overrides of add, update, get and
 * find only pass through to SimpleDAO, so behavior stays the generic one.
 */
package com.kp5000.Main.db.dao;

import android.database.sqlite.SQLiteOpenHelper;

import com.kp5000.Main.db.model.ContactUpdate;
import com.vvpen.ppf.db.SimpleDAO;

import java.util.List;

public class ContactUpdateDAO extends SimpleDAO<ContactUpdate> {

    public ContactUpdateDAO(SQLiteOpenHelper db) {
        super(db);
    }

    @Override
    public long add(ContactUpdate m) {
        return super.add(m);
    }

    @Override
    public int update(ContactUpdate m) {
        return super.update(m);
    }

    @Override
    public ContactUpdate get(ContactUpdate m) {
        return super.get(m);
    }

    @Override
    public List<ContactUpdate> find(ContactUpdate m) {
        return super.find(m);
    }
}
