/*
 * Runs a six-digit payment password screen in four flows, picked by the action_type extra: first
 * setup (0), change (1), reset after forgetting it (2), and checking the password before
 * fingerprint or password-free payment is turned on (3). The activity is the view for
 * PayPasswordPresenterImp. Completed entries from PayPsdInputView go to checkPayPassword,
 * setPayPassword or modifyPayPassword, and the results come back through setStep, showCheckResult,
 * showSetResult and showChangeResult. A new password takes two entries: the first is stored on the
 * input view as a compare value and the second is checked against it before the commit button
 * submits. The change flow first checks the old password, then sets hasPendingChange and reuses
 * the two-entry path. Each flow ends by finishing the activity, and some branches first post
 * EventBus events or write shared preferences.
 */
package com.kp5000.Main.activity.me.payPassword.avtivity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.kp5000.Main.App;
import com.kp5000.Main.R;
import com.kp5000.Main.activity.SwipeBackBaseActivity;
import com.kp5000.Main.activity.WebAct;
import com.kp5000.Main.activity.me.payPassword.PayPsdService;
import com.kp5000.Main.activity.me.payPassword.Presenter.PayPasswordPresenterImp;
import com.kp5000.Main.activity.me.payPassword.TaskDetailContract;
import com.kp5000.Main.activity.me.payPassword.bean.AgreeUrlResult;
import com.kp5000.Main.db.DAOFactory;
import com.kp5000.Main.db.model.Member;
import com.kp5000.Main.event.AgreeWithoutPsdEvent;
import com.kp5000.Main.event.FinishEvent;
import com.kp5000.Main.event.PaySettingResultEvent;
import com.kp5000.Main.retrofit.ApiRequest;
import com.kp5000.Main.retrofit.CommonParamsUtils;
import com.kp5000.Main.retrofit.RetrofitFactory;
import com.kp5000.Main.utils.AppToast;
import com.kp5000.Main.utils.ClickUtils;
import com.kp5000.Main.utils.SharedPrefUtil;
import com.kp5000.Main.utils.SoftInputUtil;
import com.kp5000.Main.utils.StringUtils;
import com.kp5000.Main.view.PublicPopupDialog;
import com.telnodor.shuke.help.view.wight.PayPsdInputView;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;

public class PayPwdSettingAct extends SwipeBackBaseActivity implements TaskDetailContract.PayPasswordView {
    private ImageButton backButton;
    private TextView titleView;
    private TextView rightTitleView;
    private PayPsdInputView payPsdView;
    private TextView stepToast;
    private TextView resultToast;
    private TextView noticeView;
    private TextView commitView;
    /**
     * Flow selector read from the intent, defaulting to 0. It decides what setStep shows and how
     * the back button, the notice link, completed entries and the commit button act.
     */
    private int actionType;
    /**
     * Set when the second entry differs from the first. While it is set, the commit button
     * restarts the entry instead of submitting.
     */
    private boolean needConfirm;
    /**
     * Holds the confirmed second entry. The commit button sends it to the presenter, so it is only
     * meaningful after onPasswordMatch.
     */
    private String password = "";
    private PayPasswordPresenterImp presenter;
    private boolean isFromSafeAct;
    /**
     * Read by the too-many-attempts dialog's dismiss listener. It is cleared when that dialog
     * hands off to the real-name dialog, which finishes the activity on its own dismissal.
     */
    private boolean shouldFinishOnDismiss = true;
    private TextView limitTimeView;
    private boolean isFingPay;
    /**
     * Becomes true once the old password passes the check in the change flow. After that, a
     * completed entry starts the two-entry path instead of being checked again, and the back
     * button asks before leaving.
     */
    private boolean hasPendingChange;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        isFromSafeAct = getIntent().getBooleanExtra("isFromSafeAct", false);
        isFingPay = getIntent().getBooleanExtra("isFingPay", false);
        // actionType must be read before the presenter is built, because setPresenter passes it
        // on. The views must be bound before setStep can write to them.
        initData();
        initViews();

