/*
 * Shows and edits a member profile in one of three layouts: the signed-in user's own profile, a
 * living relative, or a deceased relative. onCreate picks the layout from the "type" extra and the
 * relative's death flag, then fills it from a Member; in self mode populateLifeView runs twice,
 * first from the local DAO and again after SyncMemberAsyncTask fetches a fresh copy. Taps go
 * through onViewClicked, which either opens an editor activity under a request code that
 * onActivityResult maps back to a TextView, or opens a date, ranking or address picker that writes
 * straight into the TextViews and into pending fields such as birthday, deathDay and the region
 * ids. save validates the name, then submitLifeInfo or submitMemberInfo builds request parameters
 * from the TextViews and pending fields, and on success resyncs local data, posts refresh events
 * and finishes. hasUnsavedChanges rebuilds each display string from member and compares it with
 * the screen to decide whether leaving needs a confirmation.
 */
package com.kp5000.Main.activity.me;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import chihane.jdaddressselector.BottomDialog;
import chihane.jdaddressselector.OnAddressSelectedListener;
import chihane.jdaddressselector.model.AddressDetail;
import chihane.jdaddressselector.model.City;
import chihane.jdaddressselector.model.County;
import chihane.jdaddressselector.model.Province;
import chihane.jdaddressselector.model.Street;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.signature.ObjectKey;
import com.kp5000.Main.App;
import com.kp5000.Main.R;
import com.kp5000.Main.activity.BaseActivity;
import com.kp5000.Main.activity.QrCodeAct;
import com.kp5000.Main.activity.SurnameWebAct;
import com.kp5000.Main.activity.addresslist.BirthdayLunar;
import com.kp5000.Main.activity.addresslist.sameCity.CityDetailAct;
import com.kp5000.Main.activity.relative.BirthdayEncyclopediaAct;
import com.kp5000.Main.activity.relative.HeadImgSetting;
import com.kp5000.Main.activity.relative.MyInfoSetRemarkAct;
import com.kp5000.Main.api.APIFactory;
import com.kp5000.Main.api.result.BaseResult;
import com.kp5000.Main.api.result.ChangePhoneResult;
import com.kp5000.Main.api.result.MemberInfoResult;
import com.kp5000.Main.db.AddressListDB;
import com.kp5000.Main.db.DAOFactory;
import com.kp5000.Main.db.MySQLiteHelper;
import com.kp5000.Main.db.dao.MemberDAO;
import com.kp5000.Main.db.model.Member;
import com.kp5000.Main.dmo.DMOFactory;
import com.kp5000.Main.event.AllFgmIsRefreshEvent;
import com.kp5000.Main.event.ChangeSexEvent;
import com.kp5000.Main.event.RelativeMapEvent;
import com.kp5000.Main.event.RepMemberEvent;
import com.kp5000.Main.leancloud.LeanCloudMessage;
import com.kp5000.Main.model.LunarItem;
import com.kp5000.Main.model.relative.RelativeBirth;
import com.kp5000.Main.retrofit.ApiRequest;
import com.kp5000.Main.retrofit.CommonParamsUtils;
import com.kp5000.Main.retrofit.RetrofitFactory;
import com.kp5000.Main.retrofit.result.OutUrlResult;
import com.kp5000.Main.retrofit.service.MyInfoService;
import com.kp5000.Main.retrofit.service.ShareService;
import com.kp5000.Main.retrofit.service.StationService;
import com.kp5000.Main.service.LeanCloudPushService;
import com.kp5000.Main.utils.AppToast;
import com.kp5000.Main.utils.ClickUtils;
import com.kp5000.Main.utils.SysUtil;
import com.kp5000.Main.utils.SoftInputUtil;
import com.kp5000.Main.utils.StringUtils;
import com.kp5000.Main.view.PublicPopupDialog;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import jp.wasabeef.glide.transformations.BlurTransformation;
import jp.wasabeef.glide.transformations.CropCircleTransformation;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;

/**
 * 个人信息编辑
 *
 */
public class MyInfoEditActNew extends BaseActivity implements OnAddressSelectedListener{

    /**
     * Title-bar action wired to save; its color switches between white and black under the same
     * rules as backBtn and tvInfo.
     */
    @BindView(R.id.tv_complete)
    TextView tvComplete;

    //************************************处于生前状态需要显示的view
    @BindView(R.id.addressLLClick_life)
    LinearLayout addressLLClickLife;//现住址
    @BindView(R.id.hometownLLClick_life)
    LinearLayout hometownLLClickLife;//户籍地址
    @BindView(R.id.paihangLLClick_life)
    LinearLayout paihangLLClickLife;//排行
    @BindView(R.id.tv_aihao_life)
    TextView tvAihaoLife;//爱好
    @BindView(R.id.tv_shuoming_life)
    TextView tvShuomingLife;//简介
    @BindView(R.id.mytwoimgLLClick)
    LinearLayout mytwoimgLLClick;//我的二维码
    @BindView(R.id.kpNumEt_life)
    TextView kpNumEtLife;//卡片号
    @BindView(R.id.sexTv_life)
    TextView sexTvLife;//性别
    @BindView(R.id.namtTv_life)
    TextView namtTvLife;//姓名
    /**
     * Sex badge beside sexTvLife. populateLifeView swaps its background drawable and text color by
     * member.sex, while result code 25 in onActivityResult changes sexTvLife but not this badge.
     */
    @BindView(R.id.sexbgTv_life)
    TextView sexbgTvLife;
    @BindView(R.id.tv_nickname_life)
    TextView tvNicknameLife;//昵称
    @BindView(R.id.birthday_life)
    TextView birthdayLife;//生日类型
    @BindView(R.id.phoneTv_life)
    TextView phoneTvLife;//手机号
    @BindView(R.id.tv_city_life)
    TextView tvCityLife;//现居
    @BindView(R.id.tv_address_life)
    TextView tvAddressLife;//现居地址
    @BindView(R.id.tv_hometown_life)
    TextView tvHometownLife;//户籍
    @BindView(R.id.hometownTv_life)
    TextView hometownTvLife;//户籍地址
    @BindView(R.id.beifenEt_life)
    TextView beifenEtLife;//辈分
    @BindView(R.id.paihangEt_life)
    TextView paihangEtLife;//排行
    @BindView(R.id.tv_surname_life)
    TextView tvSurnameLife;//姓氏百科
    @BindView(R.id.tv_birth_life)
    TextView tvBirthLife;//生日百科
    @BindView(R.id.beifenLLClick_normal)
    LinearLayout beifenLLClickNormal;//辈分编辑
    @BindView(R.id.iv_headimg_life)
    ImageView ivHeadimgLife;//头像
    @BindView(R.id.iv_two_code_life)
    ImageView ivTwoCodeLife;//二维码
    /**
     * Blurred copy of the avatar at the top of the self layout. Its height minus the title bar
     * height gives scrollRange, the scroll distance over which the title bar fades in.
     */
    @BindView(R.id.iv_head_bg)
    ImageView mIvHeadBg;
    @BindView(R.id.scrollView)
    NestedScrollView mScrollView;
    /**
     * onCreate shows this container only in self mode and hides the two relative containers. In
     * relative mode with a member it is hidden and containerDeal or containerNormal is shown
     * instead.
     */
    @BindView(R.id.containerLife)
    RelativeLayout containerLife;
    /**
     * Page title; set to the relatives label in relative mode and recolored together with the
     * title bar.
     */
    @BindView(R.id.tv_info)
    TextView tvInfo;
    //************************处于生前状态需要显示的view         完

    //************************处于去世状态需要显示的view

    @BindView(R.id.containerDeal)
    RelativeLayout containerDeal;//去世
    @BindView(R.id.hometownLLClick_deal)
     LinearLayout hometownLLClickDeal;//户籍地址
    @BindView(R.id.iv_headimg_deal)
    ImageView ivHeadimgDeal;//头像
    @BindView(R.id.iv_death_flower)
    ImageView ivDeathFlower;
    @BindView(R.id.nameTv_deal)
     TextView nameTvDeal;//姓名
    @BindView(R.id.seniority_deal)
     TextView seniorityDeal;//辈分
    @BindView(R.id.remarkTv_deal)
     TextView remarkTvDeal;//生平介绍
    @BindView(R.id.jiriTv_deal)
     TextView jiriTvDeal;//忌日
    @BindView(R.id.ranking_deal)
     TextView rankingDeal;//排行
    @BindView(R.id.hometownTv_deal)
     TextView hometownTvDeal;//户籍地址
    @BindView(R.id.danchenTv_deal)
     TextView danchenTvDeal;//单辰
    @BindView(R.id.mudiTv_deal)
     TextView mudiTvDeal;//墓地

    //***************************处于去世状态需要显示的view        完

    //*********************************处于正常状态需要显示的view
    @BindView(R.id.containerNormal)
    RelativeLayout containerNormal;//正常状态
    @BindView(R.id.hometownLLClick_normal)
    LinearLayout hometownLLClickNormal;//户籍地址
    @BindView(R.id.paihangLLClick_normal)
    LinearLayout paihangLLClickNormal;//排行
    @BindView(R.id.tv_shuoming_normal)
    TextView tvShuomingNormal;//简介
    @BindView(R.id.tv_aihao_normal)
    TextView tvAihaoNormal;//爱好
    @BindView(R.id.beifenEt_normal)
    TextView beifenEtNormal;
    @BindView(R.id.paihangEt_normal)
    TextView paihangEtNormal;
    @BindView(R.id.iv_headimg_normal)
    ImageView ivHeadimgNormal;//头像
    @BindView(R.id.nameTv_normal)
    TextView nameTvNormal;//姓名
    @BindView(R.id.phoneTv_normal)
    TextView phoneTvNormal;//电话
    @BindView(R.id.birthday_normal)
    TextView birthdayNormal;//生日
    @BindView(R.id.et_address_normal)
    TextView etAddressNormal;//现居地址
    @BindView(R.id.hometownTv_normal)
    TextView hometownTvNormal;//户籍地址


    //*****************************处于正常状态需要显示的view                   完
    @BindView(R.id.relativeLayout)
    RelativeLayout relativeLayout;

    /**
     * Back arrow; both it and the system back key go through hasUnsavedChanges before finishing.
     */
    @BindView(R.id.back_btn)
    TextView backBtn;



    /**
     * Raw "type" extra. Only its emptiness matters: any non-empty value selects relative mode. The
     * same TextUtils.isEmpty(type) test is repeated in every picker callback, in onActivityResult,
     * save and hasUnsavedChanges to decide which layout's views to read or write.
     */
    private String type;
    /**
     * Helper handed to AddressListDB when relation rows are rewritten, either after a sex change
     * in submitLifeInfo or after a member replacement in replaceMemberFromServer.
     */
    private SQLiteOpenHelper dbHelper;
    /**
     * The profile being edited. In self mode it is loaded from the DAO and later replaced by
     * SyncMemberAsyncTask on a worker thread; in relative mode it comes from the intent.
     * hasUnsavedChanges compares the screen against this object, so it has to hold the values that
     * were displayed.
     */
    private Member member;//页面子成员信息
    /**
     * Reused argument object for BirthdayEncyclopediaAct; openBirthdayEncyclopedia sets its type
     * before getZodiac reads it.
     */
    private RelativeBirth birth;
    /**
     * Signed-in user's own record. save uses it to reject a relative's phone number that equals
     * the user's own number.
     */
    private Member selfMember;//当前用户自己的member
    /**
     * Scroll distance in pixels over which the title bar goes from transparent to opaque white;
     * recomputed on each global layout pass of mIvHeadBg.
     */
    float scrollRange;

