/*
 * Lists the farm businesses of a chosen region in a pull-to-refresh list, using two requests.
 * loadAgricultureCounts fetches one page of per-area counts and adds them to agricultureCounts. It
 * then sends the areaId values of every loaded page to loadAgricultureLists, whose result replaces
 * areaGroups, the list the adapter reads. The region comes back from RegionChoiceAct through
 * onActivityResult and is kept in provinceId, so later pull gestures reload the same region.
 * Pull-up paging is switched off once a page returns fewer than pageSize rows.
 */
package com.kp5000.Main.activity.hometown;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.kp5000.Main.App;
import com.kp5000.Main.R;
import com.kp5000.Main.activity.RegionChoiceAct;
import com.kp5000.Main.activity.SwipeBackBaseActivity;
import com.kp5000.Main.adapter.AgricultureAdapter;
import com.kp5000.Main.api.result.BaseResult;
import com.kp5000.Main.db.model.Member;
import com.kp5000.Main.dmo.DMOFactory;
import com.kp5000.Main.retrofit.ApiRequest;
import com.kp5000.Main.retrofit.CommonParamsUtils;
import com.kp5000.Main.retrofit.RetrofitFactory;
import com.kp5000.Main.retrofit.result.AgricultureCountListResult;
import com.kp5000.Main.retrofit.result.AgricultureListResult;
import com.kp5000.Main.retrofit.service.StationService;
import com.kp5000.Main.view.PullToRefreshBase;
import com.kp5000.Main.view.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import retrofit2.Call;

public class AgricultureAct extends SwipeBackBaseActivity{

    private RelativeLayout loadingLayout;
    private TextView loadingText;
    private PullToRefreshListView listView;
    private AgricultureAdapter adapter;
    private LinearLayout provinceLayout;
    private TextView provinceText,stationText;
    private Member localMember;
    private int provinceId;
    private ImageButton backButton;
    /**
     * The adapter holds this exact list, so it is changed in place with clear/addAll followed by
     * notifyDataSetChanged and is never reassigned.
     */
    List<List<AgricultureListResult.Agriculture>> areaGroups = new ArrayList<>();
    /**
     * Holds the count entries of every page loaded so far, and their areaIds make up the parameter
     * for the second request.
     */
    List<AgricultureCountListResult.AgricultureCount> agricultureCounts = new ArrayList<>();
    /**
     * page is 1-based and is reset to 1 whenever the data is reloaded from scratch.
     */
    private int page = 1, pageSize = 10;

    @Override
    protected int getContentView() {
        return R.layout.hometown_agriculture_fgm;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
    }

