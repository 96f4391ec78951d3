package com.kp5000.Main.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.kp5000.Main.db.model.ChatRecord;

import java.util.ArrayList;
import java.util.List;

/**
 * Chat messages (kp_message_info t1) with their conversation (kp_convers t2), for the search of
 * chat records.
 */
public class ChatRecordListDB {
	private SQLiteDatabase db;

	public ChatRecordListDB(SQLiteOpenHelper sqLiteOpenHelper) {
		this.db = sqLiteOpenHelper.getWritableDatabase();
	}

	/**
	 * where follows the join condition (it may end with group by / order by); params supply one
	 * value for each "?" it contains. recordCount is the number of matching messages of the group.
	 */
	public List<ChatRecord> chatRecor(String where, String[] params) {
		List<ChatRecord> list = new ArrayList<ChatRecord>();
		Cursor c = null;
		try {
			String sql = "select t1.conversationId, t2.objectId, t2.objectName, t2.type, count(t1.id) as recordCount, t1.content, t1.createTime"
					+ " from kp_message_info t1, kp_convers t2 where t1.conversationId = t2.id and " + where;
			c = db.rawQuery(sql, params);
			if (c != null) {
				while (c.moveToNext()) {
					ChatRecord record = new ChatRecord();
					record.conversationId = c.getString(c.getColumnIndex("conversationId"));
					record.objectId = c.getInt(c.getColumnIndex("objectId"));
					record.objectName = c.getString(c.getColumnIndex("objectName"));
					record.type = c.getString(c.getColumnIndex("type"));
					record.recordCount = c.getInt(c.getColumnIndex("recordCount"));
					record.content = c.getString(c.getColumnIndex("content"));
					record.createTime = c.getLong(c.getColumnIndex("createTime"));
					list.add(record);
				}
			}
		} finally {
			if (c != null && !c.isClosed()) {
				c.close();
			}
		}
		return list;
	}
}
