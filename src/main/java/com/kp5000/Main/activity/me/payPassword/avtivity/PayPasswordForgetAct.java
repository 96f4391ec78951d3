/*
 * Guides a user who forgot the pay password through two checks: an SMS code, then an ID card
 * number matched against the member's stored real name. When both pass, it opens PayPwdSettingAct
 * with action_type 2. The step field decides which widgets show, when Next is enabled and which
 * server check submit runs. A 60-second resend cooldown is kept as a send timestamp in shared
 * preferences under "loginCaptchaTime". A Timer-driven CountdownTask counts seconds and posts to
 * mHandler, which updates the send-code label on the main thread. A registered SMS receiver can
 * fill the code field automatically.
 */
package com.kp5000.Main.activity.me.payPassword.avtivity;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.kp5000.Main.App;
import com.kp5000.Main.R;
import com.kp5000.Main.activity.SwipeBackBaseActivity;
import com.kp5000.Main.activity.me.payPassword.PayPsdService;
import com.kp5000.Main.api.result.BaseResult;
import com.kp5000.Main.broadcastreceiver.SMSBroadcastReceiver;
import com.kp5000.Main.db.DAOFactory;
import com.kp5000.Main.db.model.Member;
import com.kp5000.Main.retrofit.ApiRequest;
import com.kp5000.Main.retrofit.CommonParamsUtils;
import com.kp5000.Main.retrofit.RetrofitFactory;
import com.kp5000.Main.retrofit.result.RegisterRandcodeResult;
import com.kp5000.Main.retrofit.service.MemberService;
import com.kp5000.Main.utils.AppToast;
import com.kp5000.Main.utils.ClickUtils;
import com.kp5000.Main.utils.SharedPrefUtil;
import com.kp5000.Main.utils.StringUtils;
import com.base.library.weight.ClearEditText;

import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import retrofit2.Call;

public class PayPasswordForgetAct extends SwipeBackBaseActivity implements SMSBroadcastReceiver.MessageListener {
    private TextView tipView;
    private TextView phoneNumView;
    private ClearEditText codeEdit;
    private ClearEditText idCardEdit;
    private TextView sendCodeView;
    private TextView nextView;
    private LinearLayout codeLayout;
    /**
     * Only a successful verifyCode moves this from 0 to 1; nothing in this class sets it back to
     * 0.
     */
    private int step;//0表示填验证码 1表示填身份证号
    private SMSBroadcastReceiver smsReceiver;
    private CountdownTask timerTask;
    /**
     * The task and timer are replaced on each send or resume; onDestroy cancels the current timer.
     */
    private Timer timer;


    private String phoneNum;
    private String realName;

