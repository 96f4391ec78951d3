package com.telnodor.shuke.help.easeui.common.db.dao;

import androidx.room.Dao;

/**
 * Access to the `em_invite_message` table of AppDatabase. No screen reads or writes it yet.
 */
@Dao
public interface InviteMessageDao {
}
