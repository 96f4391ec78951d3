/*
 * Wraps the inherited relativeLogDAO for local RelativeLog records: single lookups by id or by an
 * example record, list queries, a save keyed on id that inserts or overwrites, and deletion by id.
 */
package com.kp5000.Main.dmo;

import android.content.Context;

import com.kp5000.Main.db.model.RelativeLog;

import java.util.List;

/**
 * RelativeLog记录服务类
 */
public class RelativeLogDMO extends BaseDMO {

    public RelativeLogDMO(Context context) {
        super(context);
    }

    /**
     * 获取本地记录
     *
     * @param id 记录id
     */
    public RelativeLog getLocalLog(Integer id) {
        return relativeLogDAO.get(id);
    }

    /**
     * 按条件获取本地记录
     *
     * @param log 查询条件
     */
    public RelativeLog getLocalLog(RelativeLog log) {
        // Overload that takes an example record instead of an id and returns one RelativeLog from
        // relativeLogDAO.get.
        return relativeLogDAO.get(log);
    }
    /**
     * 获取记录列表
     *
     * @param relativeLog 查询条件
     */
    public List<RelativeLog> getLogList(RelativeLog relativeLog) {
        return relativeLogDAO.find(relativeLog);
    }

    /**
     * 更新记录
     *
     * @param relativeLog 记录对象
     */
    public void update(RelativeLog relativeLog) {
        // The stored row for relativeLog.id decides between add and update, so a record with an
        // unknown id is inserted rather than updated.
        RelativeLog oldRelativeLog = relativeLogDAO.get(relativeLog.id);

        if(oldRelativeLog == null){
            relativeLogDAO.add(relativeLog);
        }else{
            relativeLogDAO.update(relativeLog);
        }
    }

    /**
     * 删除记录
     *
     * @param id 记录id
     */
    public void delete(Integer id) {
        relativeLogDAO.delete(id);
    }
}
