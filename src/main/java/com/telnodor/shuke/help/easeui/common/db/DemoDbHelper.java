/*
 * getInstance keeps one helper for the process, built on the application context. The Room
 * database is built lazily on the first DAO request and kept until clear. Main-thread queries are
 * allowed, and a schema change drops the data instead of migrating it. UserDao wraps the
 * database's open helper and is cached with it, while the other DAOs are fetched from AppDatabase
 * on each call. clear closes the database, drops both cached references and deletes the file, so
 * the next DAO request rebuilds an empty database.
 */
package com.telnodor.shuke.help.easeui.common.db;

import android.content.Context;

import androidx.room.Room;

import com.telnodor.shuke.help.easeui.common.db.dao.AppKeyDao;
import com.telnodor.shuke.help.easeui.common.db.dao.InviteMessageDao;
import com.telnodor.shuke.help.easeui.common.db.dao.MsgTypeDao;
import com.telnodor.shuke.help.easeui.common.db.dao.UserDao;

/**
 * Opens the chat's local database (AppDatabase, file em_help.db) once and hands out its DAOs.
 */
public class DemoDbHelper {

    private static final String DB_NAME = "em_help.db";
    private static DemoDbHelper instance;

    private final Context context;
    private AppDatabase database;
    private UserDao userDao;

    private DemoDbHelper(Context context) {
        // The application context keeps the long-lived singleton from holding an activity.
        this.context = context.getApplicationContext();
    }

    public static synchronized DemoDbHelper getInstance(Context context) {
        if (instance == null) {
            instance = new DemoDbHelper(context);
        }
        return instance;
    }

    /**
     * Synchronized so that concurrent callers cannot build two databases.
     */
    private synchronized AppDatabase db() {
        if (database == null) {
            database = Room.databaseBuilder(context, AppDatabase.class, DB_NAME)
                    .allowMainThreadQueries()
                    .fallbackToDestructiveMigration()
                    .build();
        }
        return database;
    }

    public synchronized UserDao getUserDao() {
        if (userDao == null) {
            // Bound to the current database; clear nulls it so that it is rebuilt against the new
            // one.
            userDao = new UserDao(db().getOpenHelper());
        }
        return userDao;
    }

    public AppKeyDao getAppKeyDao() {
        return db().getAppKeyDao();
    }

    public InviteMessageDao getInviteMessageDao() {
        return db().getInviteMessageDao();
    }

    public MsgTypeDao getMsgTypeDao() {
        return db().getMsgTypeDao();
    }

    /** Removes the cached contacts of the signed-in user, before they are loaded again. */
    public void clearUserData(String userId) {
        getUserDao().clear();
    }

    /** Closes the database and deletes its file. */
    public synchronized void clear() {
        if (database != null) {
            database.close();
            database = null;
            userDao = null;
        }
        // Runs even when the database was never opened in this process.
        context.deleteDatabase(DB_NAME);
    }
}
