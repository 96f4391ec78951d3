/*
 * Screen where a user enters an amount and an optional short message to contribute to a gift
 * wallet, which is identified by the loveGiftId intent extra. On start it loads a name and a
 * maxAmount from the server; these fill a popup that can appear while the amount is typed. The
 * amount watcher enables the contribute button only for values from 1 to 100000. Pressing the
 * button opens PaymentsAct with the amount and message. When a successful PayEvent arrives over
 * EventBus, the same values are sent to offerLoveGift, and the screen closes on result code 100.
 */
package com.kp5000.Main.activity.moneybag;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.kp5000.Main.R;
import com.kp5000.Main.activity.PaymentsAct;
import com.kp5000.Main.activity.SwipeBackBaseActivity;
import com.kp5000.Main.activity.moneybag.model.ModelMoneyDetail;
import com.kp5000.Main.activity.moneybag.service.IMoneyBagStart;
import com.kp5000.Main.api.result.BaseResult;
import com.kp5000.Main.event.PayEvent;
import com.kp5000.Main.retrofit.ApiRequest;
import com.kp5000.Main.retrofit.CommonParamsUtils;
import com.kp5000.Main.retrofit.RetrofitFactory;
import com.kp5000.Main.retrofit.result.offerLoveGiftPayResult;
import com.kp5000.Main.retrofit.service.PayService;
import com.kp5000.Main.utils.AppToast;
import com.kp5000.Main.utils.ComomUtils;
import com.kp5000.Main.utils.GliderUtils;
import com.kp5000.Main.utils.Utils;

import java.util.Calendar;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;

public class MoneyBagContributionActivity extends SwipeBackBaseActivity {

    @BindView(R.id.dialogTv)
    LinearLayout dialogTv;
    @BindView(R.id.editText_name)
    EditText editTextName;
    @BindView(R.id.jtIv)
    ImageView jtIv;
    @BindView(R.id.liuyanLL)
    LinearLayout liuyanLL;
    @BindView(R.id.liuyanEt)
    EditText liuyanEt;
    @BindView(R.id.contributionBtn)
    TextView contributionBtn;
    @BindView(R.id.dialogNameTv)
    TextView dialogNameTv;
    @BindView(R.id.dialogAmountTv)
    TextView dialogAmountTv;
    @BindView(R.id.ll3)
    LinearLayout ll3;

    int pendingCount = 0;
    /**
     * Set once the popup has shown during the current focus on the amount field, so typing shows
     * it at most once until focus leaves and the focus listener clears it.
     */
    private boolean dialogShown = false; // 标记对话框是否已经显示过
    /**
     * Read from the intent extra in onCreate; only when true can typing bring up the popup. The
     * payment extras and request always send happenType 0 regardless.
     */
    private boolean happenType = false;

    @Override
    protected int getContentView() {
        return R.layout.act_money_contribution;
    }

