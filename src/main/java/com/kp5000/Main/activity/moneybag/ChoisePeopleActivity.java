/*
 * Shows the current member's living relatives from the local SQLite database as one list, grouped
 * by relation degree one to five, so the user can pick a beneficiary. onCreate sets up the
 * RecyclerView with an adapter built on the still-empty allRelatives list, then calls
 * loadRelatives to fill five per-degree lists from a join of kp_contact and kp_member. It then
 * puts a label entry at the head of each non-empty group and joins the groups into allRelatives in
 * degree order. It adds one blank entry at the end and refreshes the adapter. When no relative is
 * found, the tip view is shown in place of the list.
 */
package com.kp5000.Main.activity.moneybag;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.kp5000.Main.App;
import com.kp5000.Main.R;
import com.kp5000.Main.activity.SwipeBackBaseActivity;
import com.kp5000.Main.activity.moneybag.adapter.RecyclerViewAdapter;
import com.kp5000.Main.api.result.RelativesResult;
import com.kp5000.Main.db.MySQLiteHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择受益人Activity
 *
 */
public class ChoisePeopleActivity extends SwipeBackBaseActivity {


    @BindView(R.id.recyclerview)
    RecyclerView mRecyclerView;
    @BindView(R.id.tip)
    LinearLayout tip;
    RecyclerViewAdapter adapter;
    /**
     * Flat list handed to the adapter; it is filled only in onCreate, after loading, as label plus
     * members for each degree and then one trailing blank entry.
     */
    List<RelativesResult.Relatives> allRelatives = new ArrayList<>();
    /**
     * Per-degree buckets filled by loadRelatives and read once by onCreate to build allRelatives.
     */
    List<RelativesResult.Relatives> firstDegree = new ArrayList<>();
    List<RelativesResult.Relatives> secondDegree = new ArrayList<>();
    List<RelativesResult.Relatives> thirdDegree = new ArrayList<>();
    List<RelativesResult.Relatives> fourthDegree = new ArrayList<>();
    List<RelativesResult.Relatives> fifthDegree = new ArrayList<>();
    @Override
    protected int getContentView() {
        return R.layout.act_money_choisepeople;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        setTopicName("选择受益对象");
        setLeftButton();
        LinearLayoutManager layoutManager = new LinearLayoutManager(ChoisePeopleActivity.this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        adapter = new RecyclerViewAdapter(ChoisePeopleActivity.this, allRelatives);
        mRecyclerView.setAdapter(adapter);
        // Must run before the grouping steps below, since every size check depends on the buckets
        // it fills.
        loadRelatives();
        // each non-empty degree group starts with an entry carrying only its label
        if (firstDegree.size() > 0) {
            RelativesResult.Relatives element = new RelativesResult.Relatives();
            element.nickName = "一度";
            firstDegree.add(0, element);
        }
        if (secondDegree.size() > 0) {
            RelativesResult.Relatives element = new RelativesResult.Relatives();
            element.nickName = "二度";
            secondDegree.add(0, element);
        }
        if (thirdDegree.size() > 0) {
            RelativesResult.Relatives element = new RelativesResult.Relatives();
            element.nickName = "三度";
            thirdDegree.add(0, element);
        }
        if (fourthDegree.size() > 0) {
            RelativesResult.Relatives element = new RelativesResult.Relatives();
            element.nickName = "四度";
            fourthDegree.add(0, element);
        }
        if (fifthDegree.size() > 0) {
            RelativesResult.Relatives element = new RelativesResult.Relatives();
            element.nickName = "五度";
            fifthDegree.add(0, element);
        }
        // Groups are appended in degree order, for example two first-degree relatives A and B plus
        // one third-degree relative C give [一度, A, B, 三度, C], then the blank entry added below
        // makes six items.
        if (firstDegree.size() > 0) {
            allRelatives.addAll(firstDegree);
        }
        if (secondDegree.size() > 0) {
            allRelatives.addAll(secondDegree);
        }
        if (thirdDegree.size() > 0) {
            allRelatives.addAll(thirdDegree);
        }
        if (fourthDegree.size() > 0) {
            allRelatives.addAll(fourthDegree);
        }
        if (fifthDegree.size() > 0) {
            allRelatives.addAll(fifthDegree);
        }
        // The trailing blank entry is added only when there is at least one relative; with none,
        // the list is hidden and the tip shown instead.
        if (allRelatives.size() > 0) {
            allRelatives.add(new RelativesResult.Relatives());
        } else {
            tip.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.GONE);
        }
        // Needed because the adapter was created before allRelatives was filled.
        adapter.notifyDataSetChanged();
    }

