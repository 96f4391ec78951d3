/*
 * Reads the balance and the request kind from the Intent, shows the balance, and checks the typed
 * amount against it. It then submits the withdrawal and returns RESULT_OK once the call succeeds.
 * The button is disabled while a request is in flight and re-enabled only if the request fails.
 */
package com.kp5000.Main.activity.moneybag;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.kp5000.Main.R;
import com.kp5000.Main.activity.BaseActivity;
import com.kp5000.Main.activity.moneybag.model.ModelMoneyDetail;
import com.kp5000.Main.activity.moneybag.service.IMoneyBagStart;
import com.kp5000.Main.retrofit.ApiRequest;
import com.kp5000.Main.retrofit.CommonParamsUtils;
import com.kp5000.Main.retrofit.RetrofitFactory;
import com.kp5000.Main.utils.AppToast;

import java.text.DecimalFormat;
import java.util.Map;

import retrofit2.Call;

/**
 * 孝心钱包-提现: draws an amount of the balance the detail screens pass in ("balance"; "type" 1
 * beneficiary, 2 originator with "loveGiftId") and returns RESULT_OK after the server takes it.
 */
public class MoneyBagGetMoney extends BaseActivity {

    /**
     * Defaults to 0 when the "balance" extra is missing, and then every positive amount fails the
     * balance check.
     */
    private double balance;
    private EditText amountEt;
    private Button getMoneyBtn;

    @Override
    protected int getContentView() {
        return R.layout.act_money_get_money;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleLayoutVisible();
        setTopicName("提现");
        setLeftButton();
        balance = getIntent().getDoubleExtra("balance", 0);
        TextView balanceTv = (TextView) findViewById(R.id.balanceTv);
        amountEt = (EditText) findViewById(R.id.amountEt);
        getMoneyBtn = (Button) findViewById(R.id.getMoneyBtn);
        // The pattern keeps two decimals and at least one integer digit: 5 shows as "5.00", 0.5 as
        // "0.50", and 1234.5 as "1234.50".
        balanceTv.setText("可提现余额：¥" + new DecimalFormat("######0.00").format(balance));
        getMoneyBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawCash();
            }
        });
    }

    private void drawCash() {
        String text = amountEt.getText().toString().trim();
        double amount;
        try {
            // Empty or unparsable text becomes 0 and is reported as a missing amount, not as a
            // format error.
            amount = TextUtils.isEmpty(text) ? 0 : Double.parseDouble(text);
        } catch (NumberFormatException e) {
            amount = 0;
        }
        if (amount <= 0) {
            AppToast.showShort("请输入提现金额");
            return;
        }
        // Amounts are compared as doubles: with a balance of 10.0, "10" passes and "10.01" is
        // refused.
        if (amount > balance) {
            AppToast.showShort("提现金额不能大于余额");
            return;
        }
        // Disabling the button before the call keeps a second tap from submitting the same
        // withdrawal twice while the first is pending.
        getMoneyBtn.setEnabled(false);
        showLoadingDialog("", false);
        Map<String, Object> params = CommonParamsUtils.getCommonParams();
        int loveGiftId = getIntent().getIntExtra("loveGiftId", 0);
        // loveGiftId goes into the params only when the extra is present and non-zero, which the
        // class comment ties to type 2.
        if (loveGiftId != 0) {
            params.put("loveGiftId", loveGiftId);
        }
        params.put("type", getIntent().getIntExtra("type", 1));
        // The trimmed text is sent as typed, not the parsed double, so "10.50" goes out as
        // "10.50".
        params.put("amount", text);
        Call<ModelMoneyDetail> call = RetrofitFactory.create(IMoneyBagStart.class).drawCash(CommonParamsUtils.buildParams(params));
        new ApiRequest<>(call).request(this, new ApiRequest.ResponseListener<ModelMoneyDetail>() {
            @Override
            public void onSuccess(ModelMoneyDetail result) {
                dismissLoadingDialog();
                AppToast.showShort("提现申请已提交");
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void onFail(String msg) {
                dismissLoadingDialog();
                // Only a failure re-enables the button; a success finishes the screen instead.
                getMoneyBtn.setEnabled(true);
                AppToast.showShort(msg);
            }
        });
    }
}