    /**
     * Reads the extras, picks one of the three layouts, fills it from member, then styles the
     * title bar: a fixed opaque white bar in relative mode, a scroll-driven fade over the blurred
     * header in self mode. In self mode the cached member is shown first and SyncMemberAsyncTask
     * refreshes it later, so the page renders without waiting for the network.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        mTopResourceId = R.drawable.v3_black_status_bar;
        super.onCreate(savedInstanceState);
        // Every @BindView field is null until this call, so no bound view may be touched above it.
        ButterKnife.bind(this);
        birth = new RelativeBirth();
        type = getIntent().getStringExtra("type");//类型
        // Read in submitLifeInfo: when true, a successful sex change skips posting ChangeSexEvent
        // but still posts AllFgmIsRefreshEvent.
        fromFive = getIntent().getBooleanExtra("fromFive", false);
        dbHelper = new MySQLiteHelper(this);
        selfMember = DAOFactory.getMemberDAO().get(App.getMbId());
        // A non-empty "type" extra means the page shows a relative passed in as "member". Without
        // it, the page edits the signed-in user, loaded from the local DAO by App.memberId.
        if (!TextUtils.isEmpty(type)) {//亲人身份进入
            // If this extra is absent, member stays null and none of the three containers is
            // switched here, so the page keeps the visibility declared in the layout.
            member = (Member) getIntent().getSerializableExtra("member");
            tvInfo.setText("亲友信息");//标题
            if (member != null) {
                 // Copied into the death field, which submitMemberInfo sends as the "death"
                 // parameter whenever it is non-empty. Self mode does not reach this line, so
                 // death stays null there.
                 death = member.death;
                // Only the literal "yes" selects the deceased layout; null, an empty string or any
                // other value falls through to the living-relative layout.
                if("yes".equals(member.death)) {//去世
                    containerDeal.setVisibility(View.VISIBLE);
                    containerLife.setVisibility(View.GONE);
                    containerNormal.setVisibility(View.GONE);
                    Glide.with(MyInfoEditActNew.this).load(member.headImgUrl).placeholder(R.drawable.relative_map_new).error(R.drawable.relative_map_new).diskCacheStrategy(DiskCacheStrategy.ALL)
                            .transform(new CropCircleTransformation()).into(ivHeadimgDeal);
                    // The name is shown as firstName plus lastName with no separator. An empty
                    // firstName leaves the field blank with a hint, so getText() returns an empty
                    // string rather than placeholder text.
                    if (StringUtils.isEmpty(member.firstName)) {
                        nameTvDeal.setHint("填写TA的姓名");
                    } else {
                        nameTvDeal.setText(member.firstName + member.lastName);
                    }
                    // With no birthdayType the field stays empty with only a hint. In this branch
                    // member.death is "yes", so the 诞辰 hint is the one shown.
                    if (StringUtils.isEmpty(member.birthdayType)) {
                        if ("yes".equals(member.death)) {
                            danchenTvDeal.setHint("填写TA的诞辰");
                        }else {
                            danchenTvDeal.setHint("填写TA的生日");
                        }
                    } else {
                        // A stored birthdaySun equal to the text "null" is treated as missing, so
                        // a type with no real date leaves the field untouched.
                        String birthdaySun = "";
                        if (!StringUtils.isEmpty(member.birthdaySun) && !member.birthdaySun.equals("null")) {
                            birthdaySun = member.birthdaySun;
                        }
                        // Only "sun_cld" is shown as a solar date; every other non-empty type is
                        // converted to lunar text. The solar form has a space after (公历), and
                        // hasUnsavedChanges rebuilds it with the same space so an untouched value
                        // compares equal.
                        if (member.birthdayType.equals("sun_cld")) {
                            if (!StringUtils.isEmpty(birthdaySun)) {
                                danchenTvDeal.setText("(公历) " + birthdaySun);
                            }
                        } else {
                            if (!StringUtils.isEmpty(birthdaySun)) {
                                try {
                                    // Expects year, month and day separated by dashes: "1950-8-15"
                                    // gives year 1950, month 8, day 15 for
                                    // BirthdayLunar.getLunarText. A value with fewer than three
                                    // parts or a non-numeric part throws, and the catch shows the
                                    // raw string after the lunar prefix instead.
                                    String[] birth = birthdaySun.split("-");
                                    int year = Integer.parseInt(birth[0]);
                                    int month = Integer.parseInt(birth[1]);
                                    int day = Integer.parseInt(birth[2]);
                                    danchenTvDeal.setText("(农历)" + BirthdayLunar.getLunarText(year, month, day));
                                } catch (Exception e) {
                                    danchenTvDeal.setText("(农历)" + birthdaySun);
                                }
                            }
                        }

                    }

                    // deathdayType "1" is shown as solar; any other value, including null, goes
                    // through the lunar conversion. Unlike the birthday there is no space after
                    // (公历) here, which is also what hasUnsavedChanges rebuilds.
                    if (TextUtils.isEmpty(member.deathday)) {
                        jiriTvDeal.setHint("请填写TA的忌日");
                    } else {
                        String deathDay = member.deathday;
                        if ("1".equals(member.deathdayType)) {
                            jiriTvDeal.setText("(公历)" + deathDay);
                        } else {
                            try {
                                String[] birth = deathDay.split("-");
                                int year = Integer.parseInt(birth[0]);
                                int month = Integer.parseInt(birth[1]);
                                int day = Integer.parseInt(birth[2]);
                                jiriTvDeal.setText("(农历)" + BirthdayLunar.getLunarText(year, month, day));
                            } catch (Exception e) {
                                jiriTvDeal.setText("(农历)" + deathDay);
                            }

                        }
                    }
                    if (StringUtils.isEmpty(member.seniority)) {
                        seniorityDeal.setHint("填写TA的辈分");
                    } else {
                        seniorityDeal.setText(member.seniority);
                    }
                    // A null ranking leaves an empty field with a hint, which showRankingPicker
                    // then passes on as an empty current selection.
                    if (member.sorts!=null) {
                        rankingDeal.setText(member.sorts.toString());
                    } else {
                        rankingDeal.setHint("填写TA在家中的排行");
                    }
                    // The hometown text is built only when all four name parts are non-null, and
                    // only then is hometownAddress seeded so the address dialog opens on the saved
                    // region. With any part missing the dialog gets null and the field shows only
                    // a hint.
                    if (member.htProvince == null || member.htCity == null || member.htArea == null || member.htCounty== null) {
                        hometownTvDeal.setHint("填写TA的户籍地所在地");
                    } else {
                        hometownAddress = new AddressDetail();
                        hometownAddress.a = member.htProvinceId;
                        hometownAddress.e = member.htProvince;
                        hometownAddress.b = member.htCityId;
                        hometownAddress.f = member.htCity;
                        hometownAddress.c = member.htAreaId;
                        hometownAddress.g = member.htArea;
                        hometownAddress.d = member.htCountyId;
                        hometownAddress.h = member.htCounty;
                        hometownTvDeal.setText(member.htProvince + member.htCity + member.htArea+member.htCounty);
                    }
                    // Cemetery and biography use the placeholder as real text in a grey color
                    // rather than as a hint, so getText() returns the placeholder. The click
                    // handler, submitMemberInfo and hasUnsavedChanges each compare against this
                    // exact string to tell it apart from user input, so the wording has to match
                    // in all of them.
                    if (StringUtils.isEmpty(member.cemetery)) {
                        mudiTvDeal.setText("填写墓地地址");
                        mudiTvDeal.setTextColor(ContextCompat.getColor(this,R.color.edit_info_hint));
                    } else {
                        mudiTvDeal.setText(member.cemetery);
                        mudiTvDeal.setTextColor(ContextCompat.getColor(this,R.color.font_color_000000));
                    }
                    if (StringUtils.isEmpty(member.introduce)) {
                        remarkTvDeal.setText("填写TA的生平介绍");
                        remarkTvDeal.setTextColor(ContextCompat.getColor(this,R.color.edit_info_hint));
                    } else {
                        remarkTvDeal.setText(member.introduce);
                        remarkTvDeal.setTextColor(ContextCompat.getColor(this,R.color.font_color_000000));
                    }
                }else{
                    // Living-relative layout: the same fields as the deceased one minus cemetery
                    // and biography, plus phone, current address, hobby and personal note, all
                    // written to the *Normal views.
                    containerDeal.setVisibility(View.GONE);
                    containerLife.setVisibility(View.GONE);
                    containerNormal.setVisibility(View.VISIBLE);
                    Glide.with(MyInfoEditActNew.this).load(member.headImgUrl).placeholder(R.drawable.relative_map_new).error(R.drawable.relative_map_new).diskCacheStrategy(DiskCacheStrategy.ALL)
                            .transform(new CropCircleTransformation()).into(ivHeadimgNormal);
                    if (StringUtils.isEmpty(member.firstName)) {
                        nameTvNormal.setHint("填写TA的姓名");
                    } else {
                        nameTvNormal.setText(member.firstName + member.lastName);
                    }
                    // A missing phone, or the text "null", leaves the field empty; no hint is set
                    // for it.
                    if (TextUtils.isEmpty(member.phoneNum) || "null".equals(member.phoneNum)) {

                    } else {
                        phoneTvNormal.setText(member.phoneNum);
                    }
                    if (StringUtils.isEmpty(member.birthdayType)) {
                        if ("yes".equals(member.death)) {
                            birthdayNormal.setHint("填写TA的诞辰");
                        }else {
                            birthdayNormal.setHint("填写TA的生日");
                        }
                    } else {
                        String birthdaySun = "";
                        if (!StringUtils.isEmpty(member.birthdaySun) && !member.birthdaySun.equals("null")) {
                            birthdaySun = member.birthdaySun;
                        }
                        if (member.birthdayType.equals("sun_cld")) {
                            if (!StringUtils.isEmpty(birthdaySun)) {
                                birthdayNormal.setText("(公历) " + birthdaySun);
                            }
                        } else {
                            if (!StringUtils.isEmpty(birthdaySun)) {
                                try {
                                    String[] birth = birthdaySun.split("-");
                                    int year = Integer.parseInt(birth[0]);
                                    int month = Integer.parseInt(birth[1]);
                                    int day = Integer.parseInt(birth[2]);
                                    birthdayNormal.setText("(农历)" + BirthdayLunar.getLunarText(year, month, day));
                                } catch (Exception e) {
                                    birthdayNormal.setText("(农历)" + birthdaySun);
                                }
                            }
                        }

                    }
                    if (StringUtils.isEmpty(member.seniority)) {
                        beifenEtNormal.setHint("填写TA的辈分");
                    } else {
                        beifenEtNormal.setText(member.seniority);
                    }
                    if (member.sorts!=null) {
                        paihangEtNormal.setText(member.sorts.toString());
                    } else {
                        paihangEtNormal.setHint("填写TA在家中的排行");
                    }
                    if (member.htProvince == null || member.htCity == null || member.htArea == null || member.htCounty== null) {
                        hometownTvNormal.setHint("填写TA的户籍地所在地");
                    } else {
                        hometownAddress = new AddressDetail();
                        hometownAddress.a = member.htProvinceId;
                        hometownAddress.e = member.htProvince;
                        hometownAddress.b = member.htCityId;
                        hometownAddress.f = member.htCity;
                        hometownAddress.c = member.htAreaId;
                        hometownAddress.g = member.htArea;
                        hometownAddress.d = member.htCountyId;
                        hometownAddress.h = member.htCounty;
                        hometownTvNormal.setText(member.htProvince + member.htCity + member.htArea+member.htCounty);
                    }
                    // The current address follows the same all-four-parts rule as the hometown and
                    // seeds residenceAddress for the residence dialog.
                    if (member.hmProvince == null || member.hmCity == null || member.hmArea == null || member.hmCounty== null) {
                        etAddressNormal.setHint("填写TA现在的住址");
                    } else {
                        residenceAddress = new AddressDetail();
                        residenceAddress.a = member.hmProvinceId;
                        residenceAddress.e = member.hmProvince;
                        residenceAddress.b = member.hmCityId;
                        residenceAddress.f = member.hmCity;
                        residenceAddress.c = member.hmAreaId;
                        residenceAddress.g = member.hmArea;
                        residenceAddress.d = member.hmCountyId;
                        residenceAddress.h = member.hmCounty;
                        etAddressNormal.setText(member.hmProvince + member.hmCity + member.hmArea+member.hmCounty);
                    }
                    if (StringUtils.isEmpty(member.hobby)) {
                        tvAihaoNormal.setText("填写TA的个人爱好");
                        tvAihaoNormal.setTextColor(ContextCompat.getColor(this,R.color.edit_info_hint));
                    } else {
                        // Removes escape sequences stored as literal text: a backslash followed by
                        // n, t or r is dropped, a backslash-quote becomes a quote, and the six
                        // characters backslash-u-00A0 become a space. For example, a stored hobby
                        // of a, backslash, n, b shows as "ab". hasUnsavedChanges applies the same
                        // chain before comparing.
                        String hobby= member.hobby.replace("\\n","").replace("\\\"","\"").replace("\\u00A0"," ").replace("\\t","").replace("\\r","");
                        tvAihaoNormal.setText(hobby);
                        tvAihaoNormal.setTextColor(ContextCompat.getColor(this,R.color.font_color_000000));
                    }
                    if (StringUtils.isEmpty(member.personalNote)) {
                        tvShuomingNormal.setText("介绍一下TA吧");
                        tvShuomingNormal.setTextColor(ContextCompat.getColor(this,R.color.edit_info_hint));
                    } else {
                        String  personalNote= member.personalNote.replace("\\n","").replace("\\\"","\"").replace("\\u00A0"," ").replace("\\t","").replace("\\r","");
                        tvShuomingNormal.setText(personalNote);
                        tvShuomingNormal.setTextColor(ContextCompat.getColor(this,R.color.font_color_000000));
                    }

                }

            }

        } else {
            // Self mode shows only containerLife. The header and fields are drawn from the cached
            // copy now and again when SyncMemberAsyncTask returns.
            containerDeal.setVisibility(View.GONE);
            containerLife.setVisibility(View.VISIBLE);
            containerNormal.setVisibility(View.GONE);
            // If no local row exists for this id, the fields stay empty until the sync task fills
            // member and calls populateLifeView.
            member = DAOFactory.getMemberDAO().get(App.memberId);
            if (member != null) {
                populateLifeView();//数据绑定
            }
            // Started after the cached data is on screen; its onPostExecute calls populateLifeView
            // again with the server copy.
            new SyncMemberAsyncTask().execute();//网络获取新数据
        }
        // Relative mode gets a static opaque white bar with black text, and the scroll view is
        // pushed down 80dp so its content starts below the bar instead of under it.
        if (!TextUtils.isEmpty(type)) {
            relativeLayout.setBackgroundColor(Color.argb(255, 255, 255, 255) );
            backBtn.setTextColor(getResources().getColor(R.color.black));
            tvInfo.setTextColor(getResources().getColor(R.color.black));
            tvComplete.setTextColor(getResources().getColor(R.color.black));
            ViewGroup.MarginLayoutParams margin = (ViewGroup.MarginLayoutParams) mScrollView.getLayoutParams();
            margin.setMargins(0,SysUtil.dip2px(this,80),0,0);
            mScrollView.setLayoutParams(margin);

        } else {
            // Self mode: the title bar sits over the blurred header and fades in as the page
            // scrolls. The listener is set up from onGlobalLayout because view heights are zero
            // before layout. This runs on every layout pass, so scrollRange is recomputed and the
            // scroll listener replaced each time.
            mIvHeadBg.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    scrollRange = mIvHeadBg.getHeight() - relativeLayout.getHeight();
                    mScrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
                        @Override
                        public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                            // Three bands. At the top the bar is fully transparent with white
                            // text; inside scrollRange the white background's alpha grows with
                            // scrollY while the text stays white; past scrollRange the bar is
                            // opaque with black text.
                            if (scrollY<=0) {
                                relativeLayout.setBackgroundColor(Color.argb(0,255,255,255));
                                backBtn.setTextColor(getResources().getColor(R.color.white));
                                tvInfo.setTextColor(getResources().getColor(R.color.white));
                                tvComplete.setTextColor(getResources().getColor(R.color.white));
                            }else if(scrollY>0&&scrollY<scrollRange){
                                // Linear alpha: with a 600px header and a 150px bar, scrollRange
                                // is 450, and scrollY 225 gives 225 / 450 * 255 = 127.5, which is
                                // cast to 127.
                                float v1 = (((float) scrollY / (scrollRange)) * 255);
                                relativeLayout.setBackgroundColor(Color.argb((int) v1,255,255,255));
                                backBtn.setTextColor(getResources().getColor(R.color.white));
                                tvInfo.setTextColor(getResources().getColor(R.color.white));
                                tvComplete.setTextColor(getResources().getColor(R.color.white));
                            }else{
                                relativeLayout.setBackgroundColor(Color.argb(255,255,255,255));
                                backBtn.setTextColor(getResources().getColor(R.color.black));
                                tvInfo.setTextColor(getResources().getColor(R.color.black));
                                tvComplete.setTextColor(getResources().getColor(R.color.black));
                            }
                        }
                    });

                }
            });
        }


    }

    /**
     * Fills the self layout from member. It runs once from the cached record in onCreate and again
     * from SyncMemberAsyncTask.onPostExecute. Fields whose member value is null or empty are left
     * as they were by this method rather than cleared.
     */
    private void populateLifeView() {//生前数据绑定
        if (member != null) {
            kpNumEtLife.setText(member.loginName);
            // The second call comes from the background task's onPostExecute, which can arrive
            // after the activity was destroyed; the blurred header load is skipped in that case.
            if (!isDestroyed()) {
                // The fixed "blue" signature gives the blurred result its own Glide cache key,
                // kept apart from the round avatar loaded from the same URL below; 100 is the
                // radius passed to BlurTransformation.
                Glide.with(MyInfoEditActNew.this).load(member.headImgUrl).placeholder(R.color.info_bg_def).error(R.color.info_bg_def).signature(new ObjectKey("blue")).diskCacheStrategy(DiskCacheStrategy.ALL).transform( new BlurTransformation(100)).into(mIvHeadBg);
            }
            Glide.with(MyInfoEditActNew.this).load(member.headImgUrl).placeholder(R.drawable.app_user).error(R.drawable.app_user).diskCacheStrategy(DiskCacheStrategy.ALL)
                    .transform(new CropCircleTransformation()).into(ivHeadimgLife);
            if (member.firstName != null)
                namtTvLife.setText(member.firstName + member.lastName);
            // Any non-empty sex other than "male" is shown as female. The sex field is seeded from
            // member here; save requires it to be non-empty in self mode, and submitLifeInfo sends
            // it.
            if (!TextUtils.isEmpty(member.sex)) {
                if ("male".equals(member.sex)) {
                    sexTvLife.setText("男");
                    sexbgTvLife.setBackgroundResource(R.drawable.rect3);
                    sexbgTvLife.setTextColor(ContextCompat.getColor(this,R.color.font_93bbe7));
                } else {

                    sexTvLife.setText("女");
                    sexbgTvLife.setBackgroundResource(R.drawable.rect1);
                    sexbgTvLife.setTextColor(ContextCompat.getColor(this,R.color.font_f39e9e));
                }
                sex = member.sex;
            }
            if (!TextUtils.isEmpty(member.phoneNum)) {
                phoneTvLife.setText(member.phoneNum);
            }
            // Same birthday display rules as the relative layouts: "sun_cld" shows the solar date
            // after "(公历) ", and any other type is converted to lunar text, with the raw date as
            // fallback when parsing fails.
            if (!com.vvpen.ppf.utils.StringUtils.isBlank(member.birthdayType)) {
                String birthdaySun = "";
                if (!com.vvpen.ppf.utils.StringUtils.isBlank(member.birthdaySun) && !member.birthdaySun.equals("null")) {
                    birthdaySun = member.birthdaySun;
                }
                if (member.birthdayType.equals("sun_cld")) {
                    if (!StringUtils.isEmpty(birthdaySun)) {
                        birthdayLife.setText("(公历) " + birthdaySun);
                    }
                } else {
                    if (!StringUtils.isEmpty(birthdaySun)) {
                        try {
                            String[] birth = birthdaySun.split("-");
                            int year = Integer.parseInt(birth[0]);
                            int month = Integer.parseInt(birth[1]);
                            int day = Integer.parseInt(birth[2]);
                            birthdayLife.setText("(农历)" + BirthdayLunar.getLunarText(year, month, day));
                        } catch (Exception e) {
                            birthdayLife.setText("(农历)" + birthdaySun);
                        }
                    }
                }

            }
            // The placeholder is used only when the cleaned text comes out empty, for example a
            // stored hobby made only of a literal backslash-n. A null or empty stored hobby leaves
            // the view as it is.
            if (!StringUtils.isEmpty(member.hobby)) {
                String hobby= member.hobby.replace("\\n","").replace("\\\"","\"").replace("\\u00A0"," ").replace("\\t","").replace("\\r","");
                if (StringUtils.isEmpty(hobby)) {
                    tvAihaoLife.setText("请输入爱好");
                    tvAihaoLife.setTextColor(ContextCompat.getColor(this,R.color.edit_info_hint));
                } else {
                    tvAihaoLife.setText(hobby);
                    tvAihaoLife.setTextColor(ContextCompat.getColor(this,R.color.font_color_000000));
                }
            }
            if (!StringUtils.isEmpty(member.personalNote)) {
                String  personalNote= member.personalNote.replace("\\n","").replace("\\\"","\"").replace("\\u00A0"," ").replace("\\t","").replace("\\r","");
                if (StringUtils.isEmpty(personalNote)) {
                    tvShuomingLife.setText("请输入个人说明");
                    tvShuomingLife.setTextColor(ContextCompat.getColor(this,R.color.edit_info_hint));
                } else {
                    tvShuomingLife.setText(personalNote);
                    tvShuomingLife.setTextColor(ContextCompat.getColor(this,R.color.font_color_000000));
                }
            }
            // Seniority, ranking and both addresses are written only when present. The addresses
            // require all four name parts and also seed hometownAddress and residenceAddress for
            // the pickers.
            if (member.seniority != null)
                beifenEtLife.setText(member.seniority);
            if (member.sorts!= null)
                paihangEtLife.setText(member.sorts.toString());
            if (member.htProvince != null && member.htCity != null && member.htArea != null &&member.htCounty!=null) {
                hometownAddress = new AddressDetail();
                hometownAddress.a = member.htProvinceId;
                hometownAddress.e = member.htProvince;
                hometownAddress.b = member.htCityId;
                hometownAddress.f = member.htCity;
                hometownAddress.c = member.htAreaId;
                hometownAddress.g = member.htArea;
                hometownAddress.d = member.htCountyId;
                hometownAddress.h = member.htCounty;
                hometownTvLife.setText(member.htProvince + member.htCity + member.htArea+member.htCounty);
            }
            if (member.hmProvince != null && member.hmCity != null && member.hmArea != null&&member.hmCounty!=null) {
                residenceAddress = new AddressDetail();
                residenceAddress.a = member.hmProvinceId;
                residenceAddress.e = member.hmProvince;
                residenceAddress.b = member.hmCityId;
                residenceAddress.f = member.hmCity;
                residenceAddress.c = member.hmAreaId;
                residenceAddress.g = member.hmArea;
                residenceAddress.d = member.hmCountyId;
                residenceAddress.h = member.hmCounty;
                tvAddressLife.setText(member.hmProvince + member.hmCity + member.hmArea+member.hmCounty);
            }
        }
    }

