/*
 * Shows a pull-to-refresh list of exchange prize records fetched from ExchangeService.getPrize
 * with "state" set to 1. onCreateView builds the views, and initView wires up the refresh layout
 * and adapter and then starts an automatic refresh. That refresh's listener calls loadData, and
 * the response refills the shared items list and redraws the adapter. The list handed to the
 * adapter is the same one later cleared and refilled, so it must not be reassigned. The context
 * saved in onAttach must be an Activity, because loadData casts it.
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

public class ExchangeOverFragment extends Fragment {

    private View rootView;
    private RecyclerView recyclerView;
    private RefreshLayout refreshLayout;
    private ExchangeFfgListAdapter adapter;
    /**
     * Shared with the adapter by reference. loadData changes it in place, so the adapter sees the
     * new rows after notifyDataSetChanged.
     */
    private ArrayList<ItemResult> items = new ArrayList<>();

    private Context context;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent, so the root's layout params come only from the layout file and
        // not from the container.
        rootView = inflater.inflate(R.layout.layout_exchange, null);
        initView(rootView);
        return rootView;
    }

    private void initView(View root){
        recyclerView=(RecyclerView)root.findViewById(R.id.recyclerView);
        refreshLayout = (RefreshLayout)root.findViewById(R.id.smartLayout);
        refreshLayout.setRefreshHeader(new ClassicsHeader(context));
        refreshLayout.setRefreshFooter(new ClassicsFooter(context));
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                loadData();
            }
        });
        // loadData replaces the whole list and sends no page parameter, so there is nothing to
        // load more.
        refreshLayout.setEnableLoadmore(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL,false));
        adapter = new ExchangeFfgListAdapter(context,items);
        recyclerView.setAdapter(adapter);
        // Fires the refresh listener, so the first loadData runs as soon as the views are set up.
        refreshLayout.autoRefresh();
    }

    /**
     * Lets outside code trigger a reload. The null checks make this do nothing if it is called
     * before onCreateView has built the views.
     */
    public void finishRefresh(){
        if(recyclerView!=null && adapter!=null && refreshLayout!=null) {
            refreshLayout.autoRefresh();
        }
    }


    private void loadData(){
        Map<String,Object> params = CommonParamsUtils.createParams();
        params.put("state", 1);
        Call<ExchangeResult> call = RetrofitFactory.create(ExchangeService.class).getPrize(CommonParamsUtils.buildRequestParams(params));
        // The cast fails if the fragment is attached to a context that is not an Activity.
        new ApiRequest<ExchangeResult>(call).request((Activity)context, new ApiRequest.ResponseListener<ExchangeResult>() {

            @Override
            public void onSuccess(ExchangeResult result) {
                handleResult(result);
            }

            public void handleResult(ExchangeResult result) {
                // Ends the refresh animation after a 1000 ms delay, whether or not the result is
                // usable.
                refreshLayout.finishRefresh(1000);
                if (result instanceof ExchangeResult){
                    // A null list in the response leaves the screen empty rather than keeping the
                    // old rows.
                    items.clear();
                    if(result.getList()!=null) {
                        items.addAll(result.getList());
                    }
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFail(String errorMsg) {
                // Marks the refresh as failed; the items loaded before stay on screen.
                refreshLayout.finishRefresh(false);
            }
        });
    }

}
