/*
 * Exports every table of the app's SQLite database into its own .xls file, kept in a Family folder
 * under the video directory. onCreate opens the database, lists the tables by name, writes a
 * header-only workbook for each one and records each table's column count. readDB later reloads
 * every table's rows and appends them to those files, so it depends on onCreate having created
 * them. The database stays open until onDestroy.
 */
package com.kp5000.Main.activity.video;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;

import com.kp5000.Main.R;
import com.kp5000.Main.activity.BaseActivity;
import com.kp5000.Main.db.MySQLiteHelper;
import com.kp5000.Main.utils.FileUtils;
import com.kp5000.Main.utils.JsonUtils;
import com.base.library.util.LogUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class DBExportActivity extends BaseActivity {
    /**
     * Maps each table name to its column count. It is filled in onCreate, and readRows uses it to
     * know how many cells to read in each row.
     */
    Map<String, Integer> tableColumnCounts = new HashMap<>();
    SQLiteDatabase db;

    File exportDir;

    @Override
    protected int getContentView() {
        return R.layout.activity_test;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        exportDir = new File(FileUtils.videoDir + "/Family");
        createDir(exportDir);
        db = new MySQLiteHelper(this).getWritableDatabase();
        String qsql = "select name from sqlite_master where type='table' order by name";
        Cursor cursor = db.rawQuery(qsql, null);
        while (cursor.moveToNext()) {
            String tableName = cursor.getString(0);
            // This query is used only for its column names and column count; its rows are not read
            // here.
            Cursor cur = db.rawQuery("select * from " + tableName, null);
            LogUtils.logHelpInfo(tableName + "\t " + JsonUtils.toJson(cur.getColumnNames()));
            ExcelUtils.writeHeader(exportDir.toString() + "/" + tableName + ".xls", cur.getColumnNames());
            tableColumnCounts.put(tableName, cur.getColumnCount());
            cur.close();
        }
        cursor.close();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        db.close();
    }

    public void readDB(View v) {
        for (Map.Entry<String, Integer> entry : tableColumnCounts.entrySet()) {
            ArrayList<ArrayList<String>> rows = new ArrayList<>();
            Cursor cur = db.rawQuery("select * from " + entry.getKey(), null);
            rows = readRows(cur, entry);
            cur.close();
            ExcelUtils.exportData(rows, FileUtils.videoDir + "/Family/" + entry.getKey() + ".xls", this);
        }
    }

    private ArrayList<ArrayList<String>> readRows(Cursor cursor, Map.Entry<String, Integer> entry) {
        ArrayList<ArrayList<String>> rows = new ArrayList<>();
        while (cursor.moveToNext()) {
            ArrayList<String> row = new ArrayList<>();
            // Reads columns 0 through count-1 as strings; for a 3-column table that means indices
            // 0, 1 and 2.
            for (int i = 0; i <= entry.getValue() - 1; i++) {
                row.add(cursor.getString(i));
            }
            rows.add(row);
        }
        return rows;
    }

    /**
     * Missing ancestors are created first, from the top down, so that mkdir on dir finds its
     * parent already in place.
     */
    public static void createDir(File dir) {
        if (!dir.getParentFile().exists()) {
            createDir(dir.getParentFile());
        }
        dir.mkdir();
    }
}
