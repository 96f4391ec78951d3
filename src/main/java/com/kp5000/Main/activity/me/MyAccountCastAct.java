/*
 * Lets a member withdraw part of an account balance to a bound WeChat account. onCreate reads the
 * balance string and an optional per-withdrawal cap from the intent, wires the amount field and
 * buttons, and starts two asynchronous loads: the latest withdrawal record, which fills
 * lastBizTime, and the bound WeChat profile, which sets wxBound. onResume refreshes
 * certificationState from the local member flag or from a server query. A tap on the withdraw
 * button checks amount, binding, certification and the once-per-calendar-day rule, and then
 * checkPayAndCast chooses between a direct submit, a password or fingerprint popup, or a prompt to
 * set a password. EventBus brings the WeChat authorization response and the free-pay outcome back
 * into this activity.
 */
package com.kp5000.Main.activity.me;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.kp5000.Main.App;
import com.kp5000.Main.R;
import com.kp5000.Main.activity.SwipeBackBaseActivity;
import com.kp5000.Main.activity.WebAct;
import com.kp5000.Main.activity.me.Model.CertifiModel;
import com.kp5000.Main.activity.me.Model.CertificationDetails;
import com.kp5000.Main.activity.me.payPassword.PayPsdService;
import com.kp5000.Main.activity.me.payPassword.avtivity.PayPasswordForgetAct;
import com.kp5000.Main.activity.me.payPassword.avtivity.PayPwdSettingAct;
import com.kp5000.Main.activity.me.payPassword.bean.AgreeUrlResult;
import com.kp5000.Main.api.result.BaseResult;
import com.kp5000.Main.db.DAOFactory;
import com.kp5000.Main.db.model.Member;
import com.kp5000.Main.dmo.DMOFactory;
import com.kp5000.Main.event.AccountRefreshEvent;
import com.kp5000.Main.event.BaseEvent;
import com.kp5000.Main.event.WithOutPsdEvent;
import com.kp5000.Main.retrofit.ApiRequest;
import com.kp5000.Main.retrofit.CommonParamsUtils;
import com.kp5000.Main.retrofit.RetrofitFactory;
import com.kp5000.Main.retrofit.result.AccountCastRecordResult;
import com.kp5000.Main.retrofit.result.WxMemberResult;
import com.kp5000.Main.retrofit.service.MyInfoService;
import com.kp5000.Main.retrofit.service.StationService;
import com.kp5000.Main.retrofit.service.WxService;
import com.kp5000.Main.utils.AppToast;
import com.kp5000.Main.utils.ClickUtils;
import com.kp5000.Main.utils.ComomUtils;
import com.kp5000.Main.utils.SharedPrefUtil;
import com.kp5000.Main.utils.SingleToastUtils;
import com.kp5000.Main.utils.StringUtils;
import com.kp5000.Main.view.PayView;
import com.kp5000.Main.view.PublicPopupDialog;
import com.tencent.mm.sdk.modelmsg.SendAuth;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;

/**
 * 提现给微信账号
 */
public class MyAccountCastAct extends SwipeBackBaseActivity implements View.OnClickListener {

    private ImageButton backButton;
    private TextView recordText;

    private TextView myAmountText;
    private TextView castButton;
    private TextView certificationText;
    private TextView castAllButton;
    /**
     * Raw balance string from the "amount" extra; it is shown as the balance, copied into the
     * input by the withdraw-all button and parsed into availableAmount in onCreate.
     */
    private String amount;
    private TextView amountShowText;
    private EditText castAmountInput;

    private Button wxLoginButton;
    private TextView wxNoticeText;
    private TextView wxNameText;
    private ImageView wxHeaderImage;
    private TextView wxReloginText;


    private TextView insufficientFundsText;
    /**
     * Parsed from amount in onCreate; it is both the upper limit checked on submit and the
     * threshold for the over-balance hint in the text watcher.
     */
    private double availableAmount;
    /**
     * Filled by loadLastCastRecord, which asks for page 1 with page size 1; only element 0 is
     * read, to obtain lastBizTime.
     */
    List<AccountCastRecordResult.AccountCast> records = new ArrayList<>();
    /**
     * Written only by updateWxAccountView; it stays false until a profile with a non-blank
     * nickname arrives, and the withdraw button refuses to go on while it is false.
     */
    private boolean wxBound = false;
    /**
     * Holds the last value passed to showCertificationStatus (0, 2 or 3 in this class); the
     * withdraw handler shows a dialog for 0, a toast for 3 and proceeds otherwise.
     */
    private int certificationState = 0;
    /**
     * Boxed from getDoubleExtra, which yields -1 when the extra is missing, so every cap check
     * also requires the value to be greater than zero.
     */
    private Double maxCash;
    /**
     * bizTime of the newest withdrawal record, expected in "yyyy-MM-dd HH:mm:ss" form by the
     * parser in the withdraw handler; while blank, the daily limit is not checked.
     */
    private String lastBizTime;
    /**
     * Current password popup, kept in a field so onPause, onKeyDown and the popup's own listeners
     * can dismiss it.
     */
    private PopupWindow popupWindow;