    /**
     * Dispatches every clickable row by view id, each case gated by ClickUtils.isClickAllowed.
     * Text rows open MyInfoUpdate, or MyInfoUpdate1 for the phone, with the current text as
     * "content" plus a "title" and an "inputLength"; the request code decides which TextView
     * onActivityResult writes back. Dates, ranking and addresses open in-page pickers instead.
     */
    @OnClick
    public void onViewClicked(View view) {
        // One Intent is shared by all cases; each case sets its own target class and extras.
        Intent intent = new Intent();
        Calendar.getInstance().getTimeInMillis();

        switch (view.getId()) {
            case R.id.back_btn://返回
                if (ClickUtils.isClickAllowed()){
                    // Same logic as onBackPressed, so both ways out ask before discarding edits.
                    if (hasUnsavedChanges()) {
                        showExitConfirm();
                    } else {
                        finish();
                    }
                }
                break;
            case R.id.tv_complete://完成 提交信息
                if (ClickUtils.isClickAllowed()){
                    save();
                }
                break;
            case R.id.iv_headimg_deal://修改头像  去世
                if (ClickUtils.isClickAllowed()) {
                    if (member != null) {
                        // HeadImgSetting receives the member id and returns "headUrl" under
                        // request code 100. All three avatar rows share that code, and
                        // onActivityResult picks the ImageView by mode.
                        intent.setClass(this, HeadImgSetting.class);
                        intent.putExtra("mbId", member.id);
                        startActivityForResult(intent, 100);
                    }
                }
                break;
            case R.id.nameLL_deal://修改姓名 去世信息
                if (ClickUtils.isClickAllowed()){
                    intent.setClass(this, MyInfoUpdate.class);
                    // The current name is passed only when non-empty, so an editor opened on a
                    // blank name receives no "content" extra.
                    if (!StringUtils.isEmpty(nameTvDeal.getText().toString())) {
                        intent.putExtra("content", nameTvDeal.getText());
                    }
                    intent.putExtra("title", "姓名");
                    // Input limits passed to the editor across this switch: 12 for names, 1 for
                    // seniority, 20 for cemetery, 50 for hobby, and 200 for personal note and
                    // biography.
                    intent.putExtra("inputLength", 12);
                    startActivityForResult(intent, 21);
                }

                break;
            case R.id.danchenLLClick_deal://单辰 去世
                if (ClickUtils.isClickAllowed()){
                    showBirthdayPicker();//生日选择窗口
                }
                break;
            case R.id.jiriLLClick_deal://忌日 去世
                if (ClickUtils.isClickAllowed()){
                    showDeathdayPicker();//忌日选择框
                }

                break;
            case R.id.seniorityLL_deal://辈分 去世
                if (ClickUtils.isClickAllowed()){
                    intent.setClass(this, MyInfoUpdate.class);
                    if (!StringUtils.isEmpty(seniorityDeal.getText().toString()))
                        intent.putExtra("content", seniorityDeal.getText());
                    intent.putExtra("title", "辈分");
                    intent.putExtra("inputLength",1);
                    startActivityForResult(intent, 22);
                }
                break;
            case R.id.paihangLLClick_deal: // 排行 去世
                if (ClickUtils.isClickAllowed()){
                    showRankingPicker();//排行选择框
                }
                break;
            case R.id.hometownLLClick_deal://户籍地址 去世
                if (ClickUtils.isClickAllowed()){
                    showHometownPicker();//户籍地址
                }

                break;
            case R.id.mudiLLClick_deal://墓地 去世
                if (ClickUtils.isClickAllowed()){
                    intent.setClass(this, MyInfoUpdate.class);
                    // The grey placeholder is real text here, so it is filtered out before the
                    // current value is handed to the editor; the biography, hobby and personal
                    // note rows do the same with their own placeholders.
                    if (!StringUtils.isEmpty(mudiTvDeal.getText().toString()) && !"填写墓地地址".equals(mudiTvDeal.getText().toString()))
                        intent.putExtra("content", mudiTvDeal.getText());
                    intent.putExtra("title", "墓地 ");
                    intent.putExtra("inputLength", 20);
                    intent.putExtra("maxFlag", true);
                    startActivityForResult(intent, 24);
                }

                break;
            case R.id.remarkLLClick_deal://生平 去世
                if (ClickUtils.isClickAllowed()){
                    intent.setClass(this, MyInfoUpdate.class);
                    if (!StringUtils.isEmpty(remarkTvDeal.getText().toString()) && !"填写TA的生平介绍".equals(remarkTvDeal.getText().toString()))
                        intent.putExtra("content", remarkTvDeal.getText());
                    intent.putExtra("title", "生平介绍 ");
                    intent.putExtra("inputLength", 200);
                    intent.putExtra("maxFlag", true);
                    startActivityForResult(intent, 23);
                }

                break;

            case R.id.iv_headimg_life://修改头像
                if (ClickUtils.isClickAllowed()) {
                    if (member != null) {
                        intent.setClass(this, HeadImgSetting.class);
                        intent.putExtra("mbId", member.id);
                        startActivityForResult(intent, 100);
                    }
                }
                break;
            case R.id.tv_surname_life://姓氏百科
                if (ClickUtils.isClickAllowed()){
                    // Opens the surname encyclopedia for the signed-in user's id, not for
                    // member.id.
                    openSurnameWeb(App.getMbId());
                }
                break;
            case R.id.tv_birth_life://生日百科
                if (ClickUtils.isClickAllowed()) {
                    openBirthdayEncyclopedia();
                }
                break;
            case R.id.tv_city_life://现居
                if (ClickUtils.isClickAllowed()){
                    openResidenceCity();
                }
                break;
            case R.id.tv_hometown_life://户籍地点

                if (ClickUtils.isClickAllowed()){
                    openHometownCity();
                }
                break;
            case R.id.nameLL_life://修改姓名
                if (ClickUtils.isClickAllowed()){
                    intent.setClass(this, MyInfoUpdate.class);
                    if (!StringUtils.isEmpty(namtTvLife.getText().toString()))
                        intent.putExtra("content", namtTvLife.getText());
                    intent.putExtra("title", "姓名");
                    intent.putExtra("inputLength", 12);
                    startActivityForResult(intent, 10);
                }
                break;
            case R.id.mytwoimgLLClick://二维码
                if (ClickUtils.isClickAllowed()){
                    intent.setClass(this, QrCodeAct.class);
                    intent.putExtra("QRCODE_TYPE", 257);
                    startActivity(intent);
                }
                break;
            case R.id.sexLLClick_life://修改性别
                if (ClickUtils.isClickAllowed()){
                    intent.setClass(this, MyInfoSetRemarkAct.class);
                    intent.putExtra("title", "性别");
                    // sexFlag is true only for "male"; female, empty or any other value sends
                    // false. sexFlagVisiable is added only when the stored sex is empty.
                    boolean sexFlag = false;
                    if (!TextUtils.isEmpty(sex) && sex.equals("female")) {
                        sexFlag = false;
                    } else if (!TextUtils.isEmpty(sex) && sex.equals("male")) {
                        sexFlag = true;
                    }
                    intent.putExtra("type", true);
                    intent.putExtra("sexFlag", sexFlag);
                    if (StringUtils.isEmpty(member.sex)) {
                        intent.putExtra("sexFlagVisiable", true);
                    }
                    // The chosen value comes back as a "sex" extra under request code 25.
                    startActivityForResult(intent, 25);
                }


                break;
            case R.id.birthdayLL_life://生日 生前信息
                if (ClickUtils.isClickAllowed()){
                    showBirthdayPicker();//生日选择窗口
                }

                break;
            case R.id.beifenLLClick_life://辈分
                if (ClickUtils.isClickAllowed()){
                    intent.setClass(this, MyInfoUpdate.class);
                    if (!StringUtils.isEmpty(beifenEtLife.getText().toString()))
                        intent.putExtra("content", beifenEtLife.getText());
                    intent.putExtra("title", "辈分");
                    intent.putExtra("inputLength", 1);
                    startActivityForResult(intent, 13);
                }
                break;
            case R.id.paihangLLClick_life://排行
                if (ClickUtils.isClickAllowed()){
                    showRankingPicker();//排行选择框
                }

                break;
            case R.id.addressLLClick_life://现居地址 生前信息
                if (ClickUtils.isClickAllowed()){
                    showResidencePicker();
                }

                break;
            case R.id.hometownLLClick_life://户籍 生前信息
                if (ClickUtils.isClickAllowed()){
                    showHometownPicker();
                }

                break;
            case R.id.aihaoLLClick_Life://爱好 （生前）
                if (ClickUtils.isClickAllowed()){
                    intent.setClass(this, MyInfoUpdate.class);
                    if (!StringUtils.isEmpty(tvAihaoLife.getText().toString())&&!"请输入爱好".equals(tvAihaoLife.getText().toString()))
                        intent.putExtra("content", tvAihaoLife.getText());
                    intent.putExtra("title", "爱好");
                    intent.putExtra("maxFlag",true);
                    intent.putExtra("inputLength", 50);
                    startActivityForResult(intent, 14);
                }
                break;
            case R.id.ll_shuoming_life://个人说明（生前）
                if (ClickUtils.isClickAllowed()){
                    intent.setClass(this, MyInfoUpdate.class);

                    if (!StringUtils.isEmpty(tvShuomingLife.getText().toString())&&!"请输入个人说明".equals(tvShuomingLife.getText().toString())) {
                        intent.putExtra("content", tvShuomingLife.getText());
                    }
                    intent.putExtra("title", "个人说明");
                    intent.putExtra("maxFlag",true);
                    intent.putExtra("inputLength", 200);
                    startActivityForResult(intent, 15);
                }
                break;
            case R.id.secretLLCLick_life://不愿意公开
                if (ClickUtils.isClickAllowed()){
                    intent.setClass(this, MyInfoShowAct.class);
                    startActivity(intent);
                }
                break;

            case R.id.iv_headimg_normal://修改头像 正常
                if (ClickUtils.isClickAllowed()){
                    if (member != null){
                        intent.setClass(this, HeadImgSetting.class);
                        intent.putExtra("mbId", member.id);
                        startActivityForResult(intent, 100);
                    }
                }
                break;
            case R.id.nameLL_normal://修改姓名 正常信息
                if (ClickUtils.isClickAllowed()){
                    intent.setClass(this, MyInfoUpdate.class);
                    if (!StringUtils.isEmpty(nameTvNormal.getText().toString())){
                        intent.putExtra("content", nameTvNormal.getText());
                    }
                    intent.putExtra("title", "姓名");
                    intent.putExtra("inputLength", 12);
                    startActivityForResult(intent, 16);
                }
                break;
            case R.id.phoneLL_normal://修改电话 正常信息
                if (ClickUtils.isClickAllowed()){
                    // Phone editing goes to MyInfoUpdate1 with an "isPhone" flag and no
                    // inputLength; the new number comes back under request code 17.
                    intent.setClass(this, MyInfoUpdate1.class);
                    if (!StringUtils.isEmpty(phoneTvNormal.getText().toString())){
                        intent.putExtra("content", phoneTvNormal.getText());
                    }
                    intent.putExtra("isPhone", true);
                    intent.putExtra("title", "手机号");
                    startActivityForResult(intent, 17);
                }
                break;
            case R.id.birthdayLL_normal://生日 正常信息
                if (ClickUtils.isClickAllowed()){
                    showBirthdayPicker();
                }
                break;
            case R.id.beifenLLClick_normal://辈分 正常信息
                if (ClickUtils.isClickAllowed()){
                    intent.setClass(this, MyInfoUpdate.class);
                    if (!StringUtils.isEmpty(beifenEtNormal.getText().toString())){
                        intent.putExtra("content", beifenEtNormal.getText());
                    }
                    intent.putExtra("title", "辈分");
                    intent.putExtra("inputLength", 1);
                    startActivityForResult(intent, 18);
                }
                break;
            case R.id.paihangLLClick_normal://排行 正常信息
                if (ClickUtils.isClickAllowed()){
                    showRankingPicker();
                }

                break;
            case R.id.addressLLClick_normal://现居地址 正常信息
                if (ClickUtils.isClickAllowed()){
                    showResidencePicker();
                }
                break;
            case R.id.hometownLLClick_normal://户籍 正常信息
                if (ClickUtils.isClickAllowed()){
                    showHometownPicker();
                }

                break;
            case R.id.ll_aihao_normal://爱好 正常
                if (ClickUtils.isClickAllowed()){
                    intent.setClass(this, MyInfoUpdate.class);
                    if (!StringUtils.isEmpty(tvAihaoNormal.getText().toString())&&!"填写TA的个人爱好".equals(tvAihaoNormal.getText().toString()))
                        intent.putExtra("content", tvAihaoNormal.getText());
                    intent.putExtra("title", "爱好");
                    intent.putExtra("maxFlag",true);
                    intent.putExtra("inputLength", 50);
                    startActivityForResult(intent, 19);
                }
                break;
            case R.id.ll_shuoming_normal://个人说明 正常
                if (ClickUtils.isClickAllowed()){
                    intent.setClass(this, MyInfoUpdate.class);
                    if (!StringUtils.isEmpty(tvShuomingNormal.getText().toString())&&!"介绍一下TA吧".equals(tvShuomingNormal.getText().toString()))
                        intent.putExtra("content", tvShuomingNormal.getText());
                    intent.putExtra("title", "个人说明");
                    intent.putExtra("maxFlag",true);
                    intent.putExtra("inputLength", 200);
                    startActivityForResult(intent, 20);
                }
                break;
            default:
                break;

        }
    }

