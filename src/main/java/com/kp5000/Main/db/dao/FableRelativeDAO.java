/*
 * Stores FableRelative records matched by owner member id plus relative name. addOrUpdate inserts
 * new pairs or refreshes the degree and nickname of an existing one, and deleteFaleByName removes
 * the current member's record by name.
 */
package com.kp5000.Main.db.dao;

import android.database.sqlite.SQLiteOpenHelper;

import com.kp5000.Main.App;
import com.kp5000.Main.db.DAOFactory;
import com.kp5000.Main.db.model.FableRelative;
import com.vvpen.ppf.db.SimpleDAO;

import java.util.List;

public class FableRelativeDAO extends SimpleDAO<FableRelative> {

    public FableRelativeDAO(SQLiteOpenHelper db) {
        super(db);
    }


    /**
     * 更新或者添加一个节目亲友记录
     */
    public void addOrUpdate(FableRelative fableRelative) {
        FableRelative q=new FableRelative();
        q.ownerMemberId=fableRelative.ownerMemberId;
        q.relativeName=fableRelative.relativeName;
        // On a match, only relationDegree and nickName are copied onto the stored record, so its
        // id and other stored fields stay as they were.
        FableRelative query1 = DAOFactory.getFableRelativeDAO().get(q);
        if (query1 == null) {
            add(fableRelative);
        } else {
            //保留原id 替换数据
            query1.relationDegree = fableRelative.relationDegree;
            query1.nickName=fableRelative.nickName;
            update(query1);
        }
    }


    public List<FableRelative> getFableRelatives(FableRelative relative){
        return find(relative);
    }

    public void deleteFaleByName(String relativeName){
        FableRelative q=new FableRelative();
        q.relativeName=relativeName;
        q.ownerMemberId= App.getMbId();
        // Deletes only the first match for this name and the current member; any further
        // duplicates remain.
        List<FableRelative> fableRelatives= DAOFactory.getFableRelativeDAO().find(q);
        if(fableRelatives!=null && !fableRelatives.isEmpty()){
            delete(fableRelatives.get(0).id);
        }
    }
}
