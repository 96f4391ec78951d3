/*
 * Lists the current member's own supply entries of type 1, fetched once when the view is built. A
 * tap opens an entry's detail screen, and the adapter's delete callback cancels an entry on the
 * server. The fragment and the adapter share the sells list, so every change to it is followed by
 * notifyDataSetChanged. Both requests show a progress dialog and dismiss it on every outcome.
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

public class MySellsFgm extends BaseFragments implements HtMySupplyDemandAdapter.ISupplyDemandClickCallBack {

    private ListView listView;
    private HtMySupplyDemandAdapter adapter;
    private RelativeLayout emptyLayout;
    /**
     * Handed to the adapter by reference. It is a field, so it outlives a rebuilt view.
     */
    private List<SupplyDemand> sells = new ArrayList<>();

    public static MySellsFgm newInstance() {
        return new MySellsFgm();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        listView = (ListView)rootView.findViewById(R.id.listView);
        emptyLayout = (RelativeLayout)rootView.findViewById(R.id.layout_my);
        adapter = new HtMySupplyDemandAdapter(inflater, sells);
        listView.setAdapter(adapter);
        // The empty layout replaces the list whenever sells has no rows, including while the first
        // load runs.
        listView.setEmptyView(emptyLayout);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), HtSupplyDemandDetailAct.class);
                intent.putExtra("detail", (Serializable) sells.get(position));
                // supply_type 1 matches the type used to load and cancel entries here.
                intent.putExtra("supply_type", 1);
                startActivity(intent);
            }
        });

        adapter.setClickCallBack(this);
        // The list may still hold rows from an earlier view of this fragment. Clearing it first
        // keeps the append in loadSells from doubling them.
        sells.clear();
        loadSells();
        return rootView;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.hometown_my_sells;
    }

    /**
     * Requests the member's type 1 entries and appends them to sells. A null list or a result of
     * another class leaves sells unchanged and only closes the dialog.
     */
    private void loadSells() {
        showProgressDialog("加载中...");
        Map<String, Object> params = CommonParamsUtils.getCommonParams();
        params.put("type", 1);
        params.put("mbId", App.getMbId());

        Call call = RetrofitFactory.create(HomeTownService.class).listSupplyDemands(CommonParamsUtils.buildRequest(params));
        new ApiRequest<>(call).request(getActivity(), new ApiRequest.ResponseListener<BaseResult>() {
            @Override
            public void onSuccess(BaseResult result) {
                if (result instanceof SupplyDemandListResult) {
                    if (((SupplyDemandListResult) result).list != null) {
                        sells.addAll(((SupplyDemandListResult) result).list);
                        adapter.notifyDataSetChanged();
                        dismissProgressDialog();
                    } else {
                        dismissProgressDialog();
                    }
                }else{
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
        Map<String, Object> params = CommonParamsUtils.getCommonParams();
        params.put("type", 1);
        // The entry is read before the request and later removed as an object, not by index. A
        // list that changes during the call then loses the right row.
        final SupplyDemand item = sells.get(position);
        params.put("id", item.id);

        Call call = RetrofitFactory.create(HomeTownService.class).cancelSupplyDemand(CommonParamsUtils.buildRequest(params));
        new ApiRequest<>(call).request(getActivity(), new ApiRequest.ResponseListener<BaseResult>() {
            @Override
            public void onSuccess(BaseResult result) {
                AppToast.showShort("删除成功");
                dismissProgressDialog();
                // Removed only after the server confirms. On failure the list stays as it was and
                // the message is shown.
                sells.remove(item);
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
