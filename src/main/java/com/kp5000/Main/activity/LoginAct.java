/*
 * Runs a phone-number and SMS-code login screen that also registers new accounts. The phone
 * field's watcher enables the code button; a click starts a 60-second countdown and requests a
 * code. The reply decides whether the gender and invitation-code rows are shown. Typed or
 * SMS-filled codes enable the login button, which may first ask to confirm gender before login()
 * posts the form. On success login() stores id and token, syncs the member in the background, and
 * opens LoadingAct. The countdown spans a Timer thread and a main-thread Handler, which share the
 * seconds counter.
 */
package com.kp5000.Main.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.kp5000.Main.App;
import com.kp5000.Main.R;
import com.kp5000.Main.api.APIFactory;
import com.kp5000.Main.broadcastreceiver.SMSBroadcastReceiver;
import com.kp5000.Main.db.DAOFactory;
import com.kp5000.Main.dmo.DMOFactory;
import com.kp5000.Main.retrofit.ApiRequest;
import com.kp5000.Main.retrofit.CommonParamsUtils;
import com.kp5000.Main.retrofit.RetrofitFactory;
import com.kp5000.Main.retrofit.result.LoginRegisterResult;
import com.kp5000.Main.retrofit.result.RegisterRandcodeResult;
import com.kp5000.Main.retrofit.service.MemberService;
import com.kp5000.Main.utils.AppToast;
import com.kp5000.Main.utils.SharedPrefUtil;
import com.kp5000.Main.utils.StringUtils;
import com.kp5000.Main.view.ContainsEmojiEditText;

import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import retrofit2.Call;

/**
 * 登录界面
 */
public class LoginAct extends SwipeBackBaseActivity implements SMSBroadcastReceiver.MessageListener{

    /**
     * onCreate looks up its views after super.onCreate, so every id it uses must exist in the
     * layout returned here.
     */
    @Override
    protected int getContentView() {
        return R.layout.login;
    }

    private ContainsEmojiEditText phoneInput;//登录手机号editText
    private ContainsEmojiEditText codeInput;//验证码editText
    private Button loginButton;//登录按钮
    private TextView smsCodeButton;//获取短信验证码textView
    private TextView timerText;//倒计时
    private String phoneNum;//手机号
    private String smsCode;//验证码

    private LinearLayout codeLayout;//推荐码layout
    private LinearLayout sexLayout;//性别selectLayout
    /**
     * Left at its default of 0 until a radio button is checked, so an untouched choice is sent and
     * confirmed as male.
     */
    private int sex;//0为男1为女
    /**
     * Read from its field in login() even when the invitation row is hidden.
     */
    private String inviteCode;//推荐码
    private ContainsEmojiEditText inviteCodeInput;//推荐码editText

    /**
     * One timer serves every countdown; each click of the code button schedules a fresh timertask
     * on it.
     */
    private Timer timer;
    private timertask countdownTask;
    /**
     * Registered in onCreate and unregistered in onDestroy, so the two calls must stay paired.
     */
    private SMSBroadcastReceiver smsReceiver;

    private RadioGroup genderGroup = null;
    private RadioButton femaleButton = null;
    private RadioButton maleButton = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The receiver reports codes back through onMessageReceived, which fills the code field.
        smsReceiver = new SMSBroadcastReceiver();
        IntentFilter filter = new IntentFilter("android.provider.Telephony.SMS_RECEIVED");
        filter.setPriority(Integer.MAX_VALUE);
        registerReceiver(smsReceiver, filter);
        smsReceiver.setMessageListener(this);
        // The argument makes the timer thread a daemon; onDestroy cancels the timer.
        timer = new Timer(true);
        phoneInput = (ContainsEmojiEditText) findViewById(R.id.login_phone);
        codeInput = (ContainsEmojiEditText) findViewById(R.id.login_message);
        loginButton = (Button)findViewById(R.id.login_button);
        // Both buttons start disabled; the text watchers below are the only code that enables
        // them.
        loginButton.setEnabled(false);
        smsCodeButton = (TextView) findViewById(R.id.get_sms_code_btn);
        smsCodeButton.setEnabled(false);

        // 性别选择按钮
        genderGroup = (RadioGroup) findViewById(R.id.genderGroup);
        femaleButton = (RadioButton) findViewById(R.id.femaleButton);
        maleButton = (RadioButton) findViewById(R.id.maleButton);
        codeLayout = (LinearLayout) findViewById(R.id.linearLayout_code);
        sexLayout = (LinearLayout) findViewById(R.id.linearLayout_sex);
        inviteCodeInput = (ContainsEmojiEditText) findViewById(R.id.invitation_code_login);

