/*
 * Screen showing the account's phone balance and recharge history, reloaded each time it resumes.
 * onCreate wires the buttons and binds an adapter to the shared records list. onResume calls
 * loadBalance, which sends two independent requests built from the same parameter map: the first
 * fills the balance text as HTML, and the second rebuilds the record list with a header row first.
 * The progress dialog is shown before both requests but dismissed only in the second request's
 * callbacks.
 */
package com.kp5000.Main.activity.me.phone;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.kp5000.Main.App;
import com.kp5000.Main.R;
import com.kp5000.Main.activity.SwipeBackBaseActivity;
import com.kp5000.Main.adapter.phone.PhoneRechargeListAdapter;
import com.kp5000.Main.api.result.BaseResult;
import com.kp5000.Main.retrofit.ApiRequest;
import com.kp5000.Main.retrofit.CommonParamsUtils;
import com.kp5000.Main.retrofit.RetrofitFactory;
import com.kp5000.Main.retrofit.result.PhoneAmountResult;
import com.kp5000.Main.retrofit.result.PhoneRechargeResult;
import com.kp5000.Main.retrofit.service.PhoneService;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import retrofit2.Call;

public class PhoneBalanceAct extends SwipeBackBaseActivity {

    private TextView amountView;
    private PhoneRechargeListAdapter adapter;
    /**
     * Backing list owned by this activity and shared with the adapter; it is changed in place, so
     * the adapter must be notified after every change.
     */
    private List<PhoneRechargeResult.RechargeRecord> records;
    private ListView listView;
    private ProgressDialog progressDialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
        progressDialog = App.createProgressDialog(this, null);
        amountView = (TextView)findViewById(R.id.tv_amount);

        ImageButton backButton = (ImageButton) findViewById(R.id.backButton);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PhoneBalanceAct.this.finish();
            }
        });

        Button rechargeButton = (Button)findViewById(R.id.btn_recharge);
        rechargeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PhoneBalanceAct.this, PhoneRechargeNewAct.class);
                startActivity(intent);
            }
        });

        TextView msgView = (TextView) findViewById(R.id.tv_msg);
        records = new ArrayList<>();
        listView = (ListView) findViewById(R.id.lv_records);
        adapter = new PhoneRechargeListAdapter(getLayoutInflater(), records);
        listView.setAdapter(adapter);

        // The message view is shown instead of the list whenever the records list is empty,
        // including while the records request is still running.
        listView.setEmptyView(msgView);

    }

    @Override
    protected int getContentView() {
        return R.layout.me_phone_amount;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading here rather than in onCreate keeps the balance current after the user comes
        // back from the recharge screen.
        loadBalance();

    }
    private void loadBalance() {
        progressDialog.show();
        // The same map, holding token and member id, is built into the params of both calls.
        Map<String, Object> map = CommonParamsUtils.getCommonParams();
        map.put("token", App.getToken());
        map.put("mbId", App.getMbId());
        Call call = RetrofitFactory.create(PhoneService.class)
                .getPhoneBalance(CommonParamsUtils.buildParams(map));
        new ApiRequest<>(call).request(this,
                new ApiRequest.ResponseListener() {
                    @Override
                    public void onSuccess(BaseResult result) {
                        if (result instanceof PhoneAmountResult) {
                            PhoneAmountResult phoneAmountResult = (PhoneAmountResult)result;
                            // Builds HTML with the numbers in red; for example, balance 12.5,
                            // remainTime 30 and remainSecond 20 render as a balance of 12.5 yuan
                            // that can still call for 30 minutes 20 seconds.
                            String amountStr = "话费余额<font color=\"#FF0000\">"
                                    + phoneAmountResult.balance + "</font>元，还可以通话";
                            // The minutes part is skipped when remainTime equals zero; the seconds
                            // part is added whenever remainSecond is present.
                            if (!phoneAmountResult.remainTime.equals(0)) {
                                amountStr += "<font color=\"#FF0000\">"
                                        + phoneAmountResult.remainTime + "</font>分钟";
                            }
                            if (phoneAmountResult.remainSecond != null) {
                                amountStr += "<font color=\"#FF0000\">"
                                        + phoneAmountResult.remainSecond + "</font>秒";
                            }
                            amountView.setText(Html.fromHtml(amountStr));
                        }
                    }

                    @Override
                    public void onFail(String errorMsg) {
                        Toast.makeText(PhoneBalanceAct.this, errorMsg, Toast.LENGTH_SHORT).show();
                    }
                });

        // Clearing before the request stops a resume from stacking a second copy of the history
        // onto the first.
        records.clear();
        adapter.notifyDataSetChanged();
        Call call2 = RetrofitFactory.create(PhoneService.class)
                .getPhoneRechargeRecords(CommonParamsUtils.buildParams(map));
        new ApiRequest<>(call2).request(this,
                new ApiRequest.ResponseListener() {
                    @Override
                    public void onSuccess(BaseResult result) {
                        if (result instanceof PhoneRechargeResult) {
                            // The spinner is closed here for any result of this type, even when
                            // its result code is not 100.
                            progressDialog.dismiss();
                            PhoneRechargeResult data = (PhoneRechargeResult)result;
                            if (data.getRstCode() == 100) {
                                // A made-up record holding the column titles goes in first, so the
                                // list's first row serves as the table header; it is added only on
                                // code 100, so a failure leaves the list empty and the message
                                // view showing.
                                PhoneRechargeResult.RechargeRecord head = new PhoneRechargeResult.RechargeRecord();
                                head.amount = "充值金额(元)";
                                head.phoneNum = "手机号";
                                head.buyTime = "时间";
                                records.add(head);

                                records.addAll(data.list);
                                adapter.notifyDataSetChanged();

                            }
                        }
                    }

                    @Override
                    public void onFail(String errorMsg) {
                        progressDialog.dismiss();
                        Toast.makeText(PhoneBalanceAct.this, errorMsg, Toast.LENGTH_SHORT).show();
                    }
                });
    }
}
