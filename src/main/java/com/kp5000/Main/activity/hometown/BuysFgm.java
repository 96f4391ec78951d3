/*
 * Shows supply/demand posts of type 2 in a ListView, reloaded from HomeTownService every time the
 * fragment resumes, with tipLayout shown while the list is empty. Tapping a row opens
 * HtSupplyDemandDetailAct with that post and supply_type 2. The adapter reports button taps back
 * through onCall and onChat, which start a phone call or a chat.
 */
package com.kp5000.Main.activity.hometown;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.kp5000.Main.R;
import com.kp5000.Main.activity.BaseFragments;
import com.kp5000.Main.activity.chat.ChatAct;
import com.kp5000.Main.adapter.HtSupplyDemandAdapter;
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

public class BuysFgm extends BaseFragments implements HtSupplyDemandAdapter.ISupplyDemandClickCallBack {

    private ListView listView;
    private HtSupplyDemandAdapter adapter;
    private RelativeLayout tipLayout;
    /**
     * The adapter holds this exact list, so it is only changed in place and then followed by
     * notifyDataSetChanged.
     */
    private List<SupplyDemand> supplyDemands = new ArrayList<>();

    public static BuysFgm newInstance(){
        BuysFgm buysFgm = new BuysFgm();
        return buysFgm;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = super.onCreateView(inflater, container, savedInstanceState);

        listView = (ListView)root.findViewById(R.id.listView);
        tipLayout = (RelativeLayout)root.findViewById(R.id.layout_tip);

        adapter = new HtSupplyDemandAdapter(inflater, supplyDemands);
        listView.setAdapter(adapter);
        // The tip layout shows whenever the list is empty, including during loading and after a
        // failed or null response.
        listView.setEmptyView(tipLayout);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes supplyDemands directly, which matches the adapter because both
                // share one list and the list view has no header views.
                SupplyDemand supplyDemand = supplyDemands.get(position);
                Intent intent = new Intent(getActivity(), HtSupplyDemandDetailAct.class);
                intent.putExtra("detail", (Serializable) supplyDemand);
                // The value 2 is the same type number sent in the list request.
                intent.putExtra("supply_type", 2);
                startActivity(intent);
            }
        });

        adapter.setClickCallBack(this);
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        // onSuccess appends to the list, so clearing it on every resume keeps a reload from
        // duplicating rows.
        supplyDemands.clear();
        adapter.notifyDataSetChanged();
        loadSupplyDemands();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.hometown_sells;
    }

    private void loadSupplyDemands() {
        // The dialog is dismissed on every path, whether the result is of the expected type, of
        // another type, or a failure.
        showProgressDialog("加载中...");
        Map<String, Object> params = CommonParamsUtils.getCommonParams();
        params.put("type", 2);
        Call mCall = RetrofitFactory.create(HomeTownService.class).listSupplyDemands(CommonParamsUtils.toRequestParams(params));
        new ApiRequest<>(mCall).request(getActivity(), new ApiRequest.ResponseListener() {
            @Override
            public void onSuccess(BaseResult baseResult) {
                if (baseResult instanceof SupplyDemandListResult) {
                    // A null list adds nothing, so the empty view stays visible.
                    if (((SupplyDemandListResult) baseResult).list != null){
                        supplyDemands.addAll(((SupplyDemandListResult) baseResult).list);
                        adapter.notifyDataSetChanged();
                    }
                    dismissProgressDialog();
                }else {
                    dismissProgressDialog();
                }
            }

            @Override
            public void onFail(String msg) {
                AppToast.showShort(msg);
                dismissProgressDialog();
            }
        });
    }

    @Override
    public void onCall(String mobile) {
        //拨打电话
        startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + mobile)));
    }

    @Override
    public void onChat(int whoId) {
        //聊天
        Intent intent = new Intent(getActivity(), ChatAct.class);
        // The member id is passed as an int extra under "mbId".
        intent.putExtra("mbId", whoId);
        startActivity(intent);
    }
}
