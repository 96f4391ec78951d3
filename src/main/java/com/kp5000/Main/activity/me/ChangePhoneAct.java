/*
 * Lets a signed-in member bind a new mobile number and then updates the locally stored number. The
 * number and code fields decide whether the submit button is enabled. Tapping the countdown text
 * requests an SMS code, and submitting sends the number and code to the server. A successful code
 * request starts a daemon Timer whose CountdownTask counts seconds on its own thread and posts to
 * handler, which redraws the text and stops everything at 60. An SMS receiver, registered in
 * onCreate and unregistered in onDestroy, fills the code field. With the "safe" extra set, neither
 * the back key nor the back button closes the screen.
 */
package com.kp5000.Main.activity.me;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.kp5000.Main.App;
import com.kp5000.Main.R;
import com.kp5000.Main.api.result.BaseResult;
import com.kp5000.Main.broadcastreceiver.SMSBroadcastReceiver;
import com.kp5000.Main.db.DAOFactory;
import com.kp5000.Main.db.model.Member;
import com.kp5000.Main.dmo.DMOFactory;
import com.kp5000.Main.leancloud.LeanCloudMessage;
import com.kp5000.Main.retrofit.ApiRequest;
import com.kp5000.Main.retrofit.CommonParamsUtils;
import com.kp5000.Main.retrofit.RetrofitFactory;
import com.kp5000.Main.retrofit.result.RegisterRandcodeResult;
import com.kp5000.Main.retrofit.service.MemberService;
import com.kp5000.Main.service.LeanCloudPushService;
import com.kp5000.Main.utils.AppToast;
import com.kp5000.Main.utils.StringUtils;
import com.kp5000.Main.view.ContainsEmojiEditText;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import retrofit2.Call;

/**
 * 更换手机号
 */
public class ChangePhoneAct extends Activity implements View.OnClickListener, SMSBroadcastReceiver.MessageListener {

    private ImageButton backButton;//返回
    private ContainsEmojiEditText phoneEdit;//手机号
    private TextView timeText;//验证码倒计时文本
    private ContainsEmojiEditText codeEdit;//验证码
    private Button loginButton;//更换号码按钮

    // 时间数
    private volatile int secondsElapsed = 0;

    //短信接收器
    private SMSBroadcastReceiver smsReceiver;

    /**
     * The current countdown, replaced on each successful code request. Handler message 2 cancels
     * it together with timer.
     */
    private CountdownTask countdownTask;
    /**
     * Created in the instance initializer, so it binds to the Looper of the thread that builds the
     * activity. That is the main thread, which is why CountdownTask's messages may update views
     * here.
     */
    Handler handler;

    /**
     * Null until the first code request succeeds. A new daemon Timer is made per request because a
     * cancelled Timer cannot schedule again.
     */
    private Timer timer;

    /**
     * Loaded from local storage only after a successful change, then edited and written back.
     */
    private Member member;
    //进度框
    private ProgressDialog progressDialog;
    /**
     * Read from the boolean "safe" intent extra, which defaults to false. When true, the back key
     * is swallowed and the back button does nothing, so only a successful change closes the
     * screen.
     */
    private boolean isSafeMode;

    {
        handler = new Handler() {
            public void handleMessage(android.os.Message msg) {
                // Message 1 is a countdown tick and message 2 is the end of the countdown.
                // CountdownTask sends both.
                switch (msg.what) {
                    case 1:
                        // After 5 ticks secondsElapsed is 5, so the text shows 55 seconds left.
                        timeText.setText((60 - secondsElapsed) + "秒");
                        break;

                    // Sent on the 60th tick.
                    case 2:
                        timeText.setText("验证码");
                        // The task and its Timer thread are both cancelled; each new code request
                        // creates another Timer.
                        countdownTask.cancel();
                        timer.cancel();
                        // Allows another code request; requestSmsCode disabled the text before
                        // sending.
                        timeText.setEnabled(true);
                        secondsElapsed = 0;
                }
            }
        };
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_phone);
        // Must be read before the first back press, so it is set at creation.
        isSafeMode = getIntent().getBooleanExtra("safe", false);
        bindViews();
        registerSmsReceiver();
        backButton.setOnClickListener(this);
        timeText.setOnClickListener(this);
        // Submit starts disabled until a watcher sees a valid number and a non-empty code.
        loginButton.setEnabled(false);
        loginButton.setOnClickListener(this);

