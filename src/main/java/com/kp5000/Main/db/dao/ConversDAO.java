/*
 * Keeps the local conversation list in kp_convers, where a conversation is a string id owned by a
 * member id and tied to an object id whose meaning depends on the type. Incoming messages pass
 * through updateNews, updateNews2 or updateConvers, which load the row by id, rewrite its summary
 * text and time, optionally bump the unread counter, clear the failure flag and write it back.
 * createBase and createNewConvers insert rows. The raw-SQL methods all filter by App.getMbId(), so
 * they see only the current member's rows.
 */
package com.kp5000.Main.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.kp5000.Main.App;
import com.kp5000.Main.db.model.Convers;
import com.kp5000.Main.db.model.Member;
import com.vvpen.ppf.db.SimpleDAO;
import com.vvpen.ppf.utils.StringUtils;

public class ConversDAO extends SimpleDAO<Convers> {
    public ConversDAO(SQLiteOpenHelper db) {
        super(db);
    }

    /**
     * Query-by-example on owner, object and type; unlike the raw lookups it uses the owner passed
     * in rather than the current member.
     */
    public Convers get(Integer ownerMbId, Integer objectId, Convers.ConverTypeEnum type) {
        Convers q = new Convers();
        q.mbId = ownerMbId;
        q.objectId = objectId;
        q.type = type;
        return get(q);
    }

    /**
     * 更新最新的会话信息
     *
     * @param conversId
     * @param newMessageInfo
     * @param isAddUpdateNum
     * @param updateTime
     */
    public void updateNews(String conversId, String newMessageInfo, boolean isAddUpdateNum, long updateTime) {
        // Loads by conversation id alone, and an unknown id makes the whole call a no-op.
        Convers c = get(conversId);
        if (c != null) {
            //有消息
            if (!StringUtils.isBlank(newMessageInfo)) {
                c.updateTime = updateTime;
                c.updateMsg = newMessageInfo;
            }
            if (isAddUpdateNum) {
                // A null counter counts as 0, so the first increment stores 1; a stored 4 becomes
                // 5.
                int updateNum = 0;
                if (c.updateNum != null) updateNum = c.updateNum;
                updateNum++;
                c.updateNum = updateNum;
            }
            // Every call through here marks the conversation as not failed, even when no message
            // is given.
            c.isFail = 0;
            update(c);
        }
    }
    /**
     * 更新最新的会话信息
     *
     * @param conversId
     * @param newMessageInfo
     * @param isAddUpdateNum
     * @param updateTime
     */
    public void updateConvers(String conversId, String newMessageInfo, boolean isAddUpdateNum, long updateTime,Integer groupNotiveId,String groupNotiveTitle) {
        Convers c = get(conversId);
        if (c != null) {
            //有消息
            if (!StringUtils.isBlank(newMessageInfo)) {
                c.updateTime = updateTime;
                c.updateMsg = newMessageInfo;
            }else{
                c.updateMsg = newMessageInfo;
            }
            // The group notice id and title are set from the arguments on every call, null
            // included.
            c.groupNotiveTitle=groupNotiveTitle;
            c.groupNotiveId=groupNotiveId;
            c.isFail = 0;
            update(c);
        }
    }




