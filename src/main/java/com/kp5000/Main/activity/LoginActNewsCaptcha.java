/*
 * Runs a phone-and-SMS-code login screen. onCreate finds the views, calls needSMSWithCheck, wires
 * the text watchers and click handlers, and pre-fills the phone number and avatar from the member
 * last saved under "userMemberId". Tapping the code view posts a request; on success a one-second
 * Timer task raises the shared countdown field and posts messages to uiHandler, which updates the
 * label on the main thread. An incoming SMS can fill the code box. A successful login stores the
 * returned id and token, opens LoadingAct and posts a LoginEvent.
 */
package com.kp5000.Main.activity;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.kp5000.Main.App;
import com.kp5000.Main.R;
import com.kp5000.Main.adapter.redpacket.GlideCircleBitmapTransformation;
import com.kp5000.Main.api.APIFactory;
import com.kp5000.Main.api.result.BaseResult;
import com.kp5000.Main.broadcastreceiver.SMSBroadcastReceiver;
import com.kp5000.Main.db.DAOFactory;
import com.kp5000.Main.db.model.Member;
import com.kp5000.Main.dmo.DMOFactory;
import com.kp5000.Main.event.LoginEvent;
import com.kp5000.Main.retrofit.ApiRequest;
import com.kp5000.Main.retrofit.CommonParamsUtils;
import com.kp5000.Main.retrofit.RetrofitFactory;
import com.kp5000.Main.retrofit.result.LoginValidateCodeResult;
import com.kp5000.Main.retrofit.result.RegisterRandcodeResult;
import com.kp5000.Main.retrofit.service.MemberService;
import com.kp5000.Main.utils.AppToast;
import com.kp5000.Main.utils.SharedPrefUtil;
import com.kp5000.Main.utils.StringUtils;
import com.kp5000.Main.view.ContainsEmojiEditText;

import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;

/**
 * Implements OnClickListener for its back, send-code and login views, and MessageListener so the
 * SMS receiver can pass a code back into codeEdit.
 */
public class LoginActNewsCaptcha extends SwipeBackBaseActivity implements View.OnClickListener, SMSBroadcastReceiver.MessageListener {


    private ContainsEmojiEditText phoneEdit;
    private ContainsEmojiEditText codeEdit;
    private TextView sendCodeView;
    private Button loginButton;
    private TextView backView;
    private SMSBroadcastReceiver smsReceiver;
    /**
     * timerTask and timer are created again on each successful send and are cancelled together
     * when the count ends.
     */
    private timertask timerTask;
    private Timer timer;
    private ImageView logoView;
    /**
     * Seconds elapsed in the current countdown, 0 when idle; the Timer thread's task increments it
     * and uiHandler resets it at 60.
     */
    private int countdown = 0;
    /**
     * Both stay empty strings unless a stored member is found; updateAvatar compares phoneNum with
     * the typed number.
     */
    private String headImgUrl="";
    private String phoneNum="";

