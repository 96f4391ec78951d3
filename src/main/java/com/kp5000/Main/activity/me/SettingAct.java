/*
 * Runs the settings screen: it shows and saves the hide-city and message-notify switches, shows a
 * red dot and a fingerprint hint on the account-safety entry, and handles logout and cache
 * clearing. onCreate finds the views, wires the listeners, loads the local Member, sets both
 * toggles from stored state and calls loadRelatives, which reads close relatives from the local
 * address list and asks the server for a locked contact to store. refreshSecurityView reads shared
 * preferences and fingerprint support, and runs on each onResume and on each successful
 * CouponEvent delivered through EventBus. Logout and cache clearing delete local tables and
 * preference entries and then lead back to login.
 */
package com.kp5000.Main.activity.me;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.kp.android.lib.fingerprintidentify.FingerprintIdentify;
import com.kp.android.lib.fingerprintidentify.base.BaseFingerprint;
import com.kp5000.Main.App;
import com.kp5000.Main.R;
import com.kp5000.Main.activity.AboutAct;
import com.kp5000.Main.activity.LoginActNews;
import com.kp5000.Main.activity.SwipeBackBaseActivity;
import com.kp5000.Main.api.result.BaseResult;
import com.kp5000.Main.db.AddressListDB;
import com.kp5000.Main.db.DAOFactory;
import com.kp5000.Main.db.MySQLiteHelper;
import com.kp5000.Main.db.RelativeDB;
import com.kp5000.Main.db.model.LockRelativeInfo;
import com.kp5000.Main.db.model.Member;
import com.kp5000.Main.dmo.DMOFactory;
import com.kp5000.Main.event.CouponEvent;
import com.kp5000.Main.leancloud.LeanCloudMessage;
import com.kp5000.Main.retrofit.ApiRequest;
import com.kp5000.Main.retrofit.CommonParamsUtils;
import com.kp5000.Main.retrofit.RetrofitFactory;
import com.kp5000.Main.retrofit.result.LockResult;
import com.kp5000.Main.retrofit.service.MemberService;
import com.kp5000.Main.service.LeanCloudPushService;
import com.kp5000.Main.utils.ClickUtils;
import com.kp5000.Main.utils.SharedPrefUtil;
import com.kp5000.Main.view.PublicPopupDialog;
import com.kp5000.Main.view.toggle.ToggleButton;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;

/**
 * 设置界面
 */
public class SettingAct extends SwipeBackBaseActivity implements View.OnClickListener {
    private ImageButton backButton;
    private TextView exitText;
    private RelativeLayout resetPwdLayout;
    private RelativeLayout accountSafetyLayout;
    private ToggleButton hideCityToggle;
    private ToggleButton msgNotifyToggle;
    private MySQLiteHelper dbHelper;
    /**
     * Loaded from the local member store in onCreate only after every listener is set, and read by
     * the hide-city listener and by updateHideCityToggle; isShowCity 1 means the city is shown and
     * 0 means it is hidden.
     */
    private Member member;
    /**
     * Mirrors the "isMsgNotify" preference: it is set from the stored value in onCreate and
     * rewritten together with that preference on each toggle change.
     */
    private boolean msgNotify;
    private RelativeLayout aboutLayout;
    private FingerprintIdentify fingerprintIdentify;
    private TextView fingerprintTab;
    private ImageView pointView;

    @Override
    protected int getContentView() {
        return R.layout.me_setting;
    }

    private int flag = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The isRegistered check keeps a second register call from running on the same instance,
        // since EventBus rejects duplicate registration; onDestroy undoes it.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        dbHelper = new MySQLiteHelper(this);
        backButton = (ImageButton) findViewById(R.id.backButton);
        exitText = (TextView) findViewById(R.id.exitTextView);
        hideCityToggle = (ToggleButton) findViewById(R.id.tb_hide_city);
        msgNotifyToggle = (ToggleButton) findViewById(R.id.tb_msg_notify);
        accountSafetyLayout = (RelativeLayout) findViewById(R.id.rl_iv_account_safety);
        pointView = (ImageView) findViewById(R.id.iv_point);
        accountSafetyLayout.setOnClickListener(this);
        fingerprintTab = (TextView) findViewById(R.id.tv_fingerprint_tab);

