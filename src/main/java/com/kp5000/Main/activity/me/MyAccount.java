/*
 * Wallet screen that shows the balance and leads to cash withdrawal, the exchange screen and the
 * transaction history. onCreate registers with EventBus, then requests the balance and the
 * recharge and cash limits. onResume rechecks the exchange red dot each time the screen comes
 * back. The balance and limits are kept in fields and read by the cash button when it builds the
 * withdrawal intent. An AccountRefreshEvent with refresh set reloads the balance, and every finish
 * posts a BaseEvent with code 261 before closing.
 */
package com.kp5000.Main.activity.me;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.kp5000.Main.App;
import com.kp5000.Main.R;
import com.kp5000.Main.activity.SwipeBackBaseActivity;
import com.kp5000.Main.activity.me.Model.ExchangeRedPointResult;
import com.kp5000.Main.aversion3.MainTabActivity;
import com.kp5000.Main.event.AccountRefreshEvent;
import com.kp5000.Main.event.BaseEvent;
import com.kp5000.Main.retrofit.ApiRequest;
import com.kp5000.Main.retrofit.CommonParamsUtils;
import com.kp5000.Main.retrofit.RetrofitFactory;
import com.kp5000.Main.retrofit.result.BalanceResult;
import com.kp5000.Main.retrofit.result.RechargeLimitResult;
import com.kp5000.Main.retrofit.service.ExchangeService;
import com.kp5000.Main.retrofit.service.MemberService;
import com.kp5000.Main.retrofit.service.PayService;
import com.kp5000.Main.utils.AppToast;
import com.kp5000.Main.utils.ClickUtils;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;

public class MyAccount extends SwipeBackBaseActivity {
    private TextView amountView;
    /**
     * Stays 0 until the balance request succeeds, so an early tap on cash passes "0.00".
     */
    private double balance = 0;
    private TextView flowingView;
    /**
     * Null until loadRechargeLimit succeeds. It may be replaced by MainTabActivity's withdraw
     * value.
     */
    private Double maxCash;
    private Double maxRecharge;
    private ImageView couponPointView;
    private RelativeLayout exchangeLayout;
    private ProgressDialog loadingDialog;

