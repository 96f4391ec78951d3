/*
 * Abstract Room database whose three abstract getters hand out the invite-message, message-type
 * and app-key DAOs; AppDatabase_Impl supplies the schema and the DAO instances.
 */
package com.telnodor.shuke.help.easeui.common.db;

import androidx.room.RoomDatabase;

import com.telnodor.shuke.help.easeui.common.db.dao.AppKeyDao;
import com.telnodor.shuke.help.easeui.common.db.dao.InviteMessageDao;
import com.telnodor.shuke.help.easeui.common.db.dao.MsgTypeDao;

public abstract class AppDatabase extends RoomDatabase {
    abstract public InviteMessageDao getInviteMessageDao();
    abstract public MsgTypeDao getMsgTypeDao();
    abstract public AppKeyDao getAppKeyDao();
}
