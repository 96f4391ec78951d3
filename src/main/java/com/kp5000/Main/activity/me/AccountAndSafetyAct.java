/*
 * Runs the account-and-security settings screen: it shows the member's phone number and login
 * name, and lets the user change the phone number, login name, login password and pay password,
 * and toggle fingerprint unlock, relation unlock, fingerprint pay and password-free pay. Most
 * toggle state is kept in SharedPrefUtil preferences: onCreate loads it, onResume refreshes the
 * toggles and red-dot hints from it, and the click handlers write it back. The password-free and
 * account-name changes go through Retrofit calls wrapped in ApiRequest, and preferences and
 * toggles change only when the server answers code 100. EventBus events from the pay-password
 * screens feed results back through the subscriber methods, and phone changes are gated either by
 * a fingerprint activity started for a result or by a server-checked password dialog.
 */
package com.kp5000.Main.activity.me;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.KeyguardManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.kp.android.lib.fingerprintidentify.FingerprintIdentify;
import com.kp.android.lib.fingerprintidentify.base.BaseFingerprint;
import com.kp5000.Main.App;
import com.kp5000.Main.R;
import com.kp5000.Main.activity.FingerprintAct;
import com.kp5000.Main.activity.SwipeBackBaseActivity;
import com.kp5000.Main.activity.WebAct;
import com.kp5000.Main.activity.me.payPassword.PayPsdService;
import com.kp5000.Main.activity.me.payPassword.avtivity.PayPasswordForgetAct;
import com.kp5000.Main.activity.me.payPassword.avtivity.PayPwdSettingAct;
import com.kp5000.Main.activity.me.payPassword.bean.AgreeUrlResult;
import com.kp5000.Main.api.result.BaseResult;
import com.kp5000.Main.db.AddressListDB;
import com.kp5000.Main.db.DAOFactory;
import com.kp5000.Main.db.MySQLiteHelper;
import com.kp5000.Main.db.model.LockRelativeInfo;
import com.kp5000.Main.db.model.Member;
import com.kp5000.Main.dmo.DMOFactory;
import com.kp5000.Main.event.AgreeWithoutPsdEvent;
import com.kp5000.Main.event.CouponEvent;
import com.kp5000.Main.event.FinishEvent;
import com.kp5000.Main.event.PaySettingResultEvent;
import com.kp5000.Main.retrofit.ApiRequest;
import com.kp5000.Main.retrofit.CommonParamsUtils;
import com.kp5000.Main.retrofit.RetrofitFactory;
import com.kp5000.Main.retrofit.result.LockResult;
import com.kp5000.Main.retrofit.service.MemberService;
import com.kp5000.Main.utils.AppToast;
import com.kp5000.Main.utils.ClickUtils;
import com.kp5000.Main.utils.ComomUtils;
import com.kp5000.Main.utils.SharedPrefUtil;
import com.kp5000.Main.utils.StringUtils;
import com.kp5000.Main.view.ContainsEmojiEditText;
import com.kp5000.Main.view.PublicPopupDialog;
import com.kp5000.Main.view.toggle.ToggleButton;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;

public class AccountAndSafetyAct extends SwipeBackBaseActivity implements View.OnClickListener{

    private TextView phoneText;
    private TextView accountText;
    private TextView phoneChangeText;
    private TextView accountChangeText;
    private ImageView pointImage;
    private ImageButton backButton;
    /**
     * Switch for relation unlock; its state mirrors lockOn and is only redrawn from that flag,
     * never read back.
     */
    private ToggleButton relationToggle;
    /**
     * Switch for fingerprint unlock; its state mirrors fingerprintOn.
     */
    private ToggleButton fingerprintToggle;
    /**
     * Switch for password-free pay; refreshWithoutPasswordToggle draws it from the
     * "isWithoutPassword" preference, not from a field.
     */
    private ToggleButton withoutCodeToggle;
    private RelativeLayout passwordLayout;
    private RelativeLayout payPasswordLayout;
    private RelativeLayout payForgetLayout;

    /**
     * Cached copy of the "isSetPayPassword" preference, reloaded by refreshPayPasswordState; it
     * picks between set and modify mode when the pay-password row is clicked.
     */
    private boolean payPasswordSet;
    private ImageView payPointImage;
    private TextView payPasswordText;
    private MySQLiteHelper dbHelper;
    /**
     * Mirrors the "is_lock_on" preference; every change in onClick writes the preference too, and
     * it is never true at the same time as fingerprintOn after a click.
     */
    private boolean lockOn =false ;
    /**
     * Relatives loaded from the local address list on each onResume; relation unlock needs at
     * least two of them.
     */
    private List<Member> relativeMembers = new ArrayList<>();
    /**
     * Stays null until an unlockContact response carries both a relative and a call list, and
     * relation unlock can only be switched on once it is set.
     */
    private LockRelativeInfo lockRelativeInfo;
    private Member member;
    /**
     * Cached copy of the "isWithoutPassword" preference; the click handler and
     * refreshWithoutPasswordToggle read the preference directly instead of this field.
     */
    private boolean withoutPassword;

