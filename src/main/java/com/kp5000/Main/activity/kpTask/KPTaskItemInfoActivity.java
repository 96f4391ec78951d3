/*
 * Shows the detail items of one task for a given member. onCreate first reads the member id, name
 * and phone number from the intent. It then builds the list with an adapter that receives the name
 * and number, and requests the detail items for that member. Results refill the items list in
 * place. A failed request shows a retry view, which hides itself and requests again when tapped.
 */
package com.kp5000.Main.activity.kpTask;

import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;

import com.kp5000.Main.R;
import com.kp5000.Main.activity.SwipeBackBaseActivity;
import com.kp5000.Main.activity.kpTask.adapter.KPTaskItemsAdapter;
import com.kp5000.Main.activity.kpTask.model.KpTaskItemsResult;
import com.kp5000.Main.activity.kpTask.model.kpTaskModel;
import com.kp5000.Main.retrofit.ApiRequest;
import com.kp5000.Main.retrofit.CommonParamsUtils;
import com.kp5000.Main.retrofit.RetrofitFactory;
import com.kp5000.Main.retrofit.service.KPTaskService;
import com.kp5000.Main.utils.AppToast;

import java.util.ArrayList;
import java.util.Map;

import retrofit2.Call;

public class KPTaskItemInfoActivity extends SwipeBackBaseActivity {

    private RecyclerView recyclerView;
    private KPTaskItemsAdapter adapter;

    /**
     * Read from the intent extras in initIntentData; memberId keys the detail request in
     * loadItems.
     */
    private int memberId;
    private String name;
    private String callNumber;

    /**
     * The list given to the adapter in initRecyclerView. It is cleared and refilled in place
     * rather than replaced, so the adapter keeps seeing the same object.
     */
    private ArrayList<kpTaskModel> items = new ArrayList<>();
    private View failView;

    @Override
    protected int getContentView() {
        return R.layout.activity_kptask_item_info;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The order matters: initRecyclerView passes name and callNumber into the adapter, and
        // loadItems sends memberId, so both need the intent data first.
        initIntentData();
        initRecyclerView();
        loadItems();
    }

    private void loadItems() {
        setBaseProVisible();
        Map<String,Object> params = CommonParamsUtils.getCommonParams();
        params.put("memberId", memberId);
        Call call = RetrofitFactory.create(KPTaskService.class).getSecondCouponTaskDetail(CommonParamsUtils.wrapParams(params));
        new ApiRequest<KpTaskItemsResult>(call).execute(this, new ApiRequest.ResponseListener<KpTaskItemsResult>() {
            @Override
            public void onSuccess(KpTaskItemsResult result) {
                handleResult(result);
            }

            public void handleResult(KpTaskItemsResult result){
                setBaseProGone();
                // A null result or a null list leaves the current items as they were and does not
                // show the retry view.
                if(result!=null) {
                    if (result.getList() != null) {
                        // Clearing first keeps a retry or a repeat load from duplicating rows.
                        items.clear();
                        items.addAll(result.getList());
                        adapter.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void onFail(String message){
                setBaseProGone();
                // Shown until tapped; its click handler hides it and calls loadItems again.
                failView.setVisibility(View.VISIBLE);
                AppToast.show(message);
            }

        });
    }

    private void initRecyclerView() {
        failView = findViewById(R.id.v_fail);
        failView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                failView.setVisibility(View.GONE);
                loadItems();
            }
        });
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        LinearLayoutManager linearLayoutManager= new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);
        adapter = new KPTaskItemsAdapter(this, name, callNumber, items);
        recyclerView.setAdapter(adapter);
    }

    private void initIntentData() {
        setTopicName("靠谱任务");
        setLeftButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The intent must carry extras, because getExtras() returning null would make the next
        // line throw.
        Bundle bundle = getIntent().getExtras();
        // Bundle.getInt gives 0 when memberId is absent, so the request would then be sent for
        // member 0.
        memberId = bundle.getInt("memberId");
        // When the extras are absent, masked placeholders are passed to the adapter instead.
        name = bundle.getString("name", "***");
        callNumber = bundle.getString("call", "***********");
    }


}
