/*
 * Shows the user's withdrawal records as a paged pull-to-refresh list and opens the detail screen
 * for a tapped row. onCreate wires the views and listeners, then requests page 1. loadCastRecords
 * sends the token, page and pageSize to the withdraw-cash record endpoint, and its callback either
 * replaces or appends rows in castRecords, which the adapter was built with. The page field is set
 * by the refresh listeners before each call and stepped back by the callback when a load-more
 * brings no rows or fails. The list mode switches between pull-down only and both directions,
 * depending on whether a full page arrived.
 */
package com.kp5000.Main.activity.me;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.kp5000.Main.App;
import com.kp5000.Main.R;
import com.kp5000.Main.api.result.FlowingWaterList;
import com.kp5000.Main.activity.SwipeBackBaseActivity;
import com.kp5000.Main.adapter.MyAccountCastRecordAdapter;
import com.kp5000.Main.api.result.BaseResult;
import com.kp5000.Main.retrofit.ApiRequest;
import com.kp5000.Main.retrofit.CommonParamsUtils;
import com.kp5000.Main.retrofit.RetrofitFactory;
import com.kp5000.Main.retrofit.result.AccountCastRecordResult;
import com.kp5000.Main.retrofit.service.StationService;
import com.kp5000.Main.view.PullToRefreshBase;
import com.kp5000.Main.view.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import retrofit2.Call;

/**
 *
 * description:提现列表记录
 */
public class MyAccountCastRecordAct extends SwipeBackBaseActivity
{
    /**
     * Rows given to the adapter when it is built; the callback only clears and adds to this list
     * in place, then calls notifyDataSetChanged.
     */
    List<AccountCastRecordResult.AccountCast> castRecords = new ArrayList<AccountCastRecordResult.AccountCast>();
    private MyAccountCastRecordAdapter adapter;
    private ImageButton backButton;
    private PullToRefreshListView listView;
    /**
     * 1-based page index sent with each request; the refresh listeners set it before calling
     * loadCastRecords, which reads it at call time.
     */
    private int page = 1;
    /**
     * Rows asked for per page; a response shorter than this is taken as the last page and turns
     * off pull-up loading.
     */
    private int pageSize = 10;
    private RelativeLayout loadingLayout;
    private TextView loadingText;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        backButton = (ImageButton) findViewById(R.id.back_btn);
        listView = (PullToRefreshListView) findViewById(R.id.listView_account);
        loadingLayout= (RelativeLayout) findViewById(R.id.layout_loading);
        loadingText = (TextView) findViewById(R.id.textView_loading);
        adapter=new MyAccountCastRecordAdapter(this,castRecords);
        listView.setAdapter(adapter);
        backButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                finish();
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position,
                                    long arg3) {
                // Item positions are shifted down by one, so position 1 opens castRecords index 0.
                AccountCastRecordResult.AccountCast castRecord=castRecords.get(position-1);
                Intent intent = new Intent(MyAccountCastRecordAct.this, MyFlowingWaterDetailsAct.class);
                intent.putExtra("id", castRecord.id);
                intent.putExtra("type",2);
                // The details screen shows the record it is handed under "FlowingWater".
                FlowingWaterList.FlowingWater water = new FlowingWaterList.FlowingWater();
                water.id = castRecord.id;
                // The numeric amount becomes text because the detail record holds the amount as a
                // string.
                water.amt = String.valueOf(castRecord.amount);
                // Every row from this screen gets the same fixed type label.
                water.typeName = "提现";
                water.tradeTime = castRecord.bizTime;
                water.tradeNo = castRecord.bizno;
                water.remark = castRecord.remark;
                intent.putExtra("FlowingWater", water);
                startActivity(intent);
            }
        });

        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {

            @Override
            public void onPullDownToRefresh(
                    PullToRefreshBase refreshView) {
                // Refresh restarts at page 1, and the "pull_refresh" tag makes the callback clear
                // old rows before adding the new ones.
                page = 1;
                loadCastRecords("pull_refresh");
            }

            @Override
            public void onPullUpToRefresh(
                    PullToRefreshBase refreshView) {
                // Page is advanced before the request and is rolled back if the call fails or
                // returns nothing.
                ++page;
                loadCastRecords("pull_load");
            }
        });


        // The first load uses the "pull_load" tag, so it appends to the list that was just
        // cleared, starting from page 1.
        page = 1;
        castRecords.clear();
        loadCastRecords("pull_load");

    }

    /**
     * Requests the page held in the field and merges the result into castRecords: "click_refresh"
     * or "pull_refresh" replaces the list, and any other tag appends to it.
     */
    private void loadCastRecords(final String refreshType){
        Map<String, Object> params = CommonParamsUtils.getCommonParams();
        params.put("token", App.getToken());
        params.put("page",page);
        params.put("pageSize",pageSize);
        Call call = RetrofitFactory.createService(StationService.class).getWithdrawCashRecord(CommonParamsUtils.buildParams(params));
        new ApiRequest<AccountCastRecordResult>(call).request(this, new ApiRequest.ResponseListener() {
            @Override
            public void onSuccess(BaseResult result) {
                // Only an AccountCastRecordResult is handled; any other result type leaves the
                // list and the refresh indicator as they were.
                if(result instanceof AccountCastRecordResult){
                    listView.onRefreshComplete();
                    // A null list and an empty list both count as no data.
                    if(((AccountCastRecordResult) result).list!=null&&((AccountCastRecordResult) result).list.size()>0){
                        if (refreshType.equalsIgnoreCase("click_refresh")
                                || refreshType.equalsIgnoreCase("pull_refresh")) {
                            castRecords.clear();
                        }
                        castRecords.addAll(((AccountCastRecordResult) result).list);
                        if(castRecords!=null&&castRecords.size()>0) {
                            // A short page, for example 7 rows against a pageSize of 10, leaves
                            // only pull-down enabled; a full page of 10 keeps pull-up on for the
                            // next page.
                            if (((AccountCastRecordResult) result).list.size() < pageSize) {
                                listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                            } else {
                                listView.setMode(PullToRefreshBase.Mode.BOTH);
                            }
                        }
                        loadingLayout.setVisibility(View.GONE);
                        adapter.notifyDataSetChanged();
                    }else{
                        // An empty load-more undoes its increment, so page 3 with no rows goes
                        // back to 2 and the next pull-up asks for 3 again; page 1 is never
                        // lowered.
                        if (page > 1 && refreshType.equalsIgnoreCase("pull_load")) {
                            page--;
                        }
                        loadingText.setText("你还没有提现记录");
                    }
                }
            }

            @Override
            public void onFail(String msg) {
                // Same rollback as for an empty result, so a failed pull-up can be retried for the
                // same page.
                if (page > 1 && refreshType.equalsIgnoreCase("pull_load")) {
                    page--;
                }
                listView.onRefreshComplete();
                loadingText.setText("你还没有提现记录");
            }
        });
    }

    @Override
    protected int getContentView()
    {
        // onCreate calls findViewById right after super.onCreate, so this layout must already be
        // in place by then.
        return R.layout.me_account_cast_record;
    }
}
