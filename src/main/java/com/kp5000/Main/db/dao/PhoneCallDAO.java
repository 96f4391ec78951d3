/*
 * Stores call records, merging repeated calls to the same number on the same date into one row,
 * and lists a member's latest calls.
 */
package com.kp5000.Main.db.dao;

import android.database.sqlite.SQLiteOpenHelper;

import com.kp5000.Main.db.DAOFactory;
import com.kp5000.Main.db.model.CallPhone;
import com.vvpen.ppf.db.SimpleDAO;

import java.util.List;

public class PhoneCallDAO extends SimpleDAO<CallPhone> {
    public PhoneCallDAO(SQLiteOpenHelper sqLiteOpenHelper) {
        super(sqLiteOpenHelper);
    }

    /**
     * Matches on ownerMbId, callDate and phoneNum. On a match, the new callTime goes in front of
     * the stored ones: stored "a" and new "b" give "b,a". Returns true only when a new row was
     * added.
     */
    public boolean updateOrAdd(CallPhone e) {
        boolean isAdd = false;
        CallPhone query = new CallPhone();
        query.ownerMbId = e.ownerMbId;
        query.callDate = e.callDate;
        query.phoneNum = e.phoneNum;
        CallPhone callPhone = DAOFactory.getCallPhone().get(query);
        if (callPhone == null) {
            add(e);
            isAdd = true;
        } else {
            e.id = callPhone.id;
            e.callTime = e.callTime + "," + callPhone.callTime;
            update(e);
            isAdd = false;
        }
        return isAdd;
    }

    @Override
    public CallPhone get(Object o) {
        return super.get(o);
    }

    /**
     * Returns the owner's newest 100 rows by createTime. Returns null, not an empty list, when
     * find throws InstantiationException or IllegalAccessException.
     */
    public List<CallPhone> findCallList(int mbId) {
        try {
            return find("ownerMbId=?", new String[]{String.valueOf(mbId)}, "createTime desc limit " + 0 + "," + 100);
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return null;
    }

}
