/*
 * Shows the exchange records requested with state 0 in a pull-to-refresh RecyclerView. The refresh
 * listener calls loadExchangeList, which sends the common parameters plus state 0 to
 * ExchangeService.getPrize. On success it refills the items list the adapter was built on and
 * notifies the adapter. An automatic refresh runs once when the views are built, and
 * finishRefresh, called by the hosting activity, starts another once the views exist.
 */
package com.kp5000.Main.activity.me;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.kp5000.Main.R;
import com.kp5000.Main.activity.me.Model.ExchangeResult;
import com.kp5000.Main.activity.me.Model.ItemResult;
import com.kp5000.Main.adapter.ExchangeFfgListAdapter;
import com.kp5000.Main.api.result.BaseResult;
import com.kp5000.Main.retrofit.ApiRequest;
import com.kp5000.Main.retrofit.CommonParamsUtils;
import com.kp5000.Main.retrofit.RetrofitFactory;
import com.kp5000.Main.retrofit.service.ExchangeService;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.Map;

import retrofit2.Call;

public class ExchangeListFragment extends Fragment {

    private View rootView;
    private RecyclerView recyclerView;
    private ExchangeFfgListAdapter adapter;
    /**
     * The same instance is handed to the adapter and only cleared and refilled, never replaced, so
     * the adapter sees each reload.
     */
    private ArrayList<ItemResult> items = new ArrayList<>();
    private Context context;
    private RefreshLayout refreshLayout;

    public ExchangeListFragment() {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept for the refresh header and footer, the layout manager and the adapter. It is cast
        // to Activity for ApiRequest, so the host must be an Activity.
        this.context = context;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.layout_exchange, null);
        initViews(rootView);
        return rootView;
    }

    private void initViews(View rootView) {
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView);
        refreshLayout = (RefreshLayout) rootView.findViewById(R.id.smartLayout);
        //设置 Header 为 经典风格
        refreshLayout.setRefreshHeader(new ClassicsHeader(context));
        //设置 Footer 为 经典风格
        refreshLayout.setRefreshFooter(new ClassicsFooter(context));
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                loadExchangeList();
            }
        });
        // Only pull-down refresh is on, so every refresh reloads the full list.
        refreshLayout.setEnableLoadmore(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        adapter = new ExchangeFfgListAdapter(context, items);
        recyclerView.setAdapter(adapter);
        // Starts the first load as soon as the views are ready.
        refreshLayout.autoRefresh();
    }

    /**
     * Starts a new refresh rather than ending one. It is skipped until initViews has created the
     * views.
     */
    public void finishRefresh(){
        if(recyclerView!=null&&adapter!=null&&refreshLayout!=null){
            refreshLayout.autoRefresh();
        }
    }

    private void loadExchangeList(){
        Map<String, Object> params = CommonParamsUtils.getCommonParams();
        params.put("state",0);
        Call<ExchangeResult> call = RetrofitFactory.create(ExchangeService.class).getPrize(CommonParamsUtils
                .buildParams(params));
        new ApiRequest<>(call).request((Activity) context, new ApiRequest.ResponseListener<ExchangeResult>() {
            @Override
            public void onSuccess(ExchangeResult returnStr) {
                // Ends the refresh animation after a 1000 ms delay, before the list is replaced.
                refreshLayout.finishRefresh(1000);
                if(returnStr instanceof ExchangeResult){
                    items.clear();
                    // A null list leaves items empty, so the view shows no rows.
                    if(returnStr.getList()!=null){
                        items.addAll(returnStr.getList());
                    }
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFail(String msg) {
                // On failure the previous items stay on screen and the refresh ends marked
                // unsuccessful.
                refreshLayout.finishRefresh(false);
            }
        });
    }
}
