/*
 * Builds the "more" tab page: a scrolling screen with a profile header, feature entries, red-dot
 * badges, an identity-certification label, a message-notification toggle, logout and cache
 * clearing. onCreateView binds the views, wires one shared click handler, creates the presenter
 * and works out the red dots from the local database and preferences. The presenter then calls
 * back into the MoreView methods to fill in the avatar, the name, the page addresses and the
 * wallet dot. Each onResume starts a background member sync, refreshes the certification label
 * either from local data or from a server query, and re-evaluates the account-safety marks. The
 * red-dot flags feed a broadcast that updates the "me" tab, and certificationState decides what
 * the certification entry opens. EventBus registration spans onCreateView to onDestroy, and the
 * events received refresh the wallet dot and the safety marks.
 */
package com.kp5000.Main.aversion3.more.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.core.widget.NestedScrollView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.avos.avoscloud.im.v2.AVIMClient;
import com.avos.avoscloud.im.v2.AVIMException;
import com.avos.avoscloud.im.v2.callback.AVIMClientCallback;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.kp.android.lib.fingerprintidentify.FingerprintIdentify;
import com.kp.android.lib.fingerprintidentify.base.BaseFingerprint;
import com.kp5000.Main.App;
import com.kp5000.Main.R;
import com.kp5000.Main.activity.AboutAct;
import com.kp5000.Main.activity.BaseActivity;
import com.kp5000.Main.activity.LoginActNews;
import com.kp5000.Main.activity.MipcaActivityCapture;
import com.kp5000.Main.activity.QrCodeAct;
import com.kp5000.Main.activity.SurnameWebAct;
import com.kp5000.Main.activity.WebAct;
import com.kp5000.Main.activity.addresslist.SameCityAct2;
import com.kp5000.Main.activity.hometown.StationAct;
import com.kp5000.Main.activity.me.AccountAndSafetyAct;
import com.kp5000.Main.activity.me.CertificationAct;
import com.kp5000.Main.activity.me.CertificationDetailsAct;
import com.kp5000.Main.activity.me.GetMoneyAct;
import com.kp5000.Main.activity.me.Model.CertifiModel;
import com.kp5000.Main.activity.me.Model.CertificationDetails;
import com.kp5000.Main.activity.me.MyAccount;
import com.kp5000.Main.activity.me.MyInfoEditActNew;
import com.kp5000.Main.activity.me.MyInfoShowAct;
import com.kp5000.Main.activity.me.QAActivity;
import com.kp5000.Main.activity.me.WebEnterTainmentAct;
import com.kp5000.Main.activity.me.phone.PhoneDialNewActivity;
import com.kp5000.Main.activity.me.phone.PhoneInstructionAct;
import com.kp5000.Main.activity.moneybag.MoneyBagStartActivity;
import com.kp5000.Main.activity.moneybag.model.ModelMoneyStartListView;
import com.kp5000.Main.activity.moneybag.service.IMoneyBagStart;
import com.kp5000.Main.activity.photo.FamilyPhotoAct2;
import com.kp5000.Main.activity.relative.RelativeBirthdayListAct;
import com.kp5000.Main.aversion3.MainTabActivity;
import com.kp5000.Main.aversion3.more.MoreTaskDetailContract;
import com.kp5000.Main.aversion3.more.activity.MyCollectAct;
import com.kp5000.Main.aversion3.more.activity.MyPostsAct;
import com.kp5000.Main.aversion3.more.activity.WorshipAct;
import com.kp5000.Main.aversion3.more.presenter.MorePresenterImp;
import com.kp5000.Main.db.AddressListDB;
import com.kp5000.Main.db.DAOFactory;
import com.kp5000.Main.db.MySQLiteHelper;
import com.kp5000.Main.db.RelativeDB;
import com.kp5000.Main.db.model.Member;
import com.kp5000.Main.db.model.RedMark;
import com.kp5000.Main.dmo.DMOFactory;
import com.kp5000.Main.event.BaseEvent;
import com.kp5000.Main.event.CouponEvent;
import com.kp5000.Main.retrofit.ApiRequest;
import com.kp5000.Main.retrofit.CommonParamsUtils;
import com.kp5000.Main.retrofit.RetrofitFactory;
import com.kp5000.Main.retrofit.service.MyInfoService;
import com.kp5000.Main.utils.AppToast;
import com.kp5000.Main.utils.ClickUtils;
import com.kp5000.Main.utils.SharedPrefUtil;
import com.kp5000.Main.utils.ToastUtil;
import com.kp5000.Main.view.PublicPopupDialog;
import com.kp5000.Main.view.toggle.ToggleButton;
import com.umeng.analytics.MobclickAgent;
import com.vvpen.ppf.utils.StringUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;

/**
 * 更多
 */
public class MoreFragment extends Fragment implements View.OnClickListener, MoreTaskDetailContract.MoreView {
    /**
     * Set in onAttach by casting the host to BaseActivity, so a host of any other type throws
     * there; click branches that use it return early when it is null or finishing.
     */
    private BaseActivity activity;
    private Context context;
    /**
     * Created in onCreateView. onHiddenChanged, onActivityResult, the event handlers, onDestroy
     * and the sync task all dereference it, so they rely on the view having been created first.
     */
    private MorePresenterImp presenter;

    private NestedScrollView scrollView;
    private RelativeLayout headTitleLayout;

    /**
     * Static, so the value outlives this fragment instance. showNickname fills it only while it is
     * blank, so the first non-blank address received is kept for the rest of the process.
     */
    private static String cpInfoUrl;
    /**
     * Written by showSignature and used as the base of the surname page address in openSurnameWeb.
     * If it is still null there, string concatenation puts the text "null" in front of the query.
     */
    private String surnameUrl;
    // 更多顶端
    private RelativeLayout userLayout;// 用户信息
    // 身份证认证层
    private RelativeLayout authenticationLayout;
    private RelativeLayout myInfoLayout; // 我的信息数据
    private TextView exitText; //退出
    private ImageView accountIcon; //头像
    private TextView userName;//昵称
    private ImageView qrIcon; //二维码
    private RelativeLayout qrLayout; //扫一扫
    private RelativeLayout serviceLayout;//客服
    //更多 业务功能
    private RelativeLayout cityLayout; //同城
    private RelativeLayout birthdayLayout; //生日提醒
    private RelativeLayout familyPhoneLayout; //家庭电话
    private RelativeLayout walletLayout; //我的钱包
    private RelativeLayout merchantLayout; //商户
    private RelativeLayout agricultureLayout; //助农
    private RelativeLayout supplyLayout; //供销社
    private RelativeLayout familyPhotoLayout; //家庭相册
    private RelativeLayout emergencyLayout; // 应急
    private RelativeLayout gameLayout; // 游戏
    private RelativeLayout sacrificeLayout; // 祭祀
    private RelativeLayout nameAnLayout; // 姓氏百科
    //学习思考
    private RelativeLayout myCollectLayout;// 我的收藏
    private RelativeLayout myTopicLayout;// 我的话题
    //其他模块
    private ToggleButton msgNotifyToggle; //消息通知
    /**
     * Loaded from the "isMsgNotify" preference (default true) in onCreateView. The toggle listener
     * updates this field and the preference together, so a recreated view shows the same state.
     */
    private boolean msgNotify; //消息通知标记

