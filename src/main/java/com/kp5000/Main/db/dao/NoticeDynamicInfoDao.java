/*
 * Reads and writes the current member's rows in kp_notice_dynamic; each row's isBefore flag puts
 * it in the new section (0) or the earlier section (1). getAllNoticeByPage builds one display page
 * that mixes String section headers with NoticeDynamicInfo rows, new rows first and then earlier
 * rows. updateAllAfterNotice moves all of the member's new rows into the earlier section. The
 * updateOrAdd methods upsert one notice: they look for a matching row through the DAOFactory
 * instance, then either add the given object or copy the found id onto it and update. Every query
 * and delete is limited to App.getMemberId().
 */
package com.kp5000.Main.db.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.kp5000.Main.App;
import com.kp5000.Main.aversion3.knotification.bean.NoticeDynamicInfo;
import com.kp5000.Main.db.DAOFactory;
import com.vvpen.ppf.db.SimpleDAO;

import java.util.ArrayList;
import java.util.List;

public class NoticeDynamicInfoDao extends SimpleDAO<NoticeDynamicInfo> {
    public NoticeDynamicInfoDao(SQLiteOpenHelper sqLiteOpenHelper) {
        super(sqLiteOpenHelper);
    }

    /**
     * Returns up to pageSize notices older than time, or the newest ones when time is empty, and
     * skips rows whose params is empty or the text 'null'. noticeHead holds the headers the caller
     * already shows. A header string is inserted only before the first row of its section, and
     * only when noticeHead lacks it. Once the earlier-section header is present, the new section
     * is not queried at all. Example: pageSize 20 with 12 new rows gives the new header, 12 rows,
     * the earlier header and up to 8 earlier rows.
     */
    public List<Object> getAllNoticeByPage(String time, List<Object> noticeHead, int pageSize) {
        List<Object> lists = new ArrayList<>();
        Cursor cur = null;
        // Counts only rows from the new section, never headers; it decides whether earlier rows
        // are needed and how many.
        int num = 0;
        try {
            // Each flag is set once its section's header is known to be in place, so each header
            // is added at most once per call.
            boolean isnewNotice = false, isbeforeNotice = false;
            // Once the earlier-section header has been shown, paging goes on only in the earlier
            // section.
            if (noticeHead == null || !noticeHead.contains("之前的通知")) {
                if (!TextUtils.isEmpty(time)) {
                    // Paging cursor: only rows strictly older than the last shown updateTime,
                    // newest first, at most pageSize of them.
                    cur = this.db.rawQuery("select * from kp_notice_dynamic where belongId=? and  params<>'null' and params<>'' and updateTime<?  and isBefore=0  order by updateTime desc limit ?", new String[]{App.getMemberId() + "", time, pageSize + ""});
                } else {
                    // First page: no time cutoff.
                    cur = this.db.rawQuery("select * from kp_notice_dynamic where belongId=? and  params<>'null' and params<>'' and isBefore=0  order by updateTime desc limit ?", new String[]{App.getMemberId() + "", pageSize + ""});
                }
                if (cur != null) {
                    while (cur.moveToNext()) {

                        NoticeDynamicInfo noticeDynamicInfo = new NoticeDynamicInfo();
                        // Columns are read by name; getColumnIndex gives -1 for a column the table
                        // lacks, which makes the read fail.
                        noticeDynamicInfo.id = cur.getInt(cur.getColumnIndex("id"));
                        noticeDynamicInfo.belongId = cur.getInt(cur.getColumnIndex("belongId"));
                        noticeDynamicInfo.msgId = cur.getLong(cur.getColumnIndex("msgId"));
                        noticeDynamicInfo.content = cur.getString(cur.getColumnIndex("content"));
                        noticeDynamicInfo.headUrl = cur.getString(cur.getColumnIndex("headUrl"));
                        noticeDynamicInfo.type = cur.getInt(cur.getColumnIndex("type"));
                        noticeDynamicInfo.isRead = cur.getInt(cur.getColumnIndex("isRead"));
                        noticeDynamicInfo.isBefore = cur.getInt(cur.getColumnIndex("isBefore"));
                        noticeDynamicInfo.updateTime = cur.getString(cur.getColumnIndex("updateTime"));
                        noticeDynamicInfo.params = cur.getString(cur.getColumnIndex("params"));
                        noticeDynamicInfo.flagIdOne = cur.getInt(cur.getColumnIndex("flagIdOne"));
                        noticeDynamicInfo.flagIdTwo = cur.getInt(cur.getColumnIndex("flagIdTwo"));
                        noticeDynamicInfo.flagIdThree = cur.getInt(cur.getColumnIndex("flagIdThree"));
                        // The caller already shows the new header, so rows continue under it
                        // without a second copy.
                        if (noticeHead != null && noticeHead.contains("新通知")) {
                            isnewNotice = true;

                        } else if (!isnewNotice) {
                            isnewNotice = true;
                            lists.add("新通知");
                        }

                        num++;
                        lists.add(noticeDynamicInfo);
                    }

                }
            }
            // A short new section is topped up with earlier rows. This also runs when num is 0,
            // including when the new-section query was skipped.
            if (num < pageSize) {
                if (num > 0) {
                    // Once any new row was returned, the earlier section starts from its newest
                    // row, because time only bounded the new section.
                    time = "";
                }
                // Only the slots left on the page are requested, so data rows never exceed
                // pageSize in total; headers are not counted.
                int count = pageSize - num;
                if (cur != null) {
                    cur.close();
                }
                if (!TextUtils.isEmpty(time)) {
                    // The first cursor is closed above before this one replaces it; the last
                    // cursor is closed in finally.
                    cur = this.db.rawQuery("select * from kp_notice_dynamic where belongId=? and  params<>'null' and params<>'' and updateTime<?  and isBefore=1  order by updateTime desc limit ?", new String[]{App.getMemberId() + "", time, count + ""});
                } else {
                    cur = this.db.rawQuery("select * from kp_notice_dynamic where belongId=? and  params<>'null' and params<>'' and isBefore=1  order by updateTime desc limit ?", new String[]{App.getMemberId() + "", count + ""});
                }
                if (cur != null) {
                    while (cur.moveToNext()) {

                        NoticeDynamicInfo noticeDynamicInfo = new NoticeDynamicInfo();
                        noticeDynamicInfo.id = cur.getInt(cur.getColumnIndex("id"));
                        noticeDynamicInfo.belongId = cur.getInt(cur.getColumnIndex("belongId"));
                        noticeDynamicInfo.msgId = cur.getLong(cur.getColumnIndex("msgId"));
                        noticeDynamicInfo.content = cur.getString(cur.getColumnIndex("content"));
                        noticeDynamicInfo.headUrl = cur.getString(cur.getColumnIndex("headUrl"));
                        noticeDynamicInfo.type = cur.getInt(cur.getColumnIndex("type"));
                        noticeDynamicInfo.isRead = cur.getInt(cur.getColumnIndex("isRead"));
                        noticeDynamicInfo.isBefore = cur.getInt(cur.getColumnIndex("isBefore"));
                        noticeDynamicInfo.updateTime = cur.getString(cur.getColumnIndex("updateTime"));
                        noticeDynamicInfo.params = cur.getString(cur.getColumnIndex("params"));
                        noticeDynamicInfo.flagIdOne = cur.getInt(cur.getColumnIndex("flagIdOne"));
                        noticeDynamicInfo.flagIdTwo = cur.getInt(cur.getColumnIndex("flagIdTwo"));
                        noticeDynamicInfo.flagIdThree = cur.getInt(cur.getColumnIndex("flagIdThree"));
                        // Same header rule as in the first loop, applied to the earlier-section
                        // header.
                        if (noticeHead != null && noticeHead.contains("之前的通知")) {
                            isbeforeNotice = true;

                        } else if (!isbeforeNotice) {
                            isbeforeNotice = true;
                            lists.add("之前的通知");
                        }

                        lists.add(noticeDynamicInfo);
                    }

                }
            }


        } finally {
            if (cur != null) {
                cur.close();
            }
        }
        // The list holds both String headers and NoticeDynamicInfo objects, so callers must check
        // each element's type; it is empty when nothing matches.
        return lists;
    }