    // what == 1: countdown tick, what == 2: countdown finished
    final Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The handler is created during construction on the main thread, so these label
            // changes run on the UI thread even though the messages come from the Timer thread.
            switch (msg.what) {
                case 1:
                    // Shows the seconds remaining: after the first tick countdown is 1, so the
                    // label reads 59秒, and at countdown 59 it reads 1秒.
                    sendCodeView.setText((60 - countdown) + "秒");
                    break;

                // Cancels the task that reached 60 and its timer, and resets countdown to 0, so the next
                // successful send starts a full 60 second countdown again.
                case 2:
                    sendCodeView.setText("验证码");
                    timerTask.cancel();
                    timer.cancel();
                    sendCodeView.setEnabled(true);
                    countdown = 0;
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
        needSMSWithCheck();
        initListeners();
        sendCodeView.setOnClickListener(this);
        // The button starts disabled. The phone setText below fires the phone watcher, but the
        // code box is still empty, so the button stays disabled.
        loginButton.setEnabled(false);
        loginButton.setOnClickListener(this);
        backView.setOnClickListener(this);
        // -1 means no member id has been saved; handleLoginResult writes this key after a login.
        int memberId = SharedPrefUtil.getInstance(LoginActNewsCaptcha.this).getInt("userMemberId", -1);
        if(memberId != -1) {
            Member member = DAOFactory.getMemberDAO().get(Integer.valueOf(memberId));
            if(member != null) {
                phoneNum = member.phoneNum;
                headImgUrl = member.headImgUrl;
                Glide.with(LoginActNewsCaptcha.this).asBitmap().load(headImgUrl).error(R.drawable.login_logo).transform(new BitmapTransformation[]{new GlideCircleBitmapTransformation(LoginActNewsCaptcha.this)}).diskCacheStrategy(DiskCacheStrategy.ALL).into(logoView);
                if(!StringUtils.isBlank(phoneNum)) {
                    phoneEdit.setText(phoneNum);
                } else {
                    phoneEdit.setText("");
                }
            }
        }
        // Moves the cursor to the end of the pre-filled number, for example to position 11 for an
        // 11-digit number.
        if(!StringUtils.isBlank(phoneEdit.getText().toString().trim())) {
            phoneEdit.setSelection(phoneEdit.getText().toString().trim().length());
        }
        // Sets the final logo. The stored avatar is kept only when the box text equals the stored
        // phone; otherwise the default logo replaces the load started above.
        updateAvatar(phoneNum, phoneEdit.getText().toString().trim());
        updateSendButtonBg();
    }

