/*
 * Writes system log records: the add overload fills a Syslog with level, tag and info, marks it
 * not uploaded and stamps the creation time in milliseconds.
 */
package com.kp5000.Main.db.dao;

import android.database.sqlite.SQLiteOpenHelper;

import com.kp5000.Main.db.model.Syslog;
import com.vvpen.ppf.db.SimpleDAO;

/**
 * 系统运行日志
 */
public class SyslogDAO extends SimpleDAO<Syslog> {

    public SyslogDAO(SQLiteOpenHelper dbHelper) {
        super(dbHelper);
    }

    public void add(Syslog.LevelEnum level, String tag, String info) {
        Syslog obj = new Syslog();
        obj.level = level;
        obj.tag = tag;
        obj.info = info;
        obj.upload = Syslog.UploadEnum.no;
        obj.gmtCreate = System.currentTimeMillis();
        add(obj);
    }
}
