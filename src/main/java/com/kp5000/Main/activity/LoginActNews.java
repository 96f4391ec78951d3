/*
 * Runs the login screen, which hosts an SMS-code fragment and a password fragment in one frame
 * layout and switches between them by showing one and hiding the other. Fragment callbacks lead to
 * sendCaptcha, loginBySms or loginByPassword, and requestIdle is 0 while a login request is in
 * flight so that repeated taps are ignored. A successful login stores the member id and token in
 * the parameter DAO, in App's static fields and in shared preferences, syncs member info on a
 * background thread, then opens LoadingAct and finishes. The SMS path can instead show a dialog
 * asking the user to confirm an existing account, and that choice is sent by submitAccountChoice.
 * A Timer-driven CaptchaTimerTask posts to timerHandler once a second to count down on the
 * get-code button, received SMS text fills the code field, and the root view is shifted up while
 * the soft keyboard is open.
 */
package com.kp5000.Main.activity;

import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.fragment.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Scroller;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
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
import com.kp5000.Main.retrofit.result.LoginResult;
import com.kp5000.Main.retrofit.result.RegisterRandcodeResult;
import com.kp5000.Main.retrofit.service.MemberService;
import com.kp5000.Main.utils.AppToast;
import com.kp5000.Main.utils.ComomUtils;
import com.kp5000.Main.utils.SharedPrefUtil;
import com.kp5000.Main.utils.SingleToastUtils;
import com.kp5000.Main.utils.StringUtils;
import com.kp5000.Main.utils.SysUtil;

import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;

/**
 * 登陆
 */
public class LoginActNews extends BaseActivity implements SMSBroadcastReceiver.MessageListener {
    //动画辅助Scroller
    private Scroller scroller;
    private ImageView logoView;

    // 默认是输入手机号验证码
    private int state = 0;
    // 手机号码
    private String phoneNum = "";
    // 已倒计时秒数
    private int elapsedSeconds = 0;
    // 倒计时任务
    private CaptchaTimerTask timerTask;
    // 倒计时计数器
    private Timer timer;
    // 读取短信类
    private SMSBroadcastReceiver smsReceiver;
    /**
     * rootLayout is the view the keyboard listener moves up, and contentLayout's height is part of
     * the space calculation that decides how far it moves.
     */
    private View rootLayout, contentLayout;
    /**
     * Holds both login fragments; it is also passed to the keyboard listener, which uses its
     * height in the scroll calculation.
     */
    private FrameLayout frameLayout;

    /**
     * Both fragment references are reassigned from the fragment manager after recreation, so the
     * listeners below attach to the instances actually on screen.
     */
    private LoginPasswordFragment passwordFragment;
    private LoginCaptchaFragment captchaFragment;

    /**
     * 1 means no login request is running and 0 means one is. loginBySms and loginByPassword set
     * it to 0 before enqueueing and back to 1 in both success and failure. submitAccountChoice
     * does not touch it.
     */
    private int requestIdle = 1;

