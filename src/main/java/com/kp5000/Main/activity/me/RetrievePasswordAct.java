/*
 * Lets the user set a new password. The phone field is filled from App.getPhoneNum() on resume and
 * locked, an SMS code is requested through MemberService, and the new password is sent hashed
 * together with that code. Four text watchers re-evaluate the submit button after every edit. A
 * successful code request starts a one-second Timer whose task counts recLen up and posts to
 * handlerPre, which updates the countdown label on the activity's thread and re-enables the code
 * button after 60 ticks. An SMS receiver, registered in onCreate and removed in onDestroy, can
 * fill the code field by itself.
 */
package com.kp5000.Main.activity.me;

import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.kp5000.Main.App;
import com.kp5000.Main.R;
import com.kp5000.Main.activity.SwipeBackBaseActivity;
import com.kp5000.Main.api.result.BaseResult;
import com.kp5000.Main.broadcastreceiver.SMSBroadcastReceiver;
import com.kp5000.Main.db.DAOFactory;
import com.kp5000.Main.retrofit.ApiRequest;
import com.kp5000.Main.retrofit.CommonParamsUtils;
import com.kp5000.Main.retrofit.RetrofitFactory;
import com.kp5000.Main.retrofit.result.RegisterRandcodeResult;
import com.kp5000.Main.retrofit.service.MemberService;
import com.kp5000.Main.utils.AppToast;
import com.kp5000.Main.utils.ComomUtils;
import com.kp5000.Main.utils.SharedPrefUtil;
import com.kp5000.Main.utils.StringUtils;
import com.kp5000.Main.view.ContainsEmojiEditText;

import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import retrofit2.Call;

/**
 * Serves as its own click listener for the back, code and submit views, and as the SMS receiver's
 * message listener.
 */
public class RetrievePasswordAct extends SwipeBackBaseActivity  implements View.OnClickListener,SMSBroadcastReceiver.MessageListener {


    private ImageButton backButton;


