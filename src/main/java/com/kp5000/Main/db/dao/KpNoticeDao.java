/*
 * Persists notices in kp_notice. updateOrAdd upserts a notice matched on createTime, ownerId,
 * noticeFlag and noticeType. getNoticeTip reads back the first matching row by either msgId or
 * createTime. addData inserts a row directly through ContentValues, without any lookup.
 */
package com.kp5000.Main.db.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;

import com.kp5000.Main.App;
import com.kp5000.Main.db.DAOFactory;
import com.kp5000.Main.db.model.KpSysNotice;
import com.vvpen.ppf.db.SimpleDAO;

public class KpNoticeDao extends SimpleDAO<KpSysNotice> {

	public KpNoticeDao(SQLiteOpenHelper dbHelper) {
		super(dbHelper);
	}

	/**
	 * A null bean is ignored. If a row with the same createTime, ownerId, noticeFlag and
	 * noticeType exists, its id is copied into bean so that update overwrites that row; otherwise
	 * bean is added as a new row.
	 */
	public void updateOrAdd(KpSysNotice bean) {
		if (bean != null) {
			KpSysNotice noticeTip = new KpSysNotice();
			noticeTip.createTime = bean.createTime;
			noticeTip.ownerId = bean.ownerId;
			noticeTip.noticeFlag = bean.noticeFlag;
			noticeTip.noticeType = bean.noticeType;
			noticeTip = DAOFactory.getKpNoticeDao().get(noticeTip);
			if (noticeTip == null) {
				DAOFactory.getKpNoticeDao().add(bean);
			} else {
				bean.id = noticeTip.id;
				DAOFactory.getKpNoticeDao().update(bean);
			}
		}
	}

	/**
	 * 查询属于这个类型的一条通知
	 *
	 * @param isMsg      true 为以msgId为查询
	 */
	public KpSysNotice getNoticeTip(Integer msgId, String createTime, Integer ownerId, String noticeFlag, String noticeType, boolean isMsg) {
		KpSysNotice noticeTip = null;
		Cursor cursor = null;
		try {
			if (isMsg) {
				// In this branch the createTime and ownerId arguments are ignored, and the owner
				// is taken from App.getMemberId().
				cursor = db
					.rawQuery(
						"select * from kp_notice where msgId=? and  ownerId=? and noticeFlag=? and noticeType=?",
						new String[]{msgId + "", App.getMemberId() + "", noticeFlag, noticeType});
			} else {
				cursor = db.rawQuery(
					"select * from kp_notice where createTime=? and  ownerId=? and noticeFlag=? and noticeType=?",
					new String[]{createTime, ownerId + "", noticeFlag, noticeType});
			}

			if (cursor != null) {
				// Only the first matching row is read. The method returns null when no row
				// matches.
				if (cursor.moveToNext()) {
					noticeTip = new KpSysNotice();
					noticeTip.id = cursor.getInt(cursor.getColumnIndex("id"));
					noticeTip.msgId = cursor.getInt(cursor.getColumnIndex("msgId"));
					noticeTip.noticeType=cursor.getString(cursor.getColumnIndex("noticeType"));
					noticeTip.isSend = cursor.getString(cursor.getColumnIndex("isSend"));
					noticeTip.updateTime = cursor.getLong(cursor.getColumnIndex("updateTime"));
					noticeTip.noticeContent = cursor.getString(cursor.getColumnIndex("noticeContent"));
					noticeTip.ownerId = cursor.getInt(cursor.getColumnIndex("ownerId"));
					noticeTip.mbidStr = cursor.getString(cursor.getColumnIndex("mbidStr"));
					noticeTip.noticeFlag = cursor.getString(cursor.getColumnIndex("noticeFlag"));
					noticeTip.createTime = cursor.getString(cursor.getColumnIndex("createTime"));
				}
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return noticeTip;
	}

	/**
	 * A null bean writes nothing. Unlike updateOrAdd, there is no duplicate check, and id is not
	 * put, so the table supplies its value.
	 */
	public void addData(KpSysNotice bean) {
		if (bean == null) {
			return;
		}
		ContentValues values = new ContentValues();
		values.put("msgId", bean.msgId);
		values.put("noticeType", bean.noticeType);
		values.put("isSend", bean.isSend);
		values.put("updateTime", bean.updateTime);
		values.put("noticeContent", bean.noticeContent);
		values.put("ownerId", bean.ownerId);
		values.put("mbidStr", bean.mbidStr);
		values.put("noticeFlag", bean.noticeFlag);
		values.put("createTime", bean.createTime);

		db.insert("kp_notice", "noticeType", values);
	}

}
