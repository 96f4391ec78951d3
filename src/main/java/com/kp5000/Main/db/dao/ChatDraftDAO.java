/*
 * Reads the chat draft saved for one conversation and the current member from kp_chat_draft. It
 * keeps that pair down to a single stored draft by deleting any extra rows found on read.
 */
package com.kp5000.Main.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;

import com.kp5000.Main.App;
import com.kp5000.Main.db.DAOFactory;
import com.kp5000.Main.db.model.ChatDraft;
import com.vvpen.ppf.db.SimpleDAO;

import java.util.ArrayList;
import java.util.List;

public class ChatDraftDAO extends SimpleDAO<ChatDraft> {
   private SQLiteOpenHelper mSQLiteOpenHelper;
   public ChatDraftDAO(SQLiteOpenHelper db) {
      super(db);
      this.mSQLiteOpenHelper = db;
   }

   public ChatDraft get(String conversationId) {

      Cursor cursor = null;
      ArrayList<ChatDraft> arrayList = new ArrayList<ChatDraft>();
      try {
         // The query is scoped to App.getMbId(), so other members' drafts are never returned. With
         // no ORDER BY, which row counts as first follows SQLite's return order.
         cursor = db.rawQuery("select * from kp_chat_draft where conversationId = ? and bandMbId = ?", new String[]{conversationId, App.getMbId()+""});
         if (cursor != null) {
            while (cursor.moveToNext()) {
               ChatDraft bean =  new ChatDraft();
               bean.id = cursor.getInt(cursor.getColumnIndex("id"));
               bean.conversationId = cursor.getString(cursor.getColumnIndex("conversationId"));
               bean.bandMbId  = cursor.getInt(cursor.getColumnIndex("bandMbId"));
               bean.time = cursor.getLong(cursor.getColumnIndex("time"));
               bean.type = cursor.getString(cursor.getColumnIndex("type"));
               bean.content = cursor.getString(cursor.getColumnIndex("content"));
               arrayList.add(bean);
            }
         }
      } catch (Exception e) {
         e.printStackTrace();
      } finally {
         if (cursor != null && !cursor.isClosed()) {
            cursor.close();
         }
      }
      // Example: three matching rows keep the first and delete the other two by id, while a single
      // row deletes nothing.
      if(arrayList.size()>1){
         for(int i=1;i<arrayList.size();i++){
            //多于一个草稿，说明出错了，只保留第一个草稿，其余删除
            ChatDraft chatDraft = arrayList.get(i);
            DAOFactory.getChatDraftDAO().delete(chatDraft.id);
         }
      }
      return arrayList.size()>0?arrayList.get(0):null;
   }
}
