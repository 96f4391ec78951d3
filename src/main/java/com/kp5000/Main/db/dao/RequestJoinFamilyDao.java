/*
 * Stores and reads pending requests to join a family tree in the kp_join_genealogy table, each
 * mapped to a QuasiContact. A request is identified by its owner and band member ids. addOrUpdate
 * keeps one row per such pair. Both list queries are scoped to App.memberId, so they only return
 * requests owned by the current member. Each row is copied field by field from a raw cursor into a
 * new QuasiContact.
 */
package com.kp5000.Main.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;

import com.kp5000.Main.App;
import com.kp5000.Main.db.model.QuasiContact;
import com.vvpen.ppf.db.SimpleDAO;

import java.util.ArrayList;
import java.util.List;

public class RequestJoinFamilyDao extends SimpleDAO<QuasiContact> {

    public RequestJoinFamilyDao(SQLiteOpenHelper dbHelper) {
        super(dbHelper);
    }



    /**
     * Builds a probe with only ownerMemberId and bandMemberId set, so the lookup matches on that
     * pair and ignores the caller's id. When a row exists, its id is copied onto the caller's
     * object so the update overwrites that row instead of adding a duplicate. The caller's object
     * is changed by this.
     */
    public void addOrUpdate(QuasiContact quasiContact) {
        QuasiContact param = new QuasiContact();
        param.ownerMemberId = quasiContact.ownerMemberId;
        param.bandMemberId = quasiContact.bandMemberId;
        QuasiContact c = get(param);
        if (c != null) {
            quasiContact.id = c.id;
            update(quasiContact);
        }else {
            add(quasiContact);
        }
    }

    /**
     * 获取所有族谱申请
     */
    public List<QuasiContact> findAll() {
        List<QuasiContact> quasi = new ArrayList<QuasiContact>();
        // Java string concatenation turns a null App.memberId into the text "null", which matches
        // no numeric owner and gives an empty list.
        Cursor cursor = db.rawQuery("select * from kp_join_genealogy where ownerMemberId=?", new String[]{"" + App.memberId});
        if (cursor != null) {
            while (cursor.moveToNext()) {
                QuasiContact quasiContact = new QuasiContact();
                // Columns are looked up by name, so the order of columns in the table schema does
                // not matter.
                Integer id = cursor.getInt(cursor.getColumnIndex("id"));
                Integer ownerMemberId = cursor.getInt(cursor.getColumnIndex("ownerMemberId"));
                Integer bandMemberId = cursor.getInt(cursor.getColumnIndex("bandMemberId"));
                Integer bridgeId = cursor.getInt(cursor.getColumnIndex("bridgeId"));
                String headImgUrl = cursor.getString(cursor.getColumnIndex("headImgUrl"));
                String name = cursor.getString(cursor.getColumnIndex("name"));
                String member = cursor.getString(cursor.getColumnIndex("member"));
                Integer sex = cursor.getInt(cursor.getColumnIndex("sex"));
                Integer relationDegree = cursor.getInt(cursor.getColumnIndex("relationDegree"));
                String relativeName = cursor.getString(cursor.getColumnIndex("relativeName"));
                String state = cursor.getString(cursor.getColumnIndex("state"));
                Integer relationId = cursor.getInt(cursor.getColumnIndex("relationId"));

                quasiContact.id = id;
                quasiContact.ownerMemberId = ownerMemberId;
                quasiContact.bandMemberId = bandMemberId;
                quasiContact.bridgeId = bridgeId;
                quasiContact.headImgUrl = headImgUrl;
                quasiContact.name = name;
                quasiContact.relationDegree = relationDegree;
                quasiContact.sex = sex;
                quasiContact.relativeName = relativeName;
                quasiContact.relationId = relationId;
                quasiContact.state = state;
                quasiContact.member = member;
                quasi.add(quasiContact);
            }
        }
       cursor.close();
        return quasi;
    }

    /**
     * 获取指定桥接人的族谱申请
     */
    public List<QuasiContact> getWaitData(int userId ) {
        List<QuasiContact> quasi = new ArrayList<QuasiContact>();
        Cursor cursor = db.rawQuery("select * from  kp_join_genealogy where ownerMemberId=? and bridgeId=?", new String[]{"" + App.memberId, "" + userId});
        if (cursor != null) {
            while (cursor.moveToNext()) {
                QuasiContact quasiContact = new QuasiContact();
                Integer id = cursor.getInt(cursor.getColumnIndex("id"));
                Integer ownerMemberId = cursor.getInt(cursor.getColumnIndex("ownerMemberId"));
                Integer bandMemberId = cursor.getInt(cursor.getColumnIndex("bandMemberId"));
                Integer bridgeId = cursor.getInt(cursor.getColumnIndex("bridgeId"));
                String headImgUrl = cursor.getString(cursor.getColumnIndex("headImgUrl"));
                String name = cursor.getString(cursor.getColumnIndex("name"));
                Integer sex = cursor.getInt(cursor.getColumnIndex("sex"));
                Integer relationDegree = cursor.getInt(cursor.getColumnIndex("relationDegree"));
                String relativeName = cursor.getString(cursor.getColumnIndex("relativeName"));
                Integer relationId = cursor.getInt(cursor.getColumnIndex("relationId"));
                String state = cursor.getString(cursor.getColumnIndex("state"));
                // The member column is read here just as in findAll, so both queries fill in the
                // same set of fields.
                String member = cursor.getString(cursor.getColumnIndex("member"));

                quasiContact.id = id;
                quasiContact.ownerMemberId = ownerMemberId;
                quasiContact.bandMemberId = bandMemberId;
                quasiContact.bridgeId = bridgeId;
                quasiContact.headImgUrl = headImgUrl;
                quasiContact.name = name;
                quasiContact.relationDegree = relationDegree;
                quasiContact.sex = sex;
                quasiContact.relativeName = relativeName;
                quasiContact.relationId = relationId;
                quasiContact.state = state;
                quasiContact.member = member;
                quasi.add(quasiContact);
            }
        }
        if(cursor!=null) {
            cursor.close();
        }
        return quasi;
    }

}