    private void initViews() {
        listView = (PullToRefreshListView) findViewById(R.id.lv_listview);
        backButton = (ImageButton) findViewById(R.id.back_btn);
        loadingLayout = (RelativeLayout) findViewById(R.id.rl_loading);
        loadingText = (TextView) findViewById(R.id.tv_loading);

        // Both directions start enabled, and the count callback narrows this to PULL_FROM_START
        // when a page comes back short.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        provinceLayout = (LinearLayout) findViewById(R.id.ll_choice_province);
        provinceText = (TextView) findViewById(R.id.tv_province);
        stationText = (TextView) findViewById(R.id.tv_station);

        localMember = DMOFactory.getMemberDMO().getLocalMember(App.getMemberId());
        adapter = new AgricultureAdapter(this, areaGroups);
        listView.setAdapter(adapter);

        provinceLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AgricultureAct.this, RegionChoiceAct.class);
                intent.putExtra("type", "station");
                // 307 is the request code that onActivityResult matches to read the chosen region.
                startActivityForResult(intent, 307);
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase refreshView) {
                page = 1;
                // provinceId holds the region picked in the chooser, or its default 0 before any
                // pick.
                loadAgricultureCounts(provinceId + "", "pull_refresh", page);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase refreshView) {
                // page is advanced before the request, and because the type is "pull_load" the new
                // counts are appended rather than replacing the old ones.
                page++;
                loadAgricultureCounts(provinceId + "", "pull_load", page);
            }
        });

        // The clears matter when initViews runs again from onActivityResult with resultCode 500.
        // "pull_load" with empty lists makes an empty first answer show the no-shops message.
        page = 1;
        if (agricultureCounts.size() > 0) agricultureCounts.clear();
        if (areaGroups.size() > 0) areaGroups.clear();
        loadAgricultureCounts(provinceId + "", "pull_load", page);
    }

    /**
     * refreshType decides how counts merge: "pull_refresh" or "click_refresh" replace
     * agricultureCounts and any other value appends to it. The page parameter shadows the field of
     * the same name.
     */
    private void loadAgricultureCounts(String regionId, final String refreshType, Integer page) {
        // 加载当前地区所有商铺
        final Map<String, Object> params = CommonParamsUtils.getCommonParams();
        params.put("token", App.getToken());
        params.put("provinceId", regionId);
        params.put("page", page);
        params.put("pageSize", pageSize);
        final Call mCall = RetrofitFactory.create(StationService.class).getFarmBusinessesCount(CommonParamsUtils.toRequestParams(params));
        new ApiRequest<>(mCall).request(this, new ApiRequest.ResponseListener() {
            @Override
            public void onSuccess(BaseResult baseResult) {
                if (baseResult instanceof AgricultureCountListResult) {
                    // The refresh indicator is stopped for every result of the expected type,
                    // before checking whether it holds any rows.
                    listView.onRefreshComplete();
                    if (((AgricultureCountListResult) baseResult).list != null && ((AgricultureCountListResult) baseResult).list.size() > 0){
                        if (refreshType.equalsIgnoreCase("click_refresh") || refreshType.equalsIgnoreCase("pull_refresh")) agricultureCounts.clear();
                        agricultureCounts.addAll(((AgricultureCountListResult) baseResult).list);
                        // For counts with areaId 3 and 7 this builds "3,7,", and the trailing
                        // comma is sent as is.
                        StringBuffer areasIds = new StringBuffer();
                        for(int i = 0; i < agricultureCounts.size(); i++){
                            areasIds.append(agricultureCounts.get(i).areaId).append(",");
                        }

                        // This request is asynchronous, so the notify further down only redraws
                        // the current rows, and the adapter is notified again when the lists
                        // arrive.
                        loadAgricultureLists(areasIds.toString());
                        // agricultureCounts has just received at least one entry, so the else
                        // branch is the one taken.
                        if (agricultureCounts == null || agricultureCounts.size() <= 0) {

                        }else {
                            // With pageSize 10, a page of 4 rows sets PULL_FROM_START, which stops
                            // further pull-up loading, while a full page of 10 keeps BOTH.
                            if (((AgricultureCountListResult) baseResult).list.size() < pageSize) {
                                listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                            }else{
                                listView.setMode(PullToRefreshBase.Mode.BOTH);
                            }
                        }

                        loadingLayout.setVisibility(View.GONE);
                        adapter.notifyDataSetChanged();
                    }else if (refreshType.equalsIgnoreCase("pull_load") && agricultureCounts.size() > 0) {
                        // An empty page after earlier pages ends pull-up loading and keeps the
                        // loaded rows visible.
                        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    }else {
                        // An empty first page or refresh lands here.
                        loadingLayout.setVisibility(View.VISIBLE);
                        loadingText.setText("当前区域没有商铺");
                    }
                }
            }

            @Override
            public void onFail(String msg) {
                // A failure shows the same text as an empty region and also ends the refresh
                // animation.
                loadingLayout.setVisibility(View.VISIBLE);
                listView.onRefreshComplete();
                loadingText.setText("当前区域没有商铺");
            }
        });
    }

    /**
     * areaIds covers all pages loaded so far, so the response replaces areaGroups as a whole. A
     * null or empty response leaves the previous groups on screen.
     */
    private void loadAgricultureLists(String areaIds) {
        final Map<String, Object> params = CommonParamsUtils.getCommonParams();
        params.put("token", App.getToken());
        params.put("areaIds", areaIds);
        Call mCall = RetrofitFactory.create(StationService.class).getFarmBusinesses(CommonParamsUtils.toRequestParams(params));
        new ApiRequest<>(mCall).request(this, new ApiRequest.ResponseListener() {
            @Override
            public void onSuccess(BaseResult baseResult) {
                if (baseResult instanceof AgricultureListResult) {
                    if (((AgricultureListResult) baseResult).list != null && ((AgricultureListResult) baseResult).list.size() > 0){
                        // The list is cleared and the adapter notified before the new groups are
                        // added, so the adapter never sees old and new groups mixed.
                        areaGroups.clear();
                        adapter.notifyDataSetChanged();
                        areaGroups.addAll(((AgricultureListResult) baseResult).list);
                        adapter.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void onFail(String msg) {
                // Only a toast is shown here, and the count rows already on screen stay as they
                // were.
                Toast.makeText(AgricultureAct.this, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Result code 500 rebuilds the views and reloads with the current provinceId whatever the
        // requestCode is. The switch below still runs afterwards.
        if (resultCode == 500) initViews();

        switch (requestCode) {
            case 307:
                if (data != null){
                    loadingLayout.setVisibility(View.VISIBLE);
                    loadingText.setText("正在加载数据...");
                    page = 1;
                    // The old region's rows are cleared and the adapter notified right away, so
                    // they vanish while the new region loads.
                    if (agricultureCounts.size() > 0) agricultureCounts.clear();
                    if (areaGroups.size() > 0) areaGroups.clear();
                    adapter.notifyDataSetChanged();

                    String regionId = data.getStringExtra("regionId");
                    String regionName = data.getStringExtra("regionName");
                    provinceText.setText(regionName);
                    // regionId must be a decimal integer string, because parseInt throws
                    // otherwise.
                    provinceId = Integer.parseInt(regionId);
                    // The chosen regionId is kept in provinceId so later pull refreshes use it too.
                    loadAgricultureCounts(regionId + "","pull_load", page);
                }
                break;
        }
    }
}
