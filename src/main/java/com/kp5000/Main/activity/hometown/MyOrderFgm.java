/*
 * Lists the member's supply/demand entries of type 2 and lets the user open one or cancel it.
 * onCreateView wires the list to an adapter over the shared items list, sets the empty view and
 * click handler, registers itself as the delete callback, then clears items and loads. loadOrders
 * appends server results to items. onItemDelete sends a cancel request and removes the entry on
 * success. Each request shows a progress dialog that every callback dismisses.
 */
package com.kp5000.Main.activity.hometown;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.kp5000.Main.App;
import com.kp5000.Main.R;
import com.kp5000.Main.activity.BaseFragments;
import com.kp5000.Main.adapter.HtMySupplyDemandAdapter;
import com.kp5000.Main.api.result.BaseResult;
import com.kp5000.Main.db.model.SupplyDemand;
import com.kp5000.Main.retrofit.ApiRequest;
import com.kp5000.Main.retrofit.CommonParamsUtils;
import com.kp5000.Main.retrofit.RetrofitFactory;
import com.kp5000.Main.retrofit.result.SupplyDemandListResult;
import com.kp5000.Main.retrofit.service.HomeTownService;
import com.kp5000.Main.utils.AppToast;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import retrofit2.Call;

public class MyOrderFgm extends BaseFragments implements HtMySupplyDemandAdapter.ISupplyDemandClickCallBack {

    private ListView listView;
    private HtMySupplyDemandAdapter adapter;
    private RelativeLayout emptyLayout;
    /**
     * The adapter holds this same list, so adding or removing here and calling
     * notifyDataSetChanged updates the rows.
     */
    private List<SupplyDemand> items = new ArrayList<SupplyDemand>();

    public static MyOrderFgm newInstance() {
        return new MyOrderFgm();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);

        listView = (ListView) rootView.findViewById(R.id.listView);
        emptyLayout = (RelativeLayout) rootView.findViewById(R.id.layout_my);
        adapter = new HtMySupplyDemandAdapter(inflater, items);
        listView.setAdapter(adapter);
        // The empty layout stays visible while items is empty, including during the first load.
        listView.setEmptyView(emptyLayout);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                                    long arg3) {
                Intent i = new Intent(getActivity(), HtSupplyDemandDetailAct.class);
                // Passes the clicked entry by list position; the cast requires SupplyDemand to be
                // Serializable at runtime.
                i.putExtra("detail", (Serializable) items.get(arg2));
                i.putExtra("supply_type", 2);
                startActivity(i);
            }
        });
        adapter.setClickCallBack(this);

        // The field outlives the view, and loadOrders only appends, so clearing first keeps a
        // recreated view from showing duplicates.
        items.clear();
        loadOrders();
        return rootView;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.hometown_my_order;
    }

    private void loadOrders() {

        showProgressDialog("加载中...");
        Map<String, Object> param = CommonParamsUtils.getCommonParams();
        // Requests type 2 entries of the current member.
        param.put("type", 2);
        param.put("mbId", App.getMemberId());

        Call call = RetrofitFactory.create(HomeTownService.class).listSupplyDemands(CommonParamsUtils.buildParams(param));

        new ApiRequest<>(call).request(getActivity(), new ApiRequest.ResponseListener() {
            @Override
            public void onSuccess(BaseResult baseResultData) {
                // A success result of another type leaves the list unchanged but still closes the
                // dialog.
                if (baseResultData instanceof SupplyDemandListResult) {
                    if (((SupplyDemandListResult) baseResultData).list != null) {
                        items.addAll(((SupplyDemandListResult) baseResultData).list);
                        adapter.notifyDataSetChanged();
                    }
                    dismissProgressDialog();
                } else {
                    dismissProgressDialog();
                }
            }

            @Override
            public void onFail(String errorMsg) {
                AppToast.showShort(errorMsg);
                dismissProgressDialog();
            }
        });
    }

    @Override
    public void onItemDelete(final int position) {
        showProgressDialog("删除中...");
        Map<String, Object> param = CommonParamsUtils.getCommonParams();
        param.put("type", 2);
        // Captured before the request so the success callback removes this object rather than
        // whatever is at the position then.
        final SupplyDemand item = items.get(position);
        param.put("id", item.id);
        Call call = RetrofitFactory.create(HomeTownService.class).cancelSupplyDemand(CommonParamsUtils.buildParams(param));

        new ApiRequest<>(call).request(getActivity(), new ApiRequest.ResponseListener() {
            @Override
            public void onSuccess(BaseResult baseResultData) {
                // Any success result counts as deleted; the response body is not inspected.
                AppToast.showShort("删除成功");
                dismissProgressDialog();
                // Removes the entry captured at click time, even if items changed while the
                // request was running.
                items.remove(item);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFail(String errorMsg) {
                AppToast.showShort(errorMsg);
                dismissProgressDialog();
            }
        });
    }


}
