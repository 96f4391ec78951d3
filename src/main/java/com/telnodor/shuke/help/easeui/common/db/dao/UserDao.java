/*
 * Keeps chat contacts in the em_users table by running SQL directly on the helper's database.
 * insertUser writes a row, and the load methods run a SELECT and turn each row into a UserEntity
 * through readAll and read. deleteUser and clear remove rows, and every cursor is closed before
 * its method returns.
 */
package com.telnodor.shuke.help.easeui.common.db.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.telnodor.shuke.help.easeui.common.db.entity.UserEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * The chat contacts kept in the `em_users` table of AppDatabase (a row per user name).
 */
public class UserDao {

    private final SupportSQLiteOpenHelper helper;

    public UserDao(SupportSQLiteOpenHelper helper) {
        this.helper = helper;
    }

    /** Adds the contact or replaces the row with the same user name. */
    public void insertUser(UserEntity user) {
        // When the insert conflicts with an existing row, CONFLICT_REPLACE drops that row and
        // writes this one, so contact becomes 0 and both timestamps become now, not what the old
        // row held.
        ContentValues values = new ContentValues();
        values.put("username", user.getUsername());
        values.put("nickname", user.getNickname());
        values.put("avatar", user.getAvatar());
        values.put("contact", 0);
        values.put("modifyNicknameTimestamp", System.currentTimeMillis());
        values.put("modifyInitialLetterTimestamp", System.currentTimeMillis());
        helper.getWritableDatabase().insert("em_users", SQLiteDatabase.CONFLICT_REPLACE, values);
    }

    /** The rows with this user name (none or one). */
    public List<UserEntity> loadUserById(String username) {
        // The user name is bound as an argument, not pasted into the SQL, so any characters in it
        // match literally.
        return readAll(helper.getReadableDatabase().query(
                "SELECT username, nickname, avatar FROM em_users WHERE username = ?", new Object[]{username}));
    }

    public List<UserEntity> loadAll() {
        return readAll(helper.getReadableDatabase().query("SELECT username, nickname, avatar FROM em_users"));
    }

    /** Every row of the cursor as a contact; the cursor is closed after. */
    private static List<UserEntity> readAll(Cursor cursor) {
        // An empty result gives an empty list, not null, and the finally closes the cursor even
        // when read throws.
        List<UserEntity> users = new ArrayList<>();
        try {
            while (cursor.moveToNext()) {
                users.add(read(cursor));
            }
        } finally {
            cursor.close();
        }
        return users;
    }

    private static UserEntity read(Cursor cursor) {
        UserEntity user = new UserEntity();
        // Columns are read by position, so every SELECT passed to readAll must list username,
        // nickname and avatar in that order.
        user.setUsername(cursor.getString(0));
        user.setNickname(cursor.getString(1));
        user.setAvatar(cursor.getString(2));
        return user;
    }

    public List<String> getUsernames() {
        List<String> names = new ArrayList<>();
        Cursor cursor = helper.getReadableDatabase().query("SELECT username FROM em_users");
        try {
            while (cursor.moveToNext()) {
                names.add(cursor.getString(0));
            }
        } finally {
            cursor.close();
        }
        return names;
    }

    public int deleteUser(String username) {
        SupportSQLiteDatabase db = helper.getWritableDatabase();
        // Returns how many rows were deleted, which is 0 for an unknown name.
        return db.delete("em_users", "username = ?", new Object[]{username});
    }

    public void clear() {
        // A null where clause deletes every row.
        helper.getWritableDatabase().delete("em_users", null, null);
    }
}
