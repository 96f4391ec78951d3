package com.telnodor.shuke.help.easeui.common.db.dao;

import androidx.room.RoomDatabase;

/**
 * The implementation of MsgTypeDao that AppDatabase_Impl creates.
 */
public final class MsgTypeDao_Impl implements MsgTypeDao {
    private final RoomDatabase __db;

    public MsgTypeDao_Impl(RoomDatabase __db) {
        this.__db = __db;
    }
}