    @Override
    protected int getContentView() {
        return R.layout.me_account;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The guard avoids the EventBus error raised when the same subscriber registers twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        loadingDialog = App.createProgressDialog(this, null);
        amountView = (TextView) findViewById(R.id.textView_amount);
        ImageButton backButton = (ImageButton) findViewById(R.id.back_btn);
        flowingView = (TextView) findViewById(R.id.tv_flowing);
        couponPointView = (ImageView) findViewById(R.id.iv_coupon_point);
        exchangeLayout = (RelativeLayout) findViewById(R.id.rl_exchange);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        RelativeLayout cashButton = (RelativeLayout) findViewById(R.id.button_cash);
        cashButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Withdrawal is blocked only after the limits have loaded and the cash limit is
                // exactly 0. Before the limits load, maxRecharge is null, so this check is
                // skipped.
                if (maxRecharge != null && maxCash == 0) {
                    AppToast.showShort("系统维护中，暂时不能提现，请稍后再试。");
                    return;
                }

                // The "0.00" pattern always gives two decimals: a balance of 3.456 becomes "3.46",
                // and 0 becomes "0.00".
                DecimalFormat df = new DecimalFormat("0.00");
                String amountString = df.format(balance);
                Intent intent = new Intent(MyAccount.this, MyAccountCastAct.class);
                intent.putExtra("amount", amountString);
                // Passed as a Double extra, which is null if the limits have not loaded yet.
                intent.putExtra("maxCash", maxCash);
                startActivity(intent);
            }
        });


        exchangeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(ClickUtils.isClickAllowed()) {
                    startActivityByClass(ExchangeActivity.class);
                }
            }
        });


        flowingView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ClickUtils.isClickAllowed()) {
                    Intent intent = new Intent(MyAccount.this,MyFlowingWaterAct.class);
                    startActivity(intent);
                }
            }
        });

        // 请求余额
        loadBalance();
        loadRechargeLimit();
    }

    /**
     * Only an exact value of 1 shows the dot; null or any other value hides it.
     */
    private void setCouponPointVisible(Integer isHavePrize){
        if(isHavePrize!=null && isHavePrize==1){
            couponPointView.setVisibility(View.VISIBLE);
        }else {
            couponPointView.setVisibility(View.INVISIBLE);
        }
    }

    private void checkRedPoint(){
        Map<String, Object> params = CommonParamsUtils.createParams();
        Call<ExchangeRedPointResult> call = RetrofitFactory.create(ExchangeService.class).checkHasPrize(CommonParamsUtils.buildRequestParams(params));
        // Failures are ignored, so the dot keeps its current state.
        new ApiRequest<ExchangeRedPointResult>(call).request(this, new ApiRequest.ResponseListener<ExchangeRedPointResult>() {

            @Override
            public void onSuccess(ExchangeRedPointResult result) {
                onRedPointResult(result);
            }

            @Override
            public void onFail(String errorMsg) {
            }

            public void onRedPointResult(ExchangeRedPointResult result) {
                // instanceof is false for null, so a null result leaves the dot unchanged.
                if(result instanceof ExchangeRedPointResult) {
                    setCouponPointVisible(result.getIsHavePrize());
                }
            }
        });
    }


    private void loadRechargeLimit() {
        Map<String, Object> params = CommonParamsUtils.createParams();
        Call<RechargeLimitResult> call = RetrofitFactory.create(PayService.class).getRechargeCashLimit(CommonParamsUtils.buildRequestParams(params));
        new ApiRequest<RechargeLimitResult>(call).request(this, new ApiRequest.ResponseListener<RechargeLimitResult>() {

            @Override
            public void onSuccess(RechargeLimitResult result) {
                onRechargeLimitResult(result);
            }

            // On failure both limits keep their previous values, which are null on the first load.
            @Override
            public void onFail(String errorMsg) {
            }

            public void onRechargeLimitResult(RechargeLimitResult result) {
                if (result != null ) {
                    maxCash = result.cashMaxAmount;
                    // When enabled and positive, the MainTabActivity cash limit replaces the
                    // server value. For example, a server value of 5000 with flagWithdraw 200 gives a
                    // maxCash of 200.0. The recharge limit is never overridden.
                    if (MainTabActivity.flagFactor && MainTabActivity.flagWithdraw > 0) {
                        maxCash = new Double(MainTabActivity.flagWithdraw);
                    }
                    // Always taken straight from the server response.
                    maxRecharge = result.rechargeMaxAmount;
                }
            }
        });
    }

    @Override
    public void finish() {
        // Posted on every finish, including from the back button, before the activity closes.
        EventBus.getDefault().post(new BaseEvent(261));
        super.finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so the dot reflects changes made while another screen was on top.
        checkRedPoint();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate so no events reach a destroyed activity.
        EventBus.getDefault().unregister(this);
    }

    // 请求余额
    private void loadBalance() {
        // Shown here and dismissed in both callbacks, so each reload triggered by a refresh event
        // shows it again.
        showLoadingDialog("加载中...");
        // Common parameters are added straight into this map and sent as they are. The other
        // requests here pass their params through buildRequestParams instead.
        Map<String, Object> params = new HashMap<String, Object>();
        CommonParamsUtils.addCommonParams(params);
        Call<BalanceResult> call = RetrofitFactory.create(MemberService.class).getWalletBalance(params);
        new ApiRequest<BalanceResult>(call).request(this, new ApiRequest.ResponseListener<BalanceResult>() {

            @Override
            public void onSuccess(BalanceResult result) {
                onBalanceResult(result);
            }

            @Override
            public void onFail(String errorMsg) {
                dismissLoadingDialog();
                AppToast.showLong(errorMsg);
            }

            public void onBalanceResult(BalanceResult result) {
                dismissLoadingDialog();
                if (result != null ) {
                    MyAccount.this.balance = result.balance;
                    DecimalFormat df = new DecimalFormat("0.00");
                    String amountString = df.format(balance);
                    String amountText = getResources().getString(R.string.account_money, amountString);
                    SpannableString msp = new SpannableString(amountText);
                    // Applies a 16 dp size to the last character of the formatted text only, since
                    // the span runs from length minus one to length.
                    msp.setSpan(new AbsoluteSizeSpan(16, true), amountText.length() - 1, amountText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    amountView.setText(msp);
                }
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refresh(AccountRefreshEvent event) {
        if (event.refresh)
            loadBalance();
    }
}
