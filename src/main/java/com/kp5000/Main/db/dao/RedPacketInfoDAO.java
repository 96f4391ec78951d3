/*
 * Stores red packet detail rows in kp_red_packet_info, each tagged with the member who owns that
 * copy (ownerId). updateOrAdd upserts by redpacketId and ownerId through the DAOFactory instance.
 * The two read methods run raw SQL for the current member, map columns to RedPacketDetailInfo by
 * name and close the cursor in finally.
 */
package com.kp5000.Main.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;

import com.kp5000.Main.App;
import com.kp5000.Main.db.DAOFactory;
import com.kp5000.Main.db.model.RedPacketDetailInfo;
import com.vvpen.ppf.db.SimpleDAO;

import java.util.ArrayList;
import java.util.List;

public class RedPacketInfoDAO extends SimpleDAO<RedPacketDetailInfo> {

    public RedPacketInfoDAO(SQLiteOpenHelper sqLiteOpenHelper) {
        super(sqLiteOpenHelper);
    }

    /**
     * Does nothing for null info or a null redpacketId. A match keeps its id and is overwritten by
     * info; otherwise info is added.
     */
    public void updateOrAdd(RedPacketDetailInfo info) {
        if (info != null && info.redpacketId != null)  {
            RedPacketDetailInfo query = new RedPacketDetailInfo();
            query.redpacketId = info.redpacketId;
            query.ownerId = info.ownerId;
            RedPacketDetailInfo redPacketDetailInfo = DAOFactory.getRedPacketInfoDAO().get(query);
            if (redPacketDetailInfo == null) {
                DAOFactory.getRedPacketInfoDAO().add(info);
            } else {
                info.id = redPacketDetailInfo.id;
                DAOFactory.getRedPacketInfoDAO().update(info);
            }
        }
    }

    /**
     * Lists the current member's state 0 packets, newest pushTime first. Birth packets appear only
     * when another member sent them to the current member; greeting packets appear from any
     * sender. birthdayType, birthday and rheadImgUrl are not read here, so they stay unset in the
     * listed objects.
     */
    public List<RedPacketDetailInfo> getAllShowRedPacket() {
        List<RedPacketDetailInfo> lists = new ArrayList<>();
        Cursor cur = null;
        try {
            cur = this.db.rawQuery("select * from kp_red_packet_info where ownerId=? and ((type='birth' and sendMbId!=? and receiveMbId=?) or type='greeting')  and state=0 order by pushTime desc", new String[]{App.getMemberId() + "", App.getMemberId() + "", App.getMemberId() + ""});
            if (cur != null) {
                while (cur.moveToNext()) {
                    RedPacketDetailInfo info = new RedPacketDetailInfo();
                    // Column indexes are looked up by name; a column missing from the table makes
                    // the read fail.
                    info.id = cur.getInt(cur.getColumnIndex("id"));
                    info.redpacketId = cur.getInt(cur.getColumnIndex("redpacketId"));
                    info.ownerId = cur.getInt(cur.getColumnIndex("ownerId"));
                    info.sendMbId = cur.getInt(cur.getColumnIndex("sendMbId"));
                    info.sendName = cur.getString(cur.getColumnIndex("sendName"));
                    info.receiveMbId = cur.getInt(cur.getColumnIndex("receiveMbId"));
                    info.receiveName = cur.getString(cur.getColumnIndex("receiveName"));
                    info.headImgUrl = cur.getString(cur.getColumnIndex("headImgUrl"));
                    info.content = cur.getString(cur.getColumnIndex("content"));
                    info.state = cur.getInt(cur.getColumnIndex("state"));
                    info.type = cur.getString(cur.getColumnIndex("type"));
                    info.amount = cur.getString(cur.getColumnIndex("amount"));
                    info.pushTime = cur.getString(cur.getColumnIndex("pushTime"));
                    lists.add(info);
                }
            }
        } finally {
            if (cur != null) {
                cur.close();
            }
        }
        return lists;
    }

    /**
     * Returns the current member's row for redPacketId with the latest pushTime, including
     * birthdayType, birthday and rheadImgUrl, or null when there is none.
     */
    public RedPacketDetailInfo getRedPacketRecodeById(Integer redPacketId) {
        RedPacketDetailInfo info = null;
        Cursor cur = null;
        try {
            cur = this.db.rawQuery("select * from kp_red_packet_info where ownerId=? and redpacketId=? order by pushTime desc", new String[]{App.getMemberId() + "", redPacketId + ""});
            // only the most recent record is read
            if (cur != null && cur.moveToNext()) {
                info = new RedPacketDetailInfo();
                info.id = cur.getInt(cur.getColumnIndex("id"));
                info.redpacketId = cur.getInt(cur.getColumnIndex("redpacketId"));
                info.ownerId = cur.getInt(cur.getColumnIndex("ownerId"));
                info.sendMbId = cur.getInt(cur.getColumnIndex("sendMbId"));
                info.sendName = cur.getString(cur.getColumnIndex("sendName"));
                info.receiveMbId = cur.getInt(cur.getColumnIndex("receiveMbId"));
                info.receiveName = cur.getString(cur.getColumnIndex("receiveName"));
                info.headImgUrl = cur.getString(cur.getColumnIndex("headImgUrl"));
                info.content = cur.getString(cur.getColumnIndex("content"));
                info.state = cur.getInt(cur.getColumnIndex("state"));
                info.type = cur.getString(cur.getColumnIndex("type"));
                info.amount = cur.getString(cur.getColumnIndex("amount"));
                info.pushTime = cur.getString(cur.getColumnIndex("pushTime"));
                info.birthdayType = cur.getString(cur.getColumnIndex("birthdayType"));
                info.birthday = cur.getString(cur.getColumnIndex("birthday"));
                info.rheadImgUrl= cur.getString(cur.getColumnIndex("rheadImgUrl"));
            }
        } finally {
            if (cur != null) {
                cur.close();
            }
        }
        return info;
    }


}
