// Part of the stand-in for LitePal (org.litepal): reads assets/litepal.xml, opens the database,
// keeps each class's table up to date with its fields, and maps objects to and from rows.
package org.litepal;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;
import android.util.Xml;

import org.litepal.crud.LitePalSupport;
import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class LitePalStore {

    private static SQLiteOpenHelper helper;
    private static final Set<Class<?>> ready = new HashSet<Class<?>>();
    private static final Map<Class<?>, List<Field>> fieldCache = new HashMap<Class<?>, List<Field>>();

    private LitePalStore() {
    }

    /** Forgets the open database, so that the next use opens it for the context given last. */
    static synchronized void reset() {
        helper = null;
        ready.clear();
    }

    /** The open database, with the class's table in place. */
    public static synchronized SQLiteDatabase database(Class<?> modelClass) {
        if (helper == null) {
            helper = openHelper();
        }
        SQLiteDatabase db = helper.getWritableDatabase();
        // Each class's table is checked once after every reset or process start, and missing
        // columns are added whether or not the version in litepal.xml went up; LitePal itself
        // changes tables only when that version increases.
        if (!ready.contains(modelClass)) {
            ensureTable(db, modelClass);
            ready.add(modelClass);
        }
        return db;
    }

    private static SQLiteOpenHelper openHelper() {
        final Context context = LitePal.context;
        if (context == null) {
            throw new IllegalStateException("LitePal.initialize(context) was not called");
        }
        String dbName = null;
        int version = 1;
        final List<String> classes = new ArrayList<String>();
        try {
            InputStream in = context.getAssets().open("litepal.xml");
            try {
                XmlPullParser p = Xml.newPullParser();
                p.setInput(in, "UTF-8");
                for (int e = p.getEventType(); e != XmlPullParser.END_DOCUMENT; e = p.next()) {
                    if (e != XmlPullParser.START_TAG) {
                        continue;
                    }
                    String tag = p.getName();
                    if ("dbname".equals(tag)) {
                        dbName = p.getAttributeValue(null, "value");
                    } else if ("version".equals(tag)) {
                        version = Integer.parseInt(p.getAttributeValue(null, "value").trim());
                    } else if ("mapping".equals(tag)) {
                        classes.add(p.getAttributeValue(null, "class"));
                    }
                }
            } finally {
                in.close();
            }
        } catch (Exception e) {
            throw new IllegalStateException("cannot read assets/litepal.xml", e);
        }
        if (dbName == null || dbName.trim().length() == 0) {
            throw new IllegalStateException("assets/litepal.xml names no dbname");
        }
        if (!dbName.endsWith(".db")) {
            dbName = dbName + ".db";
        }
        return new SQLiteOpenHelper(context, dbName, null, version) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                ensureMapped(db);
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                ensureMapped(db);
            }

            private void ensureMapped(SQLiteDatabase db) {
                for (String name : classes) {
                    try {
                        Class<?> c = Class.forName(name, true, context.getClassLoader());
                        ensureTable(db, c);
                        ready.add(c);
                    } catch (ClassNotFoundException e) {
                        // Nothing can store a class that is not there; its table waits for it.
                        Log.w("LitePal", "litepal.xml maps a missing class " + name);
                    }
                }
            }
        };
    }

    public static String tableOf(Class<?> modelClass) {
        return modelClass.getSimpleName();
    }

    /** The fields stored as columns: the simple-typed instance fields below LitePalSupport. */
    static synchronized List<Field> columns(Class<?> modelClass) {
        List<Field> list = fieldCache.get(modelClass);
        if (list == null) {
            list = new ArrayList<Field>();
            for (Class<?> c = modelClass; c != null && c != LitePalSupport.class && c != Object.class; c = c.getSuperclass()) {
                for (Field f : c.getDeclaredFields()) {
                    int m = f.getModifiers();
                    // A field named id is never a column and is never filled from the row, so it
                    // keeps whatever its constructor set; LitePal itself fills such a field with
                    // the row id on save and on find.
                    if (Modifier.isStatic(m) || Modifier.isTransient(m) || f.isSynthetic()
                            || sqlType(f.getType()) == null || "id".equalsIgnoreCase(f.getName())) {
                        continue;
                    }
                    f.setAccessible(true);
                    list.add(f);
                }
            }
            fieldCache.put(modelClass, list);
        }
        return list;
    }

    private static String sqlType(Class<?> t) {
        if (t == String.class || t == char.class || t == Character.class) {
            return "text";
        }
        if (t == int.class || t == Integer.class || t == long.class || t == Long.class
                || t == short.class || t == Short.class || t == boolean.class || t == Boolean.class
                || t == byte.class || t == Byte.class || t == Date.class) {
            return "integer";
        }
        if (t == float.class || t == Float.class || t == double.class || t == Double.class) {
            return "real";
        }
        if (t == byte[].class) {
            return "blob";
        }
        return null;
    }

    static void ensureTable(SQLiteDatabase db, Class<?> modelClass) {
        String table = tableOf(modelClass);
        Map<String, String> wanted = new LinkedHashMap<String, String>();
        for (Field f : columns(modelClass)) {
            wanted.put(f.getName(), sqlType(f.getType()));
        }
        StringBuilder sql = new StringBuilder("create table if not exists ").append(table)
                .append(" (id integer primary key autoincrement");
        for (Map.Entry<String, String> e : wanted.entrySet()) {
            sql.append(", ").append(e.getKey()).append(' ').append(e.getValue());
        }
        db.execSQL(sql.append(')').toString());
        Set<String> present = new HashSet<String>();
        Cursor c = db.rawQuery("pragma table_info(" + table + ")", null);
        try {
            while (c.moveToNext()) {
                present.add(c.getString(c.getColumnIndex("name")).toLowerCase());
            }
        } finally {
            c.close();
        }
        // Columns are only ever added here: a field that is removed or retyped keeps its old
        // column as it was, where LitePal's upgrade drops or alters it.
        for (Map.Entry<String, String> e : wanted.entrySet()) {
            if (!present.contains(e.getKey().toLowerCase())) {
                db.execSQL("alter table " + table + " add column " + e.getKey() + ' ' + e.getValue());
            }
        }
    }

    public static ContentValues toValues(Object bean) {
        ContentValues cv = new ContentValues();
        for (Field f : columns(bean.getClass())) {
            Object v;
            try {
                v = f.get(bean);
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
            String name = f.getName();
            if (v == null) {
                cv.putNull(name);
            } else if (v instanceof String || v instanceof Character) {
                cv.put(name, v.toString());
            } else if (v instanceof Boolean) {
                cv.put(name, (Boolean) v ? 1 : 0);
            } else if (v instanceof Date) {
                cv.put(name, ((Date) v).getTime());
            } else if (v instanceof Float || v instanceof Double) {
                cv.put(name, ((Number) v).doubleValue());
            } else if (v instanceof Number) {
                cv.put(name, ((Number) v).longValue());
            } else if (v instanceof byte[]) {
                cv.put(name, (byte[]) v);
            }
        }
        return cv;
    }

    static <T> T fromCursor(Class<T> modelClass, Cursor c) {
        T bean = newInstance(modelClass, 0);
        for (Field f : columns(modelClass)) {
            int i = c.getColumnIndex(f.getName());
            if (i < 0) {
                continue;
            }
            try {
                if (c.isNull(i)) {
                    if (!f.getType().isPrimitive()) {
                        f.set(bean, null);
                    }
                    continue;
                }
                f.set(bean, read(c, i, f.getType()));
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        if (bean instanceof LitePalSupport) {
            LitePalSupport.assignId((LitePalSupport) bean, c.getLong(c.getColumnIndex("id")));
        }
        return bean;
    }

    private static Object read(Cursor c, int i, Class<?> t) {
        if (t == String.class) {
            return c.getString(i);
        } else if (t == int.class || t == Integer.class) {
            return c.getInt(i);
        } else if (t == long.class || t == Long.class) {
            return c.getLong(i);
        } else if (t == short.class || t == Short.class) {
            return c.getShort(i);
        } else if (t == byte.class || t == Byte.class) {
            return (byte) c.getInt(i);
        } else if (t == boolean.class || t == Boolean.class) {
            return c.getInt(i) != 0;
        } else if (t == float.class || t == Float.class) {
            return c.getFloat(i);
        } else if (t == double.class || t == Double.class) {
            return c.getDouble(i);
        } else if (t == char.class || t == Character.class) {
            String s = c.getString(i);
            return s.isEmpty() ? '\0' : s.charAt(0);
        } else if (t == Date.class) {
            return new Date(c.getLong(i));
        } else if (t == byte[].class) {
            return c.getBlob(i);
        }
        return null;
    }

    /**
     * A new object through its constructor with the fewest parameters (Kotlin data classes have
     * no empty one), given placeholder values that the stored columns then replace.
     */
    @SuppressWarnings("unchecked")
    private static <T> T newInstance(Class<T> type, int depth) {
        Constructor<?> best = null;
        for (Constructor<?> k : type.getDeclaredConstructors()) {
            if (k.isSynthetic()) {
                continue;
            }
            Class<?>[] p = k.getParameterTypes();
            if (p.length > 0 && p[p.length - 1].getName().equals("kotlin.jvm.internal.DefaultConstructorMarker")) {
                continue;
            }
            if (best == null || p.length < best.getParameterTypes().length) {
                best = k;
            }
        }
        if (best == null) {
            throw new IllegalStateException("no constructor for " + type.getName());
        }
        Class<?>[] p = best.getParameterTypes();
        Object[] args = new Object[p.length];
        for (int i = 0; i < p.length; i++) {
            args[i] = placeholder(p[i], depth);
        }
        try {
            best.setAccessible(true);
            return (T) best.newInstance(args);
        } catch (Exception e) {
            throw new IllegalStateException("cannot create " + type.getName(), e);
        }
    }

    private static Object placeholder(Class<?> t, int depth) {
        if (t == String.class) return "";
        if (t == int.class || t == Integer.class) return 0;
        if (t == long.class || t == Long.class) return 0L;
        if (t == short.class || t == Short.class) return (short) 0;
        if (t == byte.class || t == Byte.class) return (byte) 0;
        if (t == float.class || t == Float.class) return 0f;
        if (t == double.class || t == Double.class) return 0d;
        if (t == boolean.class || t == Boolean.class) return false;
        if (t == char.class || t == Character.class) return '\0';
        if (t == Object.class) return "";
        if (t == Date.class) return new Date(0);
        if (t.isAssignableFrom(ArrayList.class)) return new ArrayList<Object>();
        if (t.isAssignableFrom(HashMap.class)) return new HashMap<Object, Object>();
        if (t.isAssignableFrom(HashSet.class)) return new HashSet<Object>();
        if (Collection.class.isAssignableFrom(t) || t.isInterface() || t.isArray() || depth > 3) return null;
        return newInstance(t, depth + 1);
    }
}
