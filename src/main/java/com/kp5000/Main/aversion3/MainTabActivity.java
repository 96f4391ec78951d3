/*
 * Hosts the four-tab home screen: tab selections swap fragments inside one FrameLayout, while
 * onCreate starts permission checks, the chat client login, location tracking, a delayed update
 * check and several server requests whose results land in static flags and tab red points. Red
 * points on tabs 1, 2 and 3 are recomputed from the local RedMark table, shared preferences,
 * EventBus events and broadcasts. Background threads seed two device contacts, rebuild birthday
 * notices at most once per day and bulk-import the relative-call table after a file download.
 * Profile-completion dialogs collect name, sex and birthday into fields that one editMember
 * request sends.
 */
package com.kp5000.Main.aversion3;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.Photo;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.widget.FrameLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.avos.avoscloud.im.v2.AVIMClient;
import com.avos.avoscloud.im.v2.AVIMClientOpenOption;
import com.avos.avoscloud.im.v2.AVIMException;
import com.avos.avoscloud.im.v2.callback.AVIMClientCallback;
import com.kp.android.lib.fingerprintidentify.FingerprintIdentify;
import com.kp.android.lib.fingerprintidentify.base.BaseFingerprint;
import com.kp5000.Main.App;
import com.kp5000.Main.R;
import com.kp5000.Main.activity.BaseActivity;
import com.kp5000.Main.activity.me.CalendarPopupWindow;
import com.kp5000.Main.activity.me.Model.ExchangeRedPointResult;
import com.kp5000.Main.activity.relative.SafeDialogAct;
import com.kp5000.Main.api.face.InfoAPI;
import com.kp5000.Main.api.result.BaseResult;
import com.kp5000.Main.api.result.ConfirmPhoneNumberResult;
import com.kp5000.Main.aversion3.contact.ContactFragment;
import com.kp5000.Main.aversion3.find.fragment.FindFragment;
import com.kp5000.Main.aversion3.knotification.bean.BirthdayNoticeBean;
import com.kp5000.Main.aversion3.knotification.bean.NoticeDynamicInfo;
import com.kp5000.Main.aversion3.knotification.event.NoticeUpdateEvent;
import com.kp5000.Main.aversion3.knotification.fragment.NoticeFgm;
import com.kp5000.Main.aversion3.more.fragment.MoreFragment;
import com.kp5000.Main.aversion3.view.TabItemView;
import com.kp5000.Main.aversion3.view.TabLayout;
import com.kp5000.Main.db.AddressListDB;
import com.kp5000.Main.db.DAOFactory;
import com.kp5000.Main.db.MySQLiteHelper;
import com.kp5000.Main.db.model.Member;
import com.kp5000.Main.db.model.RedMark;
import com.kp5000.Main.db.model.RelativeCall;
import com.kp5000.Main.dialog.PerfectrBirthdayDialog;
import com.kp5000.Main.dialog.PerfectrNameDialog;
import com.kp5000.Main.dialog.PerfectrSexDialog;
import com.kp5000.Main.dmo.DMOFactory;
import com.kp5000.Main.event.BaseEvent;
import com.kp5000.Main.event.CouponEvent;
import com.kp5000.Main.event.FileDownSuccessEvent;
import com.kp5000.Main.leancloud.LeanCloudMessage;
import com.kp5000.Main.model.relative.RelativeBirth;
import com.kp5000.Main.retrofit.ApiRequest;
import com.kp5000.Main.retrofit.CommonParamsUtils;
import com.kp5000.Main.retrofit.RetrofitFactory;
import com.kp5000.Main.retrofit.result.ControlMenuResult;
import com.kp5000.Main.retrofit.result.FactorResult;
import com.kp5000.Main.retrofit.service.ExchangeService;
import com.kp5000.Main.retrofit.service.MemberService;
import com.kp5000.Main.retrofit.service.RedPacketService;
import com.kp5000.Main.retrofit.service.StationService;
import com.kp5000.Main.service.LeanCloudPushService;
import com.kp5000.Main.utils.AppToast;
import com.kp5000.Main.utils.AppUpdate;
import com.kp5000.Main.utils.ClickUtils;
import com.kp5000.Main.utils.LeanCloudUtils;
import com.kp5000.Main.utils.SharedPrefUtil;
import com.kp5000.Main.utils.SoftInputUtil;
import com.kp5000.Main.utils.StringUtils;
import com.tencent.open.utils.Global;
import com.umeng.analytics.MobclickAgent;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;

/**
 * The activity is both the location listener for its own AMapLocationClient and the tab layout's
 * selection listener, so onLocationChanged and onItemSelected are called back on this instance.
 */
public class MainTabActivity extends BaseActivity implements AMapLocationListener, TabLayout.OnItemSelectedListener {
    /**
     * Bound by ButterKnife in onCreate; switchFragment adds fragments to the same view id,
     * R.id.fl_content.
     */
    @BindView(R.id.fl_content)
    FrameLayout mFlContent;
    /**
     * Tab bar whose item views at positions 1, 2 and 3 carry red points; it must be bound before
     * initTabLayout or any red-point refresh touches it.
     */
    @BindView(R.id.tablayout)
    TabLayout mTablayout;
    /**
     * Fragments indexed by tab id: 0 find, 1 contact, 2 notice, 3 more. switchFragment looks
     * fragments up by this index, so the add order in initFragments defines the tab mapping.
     */
    private List<Fragment> fragments = new ArrayList<>();

    private Fragment contactFragment;
    private Fragment noticeFragment;
    private Fragment moreFragment;
    private Fragment findFragment;
    /**
     * Null only until the first switchFragment; after that it is the fragment hidden whenever
     * another tab is shown.
     */
    private Fragment currentFragment;//当前选中的fragment

    /**
     * Set to the server's isHavePrize value by loadExchangeRedPoint; a value of 1 is one of the
     * conditions that light tab 3's red point. Starting at 0 keeps it from lighting the point
     * before the server answers.
     */
    private int exchangePrizeFlag = 0;
    /**
     * Copied from the factor response; stays null until loadFactorFlags succeeds with a non-null
     * result.
     */
    public static String flagUrl;
    /**
     * Read from the launching intent's "type" extra, 0 when the extra is absent.
     */
    private int launchType;
    /**
     * Created in onCreate before the worker thread and the first red-point refresh; the
     * address-list reads, the birthday sync thread and the relative-call import all share this
     * helper.
     */
    private MySQLiteHelper dbHelper;
    /**
     * Created in startLocation; stopped after the first fix that has a city, after more than ten
     * errors, or in onDestroy.
     */
    private AMapLocationClient locationClient;
    public AMapLocationClientOption locationOption = null;
    /**
     * Incremented on each failed fix and never reset within this activity; once it passes 10 the
     * client is stopped.
     */
    private int locationErrorCount = 0;
    /**
     * Listens for the four actions registered in onCreate; unregistered in onDestroy.
     */
    private BroadcastReceiver refreshReceiver;
    /**
     * Main-thread handler used only to delay the update check by one second.
     */
    private Handler handler = new Handler();
    /**
     * Time of the last city upload, used to allow at most one upload per 10 seconds; starting at 0
     * lets the first fix upload.
     */
    private long lastLocateTime = 0L;
    /**
     * Static show flags for menus "1-01" and "2-01"; each stays -1 until a loadControlMenu
     * response lists that menu, and is read through the static getters.
     */
    private static int menu1ShowFlag = -1;
    private static int menu2ShowFlag = -1;
    /**
     * Static; true only when the latest factor response had flag_factor 1, and reset to false when
     * that request fails.
     */
    public static boolean flagFactor = false;
    /** The "me" tab's entry to the member's own page (userPageUrl); no menu configures it yet. */
    public static boolean showUserPage = false;
    public static String userPageUrl;
    /**
     * Created by the first refreshMeTabRedPoint call and reused on later calls.
     */
    private FingerprintIdentify fingerprintIdentify;
    /**
     * Copied from the factor response's flag_withdraw; 0 until a response arrives.
     */
    public static int flagWithdraw = 0;

