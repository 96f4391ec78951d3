/*
 * Shows the current member's reminder notices from the local kp_notice table in a pull-to-refresh,
 * load-more list, ten rows per page. onCreate must run initView, initData and setupList in that
 * order: initData opens the database and loads the first page into notices before setupList hands
 * that list to the adapter. loadNotices is then driven by the list's refresh and load-more
 * callbacks, clearing or appending to the shared notices list and tracking the page index in page.
 * The database opened in initData is closed in onDestroy.
 */
package com.kp5000.Main.activity;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import android.view.View;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.kp5000.Main.App;
import com.kp5000.Main.R;
import com.kp5000.Main.adapter.WeatherOrSplarTermsRemindAdapter;
import com.kp5000.Main.db.MySQLiteHelper;
import com.kp5000.Main.db.model.KpSysNotice;

import java.util.ArrayList;

/**
 * 天气和节气预报消息页面
 */
public class WeatherAndSplarTermsRemindAct extends SwipeBackBaseActivity {

    private XRecyclerView recyclerView;
    private WeatherOrSplarTermsRemindAdapter adapter;

    private SQLiteDatabase database;

    private ArrayList<KpSysNotice> notices;

    /**
     * Zero-based page index; a refresh resets it to 0 and each load-more increments it before
     * querying.
     */
    private int page;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initData();
        setupList();
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_weather_and_splar_terms_remind;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (database != null) {
            database.close();
        }
    }

    private void setupList() {
        //声明布局管理器
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setRefreshProgressStyle(22);
        recyclerView.setLoadingMoreProgressStyle(22);
        DefaultItemAnimator itemAnimator = (DefaultItemAnimator) recyclerView.getItemAnimator();
        itemAnimator.setSupportsChangeAnimations(false);
        recyclerView.setItemAnimator(null);

        // Matches the 10-row LIMIT used in loadNotices.
        recyclerView.setPageSize(10);

        recyclerView.setLayoutManager(layoutManager);

        adapter = new WeatherOrSplarTermsRemindAdapter(this, notices);
        recyclerView.setAdapter(adapter);
        recyclerView.refresh();
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                loadNotices(true, App.getMemberId());
            }

            @Override
            public void onLoadMore() {
                loadNotices(false, App.getMemberId());
            }
        });

        adapter.setOnItemsClickListener(new WeatherOrSplarTermsRemindAdapter.OnItemsClickListener() {
            @Override
            public void onItemClick(KpSysNotice notice, int type) {
            }
        });

    }

    private void loadNotices(boolean isRefresh, Integer ownerId) {
        // A refresh drops every row loaded so far and restarts at page 0; a load-more keeps
        // existing rows.
        if (isRefresh) {
            notices.clear();
            page = 0;
        } else {
            page++;
        }
        Cursor cursor = null;
        ArrayList<KpSysNotice> result = new ArrayList<KpSysNotice>();
        // SQLite reads "limit ?,10" as offset then count, so page 2 gives offset 20 and fetches
        // rows 21 to 30 of the newest-first ordering.
        int offset = this.page * 10;
        try {
            String sql = "select * from kp_notice where ownerId=? order by updateTime desc limit ?,10";
            // Both bind values are passed as strings built by concatenation.
            cursor = database.rawQuery(sql, new String[] {
                    ownerId + "", offset + ""
            });
            // Each row becomes a KpSysNotice with the listed columns copied over by name; other
            // columns returned by select * are ignored.
            while (cursor.moveToNext()) {
                KpSysNotice notice = new KpSysNotice();
                notice.noticeType = cursor.getString(cursor
                        .getColumnIndex("noticeType"));
                notice.noticeContent = cursor.getString(cursor
                        .getColumnIndex("noticeContent"));
                notice.ownerId = cursor.getInt(cursor.getColumnIndex("ownerId"));

                notice.noticeFlag = cursor.getString(cursor
                        .getColumnIndex("noticeFlag"));
                notice.updateTime = cursor.getLong(cursor
                        .getColumnIndex("updateTime"));
                notice.createTime = cursor.getString(cursor
                        .getColumnIndex("createTime"));
                notice.isSend = cursor.getString(cursor.getColumnIndex("isSend"));
                notice.mbidStr = cursor.getString(cursor.getColumnIndex("mbidStr"));
                result.add(notice);
            }
        } finally {
            // The cursor is closed even if a read throws, before the shared list is touched.
            if (cursor != null) {
                cursor.close();
            }
        }
        // Rows are appended only after the cursor closes; the batch size and the new total then go
        // to one of two list calls chosen by isRefresh.
        notices.addAll(result);
        if (isRefresh) {
            recyclerView.a(result.size(), notices.size());
        } else {
            recyclerView.b(result.size(), notices.size());
        }
    }

    private void initData() {
        // notices must exist before loadNotices runs, since a refresh starts by clearing it.
        notices = new ArrayList<KpSysNotice>();
        MySQLiteHelper helper = new MySQLiteHelper(this);
        database = helper.getWritableDatabase();
        loadNotices(true, App.getMemberId());
    }

    private void initView() {
        setTopicName("靠谱提醒");
        setLeftButton(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        recyclerView = (XRecyclerView) findViewById(R.id.recyclerView);
    }
}
