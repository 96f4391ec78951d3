package com.telnodor.shuke.help.easeui.common.db.dao;

import androidx.room.RoomDatabase;

/**
 * The implementation of InviteMessageDao that AppDatabase_Impl creates.
 */
public final class InviteMessageDao_Impl implements InviteMessageDao {
    private final RoomDatabase __db;

    public InviteMessageDao_Impl(RoomDatabase __db) {
        this.__db = __db;
    }
}