    /**
     * Inside a transaction, flips every new-section row of the current member to isBefore=1 and
     * returns how many rows changed; getAllNoticeByPage then lists them under the earlier header.
     */
    public int updateAllAfterNotice() {
        db.beginTransaction();
        ContentValues values = new ContentValues();
        values.put("isBefore", 1);
        int i = this.db.update("kp_notice_dynamic", values, "belongId=" + App.getMemberId() + " and isBefore=0;", null);
        db.setTransactionSuccessful();
        db.endTransaction();
        return i;
    }

    /**
     * Deletes every type 2 notice of the current member; other types and other members' rows stay.
     */
    public void deleteAllBirthNotice() {
        String sql = "delete from kp_notice_dynamic where belongId=" + App.getMemberId() + " and type=2";
        this.db.execSQL(sql);
    }

    /**
     * Deletes the current member's type 4 notices that match both flag ids.
     */
    public void deletePhotoData(Integer flagIdOne, Integer flagIdTwo) {
        String sql = "delete from kp_notice_dynamic where belongId=" + App.getMemberId() + " and flagIdOne=" + flagIdOne + " and flagIdTwo=" + flagIdTwo + " and type=4 ";
        this.db.execSQL(sql);
    }

    /**
     * Upserts a notice keyed by msgId, the given type and the current member. With type 9, a match
     * is deleted and info is added as a new row. With any other type, info takes over the match's
     * id and overwrites it in place. The type argument is used only for matching and is not copied
     * onto info.
     */
    public void updateOrAddRecommendRelative(NoticeDynamicInfo info, Integer type) {
        if (info != null) {
            NoticeDynamicInfo query = new NoticeDynamicInfo();

            query.msgId = info.msgId;

            query.type = type;
            query.belongId = App.getMemberId();
            NoticeDynamicInfo notice = DAOFactory.getNoticeDynamicInfoDao().get(query);
            if (notice == null) {
                DAOFactory.getNoticeDynamicInfoDao().add(info);
            } else {
                if (type.intValue() == 9) {
                    DAOFactory.getNoticeDynamicInfoDao().delete(notice.id);
                    DAOFactory.getNoticeDynamicInfoDao().add(info);
                } else {
                    info.id = notice.id;
                    DAOFactory.getNoticeDynamicInfoDao().update(info);
                }
            }

        }
    }

