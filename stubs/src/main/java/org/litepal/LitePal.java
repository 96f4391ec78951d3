// Stand-in for org.litepal.LitePal (LitePal ORM; no registry serves the build the code calls):
// keeps LitePalSupport objects in a SQLite database described by the app's assets/litepal.xml
// (<dbname value>, <version value>, <list><mapping class/></list>). Each class is a table named
// after the class with an "id" key and one column for each field of a simple type.
package org.litepal;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

public class LitePal {

    static Context context;

    public static void initialize(Context context) {
        Context app = context.getApplicationContext();
        LitePal.context = app != null ? app : context;
        LitePalStore.reset();
    }

    /** Starts a query: the first value is the WHERE clause, the others fill its "?" in order. */
    public static FluentQuery where(String... conditions) {
        return new FluentQuery(conditions);
    }

    /** Deletes the rows of the class's table that match the conditions (all rows if none). */
    public static int deleteAll(Class<?> modelClass, String... conditions) {
        SQLiteDatabase db = LitePalStore.database(modelClass);
        FluentQuery query = where(conditions);
        return db.delete(LitePalStore.tableOf(modelClass), query.where, query.args);
    }
}