    private int pendingAction;// 验证后要打开的页面：1 更换手机号，2 设置登录密码
    /**
     * Request code for the FingerprintAct started from the phone-change dialog; onActivityResult
     * only acts on this code.
     */
    private static final int REQUEST_CODE_PASSWORD = 0x0101;
    /**
     * Registers for EventBus only if not yet registered, builds the fingerprint helper, binds
     * views and loads the saved lock flags before wiring the listeners. bindViews must run before
     * the visibility helpers, since they touch the bound views.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Exceptions raised inside the fingerprint library are only logged here, so the checks
        // that use this helper carry on as normal.
        fingerprintIdentify = new FingerprintIdentify(this, new BaseFingerprint.FingerprintIdentifyExceptionListener() {
            @Override
            public void onCatchException(Throwable exception) {
                Log.e("Fingerprint", String.valueOf(exception.getLocalizedMessage()));
            }
        });
        bindViews();

        dbHelper = new MySQLiteHelper(this);
        // Default false for both flags means a fresh install starts with neither relation unlock
        // nor fingerprint unlock.
        lockOn = SharedPrefUtil.getInstance(this).getBoolean("is_lock_on", false);
        fingerprintOn = SharedPrefUtil.getInstance(this).getBoolean("isFingerprintOn", false);
        updateFingerprintPointVisibility();
        refreshPayPasswordState();
        backButton.setOnClickListener(this);
        accountChangeText.setOnClickListener(this);
        phoneChangeText.setOnClickListener(this);
        passwordLayout.setOnClickListener(this);
        fingerprintToggle.setOnClickListener(this);
        relationToggle.setOnClickListener(this);
        payPasswordLayout.setOnClickListener(this);
        payForgetLayout.setOnClickListener(this);
        withoutCodeToggle.setOnClickListener(this);
        fingerprintPayToggle.setOnClickListener(this);
        // The fingerprint-pay row is hidden outright when there is no fingerprint hardware, so the
        // user cannot reach its toggle.
        if(fingerprintIdentify!= null && !fingerprintIdentify.isHardwareSupported()){
            fingerprintPayLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the fingerprint-pay red dot until "firstfingerprint" is true; onDestroy sets that
     * flag, so the dot shows only until the screen is first closed.
     */
    private void updateFingerprintPointVisibility() {
        boolean firstfingerPay = SharedPrefUtil.getInstance(this).getBoolean("firstfingerprint", false);
        if(firstfingerPay){
            fingerprintPayPointImage.setVisibility(View.INVISIBLE);
        }else{
            fingerprintPayPointImage.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Hides the pay-password red dot once the row has been clicked ("payfirst") or a pay password
     * exists; for example payfirst=false and payPasswordSet=true still hides it.
     */
    private void updatePayPointVisibility() {
        boolean payfirst = SharedPrefUtil.getInstance(this).getBoolean("payfirst", false);
        if(payfirst || payPasswordSet){
            payPointImage.setVisibility(View.INVISIBLE);
        }else{
            payPointImage.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Reloads both pay flags from preferences and switches the row label between setting and
     * changing the pay password; the forgot-password row is shown only when a pay password exists.
     */
    private void refreshPayPasswordState(){
        payPasswordSet = SharedPrefUtil.getInstance(this).getBoolean("isSetPayPassword", false);
        withoutPassword = SharedPrefUtil.getInstance(this).getBoolean("isWithoutPassword", false);
        if(payPasswordSet){
            payPasswordText.setText("修改支付密码");
            payForgetLayout.setVisibility(View.VISIBLE);
        }else{
            payPasswordText.setText("设置支付密码");
            payForgetLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Flag 0 hides the login-password dot and 1 shows it; any other value leaves the dot as it
     * was.
     */
    private void updatePointVisibility(int setPwdFlag){
        switch (setPwdFlag){
            case 0:pointImage.setVisibility(View.INVISIBLE);
                break;
            case 1:pointImage.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Two-step refresh for relation unlock: it first fills relativeMembers from the local DB, then
     * asks the server for the lock relative and stores it locally. On failure nothing changes, so
     * lockRelativeInfo keeps its previous value.
     */
    private void syncLockRelativeInfo() {
        List<Member> members = new ArrayList<>();
        // Keeps only agreed relatives of this member within relation degree 2 whose name and head
        // image URL are not the text 'null'; the first empty list is replaced at once by this
        // result.
        members = new AddressListDB(dbHelper).allFgm("a.bandMemberId=b.id and a.ownerMemberId=? " +
                        "and a.relativeName<>'null' and a.state='agree' and a.relationDegree <= 2 and b.headImgUrl<>'null'",
                new String[]{App.getMemberId().toString()});
        relativeMembers.clear();
        relativeMembers.addAll(members);
        Map<String, Object> param = CommonParamsUtils.getCommonParams();
        param.put("memberId", App.getMemberId());
        Call call = RetrofitFactory.create(MemberService.class)
                .unlockContact(CommonParamsUtils.buildParams(param));
        new ApiRequest<LockResult>(call).request(this, new ApiRequest.ResponseListener() {
            @Override
            public void onSuccess(BaseResult result) {
                if (result instanceof LockResult) {
                    LockResult listResult = (LockResult) result;
                    // Both parts must be present; a reply with only one leaves lockRelativeInfo
                    // and the stored row untouched.
                    if (listResult.relative != null && listResult.listCall != null) {
                        lockRelativeInfo = new LockRelativeInfo();
                        lockRelativeInfo.ownerMemberId = App.memberId;
                        lockRelativeInfo.memberId = listResult.relative.member_id;
                        lockRelativeInfo.headUrl = listResult.relative.member_head_img_url;
                        lockRelativeInfo.relationDegree = listResult.relative.relation_degree;
                        lockRelativeInfo.relativeName = listResult.relative.relatives_name;
                        lockRelativeInfo.sex = listResult.relative.member_sex;
                        lockRelativeInfo.relativeId = listResult.relative.relation_id;
                        // The call list is stored as a fastjson string, so LockRelativeInfo keeps
                        // it as text rather than a list.
                        lockRelativeInfo.listCall = JSON.toJSONString(listResult.listCall);
                        DAOFactory.getLockRelativeInfoDAO().updateOrAdd(lockRelativeInfo);
                    }
                }
            }
            @Override
            public void onFail(String desc) {
            }
        });
    }

    /**
     * Every return to the screen redraws the toggles and dots from preferences and re-syncs
     * relatives, so changes made in screens opened from here show up. The login-password dot
     * defaults to flag 1, so it is shown when no flag is saved.
     */
    @Override
    protected void onResume() {
        super.onResume();
        updatePointVisibility(SharedPrefUtil.getInstance(this).getInt("setPwdFlag", 1));
        refreshRelationAndFingerprintToggles();
        updateFingerprintPayToggle();
        // Runs on each resume, so relativeMembers and lockRelativeInfo are as fresh as the last
        // network round trip when the relation toggle is clicked.
        syncLockRelativeInfo();
        refreshAccountInfo();
        refreshFingerprintToggle();
        refreshWithoutPasswordToggle();
        updatePayPointVisibility();
    }

    /**
     * Looks up every view this screen uses from the layout returned by getContentView; the
     * fingerprint-pay views declared further down are bound here as well.
     */
    private void bindViews(){
        backButton = (ImageButton) findViewById(R.id.backButton);
        phoneText = (TextView) findViewById(R.id.tv_phone);
        phoneChangeText = (TextView) findViewById(R.id.tv_phone_change);
        accountText = (TextView) findViewById(R.id.tv_showaccount);
        accountChangeText = (TextView) findViewById(R.id.tv_account_change);
        passwordLayout = (RelativeLayout) findViewById(R.id.rl_password);
        pointImage = (ImageView) findViewById(R.id.iv_point);
        fingerprintToggle = (ToggleButton) findViewById(R.id.tb_fingerprint);
        relationToggle =(ToggleButton) findViewById(R.id.tb_relation);
        withoutCodeToggle = (ToggleButton)findViewById(R.id.tb_withoutcode);
        payPasswordLayout = (RelativeLayout) findViewById(R.id.rl_pay_password);
        payPasswordText = (TextView) findViewById(R.id.tv_pay_password);
        payPointImage = (ImageView) findViewById(R.id.iv_pay_point);
        payForgetLayout = (RelativeLayout) findViewById(R.id.rl_pay_forget);
        fingerprintPayLayout = (RelativeLayout) findViewById(R.id.rl_fingerprintpay);
        fingerprintPayPointImage = (ImageView) findViewById(R.id.iv_pay_fingerporintpoint);
        fingerprintPayToggle = (ToggleButton) findViewById(R.id.tb_fingerprintpay);
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_account_and_safety;
    }
    /**
     * Fetched lazily by updateFingerprintPayToggle, which runs in onResume, so it is normally
     * non-null by the time a click reaches the fingerprint-pay branch.
     */
    private KeyguardManager keyguardManager;
    private RelativeLayout fingerprintPayLayout;
    private ImageView fingerprintPayPointImage;
    private ToggleButton fingerprintPayToggle;
    /**
     * Dispatches every click registered in onCreate by view id; each toggle branch checks its
     * preconditions in order and stops at the first one that fails with a toast or dialog.
     */
    @Override
    public void onClick(View v) {
        // Each click builds a new fingerprint helper, and the hardware and enrolment checks in the
        // branches below use this instance.
        fingerprintIdentify = new FingerprintIdentify(this, new BaseFingerprint.FingerprintIdentifyExceptionListener() {
            @Override
            public void onCatchException(Throwable exception) {
                Log.e("Fingerprint", String.valueOf(exception.getLocalizedMessage()));
            }
        });
        switch (v.getId()){
            case R.id.backButton :
                finish();
                break;
            case R.id.tv_phone_change:
                // Records the target before any dialog, so a fingerprint result in
                // onActivityResult knows to open the phone-change screen.
                pendingAction = 1;
                int setPwdFlag = SharedPrefUtil.getInstance(this).getInt("setPwdFlag", 1);
                // A flag of 1 means no login password has been set; for example a member who
                // signed in only by code gets a toast instead of the change dialog.
                if(setPwdFlag == 1){
                    AppToast.showShort("您还未设置登录密码，请先设置登录密码后再来更换");
                }else{
                    showPhoneChangeDialog();
                }
                break;
            case R.id.tv_account_change:
                showAccountChangeDialog();
                break;
            case R.id.rl_password:
                if(ClickUtils.isClickAllowed()){
                    pendingAction = 2;
                    startActivity(new Intent(this,SettingPasswordAct.class));
                }
                break;
            case R.id.rl_pay_password:
                if(ClickUtils.isClickAllowed()){
                    // The first click ever sets "payfirst" and posts a CouponEvent once; later
                    // clicks skip this block.
                    boolean payfirst = SharedPrefUtil.getInstance(this).getBoolean("payfirst", false);
                    if (!payfirst) {
                        SharedPrefUtil.getInstance(this).putBoolean("payfirst", true);
                        CouponEvent couponEvent = new CouponEvent(true);
                        EventBus.getDefault().post(couponEvent);
                    }
                    Intent intent = new Intent(this, PayPwdSettingAct.class);
                    // action_type 1 opens the screen to modify an existing pay password, 0 to
                    // create one.
                    if(payPasswordSet){
                        intent.putExtra("action_type",1);//修改密码
                    }else{
                        intent.putExtra("action_type",0);//设置密码
                    }
                    intent.putExtra("isFromSafeAct",true);
                    startActivity(intent);
                }
                break;
            case R.id.rl_pay_forget:
                if(ClickUtils.isClickAllowed()){
                    if(isCertified()){
                        startActivity(new Intent(this, PayPasswordForgetAct.class));
                    }else {
                        showRealNameDialog();
                    }
                }
                break;
            case R.id.tb_withoutcode:
                if(ClickUtils.isClickAllowed()){
                    // Reads both flags fresh from preferences into locals that shadow the fields,
                    // so this branch never relies on the cached values.
                    boolean payPasswordSet = SharedPrefUtil.getInstance(this).getBoolean("isSetPayPassword", false);
                    boolean withoutPassword = SharedPrefUtil.getInstance(this).getBoolean("isWithoutPassword", false);
                    // Turning off needs no verification and sends an empty password. Turning on
                    // with a pay password set opens the password screen; with none, the agreement
                    // dialog is shown.
                    if(withoutPassword){
                        //关闭免密支付
                        requestWithoutPassword(false, "");
                    }else{
                        //还没开启免密支付
                        if(payPasswordSet){
                            // action_type 3 opens the pay-password screen for verification; the
                            // agreeWithOutPsdEvent subscriber below enables password-free pay with
                            // the password an AgreeWithoutPsdEvent carries.
                            Intent passwordIntent = new Intent(this, PayPwdSettingAct.class);
                            passwordIntent.putExtra("isFromSafeAct",true);
                            passwordIntent.putExtra("action_type", 3);
                            startActivity(passwordIntent);
                        }else{
                            //弹窗
                            showWithoutPasswordDialog();
                        }
                    }
                }
                break;
            case R.id.tb_fingerprintpay:
                // Without hardware the click returns at once; the return skips the rest of onClick
                // just as break would.
                if(fingerprintIdentify != null && !fingerprintIdentify.isHardwareSupported()){
                    AppToast.showShort("您的设备不支持指纹支付");
                    return;
                }else if (SharedPrefUtil.getInstance(this).containsFingerPayId(this, App.getMemberId())) {
                    SharedPrefUtil.getInstance(this).removeFingerPayId(this, App.getMemberId());
                    updateFingerprintPayToggle();
                } else if(keyguardManager != null && !keyguardManager.isKeyguardSecure()) {
                    AppToast.showShort("未开启系统指纹，请前往系统进行设置");
                } else if (fingerprintIdentify != null && !fingerprintIdentify.isFingerprintRegistered()) {
                    AppToast.showShort("未开启系统指纹，请前往系统进行设置");
                } else {
                    // After the device checks pass, enabling also needs a pay password; the
                    // password screen is opened with isFingPay so it knows fingerprint pay is
                    // being set up.
                    boolean payPasswordSet = SharedPrefUtil.getInstance(this).getBoolean("isSetPayPassword", false);
                    if(payPasswordSet){
                        Intent passwordIntent = new Intent(this, PayPwdSettingAct.class);
                        passwordIntent.putExtra("isFromSafeAct",true);
                        passwordIntent.putExtra("isFingPay",true);
                        passwordIntent.putExtra("action_type", 3);
                        startActivity(passwordIntent);
                    }else{
                        AppToast.showShort("请先设置支付密码");
                    }
                }

                break;
            case R.id.tb_fingerprint://指纹
                // Fingerprint unlock needs hardware, an enrolled fingerprint and a login password
                // (setPwdFlag other than 1), checked in that order; only then is the flag flipped.
                if(fingerprintIdentify != null && !fingerprintIdentify.isHardwareSupported()){
                    AppToast.showShort("您的设备不支持指纹解锁");
                } else if(fingerprintIdentify != null && !fingerprintIdentify.isFingerprintRegistered()){
                    AppToast.showShort("您暂未录入指纹，请前往系统设置录入指纹再开启指纹解锁");
                } else if(SharedPrefUtil.getInstance(this).getInt("setPwdFlag", 1) == 1){
                    AppToast.showShort("请先设置登录密码再开启指纹解锁");
                } else{
                    //切换指纹解锁
                    if (fingerprintOn) {
                        fingerprintOn = false;
                        SharedPrefUtil.getInstance(this).putBoolean("isFingerprintOn", false);
                    } else {
                        fingerprintOn = true;
                        SharedPrefUtil.getInstance(this).putBoolean("isFingerprintOn", true);
                    }
                    // Fingerprint unlock and relation unlock exclude each other: switching
                    // fingerprint on while relation unlock is on turns relation unlock off and
                    // saves that.
                    if (fingerprintOn && lockOn) {
                        lockOn = false;
                        SharedPrefUtil.getInstance(this).putBoolean("is_lock_on", false);
                    }
                    refreshFingerprintToggle();
                    refreshRelationAndFingerprintToggles();
                }
                break;
            case R.id.tb_relation://关系解锁
                // Switching on needs at least two relatives and a synced lockRelativeInfo. With
                // enough relatives but no synced info the network-error dialog is shown; with
                // fewer than two relatives the relatives dialog is shown whatever the sync state.
                if (!lockOn) {
                    if (relativeMembers.size() >= 2 && lockRelativeInfo != null) {
                        lockOn = true;
                    } else if (relativeMembers.size() < 2) {
                        showMessageDialog("开通此功能需要添加至少两个二度以内且有头像的亲人!");
                    } else {
                        showMessageDialog("网络错误，请稍后再试！");
                    }
                } else {
                    // Switching relation unlock off resets "last_times" to 2 and "count_down" to
                    // Integer.MAX_VALUE before clearing the flag.
                    SharedPrefUtil.getInstance(this).putInt("last_times", 2);
                    SharedPrefUtil.getInstance(this).putLong("count_down", Integer.MAX_VALUE);
                    lockOn = false;
                }
                // The reverse of the fingerprint branch: relation unlock on forces fingerprint
                // unlock off and saves that.
                if (lockOn && fingerprintOn) {
                    fingerprintOn = false;
                    SharedPrefUtil.getInstance(this).putBoolean("isFingerprintOn", false);
                }
                // The lock flag is saved whatever the outcome, so a refused switch-on simply
                // writes false again.
                SharedPrefUtil.getInstance(this).putBoolean("is_lock_on", lockOn);
                refreshRelationAndFingerprintToggles();
                refreshFingerprintToggle();
                break;

            default:break;
        }
    }

    /**
     * Drops the saved finger-pay id when the device no longer has a secure lock screen, then sets
     * the toggle on only if an id for this member is still saved.
     */
    private void updateFingerprintPayToggle() {
        if(keyguardManager == null){
            keyguardManager = (KeyguardManager) getSystemService(KEYGUARD_SERVICE);
        }
        if(!keyguardManager.isKeyguardSecure()){
            SharedPrefUtil.getInstance(this).removeFingerPayId(this, App.getMemberId());
        }
        if(SharedPrefUtil.getInstance(this).containsFingerPayId(this, App.getMemberId())){
            fingerprintPayToggle.setToggleOn();
        }else{
            fingerprintPayToggle.setToggleOff();
        }
    }

    /**
     * The confirm button, subject to click throttling, only dismisses the dialog and closes this
     * screen.
     */
    public void showRealNameDialog(){
        new PublicPopupDialog.Builder(this)
                .setMessage("为了确认是您本人的操作，请先进行实名认证")
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).setPositiveButton("去认证", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if(ClickUtils.isClickAllowed()){
                    dialog.dismiss();
                    finish();
                }
            }
        }).create().show();
    }

    /**
     * Certified means a locally stored member whose cerfitication field equals 1; a missing member
     * row counts as not certified.
     */
    private boolean isCertified(){
        Member currentMember = DAOFactory.getMemberDAO().get(App.getMemberId());
        return  (currentMember != null && currentMember.cerfitication == 1);
    }

    /**
     * The two-argument builder call allows a clickable span in the message, and tapping that span
     * fetches and opens the agreement. Confirming enables password-free pay with an empty
     * password.
     */
    public void showWithoutPasswordDialog(){
        new PublicPopupDialog.Builder(this, true)
                .setMessage("开启后，代表您已阅读并接受《示例免密支付协议》，后续转账或消费时不需要输入密码")
                .setSpanStringClickListener(new PublicPopupDialog.OnSpanStringClickListener() {
                    @Override
                    public void onTextClick() {
                        if(ClickUtils.isClickAllowed()) {
                            openAgreement();
                        }
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).setPositiveButton("立即开启", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                requestWithoutPassword(true, "");
            }
        }).create().show();
    }

    /**
     * Mirrors the "isFingerprintOn" preference; it also decides whether a phone change is verified
     * by fingerprint or by password.
     */
    private boolean fingerprintOn = false;
    private FingerprintIdentify fingerprintIdentify;
    /**
     * After the warning is accepted, the phone change is verified by fingerprint when fingerprint
     * unlock is on, otherwise by the login-password dialog.
     */
    private void showPhoneChangeDialog(){
        new PublicPopupDialog.Builder(this)
                .setMessage("由于亲情电话是与现在号码绑定,号码更换后,亲情电话话费为0。")
                .setNegativeButton("以后再说", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // identifyType 2 is what this screen passes to FingerprintAct; a RESULT_OK comes
                // back to onActivityResult under REQUEST_CODE_PASSWORD.
                if(fingerprintOn){
                    //验证指纹
                    Intent intent = new Intent(AccountAndSafetyAct.this, FingerprintAct.class);
                    intent.putExtra("identifyType", 2);
                    startActivityForResult(intent, REQUEST_CODE_PASSWORD);
                } else {
                    showPasswordVerifyDialog();
                }
            }
        }).create().show();
    }

    /**
     * Login-password check before a phone change: the confirm button looks active only while the
     * trimmed input is non-empty. A server code of 100 closes the dialog and opens ChangePhoneAct;
     * any other code leaves the dialog open so the user can retry.
     */
    private void showPasswordVerifyDialog() {
        final Dialog dialog = new Dialog(this, R.style.ImageloadingDialogStyle);
        dialog.setContentView(R.layout.dialog_phonenewpassword);
        final ContainsEmojiEditText text = (ContainsEmojiEditText) dialog.findViewById(R.id.ceet_password);
        TextView cancel = (TextView) dialog.findViewById(R.id.bt_cancel);
        final TextView confirm = (TextView) dialog.findViewById(R.id.bt_confirm);
        // Sets the starting look of the confirm button from the freshly inflated field, usually
        // empty, so it starts in the inactive style.
        String s = text.getText().toString().trim();
        if (!TextUtils.isEmpty(s)) {
            confirm.setBackgroundResource(R.drawable.myinfo_edit_sure);
            confirm.setTextColor(getResources().getColor(R.color.white));
        } else {
            confirm.setTextColor(getResources().getColor(R.color.tv_desc_info));
            confirm.setBackgroundResource(R.drawable.myinfo_edit_cancel);
        }
        // Only afterTextChanged does work: it restyles the confirm button on every edit using the
        // same empty-or-not rule as the starting check.
        text.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String string = s.toString().trim();
                if (!TextUtils.isEmpty(string)) {
                    confirm.setBackgroundResource(R.drawable.myinfo_edit_sure);
                    confirm.setTextColor(getResources().getColor(R.color.white));
                } else {
                    confirm.setTextColor(getResources().getColor(R.color.tv_desc_info));
                    confirm.setBackgroundResource(R.drawable.myinfo_edit_cancel);
                }
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String token = App.getToken();
                int mbidToken = App.getMemberId();
                String password = text.getText().toString().trim();
                // A blank entry shows a toast and sends nothing; only a non-blank entry shows the
                // loading dialog and goes to the server.
                if (!StringUtils.isBlank(password)) {
                    showLoadingDialog();
                    Map<String, Object> param = CommonParamsUtils.getCommonParams();
                    param.put("token", token);
                    param.put("mbidToken", mbidToken);
                    // The password is sent as an uppercase MD5 hex digest, together with the
                    // session token and member id.
                    param.put("password", ComomUtils.md5(password).toUpperCase());
                    Call call = RetrofitFactory.create(MemberService.class).checkPassword(CommonParamsUtils.buildParams(param));
                    new ApiRequest<BaseResult>(call).request(AccountAndSafetyAct.this, new ApiRequest.ResponseListener<BaseResult>() {
                        @Override
                        public void onSuccess(BaseResult result) {
                            dismissLoadingDialog();
                            if (result == null || result.getRstCode() == null) {
                                return;
                            }

                            // 100 proceeds and 404 shows the server message; any other code only
                            // hides the loading dialog.
                            switch (result.getRstCode()){
                                case 100:
                                    dialog.dismiss();
                                    Intent intent = new Intent(AccountAndSafetyAct.this, ChangePhoneAct.class);
                                    startActivity(intent);
                                    break;
                                case 404:
                                    AppToast.showShort(""+result.getRstMsg());
                                    break;
                            }
                        }

                        @Override
                        public void onFail(String desc) {
                            dismissLoadingDialog();
                            AppToast.showShort(desc);
                        }
                    });

                } else {
                    Toast.makeText(AccountAndSafetyAct.this, "请输入密码", Toast.LENGTH_SHORT).show();
                }
            }
        });
        dialog.show();
    }