        // Keeps sex and the two radio drawables in step; an id matching neither button changes
        // nothing.
        genderGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == maleButton.getId()) {
                    //男
                    sex = 0;
                    femaleButton.setButtonDrawable(R.drawable.radio_button_off);
                    maleButton.setButtonDrawable(R.drawable.radio_button_on);

                } else if (checkedId == femaleButton.getId()) {
                    //女
                    sex = 1;
                    femaleButton.setButtonDrawable(R.drawable.radio_button_on);
                    maleButton.setButtonDrawable(R.drawable.radio_button_off);
                }
            }
        });


        timerText = (TextView)findViewById(R.id.login_time);
        phoneInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Re-checked on every edit, so deleting one digit of a valid number disables the
                // code button again.
                if(StringUtils.isPhoneNumber(phoneInput.getText().toString())){
                    smsCodeButton.setBackgroundResource(R.drawable.app_btn_theme_style);
                    smsCodeButton.setEnabled(true);
                }else {
                    smsCodeButton.setBackgroundResource(R.drawable.app_btn_gray_style);
                    smsCodeButton.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        codeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Needs at least four code characters and a valid phone. This runs only when the
                // code text changes, so editing just the phone leaves the login button as it was.
                if(codeInput.getText().toString().length()>=4&&StringUtils.isPhoneNumber(phoneInput.getText().toString())){
                    loginButton.setBackgroundResource(R.drawable.app_btn_theme_style);
                    loginButton.setEnabled(true);
                }else {
                    loginButton.setBackgroundResource(R.drawable.app_btn_gray_style);
                    loginButton.setEnabled(false);
                }
            }
            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        smsCodeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The code button stays hidden until the handler's end-of-countdown message
                // restores it, which blocks repeat requests for 60 seconds.
                timerText.setVisibility(View.VISIBLE);
                smsCodeButton.setVisibility(View.GONE);
                countdownTask = new timertask();
                // A zero delay makes the first tick run at once, so the label reads 59 seconds
                // straight away and then drops by one each second.
                timer.schedule(countdownTask, 0, 1000); //启动

                //获取短信验证码
                phoneNum = phoneInput.getText().toString();

                Map<String, Object> params = CommonParamsUtils.getCommonParams();
                params.put("phoneNum", phoneNum);
                // Sent as the string "1", along with the common parameters and the phone captured
                // at this click.
                params.put("type", "1");

                Call<RegisterRandcodeResult> call = RetrofitFactory.createService(MemberService.class).requestRegisterRandcode(CommonParamsUtils.buildParams(params));
                ApiRequest<RegisterRandcodeResult> apiRequest = new ApiRequest<>(call);
                apiRequest.request(LoginAct.this, new ApiRequest.ResponseListener<RegisterRandcodeResult>() {

                    @Override
                    public void onSuccess(RegisterRandcodeResult result) {
                        if(result instanceof RegisterRandcodeResult){
                            Toast.makeText(LoginAct.this,"短信验证码已发送，请注意查收",Toast.LENGTH_LONG).show();
                            // sex 1 hides the gender and invitation rows; 0 shows both; any other
                            // value leaves their visibility unchanged.
                            if (result.sex == 1) {
                                sexLayout.setVisibility(View.GONE);
                                codeLayout.setVisibility(View.GONE);
                            } else if (result.sex == 0) {
                                sexLayout.setVisibility(View.VISIBLE);
                                codeLayout.setVisibility(View.VISIBLE);
                            }

                        }
                    }

                    @Override
                    public void onFail(String errorMessage) {
                        Toast.makeText(LoginAct.this, errorMessage, Toast.LENGTH_LONG).show();
                    }
                });
            }
        });
        loginButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showLoadingDialog("正在登录，请稍等。。。");
                // Disabled while the request or dialog is pending; the cancel, dismiss and failure
                // paths, and an unknown result type, enable it again.
                loginButton.setEnabled(false);
                phoneNum = phoneInput.getText().toString();
                smsCode = codeInput.getText().toString();

                // The gender confirmation appears only while the gender row is visible, which
                // follows the last code request's sex value.
                if (sexLayout.getVisibility() == View.VISIBLE) {
                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(LoginAct.this);
                    String sexStr;
                    if (sex == 0) {
                        sexStr = "性别选择后，不允许修改！\n您的性别确定是男吗?";
                        alertDialog.setMessage(sexStr);
                    } else if (sex == 1) {
                        sexStr = "性别选择后，不允许修改！\n您的性别确定是女吗?";
                        alertDialog.setMessage(sexStr);
                    }
                    //相当于标题
                    alertDialog.setTitle("提示");
                    //确定按钮
                    alertDialog.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            login();
                        }
                    });
                    //取消按钮
                    alertDialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            loginButton.setEnabled(true);
                            dialog.dismiss();
                            dismissLoadingDialog();
                        }
                    });
                    // Closing the dialog by back press or outside tap restores the button and
                    // loading dialog the same way the cancel button does.
                    alertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            loginButton.setEnabled(true);
                            dismissLoadingDialog();
                        }
                    });
                    AlertDialog ad = alertDialog.create();
                    ad.show();
                } else {
                    login();
                }

            }
        });
    }

    /**
     * Created with the activity, so messages sent from the timer thread are handled on that
     * thread. Message 1 shows 60 minus seconds, e.g. seconds 5 gives "55秒". Message 2 resets the
     * label, swaps the views back, cancels the current task and zeroes seconds.
     */
    final Handler mainHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    timerText.setText((60 - seconds) + "秒");
                    break;
                case 2:
                    timerText.setText("59秒");
                    timerText.setVisibility(View.GONE);
                    smsCodeButton.setVisibility(View.VISIBLE);
                    countdownTask.cancel();
                    seconds = 0;
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };
    /**
     * Incremented on the timer thread and reset to 0 in the handler, so each countdown starts
     * again from 59.
     */
    private int seconds = 0;

    private int spareCount = 0;

    /**
     * A new instance is needed for each countdown because the previous one is cancelled when its
     * countdown ends.
     */
    class timertask extends TimerTask {

        @Override
        public void run() {
            seconds++;
            Message msg = new Message();
            // Ticks 1 to 59 send message 1; tick 60 sends message 2, which ends the countdown.
            if (seconds < 60) {
                msg.what = 1;
            } else {
                msg.what = 2;
            }
            mainHandler.sendMessage(msg);
        }
    }

    @Override
    public void onMessageReceived(String code) {
        if(!StringUtils.isEmpty(code)){
            codeInput.setText(code);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(smsReceiver);
        // Stops any countdown still scheduled after the screen is gone.
        timer.cancel();
    }

    /**
     * Uses the phoneNum and smsCode captured at the login click, so edits made while the dialog is
     * open are not sent.
     */
    private void login() {
        inviteCode = inviteCodeInput.getText().toString();

        Map<String, Object> params = CommonParamsUtils.getCommonParams();
        params.put("loginName", phoneNum);
        params.put("smsValidateCode", smsCode);
        params.put("inviteCode", inviteCode);
        // Sent as an int, 0 or 1, even when the server hid the gender row.
        params.put("sex", sex);

        Call<LoginRegisterResult> registerCall = RetrofitFactory.createService(MemberService.class).loginRegister(CommonParamsUtils.buildParams(params));
        ApiRequest<LoginRegisterResult> requestRegister = new ApiRequest<>(registerCall);
        requestRegister.request(this, new ApiRequest.ResponseListener<LoginRegisterResult>() {
            @Override
            public void onSuccess(final LoginRegisterResult loginResult) {
                dismissLoadingDialog();
                // Saved both through the parameter DAO and in App's static fields, so later code
                // can read the login from either.
                DAOFactory.getParameterDAO().setLoginId(loginResult.id);
                DAOFactory.getParameterDAO().setToken(loginResult.token);
                App.memberId = loginResult.id;
                App.token = loginResult.token;

                 // Member sync and installation saving run on a separate thread, so navigation
                 // below does not wait for them.
                 new Thread() {
                        @Override
                        public void run() {
                            DMOFactory.getMemberDMO().synchroMemberInfo(LoginAct.this, loginResult.id);
                            APIFactory.memberApi.saveInstallation(LoginAct.this, App.clientId);
                        }
                    }.start();


                // "login" opens LoadingAct directly. "register" also sets two registration flags
                // in shared preferences and passes type 1. Any other type leaves the screen open
                // with the button enabled.
                if (loginResult.type.equals("login")) {//登录成功之后判断类型，如果是login就直接跳转主界面
                    Intent i = new Intent(LoginAct.this, LoadingAct.class);
                    startActivity(i);
                    finish();
                } else if (loginResult.type.equals("register")) {
                    //注册成功,register跳转时带上type
                    SharedPrefUtil.getInstance(LoginAct.this).putBoolean("isRegisterForContact", true);
                    SharedPrefUtil.getInstance(LoginAct.this).putBoolean("isRegisterForRelative", true);
                    Intent i = new Intent(LoginAct.this, LoadingAct.class);
                    i.putExtra("type", 1);
                    startActivity(i);
                    finish();
                } else {//出现异常
                    loginButton.setEnabled(true);
                }
            }

            @Override
            public void onFail(String errorMessage) {
                // The failure path restores the button, closes the loading dialog and shows the
                // server's message.
                loginButton.setEnabled(true);
                dismissLoadingDialog();
                AppToast.showShort(errorMessage);
            }
        });
    }

}