    /**
     * Receives ticks from CountdownTask. Message 1 shows the remaining seconds as 60 minus
     * countdown, so countdown 15 shows 45. Message 2 restores the label, stops the task,
     * re-enables sending and resets countdown to 0.
     */
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    sendCodeView.setText((60 - countdown) + "秒");
                    break;
                case 2:
                    sendCodeView.setText("获取验证码");
                    timerTask.cancel();
                    sendCodeView.setEnabled(true);
                    countdown=0;
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters. initData loads phoneNum and realName before restoreCountdown may send
        // a code. initViews binds the widgets that setListeners and restoreCountdown touch.
        super.onCreate(savedInstanceState);
        initData();
        initViews();
        setListeners();
        restoreCountdown();
    }


    private void setListeners() {
        sendCodeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickUtils.isClickAllowed()) {
                    // Uses the same timestamp key and 60-second window as restoreCountdown and
                    // sendCode. A missing key reads as 0, so the first request is never blocked.
                    long time = SharedPrefUtil.getInstance(PayPasswordForgetAct.this).getLong("loginCaptchaTime", 0L);
                    if (System.currentTimeMillis() - time < 60 * 1000) {
                        AppToast.show("验证码获取过于频繁,请稍后获取");
                        return;
                    } else {
                        sendCode(phoneNum);
                    }
                }
            }
        });

        nextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickUtils.isClickAllowed()) {
                    // Only emptiness is checked here. In step 1, submit also silently requires a
                    // real name and at least 15 characters.
                    if (step == 0) {
                        if (StringUtils.isEmpty(codeEdit.getText().toString().trim())) {
                            AppToast.show("请填写验证码");
                            return;
                        }
                    } else if (step == 1) {
                        if (StringUtils.isEmpty(idCardEdit.getText().toString().trim())) {
                            AppToast.show("请填写身份证号码");
                            return;
                        }
                    }
                    submit();
                }
            }
        });

        codeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateNextButton(s.toString().trim());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        idCardEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Strips spaces and regroups the digits as 6-4-4-rest; for example,
                // 123456789012345678 becomes "123456 7890 1234 5678".
                updateNextButton(s.toString().trim());
                String text = s.toString().trim().replaceAll(" ", "");
                int length = text.length();
                StringBuffer sb = new StringBuffer();
                if (length > 6) {
                    sb.append(text.substring(0, 6)).append(" ");
                    if (length > 10) {
                        sb.append(text.substring(6, 10)).append(" ");
                        if (length > 14) {
                            sb.append(text.substring(10, 14)).append(" ");
                            sb.append(text.substring(14));
                        } else {
                            sb.append(text.substring(10));
                        }
                    } else {
                        sb.append(text.substring(6));
                    }
                } else {
                    sb.append(text);
                }

                // The watcher is removed while the text is rewritten so that setText does not
                // re-enter afterTextChanged. The cursor is then moved to the end.
                idCardEdit.removeTextChangedListener(this);
                idCardEdit.setText(sb.toString());
                idCardEdit.setSelection(sb.toString().length());
                idCardEdit.addTextChangedListener(this);
            }
        });
    }

    private void submit() {
        switch (step) {
            case 0:
                String code = codeEdit.getText().toString().trim();
                verifyCode(code);
                break;
            case 1:
                String idCard = idCardEdit.getText().toString().trim();
                // The length here counts the spaces the formatter inserted. If either check fails,
                // nothing happens and no message is shown.
                if (!StringUtils.isEmpty(realName) && !StringUtils.isEmpty(idCard) && idCard.length() >= 15) {
                    verifyIdCard(idCard,realName);
                }
                break;
        }
    }

    private void verifyIdCard(String idCard,String realName) {
        showLoadingDialog();
        // Removes the display spaces before the number is sent.
        String idNo=idCard.replaceAll(" ", "");
        Map<String, Object> params = CommonParamsUtils.getCommonParams();
        params.put("idcard", idNo);
        params.put("realname", realName);
        Call call = RetrofitFactory.create(PayPsdService.class).checkRealname(CommonParamsUtils.buildParams(params));
        new ApiRequest<>(call).request(this, new ApiRequest.ResponseListener<BaseResult>() {
            @Override
            public void onSuccess(BaseResult result) {
                dismissLoadingDialog();
                // Only code 100 moves on; finish removes this screen so Back does not return to
                // it.
                if (result.getRstCode() == 100) {
                    Intent intent = new Intent(PayPasswordForgetAct.this, PayPwdSettingAct.class);
                    intent.putExtra("action_type",2);
                    startActivity(intent);
                    finish();
                }
            }

            @Override
            public void onFail(String msg) {
                dismissLoadingDialog();
                AppToast.show(msg);
            }
        });
    }

    private void verifyCode(String code) {
        showLoadingDialog();
        Map<String, Object> params = CommonParamsUtils.getCommonParams();
        params.put("randcode", code);
        Call call = RetrofitFactory.create(PayPsdService.class).checkRandCode(CommonParamsUtils.buildParams(params));
        new ApiRequest<>(call).request(this, new ApiRequest.ResponseListener<BaseResult>() {
            @Override
            public void onSuccess(BaseResult result) {
                // step is set before the field is cleared. The text watcher therefore judges the
                // empty text by the 15-character ID rule and disables Next.
                if (result.getRstCode() == 100) {
                    dismissLoadingDialog();
                    step = 1;
                    codeEdit.setText("");
                    showStep(step);
                }
            }

            @Override
            public void onFail(String msg) {
                dismissLoadingDialog();
                AppToast.show(msg);
            }
        });
    }

    private void showStep(int step) {
        switch (step) {
            case 0:
                // Hides all but the first three and last four digits; an 11-digit number shows as
                // three digits, four asterisks, four digits.
                if (StringUtils.isMobileNumber(phoneNum)) {
                    String content = phoneNum.substring(0, 3) + "****" + phoneNum.substring(phoneNum.length() - 4);
                    phoneNumView.setText(content);
                }
                phoneNumView.setVisibility(View.VISIBLE);
                codeLayout.setVisibility(View.VISIBLE);
                idCardEdit.setVisibility(View.GONE);
                tipView.setText("已发送验证码至您手机");
                break;
            case 1:
                phoneNumView.setVisibility(View.GONE);
                codeLayout.setVisibility(View.GONE);
                idCardEdit.setVisibility(View.VISIBLE);
                String name="";
                // Shows only the last character of the real name behind "**". A missing name, or
                // one of one character or less, shows no name at all.
                if (realName != null && realName.length() > 1) {
                    name = "**" + realName.substring(realName.length() - 1);
                }
                tipView.setText("请输入" + name + "的身份证号码，以验证身份");
                break;
        }
    }

    /**
     * Also draws the starting step and Next state. With a send 25,400 ms ago, countdown becomes
     * 25. The first tick runs at once and raises it to 26, so the label shows 34.
     */
    private void restoreCountdown() {
        showStep(step);
        updateNextButton(codeEdit.getText().toString().trim());
        long time = SharedPrefUtil.getInstance(PayPasswordForgetAct.this).getLong("loginCaptchaTime", 0L);
        long elapsed = System.currentTimeMillis() - time;
        // resume the countdown if the last code was sent less than a minute ago
        if (elapsed < 60 * 1000) {
            countdown = (int) (elapsed / 1000);
            timerTask = new CountdownTask();
            timer = new Timer(true);
            timer.schedule(timerTask, 0, 1000);
            sendCodeView.setEnabled(false);
        } else {
            // With no recent send, a code is requested automatically as soon as the screen opens.
            sendCode(phoneNum);
        }
    }

    /**
     * Needs 4 characters for a code or 15 for an ID; any other step value leaves the button
     * unchanged.
     */
    private void updateNextButton(String trim) {
        switch (step) {
            case 0:
                if (!StringUtils.isEmpty(trim) && trim.length() >= 4) {
                    nextView.setEnabled(true);
                } else {
                    nextView.setEnabled(false);
                }
                break;
            case 1:
                if (!StringUtils.isEmpty(trim) && trim.length() >= 15) {
                    nextView.setEnabled(true);
                } else {
                    nextView.setEnabled(false);
                }
                break;
        }
    }

    private void sendCode(String phoneNum) {
        // An empty or invalid phone number sends nothing and shows no message.
        if (StringUtils.isMobileNumber(phoneNum)) {
            Map<String, Object> params = CommonParamsUtils.getCommonParams();
            params.put("phoneNum", phoneNum);
            params.put("type", 10);
            Call call = RetrofitFactory.create(MemberService.class).requestRegisterRandcode(CommonParamsUtils.buildParams(params));
            new ApiRequest<>(call).request(this, new ApiRequest.ResponseListener() {
                @Override
                public void onSuccess(BaseResult result) {
                    handleRegisterResult((RegisterRandcodeResult) result);
                }

                @Override
                public void onFail(String msg) {
                    AppToast.show(msg);
                }

                public void handleRegisterResult(RegisterRandcodeResult result) {
                    // Starts ticking from the current countdown value and records the send time
                    // that the click guard and restoreCountdown read.
                    if (result instanceof RegisterRandcodeResult) {
                        timerTask = new CountdownTask();
                        timer = new Timer(true);
                        timer.schedule(timerTask, 0, 1000);
                        AppToast.show("短信验证码已发送，请注意查收");
                        sendCodeView.setEnabled(false);
                        SharedPrefUtil.getInstance(PayPasswordForgetAct.this).putLong("loginCaptchaTime", System.currentTimeMillis());
                    }
                }
            });
        }
    }

    private void initViews() {
        tipView = (TextView) findViewById(R.id.tv_top);
        phoneNumView = (TextView) findViewById(R.id.tv_phone_num);
        codeLayout = (LinearLayout) findViewById(R.id.ll_code);
        codeEdit = (ClearEditText) findViewById(R.id.et_code);
        sendCodeView = (TextView) findViewById(R.id.tv_send_code);
        nextView = (TextView) findViewById(R.id.tv_next);
        idCardEdit = (ClearEditText) findViewById(R.id.et_idcard);
    }

    private void initData() {
        setLeftButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        setTopicName("忘记支付密码");
        // A null or empty phone number is stored as "".
        phoneNum = StringUtils.isEmpty(App.getPhoneNum()) ? "" : App.getPhoneNum();
        // Reads the real name from the locally stored member record for the current member id.
        realName=((Member)DAOFactory.getMemberDAO().get(App.getMemberId())).realname;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops queued ticks and stops the timer so the label is not updated after the screen is
        // gone.
        mHandler.removeCallbacksAndMessages(null);
        if (timer != null) {
            timer.cancel();
        }
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_pay_password_forget;
    }

    @Override
    public void onMessageReceived(String messageText) {
        // The received message text is put into the field unchanged, and the code watcher then
        // updates Next.
        codeEdit.setText(messageText);
    }

    @Override
    protected void showSMSPermission() {
        registerSmsReceiver();
    }

    private void registerSmsReceiver() {
        smsReceiver = new SMSBroadcastReceiver();
        IntentFilter filter = new IntentFilter("android.provider.Telephony.SMS_RECEIVED");
        // Registers at the highest priority, and this activity becomes the listener for received
        // messages.
        filter.setPriority(Integer.MAX_VALUE);
        registerReceiver(smsReceiver, filter);
        smsReceiver.setMessageListener(this);
    }

    /**
     * Seconds since the last send. It is incremented on the timer thread and reset or restored on
     * the main thread.
     */
    private int countdown = 0;

    /**
     * Runs once a second on the timer thread. It posts message 1 while countdown is below 60, and
     * message 2 once countdown reaches 60, for example on the tick from 59 to 60.
     */
    class CountdownTask extends TimerTask {
        private CountdownTask() {
        }

        @Override
        public void run() {
            countdown++;
            Message message = new Message();
            if (countdown < 60) {
                message.what = 1;
            } else {
                message.what = 2;
            }
            mHandler.sendMessage(message);
        }
    }
}