    /**
     * Kept so that a successful account confirmation can dismiss the dialog that triggered it.
     */
    private Dialog registerDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        isHideStatusBar = true;
        super.onCreate(savedInstanceState);
        scroller = new Scroller(this);
        initViews();
        needSMSWithCheck();
        initData();
        // The saved state decides whether the existing fragments are looked up again or new ones
        // are created.
        initFragments(savedInstanceState);
        // The check keeps the activity from registering twice, because EventBus throws when the
        // same subscriber is registered a second time.
        if (!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }

    }

    @Override
    protected void showSMSPermission() {
        // The SMS receiver is only registered from this permission callback, so the code field is
        // filled automatically only after this path runs.
        registerSmsReceiver();
    }

    private void initFragments(Bundle savedInstanceState){
        // After recreation the fragment manager has already restored both fragments under their
        // class-name tags. Adding new ones here would stack duplicates in the frame. The restored
        // state always shows the captcha fragment, even if the password fragment was visible
        // before.
        if(savedInstanceState != null){
            captchaFragment = (LoginCaptchaFragment) getSupportFragmentManager().findFragmentByTag(LoginCaptchaFragment.class.getName());
            passwordFragment = (LoginPasswordFragment) getSupportFragmentManager().findFragmentByTag(LoginPasswordFragment.class.getName());
            getSupportFragmentManager().beginTransaction().show(captchaFragment).hide(passwordFragment).commit();
        }else{
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            captchaFragment = new LoginCaptchaFragment();
            passwordFragment = new LoginPasswordFragment();
            // The tags are the class names, which is what the lookups in the restored branch
            // search for.
            transaction.add(R.id.frameLayout, captchaFragment, captchaFragment.getClass().getName())
                    .add(R.id.frameLayout, passwordFragment, passwordFragment.getClass().getName())
                    .hide(passwordFragment)
                    .commit();
        }
        // Listeners are attached after either branch, so both new and restored fragments call back
        // into this activity instance.
        captchaFragment.setOnClickCaptchaListener(new LoginCaptchaFragment.OnClickCaptchaListener() {
            @Override
            public void onPasswordLoginClick(String phone, String code) {
                showFragment(1);
                passwordFragment.setPassword("");
            }

            @Override
            public void onGetCodeClick(String phone, String code) {
                sendCaptcha(phone);
            }

            @Override
            public void onLoginClick(String phone, String code) {
                // Ignores the tap while an earlier login request has not returned yet.
                if(requestIdle == 0) {
                    return;
                }
                // An empty phone or an empty code returns silently with no toast; only a malformed
                // number is reported.
                if (!TextUtils.isEmpty(code) && !TextUtils.isEmpty(phone)) {
                    if (StringUtils.isMobileNumber(phone)) {
                        loginBySms(phone, code);
                    }else {
                        AppToast.show("手机号码格式不正确");
                    }
                }
            }
        });
        passwordFragment.setOnClickEventListener(new LoginPasswordFragment.OnClickEventListener() {
            @Override
            public void onCaptchaLogin(String phone, String password) {
               // Switches back to the SMS-code fragment and clears any code left in its input.
               showFragment(0);
                captchaFragment.setCodeText("");
                phone = captchaFragment.getPhone().replaceAll("\\s", "");//去除电话号码中的空格
            }

            @Override
            public void onPasswordLogin(String phone, String password) {
                // Uses the same in-flight guard as the SMS login button.
                if(requestIdle == 0){
                    return;
                }
                loginByPassword(phone, password);
            }
        });
    }

    /**
     * Index 0 shows the captcha fragment and 1 shows the password fragment. Any other index leaves
     * the transaction uncommitted, so nothing changes.
     */
    private void showFragment(int index){
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        switch (index){
            case 0:
                transaction.show(captchaFragment).hide(passwordFragment).commit();
                break;
            case 1:
                transaction.show(passwordFragment).hide(captchaFragment).commit();
                break;
        }
    }

    private void initData() {

    }

    /**
     * 键盘收缩展开监听
     */
    private void addKeyboardListener(final View viewById, View animatorView) {
        // Runs on every layout pass of the root, so the offset is recomputed and the animation can
        // restart many times while the keyboard opens.
        viewById.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                viewById.getWindowVisibleDisplayFrame(r);
                //计算出可见屏幕的高度
                int displayHight = r.bottom;
                //获得屏幕整体的高度
                int hight = viewById.getRootView().getHeight();
                //获得键盘高度
                int keyboardHeight = hight - displayHight;
                // A covered height of more than 200 px is treated as the keyboard being open, and
                // anything smaller as closed.
                if (keyboardHeight > 200) { //软键盘展开
                    int logoHeight = SysUtil.dip2px(LoginActNews.this, 30);
                    // The root is moved up by the keyboard height minus the free space below the
                    // content, minus the status bar. For example, with root 1800, a 30dp logo of
                    // 90 px, frame 600, content 400 plus 123dp of 369 px, the free space is
                    // 1800-90-600-769 = 341. A keyboard of 900 and a status bar of 72 then give
                    // 900-341-72 = 487 px of upward shift.
                    int scrollHeight = keyboardHeight - (viewById
                            .getHeight() - logoHeight - animatorView.getHeight() - (contentLayout.getHeight() + SysUtil.dip2px(LoginActNews.this, 123))) - SysUtil.getStatusBarHeight(LoginActNews.this);

                    // If the keyboard fits inside the free space, the view is not moved.
                    if (scrollHeight > 0) {
                        Log.e("scrollHeight", "===" + scrollHeight);
                        // translationY is animated to an absolute target, so repeated layout
                        // passes do not add up offsets.
                        ObjectAnimator objectAnimator =ObjectAnimator.ofFloat(viewById, "translationY", -scrollHeight);
                        objectAnimator.setInterpolator(new DecelerateInterpolator());
                        objectAnimator.setDuration(200).start();
                    }
                } else { //软键盘收起
                    // Moving back to 0 undoes any earlier shift when the keyboard closes.
                    ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(viewById, "translationY", 0);
                    objectAnimator.setInterpolator(new DecelerateInterpolator());
                    objectAnimator.setDuration(200).start();
                }
            }
        });
    }



    /**
     * 注册广播，获取验证码
     */
    private void registerSmsReceiver() {
        smsReceiver = new SMSBroadcastReceiver();
        // Listens for the system's incoming-SMS broadcast; the maximum priority asks to be
        // delivered as early as possible among ordered receivers.
        IntentFilter filter = new IntentFilter("android.provider.Telephony.SMS_RECEIVED");
        filter.setPriority(Integer.MAX_VALUE);
        registerReceiver(smsReceiver, filter);
        // Received codes are delivered to onMessageReceived through this listener.
        smsReceiver.setMessageListener(this);
    }

    /**
     * 发送验证码,timer实现倒计时
     */
    private void sendCaptcha(String phone) {
        if (TextUtils.isEmpty(phone)) {
            AppToast.show("请输入手机号");
        } else {
            // The last successful send time is persisted, so the 60-second cooldown also holds
            // across restarts of the screen. The default of 0 lets the first request through.
            long beforeTime = SharedPrefUtil.getInstance(this).getLong("loginCaptchaTime", 0);
            long nowTime = System.currentTimeMillis();
            // For example, a send at time t followed by a tap at t+45000 ms gives 45000 < 60000,
            // so it is refused.
            if (nowTime - beforeTime < 60000) {
                AppToast.show("验证码获取过于频繁,请稍后获取");
            } else {
                // The format check comes after the cooldown check, so a refused tap within 60 s
                // shows the frequency toast even for a bad number.
                if (!StringUtils.isMobileNumber(phone)) {
                    Toast.makeText(this, "手机号码格式不正确", Toast.LENGTH_LONG).show();
                    return;
                }
                // If the captcha fragment is missing, nothing is sent and no message is shown.
                if (captchaFragment != null) {
                    // The button is disabled before the request so a second tap cannot send again.
                    // It is enabled again in onFail or when the countdown ends.
                    captchaFragment.setGetCodeEnabled(false);
                    captchaFragment.focusCodeInput(true);
                    Map<String, Object> params = CommonParamsUtils.getBaseParams();
                    params.put("phoneNum", phone);
                    params.put("type", 16);
                    MemberService memberService = RetrofitFactory.create(MemberService.class);
                    Call<RegisterRandcodeResult> call = memberService.requestRegisterRandcode(CommonParamsUtils.getRequestParams(params));
                    new ApiRequest<RegisterRandcodeResult>(call).enqueue(this, new ApiRequest.ResponseListener<RegisterRandcodeResult>() {
                        @Override
                        public void onSuccess(RegisterRandcodeResult result) {
                            handleRandcodeResult(result);
                        }

                        public void handleRandcodeResult(RegisterRandcodeResult result) {
                            // A non-null result starts a one-second countdown, shows the sent
                            // toast and records the send time.
                            if (result instanceof RegisterRandcodeResult) {
                                timerTask = new CaptchaTimerTask();
                                // The Timer is a daemon with no delay and a 1000 ms period, so the
                                // first tick runs immediately.
                                timer = new Timer(true);
                                timer.schedule(timerTask, 0, 1000);
                                //验证码已发送，注意查收
                                AppToast.show("短信验证码已发送，请注意查收");
                                captchaFragment.setSuppressed(true);
                                // The cooldown timestamp is written only here, so a failed request
                                // does not block the next attempt.
                                SharedPrefUtil.getInstance(LoginActNews.this).putLong("loginCaptchaTime", System.currentTimeMillis());
                            }
                        }

                        @Override
                        public void onFail(String message) {
                            if (captchaFragment != null) {
                                // After a failure the button is enabled again so the user can
                                // retry at once.
                                captchaFragment.setGetCodeEnabled(true);
                            }
                            Toast.makeText(LoginActNews.this, message, Toast.LENGTH_LONG).show();
                        }
                    });
                }
            }
        }
    }

    private void initViews() {
        logoView = (ImageView) findViewById(R.id.iv_login_logo);
        frameLayout = (FrameLayout) findViewById(R.id.frameLayout);
        rootLayout = findViewById(R.id.rl_root);
        contentLayout = findViewById(R.id.ll);
        // The root is the view that gets translated, and the frame layout is measured as part of
        // the content height.
        addKeyboardListener(rootLayout, frameLayout);
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_login_act_news;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes the register done in onCreate.
        EventBus.getDefault().unregister(this);
        if (smsReceiver != null) {
            unregisterReceiver(smsReceiver);
        }
        // Cancelling the Timer stops further ticks, and clearing the handler drops ticks already
        // queued, so no countdown message reaches the fragments after destroy.
        if (timer != null) {
            timer.cancel();
        }
        timerHandler.removeCallbacksAndMessages(null);
    }
    /**
     * 验证码登陆
     */
    private void loginBySms(final String phone, String captcha) {
        // The progress indicator is hidden again in both onSuccess and onFail.
        setBaseProVisible();
        requestIdle = 0;
        Map<String, Object> params = CommonParamsUtils.getBaseParams();
        params.put("phoneNum", phone);
        params.put("smsValidateCode", captcha);
        MemberService memberService = RetrofitFactory.create(MemberService.class);
        Call<LoginRegisterResult> call = memberService.loginRegister(CommonParamsUtils.getRequestParams(params));
        new ApiRequest<LoginRegisterResult>(call).enqueue(this, new ApiRequest.ResponseListener<LoginRegisterResult>() {
            @Override
            public void onSuccess(LoginRegisterResult result) {
                handleLoginRegisterResult(result);
            }

            public void handleLoginRegisterResult(final LoginRegisterResult result) {
                setBaseProGone();
                requestIdle = 1;
                // Only rstCode 100 continues. Any other code just hides the progress and leaves
                // the user on this screen with no message.
                if (result.getRstCode() == 100) {
                    //免密标识
                    if (result.freePayFlag != null && result.freePayFlag == 0) {
                        SharedPrefUtil.getInstance(LoginActNews.this).putBoolean("isWithoutPassword", true);
                    } else {
                        SharedPrefUtil.getInstance(LoginActNews.this).putBoolean("isWithoutPassword", false);
                    }
                    // setPassFlag 1 sets isSetPayPassword true; null or any other value sets it
                    // false.
                    if (result.setPassFlag != null && result.setPassFlag == 1) {
                        SharedPrefUtil.getInstance(LoginActNews.this).putBoolean("isSetPayPassword", true);
                    } else {
                        SharedPrefUtil.getInstance(LoginActNews.this).putBoolean("isSetPayPassword", false);
                    }
                    boolean flag = false;
                    // newMbFlag 0 leads to direct login. 1, or any other value, keeps flag false
                    // and goes to the identity dialog.
                    switch (result.newMbFlag) {
                        case 0://新用户注册
                            flag = true;
                            break;
                        case 1://用户oldNum
                            flag = false;
                            break;
                    }
                    if (flag) {
                        DAOFactory.getParameterDAO().setLoginId(result.mbId);
                        DAOFactory.getParameterDAO().setToken(result.token);
                        SharedPrefUtil.getInstance(LoginActNews.this).putInt("setPwdFlag", result.setPwdFlag);
                        App.memberId = result.mbId;
                        App.token = result.token;
                        SharedPrefUtil.getInstance(LoginActNews.this).putInt("userMemberId", result.mbId);
                        // Member sync and installation save run off the main thread, so they can
                        // still be running after this activity finishes.
                        new Thread() {
                            @Override
                            public void run() {
                                DMOFactory.getMemberDMO().synchroMemberInfo(LoginActNews.this, result.mbId);
                                APIFactory.memberApi.saveInstallation(LoginActNews.this, App.clientId);
                            }
                        }.start();
                        Intent intent = new Intent(LoginActNews.this, LoadingAct.class);
                        // A "register" type marks a new account: LoadingAct gets type 1 and both
                        // registration flags are set in preferences.
                        if (result.type.equals("register")) {
                            //注册
                            intent.putExtra("type", 1);
                            SharedPrefUtil.getInstance(LoginActNews.this).putBoolean("isRegisterForContact", true);
                            SharedPrefUtil.getInstance(LoginActNews.this).putBoolean("isRegisterForRelative", true);
                        }
                        startActivity(intent);
                        // Finishing removes the login screen, so going back does not return to it.
                        finish();
                    } else {
                        //验证身份
                        showRegisterDialog(phone, result.mbId, result.name, result.headImgUrl, result.sex);
                    }
                }
            }

            @Override
            public void onFail(String message) {
                setBaseProGone();
                requestIdle = 1;
                SingleToastUtils.getInstance(LoginActNews.this).show(message);
            }
        });

    }
    /**
     * 密码登陆
     */
    private void loginByPassword(String phone, String password) {
        setBaseProVisible();
        // The password is sent as an uppercased MD5 string, and that same value is saved below
        // with setUserPwd.
        final String pwd = ComomUtils.md5(password).toUpperCase();
        Map<String, Object> params = CommonParamsUtils.getBaseParams();
        params.put("loginName", phone);
        params.put("passWord", pwd);
        // Marks the request as in flight after the progress indicator is shown; both callbacks
        // reset it.
        requestIdle = 0;
        MemberService memberService = RetrofitFactory.create(MemberService.class);
        Call<LoginResult> call = memberService.login(CommonParamsUtils.getRequestParams(params));
        new ApiRequest<LoginResult>(call).enqueue(this, new ApiRequest.ResponseListener<LoginResult>() {
            @Override
            public void onSuccess(LoginResult result) {
                handleLoginResult(result);
            }

            public void handleLoginResult(final LoginResult result) {
                setBaseProGone();
                requestIdle = 1;
                // 404 is treated as a wrong password and suggests SMS login. Only rstCode 100
                // takes the success path and stores mbId and token; other codes leave the user
                // on this screen.
                if (result.getRstCode() == 404) {
                    AppToast.show("密码错误，可用短信验证码登录");
                } else if (result.getRstCode() == 100) {
                    if (result.freePayFlag != null && result.freePayFlag == 0) {
                        SharedPrefUtil.getInstance(LoginActNews.this).putBoolean("isWithoutPassword", true);
                    } else {
                        SharedPrefUtil.getInstance(LoginActNews.this).putBoolean("isWithoutPassword", false);
                    }
                    if (result.setPassFlag != null && result.setPassFlag == 1) {
                        SharedPrefUtil.getInstance(LoginActNews.this).putBoolean("isSetPayPassword", true);
                    } else {
                        SharedPrefUtil.getInstance(LoginActNews.this).putBoolean("isSetPayPassword", false);
                    }
                    // Unlike the SMS path, this path also stores the hashed password.
                    DAOFactory.getParameterDAO().setLoginId(result.mbId);
                    DAOFactory.getParameterDAO().setToken(result.token);
                    DAOFactory.getParameterDAO().setUserPwd(pwd);
                    // A password login always stores setPwdFlag 0, whereas the SMS paths store the
                    // server's value.
                    SharedPrefUtil.getInstance(LoginActNews.this).putInt("setPwdFlag", 0);
                    App.memberId = result.mbId;
                    App.token = result.token;
                    SharedPrefUtil.getInstance(LoginActNews.this).putInt("userMemberId", result.mbId);
                    new Thread() {
                        @Override
                        public void run() {
                            DMOFactory.getMemberDMO().synchroMemberInfo(LoginActNews.this, result.mbId);
                            APIFactory.memberApi.saveInstallation(LoginActNews.this, App.clientId);
                        }
                    }.start();
                    Intent intent = new Intent(LoginActNews.this, LoadingAct.class);
                    startActivity(intent);
                    finish();
                }
            }

            @Override
            public void onFail(String message) {
                setBaseProGone();
                requestIdle = 1;
                SingleToastUtils.getInstance(LoginActNews.this).show(message);
            }
        });

    }

    /**
     * 验证身份dialog
     */
    private void showRegisterDialog(final String phone, final int mbId, String name, String headImgUrl, String sex) {
        // The dialog is not cancelable, so the user has to pick one of its two buttons.
        final Dialog dialog = new Dialog(this, R.style.ImageloadingDialogStyle);//定义弹出dialog界面
        registerDialog = dialog;
        dialog.setContentView(R.layout.login_register_dialog);  //dialog界面为 login_register_dialog
        dialog.setCancelable(false);

        ImageView headImage = (ImageView) dialog.findViewById(R.id.iv_headImage);   //用户头像
        TextView userName = (TextView) dialog.findViewById(R.id.tv_name);               //用户姓名
        TextView userSex = (TextView) dialog.findViewById(R.id.tv_sex);                 //用户性别
        TextView btCancel = (TextView) dialog.findViewById(R.id.bt_cancel);           //否认
        TextView btconfirm = (TextView) dialog.findViewById(R.id.bt_confirm);         //确认

        // The avatar is loaded as a circle-cropped bitmap, with app_user used both while loading
        // and on error.
        Glide.with(this).asBitmap().load(headImgUrl).placeholder(R.drawable.app_user)
                .error(R.drawable.app_user).centerCrop().transform(new GlideCircleBitmapTransformation(this)).diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(headImage);
        userName.setText(name);
        userSex.setText(sex);
        // Only the exact text "男" selects the male color; any other value, including an empty one,
        // gets the female color.
        if (sex.equals("男")) {
            userSex.setTextColor(getResources().getColor(R.color.confirmmale));
        } else {
            userSex.setTextColor(getResources().getColor(R.color.confirmfemale));
        }

        btCancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Cancel sends cfgFlag 0 and confirm sends 1. Both use the same request, and on
                // success both log in as a registration.
                submitAccountChoice(phone, mbId, 0);
            }
        });
        btconfirm.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                submitAccountChoice(phone, mbId, 1);
            }
        });
        dialog.show();
    }

    /**
     * 提交验证选项
     */
    private void submitAccountChoice(String phone, int cfgMbId, int cfgFlag) {
        // Sends the phone number and the mbId returned by the SMS login so the server can match
        // the choice to that account.
        Map<String, Object> params = CommonParamsUtils.getBaseParams();
        params.put("phoneNum", phone);
        params.put("cfgMbId", cfgMbId);
        params.put("cfgFlag", cfgFlag);
        MemberService memberService = RetrofitFactory.create(MemberService.class);
        Call<LoginRegisterResult> call = memberService.confirmRegister(CommonParamsUtils.getRequestParams(params));
        new ApiRequest<LoginRegisterResult>(call).enqueue(this, new ApiRequest.ResponseListener<LoginRegisterResult>() {
            @Override
            public void onSuccess(LoginRegisterResult result) {
                handleConfirmResult(result);
            }

            public void handleConfirmResult(final LoginRegisterResult result) {
                dismissLoadingDialog();
                // The confirm result's mbId and token become the session and are stored the same
                // way as on the direct SMS path.
                DAOFactory.getParameterDAO().setLoginId(result.mbId);
                DAOFactory.getParameterDAO().setToken(result.token);
                App.memberId = result.mbId;
                App.token = result.token;
                SharedPrefUtil.getInstance(LoginActNews.this).putInt("userMemberId", result.mbId);
                SharedPrefUtil.getInstance(LoginActNews.this).putInt("setPwdFlag", result.setPwdFlag);
                new Thread() {
                    @Override
                    public void run() {
                        DMOFactory.getMemberDMO().synchroMemberInfo(LoginActNews.this, result.mbId);
                        APIFactory.memberApi.saveInstallation(LoginActNews.this, App.clientId);
                    }
                }.start();

                SharedPrefUtil.getInstance(LoginActNews.this).putBoolean("isRegisterForContact", true);
                SharedPrefUtil.getInstance(LoginActNews.this).putBoolean("isRegisterForRelative", true);
                Intent intent = new Intent(LoginActNews.this, LoadingAct.class);
                // type 1 is always passed here, whichever button was pressed.
                intent.putExtra("type", 1);//注册
                startActivity(intent);
                // The dialog is dismissed before finish so it is not left attached to the closing
                // activity.
                if (registerDialog != null) {
                    registerDialog.dismiss();
                }
                finish();
            }

            @Override
            public void onFail(String message) {
                //关闭进度条
                dismissLoadingDialog();
                // On failure the dialog stays open, so the user can pick again.
                AppToast.show(message);
            }
        });
    }

    /**
     * 回显验证码
     */
    @Override
    public void onMessageReceived(String message) {
        // The text handed over by the receiver goes straight into the code field.
        if (captchaFragment != null) {
            captchaFragment.setCodeText(message);
        }
    }

    /*
    * 倒计时60秒
    * */
    final Handler timerHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // what 1 shows the seconds left; for example, elapsedSeconds 1 shows "59秒".
                case 1:
                    if (null != passwordFragment) {
                        captchaFragment.setGetCodeText((60 - elapsedSeconds) + "秒");
                    }
                    break;
                // what 2 arrives once elapsedSeconds reaches 60 and restores the button.
                case 2:
                    if (null != passwordFragment) {
                        captchaFragment.setGetCodeText("获取验证码");
                        // Cancelling the task and its timer stops further ticks; elapsedSeconds is
                        // reset so the next countdown starts from 60 again.
                        timerTask.cancel();
                        timer.cancel();
                        captchaFragment.setSuppressed(false);
                        captchaFragment.setGetCodeEnabled(true);
                        elapsedSeconds = 0;
                    }
                    break;
            }
        }
    };

    /**
     * 倒计时实现
     */
    class CaptchaTimerTask extends TimerTask {
        @Override
        public void run() {
            // elapsedSeconds is incremented on the timer thread but reset on the main thread. The
            // first run, at time 0, gives 1 and shows 59. The 60th run, about 59 s later, gives 60
            // and sends the finish message.
            elapsedSeconds++;
            Message message = new Message();
            if (elapsedSeconds < 60) {
                message.what = 1;
            } else {
                message.what = 2;
            }
            timerHandler.sendMessage(message);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void setFinish(LoginEvent loginEvent){
        // Another screen can post a LoginEvent to close this one; only an event with success true
        // finishes it.
        if(loginEvent.success){
            finish();
        }
    }
}
