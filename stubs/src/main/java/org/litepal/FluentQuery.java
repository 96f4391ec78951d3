// Stand-in for org.litepal.FluentQuery (LitePal ORM): the conditions of a where(...) query.
package org.litepal;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class FluentQuery {

    /** The WHERE clause (null: all rows) and the values of its "?" in order. */
    final String where;
    final String[] args;

    FluentQuery(String[] conditions) {
        if (conditions != null && conditions.length > 0) {
            where = conditions[0];
            args = new String[conditions.length - 1];
            System.arraycopy(conditions, 1, args, 0, args.length);
        } else {
            where = null;
            args = null;
        }
    }

    /** The rows of the class's table that match, as new objects, in id order. */
    public <T> List<T> find(Class<T> modelClass) {
        SQLiteDatabase db = LitePalStore.database(modelClass);
        List<T> list = new ArrayList<T>();
        Cursor c = db.query(LitePalStore.tableOf(modelClass), null, where, args, null, null, "id");
        try {
            while (c.moveToNext()) {
                list.add(LitePalStore.fromCursor(modelClass, c));
            }
        } finally {
            c.close();
        }
        return list;
    }
}