    public boolean fromFive;
    public String death;

    /**
     * Writes editor results back into the screen. Codes 10, 13, 14 and 15 are the self name,
     * seniority, hobby and personal note; 16 to 20 the living relative's name, phone, seniority,
     * hobby and note; 21 to 24 the deceased relative's name, seniority, biography and cemetery; 25
     * the self sex; 100 a new avatar. Nothing is saved here: values reach the server only when
     * save runs.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request codes 101 and 102 set the inherited isActive flag before the RESULT_OK check, so
        // it is set whatever the result code is.
        if (requestCode == 101 || requestCode == 102) {
            isActive = true;
        }
        // Cancelled editors leave the screen unchanged.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 307: //户籍地址
                    // Region results arrive as comma-separated ids and names. For regionId
                    // "3,45,678" the province, city and area ids become 3, 45 and 678 while the
                    // county id keeps its earlier value; regionName "A,B,C" is shown as "ABC".
                    // Code 307 writes only to the self hometown view, whatever the mode.
                    String textCita = data.getStringExtra("regionId");
                    String textAddress = data.getStringExtra("regionName");
                    if (com.vvpen.ppf.utils.StringUtils.isBlank(textCita)) {
                        return;
                    }
                    String[] citas = textCita.split(",");
                    if (citas.length >= 1) {
                        hometownProvinceId = Integer.parseInt(citas[0]);
                    }
                    if (citas.length >= 2) {
                        hometownCityId = Integer.parseInt(citas[1]);
                    }
                    if (citas.length >= 3) {
                        hometownAreaId = Integer.parseInt(citas[2]);
                    }
                    if (citas.length >= 4) {
                        hometownCountyId = Integer.parseInt(citas[3]);
                    }
                    textAddress = textAddress.replaceAll(",", "");
                    hometownTvLife.setText(textAddress);
                    break;
                case 308: //现居住址
                    // Code 308 fills the residence ids the same way but shows the name in the view
                    // that matches the mode; a deceased relative has no current-address view, so
                    // nothing is shown then.
                    String cityText1 = data.getStringExtra("regionId");
                    String addressText1 = data.getStringExtra("regionName");
                    if (cityText1 != null) {
                        String[] citys = cityText1.split(",");
                        if (citys.length >= 1) {
                            residenceProvinceId = Integer.parseInt(citys[0]);
                        }
                        if (citys.length >= 2) {
                            residenceCityId = Integer.parseInt(citys[1]);
                        }
                        if (citys.length >= 3) {
                            residenceAreaId = Integer.parseInt(citys[2]);
                        }
                        if (citys.length >= 4) {
                            residenceCountyId = Integer.parseInt(citys[3]);
                        }
                        addressText1 = addressText1.replaceAll(",", "");
                        if (!TextUtils.isEmpty(type)) {//亲人
                            if (member != null) {
                                if (!"yes".equals(member.death)) {
                                    etAddressNormal.setText(addressText1);
                                }
                            }
                        } else {//自己生前信息
                            tvAddressLife.setText(addressText1);
                        }

                    }
                    break;
                case 100://修改头像

                    // The new URL is stored on member so later reads of member.headImgUrl, such as
                    // the birthday encyclopedia, see it. Relative layouts draw it with
                    // ImageLoader, the self layout with a circular Glide load; the blurred header
                    // is not reloaded here.
                    if (data != null) {
                        String headUrl = data.getStringExtra("headUrl");
                        if (!TextUtils.isEmpty(headUrl)) {
                            member.headImgUrl = headUrl;
                            if (!TextUtils.isEmpty(type)) {
                                if (member != null) {
                                    if ("yes".equals(member.death)) {
                                        ImageLoader.getInstance().displayImage(headUrl, ivHeadimgDeal, App.imageOptions);
                                    } else {
                                        ImageLoader.getInstance().displayImage(headUrl, ivHeadimgNormal, App.imageOptions);
                                    }
                                }
                            } else {
                                Glide.with(MyInfoEditActNew.this).load(headUrl).placeholder(R.drawable.app_user).error(R.drawable.app_user).diskCacheStrategy(DiskCacheStrategy.ALL)
                                        .transform(new CropCircleTransformation()).into(ivHeadimgLife);
                            }
                        }
                    }
                    break;

                case 10:
                    if (data != null)
                        namtTvLife.setText(data.getStringExtra("content"));
                    break;
                case 13:
                    if (data != null)
                        beifenEtLife.setText(data.getStringExtra("content"));
                    break;
                case 14:
                    if (data != null) {
                        // An empty result restores the grey placeholder, which submitLifeInfo
                        // turns into a null hobby; any other text is shown in black.
                        if (StringUtils.isEmpty(data.getStringExtra("content"))) {
                            tvAihaoLife.setText("请输入爱好");
                            tvAihaoLife.setTextColor(ContextCompat.getColor(this,R.color.edit_info_hint));
                        }else {
                            tvAihaoLife.setText(data.getStringExtra("content"));
                            tvAihaoLife.setTextColor(ContextCompat.getColor(this,R.color.font_color_000000));
                        }

                    }
                    break;
                case 15:
                    if (data != null) {
                        // Same as code 14 for the personal note; the placeholder becomes a null
                        // personalNote in submitLifeInfo.
                        if (StringUtils.isEmpty(data.getStringExtra("content"))) {
                            tvShuomingLife.setText("请输入个人说明");
                            tvShuomingLife.setTextColor(ContextCompat.getColor(this,R.color.edit_info_hint));
                        }else {
                            tvShuomingLife.setText(data.getStringExtra("content"));
                            tvShuomingLife.setTextColor(ContextCompat.getColor(this,R.color.font_color_000000));
                        }

                    }
                    break;

                case 16:
                    if (data != null)
                        nameTvNormal.setText(data.getStringExtra("content"));
                    break;
                case 17:
                    if (data != null)
                        phoneTvNormal.setText(data.getStringExtra("content"));
                    break;
                case 18:
                    if (data != null)
                        beifenEtNormal.setText(data.getStringExtra("content"));
                    break;

                case 19:
                    if (data != null){
                        if (StringUtils.isEmpty(data.getStringExtra("content"))) {
                            // This restores the same placeholder that submitMemberInfo filters
                            // out, so an emptied hobby is not sent.
                            tvAihaoNormal.setText("填写TA的个人爱好");
                            tvAihaoNormal.setTextColor(ContextCompat.getColor(this,R.color.edit_info_hint));
                        }else {
                            tvAihaoNormal.setText(data.getStringExtra("content"));
                            tvAihaoNormal.setTextColor(ContextCompat.getColor(this,R.color.font_color_000000));
                        }
                    }

                    break;
                case 20:
                    if (data != null){
                        if (StringUtils.isEmpty(data.getStringExtra("content"))) {
                            tvShuomingNormal.setText("介绍一下TA吧");
                            tvShuomingNormal.setTextColor(ContextCompat.getColor(this,R.color.edit_info_hint));
                        }else {
                            tvShuomingNormal.setText(data.getStringExtra("content"));
                            tvShuomingNormal.setTextColor(ContextCompat.getColor(this,R.color.font_color_000000));
                        }
                    }

                    break;
                case 21:
                    if (data != null)
                        nameTvDeal.setText(data.getStringExtra("content"));
                    break;
                case 22:
                    if (data != null)
                        seniorityDeal.setText(data.getStringExtra("content"));
                    break;
                case 23:
                    if (data != null){
                        // Emptying the biography restores its placeholder, which submitMemberInfo
                        // drops instead of sending as "introduce".
                        if (StringUtils.isEmpty(data.getStringExtra("content"))) {
                            remarkTvDeal.setText("填写TA的生平介绍");
                            remarkTvDeal.setTextColor(ContextCompat.getColor(this,R.color.edit_info_hint));
                        }else {
                            remarkTvDeal.setText(data.getStringExtra("content"));
                            remarkTvDeal.setTextColor(ContextCompat.getColor(this,R.color.font_color_000000));
                        }
                    }

                    break;
                case 24:
                    if (data != null){
                        // Emptying the cemetery restores its placeholder, which submitMemberInfo
                        // drops instead of sending as "cemetery".
                        if (StringUtils.isEmpty(data.getStringExtra("content"))) {
                            mudiTvDeal.setText("填写墓地地址");
                            mudiTvDeal.setTextColor(ContextCompat.getColor(this,R.color.edit_info_hint));
                        }else {
                            mudiTvDeal.setText(data.getStringExtra("content"));
                            mudiTvDeal.setTextColor(ContextCompat.getColor(this,R.color.font_color_000000));
                        }

                    }
                    break;

                case 25:
		    //性别
                    if (data != null) {
                        // Only sexTvLife and the sex field change. submitLifeInfo sends the new
                        // sex and, if it differs from member.sex, clears local relation data after
                        // a successful save.
                        sex = data.getStringExtra("sex");
                        if ("male".equals(sex)) {
                            sexTvLife.setText("男");
                        } else if ("female".equals(sex)) {
                            sexTvLife.setText("女");
                        }
                    }
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    //生日用到变量
    private String birthdayType;
    /**
     * Birthday chosen in showBirthdayPicker as yyyyMMdd, paired with birthdayType "sun_cld" or
     * "lunar_cld". Both stay null until a date is picked, and the submit methods send them only
     * when non-empty, so an untouched birthday is not resent.
     */
    private String birthday;

