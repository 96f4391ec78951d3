/*
 * Runs the phone-number registration screen: the user enters a phone number, requests an SMS code,
 * picks a gender and submits. onCreate binds the views, registers an SMS receiver whose callback
 * fills the code field, and attaches watchers that keep the submit button in step with the inputs.
 * A successful code request starts a one-second Timer whose CountdownTask counts ticks in the
 * shared count field and posts to handler, which updates tv_time on the main thread. Submitting
 * calls register; if the server marks the member as new, credentials are stored and LoadingAct
 * opens. Otherwise a confirmation dialog lets the user choose, and completeRegistration finishes
 * the same way.
 */
package com.kp5000.Main.activity;

import android.app.Dialog;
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
import android.widget.RadioButton;
import android.widget.RadioGroup;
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
import com.kp5000.Main.dmo.DMOFactory;
import com.kp5000.Main.event.LoginEvent;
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

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;

/**
 * 登录新（注册）页面
 */
public class LoginActNewsRegister extends SwipeBackBaseActivity implements View.OnClickListener,SMSBroadcastReceiver.MessageListener {

    private TextView tv_back;
    private ContainsEmojiEditText ceet_login_account;//手机号
    private ContainsEmojiEditText et_time;//验证码
    private TextView tv_time;//获取验证码
    private RadioGroup radioGroup;//获取性别
    private RadioButton rb_man;
    private RadioButton rb_woman;
    private Button login_button;//登录按钮

    /**
     * Registered in onCreate and unregistered in onDestroy; the two calls must stay paired for
     * this one instance.
     */
    private SMSBroadcastReceiver smsBroadcastReceiver;  //广播 监听短信

    /**
     * countdownTask and timer are replaced on each successful code request; count is incremented
     * on the timer thread and read and reset by handler.
     */
    private CountdownTask countdownTask;  //倒计时
    private Timer timer;
    private int count = 0;  //计时器时间
    /**
     * Set to true once a gender button is checked and never set back to false, so the gender
     * condition stays met for the rest of the screen's life.
     */
    private boolean isSexRadio = false;//判断性别是否选择