    /**
     * Works like updateNews, but prefixes the summary with a sender label. With no fromUser it
     * uses fromUserName; for the current member it uses first plus last name; for anyone else it
     * uses nickName, then first plus last name. Any case without a usable name falls back to a
     * fixed placeholder label.
     */
    public void updateNews2(Member fromUser,String conversId, String newMessageInfo, boolean isAddUpdateNum, long updateTime,String fromUserName) {
        Convers c = get(conversId);
        if (c != null) {
            //有消息
            if (!StringUtils.isBlank(newMessageInfo)) {
                String r_n;
                // Example: fromUser null, fromUserName "Ann" and message "hi" store "Ann: hi".
                if (fromUser == null) {
                    //可能是 系统消息
                    if (TextUtils.isEmpty(fromUserName)) {
                        r_n = "\u65e0\u540d\u6c0f: " + newMessageInfo;
                    } else {
                        r_n = fromUserName + ": " + newMessageInfo;
                    }
                } else {
                    // Requires fromUser.id and App.getMbId() to be non-null, as both are unboxed
                    // here.
                    if (fromUser.id.intValue() == App.getMbId().intValue()) {
                        //自己
                        if (!TextUtils.isEmpty(fromUser.firstName) && !TextUtils.isEmpty(fromUser.lastName)) {
                            //设置姓名
                            r_n = fromUser.firstName + fromUser.lastName + ": " + newMessageInfo;
                        } else {
                            //无名氏
                            r_n = "\u65e0\u540d\u6c0f: " + newMessageInfo;
                        }
                    } else {
                        //其他人
                        if (!TextUtils.isEmpty(fromUser.nickName)) {
                            //设置姓名
                            r_n = fromUser.nickName + ": " + newMessageInfo;
                        } else {
                            // Both name parts must be non-empty; a first name alone drops to the
                            // placeholder.
                            if (!TextUtils.isEmpty(fromUser.firstName) && !TextUtils.isEmpty(fromUser.lastName)) {
                                //设置姓名
                                r_n = fromUser.firstName + fromUser.lastName + ": " + newMessageInfo;
                            } else {
                                //无名氏
                                r_n = "\u65e0\u540d\u6c0f: " + newMessageInfo;
                            }
                        }
                    }
                }
                // Time and summary change only when the message is non-blank, matching updateNews.
                c.updateTime = updateTime;
                c.updateMsg = r_n;
            }
            if (isAddUpdateNum) {
                int updateNum = 0;
                if (c.updateNum != null) updateNum = c.updateNum;
                updateNum++;
                c.updateNum = updateNum;
            }
            c.isFail = 0;
            update(c);
        }
    }

    /**
     * 修改会话名
     *
     * @param id
     * @param name
     */
    public void updateName(String id, String name) {
        // The object passed to update carries only the id and the new name.
        Convers c = new Convers();
        c.id = id;
        c.objectName = name;
        update(c);
    }


    /**
     * 修改会话类型
     *
     * @param id
     * @param type
     */
    public void updateType(String id, Convers.ConverTypeEnum type) {
        // Same pattern as updateName: only id and type are set.
        Convers c = new Convers();
        c.id = id;
        c.type = type;
        update(c);
    }

    /**
     * 删除会话
     *
     * @param id
     */
    public void deleteConvers(String id) {
        Convers c = new Convers();
        c.id = id;
        // Deletion is by id through SimpleDAO, and the owner member is not checked.
        delete(id);
    }

    public void deleteConversByObjectId(Integer objectId) {
        Convers c = new Convers();
        // Matches on objectId only, not owner or type, and removes only the single row that get
        // returns.
        c.objectId = objectId;
        Convers conver = get(c);
        if (conver != null) {
            delete(conver.id);
        }
    }


    public void createBase(Integer ownerMemberId, String conversId, Integer objectId, String objectName, Convers.ConverTypeEnum type) {
        Convers conv = new Convers();
        conv.id = conversId;
        conv.mbId = ownerMemberId;
        conv.type = type;
        conv.objectId = objectId;
        conv.objectName = objectName;
        // The existence check is scoped to the current member from App, not to ownerMemberId, so
        // the two must agree for an existing row to be found.
        if (!getConversByConId(conversId)) {//新建
            // New rows start with zero unread, an empty summary and the current time.
            conv.updateNum = 0;
            conv.updateMsg = "";
            conv.updateTime = System.currentTimeMillis();
            add(conv);
        } else { //修改
            // For an existing row, conv carries only id, owner, type, object id and name; no
            // counter, summary or time is set on it.
            update(conv);
        }
    }


    /**
     * 新建
     *
     * @param conversId 会话id[必填]
     * @param objectId  会话对象的id【单聊是对方id，群聊是groupId】[必填]
     */
    public void createNewConvers(Integer ownerMemberId, String conversId, Integer objectId, String objectName, Convers.ConverTypeEnum type) {
        // Inserts without checking for an existing row, and uses updateTime 0 instead of the
        // current time that createBase uses.
        Convers convers = new Convers();
        convers.id = conversId;
        convers.mbId = ownerMemberId;
        convers.type = type;
        convers.objectId = objectId;
        convers.objectName = objectName;
        convers.updateTime = 0L;
        convers.updateNum = 0;
        convers.updateMsg = "";
        add(convers);
    }