    /**
     * Dialog for choosing a new login name; the confirm styling follows the same empty-or-not rule
     * as the password dialog, and a valid name is passed to changeAccount along with the dialog so
     * it can be closed on success.
     */
    private void showAccountChangeDialog() {
        final Dialog dialog = new Dialog(this, R.style.ImageloadingDialogStyle);
        dialog.setContentView(R.layout.dialog_accountnew);
        final ContainsEmojiEditText text = (ContainsEmojiEditText) dialog.findViewById(R.id.ceet_phone_news);
        TextView cancle = (TextView) dialog.findViewById(R.id.bt_cancel);

        final TextView confirm = (TextView) dialog.findViewById(R.id.bt_confirm);
        String s = text.getText().toString().trim();
        if (!TextUtils.isEmpty(s)) {
            confirm.setBackgroundResource(R.drawable.myinfo_edit_sure);
            confirm.setTextColor(getResources().getColor(R.color.white));
        } else {
            confirm.setTextColor(getResources().getColor(R.color.tv_desc_info));
            confirm.setBackgroundResource(R.drawable.myinfo_edit_cancel);
        }
        text.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String string = s.toString().trim();
                if (!TextUtils.isEmpty(string)) {
                    confirm.setTextColor(getResources().getColor(R.color.white));
                    confirm.setBackgroundResource(R.drawable.myinfo_edit_sure);
                } else {
                    confirm.setTextColor(getResources().getColor(R.color.tv_desc_info));
                    confirm.setBackgroundResource(R.drawable.myinfo_edit_cancel);
                }
            }
        });
        cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String accountName = text.getText().toString().trim();

                // Checks in order: blank, then length outside 6 to 16, then the pattern. The
                // pattern needs a leading letter followed by 5 to 15 letters or digits that are
                // not all letters, so "abc123" passes, while "abcdef" and "1abcde" fail.
                if (StringUtils.isBlank(accountName)) {
                    AppToast.showShort("请输入账号");
                }else if(accountName.length()<6 || accountName.length()>16){
                    AppToast.showShort("账号为6-16位字母与数字组合");
                } else if (accountName.matches("^[A-Za-z](?![a-zA-Z]+$)[0-9A-Za-z]{5,15}$")) {
                    changeAccount(dialog, accountName);
                } else {
                    AppToast.showShort("账号为字母开头的6-16位字母与数字组合");
                }
            }
        });
        dialog.show();
    }
    /**
     * Only RESULT_OK for REQUEST_CODE_PASSWORD is handled; the page opened depends on the last
     * pendingAction set by a click.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(resultCode==RESULT_OK){
            switch (requestCode) {
                case REQUEST_CODE_PASSWORD: //跳转指纹返回的请求码 在activityForResult中就是该请求
                    if(pendingAction == 1){
                        startActivity(new Intent(AccountAndSafetyAct.this,ChangePhoneAct.class));
                    }else if(pendingAction == 2){
                        startActivity(new Intent(AccountAndSafetyAct.this,SettingPasswordAct.class));
                    }
                    break;
            }
        }
    }
    /**
     * Sends the new login name to the server; only code 100 closes the dialog and updates the
     * stored user name, the member row and App.loginName. A failing code shows the server message
     * and keeps the dialog open.
     */
    private void changeAccount(final Dialog dialog, final String accountName) {
        Map<String, Object> param = CommonParamsUtils.getCommonParams();
        param.put("loginName", accountName);
        Call call = RetrofitFactory.create(MemberService.class)
                .changeLoginName(CommonParamsUtils.buildParams(param));
        new ApiRequest<BaseResult>(call).request(this, new ApiRequest.ResponseListener<BaseResult>() {

            @Override
            public void onSuccess(BaseResult t) {
                dismissLoadingDialog();
                // A null result or a code other than 100 stops here; the message toast appears
                // only when a result object exists.
                if (t == null || t.getRstCode() == null || t.getRstCode() != 100) {
                    if (t != null) {
                        AppToast.showShort(""+t.getRstMsg());
                    }
                    return;
                }
                dialog.dismiss();
                DAOFactory.getParameterDAO().setUserName(accountName);
                // The update uses a new Member holding only id and loginName.
                Member member = new Member();
                member.loginName =accountName;
                member.id = App.memberId;
                DAOFactory.getMemberDAO().update(member);
                App.loginName = accountName;

                // Redraws from the local member; the new name no longer equals the phone number,
                // so the change link is hidden.
                refreshAccountInfo();
                Toast.makeText(AccountAndSafetyAct.this, "账号修改成功", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFail(String desc) {
                dismissLoadingDialog();
                AppToast.showShort(desc);
            }
        });
    }

    /**
     * Plain alert with one confirm button that just closes it; the relation-unlock branch uses it
     * for its refusal messages.
     */
    private void showMessageDialog(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(message);
        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * Draws both unlock switches from lockOn and fingerprintOn, then calls setAnimate(true) on
     * both.
     */
    private void refreshRelationAndFingerprintToggles() {
        if (lockOn) {
            relationToggle.setToggleOn();
        } else {
            relationToggle.setToggleOff();
        }
        if (fingerprintOn) {
            fingerprintToggle.setToggleOn();
        } else {
            fingerprintToggle.setToggleOff();
        }
        relationToggle.setAnimate(true);
        fingerprintToggle.setAnimate(true);
    }
    /**
     * Draws only the fingerprint-unlock switch from fingerprintOn, then calls setAnimate(true) on
     * it.
     */
    private void refreshFingerprintToggle() {
        if (fingerprintOn) {
            fingerprintToggle.setToggleOn();
        } else {
            fingerprintToggle.setToggleOff();
        }
        fingerprintToggle.setAnimate(true);
    }
    /**
     * Reads the preference instead of the withoutPassword field, so it shows the value just saved
     * by requestWithoutPassword.
     */
    public void refreshWithoutPasswordToggle() {
        boolean withoutPassword = SharedPrefUtil.getInstance(this).getBoolean("isWithoutPassword", false);
        if(withoutPassword){
            withoutCodeToggle.setToggleOn();
        }else{
            withoutCodeToggle.setToggleOff();
        }
        withoutCodeToggle.setAnimate(true);
    }

    /**
     * Loads the local member and shows the phone number. The change-account link stays visible
     * only while the login name equals the phone number, or while both are blank; once they differ
     * it is hidden and never shown again here.
     */
    private void refreshAccountInfo(){
        member = DMOFactory.getMemberDMO().getLocalMember(App.getMemberId());
        phoneText.setText(member.phoneNum);
        if(!StringUtils.isBlank(member.phoneNum)){
            // Both branches show the login name; they differ only in hiding the change link.
            if(member.phoneNum.equals(member.loginName)){
                accountText.setText(member.loginName);
            }else{
                accountText.setText(member.loginName);
                accountChangeText.setVisibility(View.GONE);
            }
        }else{
            if(!StringUtils.isBlank(member.loginName)){
                accountText.setText(member.loginName);
                accountChangeText.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Image options with the app_user drawable for loading, empty and failed images, memory and
     * disk caching, stretched scaling and RGB_565 bitmaps.
     */
    private DisplayImageOptions options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.app_user)
            .showImageForEmptyUri(R.drawable.app_user).showImageOnFail(R.drawable.app_user).cacheInMemory(true)
            .cacheOnDisc(true).considerExifParams(true).imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
            .bitmapConfig(Bitmap.Config.RGB_565).build();

    /**
     * 密码免密请求会触发此方法
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void agreeWithOutPsdEvent(AgreeWithoutPsdEvent event) {
        // Acts only on events that carry agree=true, and only after views are bound; the event's
        // password is sent to enable password-free pay.
        if (event != null && event.agree && withoutCodeToggle != null) {
            requestWithoutPassword(true, event.password);
        }
    }
    /**
     * After a successful pay-password setup, reloads the pay flags and the red dot so the row
     * label and forgot-password row match.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updataPaySettingLine(PaySettingResultEvent event) {
        if (event != null && event.isSuccess()) {
            refreshPayPasswordState();
            updatePayPointVisibility();
        }
    }
    /**
     * Lets another screen close this one by posting a FinishEvent whose isFinish() is true.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void isFinish(FinishEvent event) {
        if (event != null && event.isFinish()) {
            finish();
        }
    }

    /**
     * Unregisters from EventBus, then on the first close ever marks "firstfingerprint" and posts a
     * CouponEvent once. This screen is already unregistered, so only other subscribers receive
     * that event.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        boolean firstfingerPay = SharedPrefUtil.getInstance(this).getBoolean("firstfingerprint", false);
        if(!firstfingerPay){
            SharedPrefUtil.getInstance(this).putBoolean("firstfingerprint", true);
            CouponEvent couponEvent = new CouponEvent(true);
            EventBus.getDefault().post(couponEvent);
        }
    }

    /**
     * 开启(关闭)免密支付
     */
    public void requestWithoutPassword(final boolean enabled, String password) {
        // Both switching on and off go through here, and the preference changes only on server
        // code 100.
        Map<String, Object> param = CommonParamsUtils.getCommonParams();
        // The server flag is inverted: enabled=true sends freePayFlag 0 and enabled=false sends 1.
        int freePayFlag = enabled? 0:1;
        // An empty password is sent as an empty string; otherwise it is sent as an uppercase MD5
        // hex digest, the same form as in the login-password check.
        param.put("payPass", !TextUtils.isEmpty(password)? ComomUtils.md5(password).toUpperCase():"");
        param.put("freePayFlag", freePayFlag);
        Call call = RetrofitFactory.create(PayPsdService.class).setFreePay(CommonParamsUtils.buildParams(param));
        new ApiRequest<BaseResult>(call).request(this, new ApiRequest.ResponseListener<BaseResult>() {
            @Override
            public void onSuccess(BaseResult result) {
                if (result == null || result.getRstCode() == null) {
                    return;
                }

                // Code 100 saves the new state, redraws the switch and confirms by toast; 404
                // shows the server message, and other codes change nothing.
                switch (result.getRstCode()){
                    case 100:
                        SharedPrefUtil.getInstance(AccountAndSafetyAct.this).putBoolean("isWithoutPassword", enabled);
                        refreshWithoutPasswordToggle();
                        AppToast.showShort(enabled? "免密支付已开启":"免密支付已关闭");
                        break;
                    case 404:
                        AppToast.showShort(""+result.getRstMsg());
                        break;
                }
            }

            @Override
            public void onFail(String desc) {
                AppToast.showShort(""+desc);
            }
        });
    }

    /**
     * 打开协议
     */
    public void openAgreement(){
        // Asks the server for the agreement link and opens it in WebAct; only code 100 with a
        // non-empty linkUrl opens a page.
        Map<String, Object> param = CommonParamsUtils.getCommonParams();
        Call call = RetrofitFactory.create(PayPsdService.class).getFreePayProtocol(CommonParamsUtils.buildParams(param));
        new ApiRequest<AgreeUrlResult>(call).request(this, new ApiRequest.ResponseListener<AgreeUrlResult>() {
            @Override
            public void onSuccess(AgreeUrlResult result) {
                handleAgreeResult(result);
            }

            // Null results are ignored; code 100 with an empty link shows an address-error toast
            // instead of opening a page.
            public void handleAgreeResult(AgreeUrlResult result) {
                if (result == null || result.getRstCode() == null) {
                    return;
                }
                switch (result.getRstCode()) {
                    case 100:
                        if(TextUtils.isEmpty(result.linkUrl)){
                            AppToast.showShort("访问地址错误");
                            return;
                        }
                        Intent intent = new Intent(AccountAndSafetyAct.this, WebAct.class);
                        // A missing title becomes an empty string, so WebAct always gets a title
                        // extra; sharing is off and isKPagree is set for this page.
                        intent.putExtra("title", TextUtils.isEmpty(result.protocalTitle) ? "" : result.protocalTitle);
                        intent.putExtra("url", result.linkUrl);
                        intent.putExtra("isShare", false);
                        intent.putExtra("isKPagree", true);
                        startActivity(intent);
                        break;
                    case 404:
                        AppToast.showShort(""+result.getRstMsg());
                        break;
                    default :
                        break;
                }
            }

            @Override
            public void onFail(String desc) {
                AppToast.showShort(""+desc);
            }
        });
    }
}