        // The keyboard is opened after a 500 ms delay rather than right away in onCreate.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                //自动弹出键盘
                SoftInputUtil.showSoftInput(payPsdView);
            }
        }, 500);


        presenter = new PayPasswordPresenterImp(this, this, this);
        setListeners();

    }

    private void setListeners() {

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Flows 0 and 3 close at once. Flows 1 and 2 ask first only when a new password is
                // in progress. Any other action type leaves the button inert.
                switch (actionType) {
                    case 3:
                        //启用支付
                    case 0:
                        //第一次设置支付密码
                        finish();
                        break;
                    case 2:
                        //忘记支付密码
                    case 1:
                        //修改支付密码
                        if (hasPendingChange) {
                            new PublicPopupDialog.Builder(PayPwdSettingAct.this)
                                    .setMessage("是否放弃修改支付密码？")
                                    .setPositiveButton("是", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                            finish();
                                        }
                                    })
                                    .setNegativeButton("否", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    })
                                    .create().show();
                        } else {
                            finish();
                        }
                        break;
                    default:
                        break;
                }
            }
        });
        //忘记密码
        noticeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SoftInputUtil.hideSoftInput(payPsdView);
                if (actionType == 1 || actionType == 3) {
                    Member member = DAOFactory.getMemberDAO().get(App.getMemberId());
                    if (member != null) {
                        if (member.cerfitication == 1) {
                            Intent intent = new Intent(PayPwdSettingAct.this, PayPasswordForgetAct.class);
                            startActivity(intent);
                        } else {
                            showRealNameDialog();
                        }
                    } else {
                        showRealNameDialog();
                    }
                }
            }
        });

        payPsdView.setLengthListenter(new PayPsdInputView.onTextLengthListenter() {
            @Override
            public void onTextChange(String s) {
                // Each change to the entry updates the commit button through updateConfirmState.
                updateConfirmState(s);
            }
        });

        payPsdView.setComparePassword(new PayPsdInputView.PayPsdCompareListener() {
            @Override
            public void onPasswordMismatch(String oldPsd, String newPsd) {
                //两次密码不同
                needConfirm = true;
                commitView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPasswordMatch(String psd) {
                //两次密码相同
                if (presenter != null) {
                    updateConfirmState(psd);
                    password = psd;
                }
            }

            @Override
            public void onInputComplete(String inputPsd) {
                // Flows 0 and 2 treat a completed entry as the first of two. They store it as the
                // compare value, clear the field and show a disabled commit button. Flow 1 does
                // the same once the old password has been checked, and otherwise sends the entry
                // for checking. Flow 3 always sends it for checking.
                switch (actionType) {
                    case 2:
                    case 0:
                        stepToast.setText("请再次输入密码确认");
                        noticeView.setVisibility(View.GONE);
                        resultToast.setVisibility(View.GONE);
                        commitView.setVisibility(View.VISIBLE);
                        commitView.setEnabled(false);
                        limitTimeView.setVisibility(View.GONE);
                        payPsdView.setComparePassword(inputPsd);
                        payPsdView.setText("");
                        break;
                    case 1:
                        if (presenter != null) {
                            if (hasPendingChange) {
                                stepToast.setText("请再次输入密码确认");
                                noticeView.setVisibility(View.GONE);
                                resultToast.setVisibility(View.GONE);
                                commitView.setVisibility(View.VISIBLE);
                                commitView.setEnabled(false);
                                limitTimeView.setVisibility(View.GONE);
                                payPsdView.setComparePassword(inputPsd);
                                payPsdView.setText("");
                                return;
                            }
                            showLoadingDialog();
                            presenter.checkPayPassword(inputPsd);
                        }
                        break;
                    case 3:
                        if (presenter != null) {
                            showLoadingDialog();
                            presenter.checkPayPassword(inputPsd);
                        }
                        break;
                    default:
                        break;
                }
            }

        });
        commitView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //提交
                if (needConfirm) {
                    //不同需要重新输入
                    needConfirm = false;
                    stepToast.setText("请设置6位数字的支付密码，用于支付验证");
                    noticeView.setVisibility(View.VISIBLE);
                    resultToast.setText("两次输入密码不一致");
                    resultToast.setVisibility(View.VISIBLE);
                    commitView.setVisibility(View.GONE);
                    //清空文字
                    payPsdView.setComparePassword((String) null);
                    payPsdView.setText("");
                    return;
                }
                //相同 提交
                switch (actionType) {
                    case 2://忘记支付密码
                    case 0:
                        presenter.setPayPassword(password);
                        break;
                    case 1:
                        presenter.modifyPayPassword(password);
                        break;
                    default:
                        break;
                }
            }
        });
    }
    
    /**
     * Shows the real-name prompt. Any dismissal finishes the activity, including Cancel and the
     * positive button, because the dismiss listener set after show() applies to every later
     * dismissal.
     */
    public void showRealNameDialog(){
        PublicPopupDialog dialog = new PublicPopupDialog.Builder(PayPwdSettingAct.this)
                .setMessage("为了确认是您本人的操作，请先进行实名认证")
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();

                    }
                }).setPositiveButton("去认证", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // ClickUtils throttles repeated taps, so a fast second tap does nothing and the
                // dialog stays open.
                if(!ClickUtils.isClickAllowed()){
                    return;
                }
                dialog.dismiss();
                if(isFromSafeAct) {
                }
                // A FinishEvent carrying true goes out on EventBus before the dismissal finishes
                // this screen.
                EventBus.getDefault().post(new FinishEvent(true));

            }
        })
                .create();
        dialog.show();
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                finish();
            }
        });
    }

    /**
     * 修改确认按钮状态
     *
     * @param s
     */
    private void updateConfirmState(String s) {
        // The length stays 0 for an empty entry, so the error lines stay visible until at least
        // one digit is typed.
        int length = 0;
        if (!StringUtils.isEmpty(s)) {
            length = s.length();
        }

        if (length > 0 && resultToast.getVisibility() == View.VISIBLE) {
            //文本改变 去掉错误提示
            resultToast.setVisibility(View.GONE);
            limitTimeView.setVisibility(View.GONE);
        }

        // Commit is enabled only at exactly six characters. For example, five digits disable it
        // and the sixth digit enables it.
        if (length == 6) {
            commitView.setEnabled(true);
        } else {
            commitView.setEnabled(false);
        }
    }

    private void initViews() {
        // The back button, the title and the hidden right title are looked up inside the included
        // title bar, not the whole layout.
        View titleBar = findViewById(R.id.title);
        backButton = (ImageButton) titleBar.findViewById(R.id.rl_base_back);
        titleView = (TextView) titleBar.findViewById(R.id.rl_base_title);
        rightTitleView = (TextView) titleBar.findViewById(R.id.rl_righ_title);
        payPsdView = (PayPsdInputView) findViewById(R.id.pay_psd_view);
        stepToast = (TextView) findViewById(R.id.tv_step_toast);
        resultToast = (TextView) findViewById(R.id.tv_result_toast);
        noticeView = (TextView) findViewById(R.id.tv_notice);
        commitView = (TextView) findViewById(R.id.tv_commit);
        rightTitleView.setVisibility(View.GONE);
        limitTimeView = (TextView) findViewById(R.id.tv_limit_time);
    }

    private void initData() {
        //获取当前的任务状态
        actionType = getIntent().getIntExtra("action_type", 0);
    }


    @Override
    protected int getContentView() {
        return R.layout.activity_pay_pwd_setting;
    }

    @Override
    public void setPresenter(TaskDetailContract.PayPasswordPresenter presenter) {
        // The presenter answers through setStep, which configures the texts for the flow.
        presenter.loadActionType(actionType);
    }

    @Override
    protected void onPause() {
        super.onPause();
        SoftInputUtil.hideSoftInput(payPsdView);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //关闭键盘
        SoftInputUtil.hideSoftInput(payPsdView);
        if (presenter != null) {
            presenter.detachView();
        }
    }

    @Override
    public void setStep(int type) {
        // Flows 1 and 3 open with a password check: the notice becomes a blue underlined
        // forgot-password link, commit is hidden, and setCheck(true) puts the input view into
        // check mode. Flows 0 and 2 open straight on the new-password prompt with a hint against
        // simple codes.
        switch (type) {
            case 3://启用支付
            case 1://修改支付密码
                titleView.setText(type == 3 ? (isFingPay ? "启用指纹支付" : "启用免密支付") : "修改支付密码");
                SpannableString spanString = new SpannableString("忘记密码");
                spanString.setSpan(new ForegroundColorSpan(Color.parseColor("#0099EE")), 0, spanString.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                spanString.setSpan(new UnderlineSpan(), 0, spanString.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                noticeView.setText(spanString);
                stepToast.setText(type == 3 ? "请输入支付密码,以验证身份" : "请输入旧密码,以验证身份");
                commitView.setText("完成");
                stepToast.setVisibility(View.VISIBLE);
                noticeView.setVisibility(View.VISIBLE);
                resultToast.setVisibility(View.GONE);
                // The attempts line is hidden here only in flow 3.
                if (type == 3) {
                    limitTimeView.setVisibility(View.GONE);
                }
                commitView.setVisibility(View.GONE);
                payPsdView.setCheck(true);
                break;
            case 2://忘记支付密码
            case 0://第一次
                titleView.setText((type == 2 ? "忘记支付密码" : "设置支付密码"));
                stepToast.setText("请设置6位数字的支付密码，用于支付验证");
                noticeView.setText("请不要设置过于简单的数字密码，如000000 123456等");
                commitView.setText("设置");
                stepToast.setVisibility(View.VISIBLE);
                noticeView.setVisibility(View.VISIBLE);
                resultToast.setVisibility(View.GONE);
                commitView.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    @Override
    public void showCheckResult(boolean success, Integer times, String msg, Integer allTimes) {
        // The loading dialog opened before checkPayPassword is closed first, whatever the result.
        dismissLoadingDialog();
        if (success) {
            // In flow 3 a correct password ends the flow. Fingerprint mode stores the member id in
            // the fingerprint list and finishes. Password-free mode opens the agreement dialog,
            // passing msg along.
            if (3 == actionType) {
                //启用支付
                SoftInputUtil.hideSoftInput(payPsdView);
                if (isFingPay) {
                    SharedPrefUtil.getInstance(this).addFingerPayId(this, App.getMemberId());
                    AppToast.show("指纹支付开启成功");
                    finish();
                } else {
                    showAgreementDialog(msg);
                }

            } else {
                //修改密码
                payPsdView.setCheck(false);
                hasPendingChange = true;
                stepToast.setText("请设置6位数字的支付密码，用于支付验证");
                noticeView.setText("请不要设置过于简单的数字密码，如000000 123456等");
                payPsdView.setText("");
                limitTimeView.setVisibility(View.GONE);
            }
        } else {
            // A non-null times means a wrong password, and the remaining count is allTimes minus
            // times. For example, allTimes 5 and times 2 show 3 in red. At 0 or below, the
            // keyboard closes and the lockout dialog opens.
            if (times != null) {
                //密码错误
                //今日剩余可输入次数
                int realCount = allTimes - times;
                resultToast.setText("旧密码错误，请重新输入");
                resultToast.setVisibility(View.VISIBLE);
                limitTimeView.setVisibility(View.VISIBLE);
                limitTimeView.setText(Html.fromHtml("<font color='#000000'>今日还可输入</font><font color='#de4141'>" + realCount + "</font>" +
                        "<font color='#000000'>次" +
                        "</font>"));
                //清空文字
                payPsdView.setText("");

                if (realCount <= 0) {
                    SoftInputUtil.hideSoftInput(payPsdView);
                    showTooManyAttemptsDialog();
                }

            } else {
                // With no attempt count, the presenter's message is shown as a toast and the entry
                // is left as it is.
                AppToast.show("" + msg);
            }
        }
    }

    /**
     * Asks the user to accept the password-free terms. The span in the message opens the agreement
     * page. Confirming posts AgreeWithoutPsdEvent with true and the given string, then finishes.
     * Cancel only finishes.
     */
    public void showAgreementDialog(final String psd) {
        PublicPopupDialog dialog = new PublicPopupDialog.Builder(this, true)
                .setMessage("开启后，代表您已阅读并接受《星河免密支付协议》，后续转账或消费时不需要输入密码")
                .setSpanStringClickListener(new PublicPopupDialog.OnSpanStringClickListener() {
                    @Override
                    public void onTextClick() {
                        // The same throttle as the other dialogs keeps a fast repeated tap from
                        // starting a second agreement request.
                        if (!ClickUtils.isClickAllowed()) {
                            return;
                        }
                        //跳转到web页面
                        openAgreementPage();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        finish();
                    }
                }).setPositiveButton("立即开启", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        EventBus.getDefault().post(new AgreeWithoutPsdEvent(true, psd));
                        finish();
                    }
                })
                .create();
        dialog.show();
    }

    @Override
    public void showChangeResult(boolean success) {
        dismissLoadingDialog();
        // On failure the screen stays open so the user can try again, with the toast as the only
        // feedback.
        if (success) {
            AppToast.show("修改密码成功!");
            finish();
        } else {
            AppToast.show("修改密码失败!");
        }
    }

    @Override
    public void showSetResult(boolean success) {
        dismissLoadingDialog();
        // On success the isSetPayPassword preference is written and a successful
        // PaySettingResultEvent is posted before finishing.
        if (success) {
            AppToast.showCenter("设置密码成功!");
            SharedPrefUtil.getInstance(this).putBoolean("isSetPayPassword", true);
            PaySettingResultEvent event = new PaySettingResultEvent();
            event.setSuccess(true);
            EventBus.getDefault().post(event);
            finish();
        } else {
            AppToast.showCenter("设置密码失败!");

        }
    }

    public void openAgreementPage() {
        // Fetches the agreement link with the shared request parameters, then opens it in WebAct
        // with sharing turned off.
        Map<String, Object> maps = CommonParamsUtils.getCommonParams();
        PayPsdService service = RetrofitFactory.create(PayPsdService.class);
        Call<AgreeUrlResult> call = service.getFreePayProtocol(CommonParamsUtils.buildRequestParams(maps));
        new ApiRequest<>(call).request(this, new ApiRequest.ResponseListener<AgreeUrlResult>() {
            @Override
            public void onSuccess(AgreeUrlResult result) {
                // A null result or a null result code is ignored without any message.
                if (result == null) {
                    return;
                }
                if (result.getRstCode() == null) {
                    return;
                }
                // Code 100 opens the page when linkUrl is present, passing an empty title if
                // protocalTitle is missing. Code 404 shows the server message. Other codes are
                // ignored.
                switch (result.getRstCode()) {
                    case 100:
                        if (TextUtils.isEmpty(result.linkUrl)) {
                            AppToast.show("访问地址错误");
                            return;
                        }
                        Intent intent = new Intent(PayPwdSettingAct.this, WebAct.class);
                        intent.putExtra("title", TextUtils.isEmpty(result.protocalTitle) ? "" : result.protocalTitle);
                        intent.putExtra("url", result.linkUrl);
                        intent.putExtra("isShare", false);
                        intent.putExtra("isKPagree", true);
                        startActivity(intent);
                        break;
                    case 404:
                        AppToast.show("" + result.getRstMsg());
                        break;

                }

            }

            @Override
            public void onFail(String ex) {
                // Network or parse failures surface only as a toast of the failure text.
                AppToast.show("" + ex);
            }
        });
    }

    /**
     * Shown when no attempts remain today. By default any dismissal finishes the activity. The
     * reset button opens PayPasswordForgetAct when the member's cerfitication is 1, and otherwise
     * moves to the real-name prompt.
     */
    public void showTooManyAttemptsDialog() {
        PublicPopupDialog dialog = new PublicPopupDialog.Builder(this)
                .setMessage("今日输入密码错误次数已达上限,24:00后自动解锁,您也可以通过找回密码重置密码来解锁。")
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();

                    }
                }).setPositiveButton("找回密码", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();

                        Member member = DAOFactory.getMemberDAO().get(App.getMemberId());
                        if (member != null) {
                            if (member.cerfitication == 1) {
                                Intent intent = new Intent(PayPwdSettingAct.this, PayPasswordForgetAct.class);
                                startActivity(intent);
                            } else {
                                // The flag is cleared so this dialog's dismiss listener does not
                                // finish the activity. The real-name dialog's own dismiss listener
                                // does that.
                                shouldFinishOnDismiss = false;
                                showRealNameDialog();
                            }
                        } else {
                            shouldFinishOnDismiss = false;
                            showRealNameDialog();
                        }
                    }
                })
                .create();
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if(shouldFinishOnDismiss) {
                    finish();
                }
            }
        });
        dialog.show();
    }


}
