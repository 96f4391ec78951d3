/*
 * Gives RedPacket records the generic SimpleDAO operations and adds no queries of its own.
 */
package com.kp5000.Main.db.dao;

import android.database.sqlite.SQLiteOpenHelper;

import com.kp5000.Main.db.model.RedPacket;
import com.vvpen.ppf.db.SimpleDAO;

public class RedPacketDAO extends SimpleDAO<RedPacket> {

    public RedPacketDAO(SQLiteOpenHelper sqLiteOpenHelper) {
        super(sqLiteOpenHelper);
    }
}
