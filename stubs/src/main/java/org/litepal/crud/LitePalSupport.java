// Stand-in for org.litepal.crud.LitePalSupport (LitePal ORM): the base of a stored class; save()
// inserts (or, once saved, updates) its row, delete() removes it.
package org.litepal.crud;

import android.database.sqlite.SQLiteDatabase;

import org.litepal.LitePalStore;

public class LitePalSupport {

    /** The row id once saved or read back; 0 while the object is not in the database. */
    private transient long baseObjId;

    public LitePalSupport() {
    }

    public boolean save() {
        SQLiteDatabase db = LitePalStore.database(getClass());
        String table = LitePalStore.tableOf(getClass());
        if (baseObjId > 0) {
            return db.update(table, LitePalStore.toValues(this), "id=?",
                    new String[]{String.valueOf(baseObjId)}) > 0;
        }
        long id = db.insert(table, "id", LitePalStore.toValues(this));
        if (id == -1) {
            return false;
        }
        baseObjId = id;
        return true;
    }

    /** Deletes this object's row; an object that was never saved deletes nothing. */
    public int delete() {
        if (baseObjId <= 0) {
            return 0;
        }
        int n = LitePalStore.database(getClass()).delete(LitePalStore.tableOf(getClass()), "id=?",
                new String[]{String.valueOf(baseObjId)});
        baseObjId = 0;
        return n;
    }

    public static void assignId(LitePalSupport bean, long id) {
        bean.baseObjId = id;
    }
}