    @Override
    protected void showSMSPermission() {
        // Registers the SMS receiver when the base activity invokes this hook.
        registerSmsReceiver();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Shows the stored avatar only when both numbers are non-blank and equal. For example, stored
     * 13800000000 and typed 13800000000 loads the circle-cropped image. A partial or different
     * number reverts to the default logo.
     */
    private void updateAvatar(String phoneNum, String curInPutNum){
        if(StringUtils.isBlank(phoneNum) || StringUtils.isBlank(curInPutNum) || !phoneNum.equals(curInPutNum)){
            logoView.setImageResource(R.drawable.login_logo);
        } else {
            Glide.with(LoginActNewsCaptcha.this).asBitmap().load(headImgUrl)
                    .placeholder(R.drawable.login_logo)
                    .error(R.drawable.login_logo)
                    .transform(new BitmapTransformation[]{new GlideCircleBitmapTransformation(LoginActNewsCaptcha.this)}).diskCacheStrategy(DiskCacheStrategy.ALL).into(logoView);
        }
    }

    private void initListeners() {
        phoneEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // This local shadows the field, so the next call uses
                // LoginActNewsCaptcha.this.phoneNum to reach the stored number.
                final String phoneNum = editable.toString().trim();
                String imgCodeStr = codeEdit.getText().toString().trim();
                updateSendButtonBg();
                updateAvatar(LoginActNewsCaptcha.this.phoneNum,phoneNum);
                // Login is enabled only when both trimmed fields are non-empty. Neither the number
                // format nor the code length is checked here.
                if(TextUtils.isEmpty(phoneNum)||TextUtils.isEmpty(imgCodeStr)){
                    loginButton.setEnabled(false);
                    loginButton.setTextColor(getResources().getColor(R.color.black_back));
                    loginButton.setBackgroundResource(R.drawable.login_button_n);
                }else{
                    loginButton.setEnabled(true);
                    loginButton.setTextColor(0xffffffff);
                    loginButton.setBackgroundResource(R.drawable.login_button_y);
                }
            }
        });


        codeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Applies the same enable rule as the phone watcher, without refreshing the
                // avatar, because the number did not change.
                String phoneNum = phoneEdit.getText().toString().trim();
                String imgCodeStr = codeEdit.getText().toString().trim();
                updateSendButtonBg();
                if(TextUtils.isEmpty(phoneNum)||TextUtils.isEmpty(imgCodeStr)){
                    loginButton.setEnabled(false);
                    loginButton.setTextColor(getResources().getColor(R.color.black_back));
                    loginButton.setBackgroundResource(R.drawable.login_button_n);
                }else{
                    loginButton.setEnabled(true);
                    loginButton.setTextColor(0xffffffff);
                    loginButton.setBackgroundResource(R.drawable.login_button_y);
                }
            }
        });
    }

    private void updateSendButtonBg() {
        // String.matches needs the whole text to match: exactly 11 digits starting 13, 14, 15, 17
        // or 18. For example, 13912345678 passes, while 16912345678 or a 10-digit number fails.
        // The untrimmed text is used, so a trailing space fails. Only the background changes; the
        // view stays clickable.
        if (phoneEdit.getText().toString().matches("13[0-9]{9}|14[0-9]{9}|15[0-9]{9}|17[0-9]{9}|18[0-9]{9}")) {
            sendCodeView.setBackgroundResource(R.drawable.login_time_tv);
        } else {
            sendCodeView.setBackgroundResource(R.drawable.login_time_tv_n);
        }
    }

    private void registerSmsReceiver() {
        smsReceiver = new SMSBroadcastReceiver();
        IntentFilter intentFilter = new IntentFilter("android.provider.Telephony.SMS_RECEIVED");
        // Highest priority offers this receiver the SMS_RECEIVED broadcast ahead of lower-priority
        // receivers. The listener set next gets codes through onMessageReceived.
        intentFilter.setPriority(Integer.MAX_VALUE);
        this.registerReceiver(smsReceiver, intentFilter);
        smsReceiver.setMessageListener(this);
    }

    private void initViews() {
        backView = (TextView) findViewById(R.id.tv_back);
        logoView = (ImageView) findViewById(R.id.iv_login_logo);
        phoneEdit = (ContainsEmojiEditText) findViewById(R.id.ceet_login_account);
        codeEdit = (ContainsEmojiEditText) findViewById(R.id.et_time);
        sendCodeView = (TextView) findViewById(R.id.tv_time);
        loginButton = (Button) findViewById(R.id.login_button);
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_login_act_news_captcha;
    }

    @Override
    public void onMessageReceived(String smsCode) {
        // Blank codes are ignored so the typed text is kept. Setting the text fires the code
        // watcher, which can enable login.
        if (!StringUtils.isBlank(smsCode)) {
            codeEdit.setText(smsCode);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // timer stays null until a code is sent successfully. Clearing the handler drops queued
        // countdown messages once the views are going away.
        if (timer != null) {
            timer.cancel();
        }
        uiHandler.removeCallbacksAndMessages(null);
        unregisterReceiver(smsReceiver);
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.login_next_tran_default, R.anim.login_exit_tran_default);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.tv_time:
                sendSmsCode();
                break;
            case R.id.login_button:
                // The loading dialog is dismissed in both the success and failure paths of login.
                showLoadingDialog();
                login();
                break;
        }
    }

    private void login(){
        final String phoneNum = phoneEdit.getText().toString().trim();
        String smsCode = codeEdit.getText().toString().trim();
        // The common parameters are extended with the phone and code, then wrapped before building
        // the Retrofit call.
        Map<String, Object> paramsMap = CommonParamsUtils.getCommonParams();
        paramsMap.put("phoneNum", phoneNum);
        paramsMap.put("smsValidateCode", smsCode);
        Call call = RetrofitFactory.createService(MemberService.class).loginByValidateCode(CommonParamsUtils.wrapParams(paramsMap));
        new ApiRequest<>(call).execute(this, new ApiRequest.ResponseListener() {
            @Override
            public void onSuccess(BaseResult result) {
                handleLoginResult((LoginValidateCodeResult) result);
            }

            @Override
            public void onFail(String msg) {
                // Re-enables the button so the user can retry after reading the toast.
                loginButton.setEnabled(true);
                dismissLoadingDialog();
                AppToast.showShort(msg);
            }

            public void handleLoginResult(final LoginValidateCodeResult result) {
                dismissLoadingDialog();
                // Saves the id and token through the parameter DAO and copies them into App
                // statics. userMemberId is what onCreate reads next time to pre-fill the phone.
                DAOFactory.getParameterDAO().setLoginId(result.mbId);
                DAOFactory.getParameterDAO().setToken(result.token);
                SharedPrefUtil.getInstance(LoginActNewsCaptcha.this).putInt("setPwdFlag", result.setPwdFlag);
                App.memberId = result.mbId;
                App.token = result.token;
                SharedPrefUtil.getInstance(LoginActNewsCaptcha.this).putInt("userMemberId",result.mbId);
                // Member sync and the installation save run on a plain background thread, so
                // opening LoadingAct does not wait for them.
                new Thread(){
                    @Override
                    public void run() {
                        DMOFactory.getMemberDMO().synchroMemberInfo(LoginActNewsCaptcha.this,result.mbId);
                        APIFactory.memberApi.saveInstallation(LoginActNewsCaptcha.this, App.clientId);
                    }
                }.start();
                Intent intent = new Intent(LoginActNewsCaptcha.this, LoadingAct.class);
                startActivity(intent);
                finish();
                // The LoginEvent with success set to true lets EventBus subscribers react to the
                // completed login.
                LoginEvent loginEvent = new LoginEvent();
                loginEvent.success = true;
                EventBus.getDefault().post(loginEvent);
            }

        });
    }

    private void sendSmsCode() {
        final String phoneNum = phoneEdit.getText().toString().trim();
        // An empty number gets its own prompt; a non-empty one must then match the same 11-digit
        // pattern as updateSendButtonBg.
        if(TextUtils.isEmpty(phoneNum)){
            AppToast.showShort("请输入手机号");
            return;
        }
        if(phoneEdit.getText().toString().matches("13[0-9]{9}|14[0-9]{9}|15[0-9]{9}|17[0-9]{9}|18[0-9]{9}")){
            codeEdit.requestFocus();
            // Disabled at once so repeated taps cannot send twice. It is re-enabled in onFail, or
            // by uiHandler when the countdown ends.
            sendCodeView.setEnabled(false);
            Map<String, Object> paramsMap = CommonParamsUtils.getCommonParams();
            paramsMap.put("phoneNum", phoneNum);
            paramsMap.put("type", 1);
            Call call = RetrofitFactory.createService(MemberService.class).requestRegisterRandcode(CommonParamsUtils.wrapParams(paramsMap));
            new ApiRequest<>(call).execute(this, new ApiRequest.ResponseListener() {
                @Override
                public void onSuccess(BaseResult result) {
                    handleRegisterResult((RegisterRandcodeResult) result);
                }

                @Override
                public void onFail(String msg) {
                    sendCodeView.setEnabled(true);
                    Toast.makeText(LoginActNewsCaptcha.this, msg, Toast.LENGTH_LONG).show();
                }

                public void handleRegisterResult(final RegisterRandcodeResult result) {
                    if (result instanceof RegisterRandcodeResult) {
                        timerTask = new timertask();
                        // Uses a daemon timer with no initial delay and a one-second period, so
                        // the first tick fires at once and the label switches to seconds right
                        // away.
                        timer = new Timer(true);
                        timer.schedule(timerTask, 0L, 1000L);
                        Toast.makeText(LoginActNewsCaptcha.this, "短信验证码已发送，请注意查收", Toast.LENGTH_LONG).show();
                    }
                }

            });
        }else {
            Toast.makeText(this, "手机号码格式不正确", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Runs on the Timer thread and only increments countdown and hands a message to uiHandler,
     * because views must be changed on the UI thread. Counts 1 to 59 send what 1; the 60th tick,
     * about 59 seconds after the first, sends what 2.
     */
    class timertask extends TimerTask {
        private timertask() {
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
            uiHandler.sendMessage(message);
        }
    }
}