    /**
     * Upsert for type 8 notices, matched on msgId, both flag ids and the current member; a match
     * keeps its id and is overwritten by info.
     */
    public void updateOrAddComment(NoticeDynamicInfo info) {
        if (info != null) {
            NoticeDynamicInfo query = new NoticeDynamicInfo();

            query.msgId = info.msgId;

            query.type = 8;
            query.flagIdOne = info.flagIdOne;
            query.flagIdTwo = info.flagIdTwo;
            query.belongId = App.getMemberId();
            NoticeDynamicInfo notice = DAOFactory.getNoticeDynamicInfoDao().get(query);
            if (notice == null) {
                DAOFactory.getNoticeDynamicInfoDao().add(info);
            } else {
                info.id = notice.id;
                DAOFactory.getNoticeDynamicInfoDao().update(info);
            }

        }
    }

    /**
     * Upsert for type 11 notices, matched only on msgId and the current member.
     */
    public void updateOrAddPublishCard(NoticeDynamicInfo info) {
        if (info != null) {
            NoticeDynamicInfo query = new NoticeDynamicInfo();

            query.msgId = info.msgId;

            query.type = 11;
            query.belongId = App.getMemberId();
            NoticeDynamicInfo notice = DAOFactory.getNoticeDynamicInfoDao().get(query);
            if (notice == null) {
                DAOFactory.getNoticeDynamicInfoDao().add(info);
            } else {
                info.id = notice.id;
                DAOFactory.getNoticeDynamicInfoDao().update(info);
            }

        }
    }

    /**
     * Upsert whose lookup query carries msgId, the given type, flagIdOne, content and the current
     * member; a match keeps its id and is overwritten by info.
     */
    public void updateOrAddFamilyPhoto(NoticeDynamicInfo info, Integer type) {
        if (info != null) {
            NoticeDynamicInfo query = new NoticeDynamicInfo();

            query.msgId = info.msgId;

            query.type = type;
            query.belongId = App.getMemberId();
            query.flagIdOne = info.flagIdOne;
            query.content = info.content;
            NoticeDynamicInfo notice = DAOFactory.getNoticeDynamicInfoDao().get(query);
            if (notice == null) {
                DAOFactory.getNoticeDynamicInfoDao().add(info);
            } else {
                info.id = notice.id;
                DAOFactory.getNoticeDynamicInfoDao().update(info);
            }

        }
    }

    /**
     * Deletes every notice of the current member, whatever its type or section.
     */
    public void deleteAllNotice() {
        String sql = "delete from kp_notice_dynamic where belongId=" + App.getMemberId();
        this.db.execSQL(sql);
    }
}