    /**
     * Death date chosen in showDeathdayPicker as yyyyMMdd, with type "1" for solar and "2" for
     * lunar; both stay null until a date is picked.
     */
    private String deathDay;//忌日
    private String deathdayType;//日历

    /**
     * Hometown region ids, filled by the hometown dialog or by result code 307. A null id is left
     * out of the request, so a region that was never touched is not resent.
     */
    public Integer hometownProvinceId;//户籍地址
    public Integer hometownCityId;
    public Integer hometownAreaId;
    public Integer hometownCountyId;
    /**
     * Current-address region ids, filled by onAddressSelected or by result code 308, under the
     * same rule that a null id is left out of the request.
     */
    public Integer residenceProvinceId;//现居地址
    public Integer residenceCityId;
    public Integer residenceAreaId;
    public Integer residenceCountyId;
    /**
     * Sex as "male" or "female"; seeded from member in populateLifeView, changed by result code
     * 25, and required by save in self mode.
     */
    private String sex;
    /**
     * Last loaded or chosen region for each address, handed to BottomDialog as the starting
     * selection; null opens the dialog with no preset.
     */
    AddressDetail hometownAddress = null;
    AddressDetail residenceAddress = null;

    /**
     * Opens the date popup for the death day, preset from member.deathday when present. For an
     * empty date the popup starts in solar mode; otherwise deathdayType "1" selects solar. The
     * last argument is the warning that the death day cannot be later than today.
     */
    private void showDeathdayPicker() {//忌日选择框
        final CalendarPopupWindow calendar;
        String deathdayPassed = "";
        if (!StringUtils.isEmpty(member.deathday)) {
            deathdayPassed = member.deathday;
        }
        if (StringUtils.isEmpty(deathdayPassed)) {
            calendar = new CalendarPopupWindow(MyInfoEditActNew.this, true, null, "忌日不可以大于当前日期哦");
        } else {
            boolean b = member.deathdayType.equals("1");//1 为公历
            calendar = new CalendarPopupWindow(MyInfoEditActNew.this, b, deathdayPassed, "忌日不可以大于当前日期哦");
        }
        calendar.showAtLocation((View) findViewById(R.id.relativeLayout), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        calendar.setCalendarSelectCallback(new CalendarPopupWindow.ICalendarSelectCallback() {
            @Override
            public void onDateSelected(boolean isSolar, int year, int month, int day) {
                // Builds an eight-digit date with zero-padded month and day: year 1990, month 3,
                // day 7 gives "19900307". The screen shows the solar form as "(公历)1990-03-07" or
                // the lunar text from BirthdayLunar.
                deathDay = year + ((month > 9) ? ("" + month) : ("0" + month)) + (day > 9 ? ("" + day) : ("0" + day));
                deathdayType = isSolar ? "1" : "2";
                if (isSolar) {
                    jiriTvDeal.setText("(公历)" + year + "-" + ((month > 9) ? ("" + month) : ("0" + month)) + "-" + (day > 9 ? ("" + day) : ("0" + day)));
                } else {
                    jiriTvDeal.setText("(农历)" + BirthdayLunar.getLunarText(year, month, day));
                }
            }

        });

    }

    /**
     * 显示现住址选择弹窗
     */
    BottomDialog residenceDialog =null;
    /**
     * The dialog is seeded with residenceAddress, so it opens on the region last loaded in
     * onCreate or populateLifeView, or last chosen.
     */
    private void showResidencePicker() {
            // The activity itself is the listener. Selection arrives in onAddressSelected below,
            // which dismisses this dialog, so the field must hold the dialog that is showing.
            residenceDialog = new BottomDialog(MyInfoEditActNew.this, residenceAddress);
            residenceDialog.setOnAddressSelectedListener(this);

    }
    /**
     * 显示户籍选择地址弹窗
     */
    BottomDialog hometownDialog =null;
    /**
     * Opens the hometown region dialog seeded with hometownAddress and handles the choice in an
     * inner listener, whereas the residence dialog uses the activity itself as listener.
     */
    private void showHometownPicker() {
        hometownDialog = new BottomDialog(MyInfoEditActNew.this, hometownAddress);
        hometownDialog.setOnAddressSelectedListener(new OnAddressSelectedListener() {
            @Override
            public void onAddressSelected(Province province, City city, County county, Street street) {
                // A fresh AddressDetail replaces the old one, so levels the user did not reach
                // keep AddressDetail's defaults rather than earlier values, and the id fields
                // below carry those defaults into the request.
                hometownAddress =new AddressDetail();
                hometownAddress.a = province.id;
                hometownAddress.e = province.name;
                if (city!=null) {
                    hometownAddress.b = city.id;
                    hometownAddress.f = city.name;

                }
                if (county!= null) {
                    hometownAddress.c = county.id;
                    hometownAddress.g = county.name;
                }
                if (street!= null) {
                    hometownAddress.d = street.id;
                    hometownAddress.h = street.name;
                }
                // The shown text joins the names with no separator, the street part being
                // optional. It goes to hometownTvDeal for a deceased relative, to hometownTvNormal
                // for a living one, otherwise to the self view.
                if (!TextUtils.isEmpty(type)) {//亲人身份进入
                    if (member != null) {
                        if ("yes".equals(member.death)) {
                            hometownTvDeal.setText(hometownAddress.e+hometownAddress.f+hometownAddress.g+(hometownAddress.h==null?"":hometownAddress.h));
                        } else {
                            hometownTvNormal.setText(hometownAddress.e+hometownAddress.f+hometownAddress.g+(hometownAddress.h==null?"":hometownAddress.h));
                        }
                    }
                } else {//自己生前信息
                    hometownTvLife.setText(hometownAddress.e+hometownAddress.f+hometownAddress.g+(hometownAddress.h==null?"":hometownAddress.h));
                }
                hometownProvinceId = hometownAddress.a;
                hometownCityId = hometownAddress.b;
                hometownAreaId = hometownAddress.c;
                // A county id of -1 in d is stored as null, so no htCountyId is sent.
                hometownCountyId = hometownAddress.d== -1?null:hometownAddress.d;
                hometownDialog.dismiss();
            }

            @Override
            public void a() {
                hometownDialog.dismiss();
            }


        });


    }

    /**
     * Last ranking picked in the popup. It mirrors what is written to the TextView, and save reads
     * the TextView, not this field.
     */
    private String rankingText;

    /**
     * Shows a scroll picker with rankings 1 to 9, preset with the ranking currently shown in the
     * active layout, and writes the choice back to that layout's ranking view.
     */
    private void showRankingPicker() {//排行数组生成
        List<LunarItem> rankingList = new ArrayList<>();
        LunarItem item;
        // Each item carries both the number and its text, e.g. num 3 with text "3".
        for (int i = 1; i <= 9; i++) {
            item = new LunarItem();
            item.num = i;
            item.text=i+"";
            rankingList.add(item);
        }
        // An empty string is passed when no ranking is shown yet, or when the relative record is
        // missing.
        String ranking = "";
        if (!TextUtils.isEmpty(type)) {//亲人身份进入
            if (member != null) {
                if ("yes".equals(member.death)) {
                    ranking = rankingDeal.getText().toString();
                } else {
                    ranking = paihangEtNormal.getText().toString();
                }
            }
        } else {//自己生前信息
            ranking = paihangEtLife.getText().toString();
        }


        ScrollPopupWindow calendar = new ScrollPopupWindow(MyInfoEditActNew.this, rankingList, ranking);
        calendar.showAtLocation((View) findViewById(R.id.relativeLayout), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        calendar.setCalendarSelectCallback(new ScrollPopupWindow.ICalendarSelectCallback() {

            @Override
            public void onSelected(String rankingText1) {
                rankingText=rankingText1;
                if (!TextUtils.isEmpty(type)) {//亲人身份进入
                    if (member != null) {
                        if ("yes".equals(member.death)) {
                            rankingDeal.setText(rankingText);
                        } else {
                            paihangEtNormal.setText(rankingText);
                        }
                    }
                } else {//自己生前信息
                    paihangEtLife.setText(rankingText);
                }

            }
        });

    }

    /**
     * Opens the date popup for the birthday in all three layouts, preset from member.birthdaySun.
     * With no saved date the popup starts in solar mode; otherwise only birthdayType "sun_cld"
     * starts it in solar mode.
     */
    private void showBirthdayPicker() {
        final CalendarPopupWindow calendar;
        String birthdayPass = "";
        if (!StringUtils.isEmpty(member.birthdaySun)) {
            birthdayPass = member.birthdaySun;
        }
        if (StringUtils.isEmpty(birthdayPass)) {
            calendar = new CalendarPopupWindow(MyInfoEditActNew.this, true, null, "生日日期不可以大于当前日期哦");
        } else {
            boolean b = member.birthdayType.equals("sun_cld");//sun_cld 为公历
            calendar = new CalendarPopupWindow(MyInfoEditActNew.this, b, birthdayPass, "生日日期不可以大于当前日期哦");
        }
        calendar.showAtLocation((View) findViewById(R.id.relativeLayout), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        calendar.setCalendarSelectCallback(new CalendarPopupWindow.ICalendarSelectCallback() {
            @Override
            public void onDateSelected(boolean isSolar, int year, int month, int day) {
                // Same eight-digit encoding as the death day, e.g. 2001-12-25 gives "20011225",
                // with type "sun_cld" for solar and "lunar_cld" otherwise. The display text
                // written below has no space after (公历), while the text built in onCreate has one.
                birthday = year + ((month > 9) ? ("" + month) : ("0" + month)) + (day > 9 ? ("" + day) : ("0" + day));
                birthdayType = isSolar ? "sun_cld" : "lunar_cld";
                if (!TextUtils.isEmpty(type)) {//亲人身份进入
                    if (member != null) {
                        if ("yes".equals(member.death)) {
                            if (isSolar) {
                                danchenTvDeal.setText("(公历)" + year + "-" + ((month > 9) ? ("" + month) : ("0" + month)) + "-" + (day > 9 ? ("" + day) : ("0" + day)));
                            } else {
                                danchenTvDeal.setText("(农历)" + BirthdayLunar.getLunarText(year, month, day));
                            }
                        } else {
                            if (isSolar) {
                                birthdayNormal.setText("(公历)" + year + "-" + ((month > 9) ? ("" + month) : ("0" + month)) + "-" + (day > 9 ? ("" + day) : ("0" + day)));
                            } else {
                                birthdayNormal.setText("(农历)" + BirthdayLunar.getLunarText(year, month, day));
                            }
                        }
                    }
                } else {//自己生前信息
                    if (isSolar) {
                        birthdayLife.setText("(公历)" + year + "-" + ((month > 9) ? ("" + month) : ("0" + month)) + "-" + (day > 9 ? ("" + day) : ("0" + day)));
                    } else {
                        birthdayLife.setText("(农历)" + BirthdayLunar.getLunarText(year, month, day));
                    }
                }
            }

        });

    }

    //以亲人信息身份进入提交
    private void submitMemberInfo(String name, String seniority, String sorts, String hobby, String personalNote, String phone,
                                  String cemetery, String remark, int memId) {
        // Sends a relative's edits through MyInfoService.editContact. Id and name are always sent;
        // every other value is added only when non-empty, and the birthday, death day and region
        // ids come from the picker fields, not from member. handleResult then branches on the
        // response code.
        Map<String, Object> params = CommonParamsUtils.getCommonParams();
        params.put("id", memId);
        params.put("name", name);
        if (!StringUtils.isEmpty(birthdayType))
            params.put("birthdayType", birthdayType);
        if (!StringUtils.isEmpty(birthday))
            params.put("birthday", birthday);
        if (!StringUtils.isEmpty(death))
            params.put("death", death);
        if (!StringUtils.isEmpty(deathDay))
            params.put("deathDay", deathDay);
        // deathdayType is sent only for a deceased relative, and only after a death day was picked
        // on this page.
        if ("yes".equals(member.death) && !StringUtils.isEmpty(deathdayType))
            params.put("deathdayType", deathdayType);
        // Cemetery and biography are sent only for a deceased relative, minus their grey
        // placeholders; save passes null for both for a living relative.
        if (member != null && "yes".equals(member.death)) {
            if (!StringUtils.isEmpty(cemetery) && !"填写墓地地址".equals(cemetery))
                params.put("cemetery", cemetery);
            if (!StringUtils.isEmpty(remark) && !"填写TA的生平介绍".equals(remark))
                params.put("introduce", remark);
        }

        if (!StringUtils.isEmpty(seniority))
            params.put("seniority", seniority);
        if (!StringUtils.isEmpty(phone))
            params.put("phoneNum", phone);
        if (!StringUtils.isEmpty(sorts))
            params.put("sorts", sorts);
        // Only the relative-mode placeholders are filtered here; cases 19 and 20 restore these
        // same placeholders.
        if (!StringUtils.isEmpty(hobby)&&!"填写TA的个人爱好".equals(hobby))
            params.put("hobby", hobby);
        if (!StringUtils.isEmpty(personalNote)&&!"介绍一下TA吧".equals(personalNote))
            params.put("personalNote", personalNote);
        if (residenceProvinceId != null)
            params.put("hmProvinceId", residenceProvinceId);
        if (residenceCityId != null)
            params.put("hmCityId", residenceCityId);
        if (residenceAreaId != null)
            params.put("hmAreaId", residenceAreaId);
        if (residenceCountyId != null)
            params.put("hmCountyId", residenceCountyId);
        if (hometownProvinceId != null)
            params.put("htProvinceId", hometownProvinceId);
        if (hometownCityId != null)
            params.put("htCityId", hometownCityId);
        if (hometownAreaId != null)
            params.put("htAreaId", hometownAreaId);
        if (hometownCountyId != null)
            params.put("htCountyId", hometownCountyId);
        Call call = RetrofitFactory.create(MyInfoService.class).editContact(CommonParamsUtils.buildParams(params));
        new ApiRequest(call).request(this, new ApiRequest.ResponseListener() {

            // Called from onSuccess with the result cast to ChangePhoneResult. It dismisses the
            // loading dialog first, then: code 100 resyncs and finishes, 204 replaces the local
            // member via replaceMemberFromServer, 156 opens showPhoneChangeDialog, and 404 shows
            // the server message. Any other code leaves the page open with no message.
            public void handleResult(ChangePhoneResult result) {
                dismissLoadingDialog();
                if (result != null && result.getRstCode() == 100) {
                    // The local resync runs on a new thread. The push message, refresh event,
                    // result and finish follow on that same thread after the resync returns, with
                    // the submitted phone as "telephone".
                    new Thread() {
                        public void run() {
                            DMOFactory.getMemberDMO().synchroMemberInfo(MyInfoEditActNew.this, memId);
                            SoftInputUtil.hideSoftInput(MyInfoEditActNew.this);

                            //亲友信息变更时，推送更新消息
                            LeanCloudMessage.Message m = new LeanCloudMessage.Message();
                            m._lctext = "更新用户信息";
                            m._lctype = 54;
                            Map<String, Object> keys = new HashMap<String, Object>();
                            keys.put("mem_id", App.getMbId());
                            m._lcattrs = keys;
                            Intent intent = new Intent(MyInfoEditActNew.this, LeanCloudPushService.class);
                            intent.putExtra("message", m);
                            intent.putExtra("sys_type", 3);
                            startService(intent);

                            AllFgmIsRefreshEvent regs = new AllFgmIsRefreshEvent(true);
                            EventBus.getDefault().post(regs);

                            Intent rsData = new Intent();
                            rsData.putExtra("telephone",phone);
                            setResult(RESULT_OK, rsData);
                            MyInfoEditActNew.this.finish();
                        }
                    }.start();
                } else if (result != null && result.getRstCode() == 204) {
                    if (result instanceof ChangePhoneResult) {
                        if (result.relMbId != null && result.repMbId != null) {
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    replaceMemberFromServer(MyInfoEditActNew.this, result.relMbId, result.repMbId, phone);
                                }
                            }).start();
                        }
                    }
                } else if (result != null && result.getRstCode() == 156) {
                    if (result instanceof ChangePhoneResult) {
                       if (result.relMbId != null && result.repMbId != null) {
                    	   // If the server reports a sex different from the relative's stored sex,
                    	   // a toast names the other person's sex and nothing else happens;
                    	   // otherwise the dialog opens with the stored sex as fallback.
                    	   if( !TextUtils.isEmpty(result.sex) && !result.sex.equals(member.sex)){
                        		AppToast.showLong("对方性别为"+("male".equals(result.sex)?"男":"女")+",请提醒TA下载靠谱e家App完善资料");
                        		return ;
                        	}
			  showPhoneChangeDialog(result, member.sex);
                        }
                    }
                } else if ( result != null && result.getRstCode() == 404 ) {
					AppToast.show("" + result.getRstMsg());
				}
            }

            @Override
            public void onSuccess(BaseResult result) {
                handleResult((ChangePhoneResult) result);
            }

            @Override
            public void onFail(String errorMsg) {
                dismissLoadingDialog();
                AppToast.show(errorMsg);
            }
        });
    }

