/*
 * Recharge screen that checks an entered amount against a limit passed in the launching intent,
 * then pays through WeChat or Alipay, whichever option is selected. Each path first asks the
 * server, through Retrofit, to sign an order for the member id and amount. Alipay runs its
 * blocking pay call on a worker thread and reports back to payHandler, which shows the status and
 * finishes on success. WeChat hands the signed request to the WeChat app, and the outcome returns
 * as a WxpayEvent through EventBus, so the activity registers in onCreate and unregisters in
 * onDestroy.
 */
package com.kp5000.Main.payment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.kp5000.Main.App;
import com.kp5000.Main.R;
import com.kp5000.Main.activity.SwipeBackBaseActivity;
import com.kp5000.Main.activity.me.PayResult;
import com.kp5000.Main.event.WxpayEvent;
import com.kp5000.Main.retrofit.ApiRequest;
import com.kp5000.Main.retrofit.CommonParamsUtils;
import com.kp5000.Main.retrofit.RetrofitFactory;
import com.kp5000.Main.retrofit.result.AlipayResult;
import com.kp5000.Main.retrofit.result.WxpayResult;
import com.kp5000.Main.retrofit.service.PayService;
import com.kp5000.Main.utils.AppToast;
import com.kp5000.Main.utils.StringUtils;
import com.kp5000.Main.widget.other.ExpandablePanel;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;

/**
 * 充值
 */
public class RechargePay extends SwipeBackBaseActivity {
    /**
     * Defaults to WeChat; the two option rows change it, and updateChoiceImages redraws the check
     * marks.
     */
    private boolean useWechat = true; //是否使用微信支付
    private Double maxAmount; //充值金额最大值，0表示不能充值

    private String amount, subject;
    private ImageView alipayChoose, wechatChoose; //支付选择
    private EditText amountInput;
    private Button payButton;
    private ExpandablePanel expandPanel;
    private ImageView arrowIcon;

    //wechat api
    public static IWXAPI wxApi;

