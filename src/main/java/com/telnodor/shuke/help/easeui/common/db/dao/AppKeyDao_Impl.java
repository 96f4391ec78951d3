package com.telnodor.shuke.help.easeui.common.db.dao;

import androidx.room.RoomDatabase;

/**
 * The implementation of AppKeyDao that AppDatabase_Impl creates.
 */
public final class AppKeyDao_Impl implements AppKeyDao {
    private final RoomDatabase __db;

    public AppKeyDao_Impl(RoomDatabase __db) {
        this.__db = __db;
    }
}