    /**
     * True while the preset message list liuyanLL is collapsed; ll3 clicks and preset picks keep
     * it in step with the arrow icon, which is jtd when collapsed and jtu when open.
     */
    boolean liuyanHidden = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Guarded so the same subscriber is not registered twice; onDestroy unregisters it,
        // pairing the two for paySucceed.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Binding must run before any use of the @BindView fields below, because each of them is
        // null until then.
        ButterKnife.bind(this);
        setTitleLayoutVisible();
        // Starts disabled; only the amount watcher's range check turns it on.
        contributionBtn.setEnabled(false);
        setTopicName("我要贡献");
        setLeftButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        happenType = getIntent().getBooleanExtra("happenType", false);
        // Runs asynchronously, and until it succeeds dialogNameTv stays blank, so the popup
        // condition in onTextChanged cannot pass.
        loadMoneyDetail();
        editTextName.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Losing focus hides the popup and clears dialogShown, so the next typing session
                // with focus can show it again.
                if (!hasFocus) {
                    dialogTv.setVisibility(View.GONE);
                    dialogShown = false;
                }
            }
        });
        noEnter(liuyanEt);
        editTextName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // All four conditions must hold: the popup is hidden, it has not yet shown this
                // focus session, a name has been loaded by loadMoneyDetail, and happenType from
                // the intent is true.
                if (dialogTv.getVisibility() == View.GONE && !dialogShown && StringUtils.isNotBlank(dialogNameTv.getText()) && happenType) {
                    // 输入时显示对话框
                    dialogTv.setVisibility(View.VISIBLE);
                    dialogShown = true;
                }
                // Any non-blank text while the popup is visible schedules another hide three
                // seconds later, and each keystroke starts its own timer thread.
                autoHideDialog(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {
                // 检查是否为有效输入
                if (StringUtils.isNotBlank(s.toString().trim())) {
                    // 过滤输入为 . 的情况
                    if (s.toString().contains(".")) {
                        // A lone "." is skipped with no message and no change to the button state.
                        // By contrast, "0.5" goes on to the range check, parses to 0.5, shows the
                        // under-1 toast and disables the button.
                        if (s.toString().length() == 1) {
                            return;
                        }else {
                            double amount = Double.parseDouble(s.toString());
                            // The accepted range is 1 to 100000 inclusive: "1" and "100000" enable
                            // the button, while "100000.01" disables it and shows the too-large
                            // toast.
                            if (amount < 1 || amount > 100000) {
                                if (amount < 1) {
                                    AppToast.showLong("钱包金额不能少于1元");
                                } else {
                                    AppToast.showLong("钱包金额不能多余100000元");
                                }
                                contributionBtn.setEnabled(false);
                            } else {
                                contributionBtn.setEnabled(true);
                            }
                        }
                    }else {
                        // Same range check as the decimal branch, for whole numbers; for example
                        // "250" enables the button.
                        double amount = Double.parseDouble(s.toString());
                        if (amount < 1 || amount > 100000) {
                            if (amount < 1) {
                                AppToast.showLong("钱包金额不能少于1元");
                            } else {
                                AppToast.showLong("钱包金额不能多余100000元");
                            }
                            contributionBtn.setEnabled(false);
                        } else {
                            contributionBtn.setEnabled(true);
                        }
                    }

                } else {
                    // Empty or whitespace-only input, including clearing the field, shows a toast
                    // and disables the button.
                    AppToast.showShort("贡献金额不能为空");
                    contributionBtn.setEnabled(false);
                }
            }
        });

        liuyanEt.addTextChangedListener(new TextWatcher() {
            // Last text that fitted in two lines; it is restored when an edit pushes the message
            // past that.
            String lastText = "";

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // 检查行数
                int lineCount = liuyanEt.getLineCount();
                if (lineCount > 2) {
                    // 超过两行，恢复到上一个状态
                    liuyanEt.setText(lastText);
                    // Puts the cursor at the end of the restored text.
                    liuyanEt.setSelection(lastText.length());
                } else if (lineCount <= 2) {
                    // 没有超过两行，更新上一个状态
                    lastText = s != null ? s.toString() : "";
                }
            }
        });
        addSampleMessages();
    }

    /**
     * Hides the popup three seconds after a keystroke, using a background thread that sleeps and
     * then posts the hide to the UI thread, since views may only be changed there. Does nothing
     * when the text is blank or the popup is already hidden.
     */
    private void autoHideDialog(String content) {
        if (StringUtils.isNotBlank(content) && dialogTv.getVisibility() == View.VISIBLE) {
            // 启动新线程来等待三秒并自动隐藏对话框
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(3000); // 等待三秒
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dialogTv.setVisibility(View.GONE);
                        }
                    });
                }
            }).start();
        }
    }

    /**
     * Adds two preset message rows to liuyanLL. Tapping one copies its text into the message box
     * with the cursor at the end, then collapses the list and resets the arrow and liuyanHidden to
     * the collapsed state.
     */
    private void addSampleMessages() {
        // 动态添加项目
        final View D_view = LayoutInflater.from(this).inflate(R.layout.item_money_contribution, null, false);
        View itemLL = D_view.findViewById(R.id.itemLL);
        // 设置内容
        final TextView itemTv = (TextView) D_view.findViewById(R.id.itemTv);
        itemTv.setText("祝愿少几条皱纹,多几分健康");
        itemLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                liuyanEt.setText(itemTv.getText());
                liuyanEt.setSelection(liuyanEt.getText().length());
                liuyanHidden = true;
                GliderUtils.loadDrawableInto(MoneyBagContributionActivity.this, R.drawable.jtd, jtIv);
                liuyanLL.setVisibility(View.GONE);
            }
        });
        liuyanLL.addView(D_view);
        // 动态添加项目
        final View view = LayoutInflater.from(this).inflate(R.layout.item_money_contribution, null, false);
        View itemLL1 = view.findViewById(R.id.itemLL);
        // 设置内容
        final TextView itemTv1 = (TextView) view.findViewById(R.id.itemTv);
        itemTv1.setText("祝愿寿比南山,福体安康");
        itemLL1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                liuyanEt.setText(itemTv1.getText());
                liuyanEt.setSelection(liuyanEt.getText().length());
                liuyanHidden = true;
                GliderUtils.loadDrawableInto(MoneyBagContributionActivity.this, R.drawable.jtd, jtIv);
                liuyanLL.setVisibility(View.GONE);
            }
        });
        liuyanLL.addView(view);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate so no PayEvent reaches a destroyed screen.
        EventBus.getDefault().unregister(this);
    }
    /**
     * Time of the last accepted contribute click, in milliseconds; the starting value 0 lets the
     * first click through.
     */
    private long lastClickTime = 0;
    @OnClick(value = {R.id.ll3, R.id.contributionBtn})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ll3:
                // Uses the window's token, so this also works when no view has focus.
                if (liuyanHidden) {
                    GliderUtils.loadDrawableInto(MoneyBagContributionActivity.this, R.drawable.jtu, jtIv);
                    // Opening the list also hides the soft keyboard, while closing it leaves the
                    // keyboard as is.
                    liuyanLL.setVisibility(View.VISIBLE);
                    ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                } else {
                    GliderUtils.loadDrawableInto(MoneyBagContributionActivity.this, R.drawable.jtd, jtIv);
                    liuyanLL.setVisibility(View.GONE);
                }
                liuyanHidden = !liuyanHidden;
                break;
            case R.id.contributionBtn:
                // Checked before the throttle, so a blank amount shows the toast on every click.
                if(com.kp5000.Main.utils.StringUtils.isEmpty(editTextName.getText().toString().trim())){
                    AppToast.showShort("贡献金额不能为空");
                    return;
                }
                long currentTimeMillis = Calendar.getInstance().getTimeInMillis();
                // Allows one payment launch per second. With lastClickTime 5000, a click at 5600
                // (difference 600) is dropped, and one at 6200 (difference 1200) proceeds and
                // becomes the new lastClickTime.
                if (currentTimeMillis - lastClickTime > 1000L) {
                    lastClickTime = currentTimeMillis;
                    Bundle bundle = new Bundle();
                    // Extras read by PaymentsAct. The amount is sent untrimmed under both Money
                    // and joinAmount, and loveGiftId falls back to 0 when the launching intent has
                    // none.
                    bundle.putInt("PaymentsType", 5);
                    bundle.putString("Money", editTextName.getText().toString());
                    bundle.putInt("loveGiftId", getIntent().getIntExtra("loveGiftId",0));
                    String contentStr = "";
                    // A blank message falls back to the hint text, the same rule paySucceed
                    // applies.
                    if(StringUtils.isBlank(liuyanEt.getText())){
                        contentStr = liuyanEt.getHint().toString();
                    }else {
                        contentStr = liuyanEt.getText().toString();
                    }
                    bundle.putString("content", contentStr);
                    bundle.putString("joinAmount", editTextName.getText().toString());
                    bundle.putInt("happenType", 0);
                    bundle.putInt("type",1);
                    bundle.putString("body","孝心钱包贡献");
                    bundle.putString("subject","孝心钱包消费");
                    Intent intent = new Intent(this, PaymentsAct.class);
                    intent.putExtras(bundle);
                    // Request code 1 is not checked in onActivityResult, where any returned data
                    // closes this screen.
                    startActivityForResult(intent, 1);
                }
                break;
        }
    }

    /**
     * Delivered on the main thread, so views and toasts can be used directly. Only successful
     * events act; failed ones are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void paySucceed(PayEvent event) {
        if (event.success) {
            activityFinish = false;
            showLoadingDialog("",false);
            if (event.code == 1) {
            }
            // Amount and message are re-read from the fields here rather than taken from the
            // event, so they are the values on screen when the payment result arrives.
            String money = editTextName.getText().toString().trim();
            if(!TextUtils.isEmpty(money)){
                Map<String, Object> params = CommonParamsUtils.getCommonParams();
                params.put("loveGiftId", getIntent().getIntExtra("loveGiftId",0));
                params.put("happenType", 0);
                params.put("joinAmount", money);
                params.put("resourceUrl", "");
                params.put("type",1);
                params.put("resourceLeng", "");
                String contentStr = "";
                if(StringUtils.isBlank(liuyanEt.getText())){
                    contentStr = liuyanEt.getHint().toString();
                }else {
                    contentStr = liuyanEt.getText().toString();
                }
                params.put("content", contentStr);
                params.put("buyerId", "");
                params.put("body","孝心钱包贡献");
                params.put("subject","孝心钱包消费");
                if (!TextUtils.isEmpty(event.orderId)) {
                    // payPass is the uppercase MD5 of the order id, and it is left out when the
                    // event has no order id.
                    params.put("payPass", ComomUtils.md5(event.orderId).toUpperCase());
                }
                // An event.amount equal to 1 adds fingerPayFlag; null or any other value omits it.
                if (event.amount != null && event.amount == 1) {
                    params.put("fingerPayFlag", 1);
                }
                Call<offerLoveGiftPayResult> call = RetrofitFactory.create(PayService.class).offerLoveGift(CommonParamsUtils.buildParams(params));
                new ApiRequest<>(call).request(this, new ApiRequest.ResponseListener<offerLoveGiftPayResult>() {
                    @Override
                    public void onSuccess(offerLoveGiftPayResult result) {
                        dismissLoadingDialog();
                        // Any other rstCode leaves the screen open and shows a message.
                        if(result.getRstCode() == 100){
                            finish();
                        } else {
                            AppToast.showShort("贡献失败");
                        }
                    }

                    @Override
                    public void onFail(String msg) {
                        dismissLoadingDialog();
                        AppToast.showShort(msg);
                    }
                });
            }else {
                // With an empty amount no request is made, and only the loading dialog shown above
                // is dismissed.
                dismissLoadingDialog();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Finishes whenever PaymentsAct returns any data, regardless of requestCode and
        // resultCode.
        if (data != null){
            finish();
        }
    }

    /**
     * Fetches the name and maxAmount for this loveGiftId, with the amount formatted by
     * Utils.formatDecimal. A result with a blank name leaves both popup labels untouched, which
     * also keeps the popup from appearing.
     */
    public void loadMoneyDetail() {
        Map<String, Object> params = CommonParamsUtils.getCommonParams();
        params.put("loveGiftId", getIntent().getIntExtra("loveGiftId",0));
        Call<ModelMoneyDetail> call = RetrofitFactory.create(IMoneyBagStart.class).getMaxDevoteAmount(CommonParamsUtils.buildParams(params));
        new ApiRequest<>(call).request(this, new ApiRequest.ResponseListener<ModelMoneyDetail>() {
            @Override
            public void onSuccess(ModelMoneyDetail result) {
                dismissLoadingDialog();
                if (result != null && StringUtils.isNotBlank(result.name)) {
                    dialogNameTv.setText(result.name);
                    dialogAmountTv.setText(" 贡献了" + Utils.formatDecimal(result.maxAmount) + "元");
                }
            }

            @Override
            public void onFail(String msg) {
                dismissLoadingDialog();
                AppToast.showShort(msg);
            }
        });
    }
}