        // Applies the background for the initial, usually empty, number field.
        updateTimeButtonStyle();
        addTextWatchers();
    }

    /**
     * Both watchers run the same check after every edit, so the button reflects the state after
     * whichever field changed last. It is enabled, with white text and the "y" background, only
     * when the trimmed number passes isMobileNum and the trimmed code is non-empty.
     */
    private void addTextWatchers() {
        phoneEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                String phone = editable.toString().trim();
                String code = codeEdit.getText().toString().trim();
                // The number's validity also picks the background of the code-request text.
                updateTimeButtonStyle();

                // This checks the trimmed value, like the other watcher.
                if (!TextUtils.isEmpty(phone) && !TextUtils.isEmpty(code) && StringUtils.isMobileNum(phone)) {
                    loginButton.setEnabled(true);
                    loginButton.setTextColor(Color.WHITE);
                    loginButton.setBackgroundResource(R.drawable.login_button_y);
                } else {
                    loginButton.setEnabled(false);
                    loginButton.setTextColor(getResources().getColor(R.color.black_back));
                    loginButton.setBackgroundResource(R.drawable.login_button_n);
                }
            }
        });

        codeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                String code = editable.toString().trim();
                String phone = phoneEdit.getText().toString().trim();
                // Also refreshes the code-text style, keeping both watchers identical even though
                // the number did not change here.
                updateTimeButtonStyle();

                if (!TextUtils.isEmpty(phone) && !TextUtils.isEmpty(code) && StringUtils.isMobileNum(phone)) {
                    loginButton.setEnabled(true);
                    loginButton.setTextColor(Color.WHITE);
                    loginButton.setBackgroundResource(R.drawable.login_button_y);
                } else {
                    loginButton.setEnabled(false);
                    loginButton.setTextColor(getResources().getColor(R.color.black_back));
                    loginButton.setBackgroundResource(R.drawable.login_button_n);
                }
            }
        });
    }

    /**
     * 验证码按钮样式
     */
    private void updateTimeButtonStyle() {
        // Reads the raw field text and changes only the background. Whether the text can be tapped
        // depends solely on setEnabled calls elsewhere.
        if (StringUtils.isMobileNum(phoneEdit.getText().toString())) {
            timeText.setBackgroundResource(R.drawable.login_time_tv);
        } else {
            timeText.setBackgroundResource(R.drawable.login_time_tv_n);
        }
    }

    /**
     * Listens for incoming SMS broadcasts at the highest filter priority. The receiver passes
     * message text back through onMessageReceived.
     */
    private void registerSmsReceiver() {
        smsReceiver = new SMSBroadcastReceiver();
        // 添加监听
        IntentFilter smsFilter = new IntentFilter("android.provider.Telephony.SMS_RECEIVED");
        smsFilter.setPriority(Integer.MAX_VALUE);
        registerReceiver(smsReceiver, smsFilter);
        smsReceiver.setMessageListener(this);
    }


    private void bindViews() {
        backButton = (ImageButton) findViewById(R.id.backButton);
        phoneEdit = (ContainsEmojiEditText) findViewById(R.id.ceet_phone);
        timeText = (TextView) findViewById(R.id.tv_time);
        codeEdit = (ContainsEmojiEditText) findViewById(R.id.ceet_phone_verification);
        loginButton = (Button) findViewById(R.id.login_button);
    }

    /**
     * Called by the SMS receiver. Empty strings are ignored; any other string replaces the code
     * field, which fires the code watcher and may enable submit.
     */
    @Override
    public void onMessageReceived(String message) {
        if (!StringUtils.isEmpty(message)) {
            codeEdit.setText(message);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the registration in onCreate; the countdown timer is stopped here too.
        unregisterReceiver(smsReceiver);
        // timer stays null if no code request ever succeeded.
        if (timer != null) {
            timer.cancel();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.backButton:
                // In safe mode the back button is ignored, matching onKeyDown.
                if (!isSafeMode) {
                    this.finish();
                }
                break;
            // An empty number shows a hint and returns. The number already bound, from
            // App.getPhoneNum, is rejected. Any other number goes to requestSmsCode, which checks
            // the format.
            case R.id.tv_time: {
                String phoneNum = phoneEdit.getText().toString().trim();
                if (phoneNum.length() == 0) {
                    AppToast.showShort("请输入手机号码");
                    return;
                } else if (phoneNum.equals(App.getPhoneNum())) {
                    AppToast.showShort("不能修改成现在绑定的手机号码");
                    break;
                } else {
                    requestSmsCode();
                }
            }
            break;
            case R.id.login_button: {
                String phone = phoneEdit.getText().toString().trim();
                String code = codeEdit.getText().toString().trim();

                // Empty fields are ignored silently; the watchers normally keep the button
                // disabled in that state.
                if (StringUtils.isEmpty(phone) || StringUtils.isEmpty(code)) {
                    return;
                }
                else if(phone.equals(App.getPhoneNum())){
                    AppToast.showShort("不能修改成现在绑定的手机号码");
                }
                else {
                    // Reached only when both fields are non-empty and the number differs from the
                    // bound one.
                    requestChangePhone(phone, code);
                }
            }
            break;

            default:
                return;
        }
    }

    /**
     * Sends the token, member id, new number and SMS code. On success it updates the local member
     * row, App.phoneNum and the stored parameters. It then starts LeanCloudPushService with a
     * type-54 message carrying the member id, shows a toast and finishes.
     */
    private void requestChangePhone(final String phoneNum, String code) {
        // The dialog is dismissed in both callbacks.
        showProgress(null);
        Map<String, Object> param = CommonParamsUtils.getCommonParams();
        param.put("token", App.getToken());
        param.put("mbidToken", App.getMemberId());
        param.put("phoneNum", phoneNum);
        param.put("smsValidateCode", code);
        Call<BaseResult> call = RetrofitFactory.create(MemberService.class).changePhoneNumber(CommonParamsUtils.buildParams(param));
        new ApiRequest<>(call).request(this, new ApiRequest.ResponseListener<BaseResult>() {
            @Override
            public void onSuccess(BaseResult result) {
                dismissProgress();
                member = DMOFactory.getMemberDMO().getLocalMember(App.getMemberId());
                // The login name changes only when it equalled the old phone number; any other
                // login name is kept.
                if (member.phoneNum.equals(member.loginName)) {
                    member.loginName = phoneNum;
                    App.userName = phoneNum;
                    DAOFactory.getParameterDAO().setUserName(phoneNum);
                }
                App.phoneNum = phoneNum;
                DAOFactory.getParameterDAO().setPhoneNum(phoneNum);
                member.phoneNum = phoneNum;
                // Persists the edited member after both fields are set.
                DMOFactory.getMemberDMO().update(member);
                LeanCloudMessage.Message message = new LeanCloudMessage.Message();
                message._lctext = "更换号码";
                message._lctype = 54;
                Map<String, Object> params = new HashMap<>();
                params.put("mem_id", App.getMemberId());
                message._lcattrs = params;
                Intent leanCloudIntent = new Intent(ChangePhoneAct.this, LeanCloudPushService.class);
                leanCloudIntent.putExtra("message", message);
                leanCloudIntent.putExtra("sys_type", 3);
                // The push message and sys_type 3 go to the service as intent extras.
                startService(leanCloudIntent);
                Toast.makeText(ChangePhoneAct.this, "手机号更换成功", Toast.LENGTH_SHORT).show();
                finish();
            }

            @Override
            public void onFail(String msg) {
                dismissProgress();
                AppToast.showShort(msg);
            }
        });
    }

    /**
     * Checks the format before any request; a malformed number only shows a toast and leaves the
     * text enabled.
     */
    private void requestSmsCode() {
        String phoneNum = phoneEdit.getText().toString().trim();
        if (StringUtils.isMobileNum(phoneNum)) {
            codeEdit.requestFocus();
            // Disabled before sending to block repeated taps. onFail re-enables it at once, and
            // after a success the countdown's end re-enables it.
            timeText.setEnabled(false);
            Map<String, Object> param = CommonParamsUtils.getCommonParams();
            param.put("phoneNum", phoneNum);
            param.put("type", 4);
            Call<RegisterRandcodeResult> call = RetrofitFactory.create(MemberService.class).requestRegisterRandcode(CommonParamsUtils.buildParams(param));
            new ApiRequest<>(call).request(this, new ApiRequest.ResponseListener<RegisterRandcodeResult>() {
                @Override
                public void onSuccess(RegisterRandcodeResult result) {
                    if (result instanceof RegisterRandcodeResult) {
                        countdownTask = new CountdownTask();
                        // The first tick runs immediately and later ticks run every 1000 ms, so
                        // the countdown ends about 59 seconds later.
                        timer = new Timer(true);
                        timer.schedule(countdownTask, 0, 1000);
                        Toast.makeText(ChangePhoneAct.this, "短信验证码已发送，请注意查收", Toast.LENGTH_LONG).show();
                    }
                }

                @Override
                public void onFail(String msg) {
                    timeText.setEnabled(true);
                    Toast.makeText(ChangePhoneAct.this, msg, Toast.LENGTH_LONG).show();
                }
            });
        } else {
            Toast.makeText(ChangePhoneAct.this, "手机号码格式不正确", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Runs on the Timer's background thread, so it touches no views; it only counts and posts.
     * Ticks 1 to 59 post message 1, and the 60th posts message 2, which makes handler cancel this
     * task.
     */
    class CountdownTask extends TimerTask {

        @Override
        public void run() {
            secondsElapsed++;
            android.os.Message msg = new android.os.Message();
            if (secondsElapsed < 60) {
                msg.what = 1;
            } else {
                msg.what = 2;
            }
            handler.sendMessage(msg);
        }
    }


    /**
     * Builds the dialog lazily and reuses it while it exists. message applies only when the dialog
     * is created, and null gives the default wait text. Users cannot cancel it, so it stays up
     * until dismissProgress.
     */
    public void showProgress(String message) {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            if (message != null) {
                progressDialog.setMessage(message);
            } else {
                progressDialog.setMessage("请稍等...");
            }
            progressDialog.setIndeterminate(false);
            progressDialog.setCancelable(false);
        }
        progressDialog.show();
    }

    public void dismissProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            // Cleared so the next showProgress builds a new dialog with its own message.
            progressDialog = null;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // In safe mode the back key is reported as handled, so the activity stays open.
        if (keyCode == KeyEvent.KEYCODE_BACK && (isSafeMode)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