    /**
     * Runs on every return to the screen, so coming back from CertificationAct re-evaluates the
     * state; a member already flagged locally as certified skips the server query.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (DMOFactory.getMemberDMO().isCerfitication(MyAccountCastAct.this)) {
            showCertificationStatus(2);
        } else {
            checkCertification();
        }
    }

    /**
     * Asks the server for the real-name status and maps it to a certification state: flag_realname
     * 1 gives state 2 and syncs the local member; otherwise flag_record 1 with flag_time_dist 1
     * gives state 3, and anything else gives 0. A null data object leaves the current state
     * untouched.
     */
    private void checkCertification() {
        Map<String, Object> params = CommonParamsUtils.getBaseParams();
        Call call = RetrofitFactory.create(MyInfoService.class).queryRealName(CommonParamsUtils.toRequestParams(params));
        new ApiRequest<>(call).execute(this, new ApiRequest.ResponseListener() {

            @Override
            public void onSuccess(BaseResult result) {
                // The listener is raw-typed, so the result arrives as BaseResult and is cast to
                // the type queryRealName returns.
                handleCertifiResult((CertifiModel) result);
            }

            public void handleCertifiResult(CertifiModel result) {
                if (result != null) {
                    if (result.getRstCode() == 100) {
                        final CertificationDetails certificationDetails = result.getData();
                        if (certificationDetails != null) {
                            if (certificationDetails.getFlag_realname() == 1) {
                                showCertificationStatus(2);
                                final Member member = DAOFactory.getMemberDAO().get(App.getMemberId());
                                // A member with no local record yet has nothing to update here;
                                // the state above already shows him verified.
                                if (member == null) {
                                    return;
                                }
                                // The verified name, ID number and bank card plus cerfitication =
                                // 1 are set on the in-memory member, which every branch below
                                // passes to UpdateByServer.
                                member.realname = result.getData().getRealname();
                                member.idenityNum = result.getData().getIdcard();
                                member.bankCard = result.getData().getBankcard();
                                member.cerfitication = 1;
                                String birthday = member.birthdaySun;
                                // Turns a birthday in the form yyyy年MM月dd日 into yyyy-MM-dd so it
                                // can be compared with the stored birthdaySun string.
                                final String certificationBirthday = certificationDetails.getBirthday().replace("年", "-").replace("月", "-").replace("日", "");
                                // Three outcomes: a stored birthday that differs triggers a
                                // dialog, an equal one updates without a birthday (empty string),
                                // and no stored birthday adopts the certificate date directly.
                                if (StringUtils.isNotEmptyString(birthday)) {
                                    if (!birthday.equals(certificationBirthday)) {
                                        new PublicPopupDialog.Builder(MyAccountCastAct.this)
                                                .setTitle("提示")
                                                .setMessage("认证成功，是否更改生日为身份证日期（公历）" + certificationDetails.getBirthday())
                                                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        dialog.dismiss();
                                                        // The member field is set before the call so the
                                                        // member object and the explicit birthday argument
                                                        // agree.
                                                        member.birthdaySun = certificationBirthday;
                                                        UpdateByServer(member, certificationBirthday);
                                                    }
                                                })
                                                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        dialog.dismiss();
                                                        // Declining keeps the stored birthday; the empty
                                                        // string is the same "no birthday change" argument
                                                        // used in the equal-birthday branch.
                                                        UpdateByServer(member, "");
                                                    }
                                                }).create().show();
                                    } else {
                                        UpdateByServer(member, "");
                                    }
                                } else {
                                    UpdateByServer(member, certificationBirthday);
                                }
                            } else if (certificationDetails.getFlag_record() == 1) {
                                if (certificationDetails.getFlag_time_dist() == 1) {
                                    showCertificationStatus(3);
                                } else {
                                    showCertificationStatus(0);
                                }
                            } else {
                                showCertificationStatus(0);
                            }
                        }
                    } else {
                        // Any result code other than 100 shows the server message and leaves
                        // certificationState as it was.
                        AppToast.showShort(result.getRstMsg());
                        dismissLoadingDialog();
                    }
                }
            }

            @Override
            public void onFail(String messgae) {
                dismissLoadingDialog();
                AppToast.showShort(messgae);
            }
        });
    }

    /**
     * Records the state for the withdraw handler and shows its text; a status other than 0, 2 or 3
     * stores the number but sets an empty text.
     */
    private void showCertificationStatus(int status) {
        String desc = "";
        certificationState = status;
        switch (status) {
            case 0:
                desc = "未实名认证，实名认证后才可提现！";
                break;
            case 2:
                desc = "已完成实名认证！";
                break;
            case 3:
                desc = "认证失败，请重新认证！";
                break;
        }
        certificationText.setText(desc);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        amount = getIntent().getStringExtra("amount");
        // A missing extra becomes -1, which the cap checks treat as "no cap".
        maxCash = getIntent().getDoubleExtra("maxCash", -1);
        backButton = (ImageButton) findViewById(R.id.back_btn);
        amountShowText = (TextView) findViewById(R.id.tv_amount_show);
        recordText = (TextView) findViewById(R.id.tv_record);
        myAmountText = (TextView) findViewById(R.id.tv_my_amount);
        castButton = (TextView) findViewById(R.id.tv_cast_button);
        certificationText = (TextView) findViewById(R.id.tv_account_is_cerfitication);
        castAllButton = (TextView) findViewById(R.id.tv_tv_cast_button_all);
        castAmountInput = (EditText) findViewById(R.id.et_cast_amount);

        // The raw extra is shown with the currency suffix, before any parsing or formatting.
        myAmountText.setText(amount + "元");
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        recordText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MyAccountCastAct.this, MyAccountCastRecordAct.class);
                startActivity(intent);
            }
        });
        insufficientFundsText = (TextView) findViewById(R.id.tv_insufficient_funds);
        wxLoginButton = (Button) findViewById(R.id.bt_wx_login);
        wxHeaderImage = (ImageView) findViewById(R.id.iv_wx_header);
        wxNameText = (TextView) findViewById(R.id.tv_wx_name);
        wxReloginText = (TextView) findViewById(R.id.tv_wx_relogin);
        wxNoticeText = (TextView) findViewById(R.id.tv_wx_notice);

        wxLoginButton.setOnClickListener(this);
        wxReloginText.setOnClickListener(this);


        // Checks run in a fixed order: non-empty input, minimum 10, not above the balance, not
        // above the cap, WeChat bound, certification, then the daily limit. When
        // ClickUtils.isClickAllowed returns false the tap does nothing.
        castButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickUtils.isClickAllowed()) {
                    if (StringUtils.isBlank(castAmountInput.getText().toString().trim())) {
                        AppToast.showShort("提现金额不能为空!");
                        return;
                    }
                    // Example: balance 50, cap 20, input 30 passes the minimum and balance checks
                    // but fails the cap check with a message quoting 20.0, because the boxed
                    // Double prints with a decimal.
                    double castAmout = Double.parseDouble(castAmountInput.getText().toString().trim());
                    if (castAmout < 10) {
                        AppToast.showShort("提现最小金额10元!");
                        return;
                    }
                    if (castAmout > availableAmount) {
                        AppToast.showShort("提现金额超过可用余额!");
                        return;
                    }
                    // compareTo < 0 means the amount is above the cap, so an amount exactly equal
                    // to the cap is accepted.
                    if (maxCash != null && maxCash > 0 && maxCash.compareTo(castAmout) < 0) {
                        AppToast.showShort("每笔最多只能提现" + maxCash + "元");
                        return;
                    }

                    if (!wxBound) {
                        AppToast.showShort("请先获取微信账号!");
                        return;
                    }
                    // State 0 sends the member to CertificationAct after the notice, state 3 only
                    // shows a toast, and state 2 continues to the payment step.
                    if (certificationState == 0) {
                        new PublicPopupDialog.Builder(MyAccountCastAct.this)
                                .setTitle("提示")
                                .setMessage("根据国信办《互联网群组信息服务管理规定》，为保证用户的个人隐私及财产安全，所有APP用户须通过实名认证。")
                                .setSingleButton("确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        startActivityByClass(CertificationAct.class);
                                    }
                                }).create().show();
                    } else if (certificationState == 3) {
                        SingleToastUtils.getInstance(getApplicationContext())
                                .show("认证失败，请重新认证！");
                    } else {
                        // A blank lastBizTime, including when the record request failed or
                        // returned nothing, skips the daily check.
                        if (StringUtils.isBlank(lastBizTime)) {
                            checkPayAndCast(castAmout);
                        } else {
                            // If bizTime does not match this pattern the ParseException is printed
                            // and the tap ends with no submission and no message.
                            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                            Date lastDate;
                            try {
                                lastDate = sdf.parse(lastBizTime);
                                Calendar lastDateCale = Calendar.getInstance();
                                lastDateCale.setTime(lastDate);
                                Calendar nowDateCale = Calendar.getInstance();
                                // The once-a-day rule compares the calendar year, month and day
                                // of month of the last record against the current time. For
                                // example, a record at 2023-05-04 23:50 blocks another attempt on
                                // 2023-05-04, and an attempt at 00:05 on 5 May goes through.
                                if (lastDateCale.get(Calendar.YEAR) == nowDateCale.get(Calendar.YEAR)
                                        && lastDateCale.get(Calendar.MONTH) == nowDateCale
                                        .get(Calendar.MONTH)
                                        && lastDateCale.get(Calendar.DATE) == nowDateCale
                                        .get(Calendar.DATE)) {
                                    AppToast.showShort("24小时内只能提现一次!");
                                } else {
                                    checkPayAndCast(castAmout);
                                }
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
        });


        // Copies the raw balance string, not a capped value; the button is hidden below whenever a
        // positive cap is at or under the balance.
        castAllButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                castAmountInput.setText(amount);
            }
        });
        // A balance under 10 disables the button, shows the insufficient-funds notice and hides
        // withdraw-all; the text watcher can re-enable the button, but the click handler still
        // refuses amounts under 10.
        availableAmount = Double.parseDouble(amount);
        if (availableAmount < 10) {
            castButton.setEnabled(false);
            insufficientFundsText.setVisibility(View.VISIBLE);
            castAllButton.setVisibility(View.INVISIBLE);
        } else {
            insufficientFundsText.setVisibility(View.GONE);
            // compareTo < 1 means the cap is at or below the balance. Example: balance 100 with
            // cap 50 hides withdraw-all, cap 200 shows it, and cap -1 fails the positive test and
            // shows it.
            if (maxCash != null && maxCash > 0 && maxCash.compareTo(availableAmount) < 1) {
                castAllButton.setVisibility(View.INVISIBLE);
            } else {
                castAllButton.setVisibility(View.VISIBLE);
            }
        }
        // Sets the initial enabled state from whatever text the field already holds; an empty
        // field leaves the button disabled.
        if (StringUtils.isNotEmptyString(castAmountInput.getText().toString().trim())) {
            castButton.setEnabled(true);
        } else
            castButton.setEnabled(false);
        castAmountInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence arg0,
                                      int arg1, int arg2, int arg3) {

            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1,
                                          int arg2, int arg3) {

            }

            // Enables the button for any non-empty text that does not start with ".", keeps the
            // cursor at the end, and shows the over-balance hint when the value exceeds
            // availableAmount. Example: balance 25.5 and input "30" shows the hint; ".5" keeps the
            // button disabled.
            @Override
            public void afterTextChanged(Editable arg0) {
                if (arg0.toString().length() > 0 && !arg0.toString().startsWith(".")) {
                    castButton.setEnabled(true);
                    castAmountInput.setSelection(castAmountInput.length());
                    if (Double.parseDouble(arg0.toString()) > availableAmount) {
                        amountShowText.setVisibility(View.VISIBLE);
                    } else {
                        amountShowText.setVisibility(View.GONE);
                    }
                } else {
                    castButton.setEnabled(false);
                    amountShowText.setVisibility(View.GONE);
                }
            }
        });
        // Both loads are asynchronous; until they return, lastBizTime is null and wxBound is
        // false, so an early tap is stopped by the binding check.
        loadLastCastRecord();
        loadWxMember();
    }

    /**
     * Reads two preferences: with free-pay on, the amount is submitted at once with no password,
     * whether or not a password exists. With free-pay off, a set password opens the popup, in
     * fingerprint mode when a fingerprint id is stored for this member, and no password leads to
     * the set-password prompt.
     */
    private void checkPayAndCast(final double castAmout) {
        boolean isSetPayPassWord = SharedPrefUtil.getInstance(MyAccountCastAct.this).getBoolean("isSetPayPassword", false);
        boolean isWithoutPassword = SharedPrefUtil.getInstance(MyAccountCastAct.this).getBoolean("isWithoutPassword", false);
        if (isSetPayPassWord) {
            if (isWithoutPassword) {
                // The button is disabled before each direct submit; submitCast's callbacks enable
                // it again.
                castButton.setEnabled(false);
                submitCast(castAmout, "", 0);
            } else {
                if (SharedPrefUtil.getInstance(MyAccountCastAct.this).containsFingerPayId(MyAccountCastAct.this, App.getMemberId())) {
                    //确认指纹指关联
                    showPayPopup(castAmout, true);
                } else {
                    showPayPopup(castAmout, false);
                }
            }
        } else {
            if (isWithoutPassword) {
                castButton.setEnabled(false);
                submitCast(castAmout, "", 0);
            } else {
                showSetPasswordDialog();
            }
        }
    }

    /**
     * The negative button opens the free-pay agreement instead of a password setup; the positive
     * one starts PayPwdSettingAct with action_type 0.
     */
    public void showSetPasswordDialog() {
        new PublicPopupDialog.Builder(MyAccountCastAct.this).
                setMessage("为了您账户的资金安全，建议您设置支付密码。")
                .setNegativeButton("开启免密支付", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        //开启免密支付，即不用设置支付密码
                        openFreePayAgreement();

                    }
                }).
                setPositiveButton("立即设置", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        Intent intent = new Intent(MyAccountCastAct.this, PayPwdSettingAct.class);
                        intent.putExtra("action_type", 0);
                        startActivity(intent);
                    }
                }).
                create().show();
    }

    /**
     * 开启免密支付协议
     */
    public void openFreePayAgreement() {

        // Fetches the free-pay agreement and opens it in WebAct on result code 100 when a link is
        // present; code 404 shows the server message and other codes do nothing.
        Map<String, Object> params = CommonParamsUtils.getBaseParams();
        Call call = RetrofitFactory.create(PayPsdService.class).getFreePayProtocol(CommonParamsUtils.toRequestParams(params));
        new ApiRequest<>(call).execute(this, new ApiRequest.ResponseListener() {
            @Override
            public void onSuccess(BaseResult result) {
                AgreeUrlResult agreeUrlResult = (AgreeUrlResult) result;
                handleAgreeResult(agreeUrlResult);
            }

            public void handleAgreeResult(AgreeUrlResult result) {
                if (result != null && result.getRstCode() != null) {
                    switch (result.getRstCode()) {
                        case 100:
                            // An empty link shows an error toast and opens nothing.
                            if (TextUtils.isEmpty(result.linkUrl)) {
                                AppToast.showShort("访问地址错误");
                                return;
                            }

                            Intent intent = new Intent(MyAccountCastAct.this, WebAct.class);
                            // A missing title is passed as an empty string rather than null.
                            intent.putExtra("title", TextUtils.isEmpty(result.protocalTitle) ? "" : result.protocalTitle);
                            intent.putExtra("url", result.linkUrl);
                            intent.putExtra("isShare", false);
                            intent.putExtra("isKPagree", true);
                            intent.putExtra("isShowAccept", true);
                            intent.putExtra("isfromtx", true);
                            MyAccountCastAct.this.startActivity(intent);

                            break;
                        case 404:
                            AppToast.showShort("" + result.getRstMsg());
                            break;
                        default:
                            break;
                    }
                }

            }

            @Override
            public void onFail(String messgae) {
                AppToast.showShort("" + messgae);
            }
        });
    }

    /**
     * Shows the payment popup over the root content view and routes its outcomes: a finished
     * password submits with the password, running out of input time shows the lock dialog, and a
     * fingerprint success submits with fingerprint mode.
     */
    public void showPayPopup(final double castAmout, boolean isFingerStatus) {
        // The first child of the content frame serves as the anchor view that showAtLocation
        // requires.
        View vParent = ((ViewGroup) this.findViewById(android.R.id.content)).getChildAt(0);
        View pView = View.inflate(MyAccountCastAct.this, R.layout.password_pop_window, null);
        popupWindow = new PopupWindow(pView, RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);

        final PayView payView = (PayView) pView.findViewById(R.id.pv_pop_win);
        popupWindow.setAnimationStyle(R.style.Animation_Bottom_Dialog);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.showAtLocation(vParent, Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM, 0, 0);
        popupWindow.setOutsideTouchable(false);
        // The password path disables the withdraw button and submits with fingerPay 0, so the
        // server gets the hashed password.
        payView.setInputFinish(new PayView.OnPasswordInputFinish() {
            @Override
            public void checkPasswordSuccess(String payStr) {
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
                castButton.setEnabled(false);
                submitCast(castAmout, payStr, 0);
            }

            @Override
            public void onFinishInputTime() {
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
                showPasswordLockedDialog();
            }
        });
        // A fingerprint success submits with an empty password and fingerPay 1; when no attempts
        // remain the view is switched with the same flag value used for a password-only popup.
        payView.setIndentifyListener(new PayView.onIndentifyListener() {
            @Override
            public void onIndentifySuccess() {
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
                // 指纹验证
                submitCast(castAmout, "", 1);
            }

            @Override
            public void onIndentifyFaild(int leftTimes) {
                if (leftTimes <= 0) {
                    payView.setFlag(0);
                }
            }
        });
        // The flag decides which input mode the PayView starts in; 1 is used only when
        // checkPayAndCast found a stored fingerprint id.
        if (isFingerStatus) {
            payView.setFlag(1);
        } else {
            payView.setFlag(0);
        }
        // Always shows two decimals, with at least one integer digit: 10 becomes "10.00" and 0.3
        // becomes "0.30".
        DecimalFormat df = new DecimalFormat("######0.00");
        String money = df.format(castAmout);
        payView.getTv_money().setText("¥" + money);
        payView.getTv_money_fing().setText("¥" + money);
        payView.getTitle().setText("确认提现");
        payView.getCancel().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        // Resetting the password requires the local member record to be certified (cerfitication
        // 1); otherwise, or when no member is stored, the real-name dialog appears.
        payView.getForgetPsw().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickUtils.isClickAllowed()) {
                    popupWindow.dismiss();
                    Member member = DAOFactory.getMemberDAO().get(App.getMemberId());
                    if (null == member || member.cerfitication != 1) {
                        showRealNameRequiredDialog();
                    } else {
                        Intent intent = new Intent(MyAccountCastAct.this, PayPasswordForgetAct.class);
                        startActivity(intent);
                    }
                }
            }
        });

        // Each dismissal path (submit, cancel, lockout, onPause, back key) ends here, so PayView
        // cleanup runs once per popup.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (payView != null) {
                    payView.removeCleanMessage();
                    payView.release();
                }
            }
        });

    }

    /**
     * Leaving the screen closes an open payment popup, which also triggers its dismiss cleanup.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    /**
     * Shown after the PayView reports the input time ran out; its reset button applies the same
     * certified-member gate as the popup's forgot-password link.
     */
    public void showPasswordLockedDialog() {
        new PublicPopupDialog.Builder(MyAccountCastAct.this).
                setMessage("今日输入密码错误次数已达上限,24:00后自动解锁,您也可以通过找回密码重置密码来解锁。")
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).
                setPositiveButton("找回密码", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        Member member = DAOFactory.getMemberDAO().get(App.getMemberId());
                        if (null == member || member.cerfitication != 1) {
                            showRealNameRequiredDialog();
                        } else {
                            Intent intent = new Intent(MyAccountCastAct.this, PayPasswordForgetAct.class);
                            startActivity(intent);
                        }
                    }
                }).
                create().show();
    }

    /**
     * Sends the member to AccountAndSafetyAct, unlike the withdraw-time dialog, which opens
     * CertificationAct directly.
     */
    public void showRealNameRequiredDialog() {
        new PublicPopupDialog.Builder(MyAccountCastAct.this)
                .setMessage("为了确认是您本人的操作，请先进行实名认证")
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setPositiveButton("去认证", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (ClickUtils.isClickAllowed()) {
                            dialog.dismiss();
                            startActivityByClass(AccountAndSafetyAct.class);
                        }
                    }
                }).create().show();
    }

    /**
     * Loads the WeChat profile bound to this member; only a profile with a non-blank nickname
     * counts as bound, and a failed request changes nothing, so wxBound keeps its previous value.
     */
    private void loadWxMember() {
        Map<String, Object> params = CommonParamsUtils.getBaseParams();
        params.put("mbId", App.getMemberId());
        Call call = RetrofitFactory.create(WxService.class).getMemberWeixin(CommonParamsUtils.toRequestParams(params));
        new ApiRequest<>(call).execute(this, new ApiRequest.ResponseListener() {

            @Override
            public void onSuccess(BaseResult result) {
                handleWxResult((WxMemberResult) result);
            }

            public void handleWxResult(WxMemberResult wxMemberResult) {
                if (wxMemberResult != null && wxMemberResult.memberWeixin != null && !StringUtils.isBlank(wxMemberResult.memberWeixin.nickname)) {
                    updateWxAccountView(true, wxMemberResult.memberWeixin);
                } else {
                    updateWxAccountView(false, (WxMemberResult.MemberWeixin) null);
                }
            }

            @Override
            public void onFail(String messgae) {

            }
        });
    }

    /**
     * Swaps between the login button with its notice and the avatar, nickname and relogin link;
     * memberWeixin must be non-null whenever bound is true.
     */
    private void updateWxAccountView(boolean bound, WxMemberResult.MemberWeixin memberWeixin) {
        wxBound = bound;
        if (bound) {
            wxLoginButton.setVisibility(View.GONE);
            wxNoticeText.setVisibility(View.GONE);
            wxHeaderImage.setVisibility(View.VISIBLE);
            wxNameText.setVisibility(View.VISIBLE);
            wxReloginText.setVisibility(View.VISIBLE);
            wxNameText.setText(memberWeixin.nickname);
            // The avatar is cached on disk, falls back to the default user image on load failure
            // and is cropped to a circle.
            Glide.with(MyAccountCastAct.this).load(memberWeixin.headimgurl)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .placeholder(R.drawable.app_user)
                    .error(R.drawable.app_user)
                    .transform(new CropCircleTransformation()).into(wxHeaderImage);
        } else {
            wxLoginButton.setVisibility(View.VISIBLE);
            wxNoticeText.setVisibility(View.VISIBLE);
            wxHeaderImage.setVisibility(View.GONE);
            wxNameText.setVisibility(View.GONE);
            wxReloginText.setVisibility(View.GONE);
        }

    }

    /**
     * Completes the WeChat binding: the authorization code from the SendAuth response is sent to
     * loginWx with the member id, and the result updates the account view. Every branch dismisses
     * the loading dialog that startWxLogin showed; events with other codes are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handEvent(BaseEvent baseEvent) {
        if (baseEvent != null) {
            // 258: WeChat authorization result
            if (baseEvent.code == 258) {
                // Data that is missing or not a SendAuth.Resp counts as a failed authorization and
                // only shows a toast.
                if (baseEvent.data != null && baseEvent.data instanceof SendAuth.Resp) {
                    final SendAuth.Resp resp = (SendAuth.Resp) baseEvent.data;
                    Map<String, Object> params = CommonParamsUtils.getBaseParams();
                    params.put("mbId", App.getMemberId());
                    params.put("code", resp.code);
                    Call call = RetrofitFactory.create(WxService.class).loginWx(CommonParamsUtils.toRequestParams(params));
                    new ApiRequest<>(call).execute(this, new ApiRequest.ResponseListener() {

                        @Override
                        public void onSuccess(BaseResult result) {
                            handleWxLoginResult((WxMemberResult) result);
                        }

                        public void handleWxLoginResult(WxMemberResult wxMemberResult) {
                            dismissLoadingDialog();
                            if (wxMemberResult != null && wxMemberResult.memberWeixin != null && !StringUtils.isBlank(wxMemberResult.memberWeixin.nickname)) {
                                updateWxAccountView(true, wxMemberResult.memberWeixin);
                            } else {
                                updateWxAccountView(false, (WxMemberResult.MemberWeixin) null);
                            }
                        }

                        @Override
                        public void onFail(String messgae) {
                            dismissLoadingDialog();
                            AppToast.showShort(messgae);
                        }
                    });
                } else {
                    dismissLoadingDialog();
                    AppToast.showShort("获取微信账号失败");
                }
            }
        }
    }

    /**
     * Matches the register call in onCreate so a finished activity no longer receives events.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Posts the withdrawal: a non-empty password is hashed with ComomUtils.md5 and upper-cased, an
     * empty one is left out, and fingerPay 1 adds fingerPayFlag. Success posts an
     * AccountRefreshEvent with refresh true and closes the screen; failure keeps the screen open
     * with the button enabled again.
     */
    private void submitCast(double castAmount, String payPWd, Integer fingerPay) {
        showLoadingDialog("提交中...");
        Map<String, Object> params = CommonParamsUtils.getBaseParams();
        if(!TextUtils.isEmpty(payPWd)){
            params.put("payPass", ComomUtils.md5(payPWd).toUpperCase());
        }
        if (fingerPay != null && fingerPay == 1) {
            params.put("fingerPayFlag", 1);
        }
        params.put("mbId", App.getMemberId());
        params.put("amount", castAmount);
        Call call = RetrofitFactory.create(WxService.class).withdrawWxCash(CommonParamsUtils.toRequestParams(params));
        new ApiRequest<>(call).execute(this, new ApiRequest.ResponseListener() {

            @Override
            public void onSuccess(BaseResult result) {
                AppToast.showShort("提交成功!");
                castButton.setEnabled(true);
                dismissLoadingDialog();
                AccountRefreshEvent event = new AccountRefreshEvent();
                event.refresh = true;
                EventBus.getDefault().post(event);
                finish();
            }

            @Override
            public void onFail(String messgae) {
                // A blank failure message, or one containing "管理员", is replaced by a generic
                // network message; any other message is shown as received.
                AppToast.showShort(StringUtils.isBlank(messgae) || messgae.contains("管理员") ? "您的网络不太好，请稍后再试" : messgae);
                castButton.setEnabled(true);
                dismissLoadingDialog();
            }
        });
    }

    /**
     * Requests only the newest withdrawal record (page 1, size 1) to learn when the last
     * withdrawal happened; failure or an empty list leaves lastBizTime null, which disables the
     * daily check.
     */
    private void loadLastCastRecord() {
        Map<String, Object> params = CommonParamsUtils.getBaseParams();
        params.put("token", App.getToken());
        params.put("page", 1);
        params.put("pageSize", 1);
        Call call = RetrofitFactory.create(StationService.class).getWithdrawCashRecord(CommonParamsUtils.toRequestParams(params));
        new ApiRequest<>(call).execute(this, new ApiRequest.ResponseListener() {

            @Override
            public void onSuccess(BaseResult result) {
                if (result instanceof AccountCastRecordResult) {
                    if (((AccountCastRecordResult) result).list != null && ((AccountCastRecordResult) result).list.size() > 0) {
                        records.addAll(((AccountCastRecordResult) result).list);
                        lastBizTime = records.get(0).bizTime;
                    }
                }
            }

            @Override
            public void onFail(String messgae) {

            }
        });
    }

    /**
     * Supplies the layout for this screen to the base activity.
     */
    @Override
    protected int getContentView() {
        return R.layout.me_account_cast;
    }


    /**
     * Both the first-time login button and the relogin link start the same authorization request.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_wx_login:
                startWxLogin();
                break;
            case R.id.tv_wx_relogin:
                startWxLogin();
                break;
        }
    }

    /**
     * Sends a SendAuth request with the snsapi_userinfo scope when WeChat is installed, and shows
     * a loading dialog that handEvent dismisses when the authorization event arrives. Without
     * WeChat installed only a toast appears.
     */
    private void startWxLogin() {
        if (App.wxApi.isWXAppInstalled()) {
            SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo";
            req.state = "wechat_login";
            App.wxApi.sendReq(req);
            showLoadingDialog("启动微信中...");
        } else {
            AppToast.showShort("您未安装最新版微信！");
        }
    }

    /**
     * Back first closes an open payment popup and consumes the key; with no popup it falls through
     * to the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (popupWindow != null && popupWindow.isShowing()) {
                popupWindow.dismiss();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * A WithOutPsdEvent whose success is false turns free-pay on with an empty password;
     * successful events are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void withOutPsdEvent(WithOutPsdEvent event) {
        if (event != null && !event.success) {
            updateFreePayFlag(true, "");
        }

    }

    /**
     *
     * @param freePay true 开启免密，false 关闭免密
     * @param payPass 支付密码，可为空
     */
    public void updateFreePayFlag(final boolean freePay, String payPass) {
        Map<String, Object> params = CommonParamsUtils.getBaseParams();
        int freePayFlag = freePay ? 0 : 1;
        params.put("payPass", !TextUtils.isEmpty(payPass) ? ComomUtils.md5(payPass).toUpperCase() : "");
        params.put("freePayFlag", freePayFlag);
        final Call call = RetrofitFactory.create(PayPsdService.class).setFreePay(
                CommonParamsUtils.toRequestParams(params));
        new ApiRequest<>(call).execute(this, new ApiRequest.ResponseListener<BaseResult>() {


            @Override
            public void onSuccess(BaseResult result) {
                if (result != null && result.getRstCode() != null) {
                    switch (result.getRstCode()) {
                        case 100:
                            // Only result code 100 updates the isWithoutPassword preference that
                            // checkPayAndCast reads, so the next withdrawal takes the matching
                            // path.
                            SharedPrefUtil.getInstance(MyAccountCastAct.this).putBoolean("isWithoutPassword", freePay);
                            AppToast.showShort(freePay ? "免密支付已开启" : "免密支付已关闭");
                            break;
                        case 404:
                            AppToast.showShort("" + result.getRstMsg());
                            break;
                        default:
                            break;
                    }
                }
            }

            @Override
            public void onFail(String messgae) {
                AppToast.showShort("" + messgae);
            }
        });
    }

}
