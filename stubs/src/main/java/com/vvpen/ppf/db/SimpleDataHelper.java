// Stand-in for com.vvpen.ppf.db.SimpleDataHelper (an outside SQLite ORM no registry serves):
// holds the open database of a SQLiteOpenHelper and maps a Model class (@DBTable, @DBColumn
// fields) to and from its table's rows.
package com.vvpen.ppf.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class SimpleDataHelper<T> {

    protected SQLiteOpenHelper dbHelper;
    protected SQLiteDatabase db;

    private Class<T> modelClass;
    private String tableName;
    private List<Field> columns;
    private Field keyField;

    public SimpleDataHelper(SQLiteOpenHelper dbHelper) {
        this.dbHelper = dbHelper;
        this.db = dbHelper.getWritableDatabase();
    }

    /** The model class given as T by the subclass. */
    @SuppressWarnings("unchecked")
    protected Class<T> getModelClass() {
        if (modelClass == null) {
            Type t = getClass().getGenericSuperclass();
            Class<?> c = getClass();
            while (!(t instanceof ParameterizedType) || !isHelperType(((ParameterizedType) t).getRawType())) {
                c = c.getSuperclass();
                if (c == null || c == Object.class) {
                    throw new IllegalStateException(getClass().getName() + " gives no model class");
                }
                t = c.getGenericSuperclass();
            }
            modelClass = (Class<T>) ((ParameterizedType) t).getActualTypeArguments()[0];
        }
        return modelClass;
    }

    private static boolean isHelperType(Type raw) {
        return raw == SimpleDataHelper.class || raw == SimpleDAO.class;
    }

    protected String getTableName() {
        if (tableName == null) {
            DBTable table = getModelClass().getAnnotation(DBTable.class);
            if (table == null) {
                throw new IllegalStateException(getModelClass().getName() + " has no @DBTable");
            }
            tableName = table.value();
        }
        return tableName;
    }

    /** The @DBColumn fields, those of super classes first. */
    protected List<Field> getColumns() {
        if (columns == null) {
            List<Class<?>> chain = new ArrayList<Class<?>>();
            for (Class<?> c = getModelClass(); c != null && c != Object.class; c = c.getSuperclass()) {
                chain.add(0, c);
            }
            List<Field> list = new ArrayList<Field>();
            for (Class<?> c : chain) {
                for (Field f : c.getDeclaredFields()) {
                    DBColumn col = f.getAnnotation(DBColumn.class);
                    if (col == null || Modifier.isStatic(f.getModifiers())) {
                        continue;
                    }
                    f.setAccessible(true);
                    list.add(f);
                    if (col.pkey() && keyField == null) {
                        keyField = f;
                    }
                }
            }
            columns = list;
        }
        return columns;
    }

    /** The key column, or null for a table without one. */
    protected Field findKeyField() {
        getColumns();
        return keyField;
    }

    protected Field getKeyField() {
        getColumns();
        if (keyField == null) {
            throw new IllegalStateException(getModelClass().getName() + " has no key column");
        }
        return keyField;
    }

    protected Object valueOf(Object bean, Field f) {
        try {
            return f.get(bean);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Every column whose field holds a value (the key left out when skipKey). */
    protected ContentValues toValues(T bean, boolean skipKey) {
        ContentValues cv = new ContentValues();
        for (Field f : getColumns()) {
            if (skipKey && f == keyField) {
                continue;
            }
            Object v = valueOf(bean, f);
            if (v != null) {
                putValue(cv, f.getName(), v);
            }
        }
        return cv;
    }

    protected static void putValue(ContentValues cv, String name, Object v) {
        if (v instanceof Enum) {
            cv.put(name, ((Enum<?>) v).name());
        } else if (v instanceof Integer) {
            cv.put(name, (Integer) v);
        } else if (v instanceof Long) {
            cv.put(name, (Long) v);
        } else if (v instanceof Short) {
            cv.put(name, (Short) v);
        } else if (v instanceof Byte) {
            cv.put(name, (Byte) v);
        } else if (v instanceof Double) {
            cv.put(name, (Double) v);
        } else if (v instanceof Float) {
            cv.put(name, (Float) v);
        } else if (v instanceof Boolean) {
            cv.put(name, (Boolean) v);
        } else if (v instanceof byte[]) {
            cv.put(name, (byte[]) v);
        } else {
            cv.put(name, v.toString());
        }
    }

    /** The value as a bind argument: enums by name, blobs are not compared. */
    protected static String argOf(Object v) {
        if (v instanceof Enum) {
            return ((Enum<?>) v).name();
        }
        if (v instanceof Boolean) {
            return ((Boolean) v) ? "1" : "0";
        }
        return String.valueOf(v);
    }

    /** A new T filled from the cursor's current row; columns the cursor lacks stay unset. */
    protected T fromCursor(Cursor c) {
        T bean;
        try {
            bean = getModelClass().newInstance();
        } catch (Exception e) {
            throw new IllegalStateException("cannot create " + getModelClass().getName(), e);
        }
        for (Field f : getColumns()) {
            int i = c.getColumnIndex(f.getName());
            if (i < 0 || c.isNull(i)) {
                continue;
            }
            try {
                f.set(bean, readValue(c, i, f.getType()));
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        return bean;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    protected static Object readValue(Cursor c, int i, Class<?> type) {
        if (type == Integer.class || type == int.class) {
            return c.getInt(i);
        } else if (type == Long.class || type == long.class) {
            return c.getLong(i);
        } else if (type == String.class) {
            return c.getString(i);
        } else if (type.isEnum()) {
            String name = c.getString(i);
            try {
                return Enum.valueOf((Class<? extends Enum>) type, name);
            } catch (IllegalArgumentException e) {
                return null;
            }
        } else if (type == byte[].class) {
            return c.getBlob(i);
        } else if (type == Short.class || type == short.class) {
            return c.getShort(i);
        } else if (type == Double.class || type == double.class) {
            return c.getDouble(i);
        } else if (type == Float.class || type == float.class) {
            return c.getFloat(i);
        } else if (type == Boolean.class || type == boolean.class) {
            return c.getInt(i) != 0;
        }
        return c.getString(i);
    }

    protected List<T> readAll(Cursor c) {
        List<T> list = new ArrayList<T>();
        if (c == null) {
            return list;
        }
        try {
            while (c.moveToNext()) {
                list.add(fromCursor(c));
            }
        } finally {
            c.close();
        }
        return list;
    }
}
