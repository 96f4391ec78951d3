package com.kp5000.Main.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.kp5000.Main.db.model.Convers;

/**
 * Conversation rows (kp_convers) that the DAO does not reach: those without an id, and the
 * message state of a group conversation.
 */
public class ConversDB {
	private SQLiteDatabase db;

	public ConversDB(SQLiteOpenHelper sqLiteOpenHelper) {
		this.db = sqLiteOpenHelper.getWritableDatabase();
	}

	/** Deletes the conversation rows of the owner with the same type and object. */
	public void deleteConvers(Convers convers) {
		db.delete("kp_convers", "mbId = ? and type = ? and objectId = ?", new String[]{
				String.valueOf(convers.mbId), convers.type == null ? "" : convers.type.name(),
				String.valueOf(convers.objectId)});
	}

	/** The message state (msgState) of the group of a conversation, or null when it has none. */
	public Integer getStateByConversationId(String conversationId) {
		Cursor c = null;
		try {
			c = db.rawQuery("select msgState from kp_group where conversationId = ?", new String[]{conversationId});
			if (c != null && c.moveToFirst() && !c.isNull(0)) {
				return c.getInt(0);
			}
			return null;
		} finally {
			if (c != null && !c.isClosed()) {
				c.close();
			}
		}
	}
}