    /*************
     * 性别生日对话框弹出以下变量
     **********/
    private String perfectName = "";
    /**
     * Values collected by the profile dialogs; submitPerfectInfo skips its request when name, sex
     * and birthday are all blank.
     */
    private String perfectSex = "";
    /**
     * Birthday as year digits followed by a two-digit month and two-digit day, built in
     * showBirthdayPicker.
     */
    private String perfectBirthday = "";
    /**
     * Either "sun_cld" or "lunar_cld", set from the picker's holiday flag; while blank it is left
     * out of the request.
     */
    private String birthdayType = "";
    /**
     * Kept so onBackPressed can hold the back key while the birthday picker is showing.
     */
    private CalendarPopupWindow calendarPopup;

    /**
     * Order in onCreate matters: views are bound before the dialogs, fragments and tab listener
     * use them, EventBus is registered before download or notice events are handled, and dbHelper
     * exists before the worker thread and the first red-point refresh read through it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        // Dialogs appear only for profile fields that are blank on the locally stored member.
        showPerfectInfoDialogs(this);
        initFragments();
        initTabLayout();
        needLocationWithCheck();
        needPhoneWithCheck();
        needSMSWithCheck();
        needContactsWithCheck();
        needStorageWithCheck();
        // Opens SafeDialogAct when the server answers with code 100 and an empty phone number.
        checkPhoneNumber();
        EventBus.getDefault().register(this);
        launchType = getIntent().getIntExtra("type", 0);
        RelativeCall relativeCallParamConf = new RelativeCall();
        // An empty or missing relative-call table sends the user to login; onCreate does not
        // return here, so the rest of the setup still runs.
        List<RelativeCall> ralist = DAOFactory.getRelativeCallDAO().find(relativeCallParamConf);
        if (ralist == null || ralist.size() < 1) {
            toLogin();
        }
        dbHelper = new MySQLiteHelper(MainTabActivity.this);
        // Chat messages in the address-list database are updated off the main thread; any
        // exception is only printed.
        new Thread() {
            public void run() {
                try {
                    AddressListDB abb = new AddressListDB(dbHelper);
                    abb.updateChatMsg();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            ;
        }.start();
        // The analytics sign-in uses the member id as text and happens only when a member id
        // exists.
        if (App.getMemberId() != null) {
            MobclickAgent.onProfileSignIn(App.getMemberId() + "");
        }
        App.imClient = AVIMClient.getInstance(String.valueOf(App.getMemberId()), "Mobile");
        AVIMClientOpenOption imClientOpenOpt = new AVIMClientOpenOption();
        // Opens with force single login set; on failure App.imClient is set back to null, on
        // success only a log line is written.
        imClientOpenOpt.setForceSingleLogin(true);
        App.imClient.open(imClientOpenOpt, new AVIMClientCallback() {
            @Override
            public void done(AVIMClient avimClient, AVIMException e) {
                if (e != null) {
                    Log.e("exampleapp", "leanCloud出错了", e);
                    App.imClient = null;
                } else {
                    Log.v("exampleapp", "leanCloud成功登录，可以创建聊天回话");
                }
            }
        }); // 登陆到 leancloud
        LeanCloudUtils.fetchSysConversation();
        startLocation();

        // The cache-clear action cancels a pending app update, the contact and me actions
        // recompute tab 1's or tab 3's red point, and "update_msg_tab" is registered but takes no
        // action.
        refreshReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                switch (intent.getAction()) {
                    case "com.android.packageinstaller.CLEAR_CACHE":
                        AppUpdate.cancelUpdate();
                        break;
                    case "update_contact_tab":
                        refreshContactTabRedPoint();
                        break;
                    case "update_me_tab":
                        refreshMeTabRedPoint();
                        break;
                    case "update_msg_tab":
                        break;
                }
            }
        };

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.android.packageinstaller.CLEAR_CACHE");
        intentFilter.addAction("update_contact_tab");
        intentFilter.addAction("update_msg_tab");
        intentFilter.addAction("update_me_tab");
        // Priority only affects the order among receivers of ordered broadcasts.
        intentFilter.setPriority(10);
        registerReceiver(refreshReceiver, intentFilter);
        // The update check runs on the main thread one second after onCreate posts it.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                new AppUpdate().checkUpdate(MainTabActivity.this, false);
            }
        }, 1000);
        // Red points are first computed from local data; loadExchangeRedPoint recomputes tab 3
        // again when the server answers.
        refreshContactTabRedPoint();
        refreshMeTabRedPoint();
        loadControlMenu();
        loadExchangeRedPoint();
        // Birthday notices are rebuilt at most once per calendar day, see syncBirthdayNotices.
        syncBirthdayNotices();
        loadFactorFlags();
    }

    /**
     * The list order sets the tab-id mapping used by switchFragment and onItemSelected; switching
     * to 0 shows the find fragment first.
     */
    private void initFragments() {
        findFragment = FindFragment.newInstance();
        contactFragment = new ContactFragment();
        noticeFragment = new NoticeFgm();
        moreFragment = new MoreFragment();
        fragments.add(findFragment);
        fragments.add(contactFragment);
        fragments.add(noticeFragment);
        fragments.add(moreFragment);
        switchFragment(0);
    }

    /**
     * Selections come back through onItemSelected on this activity.
     */
    private void initTabLayout() {
        mTablayout.setOnItemSelectedListener(this);
    }

