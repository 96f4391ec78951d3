/*
 * Gives PhotoUpload records the generic SimpleDAO operations and adds no queries of its own.
 */
package com.kp5000.Main.db.dao;

import android.database.sqlite.SQLiteOpenHelper;

import com.kp5000.Main.db.model.PhotoUpload;
import com.vvpen.ppf.db.SimpleDAO;

public class PhotoUploadDAO extends SimpleDAO<PhotoUpload> {

    public PhotoUploadDAO(SQLiteOpenHelper sqLiteOpenHelper) {
        super(sqLiteOpenHelper);
    }

}