    /**
     * Reads the owner's contacts with state 'agree' and a positive relationDegree, joined to
     * member rows whose death flag is 'no'. Each row is copied into a Relatives and dropped into
     * the bucket for its degree.
     */
    private void loadRelatives() {
        MySQLiteHelper mySQLiteHelper = new MySQLiteHelper(ChoisePeopleActivity.this);
        SQLiteDatabase db = mySQLiteHelper.getWritableDatabase();
        String sql = "select a.state,a.relationDegree," +
                "a.bandMemberId,a.ownerMemberId,a.nickName,a.relativeName,a.id,b.sex,b.headImgUrl,a.isRelative,a.relationId,b.pinyin," +
                "b.death,b.firstName,b.lastName,b.phoneNum from kp_contact a,kp_member b where a" +
                ".bandMemberId=b" +
                ".id and a.ownerMemberId=? and a.state='agree' and a.relationDegree>0 and b.death='no' order by a" +
                ".relationDegree asc";
        // The member id is passed as a bind argument, turned into a string by appending "".
        Cursor cursor = db.rawQuery(sql, new String[]{App.getMemberId() + ""});
        // A null cursor leaves every bucket empty, which leads onCreate to show the tip.
        if (cursor != null) {
            while (cursor.moveToNext()) {
                RelativesResult.Relatives relatives = new RelativesResult.Relatives();
                relatives.nickName = cursor.getString(cursor.getColumnIndex("nickName"));
                relatives.id = cursor.getInt(cursor.getColumnIndex("id"));
                // Column names and field names differ here: relativeName fills call, and below
                // bandMemberId fills mbId.
                relatives.call = cursor.getString(cursor.getColumnIndex("relativeName"));
                relatives.pinyin = cursor.getString(cursor.getColumnIndex("pinyin"));
                relatives.death = cursor.getString(cursor.getColumnIndex("death"));
                relatives.firstName = cursor.getString(cursor.getColumnIndex("firstName"));
                relatives.lastName = cursor.getString(cursor.getColumnIndex("lastName"));
                relatives.ownerMemberId = cursor.getInt(cursor.getColumnIndex("ownerMemberId"));
                relatives.mbId = cursor.getInt(cursor.getColumnIndex("bandMemberId"));
                relatives.headImgUrl = cursor.getString(cursor.getColumnIndex("headImgUrl"));
                relatives.state = cursor.getString(cursor.getColumnIndex("state"));
                relatives.sex = cursor.getString(cursor.getColumnIndex("sex"));
                relatives.relationDegree = cursor.getInt(cursor.getColumnIndex("relationDegree"));
                relatives.relationId = cursor.getInt(cursor.getColumnIndex("relationId"));
                relatives.isRelative = cursor.getInt(cursor.getColumnIndex("isRelative"));
                relatives.phoneNum = cursor.getString(cursor.getColumnIndex("phoneNum"));
                // Rows with a degree above 5 match no branch and are left out of the list.
                if (relatives.relationDegree == 1) {
                    firstDegree.add(relatives);
                } else if (relatives.relationDegree == 2) {
                    secondDegree.add(relatives);
                } else if (relatives.relationDegree == 3) {
                    thirdDegree.add(relatives);
                } else if (relatives.relationDegree == 4) {
                    fourthDegree.add(relatives);
                } else if (relatives.relationDegree == 5) {
                    fifthDegree.add(relatives);
                }
            }
            cursor.close();
        }
        db.close();
    }
}
