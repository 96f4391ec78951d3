/*
 * Keeps a per-member search history in kp_search_Recod_info. findAllSearchInfos lists the current
 * member's entries, newest updateTime first. deleteAllRecod clears that member's history.
 * updateOrAdd keeps at most one row per owner and content pair: a repeated search refreshes its
 * time and is not inserted again.
 */
package com.kp5000.Main.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;

import com.kp5000.Main.App;
import com.kp5000.Main.aversion3.knotification.bean.SearchRecodInfo;
import com.kp5000.Main.db.DAOFactory;
import com.vvpen.ppf.db.SimpleDAO;

import java.util.ArrayList;
import java.util.List;

public class SearchRecodInfoDao extends SimpleDAO<SearchRecodInfo> {
    public SearchRecodInfoDao(SQLiteOpenHelper dbHelper) {
        super(dbHelper);
    }


    public List<SearchRecodInfo> findAllSearchInfos() {
        List<SearchRecodInfo> infos = new ArrayList<SearchRecodInfo>();
        // updateTime is read and written as a string, so the order comes from how the column
        // stores and compares those values.
        Cursor cursor = db.rawQuery("select * from kp_search_Recod_info where ownerId=? order by updateTime desc", new String[]{String.valueOf(App.getMemberId())});
        try {
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    SearchRecodInfo info = new SearchRecodInfo();
                    info.id = cursor.getInt(cursor.getColumnIndex("id"));
                    info.ownerId = cursor.getInt(cursor.getColumnIndex("ownerId"));
                    info.updateTime = cursor.getString(cursor.getColumnIndex("updateTime"));
                    info.content = cursor.getString(cursor.getColumnIndex("content"));
                    infos.add(info);
                }
            }
        }finally {
            if (cursor != null) {

                cursor.close();
            }
        }
        return infos;
    }

    public void deleteAllRecod() {
        // Only the current member's rows are removed; history stored under other owner ids stays.
        String sql = "delete from kp_search_Recod_info where ownerId="+App.getMemberId();
        db.execSQL(sql);
    }

    /**
     * A null info is ignored. Otherwise the lookup matches on ownerId and content only, through
     * the factory's DAO instance. A new search is inserted with whatever updateTime the caller
     * set, while a repeat gets the existing row's id and the current time in milliseconds.
     */
    public void updateOrAdd(SearchRecodInfo info ) {

        if (info != null) {
            SearchRecodInfo queryInfo = new SearchRecodInfo();
            queryInfo.ownerId = info.ownerId;
            queryInfo.content = info.content;
            SearchRecodInfo oldInfo = DAOFactory.getSearchRecodInfoDao().get(queryInfo);
            if (oldInfo == null) {
                //如果数据库中没有，插入数据库
                DAOFactory.getSearchRecodInfoDao().add(info);
            }else {
                //如果存在，更新时间
                info.id = oldInfo.id;
                info.updateTime = System.currentTimeMillis() + "";
                DAOFactory.getSearchRecodInfoDao().update(info);

            }
        }
    }

}
