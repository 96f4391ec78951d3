/*
 * Lists the user's wallet transactions page by page with pull-to-refresh and opens a detail screen
 * for a tapped row. onCreate wires the views, enables both pull directions and loads page 1.
 * loadFlowingWater posts the token, page and pageSize to the wallet record endpoint, and its
 * handler replaces or appends rows in waterList, which backs the adapter. Pull-up raises the page
 * field before the call and passes that value in; only a failed call steps the field back. A short
 * page limits the list to pull-down refresh.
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
import com.kp5000.Main.activity.SwipeBackBaseActivity;
import com.kp5000.Main.adapter.FlowingWaterAdapter;
import com.kp5000.Main.api.result.BaseResult;
import com.kp5000.Main.api.result.FlowingWaterList;
import com.kp5000.Main.retrofit.ApiRequest;
import com.kp5000.Main.retrofit.CommonParamsUtils;
import com.kp5000.Main.retrofit.RetrofitFactory;
import com.kp5000.Main.retrofit.service.StationService;
import com.kp5000.Main.view.PullToRefreshBase;
import com.kp5000.Main.view.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import retrofit2.Call;

/**
 * 
 * description:交易记录
 */
public class MyFlowingWaterAct extends SwipeBackBaseActivity
{

    private PullToRefreshListView listView;
    private FlowingWaterAdapter adapter;
    private ImageButton backButton;
    private int page = 1;
    /**
     * Rows per request; a response with fewer than 20 rows ends load-more.
     */
    private int pageSize = 20;
    private RelativeLayout loadingLayout;
    private TextView emptyText;
    /**
     * Rows the adapter was built with; the response handler changes this list in place and then
     * calls notifyDataSetChanged.
     */
    private List<FlowingWaterList.FlowingWater> waterList=new ArrayList<FlowingWaterList.FlowingWater>();
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        backButton = (ImageButton) findViewById(R.id.back_btn);
        listView = (PullToRefreshListView) findViewById(R.id.listView);
        loadingLayout = (RelativeLayout) findViewById(R.id.layout_loading);
        emptyText = (TextView) findViewById(R.id.myshow_empty);
        // Both directions start enabled so the first page can be followed by load-more; the
        // handler narrows this after a short page.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        adapter=new FlowingWaterAdapter(this,waterList);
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
                // Positions are shifted down by one, so position 1 opens waterList index 0.
                FlowingWaterList.FlowingWater water = waterList.get(position - 1);
                Intent intent = new Intent(MyFlowingWaterAct.this, MyFlowingWaterDetailsAct.class);
                // The row itself is the only extra, and the details screen reads it back under the
                // same key.
                intent.putExtra("FlowingWater",water);
                startActivity(intent);

            }
        });

        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {

            @Override
            public void onPullDownToRefresh(
                    PullToRefreshBase refreshView) {
                // Restarts at page 1 and uses the "pull_refresh" tag so the handler clears
                // existing rows first.
                page = 1;
                loadFlowingWater("pull_refresh", page);
            }

            @Override
            public void onPullUpToRefresh(
                    PullToRefreshBase refreshView) {
                ++page;
                loadFlowingWater("pull_load", page);
            }
        });
        // The first load appends to the emptied list using the field's starting value of 1.
        waterList.clear();
        loadFlowingWater("pull_load", page);

    }

    /**
     * The page parameter hides the field: the parameter is the value sent, while the callbacks
     * read and adjust the field through MyFlowingWaterAct.this.page. Both agree only because
     * callers pass the field right after updating it.
     */
    private void  loadFlowingWater(final String refreshType, int page){
        Map<String, Object> params = CommonParamsUtils.getCommonParams();
        params.put("token", App.getToken());
        params.put("page", page);
        params.put("pageSize", pageSize);
        Call call = RetrofitFactory.createService(StationService.class).getWalletRecord(CommonParamsUtils.buildParams(params));
        new ApiRequest<FlowingWaterList>(call).request(this, new ApiRequest.ResponseListener() {
            @Override
            public void onSuccess(BaseResult result) {
                handleResult(((FlowingWaterList)result));
            }

            public void handleResult(FlowingWaterList result){
                // Only a result code of 100 is processed; any other code leaves the list and the
                // refresh indicator untouched.
                if(result.getRstCode()==100) {
                    listView.onRefreshComplete();
                    if (result.list != null && result.list.size() > 0) {
                        if (refreshType.equalsIgnoreCase("click_refresh")
                                || refreshType.equalsIgnoreCase("pull_refresh")) {
                            waterList.clear();
                        }
                        waterList.addAll(result.list);
                        if (waterList != null && waterList.size() > 0) {
                            // For example, 12 rows against a pageSize of 20 switches to pull-down
                            // only, while exactly 20 keeps both directions.
                            if (result.list.size() < pageSize) {
                                listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                            } else {
                                listView.setMode(PullToRefreshBase.Mode.BOTH);
                            }
                        }
                        loadingLayout.setVisibility(View.GONE);
                        adapter.notifyDataSetChanged();
                    } else if (MyFlowingWaterAct.this.page == 1) {
                        loadingLayout.setVisibility(View.VISIBLE);
                        emptyText.setText("你没有交易记录");
                    }
                }
            }

            @Override
            public void onFail(String msg) {
                // A failure shows the empty message only when no rows are loaded yet.
                listView.onRefreshComplete();
                // A failed load-more lowers the field, for example from 3 to 2, so the next
                // pull-up requests page 3 again; page 1 is never lowered.
                if (refreshType.equalsIgnoreCase("pull_load") && MyFlowingWaterAct.this.page > 1) {
                    --MyFlowingWaterAct.this.page;
                }
                if (waterList.isEmpty()) {
                    loadingLayout.setVisibility(View.VISIBLE);
                    emptyText.setText("你没有交易记录");
                }
            }
        });
    }

    @Override
    protected int getContentView()
    {
        // onCreate looks up views right after super.onCreate, so this layout must already be set
        // by then.
        return R.layout.me_flowing_water;
    }

}