    //alipay handler
    private Handler payHandler = new Handler() {
        // The handler is created with the activity, so this runs on the main thread. Worker
        // threads post here so that the toasts and finish happen on the UI thread.
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1: {
                    // msg.obj is the map returned by the Alipay payV2 call, posted from the worker
                    // thread in startAlipay.
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    String resultInfo = payResult.getResultInfo();
                    String resultStatus = payResult.getResultStatus();

                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // Success is not shown directly here; a new thread posts message 3, and
                        // that case shows the toast and closes the activity.
                        Runnable payRunnable = new Runnable() {
                            @Override
                            public void run() {
                                payHandler.sendEmptyMessage(3);
                            }
                        };
                        Thread thread = new Thread(payRunnable);
                        thread.start();
                    }
                    else {
                        // 判断resultStatus 为非"9000"则代表可能支付失败
                        // "8000"代表支付结果还在等待支付结果确认
                        if (TextUtils.equals(resultStatus, "8000")) {
                            Toast.makeText(RechargePay.this, "支付结果确认中", Toast.LENGTH_SHORT).show();
                        }
                        else {
                            Toast.makeText(RechargePay.this, "支付失败", Toast.LENGTH_SHORT).show();
                        }
                    }
                    break;
                }
                case 2: {
                    Toast.makeText(RechargePay.this, "检查结果为：" + msg.obj, Toast.LENGTH_SHORT).show();
                    break;
                }
                // Reached after Alipay status 9000; closing the activity ends the recharge flow.
                case 3: {
                    Toast.makeText(RechargePay.this, "支付成功!", Toast.LENGTH_SHORT).show();
                    RechargePay.this.finish();
                    break;
                }
                case 4: {
                    Toast.makeText(RechargePay.this, "支付失败!", Toast.LENGTH_SHORT).show();
                    break;
                }
                default:
                    break;
            }
        }
    };

    @Override
    protected int getContentView() {
        return R.layout.me_vip_pay;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Needed for wxpayEvent to receive WeChat results; paired with the unregister in
        // onDestroy.
        EventBus.getDefault().register(this);
        expandPanel = (ExpandablePanel) findViewById(R.id.expand_panel);
        arrowIcon = (ImageView) findViewById(R.id.iv_arraow);

        // Held in a static field, so other classes reach the same API instance; each onCreate
        // replaces it.
        wxApi = WXAPIFactory.createWXAPI(this, null);
        wxApi.registerApp("YOUR_WECHAT_APP_ID");

        // A missing extra yields 0, which the pay button treats as recharging being switched off.
        maxAmount = getIntent().getDoubleExtra("mRechargeMaxAmount", 0);

        alipayChoose = (ImageView) findViewById(R.id.imageView_choose1);
        wechatChoose = (ImageView) findViewById(R.id.imageView_choose2);
        amountInput = (EditText) findViewById(R.id.et_amount);
        subject = "在线交易";

        ((ImageButton) findViewById(R.id.back_btn)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RechargePay.this.finish();
            }
        });

        ((RelativeLayout) findViewById(R.id.info_item1)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The first row selects Alipay.
                useWechat = false;
                updateChoiceImages();
            }
        });

        ((RelativeLayout) findViewById(R.id.info_item2)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The second row selects WeChat.
                useWechat = true;
                updateChoiceImages();
            }
        });

        payButton = (Button) findViewById(R.id.save_btn);
        payButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Kept in a field because startAlipay and startWxpay send this raw text, not the
                // parsed value, to the server.
                amount = amountInput.getText().toString();
                if (StringUtils.isBlank(amount.trim())) {
                    AppToast.showShort("请输入充值金额！");
                    return;
                }

                // Input that does not parse as a number is rejected here.
                Double dAmount;
                try {
                    dAmount = Double.valueOf(amount.trim());
                } catch (NumberFormatException e) {
                    AppToast.showShort("请输入正确的充值金额！");
                    return;
                }
                // Rejects zero and negative input such as "-5" or "0.00".
                if (dAmount <= 0) {
                    AppToast.showShort("充值金额必须大于0");
                    return;
                }

                if (maxAmount != null) {
                    // The disabled check runs first, so with a limit of 0 any positive amount
                    // gets the maintenance message, not the limit one.
                    if (maxAmount == 0) {
                        AppToast.showShort("系统维护中，暂时不能充值，请稍后再试。");
                        return;
                    } else if (maxAmount.compareTo(dAmount) < 0) {
                        AppToast.showShort("每笔充值最多只能充值" + String.valueOf(maxAmount) + "元");
                        return;
                    }
                }

                // The button stays disabled until a failure or a payment result turns it back on,
                // which blocks repeated submissions while a request is in flight.
                showLoadingDialog("拼命加载中。。。");
                payButton.setEnabled(false);

                if (useWechat) {
                    startWxpay();
                } else {
                    startAlipay();
                }
            }
        });

        expandPanel.setOnExpandListener(new ExpandablePanel.OnExpandListener() {
            @Override
            public void onCollapse(View handle, View content) {
                arrowIcon.setImageResource(R.drawable.arrow_down);
            }

            @Override
            public void onExpand(View handle, View content) {
                arrowIcon.setImageResource(R.drawable.arrow_up);
            }
        });
    }

    /**
     * Shows the check image on whichever option useWechat selects and the plain image on the
     * other.
     */
    private void updateChoiceImages() {
        if (useWechat) {
            alipayChoose.setImageResource(R.drawable.recharge_default);
            wechatChoose.setImageResource(R.drawable.recharge_choose);
        } else {
            wechatChoose.setImageResource(R.drawable.recharge_default);
            alipayChoose.setImageResource(R.drawable.recharge_choose);
        }
    }

    /**
     * Asks the server to sign an Alipay order for the member and amount, then starts the Alipay
     * payment with the returned order string.
     */
    private void startAlipay() {

        Map<String, Object> para = CommonParamsUtils.createParams();
        para.put("mbId", App.getMbId());
        para.put("amount", this.amount);
        para.put("body", "充值");
        para.put("subject", "在线交易");
        Call<AlipayResult> call = RetrofitFactory.create(PayService.class).signAlipay(CommonParamsUtils.buildRequestParams(para));
        new ApiRequest<>(call).request(this, new ApiRequest.ResponseListener<AlipayResult>() {
            @Override
            public void onSuccess(AlipayResult result) {
                handleAlipayResult(result);
            }

            public void handleAlipayResult(final AlipayResult alipayResult) {
                // Only a non-blank signed order string starts payment.
                if (alipayResult != null && !StringUtils.isBlank(alipayResult.signData)) {

                    Runnable payRunnable = new Runnable() {
                        @Override
                        public void run() {
                            // 构造PayTask 对象

                            PayTask alipay = new PayTask(RechargePay.this);
                            // 调用支付接口，获取支付结果
                            String payInfo = alipayResult.signData;
                            // payV2 blocks until the user leaves the Alipay flow, which is why it
                            // runs on its own thread. The second argument asks the SDK to show its
                            // own loading view.
                            Map<String, String> result = alipay.payV2(payInfo, true);

                            Message msg = new Message();
                            msg.what = 1;
                            msg.obj = result;
                            payHandler.sendMessage(msg);
                        }
                    };

                    Thread payThread = new Thread(payRunnable);
                    payThread.start();

                    // Runs right after the thread starts, so the dialog closes and the button
                    // comes back while Alipay is still open. The result arrives later as message
                    // 1.
                    payButton.setEnabled(true);
                    dismissLoadingDialog();
                }
            }

            // On a network or server failure, this closes the dialog and re-enables the button so
            // the user can try again.
            @Override
            public void onFail(String msg) {
                dismissLoadingDialog();
                AppToast.showShort(msg);
                payButton.setEnabled(true);
            }
        });
    }

    private void startWxpay() {

        // The WeChat app must be present, since the payment runs inside it.
        if (!wxApi.isWXAppInstalled()) {
            AppToast.showShort("您还没有安装微信");
            return;
        }

        // 微信支付所需的最低 SDK 版本
        if (wxApi.getWXAppSupportAPI() < 570425345) {
            AppToast.showShort("您安装的微信版本太低，请安装最新版本...");
            return;
        }

        // Uses the same parameters as the Alipay request, except that the subject is empty.
        Map<String, Object> para = CommonParamsUtils.createParams();
        para.put("mbId", App.getMbId());
        para.put("amount", this.amount);
        para.put("body", "充值");
        para.put("subject", "");
        Call<WxpayResult> call = RetrofitFactory.create(PayService.class).signWxpay(CommonParamsUtils.buildRequestParams(para));
        new ApiRequest<>(call).request(this, new ApiRequest.ResponseListener<WxpayResult>() {
            @Override
            public void onSuccess(WxpayResult result) {
                handleWxpayResult(result);
            }

            public void handleWxpayResult(final WxpayResult result) {
                if (result != null) {
                    // Every field except the app id comes from the server's signed response and is
                    // copied across unchanged.
                    PayReq request = new PayReq();
                    request.appId = "YOUR_WECHAT_APP_ID";
                    request.partnerId = result.signData.partnerId;
                    request.prepayId = result.signData.prepayId;
                    request.packageValue = result.signData.packageValue;
                    request.nonceStr = result.signData.nonceStr;
                    request.timeStamp = result.signData.timeStamp;
                    request.sign = result.signData.sign;
                    // Hands the request to the WeChat app; the outcome comes back as a WxpayEvent,
                    // not through this callback.
                    wxApi.sendReq(request);

                    // The button stays disabled here; wxpayEvent re-enables it on any code other
                    // than success.
                    dismissLoadingDialog();
                }
            }

            @Override
            public void onFail(String msg) {
                dismissLoadingDialog();
                AppToast.showShort(msg);
                payButton.setEnabled(true);
            }
        });
    }

    /**
     * EventBus delivers this on the main thread. Code 0 is success and closes the screen; every
     * other code, including -1 and -2, re-enables the pay button for another try.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void wxpayEvent(WxpayEvent event) {
        if (event != null) {
            switch (event.resultCode) {
                case -1:
                    AppToast.showShort("微信支付失败，请尝试其他支付方式");
                    payButton.setEnabled(true);
                    break;
                case 0:
                    AppToast.showShort("微信支付成功");
                    RechargePay.this.finish();
                    break;
                case -2:
                    AppToast.showShort("微信支付失败或取消");
                    payButton.setEnabled(true);
                    break;
                default:
                    AppToast.showShort("微信支付失败或取消");
                    payButton.setEnabled(true);
                    break;
            }
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops event delivery to the destroyed activity; without it EventBus would keep a
        // reference to it.
        EventBus.getDefault().unregister(this);
    }
}
