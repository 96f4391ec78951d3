package com.telnodor.shuke.help.easeui.common.db.dao;

import androidx.room.Dao;

/**
 * Access to the `em_msg_type` table of AppDatabase. No screen reads or writes it yet.
 */
@Dao
public interface MsgTypeDao {
}
