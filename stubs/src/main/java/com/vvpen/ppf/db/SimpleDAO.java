// Stand-in for com.vvpen.ppf.db.SimpleDAO (an outside SQLite ORM no registry serves):
// add/update/get/find/delete of one Model class in its @DBTable table. Values always go into
// SQL as bind arguments. An example object selects by every column its fields set (a primitive
// field only when it is not 0/false) plus the example's extra selections.
package com.vvpen.ppf.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class SimpleDAO<T extends Model> extends SimpleDataHelper<T> {

    public SimpleDAO(SQLiteOpenHelper dbHelper) {
        super(dbHelper);
    }

    /** Inserts the fields that hold a value; returns the new row id, or -1 on failure. */
    public long add(T bean) {
        Field key = findKeyField();
        if (key == null) {
            // A table without a key (local_addressbook): the row goes in as it is.
            return db.insert(getTableName(), null, toValues(bean, false));
        }
        DBColumn keyCol = key.getAnnotation(DBColumn.class);
        ContentValues cv = toValues(bean, keyCol.hack());
        long rowId = db.insert(getTableName(), key.getName(), cv);
        if (rowId != -1 && keyCol.hack()) {
            try {
                if (key.getType() == Integer.class || key.getType() == int.class) {
                    key.set(bean, (int) rowId);
                } else if (key.getType() == Long.class || key.getType() == long.class) {
                    key.set(bean, rowId);
                }
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        return rowId;
    }

    /** Writes the fields that hold a value into the row with the bean's key; returns rows changed. */
    public int update(T bean) {
        Field key = getKeyField();
        Object id = valueOf(bean, key);
        if (id == null) {
            return 0;
        }
        ContentValues cv = toValues(bean, true);
        if (cv.size() == 0) {
            return 0;
        }
        return db.update(getTableName(), cv, key.getName() + "=?", new String[]{argOf(id)});
    }

    /** The row with this key, or null. */
    public T get(Object id) {
        if (id == null) {
            return null;
        }
        Cursor c = db.query(getTableName(), null, getKeyField().getName() + "=?",
                new String[]{argOf(id)}, null, null, null, "1");
        List<T> list = readAll(c);
        return list.isEmpty() ? null : list.get(0);
    }

    /** The first row matching the example, or null. */
    public T get(T example) {
        List<T> list = query(example, "1");
        return list.isEmpty() ? null : list.get(0);
    }

    /** All rows matching the example, in the example's order. */
    public List<T> find(T example) {
        return query(example, null);
    }

    /** Rows matching selection (with "?" filled from args), in the given order. */
    public List<T> find(String selection, String[] args, String orderBy)
            throws InstantiationException, IllegalAccessException {
        return readAll(db.query(getTableName(), null, selection, args, null, null, orderBy));
    }

    public int delete(Object id) {
        if (id == null) {
            return 0;
        }
        return db.delete(getTableName(), getKeyField().getName() + "=?", new String[]{argOf(id)});
    }

    public int deleteAll() {
        return db.delete(getTableName(), null, null);
    }

    private List<T> query(T example, String limit) {
        StringBuilder where = new StringBuilder();
        List<String> args = new ArrayList<String>();
        String orderBy = null;
        if (example != null) {
            for (Field f : getColumns()) {
                Object v = valueOf(example, f);
                if (v == null || v instanceof byte[] || (f.getType().isPrimitive() && isZero(v))) {
                    continue;
                }
                if (where.length() > 0) {
                    where.append(" and ");
                }
                where.append(f.getName()).append("=?");
                args.add(argOf(v));
            }
            if (example instanceof Model) {
                Model m = (Model) example;
                if (m.extSelections() != null) {
                    for (String sel : m.extSelections()) {
                        if (where.length() > 0) {
                            where.append(" and ");
                        }
                        where.append("(").append(sel).append(")");
                    }
                    for (Object a : m.extArgs()) {
                        args.add(argOf(a));
                    }
                }
                orderBy = m.getOrderBy();
            }
        }
        Cursor c = db.query(getTableName(), null, where.length() == 0 ? null : where.toString(),
                args.toArray(new String[0]), null, null, orderBy, limit);
        return readAll(c);
    }

    private static boolean isZero(Object v) {
        if (v instanceof Boolean) {
            return !((Boolean) v);
        }
        if (v instanceof Character) {
            return ((Character) v) == 0;
        }
        return ((Number) v).doubleValue() == 0;
    }
}
