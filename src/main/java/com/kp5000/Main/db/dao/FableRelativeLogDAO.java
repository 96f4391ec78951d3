/*
 * Stores FableRelativeLog records, matching an existing one by owner member id alone.
 */
package com.kp5000.Main.db.dao;

import android.database.sqlite.SQLiteOpenHelper;

import com.kp5000.Main.db.DAOFactory;
import com.kp5000.Main.db.model.FableRelativeLog;
import com.vvpen.ppf.db.SimpleDAO;

public class FableRelativeLogDAO extends SimpleDAO<FableRelativeLog> {

    public FableRelativeLogDAO(SQLiteOpenHelper db) {
        super(db);
    }


    /**
     * 更新或者添加一个节目亲友记录
     */
    public void addOrUpdate(FableRelativeLog fableRelativeLog) {
        FableRelativeLog q=new FableRelativeLog();
        q.ownerMemberId=fableRelativeLog.ownerMemberId;
        // Only ownerMemberId is set on the probe, so any log of that owner counts as existing, and
        // the else branch passes the found record to update, not the argument.
        FableRelativeLog query1 = DAOFactory.getFableRelativeLogDAO().get(q);
        if (query1 == null) {
            add(fableRelativeLog);
        } else {
            update(query1);
        }
    }
}