        // Created once per activity instance and used in refreshSecurityView to ask whether
        // fingerprint identification is available; String.valueOf turns a null exception message
        // into the text "null" before logging under the "Fingerprint" tag.
        if (fingerprintIdentify == null) {
            fingerprintIdentify = new FingerprintIdentify(this, new BaseFingerprint.FingerprintIdentifyExceptionListener() {

                @Override
                public void onCatchException(Throwable exception) {
                    Log.e("Fingerprint", String.valueOf(exception.getLocalizedMessage()));
                }
            });
        }

        aboutLayout = (RelativeLayout) findViewById(R.id.rl_about);
        aboutLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The About screen opens only when ClickUtils.isClickAllowed() returns true, so a
                // click it rejects does nothing.
                if (ClickUtils.isClickAllowed()) {
                    Intent intent = new Intent(SettingAct.this, AboutAct.class);
                    startActivity(intent);
                }
            }
        });
        backButton.setOnClickListener(this);
        exitText.setOnClickListener(this);
        hideCityToggle.setOnToggleChanged(new ToggleButton.OnToggleChanged() {
            @Override
            public void onToggle(boolean on) {
                // The switch is inverted against the stored value: on means hide, so isShowCity
                // becomes 0, and off stores 1. The local record is updated before the server call,
                // so a failed request leaves the local value changed.
                if (on) {
                    member.isShowCity = 0;
                } else {
                    member.isShowCity = 1;
                }

                DMOFactory.getMemberDMO().update(member);
                // The common request parameters get "isShowCity" added, and editMember sends them
                // to the server through ApiRequest, which calls back into this activity.
                Map<String, Object> map = CommonParamsUtils.getCommonParams();
                map.put("isShowCity", member.isShowCity);
                Call call = RetrofitFactory.create(MemberService.class).editMember(CommonParamsUtils.buildParams(map));
                new ApiRequest<>(call).execute(SettingAct.this, new ApiRequest.ResponseListener() {
                    @Override
                    public void onSuccess(BaseResult resultNew) {
                        // Only after the server accepts the change, a LeanCloud message of type 54
                        // with sys_type 6 carries the new is_show value and the member id to
                        // LeanCloudPushService; onFail is empty, so a failure sends no message and
                        // shows nothing.
                        LeanCloudMessage.Message message = new LeanCloudMessage.Message();
                        message._lctext = "切换同城隐藏设置";
                        message._lctype = 54;
                        Map<String, Object> attrs = new HashMap<String, Object>();
                        attrs.put("sys_type", 6);
                        attrs.put("is_show", member.isShowCity);
                        attrs.put("mem_id", App.getMemberId());
                        message._lcattrs = attrs;
                        Intent intent = new Intent(SettingAct.this, LeanCloudPushService.class);
                        intent.putExtra("message", message);
                        intent.putExtra("sys_type", 6);
                        startService(intent);
                    }

                    @Override
                    public void onFail(String message) {

                    }
                });
            }
        });

        msgNotifyToggle.setOnToggleChanged(new ToggleButton.OnToggleChanged() {
            @Override
            public void onToggle(boolean on) {
                // Both branches keep the field and the "isMsgNotify" preference equal, so later
                // reads of either agree.
                if (on) {
                    msgNotify = true;
                    SharedPrefUtil.getInstance(SettingAct.this).putBoolean("isMsgNotify", true);
                } else {
                    msgNotify = false;
                    SharedPrefUtil.getInstance(SettingAct.this).putBoolean("isMsgNotify", false);
                }
            }
        });
        findViewById(R.id.rl_clear_cache).setOnClickListener(this);
        // Reading with a default of true and writing the value straight back makes sure the key
        // exists; on a first run nothing is stored yet, so notifications start on and true is
        // saved.
        msgNotify = SharedPrefUtil.getInstance(this).getBoolean("isMsgNotify", true);
        SharedPrefUtil.getInstance(this).putBoolean("isMsgNotify", msgNotify);
        member = DMOFactory.getMemberDMO().getLocalMember(App.getMemberId());
        // Must run after member is loaded on the line above, because updateHideCityToggle reads
        // member.isShowCity.
        updateHideCityToggle();
        loadRelatives();
        updateMsgNotifyToggle();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Running on every resume means returning from the account-safety screen, where passwords
        // or fingerprint may change, redraws the red dot and the fingerprint tab from fresh
        // preferences.
        refreshSecurityView();
    }

    private void refreshSecurityView() {
        // Defaults matter on a new install: setPwdFlag 1 and both booleans false make the red dot
        // visible.
        int pwdFlag = SharedPrefUtil.getInstance(this).getInt("setPwdFlag", 1);
        boolean isSetPayPassword = SharedPrefUtil.getInstance(this).getBoolean("isSetPayPassword", false);
        boolean payFirst = SharedPrefUtil.getInstance(this).getBoolean("payfirst", false);
        boolean firstFingerprint = SharedPrefUtil.getInstance(this).getBoolean("firstfingerprint", false);
        // The red dot shows if any of three conditions holds: the password flag is still 1,
        // neither "payfirst" nor a pay password is set, or the fingerprint tab has not been seen
        // and fingerprintIdentify.isFingerprintEnable() is true. It is hidden only when pwdFlag is exactly 0. Any
        // other value leaves the visibility as it was.
        if (pwdFlag == 1 || (!payFirst && !isSetPayPassword) || (!firstFingerprint && fingerprintIdentify.isFingerprintEnable())) {
            pointView.setVisibility(View.VISIBLE);
        } else {
            if (pwdFlag == 0) {
                pointView.setVisibility(View.INVISIBLE);
            }
        }
        // The fingerprint hint shows only when "firstfingerprint" is still false and the device
        // reports fingerprint support; if either fails the tab is GONE and takes no space in the
        // layout.
        if (!firstFingerprint && fingerprintIdentify.isFingerprintEnable()) {
            fingerprintTab.setVisibility(View.VISIBLE);
        } else {
            fingerprintTab.setVisibility(View.GONE);
        }
    }

    /**
     * Holds the result of the local relatives query; loadRelatives replaces its contents in place
     * rather than assigning a new list.
     */
    private List<Member> members = new ArrayList<Member>();
    /**
     * Shared by every head-image load here: the app_user drawable stands in while loading, for an
     * empty URI and on failure, and images are cached in memory and on disk. RGB_565 uses 2 bytes
     * per pixel against 4 for ARGB_8888, halving bitmap memory at the cost of alpha.
     */
    private DisplayImageOptions imageOptions = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.app_user)
            .showImageForEmptyUri(R.drawable.app_user)
            .showImageOnFail(R.drawable.app_user)
            .cacheInMemory(true).cacheOnDisc(true)
            .considerExifParams(true)
            .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
            .bitmapConfig(Bitmap.Config.RGB_565).build();
    /**
     * Built only when the unlock-contact response carries both a relative and a call list; the
     * background image thread reads its headUrl.
     */
    private LockRelativeInfo lockRelativeInfo;

    private void updateHideCityToggle() {
        // Only exactly 1 turns the switch off; 0 or any other value turns it on, matching the
        // inverted mapping in the toggle listener.
        if (member.isShowCity == 1) {
            hideCityToggle.setToggleOff();
        } else {
            hideCityToggle.setToggleOn();
        }
    }

    private void updateMsgNotifyToggle() {
        if (msgNotify) {
            msgNotifyToggle.setToggleOn();
        } else {
            msgNotifyToggle.setToggleOff();
        }
    }

    private void loadRelatives() {
        List<Member> members = new ArrayList<Member>();

        AddressListDB addrDB = new AddressListDB(dbHelper);
        // The query joins the address list (a) with members (b) on bandMemberId for the current
        // owner, keeping agreed entries with relationDegree at most 2. relativeName and headImgUrl
        // are compared with the text 'null', not with SQL NULL, so rows whose column holds that
        // word are dropped.
        members = addrDB
                .allFgm(
                        "a.bandMemberId=b.id and a.ownerMemberId=? and a.relativeName<>'null'"
                                + " and a.state='agree' and a.relationDegree <= 2 and b.headImgUrl<>'null'",
                        new String[]{App.getMemberId().toString()});
        // Clearing and refilling keeps the same list object in the field instead of replacing it
        // with the local one.
        this.members.clear();
        this.members.addAll(members);
        Map<String, Object> map = CommonParamsUtils.getCommonParams();
        map.put("memberId", App.getMemberId());
        // Asks the server for the current member's locked contact; the answer is handled
        // asynchronously in the listener below.
        Call call = RetrofitFactory.create(MemberService.class).unlockContact(CommonParamsUtils.buildParams(map));
        new ApiRequest<>(call).execute(this, new ApiRequest.ResponseListener() {
            @Override
            public void onSuccess(BaseResult requestResult) {
                // Only a LockResult is used; a missing relative or call list stores nothing, and
                // onFail is empty, so errors leave the stored record unchanged.
                if (requestResult instanceof LockResult) {
                    LockResult results = (LockResult) requestResult;
                    if (results.relative == null
                            || results.listCall == null) {
                    } else {
                        lockRelativeInfo = new LockRelativeInfo();
                        lockRelativeInfo.ownerMemberId = App.memberId;
                        lockRelativeInfo.memberId = results.relative.member_id;
                        lockRelativeInfo.headUrl = results.relative.member_head_img_url;
                        lockRelativeInfo.relationDegree = results.relative.relation_degree;
                        lockRelativeInfo.relativeName = results.relative.relatives_name;
                        lockRelativeInfo.sex = results.relative.member_sex;
                        lockRelativeInfo.relativeId = results.relative.relation_id;
                        // The call list is serialized to one JSON string with fastjson so the
                        // whole list fits in a single field of the stored record.
                        lockRelativeInfo.listCall = JSON.toJSONString(results.listCall);
                        // 锁定联系人
                        DAOFactory.getLockRelativeInfoDAO().updateOrAdd(
                                lockRelativeInfo);
                        // loadImageSync blocks until the image is loaded, so it runs on a new
                        // thread instead of the UI thread. The returned bitmap is thrown away; the
                        // call only fills the memory and disk caches set in imageOptions so the
                        // head image is ready later.
                        new Thread() {
                            @Override
                            public void run() {
                                ImageLoader.getInstance().loadImageSync(
                                        lockRelativeInfo.headUrl, imageOptions);
                            }
                        }.start();
                    }
                }
            }

            @Override
            public void onFail(String message) {

            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate so EventBus stops delivering CouponEvent to a
        // destroyed activity.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onClick(View v) {
        // Back, logout and password reset are matched by view instance; clear cache and account
        // safety are matched by view id.
        if (v == backButton) {
            this.finish();
        } else if (v == resetPwdLayout) {// 修改密码
            startActivity(new Intent(SettingAct.this, ResetPwdAct.class));
        } else if (v == exitText) {// 退出登录
            new PublicPopupDialog.Builder(SettingAct.this)
                    .setTitle("提示")
                    .setMessage("真的确认要注销登录吗？")
                    .setNegativeButton("取消",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    dialog.dismiss();
                                }
                            })
                    .setPositiveButton("确定",
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    // On confirm, analytics sign-off comes first, then the
                                    // in-memory member id is set to 0 and the token cleared, then
                                    // stored numbers, contacts, call and family tables are
                                    // deleted.
                                    MobclickAgent.onProfileSignOff();
                                    App.memberId = 0;
                                    App.token = null;
                                    // 清除记录的所有号码
                                    DAOFactory.getParameterDAO().deleteAll();
                                    DAOFactory.getSingleContactDao().deleteAll();
                                    DAOFactory.getRelativeCallDAO().deleteAll();
                                    // relative_call_version is reset to 0 in the same step that
                                    // deletes the relative call rows, on logout and again on cache
                                    // clearing.
                                    SharedPrefUtil
                                            .getInstance(SettingAct.this)
                                            .putInt("relative_call_version", 0);
                                    DAOFactory.getJoinFamilyDao().deleteAll();
                                    // 退出leancloud
                                    logoutLeanCloud();
                                    // These writes replace per-user preference entries with empty
                                    // strings or false, including the lock and fingerprint
                                    // switches, so the next login starts with them reset.
                                    SharedPrefUtil.getInstance(SettingAct.this)
                                            .putString("isToday", "");
                                    SharedPrefUtil.getInstance(SettingAct.this)
                                            .putString("birthdayRelativeUpdate", "");//清空生日更新标志
                                    SharedPrefUtil.getInstance(SettingAct.this)
                                            .putString("birthdayUpdate", "");
                                    SharedPrefUtil.getInstance(SettingAct.this)
                                            .putString("dripDraftContent", "");
                                    SharedPrefUtil.getInstance(SettingAct.this)
                                            .putString("dripDraftIds", "");
                                    SharedPrefUtil.getInstance(SettingAct.this)
                                            .putBoolean("is_lock_on", false);
                                    SharedPrefUtil.getInstance(SettingAct.this)
                                            .putBoolean("isFingerprintOn", false);//清空指纹状态
                                    SharedPrefUtil.getInstance(SettingAct.this)
                                            .putBoolean("isFirstgoMoney", false);
                                    Intent intent = new Intent(
                                            SettingAct.this,
                                            LoginActNews.class);
                                    // NEW_TASK together with CLEAR_TASK removes every activity in
                                    // the task, so pressing back on the login screen cannot return
                                    // to this settings screen.
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                            | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                    startActivity(intent);
                                    dialog.dismiss();
                                }
                            }).create().show();
        } else if (v.getId() == R.id.rl_clear_cache) {
            new PublicPopupDialog.Builder(SettingAct.this)
                    .setTitle("提示")
                    .setMessage("清除缓存后需要重新登录")
                    .setNegativeButton("取消",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    dialog.dismiss();
                                }
                            })
                    .setPositiveButton("确定",
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    // Cache clearing deletes more tables than logout, including
                                    // members, conversations, notices, dynamics and red packets.
                                    // RelativeDB gets its own new MySQLiteHelper instead of
                                    // dbHelper, and toLogin runs only after all deletions.
                                    DAOFactory.getMemberDAO().deleteAll();
                                    DAOFactory.getContactDAO().deleteAll();
                                    DAOFactory.getConversDAO().deleteAll();
                                    DAOFactory.getKpMessageTopDao().deleteAll();
                                    DAOFactory.getKpNoticeDao().deleteAll();
                                    DAOFactory.getLocalAddressBookUpdateDAO().deleteAll();
                                    DAOFactory.getSingleContactDao().deleteAll();
                                    DAOFactory.getRelativeCallDAO().deleteAll();
                                    SharedPrefUtil
                                            .getInstance(SettingAct.this)
                                            .putInt("relative_call_version", 0);
                                    DAOFactory.getJoinFamilyDao().deleteAll();
                                    DAOFactory.getDynamicInfoDao().deleteAll();
                                    new RelativeDB(new MySQLiteHelper(SettingAct.this)).deleteAll();
                                    DAOFactory.getFamilyDynamicDao().deleteAll();
                                    DAOFactory.getRedPacketInfoDAO().deleteAll();
                                    toLogin();
                                    dialog.dismiss();
                                }
                            }).create().show();
        } else if (v.getId() == R.id.rl_iv_account_safety) {
            // The account-safety screen opens only when ClickUtils.isClickAllowed() returns true;
            // on return, onResume redraws the red dot.
            if (ClickUtils.isClickAllowed()) {
                startActivity(new Intent(SettingAct.this, AccountAndSafetyAct.class));
            }
        }
    }

    /**
     * ThreadMode.MAIN delivers the event on the UI thread, which refreshSecurityView needs because
     * it changes view visibility; an event whose success is false is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void isHide(CouponEvent event) {
        if (event.success) {
            refreshSecurityView();
        }
    }
}
