/*
 * Shows the member's delivery addresses, fetched from getDeliveryAddressList each time the screen
 * resumes, so an address added in AddressDetialAct appears on return. The addresses and rows lists
 * stay index-aligned: rows feeds the ArrayAdapter, and addresses supplies the object returned for
 * a tapped row. Choosing an address sets RESULT_OK with that address and sends the caller's
 * shopIndex back unchanged.
 */
package com.kp5000.Main.activity.me;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.kp5000.Main.App;
import com.kp5000.Main.R;
import com.kp5000.Main.activity.BaseActivity;
import com.kp5000.Main.retrofit.ApiRequest;
import com.kp5000.Main.retrofit.CommonParamsUtils;
import com.kp5000.Main.retrofit.RetrofitFactory;
import com.kp5000.Main.retrofit.result.AddressListResult;
import com.kp5000.Main.retrofit.service.StationService;
import com.kp5000.Main.utils.AppToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import retrofit2.Call;

/**
 * 收货地址: the member's delivery addresses. Tapping one returns it ("address", with the
 * caller's "shopIndex" passed back); the add button opens AddressDetialAct.
 */
public class AddressListAct extends BaseActivity {

    /**
     * Kept in step with rows, so that the tapped row's position picks the matching address.
     */
    private final List<AddressListResult.AddressInfo> addresses = new ArrayList<>();
    private final List<String> rows = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    @Override
    protected int getContentView() {
        return R.layout.act_address_list;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleLayoutVisible();
        setTopicName("收货地址");
        setLeftButton();
        ListView listView = (ListView) findViewById(R.id.address_list);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, rows);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent data = new Intent();
                // Sent back exactly as received; it is null when the caller gave no shopIndex.
                data.putExtra("shopIndex", getIntent().getStringExtra("shopIndex"));
                data.putExtra("address", addresses.get(position));
                setResult(RESULT_OK, data);
                finish();
            }
        });
        findViewById(R.id.btn_add_address).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AddressListAct.this, AddressDetialAct.class);
                intent.putExtra("address_type", 513);
                // The current count of addresses is passed to the add screen, together with
                // address_type 513.
                intent.putExtra("size", addresses.size());
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loading here rather than in onCreate covers both the first display and the return from
        // the add screen.
        loadAddress();
    }

    private void loadAddress() {
        Map<String, Object> params = CommonParamsUtils.createParams();
        params.put("token", App.getToken());
        // The member id is sent as a string.
        params.put("mbId", App.getMemberId().toString());
        Call<AddressListResult> call = RetrofitFactory.create(StationService.class)
                .getDeliveryAddressList(CommonParamsUtils.wrapParams(params));
        new ApiRequest<>(call).request(this, new ApiRequest.ResponseListener<AddressListResult>() {
            @Override
            public void onSuccess(AddressListResult result) {
                addresses.clear();
                rows.clear();
                if (result.list != null) {
                    for (AddressListResult.AddressInfo info : result.list) {
                        addresses.add(info);
                        // Each row has two lines: "contact  phone", then province-city-region-town
                        // followed by the detail address. A null part prints as "null".
                        rows.add(info.contactName + "  " + info.phoneNum + "\n"
                                + info.provinceName + "-" + info.cityName + "-" + info.regionName + "-"
                                + info.townName + " " + info.detailAddress);
                    }
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFail(String msg) {
                // On failure the rows from the previous load stay on screen.
                AppToast.showShort(msg);
            }
        });
    }
}