    /**
     * Confirmation dialog for the relMbId and repMbId pair returned by editContact, showing the
     * other account's avatar, nickname and tipMsg. Cancel only closes it. Confirm calls
     * coverRelativeMember and, on code 100, rewrites local contact rows, resyncs repMbId, fills a
     * missing sex with mSex, posts the refresh events and finishes this page.
     */
    public void showPhoneChangeDialog(final ChangePhoneResult result , String mSex) {
		final Dialog dialog = new Dialog(this, R.style.ImageloadingDialogStyle);
		dialog.setContentView(R.layout.phone_chang_dialog);
		ImageView iv_head = (ImageView) dialog.findViewById(R.id.iv_head);
		TextView tv_cancel = (TextView) dialog.findViewById(R.id.tv_cancel);
		TextView tv_submit = (TextView) dialog.findViewById(R.id.tv_sure);
		TextView tv_desc = (TextView) dialog.findViewById(R.id.tv_desc);
		TextView tv_nickName = (TextView) dialog.findViewById(R.id.tv_nickName);
		tv_nickName.setText("" +result.nickName);
		tv_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                dialog.dismiss();

			}
		});
                tv_submit.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
				// The dialog is closed before the request runs.
				dialog.dismiss();
                                // 确定
                        Map<String, Object> params = CommonParamsUtils.getCommonParams();
                        params.put("mbidToken", App.getMbId());
                        params.put("token", App.getToken());
                        params.put("relMbId", result.relMbId);
                        params.put("repMbId", result.repMbId);

                        Call call = RetrofitFactory.create(MyInfoService.class).coverRelativeMember(CommonParamsUtils.buildParams(params));
                        new ApiRequest(call).request(MyInfoEditActNew.this, new ApiRequest.ResponseListener() {
                            @Override
                            public void onSuccess(BaseResult response) {
                                // A null response or any code other than 100 does nothing here,
                                // and the dialog is already closed.
                                if(response != null && response.getRstCode() == 100){
                                    // 修改关联关系及member数据
                                    DAOFactory.getSingleContactDao().coverAllRelative(result.relMbId, result.nickName, result.repMbId);
				    new Thread(){
					public void run(){
				            DMOFactory.getMemberDMO().synchroMemberInfo(MyInfoEditActNew.this, result.repMbId);
					}
				    }.start();

                                    // When the server returned no sex, the local row for repMbId
                                    // gets mSex, the relative's sex as stored before this change.
                                    if( TextUtils.isEmpty(result.sex)){
					//如果接口没返回性别，则使用传入的性别
					Member member = DAOFactory.getMemberDAO().get(result.repMbId);
					if(member != null){
						member.sex = mSex;
						DAOFactory.getMemberDAO().update(member);
					}
                                    }

                                    // RelativeMapEvent passes both ids to subscribers so they can
                                    // swap the old id for the new one.
                                    RelativeMapEvent event = new RelativeMapEvent(result.relMbId, result.repMbId);

                                    EventBus.getDefault().post(event);
                                    AllFgmIsRefreshEvent regs = new AllFgmIsRefreshEvent(true);
                                    EventBus.getDefault().post(regs);
                                    MyInfoEditActNew.this.setResult(RESULT_OK);
                                    MyInfoEditActNew.this.finish();

                                }
                            }

                            @Override
                            public void onFail(String errorMsg) {
                                AppToast.show(errorMsg);
                            }
                        });
                    }
                });

	    tv_desc.setText("" + result.tipMsg);

		Glide.with(this)
				.load(result.headImgUrl)
				.placeholder(R.drawable.relative_map_new)
				.error(R.drawable.relative_map_new)
				.diskCacheStrategy(DiskCacheStrategy.ALL)
				.transform(new CropCircleTransformation())
				.into(iv_head);





		Window window = dialog.getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		window.setGravity(Gravity.CENTER);
		lp.dimAmount = 0.7f;               //设置背景暗度
		dialog.show();
	}

    //直接提交到服务器
    private void submitLifeInfo(String name, String seniority, String sorts, String hobby, String personalNote) {
        // Sends the user's own edits through StationService.editMember. Unlike submitMemberInfo,
        // name, seniority, sorts, hobby and personalNote are always put, with hobby and note set
        // to null when empty or equal to the self placeholders; birthday, sex and region ids are
        // added only when set.
        String textLife = hobby;
        String textPersonal = personalNote;
        Map<String, Object> params = CommonParamsUtils.getCommonParams();
        if (StringUtils.isEmpty(textLife) || textLife.equals("请输入爱好")) {
            textLife = null;
        }

        if (StringUtils.isEmpty(textPersonal) || textPersonal.equals("请输入个人说明")) {
            textPersonal = null;
        }

        params.put("name", name);

        if (!StringUtils.isEmpty(birthdayType))
            params.put("birthdayType", this.birthdayType);
        if (!StringUtils.isEmpty(this.birthday))
            params.put("birthday", this.birthday);

        // Seniority and ranking are put even when empty, so clearing them on screen sends empty
        // strings.
        params.put("seniority", seniority);
        params.put("sorts", sorts);

        if (!TextUtils.isEmpty(sex))
            params.put("sex", sex);

        if (hometownProvinceId != null)
            params.put("htProvinceId", hometownProvinceId);
        if (hometownCityId != null)
            params.put("htCityId", hometownCityId);
        if (hometownAreaId != null)
            params.put("htAreaId", hometownAreaId);
        if (hometownCountyId != null)
            params.put("htCountyId", hometownCountyId);

        if (residenceProvinceId != null)
            params.put("hmProvinceId", residenceProvinceId);
        if (residenceCityId != null)
            params.put("hmCityId", residenceCityId);
        if (residenceAreaId != null)
            params.put("hmAreaId", residenceAreaId);
        if (residenceCountyId != null)
            params.put("hmCountyId", residenceCountyId);

        params.put("hobby", textLife);
        params.put("personalNote", textPersonal);
        Call call = RetrofitFactory.create(StationService.class).editMember(CommonParamsUtils.buildParams(params));
        new ApiRequest(call).request(this, new ApiRequest.ResponseListener() {
            @Override
            public void onSuccess(BaseResult result) {
                MyInfoEditActNew.this.dismissLoadingDialog();
                // Any other code only closes the loading dialog, leaving the page open with the
                // edits.
                if (result != null && result.getRstCode() == 100) {
                    new Thread() {
                        public void run() {
                            // The resync of the user's own record runs in the background and is
                            // not awaited before finish.
                            DMOFactory.getMemberDMO().synchroMemberInfo(MyInfoEditActNew.this, App.getMbId());
                        }
                    }.start();
                    SoftInputUtil.hideSoftInput(MyInfoEditActNew.this);
                    //个人信息变更时，推送更新消息
                    LeanCloudMessage.Message m = new LeanCloudMessage.Message();
                    m._lctext = "更新用户信息";
                    m._lctype = 54;
                    Map<String, Object> keys = new HashMap<String, Object>();
                    keys.put("sys_type", 3);
                    keys.put("mem_id", App.getMbId());
                    m._lcattrs = keys;
                    Intent intentpush = new Intent(MyInfoEditActNew.this, LeanCloudPushService.class);
                    intentpush.putExtra("message", m);
                    intentpush.putExtra("sys_type", 3);
                    startService(intentpush);

                    Intent rsData = new Intent();
                    MyInfoEditActNew.this.setResult(RESULT_OK, rsData);
                    // A changed sex rewrites relation ids, deletes all single-contact and fable
                    // relative rows plus the user's fable log, then posts ChangeSexEvent (unless
                    // opened with fromFive) and AllFgmIsRefreshEvent. An unchanged sex skips all
                    // of this.
                    if (sex != null && !sex.equals(member.sex)) {
                        AddressListDB db = new AddressListDB(dbHelper);
                        db.updateAllRelativeIds();
                        DAOFactory.getSingleContactDao().deleteAll();//删除相亲人关系数据
                        DAOFactory.getFableRelativeDAO().deleteAll();//删除虚拟关系数据
                        DAOFactory.getFableRelativeLogDAO().delete(App.memberId);
                        if (!fromFive) {
                            ChangeSexEvent event = new ChangeSexEvent(true);
                            EventBus.getDefault().post(event);
                        }
                        AllFgmIsRefreshEvent even = new AllFgmIsRefreshEvent(true);
                        EventBus.getDefault().post(even);
                    }
                    MyInfoEditActNew.this.finish();
                }
            }

            @Override
            public void onFail(String errorMsg) {
                MyInfoEditActNew.this.dismissLoadingDialog();
                AppToast.show(errorMsg);
            }
        });
    }

    /**
     * Replaces a local member row with the server's record for repMbid: fetches it with a blocking
     * call, copies every field into a new Member, deletes the row for mbid, adds the new one and
     * moves all relations from mbid to repMbid. It then pushes an update message, posts the
     * refresh and RepMemberEvent events, and finishes with the phone and new id as result extras.
     */
    public void replaceMemberFromServer(BaseActivity activity, Integer mbid, Integer repMbid, String phoneNum) {
        MemberInfoResult result = APIFactory.memberApi.getMemberInfo(activity, App.getToken(), repMbid);
        // A failed lookup returns without touching local data and without closing the page; the
        // loading dialog was already dismissed in handleResult.
        if (result.isSuccess()) {
            MemberInfoResult.MemberInfo entity = result.getMemberInfo();
            Member member = new Member();

            member.id = entity.id;
            member.stationId = entity.stationId;
            member.name = entity.name;
            member.firstName = entity.firstName;
            member.lastName = entity.lastName;
            member.nickName = entity.nickName;
            member.sex = entity.sex;
            member.birthdayType = entity.birthdayType;
            member.birthdaySun = entity.birthdaySun;
            member.seniority = entity.seniority;
            member.sorts = entity.sorts;
            member.headImgUrl = entity.headImgUrl;
            member.hobby = entity.hobby;
            member.personalNote = entity.personalNote;
            member.phoneNum = entity.phoneNum;
            member.death = entity.death;
            member.deathday = entity.deathday;
            member.deathdayType = entity.deathdayType;

            member.hometownId = entity.hometownId;

            member.htProvince = entity.htProvince;
            member.htProvinceId = entity.htProvinceId;
            member.htCity = entity.htCity;
            member.htCityId = entity.htCityId;
            member.htArea = entity.htArea;
            member.htAreaId = entity.htAreaId;
            // A null county name becomes an empty string, so onCreate's all-four-parts check
            // passes for the replaced member and the county adds nothing to the shown text.
            member.htCounty = entity.htCounty==null?"":entity.htCounty;
            member.htCountyId = entity.htCountyId;
            member.htAddress = entity.htAddress;

            member.hmProvince = entity.hmProvince;
            member.hmProvinceId = entity.hmProvinceId;
            member.hmCity = entity.hmCity;
            member.hmCityId = entity.hmCityId;
            member.hmArea = entity.hmArea;
            member.hmAreaId = entity.hmAreaId;
            member.hmCounty = entity.hmCounty==null?"":entity.hmCounty;
            member.hmCountyId = entity.hmCountyId;
            member.hmAddress = entity.hmAddress;

            member.deviceType = entity.deviceType;
            member.installationId = entity.installationId;
            member.city = entity.city;
            member.vip = entity.vip;

            member.member = entity.member;

            member.loginName = entity.loginName;
            member.isShowCity = entity.isShowCity;

            member.cemetery = entity.cemetery;
            member.introduce = entity.introduce;

            // Delete then add under the new id; the relation update below uses the same pair, so
            // no relation keeps pointing at the deleted id.
            MemberDAO mdao = DAOFactory.getMemberDAO();
            // 删除旧的member
            mdao.delete(mbid);
            // 添加新的member
            mdao.add(member);

            // 更新所有的关系
            AddressListDB db = new AddressListDB(dbHelper);
            db.updateAllRelativeById(mbid, repMbid);

            SoftInputUtil.hideSoftInput(MyInfoEditActNew.this);
            //个人信息变更时，推送更新消息
            LeanCloudMessage.Message m = new LeanCloudMessage.Message();
            m._lctext = "更新用户信息";
            m._lctype = 54;
            Map<String, Object> keys = new HashMap<String, Object>();
            keys.put("mem_id", App.getMbId());
            m._lcattrs = keys;
            Intent intentpush = new Intent(MyInfoEditActNew.this, LeanCloudPushService.class);
            intentpush.putExtra("message", m);
            intentpush.putExtra("sys_type", 3);
            startService(intentpush);
            AllFgmIsRefreshEvent regs = new AllFgmIsRefreshEvent(true);
            EventBus.getDefault().post(regs);
            RepMemberEvent repevent = new RepMemberEvent(true);
            EventBus.getDefault().post(repevent);
            // The caller receives the submitted phone as "telephone" and the replacement id as
            // "mbid".
            Intent rsData = new Intent();
            rsData.putExtra("telephone",phoneNum);
            rsData.putExtra("mbid",repMbid);
            setResult(RESULT_OK, rsData);
            MyInfoEditActNew.this.finish();
        }
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_my_info_edit_act_new;
    }

    /**
     * Residence choice from the dialog opened by showResidencePicker. Each level is copied only
     * when present; the names are joined without separators with the street optional, and the text
     * is shown only in the living-relative and self layouts, since the deceased layout has no
     * current-address view.
     */
    @Override
    public void onAddressSelected(Province province, City city, County county, Street street) {
        final String s = (province == null ? "" : province.name)
                + (city == null ? "" : "\n" + city.name)
                + (county == null ? "" : "\n" + county.name)
                + (street == null ? "" : "\n" + street.name);
        residenceAddress =new AddressDetail();
        if (province!= null) {
            residenceAddress.a = province.id;
            residenceAddress.e = province.name;
        }
        if (city!=null) {
            residenceAddress.b = city.id;
            residenceAddress.f = city.name;

        }
        if (county!= null) {
            residenceAddress.c = county.id;
            residenceAddress.g = county.name;
        }
        if (street!= null) {
            residenceAddress.d = street.id;
            residenceAddress.h = street.name;
        }
        if (!TextUtils.isEmpty(type)) {//亲人身份进入
            if (member != null) {
                if (!"yes".equals(member.death)) {
                    etAddressNormal.setText(residenceAddress.e+residenceAddress.f+residenceAddress.g+(residenceAddress.h==null?"":residenceAddress.h));
                }
            }
        } else {//自己生前信息
            tvAddressLife.setText(residenceAddress.e+residenceAddress.f+residenceAddress.g+(residenceAddress.h==null?"":residenceAddress.h));
        }


        residenceProvinceId = residenceAddress.a;
        residenceCityId = residenceAddress.b;
        residenceAreaId = residenceAddress.c;
        // As with the hometown, a county id of -1 is stored as null and left out of the request.
        residenceCountyId = residenceAddress.d== -1?null:residenceAddress.d;
        residenceDialog.dismiss();
    }

    /**
     * Second callback of the listener interface; this override dismisses the residence dialog.
     */
    @Override
    public void a() {
            residenceDialog.dismiss();
    }
    /**
     * System back asks for confirmation only when hasUnsavedChanges finds a difference.
     */
    @Override
    public void onBackPressed() {
        if (hasUnsavedChanges()) {
            showExitConfirm();
        } else {
            finish();
        }
    }

    /**
     * The positive button keeps the user on the page; the negative one, shown in red, finishes
     * without saving.
     */
    private void showExitConfirm() {
        new PublicPopupDialog.Builder(MyInfoEditActNew.this)
                .setTitle("提示")
                .setMessage("当前内容还未保存，是否退出？")
                .setPositiveButton("继续编辑", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setNegativeButton("退出", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        MyInfoEditActNew.this.finish();
                    }
                })
                .setNegativeBtnRed()
                .create()
                .show();
    }

    /**
     * Rebuilds what onCreate or populateLifeView would show for member and compares it with each
     * TextView of the active layout. Any mismatch marks the page as changed, including text in a
     * field that was empty; every field is checked, with no early exit. Placeholder texts are
     * excluded, so an untouched grey placeholder does not count as a change.
     */
    private boolean hasUnsavedChanges() {
        boolean hasChanges = false;
        if (!TextUtils.isEmpty(type)) {
            if (member != null) {
                if ("yes".equals(member.death)) {
                    if (!(member.firstName + member.lastName).equals(nameTvDeal.getText().toString())) {
                        hasChanges = true;
                    }
                    // Rebuilds the birthday text with the same rules and spacing as onCreate, so
                    // an untouched date compares equal.
                    String birthdaySun1 = "";
                    if (!com.vvpen.ppf.utils.StringUtils.isBlank(member.birthdaySun) && !member.birthdaySun.equals("null")) {
                        birthdaySun1 = member.birthdaySun;
                    }
                    String birthday1 = "";
                    if (member.birthdayType == null) {
                        if (danchenTvDeal.getText() != null && !StringUtils.isEmpty(danchenTvDeal.getText().toString())) {
                            hasChanges = true;
                        }
                    } else {
                        if (member.birthdayType.equals("sun_cld")) {
                            if (!StringUtils.isEmpty(birthdaySun1)) {
                                birthday1 = "(公历) " + birthdaySun1;
                            }
                        } else {
                            if (!StringUtils.isEmpty(birthdaySun1)) {
                                try {
                                    String[] birth = birthdaySun1.split("-");
                                    int year = Integer.parseInt(birth[0]);
                                    int month = Integer.parseInt(birth[1]);
                                    int day = Integer.parseInt(birth[2]);
                                    birthday1 = "(农历)" + BirthdayLunar.getLunarText(year, month, day);
                                } catch (Exception e) {
                                    birthday1 = "(农历)" + birthdaySun1;
                                }
                            }
                        }
                    }
                    if (StringUtils.isEmpty(member.birthdaySun)) {
                        if (!StringUtils.isEmpty(danchenTvDeal.getText().toString())) {
                            hasChanges = true;
                        }
                    } else if (!danchenTvDeal.getText().toString().equals(birthday1)) {
                        hasChanges = true;
                    }
                    // The death day is rebuilt the same way; an empty stored value counts as
                    // changed only if the field now has text.
                    String deathDayText = member.deathday;
                    String deathDay1;
                    if ("1".equals(member.deathdayType)) {
                        deathDay1 = "(公历)" + deathDayText;
                    } else {
                        try {
                            String[] birth = deathDayText.split("-");
                            int year = Integer.parseInt(birth[0]);
                            int month = Integer.parseInt(birth[1]);
                            int day = Integer.parseInt(birth[2]);
                            deathDay1 = "(农历)" + BirthdayLunar.getLunarText(year, month, day);
                        } catch (Exception e) {
                            deathDay1 = "(农历)" + deathDayText;
                        }
                    }
                    if (StringUtils.isEmpty(deathDayText)) {
                        if (!StringUtils.isEmpty(jiriTvDeal.getText().toString())) {
                            hasChanges = true;
                        }
                    } else if (!jiriTvDeal.getText().toString().equals(deathDay1)) {
                        hasChanges = true;
                    }
                    if (member.seniority == null) {
                        if (seniorityDeal.getText() != null && !StringUtils.isEmpty(seniorityDeal.getText().toString())) {
                            hasChanges = true;
                        }
                    } else if (!member.seniority.equals(seniorityDeal.getText())) {
                        hasChanges = true;
                    }
                    if (member.sorts == null) {
                        if (rankingDeal.getText() != null && !StringUtils.isEmpty(rankingDeal.getText().toString())) {
                            hasChanges = true;
                        }
                    } else if (!String.valueOf(member.sorts).equals(rankingDeal.getText())) {
                        hasChanges = true;
                    }
                    // The hometown is compared as the four names joined with no separator,
                    // matching the text set in onCreate.
                    if (member.htProvince == null) {
                        if (hometownTvDeal.getText() != null && !StringUtils.isEmpty(hometownTvDeal.getText().toString())) {
                            hasChanges = true;
                        }
                    } else if (!(member.htProvince + member.htCity + member.htArea + member.htCounty).equals(hometownTvDeal.getText())) {
                        hasChanges = true;
                    }
                    // For cemetery and biography the grey placeholder counts as no change.
                    if (member.cemetery == null) {
                        if (mudiTvDeal.getText() != null && !StringUtils.isEmpty(mudiTvDeal.getText().toString())) {
                            hasChanges = true;
                        }
                    } else if (!member.cemetery.equals(mudiTvDeal.getText()) && !"填写墓地地址".equals(mudiTvDeal.getText())) {
                        hasChanges = true;
                    }
                    if (member.introduce == null) {
                        if (remarkTvDeal.getText() != null && !StringUtils.isEmpty(remarkTvDeal.getText().toString()) && !remarkTvDeal.getText().toString().equals("填写TA的生平介绍")) {
                            hasChanges = true;
                        }
                    } else if (!member.introduce.equals(remarkTvDeal.getText()) && !"填写TA的生平介绍".equals(remarkTvDeal.getText())) {
                        hasChanges = true;
                    }
                } else {
                    if (!(member.firstName + member.lastName).equals(nameTvNormal.getText().toString())) {
                        hasChanges = true;
                    }

                    if (TextUtils.isEmpty(member.phoneNum) || "null".equals(member.phoneNum)) {

                    } else {
                        // The field is compared as it is, so an edited phone number counts as a
                        // change.
                    }
                    // An empty stored phone counts as changed once the field has text; otherwise
                    // the stored number is compared with the field.
                    if (StringUtils.isEmpty(member.phoneNum)) {
                        if (phoneTvNormal.getText() != null && !StringUtils.isEmpty(phoneTvNormal.getText().toString())) {
                            hasChanges = true;
                        }
                    } else if (!member.phoneNum.equals(phoneTvNormal.getText())) {
                        hasChanges = true;
                    }
                    String birthdaySun1 = "";
                    if (!com.vvpen.ppf.utils.StringUtils.isBlank(member.birthdaySun) && !member.birthdaySun.equals("null")) {
                        birthdaySun1 = member.birthdaySun;
                    }
                    String b = "";
                    if (member.birthdayType == null) {
                        if (birthdayNormal.getText() != null && !StringUtils.isEmpty(birthdayNormal.getText().toString())) {
                            hasChanges = true;
                        }
                    } else {
                        if (member.birthdayType.equals("sun_cld")) {
                            if (!StringUtils.isEmpty(birthdaySun1)) {
                                b = "(公历) " + birthdaySun1;
                            }
                        } else {
                            if (!StringUtils.isEmpty(birthdaySun1)) {
                                try {
                                    String[] birth = birthdaySun1.split("-");
                                    int year = Integer.parseInt(birth[0]);
                                    int month = Integer.parseInt(birth[1]);
                                    int day = Integer.parseInt(birth[2]);
                                    b = "(农历)" + BirthdayLunar.getLunarText(year, month, day);
                                } catch (Exception e) {
                                    b = "(农历)" + birthdaySun1;
                                }
                            }
                        }
                    }
                    if (StringUtils.isEmpty(member.birthdaySun)) {
                        if (!StringUtils.isEmpty(birthdayNormal.getText().toString())) {
                            hasChanges = true;
                        }
                    } else if (!birthdayNormal.getText().toString().equals(b)) {
                        hasChanges = true;
                    }
                    if (member.seniority == null) {
                        if (beifenEtNormal.getText() != null && !StringUtils.isEmpty(beifenEtNormal.getText().toString())) {
                            hasChanges = true;
                        }
                    } else if (!member.seniority.equals(beifenEtNormal.getText())) {
                        hasChanges = true;
                    }
                    if (member.sorts == null) {
                        if (paihangEtNormal.getText() != null && !StringUtils.isEmpty(paihangEtNormal.getText().toString())) {
                            hasChanges = true;
                        }
                    } else if (!String.valueOf(member.sorts).equals(paihangEtNormal.getText())) {
                        hasChanges = true;
                    }
                    if (member.hmProvince == null) {
                        if (etAddressNormal.getText() != null && !StringUtils.isEmpty(etAddressNormal.getText().toString())) {
                            hasChanges = true;
                        }
                    } else if (!(member.hmProvince + member.hmCity + member.hmArea + member.hmCounty).equals(etAddressNormal.getText())) {
                        hasChanges = true;
                    }
                    if (member.htProvince == null) {
                        if (hometownTvNormal.getText() != null && !StringUtils.isEmpty(hometownTvNormal.getText().toString())) {
                            hasChanges = true;
                        }
                    } else if (!(member.htProvince + member.htCity + member.htArea + member.htCounty).equals(hometownTvNormal.getText())) {
                        hasChanges = true;
                    }
                    // Hobby and note go through the same escape-cleaning chain as the display
                    // before they are compared.
                    if (member.hobby == null) {
                        if (tvAihaoNormal.getText() != null && !StringUtils.isEmpty(tvAihaoNormal.getText().toString()) && !tvAihaoNormal.getText().toString().equals("填写TA的个人爱好")) {
                            hasChanges = true;
                        }
                    } else if (!member.hobby.replace("\\n","").replace("\\\"","\"").replace("\\u00A0"," ").replace("\\t","").replace("\\r","").equals(tvAihaoNormal.getText()) && !"填写TA的个人爱好".equals(tvAihaoNormal.getText())) {
                        hasChanges = true;
                    }
                    if (member.personalNote == null) {
                        if (tvShuomingNormal.getText() != null && !StringUtils.isEmpty(tvShuomingNormal.getText().toString()) && !tvShuomingNormal.getText().toString().equals("介绍一下TA吧")) {
                            hasChanges = true;
                        }
                    } else if (!member.personalNote.replace("\\n","").replace("\\\"","\"").replace("\\u00A0"," ").replace("\\t","").replace("\\r","").equals(tvShuomingNormal.getText()) && !"介绍一下TA吧".equals(tvShuomingNormal.getText())) {
                        hasChanges = true;
                    }
                }
            }
        } else {
            // Self mode runs the same comparisons against the *Life views, plus sex: the shown 男
            // maps back to "male" and any other text to "female" before comparing with member.sex.
            if (!(member.firstName + member.lastName).equals(namtTvLife.getText().toString())) {
                hasChanges = true;
            }
            if (member.sex == null) {
                if (sexTvLife.getText() != null && !StringUtils.isEmpty(sexTvLife.getText().toString())) {
                    hasChanges = true;
                }
            } else {
                String s = sexTvLife.getText().toString().equals("男") ? "male" : "female";
                if (!member.sex.equals(s)) {
                    hasChanges = true;
                }
            }
            String birthdaySun = "";
            if (!com.vvpen.ppf.utils.StringUtils.isBlank(member.birthdaySun) && !member.birthdaySun.equals("null")) {
                birthdaySun = member.birthdaySun;
            }
            String b = "";
            if (member.birthdayType == null) {
                if (birthdayLife.getText() != null && !StringUtils.isEmpty(birthdayLife.getText().toString())) {
                    hasChanges = true;
                }
            } else {
                if (member.birthdayType.equals("sun_cld")) {
                    if (!StringUtils.isEmpty(birthdaySun)) {
                        b = "(公历) " + birthdaySun;
                    }
                } else {
                    if (!StringUtils.isEmpty(birthdaySun)) {
                        try {
                            String[] birth = birthdaySun.split("-");
                            int year = Integer.parseInt(birth[0]);
                            int month = Integer.parseInt(birth[1]);
                            int day = Integer.parseInt(birth[2]);
                            b = "(农历)" + BirthdayLunar.getLunarText(year, month, day);
                        } catch (Exception e) {
                            b = "(农历)" + birthdaySun;
                        }
                    }
                }
            }
            // As in the relative layouts, an empty stored birthday counts as changed only when the
            // field now shows a date.
            if (StringUtils.isEmpty(member.birthdaySun)) {
                if (!StringUtils.isEmpty(birthdayLife.getText().toString())) {
                    hasChanges = true;
                }
            } else if (!birthdayLife.getText().toString().equals(b)) {
                hasChanges = true;
            }
            if (member.seniority == null) {
                if (beifenEtLife.getText() != null && !StringUtils.isEmpty(beifenEtLife.getText().toString())) {
                    hasChanges = true;
                }
            } else if (!member.seniority.equals(beifenEtLife.getText())) {
                hasChanges = true;
            }
            if (member.sorts == null) {
                if (paihangEtLife.getText() != null && !StringUtils.isEmpty(paihangEtLife.getText().toString())) {
                    hasChanges = true;
                }
            } else if (!String.valueOf(member.sorts).equals(paihangEtLife.getText())) {
                hasChanges = true;
            }
            if (member.hmProvince == null) {
                if (tvAddressLife.getText() != null && !StringUtils.isEmpty(tvAddressLife.getText().toString())) {
                    hasChanges = true;
                }
            } else if (!(member.hmProvince + member.hmCity + member.hmArea + member.hmCounty).equals(tvAddressLife.getText())) {
                hasChanges = true;
            }
            if (member.htProvince == null) {
                if (hometownTvLife.getText() != null && !StringUtils.isEmpty(hometownTvLife.getText().toString())) {
                    hasChanges = true;
                }
            } else if (!(member.htProvince + member.htCity + member.htArea + member.htCounty).equals(hometownTvLife.getText())) {
                hasChanges = true;
            }
            if (member.hobby == null) {
                if (tvAihaoLife.getText() != null && !StringUtils.isEmpty(tvAihaoLife.getText().toString()) && !tvAihaoLife.getText().toString().equals("请输入爱好")) {
                    hasChanges = true;
                }
            } else if (!member.hobby.replace("\\n","").replace("\\\"","\"").replace("\\u00A0"," ").replace("\\t","").replace("\\r","").equals(tvAihaoLife.getText()) && !"请输入爱好".equals(tvAihaoLife.getText())) {
                hasChanges = true;
            }
            if (member.personalNote == null) {
                if (tvShuomingLife.getText() != null && !StringUtils.isEmpty(tvShuomingLife.getText().toString()) && !tvShuomingLife.getText().equals("请输入个人说明")) {
                    hasChanges = true;
                }
            } else if (!member.personalNote.replace("\\n","").replace("\\\"","\"").replace("\\u00A0"," ").replace("\\t","").replace("\\r","").equals(tvShuomingLife.getText()) && !"请输入个人说明".equals(tvShuomingLife.getText())) {
                hasChanges = true;
            }
        }
        return hasChanges;
    }

    /**
     * The surname link is fetched again on each resume.
     */
    @Override
    protected void onResume() {
        super.onResume();
        fetchSurnameUrl();
    }

    /**
     * Base address of the surname encyclopedia page, filled asynchronously by fetchSurnameUrl; it
     * stays null until the first response arrives.
     */
    private String surnameUrl;

    /**
     * Requests the configured outside URL for entry "0005" and stores it in surnameUrl; a failure
     * leaves the previous value in place.
     */
    private void fetchSurnameUrl() {
        Map<String, Object> params = CommonParamsUtils.getCommonParams();
        params.put("urlNo", "0005");//姓氏百科
        Call call = RetrofitFactory.create(ShareService.class).getOutUrlConf(CommonParamsUtils.buildParams(params));
        new ApiRequest(call).request(this, new ApiRequest.ResponseListener() {
            @Override
            public void onSuccess(BaseResult result) {
                handleUrlResult((OutUrlResult) result);
            }

            public void handleUrlResult(OutUrlResult result) {
                surnameUrl = result.url;
            }

            @Override
            public void onFail(String errorMsg) {

            }
        });
    }

    /**
     * Passes surnameUrl with an mbId query appended: for base S and id 42 the "url" extra is
     * S?mbId=42. The id is also sent as its own extra.
     */
    private void openSurnameWeb(Integer mbid) {//姓氏百科
        Intent intent = new Intent(this, SurnameWebAct.class);
        intent.putExtra("url", surnameUrl+"?mbId="+mbid );
        intent.putExtra("title", "姓氏百科");
        intent.putExtra("mbId", mbid);
        startActivity(intent);
    }

    /**
     * Opens the birthday encyclopedia for member. With no birthday it shows a toast, worded for
     * the user themself when member.member is "yes" and for a relative otherwise; else it fills
     * birth with a type, the id, sex, avatar and zodiac.
     */
    private void openBirthdayEncyclopedia() {//生日百科
        if (member != null) {
            if (StringUtils.isEmpty(member.birthdaySun)) {//生日空
                if(member.member.equals("yes")) {
                    AppToast.show("请先设置生日~");
                } else {
                    AppToast.show("请先给TA设置生日~");
                }
            } else {
                // Type 257 is set for "sun_cld" and 258 for every other type, including null.
                if (member.birthdayType != null && member.birthdayType.equals("sun_cld")) {
                    birth.type = 257;
                } else {
                    birth.type = 258;
                }
                birth.id = member.id;
                birth.sex = member.sex;
                birth.headImgUrl = member.headImgUrl;
                // getZodiac reads birth.type, so the type has to be set above first.
                birth.zodiac = getZodiac();

                Intent intentBirth = new Intent(this, BirthdayEncyclopediaAct.class);
                intentBirth.putExtra("birth", birth);
                startActivity(intentBirth);
            }
        }
    }


    /**
     * Parses birthdaySun as year-month-day and builds birth.birthLunar from it. Returns the
     * zodiac, or null when there is no birthday.
     */
    private String getZodiac(){
        String zodiac = null;
        String birthday1 = member.birthdaySun;
        if (!StringUtils.isEmpty(birthday1)) {
            Calendar calendar = Calendar.getInstance();
            String[] dateParts = birthday1.split("-");
            int year = Integer.parseInt(dateParts[0]);
            int month = Integer.parseInt(dateParts[1]);
            int day = Integer.parseInt(dateParts[2]);
            // Calendar counts months from zero, so for type 257 month is lowered by one:
            // 1990-03-07 is set as year 1990, month 2, day 7. The other type passes the parts to
            // BirthdayLunar as written.
            if (birth.type == 257) {
                month--;
                calendar.set(year, month, day);
                birth.birthLunar = new BirthdayLunar(calendar);
            } else {
                birth.birthLunar = new BirthdayLunar(year, month, day);
            }
            zodiac = birth.birthLunar.getZodiac();
        }
        return zodiac;
    }

    /**
     * Opens the city detail page for the current-address city. With no city it shows a toast and
     * returns: for a member flagged "yes" the wording depends on whether it is the signed-in user,
     * otherwise it asks to set the relative's address. When the city name is the literal 市辖区, the
     * province name is passed instead.
     */
    private void openResidenceCity(){
        Intent intent = new Intent();
        if (member != null) {
            if ("yes".equals(member.member)) {
                if (StringUtils.isEmpty(member.hmCity)) {
                    if(member.id.equals(App.getMbId())) {
                        AppToast.show("请先设置现住址信息~");
                    } else {
                        AppToast.show("TA没有填写现住址信息~");
                    }
                    return;
                }
                intent.setClass(this, CityDetailAct.class);
                if(member.hmCity.equals("市辖区")){
                    intent.putExtra("cityName", member.hmProvince);
                } else {
                    intent.putExtra("cityName", member.hmCity);
                }
            } else {
                if (StringUtils.isEmpty(member.hmCity)) {
                    AppToast.show("请先给TA设置现住址信息~");
                    return;
                }else{
                    intent.setClass(this, CityDetailAct.class);
                    if(member.hmCity.equals("市辖区")){
                        intent.putExtra("cityName", member.hmProvince);
                    } else {
                        intent.putExtra("cityName", member.hmCity);
                    }
                }
            }
            startActivity(intent);
        }
    }

    /**
     * Same flow as openResidenceCity, using the hometown city and province.
     */
    private void openHometownCity(){
        if (member != null) {
            Intent intent = new Intent();
            if (member.member.equals("yes")) {
                if (StringUtils.isEmpty(member.htCity)) {
                    if(member.id.equals(App.getMbId())) {
                        AppToast.show("请先设置户籍地信息~");
                    } else {
                        AppToast.show("TA没有填写户籍地信息~");
                    }
                    return;
                }
                intent.setClass(this, CityDetailAct.class);
                if(member.htCity.equals("市辖区")){
                    intent.putExtra("cityName", member.htProvince);
                } else {
                    intent.putExtra("cityName", member.htCity);
                }
            } else {
                if (StringUtils.isEmpty(member.htCity)) {
                    AppToast.show("请先给TA设置户籍地信息~");
                    return;
                }else{
                    intent.setClass(this, CityDetailAct.class);
                    if(member.htCity.equals("市辖区")){
                        intent.putExtra("cityName", member.htProvince);
                    }else{
                        intent.putExtra("cityName", member.htCity);
                    }
                }
            }
            startActivity(intent);
        }
    }
    /**
     * Validates the name read from the active layout, then submits that layout's fields. Checks
     * run in order: empty, Latin letters only (so "Tom" fails while a mix with other characters
     * passes), fewer than two characters, and in self mode a missing sex. The loading dialog is
     * shown before the checks and closed on each failure; on success the submit callbacks close
     * it.
     */
    private void save() {
        String nameStr = "";
        if (!StringUtils.isEmpty(type)) {//亲人
            if (member != null) {
                if ("yes".equals(member.death)) {
                    nameStr = nameTvDeal.getText().toString().trim();
                } else {
                    nameStr = nameTvNormal.getText().toString().trim();
                }
            }
        } else {
            nameStr = namtTvLife.getText().toString().trim();
        }
        showLoadingDialog("正在提交中。。。");
        if (StringUtils.isEmpty(nameStr)) {
            dismissLoadingDialog();
            AppToast.show("姓名不能为空!");
        } else if (Pattern.compile("[a-zA-Z]+").matcher(nameStr).matches()) {
            dismissLoadingDialog();
            AppToast.show("姓名不能为字母!");
        } else if (nameStr.length() < 2) {
            dismissLoadingDialog();
            AppToast.show("姓名不能少于两个字!");
        } else if (TextUtils.isEmpty(type) && TextUtils.isEmpty(sex)) {
            dismissLoadingDialog();
            AppToast.show("请填写性别");
        } else {
            if (!StringUtils.isEmpty(type)) {//亲友信息
                // In relative mode the phone is read from phoneTvNormal, and a number equal to the
                // user's own phone is rejected before anything is sent.
                String phoneNum = phoneTvNormal.getText().toString().trim();
                if (selfMember != null && !TextUtils.isEmpty(selfMember.phoneNum) && selfMember.phoneNum.equals(phoneNum)) {
                    dismissLoadingDialog();
                    AppToast.show("不能将该亲友的号码修改成您的手机号");
                } else {
                    if (member!= null) {
                        if ("yes".equals(member.death)) {//去世
                            // Deceased relatives send no hobby, note or phone; living relatives
                            // send no cemetery or biography.
                            submitMemberInfo(nameTvDeal.getText().toString().trim(),
                                    seniorityDeal.getText().toString().trim(),
                                    rankingDeal.getText().toString().trim(),
                                    null,
                                    null,
                                    null,
                                    mudiTvDeal.getText().toString().trim(),
                                    remarkTvDeal.getText().toString().trim(),
                                    member.id);
                        } else {//生前
                            submitMemberInfo(nameTvNormal.getText().toString().trim(),
                                    beifenEtNormal.getText().toString().trim(),
                                    paihangEtNormal.getText().toString().trim(),
                                    tvAihaoNormal.getText().toString().trim(),
                                    tvShuomingNormal.getText().toString().trim(),
                                    phoneTvNormal.getText().toString().trim(),
                                    null, null, member.id);
                        }
                    }

                }
            } else {
                // Self mode reads all five values from the *Life views; placeholder filtering
                // happens inside submitLifeInfo.
                submitLifeInfo(namtTvLife.getText().toString().trim(),
                        beifenEtLife.getText().toString().trim(),
                        paihangEtLife.getText().toString().trim(),
                        tvAihaoLife.getText().toString().trim(),
                        tvShuomingLife.getText().toString().trim());
            }
        }
    }

    /**
     * Refreshes the self member from the server on a worker thread and redraws the self layout on
     * the UI thread.
     */
    class SyncMemberAsyncTask extends AsyncTask<Object, Object, Object> {
        @Override
        protected Object doInBackground(Object... arg0) {
            // member is replaced off the main thread; handlers that run before onPostExecute still
            // see the cached copy.
            member = DMOFactory.getMemberDMO().getSynchroMember(MyInfoEditActNew.this, App.getMbId());
            return null;
        }

        @Override
        protected void onPostExecute(Object result) {
            // Runs on the UI thread, so writing views here is allowed; it redraws the whole self
            // layout from the server copy.
            populateLifeView();
        }
    }
}