    /**
     * bindViews must run first because the receiver, the watchers and the click listeners all use
     * the view fields it fills.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //初始化当前View
        bindViews();

        //注册短信接收
        registerOnSMSReviceListener();

        //添加监听器
        addContentListener();

        tv_back.setOnClickListener(this);
        tv_time.setOnClickListener(this);
        login_button.setOnClickListener(this);
        // The button starts disabled. The text watchers and updateLoginBtnStatus enable it once
        // phone and code are non-empty and a gender is chosen.
        login_button.setEnabled(false);
        // Choosing either gender raises the flag and rechecks the button at once, so the button
        // can enable without further typing.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId)
                {
                    case R.id.rb_man://选择性别男
                        isSexRadio = true;
                        updateLoginBtnStatus();
                        break;
                    case R.id.rb_woman://选择性别女
                        isSexRadio = true;
                        updateLoginBtnStatus();
                        break;
                    default:
                        isSexRadio = true;
                        break;
                }
            }
        });
        //调用方法使获取验证码选中背景
        updateTimeTextViewStatus();
    }


    /**
     * Both watchers apply the same rule and recompute the button from both fields, so it does not
     * matter which field changes last; each edit also refreshes the tv_time background.
     */
    private void addContentListener() {

        ceet_login_account.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable s) {
                String account = s.toString().trim();
                String pwd = et_time.getText().toString().trim();

                //更新获取验证码背景图片
                updateTimeTextViewStatus();
                // These watchers check phone, code and isSexRadio, the same rule as
                // updateLoginBtnStatus.
                if (TextUtils.isEmpty(account) || TextUtils.isEmpty(pwd) || !isSexRadio) {
                    login_button.setEnabled(false);
                    login_button.setTextColor(getResources().getColor(R.color.black_back));
                    login_button.setBackgroundResource(R.drawable.login_button_n);
                    return;
                }
                login_button.setEnabled(true);
                // -1 is 0xFFFFFFFF as an ARGB int, which is opaque white.
                login_button.setTextColor(-1);
                login_button.setBackgroundResource(R.drawable.login_button_y);
            }
        });

        et_time.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String account = ceet_login_account.getText().toString().trim();
                String pwd = et_time.getText().toString().trim();

                //更新获取验证码背景图片
                updateTimeTextViewStatus();
                if (TextUtils.isEmpty(account) || TextUtils.isEmpty(pwd) || !isSexRadio) {
                    login_button.setEnabled(false);
                    login_button.setTextColor(getResources().getColor(R.color.black_back));
                    login_button.setBackgroundResource(R.drawable.login_button_n);
                    return;
                }
                login_button.setEnabled(true);
                login_button.setTextColor(-1);
                login_button.setBackgroundResource(R.drawable.login_button_y);
            }
        });
    }

    /**
     * 通过字符串开头数容验证获取验证码背景图片
     */
    private void updateTimeTextViewStatus() {
        // String.matches must match the whole untrimmed text: "13812345678" passes, while
        // "16812345678" and " 13812345678" fail. Only the background changes here; tv_time stays
        // clickable either way.
        if (ceet_login_account.getText().toString().matches("13[0-9]{9}|14[0-9]{9}|15[0-9]{9}|17[0-9]{9}|18[0-9]{9}")){
            tv_time.setBackgroundResource(R.drawable.login_time_tv);

        }else {
            tv_time.setBackgroundResource(R.drawable.login_time_tv_n);

        }
    }

    /**
     * 注册短信接收广播
     */
    private void registerOnSMSReviceListener(){
        // The listener is attached after registration, and any code the receiver extracts arrives
        // in onMessageReceived.
        smsBroadcastReceiver = new SMSBroadcastReceiver();
        IntentFilter intentFilter = new IntentFilter("android.provider.Telephony.SMS_RECEIVED");
        // Requests the highest ordering priority among receivers of the SMS broadcast.
        intentFilter.setPriority(Integer.MAX_VALUE);
        this.registerReceiver(smsBroadcastReceiver, intentFilter);
        smsBroadcastReceiver.setMessageListener(this);
    }

    /**
     * 根据控件ID实例化每一控件到当前Activity中
     */
    private void bindViews() {
        tv_back = (TextView) findViewById(R.id.tv_back);//返回
        ceet_login_account = (ContainsEmojiEditText) findViewById(R.id.ceet_login_account);//手机号
        et_time = (ContainsEmojiEditText) findViewById(R.id.et_time);//验证码
        tv_time = (TextView) findViewById(R.id.tv_time);//获取验证码
        radioGroup = (RadioGroup) findViewById(R.id.radioGroup);//获取性别
        rb_man = (RadioButton) findViewById(R.id.rb_man);//男
        rb_woman = (RadioButton) findViewById(R.id.rb_woman);//女
        login_button = (Button) findViewById(R.id.login_button);//登录按钮
    }

    /**
     * Supplies the layout whose ids bindViews looks up; each id cast there must exist in it with a
     * matching widget type.
     */
    @Override
    protected int getContentView() {
        return R.layout.activity_login_act_news_register;
    }

    /**
     * Blank codes are ignored. Setting the text fires the et_time watcher, so an auto-filled code
     * can enable the submit button.
     */
    @Override
    public void onMessageReceived(String code) {
        if (!StringUtils.isBlank(code)) {
            et_time.setText(code);
        }
    }

    /**
     * Cancelling the timer stops further ticks from posting to handler after the screen is gone.
     * timer stays null if no code was ever requested.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(smsBroadcastReceiver);
        if (timer != null) {
            timer.cancel();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId())
        {
            case R.id.tv_back://返回
                finish();
                break;
            // Only an empty number is rejected here; requestSmsCode then checks the number's
            // format.
            case R.id.tv_time://获取验证码
                if (ceet_login_account.getText().toString().trim().length()==0){
                    AppToast.showShort("请输入手机号码");
                    return;
                }
                this.requestSmsCode();
                break;
            case R.id.login_button://登录
                // Gender is sent as "0" for the man button, "1" for the woman button, or "" if
                // neither is checked.
                String gender="";
                switch (radioGroup.getCheckedRadioButtonId()){
                    case R.id.rb_man:
                        gender="0";
                        break;
                    case R.id.rb_woman:
                        gender="1";
                        break;
                }
                //本页面进行注册-流程
                register(gender);
                break;
        }
    }

    /**
     * Sends the typed phone number and SMS code with an empty password and an empty invite code,
     * merged into the common parameters before buildParams produces the request map. The same
     * phone, password, inviteCode and gender are passed on to showRegisterConfirmDialog for the
     * second step.
     */
    private void register(final String gender) {
        final String phone=ceet_login_account.getText().toString().trim();
        final String password = "";
        final String inviteCode = "";
        final String smsCode = et_time.getText().toString().trim();
        Map<String, Object> tempMap= CommonParamsUtils.getCommonParams();
        tempMap.put("phoneNum", phone);
        tempMap.put("passWord", password);
        tempMap.put("smsValidateCode", smsCode);
        tempMap.put("inviteCode", inviteCode);
        tempMap.put("sex", gender);
        Map<String, Object> requestMap = CommonParamsUtils.buildParams(tempMap);
        Call submitCall = RetrofitFactory.create(MemberService.class)
                .register(requestMap);
        new ApiRequest<LoginRegisterResult>(submitCall).request(
                this, new ApiRequest.ResponseListener() {
                    @Override
                    public void onSuccess(BaseResult baseResult) {
                        handleSubmitResult((LoginRegisterResult) baseResult);

                    }
                    @Override
                    public void onFail(String msg) {
                        // Re-enables the submit button and shows the server message so the user
                        // can try again.
                        login_button.setEnabled(true);
                        dismissLoadingDialog();
                        AppToast.showShort(msg);
                    }
                    public void handleSubmitResult(final LoginRegisterResult result) {

                        boolean isNewMember = false; // 新用户直接跳转到LoadingAct页面
                        dismissLoadingDialog();
                        // Only newMbFlag 0 counts as a new member. For example, a result with
                        // newMbFlag 1 goes to the confirmation dialog, which receives the server's
                        // mbId, name, avatar URL and sex text.
                        switch (result.newMbFlag) {
                            case 0:
                                isNewMember = true;
                                break;
                            default:
                                break;
                        }
                        if(isNewMember){
                            // The member id and token are kept in the parameter DAO, in App's
                            // static fields and, for the id, in shared preferences under
                            // "userMemberId".
                            DAOFactory.getParameterDAO().setLoginId(result.mbId) ;
                            DAOFactory.getParameterDAO().setToken(result.token);
                            SharedPrefUtil.getInstance(LoginActNewsRegister.this).putInt("setPwdFlag", result.setPwdFlag);
                            App.memberId = result.mbId;
                            App.token = result.token ;
                            SharedPrefUtil.getInstance(LoginActNewsRegister.this).putInt("userMemberId", result.mbId);
                            // Member sync and the installation save run off the main thread.
                            new Thread() {
                                public void run() {
                                    DMOFactory.getMemberDMO().synchroMemberInfo(LoginActNewsRegister.this, result.mbId);

                                    APIFactory.memberApi.saveInstallation(LoginActNewsRegister.this, App.clientId);
                                }
                            }.start();
                            // Both registration flags are set to true before LoadingAct opens with
                            // type 1.
                            SharedPrefUtil.getInstance(LoginActNewsRegister.this).putBoolean("isRegisterForContact", true);
                            SharedPrefUtil.getInstance(LoginActNewsRegister.this).putBoolean("isRegisterForRelative", true);
                            Intent intent = new Intent(LoginActNewsRegister.this, LoadingAct.class);
                            intent.putExtra("type", 1);
                            startActivity(intent);
                            finish();

                            // Tells any EventBus subscribers that login succeeded. It is posted
                            // after finish() is requested, which does not stop this method from
                            // running to the end.
                            LoginEvent event9 = new LoginEvent();
                            event9.success = true;
                            EventBus.getDefault().post(event9);
                        }else{
                            showRegisterConfirmDialog(phone, password, inviteCode, gender, result.mbId, result.name, result.headImgUrl, result.sex);
                        }

                    }

                });
   }

    /**
     * The dialog cannot be cancelled, so the user must press one of its two buttons. Both buttons
     * dismiss it and call completeRegistration with the same arguments, differing only in cfgFlag:
     * 0 for cancel and 1 for confirm.
     */
    private void showRegisterConfirmDialog(final String phone, final String password, final String inviteCode, final String sex, final int mbId, String name,
                                           String url, String sexText) {

        final Dialog dialog = new Dialog(LoginActNewsRegister.this, R.style.ImageloadingDialogStyle);
        dialog.setContentView(R.layout.login_register_dialog);
        dialog.setCancelable(false);
        final ImageView iv_headImage = (ImageView) dialog.findViewById(R.id.iv_headImage);
        final TextView tv_name = (TextView) dialog.findViewById(R.id.tv_name);
        final TextView tv_sex = (TextView) dialog.findViewById(R.id.tv_sex);
        final TextView bt_cancel = (TextView) dialog.findViewById(R.id.bt_cancel);
        final TextView bt_confirm = (TextView) dialog.findViewById(R.id.bt_confirm);

        // The placeholder and error image are both app_user, so a missing or failing URL shows the
        // default avatar, cropped and drawn as a circle.
        Glide.with(LoginActNewsRegister.this).asBitmap().load(url)
                .placeholder(R.drawable.app_user)
                .error(R.drawable.app_user)
                .centerCrop()
                .transform(new BitmapTransformation[]{new GlideCircleBitmapTransformation(LoginActNewsRegister.this)})
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(iv_headImage);

        tv_name.setText(name);
        tv_sex.setText(sexText);
        // Only the exact text "男" gets the male colour; any other value gets the female colour.
        if (sexText.equals("男")) {
            tv_sex.setTextColor(getResources().getColor(R.color.confirmmale));
        } else {
            tv_sex.setTextColor(getResources().getColor(R.color.confirmfemale));
        }

        bt_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                completeRegistration(phone, password, inviteCode, sex, mbId, 0);
            }
        });
        bt_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                completeRegistration(phone, password, inviteCode, sex, mbId, 1);

            }
        });
        dialog.show();
    }

    /**
     * Sends the same phone, password, invite code and sex as register, plus the member id from the
     * first response as cfgMbId and the user's choice as cfgFlag. The SMS code is not sent again.
     */
    private void completeRegistration(final String phone, final String password, final String inviteCode, final String sex, final int cfgMbId, final int cfgFlag) {
        Map<String, Object> tempMap=CommonParamsUtils.getCommonParams();
        tempMap.put("phoneNum", phone);
        tempMap.put("passWord", password);
        tempMap.put("inviteCode", inviteCode);
        tempMap.put("sex", sex);
        tempMap.put("cfgMbId", cfgMbId);
        tempMap.put("cfgFlag", cfgFlag);
        Map<String,Object> requestMap=CommonParamsUtils.buildParams(tempMap);
        Call submitCall = RetrofitFactory.create(MemberService.class)
                .confirmRegister(requestMap);
        new ApiRequest<LoginRegisterResult>(submitCall).request(
                this, new ApiRequest.ResponseListener() {
                    @Override
                    public void onSuccess(BaseResult baseResult) {
                        handleSubmitResult((LoginRegisterResult) baseResult);
                    }
                    @Override
                    public void onFail(String msg) {
                        login_button.setEnabled(true);
                        dismissLoadingDialog();
                        AppToast.showShort(msg);
                    }

                    // Unlike register, this success path always stores the credentials, starts the
                    // background sync and opens LoadingAct. No new-member check is made here.
                    public void handleSubmitResult(final LoginRegisterResult result) {
                        dismissLoadingDialog();
                        DAOFactory.getParameterDAO().setLoginId(result.mbId);
                        DAOFactory.getParameterDAO().setToken(result.token);
                        App.memberId = result.mbId;
                        App.token = result.token ;
                        SharedPrefUtil.getInstance(LoginActNewsRegister.this).putInt("userMemberId", result.mbId);
                        SharedPrefUtil.getInstance(LoginActNewsRegister.this).putInt("setPwdFlag", result.setPwdFlag);
                        new Thread() {
                            public void run() {
                                DMOFactory.getMemberDMO().synchroMemberInfo(LoginActNewsRegister.this, result.mbId);
                                APIFactory.memberApi.saveInstallation(LoginActNewsRegister.this, App.clientId);
                            }
                        }.start();
                        SharedPrefUtil.getInstance(LoginActNewsRegister.this).putBoolean("isRegisterForContact", true);
                        SharedPrefUtil.getInstance(LoginActNewsRegister.this).putBoolean("isRegisterForRelative", true);
                        Intent intent = new Intent(LoginActNewsRegister.this, LoadingAct.class);
                        intent.putExtra("type", 1);
                        startActivity(intent);
                        finish();
                        LoginEvent event9 = new LoginEvent();
                        event9.success = true;
                        EventBus.getDefault().post(event9);
                    }

                });

    }

    /**
     * 验证码请求
     */
    private void requestSmsCode() {
        // The request sends the trimmed number, but the format check uses the untrimmed text, so
        // surrounding spaces make it fail. tv_time is disabled before the call and enabled again
        // only on failure or when the countdown ends.
        final String phone=ceet_login_account.getText().toString().trim();
        if (ceet_login_account.getText().toString().matches("13[0-9]{9}|14[0-9]{9}|15[0-9]{9}|17[0-9]{9}|18[0-9]{9}")){
            et_time.requestFocus();
            tv_time.setEnabled(false);
            Map<String, Object> tempMap=CommonParamsUtils.getCommonParams();
            tempMap.put("phoneNum",phone);
            tempMap.put("type",6);
            Map<String, Object> requestMap = CommonParamsUtils.buildParams(tempMap);
            Call loginCall = RetrofitFactory.create(MemberService.class)
                    .requestRegisterRandcode(requestMap);
            new ApiRequest<RegisterRandcodeResult>(loginCall).request(
                    this, new ApiRequest.ResponseListener() {
                        @Override
                        public void onSuccess(BaseResult baseResult) {
                            handleRandcodeResult((RegisterRandcodeResult) baseResult);
                        }
                        @Override
                        public void onFail(String msg) {
                            tv_time.setEnabled(true);
                            Toast.makeText(LoginActNewsRegister.this, msg,Toast.LENGTH_LONG).show();
                        }
                        public void handleRandcodeResult(RegisterRandcodeResult result) {
                            // This check is false only when the result is null; then no countdown
                            // starts and no toast appears.
                            if(result instanceof  RegisterRandcodeResult)
                            {
                                countdownTask=new CountdownTask();
                                // Timer(true) uses a daemon thread. The first tick runs at once,
                                // so "59秒" appears right away.
                                timer = new Timer(true);
                                timer.schedule(countdownTask, 0, 1000); //立即执行，之后每1000ms执行一次
                                Toast.makeText(LoginActNewsRegister.this, "短信验证码已发送，请注意查收", Toast.LENGTH_LONG).show();

                            }
                        }
                    });
        }else {
            Toast.makeText(LoginActNewsRegister.this, "手机号码格式不正确", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * 更新登录按钮的样式和enable状态
     */
    private void updateLoginBtnStatus() {
        if (isSexRadio && ceet_login_account.getText().toString().trim().length()>0 && et_time.getText().toString().trim().length()>0 ){
            login_button.setEnabled(true);
            login_button.setTextColor(-1);
            login_button.setBackgroundResource(R.drawable.login_button_y);
        }else {
            login_button.setEnabled(false);
            login_button.setTextColor(getResources().getColor(R.color.black_back));
            login_button.setBackgroundResource(R.drawable.login_button_n);
        }
    }

    /**
     * Runs on the timer thread and only counts ticks; it leaves all view changes to handler. Ticks
     * 1 to 59 send what=1 and show 59 down to 1 seconds; tick 60 sends what=2.
     */
    class CountdownTask extends TimerTask {
        private CountdownTask() {}

        @Override
        public void run() {
            count ++;
            Message message = new Message();
            if (count<60){
                message.what = 1;
            }else {
                message.what = 2;
            }
            handler.sendMessage(message);
        }
    }

    /**
     * This Handler is built with the thread's looper when the activity is created on the main
     * thread, so handleMessage can touch views.
     */
    final Handler handler = new Handler(){
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    tv_time.setText( (60-count) + "秒");
                    break;
                // Cancelling both the task and the timer and resetting count to 0 lets the next
                // request start again from 59.
                case 2:
                    tv_time.setText("验证码");
                    countdownTask.cancel();
                    timer.cancel();
                    count = 0;
                    tv_time.setEnabled(true);
                    break;
            }
        }
    };


    /**
     * Applies the exit animation on every finish, both on the back button and after a successful
     * registration.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.login_next_tran_default,R.anim.login_exit_tran_default);
    }
}