    private ContainsEmojiEditText phoneEditText;
    private ContainsEmojiEditText captchaEditText;
    private TextView timeTextView;
    private ContainsEmojiEditText passwordOneEditText;
    private ContainsEmojiEditText passwordTwoEditText;
    private Button loginButton;
    private SMSBroadcastReceiver smsReceiver;
    /**
     * Seconds elapsed in the current countdown. The timer thread increments it, and handlerPre
     * reads it and resets it to 0.
     */
    private int recLen = 0;
    /**
     * Created afresh on each successful code request and null until then, which is why onDestroy
     * checks timerPre before cancelling it.
     */
    private timertask timerTaskPre;
    private Timer timerPre;
    /**
     * findViews must run first because every later step dereferences the view fields. Submit
     * starts disabled until the watchers see four non-empty fields and a valid phone.
     */
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        findViews();
        registerSmsReceiver();
        backButton.setOnClickListener(this);
        loginButton.setEnabled(false);
        loginButton.setOnClickListener(this);
        timeTextView.setOnClickListener(this);
        addTextWatchers();
        updateCaptchaButton();
        // Removing the key listener makes the phone field read-only, so its text comes only from
        // onResume.
        phoneEditText.setKeyListener(null);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Setting the text fires the phone watcher, which refreshes both the code button and the
        // submit button.
        phoneEditText.setText(App.getPhoneNum());
        phoneEditText.setSelection(phoneEditText.getText().length());
        phoneEditText.setFocusable(false);
    }
    /**
     * Each watcher reads its own field from the Editable and the other three from their views, so
     * the submit state always reflects all four current values, whichever one changed.
     */
    private void addTextWatchers() {
        phoneEditText.addTextChangedListener(new TextWatcher() {

            //在文本即将发生改变时调用该函数
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,int after) {

            }

            //输入文本时，文本发生变化时被调用
            @Override
            public void onTextChanged(CharSequence s, int start, int before,int count) {

            }

            //文本发生变化后，被调用。
            @Override
            public void afterTextChanged(Editable s) {

                String phone = (s.toString()).trim();
                String captcha = captchaEditText.getText().toString().trim();
                String pwdOne = passwordOneEditText.getText().toString().trim();
                String pwdTwo = passwordTwoEditText.getText().toString().trim();
                // Only the phone watcher refreshes the code button, because the phone is the only
                // input that decides it.
                updateCaptchaButton();
                updateSubmitButton(phone, captcha, pwdOne,pwdTwo);
            }
        });

        captchaEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String phone = phoneEditText.getText().toString().trim();
                String captcha = (s.toString()).trim();
                String pwdOne = passwordOneEditText.getText().toString().trim();
                String pwdTwo = passwordTwoEditText.getText().toString().trim();
                updateSubmitButton(phone, captcha, pwdOne,pwdTwo);
            }

        });
        passwordOneEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String phone = phoneEditText.getText().toString().trim();
                String captcha = captchaEditText.getText().toString().trim();
                String pwdOne = s.toString().trim();
                String pwdTwo = passwordTwoEditText.getText().toString().trim();

                updateSubmitButton(phone, captcha, pwdOne,pwdTwo);
            }

        });
        passwordTwoEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String phone = phoneEditText.getText().toString().trim();
                String captcha = captchaEditText.getText().toString().trim();
                String pwdOne = passwordOneEditText.getText().toString().trim();
                String pwdTwo = s.toString().trim();

                updateSubmitButton(phone, captcha, pwdOne,pwdTwo);
            }

        });
    }

    /**
     * The button is enabled only when all four trimmed values are non-empty and the phone is a
     * mobile number. Whether the passwords match or follow the format rule is checked later, on
     * click.
     */
    private void updateSubmitButton(String phone, String captcha,String pwdOne,String pwdTwo) {
        if(StringUtils.isEmpty(phone)
                || StringUtils.isEmpty(captcha)
                || StringUtils.isEmpty(pwdOne)
                || StringUtils.isEmpty(pwdTwo)){
            loginButton.setEnabled(false);
        }else if(!StringUtils.isMobileNumber(phone)){//手机号
            loginButton.setEnabled(false);
        }else{
            loginButton.setEnabled(true);
        }
    }
    private void updateCaptchaButton() {
        if(StringUtils.isMobileNumber(phoneEditText.getText().toString())){
            timeTextView.setEnabled(true);
        }else{
            timeTextView.setEnabled(false);
        }
    }

    private void registerSmsReceiver() {
        smsReceiver = new SMSBroadcastReceiver();
        // Priority Integer.MAX_VALUE asks to receive the SMS broadcast ahead of lower-priority
        // receivers.
        IntentFilter intentFilter = new IntentFilter("android.provider.Telephony.SMS_RECEIVED");
        intentFilter.setPriority(Integer.MAX_VALUE);
        this.registerReceiver(smsReceiver, intentFilter);
        smsReceiver.setMessageListener(this);
    }

    private void findViews() {
        backButton = (ImageButton) findViewById(R.id.backButton);

        phoneEditText = (ContainsEmojiEditText)findViewById(R.id.ceet_phone);
        captchaEditText = (ContainsEmojiEditText)findViewById(R.id.ceet_captcha);
        timeTextView = (TextView)findViewById(R.id.tv_time);
        passwordOneEditText = (ContainsEmojiEditText)findViewById(R.id.ceet_password_one);
        passwordTwoEditText = (ContainsEmojiEditText)findViewById(R.id.ceet_password_two);
        loginButton = (Button)findViewById(R.id.login_button);
    }

    @Override
    protected int getContentView() {

        return R.layout.activity_retrieve_password;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.backButton:
                finish();
                break;
            case R.id.tv_time:
                // The timestamp is written only after a successful code request, so a failed
                // request does not start the cooldown. Example: a request made 45 000 ms ago gives
                // 45 000 < 60 000, and the "too frequent" toast is shown.
                long lastCaptchaTime = SharedPrefUtil.getInstance(RetrievePasswordAct.this).getLong(
                        "loginCaptchaTime", 0L);
                if (System.currentTimeMillis()
                        - lastCaptchaTime < 60 * 1000) {
                    AppToast.show("验证码获取过于频繁,请稍后获取");
                }else {
                    // Only emptiness is checked here. requestCaptcha applies the mobile-number
                    // format check.
                    if(phoneEditText.getText().toString().length()>0){
                        requestCaptcha();
                    }else{
                        Toast.makeText(this,"请输入手机号码",Toast.LENGTH_LONG).show();
                    }
                }
                break;
            case R.id.login_button:
                final String password = passwordOneEditText.getText().toString().trim();
                String password2 = passwordTwoEditText.getText().toString().trim();
                String phone = phoneEditText.getText().toString().trim();
                String captcha = captchaEditText.getText().toString().trim();

                // The pattern needs 6 to 16 ASCII letters, digits or underscores, must not start
                // with an underscore, and must not be all digits or all letters. "abc123" passes,
                // while "123456", "abcdef" and "_abc12" fail. Both entries are format-checked
                // before they are compared, so the mismatch toast appears only for two well-formed
                // passwords.
                if (!password.matches("^(?!_)(?![0-9]+$)(?![a-zA-Z]+$)\\w{6,16}") || !password2.matches("^(?!_)(?![0-9]+$)(?![a-zA-Z]+$)\\w{6,16}")) {
                    Toast.makeText(this, "密码由6-16位数字、字母、下划线组成", Toast.LENGTH_SHORT).show();
                } else if (!password.equals(password2)) {
                    Toast.makeText(this, "两次密码输入不一致，请重新输入", Toast.LENGTH_SHORT).show();
                } else {
                    resetPassword(phone, password2, captcha);
                }
                break;

        }
    }

    /**
     * password is final because the success callback hashes it again to store it locally.
     */
    private void resetPassword(String phone, final String password, String captcha) {
        Map<String, Object> params = CommonParamsUtils.getCommonParams();
        // The server receives the upper-cased result of ComomUtils.md5, never the plain
        // password. The same form is stored locally on success.
        params.put("newPwd",ComomUtils.md5(password).toUpperCase());
        params.put("phoneNum", phone);
        params.put("smsValidateCode", captcha);
        Call<BaseResult> call = RetrofitFactory.createService(MemberService.class).getBackPassword(CommonParamsUtils.buildParams(params));
        new ApiRequest<BaseResult>(call).request(this, new ApiRequest.ResponseListener<BaseResult>() {
            @Override
            public void onSuccess(BaseResult result) {
                // instanceof is false for null, so a null result neither stores the password nor
                // calls toLogin.
                if (result instanceof BaseResult) {
                    DAOFactory.getParameterDAO().setUserPwd(ComomUtils.md5(password).toUpperCase());
                    Toast.makeText(RetrievePasswordAct.this,"密码设置成功,请重新登录",Toast.LENGTH_SHORT).show();
                    toLogin();
                }
            }

            @Override
            public void onFail(String message) {
                Toast.makeText(RetrievePasswordAct.this,message,Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * The code button is disabled before the request so it cannot be tapped again while waiting.
     * onFail re-enables it; on success it stays disabled until the countdown ends.
     */
    private void requestCaptcha() {
        String cellphone = phoneEditText.getText().toString().trim();
        if (StringUtils.isMobileNumber(cellphone)) {
            captchaEditText.requestFocus();
            timeTextView.setEnabled(false);

            Map<String, Object> params = CommonParamsUtils.getCommonParams();
            params.put("phoneNum", cellphone);
            params.put("type", 5);
            Call<RegisterRandcodeResult> call = RetrofitFactory.createService(MemberService.class).requestRegisterRandcode(CommonParamsUtils.buildParams(params));
            new ApiRequest<RegisterRandcodeResult>(call).request(this, new ApiRequest.ResponseListener<RegisterRandcodeResult>() {
                @Override
                public void onSuccess(RegisterRandcodeResult result) {
                    if (result instanceof RegisterRandcodeResult) {
                        timerTaskPre = new timertask();
                        timerPre = new Timer(true);
                        // With zero delay the first tick runs at once, so the label shows 59
                        // seconds right after success. Timer(true) runs its ticks on a daemon
                        // thread.
                        timerPre.schedule(timerTaskPre, 0, 1000);
                        SharedPrefUtil.getInstance(RetrievePasswordAct.this).putLong("loginCaptchaTime",
                                System.currentTimeMillis());
                        Toast.makeText(RetrievePasswordAct.this,"短信验证码已发送，请注意查收",Toast.LENGTH_LONG).show();
                    }
                }

                @Override
                public void onFail(String message) {
                    Toast.makeText(RetrievePasswordAct.this,message,Toast.LENGTH_LONG).show();
                    timeTextView.setEnabled(true);
                }
            });
        } else {
            Toast.makeText(this, "手机号码格式不正确", Toast.LENGTH_LONG).show();
        }

    }
    @Override
    public void onMessageReceived(String code) {
        if (!StringUtils.isEmpty(code)) {
            captchaEditText.setText(code);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This pairs with registerSmsReceiver in onCreate. Cancelling the timer stops ticks from
        // arriving after the screen is gone.
        this.unregisterReceiver(smsReceiver);
        if (timerPre != null) {
            timerPre.cancel();
        }
    }

    /**
     * 更新倒计时显示
     */
    final Handler handlerPre = new Handler() {
        // Runs on the handler's looper thread, so timer ticks change the TextView there rather
        // than on the Timer thread. While recLen goes from 1 to 59, the label reads 59 down to 1
        // seconds.
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    String second = (60 - recLen) + "秒";
                    timeTextView.setText(second);
                    break;

                case 2:
                    timeTextView.setText("重新获取");
                    // Cancelling both the task and the timer stops the ticks, and resetting recLen
                    // to 0 lets the next successful request count down from 59 again.
                    timerTaskPre.cancel();
                    timerPre.cancel();
                    timeTextView.setEnabled(true);
                    recLen = 0;
                    break;

            }
        }
    };

    class timertask extends TimerTask {
        @Override
        public void run() {
            // Runs on the Timer's thread, so it only counts and posts a message. what 1 means the
            // countdown is still running; what 2 means the 60th tick has ended it.
            recLen++;
            Message message = new Message();
            if (recLen < 60) {
                message.what = 1;
            } else {
                message.what = 2;
            }

            handlerPre.sendMessage(message);
        }

    }
}
