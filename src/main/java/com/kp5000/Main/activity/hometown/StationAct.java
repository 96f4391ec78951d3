/*
 * Lists stations page by page in a pull-to-refresh list. Pulling down reloads page 1 and replaces
 * the rows, while pulling up asks for the next page and appends it. The page counter, the stations
 * list and the list mode carry state from one request to the next. A page shorter than pageSize
 * switches the list to pull-down only, so no further page is requested until a refresh brings back
 * a full one. The header shows the member's county, and the my-stations link opens only for a
 * member with a station id.
 */
package com.kp5000.Main.activity.hometown;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.kp5000.Main.App;
import com.kp5000.Main.R;
import com.kp5000.Main.activity.SwipeBackBaseActivity;
import com.kp5000.Main.adapter.HtStationListViewAdapter;
import com.kp5000.Main.api.result.BaseResult;
import com.kp5000.Main.db.model.Member;
import com.kp5000.Main.dmo.DMOFactory;
import com.kp5000.Main.retrofit.ApiRequest;
import com.kp5000.Main.retrofit.CommonParamsUtils;
import com.kp5000.Main.retrofit.RetrofitFactory;
import com.kp5000.Main.retrofit.result.StationListResult;
import com.kp5000.Main.retrofit.service.StationService;
import com.kp5000.Main.utils.AppToast;
import com.kp5000.Main.view.PullToRefreshBase;
import com.kp5000.Main.view.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import retrofit2.Call;

/**
 * 供销社
 */
public class StationAct extends SwipeBackBaseActivity {

    protected LayoutInflater layoutInflater;
    private TextView addressText;
    private TextView myCompanyText;
    private ImageButton backButton;

    private RelativeLayout loadingLayout;
    private TextView loadingText;

    private PullToRefreshListView stationListView;
    private HtStationListViewAdapter adapter;

    /**
     * Handed to the adapter by reference; loadStations clears and appends into it, so it must not
     * be reassigned.
     */
    List<StationListResult.Station> stations = new ArrayList<>();

    /**
     * page counts from 1 and is moved by the pull listeners. pageSize 5 is both sent to the server
     * and used to spot the last page.
     */
    private int page = 1;
    private int pageSize = 5;

    @Override
    protected int getContentView() {
        return R.layout.hometown_station;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        layoutInflater = getLayoutInflater();
        addressText = (TextView) findViewById(R.id.tv_address);
        backButton = (ImageButton) findViewById(R.id.back_btn);

        loadingLayout = (RelativeLayout) findViewById(R.id.layout_loading);
        stationListView = (PullToRefreshListView) findViewById(R.id.listView_station);
        loadingText = (TextView) findViewById(R.id.textView_loading);

        // BOTH allows pull-down refresh and pull-up loading at the start; loadStations narrows
        // this after a short page.
        stationListView.setMode(PullToRefreshBase.Mode.BOTH);

        adapter = new HtStationListViewAdapter(stations, layoutInflater);
        stationListView.setAdapter(adapter);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StationAct.this.finish();
            }
        });

        myCompanyText = (TextView) findViewById(R.id.tv_my_company);
        myCompanyText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Member member = DMOFactory.getMemberDMO().getSynchroMember(StationAct.this, App.getMbId());
                // A null stationId and a stationId of 0 both count as owning no station and lead
                // to a toast.
                if (member != null && member.stationId != null && member.stationId != 0) {
                    Intent intent = new Intent(StationAct.this, MyStationListAct.class);
                    startActivity(intent);
                } else {
                    AppToast.showShort("未购买供销社");
                }
            }
        });

        stationListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase refreshView) {
                // A refresh always restarts at page 1. The pull_refresh type makes loadStations
                // clear the old rows only once new ones arrive, so a failed or empty refresh keeps
                // the current list.
                page = 1;
                loadStations("pull_refresh");
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase refreshView) {
                // page is raised before the request; loadStations rolls it back when the request
                // fails or comes back empty, so the next pull-up asks for the same page again.
                page += 1;
                loadStations("pull_load");
            }
        });

        Member member = DMOFactory.getMemberDMO().getLocalMember(App.getMbId());
        addressText.setText(member.htCounty);

        // The first load uses pull_load with page 1. Nothing is cleared on arrival, and a failure
        // leaves page at 1 because the rollback only runs above page 1.
        page = 1;
        stations.clear();
        loadStations("pull_load");
    }

    /**
     * type decides how results merge: click_refresh and pull_refresh replace the rows, and any
     * other value appends. Level 1 goes with the current page and pageSize.
     */
    private void loadStations(final String type) {
        Map<String, Object> params = CommonParamsUtils.getCommonParams();
        params.put("token", App.getToken());
        params.put("level", 1);
        params.put("page", page);
        params.put("pageSize", pageSize);
        Map<String, Object> querystr = CommonParamsUtils.buildParams(params);
        StationService service = RetrofitFactory.create(StationService.class);
        Call call = service.getStationList(querystr);
        ApiRequest apiRequest = new ApiRequest(call);
        apiRequest.execute(this, new ApiRequest.ResponseListener() {
            @Override
            public void onSuccess(BaseResult result) {
                if (result instanceof StationListResult) {
                    // Ends the pull animation for this result type; onFail does the same, and a
                    // result of any other type leaves it running.
                    stationListView.onRefreshComplete();
                    if (((StationListResult) result).list != null && ((StationListResult) result).list.size() > 0) {
                        if (type.equalsIgnoreCase("click_refresh") || type.equalsIgnoreCase("pull_refresh")) {
                            stations.clear();
                        }
                        stations.addAll(((StationListResult) result).list);
                        if (stations != null && stations.size() > 0) {
                            // With pageSize 5, a page of 3 rows counts as the last one, so the
                            // mode becomes PULL_FROM_START and pull-up stops. A later page of 5
                            // restores BOTH.
                            if (((StationListResult) result).list.size() < pageSize) {
                                stationListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                            } else {
                                stationListView.setMode(PullToRefreshBase.Mode.BOTH);
                            }
                        }
                        loadingLayout.setVisibility(View.GONE);
                        adapter.notifyDataSetChanged();
                    } else {
                        // Example: an empty page 3 puts page back to 2, so the next pull-up asks
                        // for 3 again. On page 1 there is nothing to roll back.
                        if (type.equalsIgnoreCase("pull_load") && page > 1) {
                            page -= 1;
                        }
                        loadingText.setText("当前区域没有供销社");
                    }
                }
            }

            @Override
            public void onFail(String error) {
                stationListView.onRefreshComplete();
                if (type.equalsIgnoreCase("pull_load") && page > 1) {
                    page -= 1;
                }
                loadingText.setText("当前区域没有供销社");
            }
        });
    }
}