    private RelativeLayout accountSafetyLayout; //帐户安全
    private TextView certificationText;//是否认证
    private RelativeLayout privacySettingLayout; // 隐私设置
    private RelativeLayout clearCacheLayout; //清除缓存
    private RelativeLayout aboutLayout; //关于

    // 各个选项卡的小红点
    private ImageView cityPoint;
    /**
     * Together with birthdayRedDot, this says which badges are showing now. anyRedDot holds the
     * combined value last reported to the tab, and notifyMeTabUpdate compares against it.
     */
    private boolean cityRedDot;
    private ImageView birthdayPoint;
    private boolean birthdayRedDot;
    private boolean anyRedDot;
    private ImageView walletPoint;

    private ImageView accountSafetyPoint;
    private TextView fingerprintMark;
    /**
     * Built only when null, so a second onCreateView on the same instance reuses the existing
     * identifier. updateSecurityMarks asks it whether fingerprint use is enabled.
     */
    private FingerprintIdentify fingerprint;

    private ImageView certificationIcon;
    /**
     * Height of the profile header in pixels, taken on each layout pass. Once the scroll offset
     * passes this value, the floating title appears.
     */
    int myInfoHeight;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        activity = (BaseActivity) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //注册消息总线
        if (!EventBus.getDefault().isRegistered(this)) {
            // Guarded because onCreateView can run again on the same instance while unregistering
            // happens only in onDestroy, and EventBus rejects a second registration of the same
            // subscriber.
            EventBus.getDefault().register(this);
        }
        // Inflated with no parent, so the root's layout attributes are not resolved against the
        // container.
        View view = inflater.inflate(R.layout.v3_more_fgm, null);
        msgNotify = SharedPrefUtil.getInstance(context).getBoolean("isMsgNotify", true);
        if (fingerprint == null) {
            fingerprint = new FingerprintIdentify(activity, new BaseFingerprint.FingerprintIdentifyExceptionListener() {
                @Override
                public void onCatchException(Throwable exception) {
                    // getLocalizedMessage can return null, so it goes through String.valueOf.
                    android.util.Log.e("Fingerprint", String.valueOf(exception.getLocalizedMessage()));
                }
            });
        }
        //初始化控件
        bindViews(view);
        initListeners();
        // Created after the views are bound, because the presenter's callbacks write straight into
        // them.
        presenter = new MorePresenterImp(this, this);
        updateRedMarks();
        return view;
    }

    //因为同城和生日提醒的红点是根据本地数据库的，所有获取了同城和生日提醒红点的数据
    private void updateRedMarks() {
        RedMark mark = new RedMark();
        // Member id and type together form the lookup key. The DAO returns null when no row
        // matches, and that is treated like isShow 0, so the dot is hidden.
        mark.memberId = App.memberId;
//        获取同城百村数据
        mark.type = "same_city";
        mark = DAOFactory.getRedMarkDAO().get(mark);
        if (mark != null && mark.isShow == 1) {
            cityPoint.setVisibility(View.VISIBLE);
            cityRedDot = true;
        } else {
            cityPoint.setVisibility(View.GONE);
            cityRedDot = false;
        }

//        获取本月过生日联系人
//        SharedPrefUtil是获取本地存储的数据
        String last = SharedPrefUtil.getInstance(getActivity()).getString("birthdayUpdate");
        // Same pattern as the stored value, so on a day that has already been checked the equals
        // test matches exactly.
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        if (today.equals(last)) {
            mark = new RedMark();
            mark.memberId = App.memberId;
//            获取本月过生日联系人数据
            mark.type = "birthday_contact";
            mark = DAOFactory.getRedMarkDAO().get(mark);
            if (mark != null && mark.isShow == 1) {
                birthdayPoint.setVisibility(View.VISIBLE);
                birthdayRedDot = true;
            } else {
                birthdayPoint.setVisibility(View.GONE);
                birthdayRedDot = false;
            }
//            对是否有红点在判定下
            anyRedDot = cityRedDot || birthdayRedDot;
        } else {
            // Written before counting, so any later call on the same day takes the stored-mark
            // branch instead of querying the count again.
            SharedPrefUtil.getInstance(getActivity()).putString("birthdayUpdate", today);
            int count = new AddressListDB(new MySQLiteHelper(context)).getBirthCount();
//                            本月过生日联系人大于0时,显示红点
            if (count > 0) {
                birthdayPoint.setVisibility(View.VISIBLE);
//                            数据库保存该红点
                DAOFactory.getRedMarkDAO().updateOrAdd("birthday_contact", 1);
                birthdayRedDot = true;
                anyRedDot = cityRedDot || birthdayRedDot;
//                                    提醒我的选项卡有更新
                notifyMeTabUpdate(true);
            } else {
                birthdayPoint.setVisibility(View.GONE);
//                            不显示红点
                DAOFactory.getRedMarkDAO().updateOrAdd("birthday_contact", 0);
                birthdayRedDot = false;
                anyRedDot = cityRedDot || birthdayRedDot;
            }
        }
    }

    /**
     * Recomputes city OR birthday. It broadcasts "update_me_tab" when forced or when that combined
     * value has changed. For example, with both dots on, clearing the birthday dot leaves the
     * value true and sends nothing; clearing the city dot afterwards turns it false and sends the
     * broadcast.
     */
    private void notifyMeTabUpdate(boolean force) {
        boolean newAnyRedDot = cityRedDot || birthdayRedDot;
        if (force || newAnyRedDot != anyRedDot) {
            anyRedDot = newAnyRedDot;
            Intent intent = new Intent("update_me_tab");
            getActivity().sendBroadcast(intent);
        }
    }

    @Override
    public void onResume() {
        // Runs on every resume. The task's result decides whether the header name and icon are
        // reloaded.
        new SyncMemberAsyncTask().execute();
        super.onResume();
        MobclickAgent.onPageStart("更多");
        // When the local member record already says certified, state 2 is shown without a network
        // call. Otherwise the server is asked, unless the state is 3, which stays in place for
        // this resume.
        if (DMOFactory.getMemberDMO().isCerfitication((BaseActivity) context)) {
            setCertificationState(2);
        } else {
            if (certificationState != 3)
                syncCertification();
        }
        updateSecurityMarks();
    }

    /**
     * The account-safety dot is shown when any one of these holds: the login-password flag is 1
     * (also the default when unset), neither "payfirst" nor a pay password is set, or fingerprint
     * is enabled while "firstfingerprint" is unset. If none holds, the dot becomes INVISIBLE only
     * when the flag is exactly 0; any other flag value leaves its visibility as it was. Example:
     * flag 0, pay password set, "firstfingerprint" false and fingerprint enabled gives a third
     * clause of !(false || false), which is true, so both the dot and the fingerprint label show.
     */
    private void updateSecurityMarks() {
        int accountAndSafetyIsSetPwdFlag = SharedPrefUtil.getInstance(context).getInt("setPwdFlag", 1);    //检测是否设置有登录密码
        boolean isSetPayPassword = SharedPrefUtil.getInstance(context).getBoolean("isSetPayPassword", false);  //检测是否设置有支付密码
        boolean payfirst = SharedPrefUtil.getInstance(context).getBoolean("payfirst", false);  //判断是否第一次登录钱包

        boolean first = SharedPrefUtil.getInstance(context).getBoolean("firstfingerprint", false);  //指纹提示标记

        if (accountAndSafetyIsSetPwdFlag == 1 ||
                !(payfirst
                        || isSetPayPassword)
                || !(first ||
                !fingerprint.isFingerprintEnable())
                ) {
            accountSafetyPoint.setVisibility(View.VISIBLE);
        } else {
            if (accountAndSafetyIsSetPwdFlag == 0) {//如果有登录密码,无需提示"设"
                accountSafetyPoint.setVisibility(View.INVISIBLE);
            }
        }

        // Same fingerprint condition as the third clause above, so the label appears exactly when
        // that clause alone would light the dot.
        if (!first &&
                fingerprint.isFingerprintEnable()) {
            fingerprintMark.setVisibility(View.VISIBLE);
        } else {
            fingerprintMark.setVisibility(View.GONE);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Runs when the fragment is shown again after being hidden, for example on a tab switch
        // that uses hide and show rather than recreation.
        if (!hidden) {
            presenter.loadExchangeRedPoint();
        }
    }

    /**
     * Sends every fixed entry to onClick. The wallet and personal-page rows get a listener only
     * when their menu flag shows them, and the toggle gets its own listener.
     */
    private void initListeners() {
        myInfoLayout.setOnClickListener(this);
        qrIcon.setOnClickListener(this);
        qrLayout.setOnClickListener(this);
        cityLayout.setOnClickListener(this);
        birthdayLayout.setOnClickListener(this);
        familyPhoneLayout.setOnClickListener(this);
        merchantLayout.setOnClickListener(this);
        agricultureLayout.setOnClickListener(this);
        supplyLayout.setOnClickListener(this);
        familyPhotoLayout.setOnClickListener(this);
        emergencyLayout.setOnClickListener(this);
        gameLayout.setOnClickListener(this);
        sacrificeLayout.setOnClickListener(this);
        nameAnLayout.setOnClickListener(this);
        myCollectLayout.setOnClickListener(this);
        myTopicLayout.setOnClickListener(this);
        authenticationLayout.setOnClickListener(this);
        accountSafetyLayout.setOnClickListener(this);
        privacySettingLayout.setOnClickListener(this);
        clearCacheLayout.setOnClickListener(this);
        aboutLayout.setOnClickListener(this);
        exitText.setOnClickListener(this);
        serviceLayout.setOnClickListener(this);
        msgNotifyToggle.setOnToggleChanged(new ToggleButton.OnToggleChanged() {
            @Override
            public void onToggle(boolean on) {
                // The field and the preference change together. onCreateView reads the preference
                // back into the field, and updateMsgNotifyToggle draws from the field.
                if (on) {
                    msgNotify = true;
                    SharedPrefUtil.getInstance(context).putBoolean("isMsgNotify", true);
                } else {
                    msgNotify = false;
                    SharedPrefUtil.getInstance(context).putBoolean("isMsgNotify", false);
                }
            }
        });
        //标题逐渐显示的做法
        myInfoLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                myInfoHeight = myInfoLayout.getHeight();
                scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
                    @Override
                    public void onScrollChange(NestedScrollView scrollView, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                        // Three zones: an offset of 0 or less hides the title, an offset above the
                        // header height shows it, and anything in between leaves it as it is. With
                        // a 300px header, 0 hides it, 150 changes nothing and 301 shows it. The
                        // visibility checks avoid calling setVisibility again on every scroll
                        // step.
                        if (scrollY <= 0) {//滑动到了顶端,标题消失
                            if (headTitleLayout.getVisibility() == View.VISIBLE) {
                                headTitleLayout.setVisibility(View.GONE);
                            }
                        } else if (scrollY <= 0 || scrollY > myInfoHeight) { //滑过个人信息栏,标题显示
                            if (headTitleLayout.getVisibility() == View.GONE) {
                                headTitleLayout.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                });
            }
        });

        //根据菜单配置显示钱包选项
        if (MainTabActivity.getMenu2ShowFlag() == 0) {
            walletLayout.setVisibility(View.GONE);
            walletLayout.setOnClickListener(null);
        } else {
            walletLayout.setVisibility(View.VISIBLE);
            walletLayout.setOnClickListener(this);
        }