    /**
     * Asks the member service for the phone number bound to the token; only result code 100 with
     * an empty phoneNum opens SafeDialogAct, while failures and other codes do nothing.
     */
    private void checkPhoneNumber() {
        Map<String, Object> map = CommonParamsUtils.getBaseParams();
        map.put("token", App.getToken());
        Call<ConfirmPhoneNumberResult> call = RetrofitFactory.createService(MemberService.class).getPhoneNumber(CommonParamsUtils.buildParams(map));
        new ApiRequest<>(call).request(this, new ApiRequest.ResponseListener<BaseResult>() {
            @Override
            public void onSuccess(BaseResult result) {
                handleConfirmResult((ConfirmPhoneNumberResult) result);
            }

            @Override
            public void onFail(String s) {

            }

            private void handleConfirmResult(ConfirmPhoneNumberResult result) {
                if (result != null && result.getRstCode() == 100
                        && TextUtils.isEmpty(result.phoneNum)) {
                    Intent intent = new Intent(MainTabActivity.this, SafeDialogAct.class);
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * Fetches three flags for the member and stores them in statics read elsewhere; a null result
     * leaves all three unchanged, and a failure resets only flagFactor.
     */
    private void loadFactorFlags() {
        Map<String, Object> params = new HashMap<>();
        params.put("mbId", App.getMemberId());
        CommonParamsUtils.addBaseParams(params);
        Call<FactorResult> call = RetrofitFactory.createService(MemberService.class).isFactor(params);
        new ApiRequest<>(call).request(this, new ApiRequest.ResponseListener<BaseResult>() {
            @Override
            public void onSuccess(BaseResult result) {
                handleFactorResult((FactorResult) result);
            }

            @Override
            public void onFail(String s) {
                flagFactor = false;
            }

            private void handleFactorResult(FactorResult result) {
                if (result != null) {
                    // Any flag_factor other than 1 gives false.
                    flagFactor = result.flag_factor == 1 ? true : false;
                    flagWithdraw = result.flag_withdraw;
                    flagUrl = result.flag_url;
                }
            }
        });
    }

    /**
     * Scans the returned list for menus "1-01" and "2-01" and keeps their showFlag. If a menu
     * appears twice, the later entry wins; a menu missing from the list keeps its earlier value,
     * -1 at start; a failure changes nothing.
     */
    public void loadControlMenu() {
        Map<String, Object> map = CommonParamsUtils.getBaseParams();
        Call<ControlMenuResult> call = RetrofitFactory.createService(RedPacketService.class).getControlMenu(CommonParamsUtils.buildParams(map));
        new ApiRequest<>(call).request(this, new ApiRequest.ResponseListener<BaseResult>() {
            @Override
            public void onSuccess(BaseResult result) {
                handleControlMenuResult((ControlMenuResult) result);
            }

            @Override
            public void onFail(String s) {
            }

            private void handleControlMenuResult(ControlMenuResult result) {
                if (result != null && result.list != null) {
                    int len = result.list.size();
                    for (int i = 0; i < len; i++) {
                        ControlMenuResult.ControlMenu menu = result.list.get(i);
                        if ("1-01".equals(menu.menuNo)) {
                            menu1ShowFlag = menu.showFlag;
                        }
                        if ("2-01".equals(menu.menuNo)) {
                            menu2ShowFlag = menu.showFlag;
                        }
                    }
                }
            }
        });
    }

    /**
     * Asks whether a prize is waiting; a non-null isHavePrize overwrites exchangePrizeFlag and tab
     * 3's red point is recomputed at once. Also triggered by BaseEvent code 261.
     */
    private void loadExchangeRedPoint() {
        Map<String, Object> map = CommonParamsUtils.getBaseParams();
        Call<ExchangeRedPointResult> call = RetrofitFactory.createService(ExchangeService.class).checkHasPrize(CommonParamsUtils.buildParams(map));
        new ApiRequest<>(call).request(this, new ApiRequest.ResponseListener<BaseResult>() {
            @Override
            public void onSuccess(BaseResult result) {
                handleExchangeResult((ExchangeRedPointResult) result);
            }

            @Override
            public void onFail(String s) {
            }

            private void handleExchangeResult(ExchangeRedPointResult result) {
                if (result != null && result.getIsHavePrize() != null && result instanceof ExchangeRedPointResult) {
                    exchangePrizeFlag = result.getIsHavePrize();
                    refreshMeTabRedPoint();
                }
            }
        });
    }

    /**
     * Tab 3's red point shows when any one of several conditions holds and hides only when all are
     * false: the same-city or birthday mark, setPwdFlag 1, a waiting prize, neither pay flag set,
     * or an enabled fingerprint with firstfingerprint still false.
     */
    private void refreshMeTabRedPoint() {
        RedMark samecityRM = new RedMark();
        samecityRM.memberId = App.memberId;
        samecityRM.type = "same_city";
        samecityRM = DAOFactory.getRedMarkDAO().get(samecityRM);
        // Only an isShow of exactly 1 counts; a missing row or any other value gives 0.
        int flagShowSameCity = samecityRM != null && samecityRM.isShow == 1 ? samecityRM.isShow : 0;

        // The stored "birthdayUpdate" date is compared with today's yyyy-MM-dd text, so the
        // birthday count is recomputed at most once per day and the saved birthday_contact mark is
        // read otherwise.
        String lastMarkBirthday = SharedPrefUtil.getInstance(this).getString("birthdayUpdate");
        String progressDate = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        //如果日期没有发生变化，就查取数据库
        int flagShowBirth = 0;
        if (progressDate.equals(lastMarkBirthday)) {
            RedMark birthRM = new RedMark();
            birthRM.memberId = App.memberId;
            birthRM.type = "birthday_contact";
            birthRM = DAOFactory.getRedMarkDAO().get(birthRM);
            flagShowBirth = birthRM != null && birthRM.isShow == 1 ? birthRM.isShow : 0;
        } else {
            //更新一下，防止多次调用
            SharedPrefUtil.getInstance(this).putString("birthdayUpdate", progressDate);
            // A positive count, for example 2, stores mark 1 and lights the point; a count of 0
            // stores 0, so later calls on the same day read 0 back from the table.
            int birthCount = new AddressListDB(dbHelper).getBirthCount();
            if (birthCount > 0) {
                DAOFactory.getRedMarkDAO().updateOrAdd("birthday_contact", 1);
                flagShowBirth = 1;
            } else {
                DAOFactory.getRedMarkDAO().updateOrAdd("birthday_contact", 0);
            }
        }

        // 1 when either local mark is 1, otherwise 0.
        int flagShowAll = (flagShowSameCity == 0 && flagShowBirth == 0) ? 0 : 1;
        // The fingerprint helper is built once and reused; its exceptions are only logged.
        if (null == fingerprintIdentify) {
            fingerprintIdentify = new FingerprintIdentify(this, new BaseFingerprint.FingerprintIdentifyExceptionListener() {
                @Override
                public void onCatchException(Throwable exception) {
                    Log.e("Fingerprint", String.valueOf(exception.getLocalizedMessage()));
                }
            });
        }
        // setPwdFlag defaults to 1 when never stored, so the point shows until another value is
        // written.
        int flagSetPwd = SharedPrefUtil.getInstance(Global.getContext()).getInt("setPwdFlag", 1);
        boolean flagPwd = SharedPrefUtil.getInstance(this).getBoolean("isSetPayPassword", false);
        // Both pay flags default to false, so with neither key stored the clause !flagNewer &&
        // !flagPwd is true and the point shows.
        boolean flagNewer = SharedPrefUtil.getInstance(this).getBoolean("payfirst", false);
        boolean isFirstSetPassword = SharedPrefUtil.getInstance(this).getBoolean("firstfingerprint", false);
        // A null item view means nothing is changed.
        TabItemView tabItemView = mTablayout.getTabItemView(3);
        if (tabItemView != null) {
            // Example: no marks, setPwdFlag 0, no prize and isSetPayPassword true still shows the
            // point if firstfingerprint is false and the helper reports fingerprint enabled.
            if (flagShowAll == 1 || flagSetPwd == 1 || exchangePrizeFlag == 1 || (!flagNewer && !flagPwd) || (!isFirstSetPassword && fingerprintIdentify.isFingerprintEnable())) {
                tabItemView.showRedPoint();
            } else {
                tabItemView.hideRedPoint();
            }
        }
    }

    /**
     * 更新通讯录菜单上的红点数据
     */
    private void refreshContactTabRedPoint() {
        // Tab 1's point follows only the new_friend mark: shown when its isShow is 1, hidden for a
        // missing row or any other value.
        RedMark newFriendsRM = new RedMark();
        newFriendsRM.memberId = App.memberId;
        newFriendsRM.type = "new_friend";
        newFriendsRM = DAOFactory.getRedMarkDAO().get(newFriendsRM);
        int nfShow = newFriendsRM != null && newFriendsRM.isShow == 1 ? newFriendsRM.isShow : 0;
        TabItemView tabItemView = mTablayout.getTabItemView(1);
        if (tabItemView != null) {
            if (nfShow != 0) {
                tabItemView.showRedPoint();
            } else {
                tabItemView.hideRedPoint();
            }
        } else {
            if (tabItemView != null) {
                tabItemView.hideRedPoint();
            }
        }


    }

    /**
     * Overrides the base activity hook and runs insertDefaultContacts on a new thread, so its
     * content-provider queries and inserts stay off the main thread.
     */
    @Override
    protected void showContactsPermission() {
        new Thread() {
            @Override
            public void run() {
                insertDefaultContacts();
            }
        }.start();
    }

    /**
     * Ensures two entries in the device contacts: a service contact with one number and a second
     * contact with two numbers, each with a name row, phone rows and a PNG photo from
     * contact_icon. Each is created only when its check method reports it missing, and both checks
     * may repair existing rows before answering. Any exception is printed and stops the remaining
     * inserts.
     */
    private void insertDefaultContacts() {
        try {
            boolean flagService = hasServiceContact();
            if (!flagService) {
                ContentValues values = new ContentValues();
                // An empty raw contact is inserted first; its id links the name, phone and photo
                // rows that follow, and values is cleared between rows so no column carries into
                // the next insert.
                long rawContactId = ContentUris.parseId(getContentResolver().insert(RawContacts.CONTENT_URI, values));

                values.clear();
                values.put(StructuredName.RAW_CONTACT_ID, rawContactId);
                values.put(Data.MIMETYPE, StructuredName.CONTENT_ITEM_TYPE);
                values.put(StructuredName.GIVEN_NAME, "示例服务号");
                getContentResolver().insert(Data.CONTENT_URI, values);

                values.clear();
                values.put(Phone.RAW_CONTACT_ID, rawContactId);
                values.put(Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE);
                values.put(Phone.NUMBER, "02800001234");
                values.put(Phone.TYPE, Phone.TYPE_MOBILE);
                getContentResolver().insert(Data.CONTENT_URI, values);

                // The drawable is re-encoded as PNG (the quality value does not change lossless
                // PNG output) and stored as the contact photo blob.
                Bitmap photo = BitmapFactory.decodeResource(getResources(), R.drawable.contact_icon);
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                photo.compress(Bitmap.CompressFormat.PNG, 100, stream);
                byte[] avatar = stream.toByteArray();

                values.clear();
                values.put(android.provider.ContactsContract.Data.RAW_CONTACT_ID, rawContactId);
                values.put(android.provider.ContactsContract.Data.MIMETYPE, Photo.CONTENT_ITEM_TYPE);
                values.put(Photo.PHOTO, avatar);
                getContentResolver().insert(Data.CONTENT_URI, values);
            }


            // Runs whether or not the service contact was created, so one pass handles both
            // contacts.
            boolean flag = hasDefaultContacts();
            if (!flag) {
                ContentValues values = new ContentValues();
                long rawContactId = ContentUris.parseId(getContentResolver().insert(RawContacts.CONTENT_URI, values));

                values.clear();
                values.put(StructuredName.RAW_CONTACT_ID, rawContactId);
                values.put(Data.MIMETYPE, StructuredName.CONTENT_ITEM_TYPE);
                values.put(StructuredName.GIVEN_NAME, "亲情专线");
                getContentResolver().insert(Data.CONTENT_URI, values);

                values.clear();
                values.put(Phone.RAW_CONTACT_ID, rawContactId);
                values.put(Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE);
                values.put(Phone.NUMBER, "+86073100005678");
                values.put(Phone.TYPE, Phone.TYPE_MOBILE);
                getContentResolver().insert(Data.CONTENT_URI, values);

                values.clear();
                values.put(Phone.RAW_CONTACT_ID, rawContactId);
                values.put(Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE);
                values.put(Phone.NUMBER, "+868310009012");
                values.put(Phone.TYPE, Phone.TYPE_MOBILE);
                getContentResolver().insert(Data.CONTENT_URI, values);

                Bitmap photo = BitmapFactory.decodeResource(getResources(), R.drawable.contact_icon);
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                photo.compress(Bitmap.CompressFormat.PNG, 100, stream);
                byte[] avatar = stream.toByteArray();

                values.clear();
                values.put(android.provider.ContactsContract.Data.RAW_CONTACT_ID, rawContactId);
                values.put(android.provider.ContactsContract.Data.MIMETYPE, Photo.CONTENT_ITEM_TYPE);
                values.put(Photo.PHOTO, avatar);
                getContentResolver().insert(Data.CONTENT_URI, values);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Finds contacts whose display name equals the literal name and scans each one's phone rows
     * for the two numbers. For a contact with a name raw contact id, each missing number is
     * inserted and a photo is added if none exists, and a successful insert counts as found.
     * Returns true only when both numbers were seen or inserted; with no matching contact it
     * returns false, which makes insertDefaultContacts create one.
     */
    private boolean hasDefaultContacts() {
        boolean flag = true;
        boolean firstPhone = false;
        boolean secondPhone = false;
        ContentResolver resolver = getContentResolver();
        Cursor cursor = resolver.query(Contacts.CONTENT_URI, new String[]{Contacts._ID,
                        Contacts.NAME_RAW_CONTACT_ID}, Contacts.DISPLAY_NAME + "=?",
                new String[]{"亲情专线"}, null);
        while (cursor.moveToNext()) {
            String contact_id = cursor.getString(cursor.getColumnIndex(Contacts._ID));
            String raw_contact_id = cursor.getString(cursor
                    .getColumnIndex(Contacts.NAME_RAW_CONTACT_ID));
            // Phone rows are filtered by the contact id concatenated into the selection; the inner
            // break ends the scan once both numbers are seen.
            Cursor phonecursor = resolver
                    .query(Phone.CONTENT_URI,
                            null,
                            Phone.CONTACT_ID + "=" + contact_id,
                            null, null);
            while (phonecursor.moveToNext()) {
                String number = phonecursor.getString(phonecursor
                        .getColumnIndex(Phone.NUMBER));
                if (number.equals("+86073100005678")) {
                    firstPhone = true;
                }
                if (number.equals("+868310009012")) {
                    secondPhone = true;
                }
                if (firstPhone && secondPhone) {
                    break;
                }
            }

            // Added numbers and the photo attach to the raw contact that carries the display name.
            if (raw_contact_id != null) {
                if (!firstPhone) {
                    ContentResolver resolver2 = getContentResolver();
                    ContentValues values = new ContentValues();

                    values.put(Phone.RAW_CONTACT_ID, raw_contact_id);
                    values.put(Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE);
                    values.put(Phone.NUMBER, "+86073100005678");
                    values.put(Phone.TYPE, Phone.TYPE_MOBILE);

                    Uri uri = resolver2.insert(
                            android.provider.ContactsContract.Data.CONTENT_URI, values);

                    // A non-null Uri from insert is taken as the number now being present.
                    if (uri != null)
                        firstPhone = true;
                }
                if (!secondPhone) {
                    ContentResolver resolver2 = getContentResolver();
                    ContentValues values = new ContentValues();

                    values.put(Phone.RAW_CONTACT_ID, raw_contact_id);
                    values.put(Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE);
                    values.put(Phone.NUMBER, "+868310009012");
                    values.put(Phone.TYPE, Phone.TYPE_MOBILE);

                    Uri uri = resolver2.insert(
                            android.provider.ContactsContract.Data.CONTENT_URI, values);

                    if (uri != null)
                        secondPhone = true;
                }

                // A photo row is inserted only when the name raw contact has none yet.
                Cursor photoCursor = resolver.query(Data.CONTENT_URI, new String[]{Data._ID},
                        Data.RAW_CONTACT_ID + "=? AND " + Data.MIMETYPE + "=?",
                        new String[]{raw_contact_id, Photo.CONTENT_ITEM_TYPE}, null);
                boolean hasPhoto = photoCursor != null && photoCursor.getCount() > 0;
                if (photoCursor != null) {
                    photoCursor.close();
                }
                if (!hasPhoto) {
                Bitmap photo = BitmapFactory.decodeResource(getResources(), R.drawable.contact_icon);
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                photo.compress(Bitmap.CompressFormat.PNG, 100, stream);
                byte[] avatar = stream.toByteArray();

                ContentValues avatarValues = new ContentValues();
                avatarValues.put(android.provider.ContactsContract.Data.RAW_CONTACT_ID, raw_contact_id);
                avatarValues.put(android.provider.ContactsContract.Data.MIMETYPE, Photo.CONTENT_ITEM_TYPE);
                avatarValues.put(Photo.PHOTO, avatar);

                resolver.insert(android.provider.ContactsContract.Data.CONTENT_URI, avatarValues);
                }
            }
            phonecursor.close();
        }
        cursor.close();

        // Example: the first number found and the second inserted successfully gives true; an
        // insert returning null leaves its flag false and gives false.
        if (!firstPhone || !secondPhone) {
            flag = false;
        }

        return flag;
    }

    /**
     * Queries the phone lookup for the service number and returns true if any row matches. For
     * each match whose display name differs from the expected name, that contact's structured-name
     * row is rewritten to the expected name with family and middle names cleared, so an existing
     * contact is renamed rather than a second one created.
     */
    private boolean hasServiceContact() {
        boolean flag = false;
        String name = "示例服务号";
        String phone = "02800001234";
        // The phone filter URI matches contacts by number; only two columns are requested and they
        // are read by position 0 and 1.
        Uri uri = Uri.parse("content://com.android.contacts/data/phones"
                + "/filter/" + phone);
        Cursor cursor = getContentResolver().query(uri, new String[]{"display_name",
                        "contact_id"}, null,
                null, null);
        while (cursor.moveToNext()) {
            int column = 0;
            String displayName = cursor.getString(column);// 联系人名字
            column++;
            int contactId = cursor.getInt(column);// 联系人ID

            if (!name.equals(displayName)) {
                Uri uri2 = Data.CONTENT_URI;
                ContentResolver resolver = getContentResolver();
                ContentValues values = new ContentValues();
                values.put(StructuredName.DISPLAY_NAME, name);
                values.put(StructuredName.GIVEN_NAME, name);
                values.putNull(StructuredName.FAMILY_NAME);
                values.putNull(StructuredName.MIDDLE_NAME);
                // The update is limited to structured-name rows of that contact id; phone and
                // photo rows are untouched.
                resolver.update(uri2, values, Data.CONTACT_ID + "=? AND " + Data.MIMETYPE + "=?",
                        new String[]{contactId + "", StructuredName.CONTENT_ITEM_TYPE});
            }
            flag = true;
        }
        cursor.close();

        return flag;
    }

    /**
     * Requests high-accuracy fixes every 2000 ms with this activity as listener; onLocationChanged
     * stops the client after the first fix with a city, so the interval matters only while fixes
     * fail or lack a city.
     */
    private void startLocation() {
        locationClient = new AMapLocationClient(this);
        locationOption = new AMapLocationClientOption();
        // 设置定位监听
        locationClient.setLocationListener(this);
        // 设置为高精度定位模式
        locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        locationOption.setInterval(2000);
        // 设置定位参数
        locationClient.setLocationOption(locationOption);
        // 启动定位
        locationClient.startLocation();
    }

    /**
     * Tab 0 sets R.drawable.top for the status bar, tab 2 only clears its red point and keeps the
     * current status bar, and every other id uses the black status bar drawable; the fragment
     * switch runs for every id.
     */
    @Override
    public void onItemSelected(TabItemView view, int position, int id) {
        switch (id) {
            case 0:
                mTopResourceId = R.drawable.top;
                colorStatusBarType1();
                break;
            case 2:
                TabItemView tabItemView = mTablayout.getTabItemView(2);
                if (tabItemView != null) {
                    tabItemView.hideRedPoint();

                }
                break;
            default:
                mTopResourceId = R.drawable.v3_black_status_bar;
                colorStatusBarType1();
                break;
        }
        switchFragment(id);
    }

    @Override
    protected int getContentView() {
        return R.layout.v3_act_maintab;
    }

    /**
     * A successful fix with a non-blank city updates App.city and the "city" preference and stops
     * the client, sending a message when the city differs from the stored one. The member city
     * upload through MyAsyncTask is throttled to once per 10 seconds. Errors are counted and
     * logged.
     */
    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        if (amapLocation != null) {
            if (amapLocation.getErrorCode() == 0) {
                // A blank city returns without stopping the client, so fixes keep arriving every
                // 2000 ms.
                if (StringUtils.isBlank(amapLocation.getCity())) {
                    return;
                }
                String localCity = SharedPrefUtil.getInstance(this).getString("city");
                if (!amapLocation.getCity().equals(localCity)) {
                    //定位到的城市和上传到服务器的城市不一致，调用接口提交服务器，通知相关人员
                    LeanCloudMessage.Message msg = new LeanCloudMessage.Message();
                    msg._lctext = "城市切换";
                    msg._lctype = 54;
                    Map<String, Object> attrs = new HashMap<>();
                    attrs.put("sys_type", 4);
                    attrs.put("city", localCity);
                    attrs.put("mem_id", App.getMemberId());
                    msg._lcattrs = attrs;
                    // The message goes to LeanCloudPushService as an intent extra, with sys_type 4
                    // also set on the intent itself.
                    Intent msgIntent = new Intent(this, LeanCloudPushService.class);
                    msgIntent.putExtra("message", msg);
                    msgIntent.putExtra("sys_type", 4);
                    startService(msgIntent);
                }
                // Written on every successful fix; this is the stored value the comparison above
                // reads on the next fix.
                App.city = amapLocation.getCity();
                SharedPrefUtil.getInstance(this).putString("city", App.city);
                //限制调用次数10秒
                long millis = System.currentTimeMillis();
                // Example: fixes at t and t+8 s upload once; a fix at t+11 s uploads again.
                if (millis - lastLocateTime > 10000) {
                    new MyAsyncTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                            new String[]{amapLocation.getCity()});
                    lastLocateTime = millis;
                }
                locationClient.stopLocation();

            } else {
                locationErrorCount++;
                // With the counter starting at 0, the eleventh error is the first where the count
                // exceeds 10 and the client stops.
                if (locationErrorCount > 10) {
                    locationClient.stopLocation();
                }
                //显示错误信息ErrCode是错误码，errInfo是错误信息，详见错误码表。
                Log.e("AmapError", "location Error, ErrCode:"
                        + amapLocation.getErrorCode() + ", errInfo:"
                        + amapLocation.getErrorInfo());
            }
        }
    }

    /**
     * Rebuilds birthday notices at most once per day: "is_first_save_birthday" stores the last run
     * date and "need_clean_birthday_recoder" forces one run on first use. Both preferences are
     * written before the worker thread starts, so a second call on the same day returns even while
     * the first thread is still running.
     */
    public void syncBirthdayNotices() {
        String progressDate = new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis()));
        String SAVE_BIRTHDAY_TIME = "1";
        SAVE_BIRTHDAY_TIME = SharedPrefUtil.getInstance(MainTabActivity.this).getString("is_first_save_birthday", SAVE_BIRTHDAY_TIME);
        boolean isFirst = SharedPrefUtil.getInstance(
                MainTabActivity.this).getBoolean("need_clean_birthday_recoder", true);
        // Example: a stored date equal to today with the first-use flag already false returns at
        // once; a stored earlier date, or the default "1", runs again.
        if (!isFirst && SAVE_BIRTHDAY_TIME.equals(progressDate)) {
            return;
        } else {
            SharedPrefUtil.getInstance(
                    MainTabActivity.this).putString("is_first_save_birthday", progressDate);
        }
        SharedPrefUtil.getInstance(MainTabActivity.this).putBoolean("need_clean_birthday_recoder",
                false);
        //更新生日数据
        new Thread() {
            public void run() {
                //清楚生日的最新通知
                DAOFactory.getNoticeDynamicInfoDao().deleteAllBirthNotice();
                //获取生日通知记录
                List<RelativeBirth> listBirthday2 = new AddressListDB(dbHelper)
                        .getBirthRelatives2(0, 7);
                // Each relative returned for the arguments 0 and 7 becomes one notice of type 2,
                // keyed by the relative id and the member id; a null or empty list changes nothing
                // after the delete.
                if (listBirthday2 != null && listBirthday2.size() > 0) {
                    for (int i = 0; i < listBirthday2.size(); i++) {
                        RelativeBirth birthRelative = listBirthday2.get(i);
                        //生成每条数据
                        String birthContent = "";
                        // The age is shown minus one when above 1 and as is otherwise: age 31 with
                        // lastToBirth 3 gives "3天后30岁", and age 1 with lastToBirth 0 gives "今天1岁".
                        if (birthRelative.lastToBirth == 0) {
                            if (birthRelative.age > 1) {
                                birthContent = "今天" + (birthRelative.age - 1) + "岁";
                            } else {
                                birthContent = "今天" + birthRelative.age + "岁";
                            }
                        } else {
                            if (birthRelative.age > 1) {
                                birthContent = birthRelative.lastToBirth + "天后" + (birthRelative.age - 1) + "岁";
                            } else {
                                birthContent = birthRelative.lastToBirth + "天后" + birthRelative.age + "岁";
                            }
                        }

                        NoticeDynamicInfo info = new NoticeDynamicInfo();
                        info.belongId = App.getMemberId();
                        info.msgId = Long.valueOf(birthRelative.id);
                        info.content = birthContent;
                        info.headUrl = birthRelative.headImgUrl;
                        info.type = 2;
                        info.isRead = 0;
                        info.isBefore = 0;
                        info.flagIdOne = birthRelative.id;
                        // Stored as epoch milliseconds text; the year comparison below parses it
                        // back.
                        info.updateTime = System.currentTimeMillis() + "";
                        BirthdayNoticeBean bean = new BirthdayNoticeBean();
                        bean.birthId = birthRelative.id;
                        // The params JSON carries only birthId; null strings and numbers would be
                        // written as empty and zero.
                        String json = JSON.toJSONString(bean, SerializerFeature.WriteNullStringAsEmpty,
                                SerializerFeature.WriteNullNumberAsZero);
                        info.params = json;
                        // Looks up an existing notice with the same msgId, type 2 and owner: a
                        // missing one is added, and an existing one is overwritten in place,
                        // keeping its row id, only under the condition below.
                        NoticeDynamicInfo exist = new NoticeDynamicInfo();
                        exist.msgId = Long.valueOf(birthRelative.id);
                        exist.type = 2;
                        exist.belongId = App.getMemberId();
                        exist = DAOFactory.getNoticeDynamicInfoDao().get(exist);
                        if (exist == null) {
                            DAOFactory.getNoticeDynamicInfoDao().add(info);
                        } else {
                            if (!TextUtils.isEmpty(exist.updateTime)) {
                                try {
                                    // getYear values differ whenever the calendar year changes, so
                                    // any older stored year triggers the update; an unparsable
                                    // updateTime is printed and that notice is left as it was.
                                    long last = Long.parseLong(exist.updateTime);
                                    long now = Long.parseLong(info.updateTime);
                                    Date lastYear = new Date(last);
                                    Date nowYear = new Date(now);
                                    //新的一年的生日或者当天的通知更新一下数据库
                                    if (lastYear.getYear() < nowYear.getYear()
                                            || birthRelative.lastToBirth == 0) {
                                        info.id = exist.id;
                                        DAOFactory.getNoticeDynamicInfoDao().update(info);
                                    }
                                } catch (NumberFormatException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                }
            }
        }.start();
    }

    /**
     * Raw AsyncTask: the city passed to executeOnExecutor arrives as an Object array and is cast
     * to String[], and the background step returns null.
     */
    class MyAsyncTask extends AsyncTask {
        @Override
        protected void onPreExecute() {

        }

        @Override
        protected Object doInBackground(Object[] params) {
            return updateMemberCity((String[]) params);
        }

        @Override
        protected void onPostExecute(Object o) {
            onCityUpdated((String) o);
        }

        /**
         * Uploads the city through InfoAPI, then copies it into the locally stored member if one
         * exists; only names[0] is used.
         */
        protected String updateMemberCity(String... names) {
            InfoAPI.uploadCityPosition(MainTabActivity.this, names[0]);
            Member memberParams = DMOFactory.getMemberDMO().getLocalMember(App.getMemberId());
            if (memberParams != null) {
                memberParams.city = names[0];
                DMOFactory.getMemberDMO().update(memberParams);
            }
            return null;
        }

        protected void onCityUpdated(String names) {
        }
    }


    /**
     * Runs on the main thread; the import itself runs in RelativeCallAsyncTask's background step.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handDownEvent(FileDownSuccessEvent event) {
        // The event's progress value is kept as the version and saved only after the import
        // finishes. A file that was not written whole is not imported.
        if (event.success) {
            new RelativeCallAsyncTask(event.progress).execute(new String[0]);
        }
    }

    /**
     * A successful coupon event recomputes tab 3's red point from the current local state.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void isHide(CouponEvent couponEvent) {
        if (couponEvent.success) {
            refreshMeTabRedPoint();
        }
    }


    /**
     * Rebuilds kp_relative_call from App.relativeCallFile in the background, then on the main
     * thread stores the constructor's version when the import returned a non-null result.
     */
    class RelativeCallAsyncTask extends AsyncTask {

        private int version;

        @Override
        protected Object doInBackground(Object[] params) {
            return importRelativeCalls((String[]) params);
        }

        @Override
        protected void onPostExecute(Object result1) {
            String result = (String) result1;
            saveRelativeCallVersion(result);
        }


        public RelativeCallAsyncTask(int version) {
            this.version = version;
        }

        /**
         * Reads the whole file as UTF-8, parses it as a JSON array of RelativeCall, clears the
         * table and bulk-inserts the rows with one compiled statement inside a transaction.
         * Returns "" on success and null when any step throws, which saveRelativeCallVersion uses
         * as its success test.
         */
        protected String importRelativeCalls(String... params) {
            try {
                InputStreamReader read = new InputStreamReader(new FileInputStream(App.relativeCallFile), "UTF-8");
                BufferedReader bufferedReader = new BufferedReader(read);
                StringBuilder sb = new StringBuilder();
                String lineTxt = null;
                while ((lineTxt = bufferedReader.readLine()) != null) {
                    // Line breaks are dropped while joining, which keeps the JSON valid since JSON
                    // strings hold no raw line breaks.
                    sb.append(lineTxt);
                }
                bufferedReader.close();
                read.close();
                List<RelativeCall> list = JSON.parseArray(sb.toString().trim(),
                        RelativeCall.class);
                // Old rows are cleared through the DAO before the new ones are inserted through
                // the helper's writable database.
                DAOFactory.getRelativeCallDAO().deleteAll();

                SQLiteDatabase database = dbHelper.getWritableDatabase();
                SQLiteStatement stat = database.compileStatement("insert into kp_relative_call(id, "
                        + "superId, degree, seniority, sex, name, state, oldCall, yongCall, relaId, classify"
                        + ") values(?,?,?,?,?,?,?,?,?,?,?)");
                // One transaction around all inserts avoids a commit per row; endTransaction in
                // finally rolls the inserts back unless setTransactionSuccessful was reached.
                database.beginTransaction();
                try {
                for (RelativeCall rc : list) {
                    stat.bindLong(1, rc.id);
                    stat.bindLong(2, rc.superId);
                    stat.bindLong(3, rc.degree);
                    stat.bindString(4, rc.seniority);
                    stat.bindString(5, rc.sex);
                    stat.bindString(6, rc.name);
                    stat.bindString(7, rc.state);
                    stat.bindString(8, rc.oldCall);
                    stat.bindString(9, rc.yongCall);
                    // relaId and classify are nullable and bound as SQL NULL when absent; the
                    // numeric and string fields before them are bound directly.
                    if (rc.relaId != null) {
                        stat.bindLong(10, rc.relaId);
                    } else {
                        stat.bindNull(10);
                    }
                    if (rc.classify != null) {
                        stat.bindLong(11, rc.classify);
                    } else {
                        stat.bindNull(11);
                    }
                    stat.executeInsert();
                }
                database.setTransactionSuccessful();
                } finally {
                    database.endTransaction();
                }
                database.close();
                return "";
            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

        protected void saveRelativeCallVersion(String result) {
            // A negative version or a failed import is never saved, so the stored
            // relative_call_version keeps its previous value.
            if (version > -1 && result != null) {
                SharedPrefUtil.getInstance(MainTabActivity.this).putInt("relative_call_version",
                        version);
            }
        }

    }

    /**
     * On a refresh request, tab 2's point is hidden if tab 2 is selected and shown otherwise; a
     * false needRefresh or an unbound tab layout changes nothing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateNotice(NoticeUpdateEvent event) {
        if (event.needRefresh) {
            if (mTablayout != null) {
                TabItemView tabItemView = mTablayout.getTabItemView(2);
                int selected = mTablayout.getCurrentItem();
                if (selected == 2) {
                    if (tabItemView != null) {
                        tabItemView.hideRedPoint();
                    }
                } else {
                    if (tabItemView != null) {
                        tabItemView.showRedPoint();
                    }
                }
            }

        }
    }

    /**
     * Overloads the download handler by event type; only code 261 is handled, re-querying the
     * exchange prize state, and other codes and null events are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handDownEvent(BaseEvent event) {
        if (event != null) {
            switch (event.code) {
                case 261:
                    loadExchangeRedPoint();
                    break;
            }
        }
    }

    /**
     * While the birthday picker is showing, the back key is held and the activity stays open.
     */
    @Override
    public void onBackPressed() {
        if (calendarPopup == null || !calendarPopup.isShowing()) {
            super.onBackPressed();
        }
    }

    /**
     * Adds the target the first time it is selected and only shows it afterwards, hiding the
     * previous fragment, so each fragment is added once and stays in the manager. id must be
     * within 0 to 3, the size of fragments, or get throws IndexOutOfBoundsException.
     */
    protected void switchFragment(int id) {
        Fragment targetFragment = fragments.get(id);
        if (targetFragment != null) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            if (!targetFragment.isAdded()) {
                if (currentFragment != null) {
                    fragmentTransaction.hide(currentFragment).add(R.id.fl_content, targetFragment);
                } else {
                    fragmentTransaction.add(R.id.fl_content, targetFragment);
                }
            } else {
                if (currentFragment != null) {
                    fragmentTransaction.hide(currentFragment).show(targetFragment);
                } else {
                    fragmentTransaction.show(targetFragment);
                }
            }
            currentFragment = targetFragment;
            fragmentTransaction.commit();
        }
    }

    public static int getMenu1ShowFlag() {
        return menu1ShowFlag;
    }

    public static int getMenu2ShowFlag() {
        return menu2ShowFlag;
    }

    /**
     * Releases what onCreate set up: the broadcast receiver, the EventBus registration and the
     * location client.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (refreshReceiver != null) {
            unregisterReceiver(refreshReceiver);
        }
        EventBus.getDefault().unregister(this);
        if (locationClient != null) {
            locationClient.stopLocation();
            locationClient.onDestroy();
        }
    }

    /**
     * 按键事件后续处理
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        return super.dispatchKeyEvent(event);
    }

    /*********
     * 性别生日对话框
     ********/
    private void showPerfectInfoDialogs(Context context) {
        if (context == null) {
            return;
        }
        // The blank checks below use this local snapshot of the member, not a fresh server copy.
        final Member member = DAOFactory.getMemberDAO().get(App.getMemberId());
        // The dialogs form a chain: name, then sex, then birthday type. Each step appears only
        // when that field is blank on the local member. The chain can start at any step, and it
        // ends at the birthday picker, which triggers the submit. A chain started by the name
        // step submits directly when the birthday type is already set.
        if (StringUtils.isBlank(member.getRealName())) {
            new PerfectrNameDialog.Builder(context).setOnNextClickListener(new PerfectrNameDialog.OnNextClickListener() {
                @Override
                public void onNext(String name, Dialog dialog) {
                    // Each step stores its answer in a field, so submitPerfectInfo can send every
                    // collected value in one request.
                    perfectName = name;
                    dialog.dismiss();
                    if (StringUtils.isBlank(member.sex)) {
                        new PerfectrSexDialog.Builder(context).setOnNextClickListener(new PerfectrSexDialog.OnNextClickListener() {
                            @Override
                            public void onNext(String sex, Dialog dialog) {
                                perfectSex = sex;
                                dialog.dismiss();
                                if (StringUtils.isBlank(member.birthdayType)) {
                                    new PerfectrBirthdayDialog.Builder(context).setOnClickListener(new PerfectrBirthdayDialog.OnClickListener() {
                                        @Override
                                        public void onConfirm(Dialog dialog) {
                                            dialog.dismiss();
                                            // Confirming the birthday-type dialog opens the
                                            // calendar popup, whose date selection calls
                                            // submitPerfectInfo.
                                            showBirthdayPicker(context);
                                        }
                                    }).create().show();
                                } else {
                                    submitPerfectInfo(context);
                                }
                            }
                        }).create().show();
                    } else if (StringUtils.isBlank(member.birthdayType)) {
                        new PerfectrBirthdayDialog.Builder(context).setOnClickListener(new PerfectrBirthdayDialog.OnClickListener() {
                            @Override
                            public void onConfirm(Dialog dialog) {
                                dialog.dismiss();
                                showBirthdayPicker(context);
                            }
                        }).create().show();
                    } else {
                        submitPerfectInfo(context);
                    }
                }
            }).create().show();
        } else if (StringUtils.isBlank(member.sex)) {
            new PerfectrSexDialog.Builder(context).setOnNextClickListener(new PerfectrSexDialog.OnNextClickListener() {
                @Override
                public void onNext(String sex, Dialog dialog) {
                    perfectSex = sex;
                    dialog.dismiss();
                    if (StringUtils.isBlank(member.birthdayType)) {
                        new PerfectrBirthdayDialog.Builder(context).setOnClickListener(new PerfectrBirthdayDialog.OnClickListener() {
                            @Override
                            public void onConfirm(Dialog dialog) {
                                dialog.dismiss();
                                showBirthdayPicker(context);
                            }
                        }).create().show();
                    }
                }
            }).create().show();
        } else if (StringUtils.isBlank(member.birthdayType)) {
            new PerfectrBirthdayDialog.Builder(context).setOnClickListener(new PerfectrBirthdayDialog.OnClickListener() {
                @Override
                public void onConfirm(Dialog dialog) {
                    dialog.dismiss();
                    showBirthdayPicker(context);
                }
            }).create().show();
        }

    }

    /**
     * Sends the collected values in one editMember request with type 1; "name" is always sent,
     * possibly empty, while birthdayType, birthday and sex are added only when set. On success the
     * member is re-synced on a background thread, the keyboard is hidden, a message is handed to
     * LeanCloudPushService and the find tab is refreshed if added; on failure the message is shown
     * as a toast.
     */
    private void submitPerfectInfo(final Context context) {
        // Example: a user who only picked a sex still sends the request; with nothing collected it
        // returns before the loading dialog appears.
        if (StringUtils.isBlank(perfectName) && StringUtils.isBlank(perfectSex)
                && StringUtils.isBlank(perfectBirthday)) {
            return;
        }
        showLoadingDialog();
        Map<String, Object> params = CommonParamsUtils.getBaseParams();
        params.put("name", perfectName);
        if (!StringUtils.isBlank(birthdayType)) {
            params.put("birthdayType", birthdayType);
        }
        if (!StringUtils.isBlank(perfectBirthday)) {
            params.put("birthday", perfectBirthday);
        }
        if (!TextUtils.isEmpty(perfectSex)) {
            params.put("sex", perfectSex);
        }
        params.put("type", 1);
        Call<BaseResult> call = RetrofitFactory.createService(StationService.class).editMember(CommonParamsUtils.buildParams(params));
        // The context is cast to Activity here and to BaseActivity in the sync thread, so callers
        // must pass an activity; the dialog chain passes this activity.
        new ApiRequest<BaseResult>(call).request((Activity) context, new ApiRequest.ResponseListener<BaseResult>() {
            @Override
            public void onSuccess(BaseResult result) {
                dismissLoadingDialog();
                new Thread() {
                    public void run() {
                        DMOFactory.getMemberDMO().synchroMemberInfo((BaseActivity) context, App.getMemberId());
                    }

                    ;
                }.start();
                SoftInputUtil.hideSoftInput(MainTabActivity.this);
                // Same message shape as the city change but with sys_type 3 and no city, started
                // from the global context.
                LeanCloudMessage.Message msg = new LeanCloudMessage.Message();
                msg._lctext = "更新用户信息";
                msg._lctype = 54;
                Map<String, Object> attrs = new HashMap<>();
                attrs.put("sys_type", 3);
                attrs.put("mem_id", App.getMemberId());
                msg._lcattrs = attrs;
                Intent intent = new Intent(context, LeanCloudPushService.class);
                intent.putExtra("message", msg);
                intent.putExtra("sys_type", 3);
                Global.getContext().startService(intent);
                if (findFragment != null && findFragment.isAdded()) {
                    ((FindFragment) findFragment).refresh();
                }

            }

            @Override
            public void onFail(String msg) {
                dismissLoadingDialog();
                AppToast.showShort(msg);
            }
        });
    }

    /**
     * Creates a new popup on each call, anchored at the bottom center over the tab bar, and keeps
     * it in calendarPopup for onBackPressed.
     */
    private void showBirthdayPicker(final Context context) {
        calendarPopup = new CalendarPopupWindow(this, true, null, "生日日期不可以大于当前日期哦", false);
        calendarPopup.showAtLocation(mTablayout, Gravity.BOTTOM
                | Gravity.CENTER_HORIZONTAL, 0, 0);
        calendarPopup.setCalendarSelectCallback(new CalendarPopupWindow.ICalendarSelectCallback() {
            @Override
            public void onDateSelected(boolean holiday, final int year, int month, int day) {
                // Selections are dropped while ClickUtils.isClickAllowed returns false, which
                // limits repeated submits from quick taps.
                if (ClickUtils.isClickAllowed()) {
                    // Month and day are zero-padded to two digits: month 5 and day 12 append
                    // "0512" after the year digits.
                    perfectBirthday = year + (month > 9 ? "" + month
                            : "0" + month) + (day > 9 ? "" + day : "0" + day);
                    birthdayType = holiday ? "sun_cld" : "lunar_cld";
                    submitPerfectInfo(context);
                }
            }
        });
    }
}
