package com.telnodor.shuke.help.easeui.common.db.dao;

import androidx.room.Dao;

/**
 * Access to the `app_key` table of AppDatabase. No screen reads or writes it yet.
 */
@Dao
public interface AppKeyDao {
}