//        是否显示'我的个人主页'
        if (MainTabActivity.showUserPage) {
            userLayout.setVisibility(View.VISIBLE);
            userLayout.setOnClickListener(this);
        } else {
            userLayout.setVisibility(View.GONE);
            userLayout.setOnClickListener(null);
        }

        // Brings the toggle's drawn state in line with the msgNotify value loaded in onCreateView.
        updateMsgNotifyToggle();
    }

    /**
     * Looks up the views in v3_more_fgm. Each cast must match the type declared in that layout, or
     * a ClassCastException is thrown here.
     */
    private void bindViews(View view) {
        scrollView = (NestedScrollView) view.findViewById(R.id.scrollView);
        headTitleLayout = (RelativeLayout) view.findViewById(R.id.ll_head_title);
        certificationIcon = (ImageView) view.findViewById(R.id.tv_cer_isCerfitication);
        myInfoLayout = (RelativeLayout) view.findViewById(R.id.rl_my_info);
        accountIcon = (ImageView) view.findViewById(R.id.iv_account_icon);
        userName = (TextView) view.findViewById(R.id.tv_user_name);
        qrIcon = (ImageView) view.findViewById(R.id.iv_user_qr);
        qrLayout = (RelativeLayout) view.findViewById(R.id.rl_qr);
        cityLayout = (RelativeLayout) view.findViewById(R.id.rl_city);
        birthdayLayout = (RelativeLayout) view.findViewById(R.id.rl_birthday);
        familyPhoneLayout = (RelativeLayout) view.findViewById(R.id.rl_family_phone);
        walletLayout = (RelativeLayout) view.findViewById(R.id.rl_wallet);
        merchantLayout = (RelativeLayout) view.findViewById(R.id.rl_merchant);
        agricultureLayout = (RelativeLayout) view.findViewById(R.id.rl_agriculture);
        supplyLayout = (RelativeLayout) view.findViewById(R.id.rl_supply);
        familyPhotoLayout = (RelativeLayout) view.findViewById(R.id.rl_family_photo);
        emergencyLayout = (RelativeLayout) view.findViewById(R.id.rl_emergency);
        gameLayout = (RelativeLayout) view.findViewById(R.id.rl_game);
        sacrificeLayout = (RelativeLayout) view.findViewById(R.id.rl_sacrifice);
        nameAnLayout = (RelativeLayout) view.findViewById(R.id.rl_name_an);
        myCollectLayout = (RelativeLayout) view.findViewById(R.id.rl_my_collect);
        myTopicLayout = (RelativeLayout) view.findViewById(R.id.rl_my_topic);
        msgNotifyToggle = (ToggleButton) view.findViewById(R.id.tb_msg_notify);
        accountSafetyLayout = (RelativeLayout) view.findViewById(R.id.rl_account_safety);
        certificationText = (TextView) view.findViewById(R.id.tv_certification);
        privacySettingLayout = (RelativeLayout) view.findViewById(R.id.rl_privacy_setting);
        clearCacheLayout = (RelativeLayout) view.findViewById(R.id.rl_clear_cache);
        authenticationLayout = (RelativeLayout) view.findViewById(R.id.rl_authentication);
        aboutLayout = (RelativeLayout) view.findViewById(R.id.rl_about);
        userLayout = (RelativeLayout) view.findViewById(R.id.rl_user);
        exitText = (TextView) view.findViewById(R.id.exitTextView);
        serviceLayout = (RelativeLayout) view.findViewById(R.id.rl_service);

        cityPoint = (ImageView) view.findViewById(R.id.iv_point_city);
        birthdayPoint = (ImageView) view.findViewById(R.id.iv_point_birthday);
        walletPoint = (ImageView) view.findViewById(R.id.iv_point_wallet);

        accountSafetyPoint = (ImageView) view.findViewById(R.id.iv_point_accountandsafety);
        fingerprintMark = (TextView) view.findViewById(R.id.tv_fingerprint_mark);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 102 is the one used when the profile editor is opened, from the info row
        // and from the supply row when no hometown county is set. A successful return reloads the
        // header icon and name. The case has no break, but it falls only into default, which just
        // breaks.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 102: {
//                    更新图标和名称
                    presenter.loadMoreIcon();
                    presenter.loadMoreName();
                }
                default:
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("更多");

    }

    @Override
    public void setPresenter(MoreTaskDetailContract.MorePresenter presenter) {
        presenter.start();
    }

    //更新图标
    @Override
    public void showName(String name) {
//        图像缓存数据更新
        Glide.with(this)
                .load(name)
                .placeholder(R.drawable.app_user)
                .error(R.drawable.app_user)
//                            存储原有的，和缩放过后的图片
                .diskCacheStrategy(DiskCacheStrategy.ALL)
//                    做个圆形的图标
                .transform(new CropCircleTransformation())
                .into(accountIcon);
    }

    //更新名称
    @Override
    public void showAvatar(String avatar) {
        userName.setText(avatar);
    }

    @Override
    public void showNameAndAvatar(String name, String value) {
//        打开网页
        Intent intent = new Intent(context, WebAct.class);
        intent.putExtra("title", name);
        intent.putExtra("url", value);
        intent.putExtra("isShare", false);
        context.startActivity(intent);
    }

    //助农页面地址
    @Override
    public void showNickname(String nickname) {
        if (StringUtils.isBlank(cpInfoUrl)) {
            cpInfoUrl = nickname;
        }
    }

    //姓氏百科
    @Override
    public void showSignature(String signature) {
        surnameUrl = signature;
    }

    //我的钱包菜单下的小红点
    @Override
    public void showCount(Integer count) {
        if (count != null && count == 1) {
            walletPoint.setVisibility(View.VISIBLE);
        } else {
            walletPoint.setVisibility(View.GONE);
        }
        showGetMoneyDialog(count);
    }

    private void showGetMoneyDialog(Integer count) {
        // Shown at most once per install: the "isShowDialog" preference is set to true before
        // GetMoneyAct is launched. If the activity is already finished, the flag is still set and
        // the screen is never opened.
        boolean isShow = SharedPrefUtil.getInstance(context).getBoolean("isShowDialog", false);
        if (count != null && count == 1 && !isShow) {
            SharedPrefUtil.getInstance(context).putBoolean("isShowDialog", true);
            if (activity != null && !activity.isFinished()) {
                activity.startActivityByClass(GetMoneyAct.class);
            }
        }
    }

    @Override
    public void onDestroy() {
        // Undoes the EventBus registration from onCreateView and lets the presenter release what
        // it holds.
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        presenter.release();
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.rl_birthday: { //生日提醒 红点处理
                if (ClickUtils.isClickAllowed()) {
//                    保存生日提醒红点的数据
                    if (birthdayPoint.getVisibility() == View.VISIBLE) {
                        birthdayPoint.setVisibility(View.GONE);
                        birthdayRedDot = false;
                        // Non-forced, so the tab is told only if clearing this dot turns the
                        // combined state off.
                        notifyMeTabUpdate(false);
//                        更新数据库数据
                        DAOFactory.getRedMarkDAO().updateOrAdd("birthday_contact", 0);
                    }
                    intent = new Intent(context, RelativeBirthdayListAct.class);
                    intent.putExtra("type", "contact");
                    startActivity(intent);
                }
                break;
            }
            case R.id.rl_family_photo: //家庭相册
                if (ClickUtils.isClickAllowed()) {
                    Member member = DAOFactory.getMemberDAO().get(App.getMemberId());
                    // A missing local member, or one that fails checkInfo, gets the prompt to fill
                    // in the profile instead of the album.
                    if (member != null && member.checkInfo()) {
                        Intent family = new Intent(context, FamilyPhotoAct2.class);
                        startActivity(family);
                    } else {
                        showUncheckInfoDialog();
                    }
                }
                break;
            case R.id.rl_city: //同城
                if (ClickUtils.isClickAllowed()) {
                    if (cityPoint.getVisibility() == View.VISIBLE) {
                        cityPoint.setVisibility(View.GONE);
                        cityRedDot = false;
                        notifyMeTabUpdate(false);
                    }
                    // Runs on every tap, even when no dot is visible. The returned ids go to the
                    // activity as "newIds" only when the list is non-empty.
                    ArrayList<Integer> ids = DAOFactory.getRedMarkDAO().updateOrAddClearCity("same_city", 0);
                    intent = new Intent(context, SameCityAct2.class);
                    if (ids != null && ids.size() > 0) {
                        intent.putExtra("newIds", ids);
                    }
                    startActivity(intent);
                }
                break;
            case R.id.exitTextView:
                if (ClickUtils.isClickAllowed()) {
                    new PublicPopupDialog.Builder(context)
                            .setTitle("提示")
                            .setMessage("真的确认要注销登录吗？")
                            .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            }).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // 统计注销登录
                            MobclickAgent.onProfileSignOff();
                            // The in-memory session is cleared first; then the local parameter,
                            // contact, call and family tables are emptied and their related
                            // preferences reset.
                            App.memberId = 0;
                            App.token = null;
                            /**清除参数数据*/
                            DAOFactory.getParameterDAO().deleteAll();
                            /*清空单个联系人*/
                            DAOFactory.getSingleContactDao().deleteAll();
                            DAOFactory.getRelativeCallDAO().deleteAll();
                            SharedPrefUtil.getInstance(context).putInt("relative_call_version", 0);
                            //  清空退出家庭的家庭成员数据
                            DAOFactory.getJoinFamilyDao().deleteAll();
                            // Handles the chat client and sets the member id to 0 again.
                            openIMClient();
                            //清空昨日生日联系人和昨日生日成员数据的本地存储
                            SharedPrefUtil.getInstance(context).putString(
                                    "isToday", "");
                            SharedPrefUtil.getInstance(context).putString(
                                    "birthdayRelativeUpdate", "");
                            SharedPrefUtil.getInstance(context).putString(
                                    "birthdayUpdate", "");
                            SharedPrefUtil.getInstance(context).putString("dripDraftContent", "");
                            SharedPrefUtil.getInstance(context).putString("dripDraftIds", "");
                            SharedPrefUtil.getInstance(context).putBoolean("is_lock_on", false);
                            SharedPrefUtil.getInstance(context).putBoolean("isFingerprintOn", false);
                            // 需要输支付密码用到的数据
                            SharedPrefUtil.getInstance(context).putBoolean("isFirstgoMoney", false);
                            // NEW_TASK together with CLEAR_TASK removes the existing activity
                            // stack, so Back from the login screen cannot return into the
                            // signed-out session.
                            Intent intent = new Intent(context, LoginActNews.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                    | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(intent);
                            dialog.dismiss();
                        }
                    }).create().show();
                }
                break;
            case R.id.rl_merchant:  //商家
                if (ClickUtils.isClickAllowed()) {
                    presenter.loadMerchantAddress();
                }
                break;
            case R.id.rl_supply: //供销社
                if (ClickUtils.isClickAllowed()) {
                    // Supply needs a non-blank hometown county on the local member. Without one, a
                    // toast asks for it and the profile editor opens under request code 102, so
                    // the header reloads on a successful return.
                    Member m = DMOFactory.getMemberDMO().getLocalMember(App.getMemberId());
                    intent = new Intent();
                    if (m != null && !StringUtils.isBlank(m.htCounty)) {
                        intent.setClass(context, StationAct.class);
                        startActivity(intent);
                    } else {
                        AppToast.showShort("请先设置户籍地");
                        intent.setClass(context, MyInfoEditActNew.class);
                        startActivityForResult(intent, 102);
                    }
                }
                break;

            case R.id.rl_user: //我的主页
                if (ClickUtils.isClickAllowed()) {
                    // This return leaves onClick altogether; it is safe only because nothing
                    // follows the switch.
                    if (activity == null || activity.isFinishing()) {
                        return;
                    }
                    intent = new Intent(context, WebAct.class);
                    intent.putExtra("url", MainTabActivity.userPageUrl);
                    intent.putExtra("isShare", false);
                    startActivity(intent);
                }
                break;
            case R.id.rl_game:
                if (ClickUtils.isClickAllowed()) {
                    if (activity == null || activity.isFinishing()) {
                        return;
                    }
                    // The entertainment page gets "type" set to "1", and the tap is counted as a
                    // UMEVENT_GAME analytics event.
                    Bundle bundle = new Bundle();
                    MobclickAgent.onEvent(getContext(), "UMEVENT_GAME");
                    bundle.putString("type", "1");
                    activity.startActivityByClass(WebEnterTainmentAct.class, bundle);
                }
                break;
            case R.id.rl_service: //客户服务
                if (ClickUtils.isClickAllowed()) {
                    Intent add = new Intent(context, QAActivity.class);
                    startActivity(add);
                }
                break;
            case R.id.rl_clear_cache: //清除缓存
                if (ClickUtils.isClickAllowed()) {
                    showClearCacheDialog();
                }
                break;
            case R.id.rl_about: //关于
                if (ClickUtils.isClickAllowed()) {
                    Intent about = new Intent(context, AboutAct.class);
                    startActivity(about);
                }
                break;
            case R.id.rl_my_info: //个人主页信息
                if (ClickUtils.isClickAllowed()) {
                    Intent intent2 = new Intent(context,
                            MyInfoEditActNew.class);
                    startActivityForResult(intent2,
                            102);
                }
                break;
            case R.id.iv_user_qr: //二维码
                if (ClickUtils.isClickAllowed()) {
                    Intent intent_qr = new Intent(context,
                            QrCodeAct.class);
                    intent_qr.putExtra("QRCODE_TYPE", 257);
                    startActivity(intent_qr);
                }
                break;
            case R.id.rl_qr: //扫一扫
                if (ClickUtils.isClickAllowed()) {
                    Intent qrCode = new Intent(context, MipcaActivityCapture.class);
                    startActivity(qrCode);
                }
                break;
            case R.id.rl_family_phone: //家庭电话
                if (ClickUtils.isClickAllowed()) {
                    Intent phoneIntent;
                    // "phone_instruction" is a comma-separated list of the numbers that have
                    // already seen the instruction page. For example, with "111,222" stored, the
                    // number 222 goes straight to the dialer, while 333 opens the instructions and
                    // the list becomes "111,222,333".
                    String phones = SharedPrefUtil.getInstance(getActivity()).getString("phone_instruction", "");
                    Member member = DMOFactory.getMemberDMO().getLocalMember(App.getMemberId());
                    // The member's number from the local store; a member with no local record
                    // uses the number it logged in with.
                    String phoneNum = member != null ? member.phoneNum : App.getPhoneNum();
                    // Nothing stored yet: the instructions open and the list becomes just this
                    // number.
                    if (StringUtils.isBlank(phones)) {
                        phoneIntent = new Intent(getActivity(), PhoneInstructionAct.class);
                        startActivity(phoneIntent);
                        phones = phoneNum;
                        SharedPrefUtil.getInstance(getActivity()).putString("phone_instruction", phones);
                    } else {
                        // Matching is exact, entry by entry after splitting on commas, so spaces
                        // or other formatting differences count as a different number.
                        List<String> list = Arrays.asList(phones.split(","));
                        if (list.contains(phoneNum)) {
                            Intent dialIntent = new Intent(getActivity(), PhoneDialNewActivity.class);
                            startActivity(dialIntent);
                        } else {
                            phoneIntent = new Intent(getActivity(), PhoneInstructionAct.class);
                            startActivity(phoneIntent);
                            phones = phones + "," + phoneNum;
                            SharedPrefUtil.getInstance(getActivity()).putString("phone_instruction", phones);
                        }
                    }
                }
                break;

            case R.id.rl_wallet: //我的钱包
                if (ClickUtils.isClickAllowed()) {
                    Intent wallatIntent = new Intent(context, MyAccount.class);
                    startActivity(wallatIntent);
                }
                break;
            case R.id.rl_agriculture: //助农
                if (ClickUtils.isClickAllowed()) {
                    Member mem = DMOFactory.getMemberDMO().getLocalMember(App.getMemberId());
                    intent = new Intent(context, WebAct.class);
                    intent.putExtra("title", "优选内供");
                    // A known address from the presenter takes priority. Otherwise the
                    // "isOfficialServerPath" preference (default true) picks one of two fixed
                    // addresses. The local member record is attached either way, even when it is
                    // null.
                    if (StringUtils.isBlank(cpInfoUrl)) {
                        if (SharedPrefUtil.getInstance(App.getContext())
                                .getBoolean("isOfficialServerPath", true)) {
                            intent.putExtra("url",
                                    "https://mall.example/ecshopmobile/cpInfo/list");
                        } else {
                            intent.putExtra("url",
                                    "http://192.168.1.118:8078/ecshopmobile/cpInfo/list");
                        }
                    } else {
                        intent.putExtra("url", cpInfoUrl);
                    }
                    intent.putExtra("member", mem);
                    startActivity(intent);
                }
                break;

            case R.id.rl_emergency: //应急
                if (ClickUtils.isClickAllowed()) {
                    // Asks for the first page of 10 gift-list entries. Whatever the result,
                    // success opens MoneyBagStartActivity, and the list is attached as "obj" only
                    // when it has at least one entry. Failure shows the error text.
                    Map<String, Object> params = CommonParamsUtils.getCommonParams();
                    params.put("pageSize", 10);
                    params.put("page", 1);
                    Call<ModelMoneyStartListView> call = RetrofitFactory.create(IMoneyBagStart.class).getLoveGiftList(CommonParamsUtils.buildParams(params));
                    new ApiRequest<ModelMoneyStartListView>(call).request(getActivity(), new ApiRequest.ResponseListener<ModelMoneyStartListView>() {
                        @Override
                        public void onSuccess(ModelMoneyStartListView moneyStartListView) {
                            openMoneyBag(moneyStartListView);
                        }

                        public void openMoneyBag(ModelMoneyStartListView listView) {
                            Intent moneyIntent = new Intent(getActivity(), MoneyBagStartActivity.class);
                            if (listView != null && listView.list != null && listView.list.size() > 0) {
                                moneyIntent.putExtra("obj", listView);
                            }
                            startActivity(moneyIntent);
                        }

                        @Override
                        public void onFail(String error) {
                            ToastUtil.showLong(error);
                        }
                    });
                }
                break;
            case R.id.rl_sacrifice: //祭祀
                if (ClickUtils.isClickAllowed()) {
                    if (activity == null || activity.isFinishing()) {
                        return;
                    }
                    activity.startActivityByClass(WorshipAct.class);
                }
                break;
            case R.id.rl_name_an: //姓氏百科
                if (ClickUtils.isClickAllowed()) {
                    // Uses surnameUrl as the presenter last set it.
                    openSurnameWeb(App.getMemberId());
                }
                break;
            case R.id.rl_my_collect: //我的收藏
                if (ClickUtils.isClickAllowed()) {
                    if (activity == null || activity.isFinishing()) {
                        return;
                    }
                    intent = new Intent(activity, MyCollectAct.class);
                    startActivity(intent);
                }
                break;
            case R.id.rl_my_topic: //我的话题
                if (ClickUtils.isClickAllowed()) {
                    if (activity == null || activity.isFinishing()) {
                        return;
                    }
                    intent = new Intent(activity, MyPostsAct.class);
                    startActivity(intent);
                }
                break;
            case R.id.rl_account_safety:    //帐号与安全
                if (ClickUtils.isClickAllowed()) {
                    intent = new Intent(context, AccountAndSafetyAct.class);
                    startActivity(intent);
                }
                break;

            case R.id.rl_authentication:    //身份证认证
                if (ClickUtils.isClickAllowed()) {
                    // State 0, which is also the value before any sync, opens the certification
                    // flow. 2 opens the details, 3 shows the daily-limit toast, and any other
                    // value does nothing.
                    switch (certificationState) {
                        case 0:
                            //只有'未认证'时才能进入认证
                            if (activity == null || activity.isFinishing()) {
                                return;
                            }
                            activity.startActivityByClass(CertificationAct.class);
                            break;
                        case 2:
                            //'已认证'时，可看详情
                            if (activity == null || activity.isFinishing()) {
                                return;
                            }
                            activity.startActivityByClass(CertificationDetailsAct.class);
                            break;
                        case 3:
                            ToastUtil.showLong("今天认证超出3次，请明天再做尝试");
                            break;
                    }
                }
                break;

            case R.id.rl_privacy_setting:   //隐私设置
                if (ClickUtils.isClickAllowed()) {
                    if (activity == null || activity.isFinishing()) {
                        return;
                    }
                    activity.startActivityByClass(MyInfoShowAct.class);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Without an existing client, this creates one for the current member id with the "Mobile" tag
     * and opens it. On success it is closed at once; on error it is logged and cleared. With an
     * existing client it is only closed. The open and close calls finish later through callbacks,
     * after the member id has already been set to 0 at the end.
     */
    public void openIMClient() {
        if (App.imClient == null) {
            App.imClient = AVIMClient.getInstance(String.valueOf(App.getMemberId()), "Mobile");
            App.imClient.open(new AVIMClientCallback() {
                @Override
                public void done(AVIMClient client, AVIMException e) {
                    // On an open error it is logged and cleared from App.imClient, so a later open
                    // starts afresh.
                    if(e != null){
                        Log.e("youxuan", "leanCloud出错了", e);
                        App.imClient = null;
                    } else {
                        closeIMClient();
                    }
                }
            });
        } else {
            closeIMClient();
        }
        App.memberId = 0;
    }

    /**
     * Closing has an empty callback, so its outcome is ignored. App.imClient keeps pointing at the
     * closed client, so a later openIMClient goes to the close branch again.
     */
    private void closeIMClient() {
        if (App.imClient != null) {
            App.imClient.close(new AVIMClientCallback() {
                @Override
                public void done(AVIMClient avimClient, AVIMException e) {
                }
            });
        }
    }

    /**
     * After confirmation this empties the cached member, contact, conversation, notice, relative,
     * dynamic and red-packet data, then sends the user to log in, as the dialog text says.
     */
    private void showClearCacheDialog() {
        new PublicPopupDialog.Builder(context)
                .setTitle("提示")
                .setMessage("清除缓存后需要重新登录")
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                DAOFactory.getMemberDAO().deleteAll();
                DAOFactory.getContactDAO().deleteAll();
                DAOFactory.getConversDAO().deleteAll();
                DAOFactory.getKpMessageTopDao().deleteAll();
                DAOFactory.getKpNoticeDao().deleteAll();
                DAOFactory.getLocalAddressBookUpdateDAO().deleteAll();
                DAOFactory.getSingleContactDao().deleteAll();
                DAOFactory.getRelativeCallDAO().deleteAll();
                // Reset together with the deleted relative-call rows, as logout does.
                SharedPrefUtil.getInstance(context).putInt("relative_call_version", 0);
                DAOFactory.getJoinFamilyDao().deleteAll();
                //动态信息
                DAOFactory.getDynamicInfoDao().deleteAll();
                //清理亲戚数据
                RelativeDB db = new RelativeDB(new MySQLiteHelper(context));
                db.deleteAll();
                //家庭动态
                DAOFactory.getFamilyDynamicDao().deleteAll();
                //清除红包信息
                DAOFactory.getRedPacketInfoDAO().deleteAll();
                //清除动态表
                DAOFactory.getNoticeDynamicInfoDao().deleteAllNotice();
                activity.toLogin();
                dialog.dismiss();
            }
        }).create().show();
    }

    private void showUncheckInfoDialog() {
        // The confirm button opens the profile editor without a result code, so the header does
        // not reload when the user comes back from there.
        final Dialog dialog = new Dialog(context, R.style.ImageloadingDialogStyle);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(R.layout.uncheck_info_dialog);
        TextView desc = (TextView) dialog.findViewById(R.id.tv_desc);
        desc.setText("您未填写个人资料,不能进入家族相册。");
        TextView cancel = (TextView) dialog.findViewById(R.id.tv_cancle);
        TextView setting = (TextView) dialog.findViewById(R.id.tv_setting);
        dialog.show();
        // Setting the listeners after show works, because taps can only arrive once the dialog is
        // on screen.
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        setting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Intent intent = new Intent(context, MyInfoEditActNew.class);
                startActivity(intent);
            }
        });
    }

    /**
     * The member id goes both into the address as an mbId query parameter and into the intent as
     * the "mbId" extra.
     */
    private void openSurnameWeb(Integer mbId) {
        Intent intent = new Intent(context,
                SurnameWebAct.class);
        intent.putExtra(
                "url",
                surnameUrl + "?mbId="
                        + mbId);
        intent.putExtra("title",
                "姓氏百科");
        intent.putExtra("mbId", mbId);
        startActivity(intent);
    }

    /**
     * Pushes the msgNotify field into the toggle's visual state.
     */
    private void updateMsgNotifyToggle() {
        if (msgNotify) {
            msgNotifyToggle.setToggleOn();
        } else {
            msgNotifyToggle.setToggleOff();
        }
    }

    /**
     * Holds the certification code last applied by setCertificationState: 0 not certified, 2
     * certified, 3 failed, in which case onResume skips the server query and the entry shows only
     * a toast.
     */
    private int certificationState = 0;

    /**
     * 认证状态更新
     *
     * @param state 认证状态
     */
    private void setCertificationState(int state) {
        // Stores the state first, so onClick and onResume use it even if the view updates below
        // fail. The switch handles 0, 2 and 3, each choosing a label, an icon visibility and a
        // color resource.
        certificationState = state;
        String result = "";
        int textColor = 0x00;
        switch (state) {
            case 0:   //默认显示
                result = "未认证";
                certificationIcon.setVisibility(View.GONE);
                textColor = R.color.font_color_de4141;
                break;
            case 2:   //认证成功
                textColor = R.color.font_919195;
                certificationIcon.setVisibility(View.VISIBLE);
                result = "已认证";
                break;
            case 3:     //认证失败
                result = "认证失败";
                certificationIcon.setVisibility(View.GONE);
                textColor = R.color.font_color_de4141;
                break;
        }
        certificationText.setText(result);
        certificationText.setTextColor(getResources().getColor(textColor));
    }

    /**
     * 同步认证状态
     */
    private void syncCertification() {
        Map<String, Object> params = CommonParamsUtils.getCommonParams();
        Call<CertifiModel> call = RetrofitFactory.create(MyInfoService.class).queryRealName(CommonParamsUtils.buildParams(params));
        new ApiRequest<CertifiModel>(call).request(activity, new ApiRequest.ResponseListener<CertifiModel>() {
                    @Override
                    public void onFail(String error) {
                        if (activity != null && !activity.isFinishing()) {
                            activity.dismissLoadingDialog();
                        }
                        AppToast.showShort(error);
                    }

                    public void onSuccess(CertifiModel certifiModel) {
                        if (certifiModel != null) {
                            if (certifiModel.getRstCode() == 100) {
                                CertificationDetails details = certifiModel.getData();
                                if (details != null) {
                                    if (details.getFlag_realname() == 1) { //已认证成功
                                        setCertificationState(2);
                                        // 更新会员数据
                                        final Member member = DAOFactory.getMemberDAO().get(App.getMemberId());
                                        // A member with no local record yet has nothing to update
                                        // here; the state above already shows him verified.
                                        if (member == null) {
                                            return;
                                        }
                                        // The name, ID number and bank card are copied from the
                                        // response, and the member is marked as certified before
                                        // it goes back through UpdateByServer.
                                        member.realname = certifiModel.getData().getRealname();
                                        member.idenityNum = certifiModel.getData().getIdcard();
                                        member.bankCard = certifiModel.getData().getBankcard();
                                        member.cerfitication = 1;
                                        String birthdaySun = member.birthdaySun;
                                        // Turns the ID card's Chinese-format date into a dashed
                                        // one: "1990年1月2日" becomes "1990-1-2". No zero padding is
                                        // added, and the comparison below is exact string
                                        // equality.
                                        final String newBirthdaySun = details.getBirthday()
                                                .replace("年", "-")
                                                .replace("月", "-")
                                                .replace("日", "");
                                        // Three cases. With no stored solar birthday, the new date
                                        // is sent without asking. If it equals the stored one, an
                                        // empty birthday argument is sent. If it differs, a dialog
                                        // asks first: confirming stores and sends the new date,
                                        // cancelling sends the empty argument.
                                        if (com.kp5000.Main.utils.StringUtils.isNotEmptyString(birthdaySun)) {
                                            if (!birthdaySun.equals(newBirthdaySun)) {
                                                new PublicPopupDialog.Builder(context)
                                                        .setTitle("提示")
                                                        .setMessage("是否更改生日为身份证日期（公历）" + details.getBirthday())
                                                        .setPositiveButton(
                                                                "确定",
                                                                new DialogInterface.OnClickListener() {
                                                                    @Override
                                                                    public void onClick(
                                                                            DialogInterface dialog,
                                                                            int which) {
                                                                        dialog.dismiss();
                                                                        member.birthdaySun = newBirthdaySun;
                                                                        if (activity != null && !activity.isFinishing()) {
                                                                            activity.UpdateByServer(member, newBirthdaySun);
                                                                        }
                                                                    }
                                                                })
                                                        .setNegativeButton(
                                                                "取消",
                                                                new DialogInterface.OnClickListener() {
                                                                    @Override
                                                                    public void onClick(
                                                                            DialogInterface dialog,
                                                                            int which) {
                                                                        dialog.dismiss();
                                                                        if (activity != null && !activity.isFinishing()) {
                                                                            activity.UpdateByServer(member, "");
                                                                        }
                                                                    }
                                                                }).create().show();
                                            } else {
                                                if (activity != null && !activity.isFinishing()) {
                                                    activity.UpdateByServer(member, "");
                                                }
                                            }
                                        } else {
                                            if (activity != null && !activity.isFinishing()) {
                                                activity.UpdateByServer(member, newBirthdaySun);
                                            }
                                        }
                                    } else {
                                        // Not certified: flag_record 1 together with
                                        // flag_time_dist 1 leads to the failed state 3, and
                                        // anything else to the plain state 0.
                                        if (details.getFlag_record() == 1) { //未认证
                                            if (details.getFlag_time_dist() == 1) {
                                                setCertificationState(3);
                                            } else {
                                                setCertificationState(0);
                                            }
                                        } else {
                                            setCertificationState(0);
                                        }
                                    }
                                }
                            } else {
                                // A response code other than 100 shows the server's message; the
                                // certification label keeps its previous state.
                                AppToast.showShort(certifiModel.getRstMsg());
                                if (activity != null && !activity.isFinishing()) {
                                    activity.dismissLoadingDialog();
                                }
                            }
                        }
                    }
                }
        );
    }

    //刷新钱包红点
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void isHide(BaseEvent event) {
        if (event != null) {
            switch (event.code) {
                case 261:
                    presenter.loadExchangeRedPoint();
                    break;
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void isHide(CouponEvent event) {
        // Any CouponEvent with success set re-evaluates the account-safety dot and the fingerprint
        // label.
        if (event.success) {
            // Re-reads the safety preferences, which may have changed on other screens, without
            // waiting for the next onResume.
            updateSecurityMarks();
        }
    }

    /**
     * Inverted result convention: doInBackground returns null when the member sync returns a
     * member, and an error string otherwise. onPostExecute runs on the main thread and reloads the
     * header name and icon only for a null result.
     */
    class SyncMemberAsyncTask extends AsyncTask<Object, Object, Object> {
        @Override
        protected Object doInBackground(Object... params) {
            return DMOFactory.getMemberDMO().getSynchroMember(activity, App.getMemberId()) != null ? null : "未获取到会员信息";

        }

        @Override
        protected void onPostExecute(Object o) {
            if (o == null) {
                presenter.loadMoreName();
                presenter.loadMoreIcon();
            }
        }
    }
}
