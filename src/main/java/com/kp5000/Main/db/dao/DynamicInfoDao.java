/*
 * Caches dynamic feed notices in kp_dynamic_info, one per topic id and belonging member.
 * updateOrAdd inserts or updates by that pair. getNewDynamic reads the current member's notices
 * with the newest saveTime first, optionally filtered by isRead, and maps each column back onto a
 * DynamicInfo by hand.
 */
package com.kp5000.Main.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.kp5000.Main.App;
import com.kp5000.Main.db.DAOFactory;
import com.kp5000.Main.db.model.DynamicInfo;
import com.vvpen.ppf.db.SimpleDAO;

import java.util.ArrayList;
import java.util.List;

public class DynamicInfoDao extends SimpleDAO<DynamicInfo>{
    public DynamicInfoDao(SQLiteOpenHelper db) {
        super(db);
    }

    public void updateOrAdd(DynamicInfo dynamicInfo){
        if(dynamicInfo!=null){
            // A notice without topicId is dropped silently, as topicId is half of the match key; a
            // null argument is ignored as well.
            if(dynamicInfo.topicId==null)return;
            DynamicInfo q=new DynamicInfo();
            q.topicId=dynamicInfo.topicId;
            q.belongMemberId=dynamicInfo.belongMemberId;
            // The lookup goes through the DAOFactory instance on topicId plus belongMemberId only,
            // so changes to other fields still find the same row.
            DynamicInfo query = DAOFactory.getDynamicInfoDao().get(q);
            if(query==null){
                add(dynamicInfo);
            }else{
                // Reusing the stored id ties the update to the row found.
                dynamicInfo.id=query.id;
                update(dynamicInfo);
            }
        }
    }

    public List<DynamicInfo> getNewDynamic(String isRead) {
        List<DynamicInfo> listP = new ArrayList<DynamicInfo>();
        Cursor cursor = null;
        try {
            // A null or empty isRead returns every notice of the current member, with no limit.
            if(TextUtils.isEmpty(isRead)){
                cursor = db.rawQuery("select * from kp_dynamic_info where belongMemberId=? order by saveTime desc", new String[]{App.getMbId() + ""});

            }else {
                String sql="select * from kp_dynamic_info where isRead=? and "
                        + "belongMemberId=?"
                        + " order by saveTime desc";
                // Only the value "yes" adds LIMIT 20, giving the newest 20 such rows; any other
                // non-empty value, such as "no", returns all matching rows.
                if("yes".equals(isRead)){
                    sql=sql+" LIMIT 20";
                }
                cursor = db.rawQuery(sql, new String[]{isRead,App.getMbId() + ""});
            }

            // A null cursor yields the empty list rather than null.
            if (cursor == null) {
                return listP;
            }
            // There is no catch here, so a failing read propagates to the caller after the finally
            // block closes the cursor.
            while (cursor.moveToNext()) {
                DynamicInfo dynamicInfo1 = new DynamicInfo();
                Integer id = cursor.getInt(cursor.getColumnIndex("id"));
                Integer topicId = cursor.getInt(cursor.getColumnIndex("topicId"));
                String mainContent = cursor.getString(cursor.getColumnIndex("mainContent"));
                String mainSource = cursor.getString(cursor.getColumnIndex("mainSource"));
                Integer fstLevComtId = cursor.getInt(cursor.getColumnIndex("fstLevComtId"));
                String isRead1 = cursor.getString(cursor.getColumnIndex("isRead"));
                Integer type = cursor.getInt(cursor.getColumnIndex("type"));
                Integer comentType = cursor.getInt(cursor.getColumnIndex("comentType"));
                Integer ownerMbId = cursor.getInt(cursor.getColumnIndex("ownerMbId"));
                String ownerMbName = cursor.getString(cursor.getColumnIndex("ownerMbName"));
                String headImgUrl = cursor.getString(cursor.getColumnIndex("headImgUrl"));
                String content = cursor.getString(cursor.getColumnIndex("content"));
                String createTime = cursor.getString(cursor.getColumnIndex("createTime"));
                String saveTime = cursor.getString(cursor.getColumnIndex("saveTime"));

                dynamicInfo1.id=id;
                dynamicInfo1.topicId=topicId;
                dynamicInfo1.mainContent=mainContent;
                dynamicInfo1.mainSource=mainSource;
                dynamicInfo1.fstLevComtId=fstLevComtId;
                dynamicInfo1.isRead=isRead1;
                dynamicInfo1.type=type;
                dynamicInfo1.comentType=comentType;
                dynamicInfo1.ownerMbId=ownerMbId;
                dynamicInfo1.ownerMbName=ownerMbName;
                dynamicInfo1.headImgUrl=headImgUrl;
                dynamicInfo1.content=content;
                dynamicInfo1.createTime=createTime;
                dynamicInfo1.saveTime=saveTime;
                listP.add(dynamicInfo1);
            }
        } finally {
            // The cursor is closed on every path, including the early return and exceptions.
            if(cursor!=null && !cursor.isClosed()){
                cursor.close();
            }
        }
        return listP;
    }
}