    public Convers getConversByMid() {
        Cursor cursor = null;
        try {
            // Fetches the conversation whose id is the fixed string "dynamic" for the current
            // member. It returns that row only when its type column is exactly "dynamic"; any
            // other type, or no row, gives null.
            cursor = db.rawQuery("select * from kp_convers where id=? and mbId=?", new String[]{"dynamic", App.getMbId() + ""});
            if (cursor == null) {
                return null;
            }
            if (cursor.moveToNext()) {
                Convers convers = new Convers();
                convers.id = cursor.getString(cursor.getColumnIndex("id"));
                convers.mbId = cursor.getInt(cursor.getColumnIndex("mbId"));
                String type = cursor.getString(cursor.getColumnIndex("type"));
                if ("dynamic".equals(type)) {
                    convers.type = Convers.ConverTypeEnum.dynamic;
                    convers.objectId = cursor.getInt(cursor.getColumnIndex("objectId"));
                    convers.objectName = cursor.getString(cursor.getColumnIndex("objectName"));
                    convers.updateTime = cursor.getLong(cursor.getColumnIndex("updateTime"));
                    convers.updateNum = cursor.getInt(cursor.getColumnIndex("updateNum"));
                    convers.updateMsg = cursor.getString(cursor.getColumnIndex("updateMsg"));
                    return convers;
                }

            }
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    public void updateNameById(String conversId, String objectName) {
        String sql = "update kp_convers  set objectName=? where id=? and mbId=?";
        // Renames only the current member's row with that id; rows of other members that share the
        // id are untouched.
        db.execSQL(sql, new Object[]{objectName, conversId, App.getMbId()});
    }

    public boolean getConversByConId(String conversId) {
        Cursor cursor = null;
        try {
            // Returns true when at least one row exists for this id and the current member;
            // createBase relies on this to choose between add and update.
            cursor = db.rawQuery("select * from kp_convers where id=? and mbId=?", new String[]{conversId, App.getMbId() + ""});
            if (cursor != null) {
                if (cursor.moveToNext()) return true;
                return false;
            } else {
                return false;
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    public Convers getConversByConId2(String conversId) {
        Cursor cursor = null;
        try {
            // The SQL admits only the 'single' and 'group' types, and the Java checks below map
            // them to the enum; a row with another type value yields null.
            cursor = db.rawQuery("select * from kp_convers where id=? and mbId=? and (type='single' or type='group')", new String[]{conversId, App.getMbId() + ""});
            if (cursor == null) {
                return null;
            }
            if (cursor.moveToNext()) {
                Convers convers = new Convers();
                convers.id = cursor.getString(cursor.getColumnIndex("id"));
                convers.mbId = cursor.getInt(cursor.getColumnIndex("mbId"));
                String type = cursor.getString(cursor.getColumnIndex("type"));
                convers.objectId = cursor.getInt(cursor.getColumnIndex("objectId"));
                convers.objectName = cursor.getString(cursor.getColumnIndex("objectName"));
                convers.updateTime = cursor.getLong(cursor.getColumnIndex("updateTime"));
                convers.updateMsg = cursor.getString(cursor.getColumnIndex("updateMsg"));
                convers.updateNum = cursor.getInt(cursor.getColumnIndex("updateNum"));
                convers.isAt = cursor.getInt(cursor.getColumnIndex("isAt"));
                convers.isFail = cursor.getInt(cursor.getColumnIndex("isFail"));
                convers.redTime=cursor.getLong(cursor.getColumnIndex("redTime"));
                convers.replyTime=cursor.getLong(cursor.getColumnIndex("replyTime"));
                convers.replyContent=cursor.getString(cursor.getColumnIndex("replyContent"));
                convers.isRed=cursor.getInt(cursor.getColumnIndex("isRed"));
                convers.groupNotiveId=cursor.getInt(cursor.getColumnIndex("groupNotiveId"));
                convers.groupNotiveTitle=cursor.getString(cursor.getColumnIndex("groupNotiveTitle"));
                if ("single".equalsIgnoreCase(type)) {
                    convers.type = Convers.ConverTypeEnum.single;
                    return convers;
                }
                if ("group".equalsIgnoreCase(type)) {
                    convers.type = Convers.ConverTypeEnum.group;
                    return convers;
                }

            }
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }
}
