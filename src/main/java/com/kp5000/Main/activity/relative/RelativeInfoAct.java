/*
 * Shows the contact card for one member, whose id comes from the int "id" extra, and handles every
 * action on it: details, encyclopedia pages, calling, messaging, renaming, marking as deceased and
 * deleting. updateCardView draws the card from the local member and contact records. It runs at
 * the end of onCreate and again whenever LoadMemberAsyncTask or EditAsyncTask finishes. onResume
 * starts a member re-sync and network loads whose results land in fields (powerInfo, lifeSources,
 * surnameUrl, worshipDeathId), and click handlers read those fields later, so a click before a
 * load finishes finds the field still null or empty. Renaming reports back from a worker thread
 * through renameHandler, while death marking and one delete path go through EditAsyncTask.
 */
package com.kp5000.Main.activity.relative;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.kp5000.Main.App;
import com.kp5000.Main.R;
import com.kp5000.Main.activity.SurnameWebAct;
import com.kp5000.Main.activity.SwipeBackBaseActivity;
import com.kp5000.Main.activity.addresslist.AddValidateAct;
import com.kp5000.Main.activity.addresslist.BirthdayLunar;
import com.kp5000.Main.activity.addresslist.InviteContactAct;
import com.kp5000.Main.activity.addresslist.sameCity.CityDetailAct;
import com.kp5000.Main.activity.chat.ChatAct;
import com.kp5000.Main.activity.circle.CircleMbActivity;
import com.kp5000.Main.activity.me.MyInfoAct;
import com.kp5000.Main.activity.me.MyInfoEditActNew;
import com.kp5000.Main.activity.me.phone.PhoneRechargeNewAct;
import com.kp5000.Main.activity.relative.worship.SacrificeMainAct;
import com.kp5000.Main.adapter.relative.RelativeCardButtonsAdapter;
import com.kp5000.Main.adapter.relative.RelativeCardLifeAdapter;
import com.kp5000.Main.api.APIFactory;
import com.kp5000.Main.api.HttpUtils;
import com.kp5000.Main.api.face.ContactAPI;
import com.kp5000.Main.api.result.BaseResult;
import com.kp5000.Main.api.result.MyInfoShowResult;
import com.kp5000.Main.db.AddressListDB;
import com.kp5000.Main.db.DAOFactory;
import com.kp5000.Main.db.MySQLiteHelper;
import com.kp5000.Main.db.model.ContactInfo;
import com.kp5000.Main.db.model.Member;
import com.kp5000.Main.db.model.SingleContact;
import com.kp5000.Main.dmo.DMOFactory;
import com.kp5000.Main.event.BaseEvent;
import com.kp5000.Main.model.relative.RelativeBirth;
import com.kp5000.Main.model.relative.RelativeCardButton;
import com.kp5000.Main.retrofit.ApiRequest;
import com.kp5000.Main.retrofit.CommonParamsUtils;
import com.kp5000.Main.retrofit.RetrofitFactory;
import com.kp5000.Main.retrofit.result.OutUrlResult;
import com.kp5000.Main.retrofit.result.PhoneAmountResult;
import com.kp5000.Main.retrofit.result.RecentLifeResult;
import com.kp5000.Main.retrofit.result.worship.WorshipDeathIdResult;
import com.kp5000.Main.retrofit.service.CircleService;
import com.kp5000.Main.retrofit.service.DeeluoService;
import com.kp5000.Main.retrofit.service.MyInfoService;
import com.kp5000.Main.retrofit.service.PhoneService;
import com.kp5000.Main.retrofit.service.Relative2Service;
import com.kp5000.Main.retrofit.service.RelativeService;
import com.kp5000.Main.retrofit.service.ShareService;
import com.kp5000.Main.utils.AppToast;
import com.kp5000.Main.utils.ImageUtils;
import com.kp5000.Main.utils.OssUtils;
import com.kp5000.Main.utils.StringUtils;
import com.kp5000.Main.view.NonScrollGridView;
import com.kp5000.Main.view.PublicPopupDialog;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;

/**
 * 亲友名片页
 */
public class RelativeInfoAct extends SwipeBackBaseActivity {

    /**
     * Local record for mbId, or null when it is not stored locally, in which case updateCardView
     * closes the page. The background tasks replace it, and almost every click handler reads it.
     */
    private Member member;
    /**
     * Taken from the "id" extra, defaulting to 0 when absent; both background tasks and the delete
     * request skip their work for 0 or below.
     */
    private int mbId;
    /**
     * Link between the current user and mbId, looked up in updateCardView. Null marks a stranger,
     * which blocks the detail and call actions.
     */
    private ContactInfo contact;
    /**
     * Handed to AddressListDB whenever the deceased-members list is rebuilt after a deletion.
     */
    private MySQLiteHelper dbHelper;
    /**
     * Grid entries in click order. Positions 0 to 4 are fixed. updateCardView may append a sixth
     * entry (worship for a deceased contact, add-friend for a living stranger), which the click
     * handler treats as position 5. The size checks against 6 keep repeated refreshes from
     * appending it twice.
     */
    private List<RelativeCardButton> buttons = new ArrayList<RelativeCardButton>() {{
            add(new RelativeCardButton(R.drawable.relative_info_detail, "个人详情"));
            add(new RelativeCardButton(R.drawable.relative_info_firstname, "姓氏百科"));
            add(new RelativeCardButton(R.drawable.relative_info_birthday, "生日百科"));
            add(new RelativeCardButton(R.drawable.relative_info_city, "城市介绍"));
            add(new RelativeCardButton(R.drawable.relative_info_hometown, "户籍地详情"));
        }};
    private RelativeCardButtonsAdapter buttonsAdapter;
    private NonScrollGridView buttonsGridView;
    private RelativeLayout infoLayout;
    private TextView titleTextView;
    private TextView callNameTextView;
    private TextView nickNameTextView;
    private ImageView headImageView;
    private ImageButton addButton;
    private TextView callTextView;
    private TextView msgTextView;
    private RelativeLayout callLayout;
    private RelativeLayout msgLayout;
    private NonScrollGridView lifeGridView;
    private TextView lifeContentTextView;
    private RelativeCardLifeAdapter lifeAdapter;
    private RelativeLayout lifeLayout;
    private TextView editTextView;
    /**
     * Privacy settings of the shown member, null until loadPowerInfo succeeds. Its phoneNum value
     * decides whether calling is allowed, and it is passed on to the detail page.
     */
    private MyInfoShowResult powerInfo;
    /**
     * Shared by reference with lifeAdapter, so it is cleared and refilled in place; assigning a
     * new list would leave the adapter showing the old one.
     */
    private List<String> lifeSources;
    /**
     * Text shown when the recent-posts reply has no images, or the placeholder when it is blank or
     * the request fails.
     */
    private String lifeContent;
    /**
     * Shown and dismissed by EditAsyncTask around each edit.
     */
    private ProgressDialog progressDialog;
    /**
     * Receives the outcome of a rename request sent from a worker thread; a new one is built on
     * every onResume.
     */
    private Handler renameHandler;

    /**
     * Non-null when the page was opened with a "msg" extra; the message action then finishes this
     * page instead of opening another chat.
     */
    private String fromMsg;
    /**
     * Base address of the surname encyclopedia, null until the request in updateCardView succeeds;
     * button 1 ignores clicks until then.
     */
    private String surnameUrl;
    /**
     * One object reused for every birthday-encyclopedia launch. Button 2 sets its type before
     * calling getZodiac, which reads that type.
     */
    private RelativeBirth relativeBirth;
    /**
     * Set by loadWorshipInfo for a deceased contact; button 5 opens the memorial page only once
     * this is non-null.
     */
    private WorshipDeathIdResult worshipDeathId;

    /**
     * Wires every view and click handler, then draws the card once from local data; the onResume
     * that follows starts a fresh sync that redraws it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dbHelper = new MySQLiteHelper(this);
        // Created once here and reused by every EditAsyncTask run.
        progressDialog = App.createProgressDialog(this, null);
        mbId = this.getIntent().getIntExtra("id", 0);
        // Local lookup only, so it can be null; the updateCardView call at the end of onCreate
        // deals with that case.
        member = DMOFactory.getMemberDMO().getLocalMember(mbId);
        // Filled only when birthday button 2 is tapped.
        relativeBirth = new RelativeBirth();
        fromMsg = getIntent().getStringExtra("msg");
        // 亲投关系称谓
        callNameTextView = (TextView)findViewById(R.id.callNameTextView);
        // 昵称
        nickNameTextView = (TextView)findViewById(R.id.textView_nickName);
        // 头像
        headImageView = (ImageView)findViewById(R.id.headImg);
        // Opens the enlarged avatar with request code 100; onActivityResult reloads the member
        // when that page returns RESULT_OK.
        headImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(member != null) {
                    Intent intent = new Intent(RelativeInfoAct.this, HeadImgMagnifyAct.class);
                    intent.putExtra("mbId", member.id);
                    startActivityForResult(intent, 100);
                }
            }
        });
        // 编辑
        editTextView = (TextView)findViewById(R.id.tv_edit);
        // Starts hidden; updateCardView shows it only on the user's own card when no contact row
        // exists.
        editTextView.setVisibility(View.GONE);
        editTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(RelativeInfoAct.this, MyInfoEditActNew.class);
                startActivity(intent);
            }
        });
        // 拨打电话
        callTextView = (TextView)findViewById(R.id.tv_call);
        // 短信
        msgTextView = (TextView)findViewById(R.id.tv_msg);
        // 标题
        titleTextView = (TextView)findViewById(R.id.textView_title);
        infoLayout = (RelativeLayout)findViewById(R.id.relativeLayout_info);
        // 生活点滴
        lifeSources = new ArrayList<String>();
        lifeContentTextView = (TextView)findViewById(R.id.tv_life_content);
        lifeGridView = (NonScrollGridView)findViewById(R.id.gv_life);
        lifeAdapter = new RelativeCardLifeAdapter(this, lifeSources);
        lifeGridView.setAdapter(lifeAdapter);
        // A tap on any post image, whatever its position, opens the member's full post list, the
        // same target as the surrounding layout.
        lifeGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(RelativeInfoAct.this, CircleMbActivity.class);
                intent.putExtra("mbId", mbId);
                startActivity(intent);
            }
        });
        lifeLayout = (RelativeLayout)findViewById(R.id.rl_layout_life);
        // loadLifeInfo disables this layout when only the placeholder text is shown, so that text
        // does not lead to an empty list.
        lifeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(RelativeInfoAct.this, CircleMbActivity.class);
                intent.putExtra("mbId", mbId);
                startActivity(intent);
            }
        });
        // 功能按钮
        buttonsGridView = (NonScrollGridView)findViewById(R.id.gv_buttons);
        buttonsAdapter = new RelativeCardButtonsAdapter(this, buttons);
        buttonsGridView.setAdapter(buttonsAdapter);
        // Each case either returns early, often with a hint toast, or fills the shared intent that
        // is started after the switch. Position 0 is refused for strangers unless the card is the
        // user's own. The own card opens the plain detail page, while others get type "1" plus the
        // privacy settings, member and contact records.
        buttonsGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                switch (position) {
                    case 0:
                        if (contact == null && member.id.equals(App.getMbId()) == false) {
                            AppToast.showShort("你们还不是好友，不能查看个人详情~");
                            return;
                        } else if (member == null) {
                            return;
                        } else if (member.id.equals(App.getMbId())) {
                            intent.setClass(RelativeInfoAct.this, MyInfoAct.class);
                        } else {
                            // 关菏权限
                            intent.setClass(RelativeInfoAct.this, MyInfoAct.class);
                            intent.putExtra("type", "1");
                            intent.putExtra("power", powerInfo);
                            intent.putExtra("member", member);
                            intent.putExtra("contact", contact);
                        }
                        break;
                    case 1:
                        // Clicks before surnameUrl has loaded do nothing. Otherwise the member id
                        // is appended as a query parameter, so base address X and mbId 42 give
                        // X?mbId=42.
                        intent.setClass(RelativeInfoAct.this, SurnameWebAct.class);
                        if (surnameUrl == null) {
                            return;
                        }
                        intent.putExtra("url", surnameUrl + "?mbId=" + mbId);
                        intent.putExtra("title", "姓氏百科");
                        intent.putExtra("mbId", mbId);
                        break;
                    case 2:
                        if (member == null) {
                            return;
                        }
                        // With no solar birthday the hint depends on who can fix it: registered
                        // members ("yes") fill in their own, while for other contacts the user is
                        // asked to set it.
                        if (StringUtils.isBlank(member.birthdaySun)) {
                            if (member.member.equals("yes")) {
                                AppToast.showShort("TA没有填写生日~");
                            } else {
                                AppToast.showShort("请先给TA设置生日~");
                            }
                            return;
                        }
                        // Type 257 marks a "sun_cld" birthday and 258 any other or missing type.
                        // getZodiac reads this value, so it has to be set before the zodiac line
                        // below.
                        if (member.birthdayType != null  && member.birthdayType.equals("sun_cld")) {
                            relativeBirth.type = 257;
                        } else {
                            relativeBirth.type = 258;
                        }
                        // Only id, sex, avatar and zodiac are copied; getZodiac also stores the
                        // lunar birthday on the same object as a side effect.
                        relativeBirth.id = member.id;
                        relativeBirth.sex = member.sex;
                        relativeBirth.headImgUrl = member.headImgUrl;
                        relativeBirth.zodiac = getZodiac();
                        intent.setClass(RelativeInfoAct.this, BirthdayEncyclopediaAct.class);
                        intent.putExtra("birth", relativeBirth);
                        break;
                    case 3:
                        if (member == null) {
                            return;
                        }
                        // Current-city page. Registered and local-only contacts differ only in the
                        // hint shown when the city is blank. A city of "市辖区" (city districts) is
                        // replaced by the province field, so hmCity "市辖区" with hmProvince "北京市"
                        // sends "北京市".
                        if (member.member.equals("yes")) {
                            if (StringUtils.isBlank(member.hmCity)) {
                                if(member.id.equals(App.getMbId())) {
                                    AppToast.showShort("请先设置现住址信息~");
                                } else {
                                    AppToast.showShort("TA没有填写现住址信息~");
                                }
                                return;
                            }
                            intent.setClass(RelativeInfoAct.this, CityDetailAct.class);
                            if (member.hmCity.equals("市辖区")) {
                                intent.putExtra("cityName", member.hmProvince);
                            } else {
                                intent.putExtra("cityName", member.hmCity);
                            }
                        } else {
                            if (StringUtils.isBlank(member.hmCity)) {
                                AppToast.showShort("请先给TA设置现住址信息~");
                                return;
                            }
                            intent.setClass(RelativeInfoAct.this, CityDetailAct.class);
                            if (member.hmCity.equals("市辖区")) {
                                intent.putExtra("cityName", member.hmProvince);
                            } else {
                                intent.putExtra("cityName", member.hmCity);
                            }
                        }
                        break;
                    // Household-registration page, with the same blank-city hints and province
                    // substitution as position 3 but reading the ht fields.
                    case 4:
                        if (member == null) {
                            return;
                        }
                        if (member.member.equals("yes")) {
                            if (StringUtils.isBlank(member.htCity)) {
                                if(member.id.equals(App.getMbId())) {
                                    AppToast.showShort("请先设置户籍地信息~");
                                } else {
                                    AppToast.showShort("TA没有填写现住址信息~");
                                }
                                return;
                            }
                            intent.setClass(RelativeInfoAct.this, CityDetailAct.class);
                            if (member.htCity.equals("市辖区")) {
                                intent.putExtra("cityName", member.htProvince);
                            } else {
                                intent.putExtra("cityName", member.htCity);
                            }
                        } else {
                            if (StringUtils.isBlank(member.htCity)) {
                                AppToast.showShort("请先给TA设置户籍地信息~");
                                return;
                            }
                            intent.setClass(RelativeInfoAct.this, CityDetailAct.class);
                            if (member.htCity.equals("市辖区")) {
                                intent.putExtra("cityName", member.htProvince);
                            } else {
                                intent.putExtra("cityName", member.htCity);
                            }
                        }
                        break;
                    // Position 5 exists only after updateCardView has appended it. A living member
                    // opens the add-friend check page with name, phone and id. A deceased one
                    // opens the memorial page once worshipDeathId has loaded. A deceased member
                    // whose memorial ids have not arrived gets no reaction.
                    case 5:
                        if (member == null) {
                            break;
                        } else if (member.death == null || member.death.equals("yes") == false) {
                            intent.setClass(RelativeInfoAct.this, AddValidateAct.class);
                            intent.putExtra("name", member.getName());
                            intent.putExtra("phonenum", member.phoneNum);
                            intent.putExtra("mbId", mbId);
                        } else if (worshipDeathId != null) {
                            intent.setClass(RelativeInfoAct.this, SacrificeMainAct.class);
                            intent.putExtra("relativeMbId", member.id);
                            break;
                        } else {
                            return;
                        }
                }
                startActivity(intent);
            }
        });
        // Back simply closes the page with no result set.
        ImageButton backBtn = (ImageButton)findViewById(R.id.back);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RelativeInfoAct.this.finish();
            }
        });
        // 打电话
        callLayout = (RelativeLayout)findViewById(R.id.rl_layout_call);
        callLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (contact == null && member.id.equals(App.getMbId()) == false) {
                    AppToast.showShort("你们还不是好友，不能拨打电话~");
                    return;
                } else if (contact != null && "agree".equals(contact.state) == false
                        && "normal".equals(contact.state) == false) {
                    AppToast.showShort("你们还不是好友，不能拨打电话~");
                    return;
                }
                // 亲友
                if (member == null) {
                    return;
                }
                // For registered members, powerInfo.phoneNum decides: 1 lets anyone call, 2 only
                // contacts holding a relative name, 3 nobody, and any other value does nothing. A
                // null powerInfo, because it is not loaded yet or the load failed, allows the
                // call.
                if (member.member.equals("yes")) {
                    // 关菏权限
                    if (powerInfo != null) {
                        switch (powerInfo.phoneNum) {
                            case 1:
                                showCallDialog(member.getName(), member.phoneNum);
                                break;
                            case 2:
                                // 亲友才可以拨打
                                if (StringUtils.isBlank(contact.relativeName) == false) {
                                    showCallDialog(member.getName(), member.phoneNum);
                                } else {
                                    AppToast.showShort("TA设置了手机号码权限，不能拨打电话~");
                                }
                                break;
                            case 3:
                                AppToast.showShort("TA设置了手机号码权限，不能拨打电话~");
                                break;
                        }
                    } else {
                        showCallDialog(member.getName(), member.phoneNum);
                    }
                } else {
                    // 非亲友亲投没填手机号
                    if (StringUtils.isBlank(member.phoneNum)) {
                        AppToast.showShort("请先给TA设置手机号码~");
                    } else {
                        showCallDialog(member.getName(), member.phoneNum);
                    }
                }
            }
        });
        // 发消息
        msgLayout = (RelativeLayout)findViewById(R.id.rl_layout_msg);
        // Registered members are messaged in the app, others by SMS after a confirmation.
        msgLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(member == null) {
                    return;
                }
                // 亲投是好友
                if ("yes".equals(member.member)) {
                    // 需要返回上一层
                    if(fromMsg != null) {
                        finish();
                    } else {
                        // Opens the in-app chat keyed by member id.
                        Intent intent = new Intent(RelativeInfoAct.this, ChatAct.class);
                        intent.putExtra("mbId", member.id);
                        startActivity(intent);
                    }
                } else {
                    // 亲投不是好友
                    // 短信
                    if (StringUtils.isBlank(member.phoneNum)) {
                        AppToast.showShort("请先给TA设置手机号码");
                    } else {
                        AlertDialog.Builder builder = new AlertDialog.Builder(
                                RelativeInfoAct.this);
                        builder.setMessage("该联系人还不是靠谱会员，是否以短信方式？");
                        builder.setTitle("提示");
                        builder.setPositiveButton("确认",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                        dialog.dismiss();
                                        // The smsto: URI fills in the recipient, and the empty
                                        // sms_body leaves the text to the user.
                                        Uri uri = Uri.parse("smsto:" + member.phoneNum);
                                        Intent sendIntent = new Intent(
                                                Intent.ACTION_VIEW, uri);
                                        sendIntent.putExtra("sms_body", "");
                                        startActivity(sendIntent);
                                    }
                                });
                        builder.setNegativeButton("取消",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                        dialog.dismiss();
                                    }
                                });
                        builder.create().show();
                    }
                }
            }
        });
        addButton = (ImageButton)findViewById(R.id.btn_add);
        // Builds the more-options popup each time it is tapped. Each item's visibility and handler
        // depend on the member and contact at that moment.
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Dialog addDialog = new Dialog(RelativeInfoAct.this, R.style.Translucent_NoTitle);
                addDialog.setContentView(R.layout.relative_info_addgroup);
                LinearLayout linearLayoutAddGroup = (LinearLayout)addDialog.findViewById(R.id.linearLayout2);
                LinearLayout linearLayoutModifyNick = (LinearLayout)addDialog.findViewById(R.id.linearLayout1);
                LinearLayout linearLayoutDeath = (LinearLayout)addDialog.findViewById(R.id.linearLayout4);
                LinearLayout linearLayoutRenameCall = (LinearLayout)addDialog.findViewById(R.id.linearLayout_callName);
                LinearLayout linearLayoutDelete = (LinearLayout)addDialog.findViewById(R.id.linearLayout3);
                // 自己、会员或已故者不显示此项
                if (member != null && (member.id.intValue() == App.memberId.intValue() || "yes".equals(member.member) || "yes".equals(member.death))) {
                    linearLayoutAddGroup.setVisibility(View.GONE);
                }
                // The death and rename items need a relative name on the contact. Death is also
                // hidden for registered members and, further down, for anyone already deceased.
                if (StringUtils.isBlank(contact.relativeName) == false) {
                    //如果是会员则不能设为已故
                    if("yes".equals(member.member)) {
                        linearLayoutDeath.setVisibility(View.GONE);
                    }
                } else {
                    linearLayoutDeath.setVisibility(View.GONE);
                    linearLayoutRenameCall.setVisibility(View.GONE);
                }
                // The popup is pinned to the top right. With RIGHT gravity lp.x is measured from
                // the right edge, so x = infoLayout width minus the button's right edge; for
                // example 1080 - 960 - 96 = 24 pixels. y places the popup 20 pixels below the
                // button.
                Window window = addDialog.getWindow();
                WindowManager.LayoutParams lp = window.getAttributes();
                window.setGravity(Gravity.TOP | Gravity.RIGHT);
                lp.x = (int)(infoLayout.getWidth() - addButton.getX() - addButton.getWidth());
                lp.y = (int)(addButton.getY() + addButton.getHeight() + 20);
                // An alpha of 0.7 makes the whole popup window translucent.
                lp.alpha = 0.7f;
                window.setAttributes(lp);
                // The delete item is hidden on the user's own card.
                if(mbId == App.getMbId()) {
                    linearLayoutDelete.setVisibility(View.GONE);
                }
                if (member.death != null && member.death.equals("yes")) {
                    linearLayoutDeath.setVisibility(View.GONE);
                }
                // Two delete paths exist. An accepted ("agree") contact is removed through the
                // Retrofit service, with the local cleanup done inline. Any other contact goes
                // through EditAsyncTask mode "4", which cleans up in onEditFinished.
                if (contact != null && contact.state.equals("agree")) {
                    linearLayoutDelete.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            addDialog.dismiss();
                            //删除提示
                            final Dialog dialog = new Dialog(RelativeInfoAct.this, R.style.ImageloadingDialogStyle);
                            dialog.setCanceledOnTouchOutside(true);
                            dialog.setContentView(R.layout.dialog_delete_notice);
                            TextView tv_cancel = (TextView)dialog.findViewById(R.id.tv_cancel);
                            TextView tv_delete = (TextView)dialog.findViewById(R.id.tv_delete);
                            ImageView iv_headImage = (ImageView)dialog.findViewById(R.id.iv_headImage);
                            TextView tv_name = (TextView)dialog.findViewById(R.id.tv_name);
                            TextView tv_callname = (TextView)dialog.findViewById(R.id.tv_callname);
                            // The confirmation repeats the avatar, name and relative name so the
                            // user can see who is being removed.
                            ImageLoader.getInstance().displayImage(member.headImgUrl, iv_headImage, App.headImgOptions);
                            // Read fresh from the contact table to get the relative name shown in
                            // the confirmation.
                            ContactInfo contactInfo = DAOFactory.getContactDAO().getContactInfo(App.memberId, member.id);
                            // Name shown: the nickname unless it is blank, the literal "null" or
                            // the user's own; then first plus last name; otherwise the field is
                            // hidden but keeps its space.
                            if (!StringUtils.isBlank(member.nickName) && !"null".equals(member.nickName) && !member.id.equals(App.getMbId())) {
                                tv_name.setText(member.nickName + "");
                            } else if (!TextUtils.isEmpty(member.firstName) && !TextUtils.isEmpty(member.lastName)) {
                                tv_name.setText(member.firstName + member.lastName);
                            } else {
                                tv_name.setVisibility(View.INVISIBLE);
                            }
                            if (contactInfo != null && !StringUtils.isBlank(contactInfo.relativeName) && ! "null".equals(contactInfo.relativeName)) {
                                tv_callname.setText(contactInfo.relativeName);
                            }
                            tv_cancel.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();
                                }
                            });
                            tv_delete.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();
                                    // With no id passed in (0) no request is sent and the
                                    // confirmation just closes.
                                    if (mbId != 0) {
                                        Map<String, Object> hash = CommonParamsUtils.getCommonParams();
                                        hash.put("mbidToken", App.memberId);
                                        hash.put("token", App.getToken());
                                        hash.put("delMbId", mbId);
                                        Call call = RetrofitFactory.create(Relative2Service.class).deleteContact(CommonParamsUtils.buildParams(hash));
                                        new ApiRequest<BaseResult>(call).request(RelativeInfoAct.this, new ApiRequest.ResponseListener<BaseResult>() {
                                            @Override
                                            public void onSuccess(BaseResult result) {
                                                // Only rstCode 100 counts as success; other codes
                                                // leave the page open without a message.
                                                if (result != null && result.getRstCode() == 100) {
                                                    // Cleanup order: drop the relative row, then turn
                                                    // the contact back into a plain friend. Relation
                                                    // fields are cleared and the literal "null" is
                                                    // stored as relative name with state "normal", which
                                                    // other checks on this page read as having no
                                                    // relative name.
                                                    DAOFactory.getSingleContactDao().deleteRelative(mbId);
                                                    //删除好友后更新联系人表
                                                    ContactInfo contactInfo = DAOFactory.getContactDAO().getContactInfo(App.memberId, mbId);
                                                    contactInfo.relationId = 0;
                                                    contactInfo.relationDegree = 0;
                                                    contactInfo.relativeName = "null";
                                                    contactInfo.state = "normal";
                                                    DMOFactory.getContactDMO().update(contactInfo);
                                                    //更新往生者列表
                                                    new AddressListDB(dbHelper).deleteWorship("");
                                                    new AddressListDB(dbHelper).findWorshipMembers();
                                                    // Removes the stored conversation only when the
                                                    // member has a conversation id.
                                                    if(!StringUtils.isBlank(member.conversationId)) {
                                                        DMOFactory.getMessageDOM().delMessage(member.conversationId);
                                                    }
                                                    // Announces the change with event 257 on EventBus
                                                    // and a broadcast with action "reload_relative", and
                                                    // reports RESULT_OK to the caller before closing.
                                                    EventBus.getDefault().post(new BaseEvent(257));

                                                    Intent returnedIntent = new Intent();
                                                    setResult(RESULT_OK, returnedIntent);
                                                    returnedIntent.setAction("reload_relative");
                                                    RelativeInfoAct.this.sendBroadcast(returnedIntent);
                                                    finish();
                                                }
                                            }

                                            @Override
                                            public void onFail(String error) {
                                                Log.d("RelativeInfoAct", "onFail: " + error);
                                                AppToast.showShort(error);
                                            }
                                        });
                                    }
                                }
                            });

                            Window window = dialog.getWindow();
                            WindowManager.LayoutParams lp = window.getAttributes();
                            window.setGravity(Gravity.CENTER);
                            lp.dimAmount = 0.8f;
                            dialog.show();
                        }
                    });
                } else {
                    // Non-accepted contacts get the same confirmation, with wording for an
                    // ordinary friend.
                    linearLayoutDelete.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            addDialog.dismiss();
                            final Dialog dialog = new Dialog(RelativeInfoAct.this, R.style.ImageloadingDialogStyle);
                            dialog.setCanceledOnTouchOutside(true);
                            dialog.setContentView(R.layout.dialog_delete_notice);
                            TextView tv_cancel = (TextView)dialog.findViewById(R.id.tv_cancel);
                            TextView tv_delete = (TextView)dialog.findViewById(R.id.tv_delete);
                            ImageView iv_headImage = (ImageView)dialog.findViewById(R.id.iv_headImage);
                            TextView tv_name = (TextView)dialog.findViewById(R.id.tv_name);
                            TextView tv_callname = (TextView)dialog.findViewById(R.id.tv_callname);
                            TextView tv_desc = (TextView) dialog.findViewById(R.id.tv_desc);
                            // Replaces the default description with a friend-deletion message, and
                            // the call-name line below shows "朋友" (friend).
                            tv_desc.setText("您正在删除此好友");
                            ImageLoader.getInstance().displayImage(member.headImgUrl, iv_headImage, App.headImgOptions);
                            // Same name rule as the accepted-contact dialog, except here first and
                            // last name only need to be non-null, not non-empty.
                            if (!StringUtils.isBlank(member.nickName) && !"null".equals(member.nickName) && !member.id.equals(App.getMbId())) {
                                tv_name.setText(member.nickName + "");
                            } else if (member.firstName != null && member.lastName != null) {
                                tv_name.setText(member.firstName + member.lastName);
                            } else {
                                tv_name.setVisibility(View.INVISIBLE);
                            }
                            tv_callname.setText("朋友");
                            tv_cancel.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();
                                }
                            });
                            tv_delete.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();
                                    // The conversation is deleted once the server delete run by
                                    // the task succeeds.
                                    new EditAsyncTask().execute("4");
                                }
                            });
                            Window window = dialog.getWindow();
                            WindowManager.LayoutParams lp = window.getAttributes();
                            window.setGravity(Gravity.CENTER);
                            lp.dimAmount = 0.8f;
                            dialog.show();
                        }
                    });
                }

                // The remark page returns with request code 501, and RESULT_OK triggers a member
                // reload.
                linearLayoutModifyNick.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(RelativeInfoAct.this, RemarkNameAct.class);
                        intent.putExtra("id", mbId);
                        startActivityForResult(intent, 501);
                        addDialog.dismiss();
                    }
                });
                // Sharing needs a contact row. The "relative" flag is true only for an accepted
                // contact whose relative name is not the literal "null".
                linearLayoutAddGroup.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        addDialog.dismiss();
                        if (contact == null) {
                            AppToast.showShort("你们还不是好友，不能分享！");
                            return;
                        } else if (member == null) {
                            return;
                        }

                        Intent intent = new Intent(RelativeInfoAct.this, InviteContactAct.class);
                        intent.putExtra("id", member.id);
                        if (!contact.relativeName.equals("null") && contact.state.equals("agree")) {
                            intent.putExtra("relative", true);
                        } else {
                            intent.putExtra("relative", false);
                        }
                        startActivity(intent);
                    }
                });
                linearLayoutDeath.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        addDialog.dismiss();
                        // Confirmation dialog before marking as deceased.
                        AlertDialog.Builder builder = new AlertDialog.Builder(RelativeInfoAct.this);
                        builder.setMessage("是否确认将此人设为已故？");
                        builder.setTitle("提示");
                        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // Set on the in-memory member first because EditAsyncTask mode "2"
                                // posts member.death to the server. The redraw after success shows
                                // the deceased look.
                                member.death = "yes";
                                new EditAsyncTask().execute("2");
                            }
                        });
                        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        builder.create().show();
                    }
                });
                //如果是好友就可以修改称谓
                if (contact != null && contact.state.equals("agree")) {
                    linearLayoutRenameCall.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            addDialog.dismiss();
                            if (contact.state.equals("agree")) {
                                // A bare EditText becomes the dialog body, prefilled with the
                                // current relative name unless it is empty or the literal "null".
                                final EditText eText = new EditText(RelativeInfoAct.this);
                                // Clearing the background removes the underline;
                                // View.setBackground exists only from API 16, hence the version
                                // check.
                                if (Build.VERSION.SDK_INT >= 16) {
                                    eText.setBackground(null);
                                }
                                AlertDialog.Builder builder = new AlertDialog.Builder(RelativeInfoAct.this);
                                builder.setTitle("修改亲人称谓");
                                if (contact != null && !TextUtils.isEmpty(contact.relativeName) && !"null".equals(contact.relativeName)) {
                                    eText.setText(contact.relativeName);
                                }
                                builder.setView(eText);
                                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int whichButton) {
                                        // A blank entry only shows a toast, and nothing is sent.
                                        if (StringUtils.isBlank(eText.getText().toString())) {
                                            Toast.makeText(getBaseContext(), "没有填写亲人称谓", Toast.LENGTH_LONG).show();
                                        } else {
                                            // 保存到服务器
                                            new Thread() {
                                                public void run() {
                                                    // The network call runs on a plain thread. The new
                                                    // name is stored on member there, and the UI update
                                                    // is handed to renameHandler with what 1000 for
                                                    // success or -1000 for failure.
                                                    BaseResult baseResult = ContactAPI.editCallState(RelativeInfoAct.this,
                                                            App.token, String.valueOf(mbId), eText.getText().toString());
                                                    if (baseResult.isSuccess()) {
                                                        // 保存到本地
                                                        member.relativesName = eText.getText().toString();
                                                        Message msg = renameHandler.obtainMessage();
                                                        msg.what = 1000;
                                                        renameHandler.sendMessage(msg);
                                                    } else {
                                                        Message msg = renameHandler.obtainMessage();
                                                        msg.what = -1000;
                                                        renameHandler.sendMessage(msg);
                                                    }
                                                }
                                            }.start();
                                        }
                                    }
                                });
                                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int whichButton) {
                                        dialog.dismiss();
                                    }
                                });
                                builder.show();
                            }
                        }
                    });
                } else {
                    linearLayoutRenameCall.setVisibility(View.GONE);
                }
                addDialog.show();
            }
        });
        // 刷新名片信息
        updateCardView();
    }

    /**
     * ACTION_CALL dials straight away without the dialer confirmation, and Android requires the
     * CALL_PHONE permission for it.
     */
    private void callSystemPhone(String number) {
        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + number));
        startActivity(intent);
    }

    /**
     * Refuses numbers that fail the phone-format check. Otherwise it offers two ways to call: the
     * system dialer, or the in-app call, which first asks the server about the calling balance.
     */
    private void showCallDialog(final String name, final String phoneNum) {
        if (StringUtils.isPhoneNumber(phoneNum) == false) {
            AppToast.showShort("被叫号码格式错误");
            return;
        }
        final String[] listString = new String[] { "系统电话", "靠谱亲情电话" };
        AlertDialog.Builder builder = new AlertDialog.Builder(RelativeInfoAct.this);
        builder.setItems(listString, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0:
                        callSystemPhone(phoneNum);
                        break;
                    case 1:
                        // The balance query identifies the user by token and member id.
                        Map<String, Object> hash = CommonParamsUtils.getCommonParams();
                        hash.put("token", App.getToken());
                        hash.put("mbId", App.getMbId());
                        Call call1 = RetrofitFactory.create(PhoneService.class).getPhoneBalance(CommonParamsUtils.buildParams(hash));
                        new ApiRequest<BaseResult>(call1).request(RelativeInfoAct.this, new ApiRequest.ResponseListener<BaseResult>() {
                            @Override
                            public void onSuccess(BaseResult response) {
                                // Only PhoneAmountResult replies are handled. State 1 calls right
                                // away, 2 warns about little remaining time, and 3 reports an
                                // insufficient balance; other states do nothing.
                                if (response instanceof PhoneAmountResult) {
                                    PhoneAmountResult result = (PhoneAmountResult) response;
                                    switch (result.state) {
                                        case 1:
                                            // 正常拨打
                                            requestPhoneCall(name, phoneNum);
                                            break;
                                        case 2:
                                            // 时间不足
                                            showRemainTimeDialog(name, result.remainTime, phoneNum);
                                            break;
                                        case 3:
                                            // 余额不足
                                            showInsufficientBalanceDialog();
                                            break;
                                    }
                                }
                            }

                            @Override
                            public void onFail(String error) {
                                Toast.makeText(RelativeInfoAct.this, error, Toast.LENGTH_SHORT).show();
                                // A failed balance query shows the error and also closes this
                                // page.
                                finish();
                            }
                        });
                        break;
                }
            }
        });
        builder.show();
    }

    /**
     * show() comes first because AlertDialog installs its own content when shown; replacing the
     * window content afterwards keeps the custom layout.
     */
    private void showRemainTimeDialog(final String name, int remainTime, final String phoneNumber) {
        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        dialog.show();
        Window window = dialog.getWindow();
        window.setContentView(R.layout.me_phone_dialog);

        // TextView
        TextView tv_message = (TextView) window.findViewById(R.id.tv_message);
        // With remainTime 5 the message reads "仅剩5分钟通话时长了", meaning only 5 minutes of talk time
        // are left.
        tv_message.setText("仅剩" + remainTime + "分钟通话时长了");

        // 充值
        Button btn_one = (Button) window.findViewById(R.id.btn_one);
        btn_one.setText("充值");
        btn_one.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(RelativeInfoAct.this, PhoneRechargeNewAct.class);
                RelativeInfoAct.this.startActivity(intent);
                dialog.dismiss();
            }
        });
        // 继续拨打
        Button btn_two = (Button) window.findViewById(R.id.btn_two);
        btn_two.setText("继续拨打");
        // Continuing takes the same path as state 1, so the user can call despite the warning.
        btn_two.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                requestPhoneCall(name, phoneNumber);
                dialog.dismiss();
            }
        });
    }

    private void showInsufficientBalanceDialog() {
        // Same custom-dialog pattern as the remaining-time warning; the right-hand button leads to
        // the recharge page.
        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        dialog.show();
        Window window = dialog.getWindow();
        window.setContentView(R.layout.me_phone_dialog);

        // TextView
        TextView tv_message = (TextView) window.findViewById(R.id.tv_message);
        tv_message.setText("余额不足");

        // 取消
        Button btn_one = (Button) window.findViewById(R.id.btn_one);
        btn_one.setText("取消");
        btn_one.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        // 充值
        Button btn_two = (Button) window.findViewById(R.id.btn_two);
        btn_two.setText("充值");
        btn_two.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(RelativeInfoAct.this, PhoneRechargeNewAct.class);
                RelativeInfoAct.this.startActivity(intent);
                dialog.dismiss();
            }
        });
    }

    /**
     * Asks the server to set up a call to the callee, sending the caller id, number and name. Code
     * 100 tells the user to watch for an incoming call. Code 500 shows the server message in a
     * modal popup, and any other code shows it as a toast.
     */
    private void requestPhoneCall(final String name, final String phoneNumber) {
        Map<String, Object> hash = CommonParamsUtils.getCommonParams();
        hash.put("mbId", App.getMbId());
        hash.put("callee", phoneNumber);
        hash.put("mbNameTo", name);
        Call call = RetrofitFactory.create(DeeluoService.class).deeluoCall(CommonParamsUtils.buildParams(hash));
        new ApiRequest<BaseResult>(call).request(this, new ApiRequest.ResponseListener<BaseResult>() {
            @Override
            public void onSuccess(BaseResult result) {
                if (result.getRstCode() == 100) {
                    AppToast.showShort("请注意接听来电！");
                } else if (result.getRstCode() == 500) {
                    new PublicPopupDialog.Builder(RelativeInfoAct.this)
                            .setMessage(result.getRstMsg())
                            .setSingleButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            })
                            .create().show();
                } else {
                    AppToast.showShort(result.getRstMsg());
                }
            }

            @Override
            public void onFail(String error) {
                AppToast.showShort(error);
            }
        });
    }

    /**
     * 加载往生者信息
     */
    private void loadWorshipInfo() {
        // Looks up the memorial ids for mbId as seen by the current user. It is only called from
        // updateCardView for a deceased member who is not the user.
        Map<String, Object> hash = CommonParamsUtils.getCommonParams();
        hash.put("mbId", App.getMbId());
        hash.put("deathMbId", mbId);
        Call<WorshipDeathIdResult> call = RetrofitFactory.create(RelativeService.class).getDeathId(CommonParamsUtils.buildParams(hash));
        new ApiRequest<WorshipDeathIdResult>(call).request(this, new ApiRequest.ResponseListener<WorshipDeathIdResult>() {
            @Override
            public void onSuccess(WorshipDeathIdResult result) {
                // Copies only the two ids into a new object. Its non-null value is what unlocks
                // grid position 5 for deceased members.
                worshipDeathId = new WorshipDeathIdResult();
                worshipDeathId.deathId = result.deathId;
                worshipDeathId.thenAgeId = result.thenAgeId;
            }

            @Override
            public void onFail(String error) {
                AppToast.showShort(error);
            }
        });
    }

    /**
     * Every return to the page re-syncs the member and reloads privacy and recent posts. The
     * rename handler is rebuilt here, before any rename can be sent.
     */
    @Override
    protected void onResume() {
        super.onResume();
        //打开页面先重新加载一遍好友信息
        new LoadMemberAsyncTask().execute();
        // 处理回传
        initRenameHandler();
        // 加载权限
        loadPowerInfo();
        // 加载生活点滴
        loadLifeInfo();
    }

    /**
     * 加载权限
     */
    private void loadPowerInfo() {
        Map<String, Object> hash = CommonParamsUtils.getCommonParams();
        hash.put("mbId", mbId);
        Call<MyInfoShowResult> call = RetrofitFactory.create(MyInfoService.class).getPrivateInfo(CommonParamsUtils.buildParams(hash));
        new ApiRequest<MyInfoShowResult>(call).request(this, new ApiRequest.ResponseListener<MyInfoShowResult>() {
            @Override
            public void onSuccess(MyInfoShowResult result) {
                // Stored whole; a failure leaves the previous value, which is null on the first
                // load.
                powerInfo = result;
            }

            @Override
            public void onFail(String error) {
                AppToast.showShort(error);
            }
        });
    }

    /**
     * 加载生活点滴
     */
    private void loadLifeInfo() {
        // Emptied before the request, so a failed or empty reply does not leave old images behind.
        lifeSources.clear();
        Map<String, Object> hash = CommonParamsUtils.getCommonParams();
        hash.put("mbId", mbId);
        Call<RecentLifeResult> call = RetrofitFactory.create(CircleService.class).getRecentLifeDrip(CommonParamsUtils.buildParams(hash));
        new ApiRequest<RecentLifeResult>(call).request(this, new ApiRequest.ResponseListener<RecentLifeResult>() {

            @Override
            public void onSuccess(RecentLifeResult result) {
                // Codes other than 100 leave the section as it was. A null sources list means a
                // text-only post; otherwise the images replace the text.
                if (result.getRstCode() == 100) {
                    if (result.sources == null) {
                        lifeContent = result.content;
                        // A blank post shows the placeholder ("a good day starts with small
                        // moments") and disables the layout.
                        if (StringUtils.isBlank(lifeContent)) {
                            lifeContent = "美好的一天，从点滴开始~";
                            lifeLayout.setEnabled(false);
                        }
                        // 换行
                        lifeContentTextView.setText(lifeContent.replace("\\n", "\n")
                                .replace("\\\"", "\"")
                                .replace("\\u00A0", " ")
                                .replace("\\t", "\t")
                                .replace("\\r", "\r"));
                        lifeGridView.setVisibility(View.GONE);
                    } else {
                        // New sources are added to the shared list, and notifyDataSetChanged
                        // redraws the grid from it.
                        lifeSources.addAll(result.sources);
                        lifeAdapter.notifyDataSetChanged();
                        lifeGridView.setVisibility(View.VISIBLE);
                        lifeContentTextView.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onFail(String error) {
                // On failure the placeholder is shown and the post list cannot be opened.
                lifeContent = "美好的一天，从点滴开始~";
                lifeLayout.setEnabled(false);
                lifeContentTextView.setText(lifeContent);
                lifeGridView.setVisibility(View.GONE);
            }
        });
    }

    /**
     * 获取生肖
     */
    private String getZodiac() {
        /** 十二生肖 */
        String zodiac = null;

        // Reads member.birthdaySun as year-month-day, so "1990-05-12" gives 1990, 5 and 12. For
        // type 257 the date goes through a Calendar, whose months start at 0, so May is set as 4;
        // other types pass the numbers straight to BirthdayLunar. Text without three numeric
        // dash-separated parts throws from the array index or parseInt. A blank birthday returns
        // null, and relativeBirth.birthLunar is set as a side effect.
        String bt = member.birthdaySun;
        // 有生日
        if (!StringUtils.isBlank(bt)) {
            Calendar calendar = Calendar.getInstance();
            // 日期
            String[] btArray = bt.split("-");
            int year = Integer.parseInt(btArray[0]);
            int month = Integer.parseInt(btArray[1]);
            int day = Integer.parseInt(btArray[2]);
            // 月份从0开始
            if (relativeBirth.type == 257) {
                calendar.set(year, month - 1, day);
                relativeBirth.birthLunar = new BirthdayLunar(calendar);
            } else {
                relativeBirth.birthLunar = new BirthdayLunar(year, month, day);
            }
            // 生肖
            zodiac = relativeBirth.birthLunar.getZodiac();
        }
        return zodiac;
    }

    /**
     * Draws the card from member and contact. Friends and relatives, strangers and the user's own
     * card each get their own title, name, call label and enabled actions. Each run also fetches
     * the surname encyclopedia address.
     */
    private void updateCardView() {
        // 本地没有该成员时同步后关闭页面
        if (member == null) {
            // With no local member, the id is handed to getMember and the page closes at once.
            DMOFactory.getMemberDMO().getMember(this, mbId);
            finish();
        } else {
            // 获取好友信息
            contact = DMOFactory.getContactDMO().getLocalConact(App.getMbId(), mbId);

            if (member != null && contact != null) {
                // For others, a non-blank relative name with state "agree" or "wait" shows that
                // name and the relatives title. Otherwise the contact is labelled "朋友" (friend),
                // so state "normal" with a relative name still reads as a friend.
                if (!member.id.equals(App.getMbId())) {
                    // The contact's own nickname is used here, falling back to "无名氏" (anonymous)
                    // when it is empty or the literal "null".
                    if (!TextUtils.isEmpty(contact.nickName) && !"null".equals(contact.nickName)) {
                        nickNameTextView.setText(contact.nickName);
                    } else {
                        nickNameTextView.setText("无名氏");
                    }
                    if (StringUtils.isBlank(contact.relativeName) == false) {
                        if (!StringUtils.isBlank(contact.state) && (contact.state.equals("agree") || contact.state.equals("wait"))) {
                            callNameTextView.setText(contact.relativeName);
                            titleTextView.setText("亲人信息");
                        } else {
                            titleTextView.setText("联系人信息");
                            callNameTextView.setText("朋友");
                        }
                    } else {
                        titleTextView.setText("联系人信息");
                        callNameTextView.setText("朋友");
                    }
                } else {
                    // 自己
                    titleTextView.setText("我的信息");
                    if (!TextUtils.isEmpty(member.nickName) && !"null".equals(member.nickName)) {
                        nickNameTextView.setText(member.nickName);
                    } else if (!TextUtils.isEmpty(member.firstName) && !"null".equals(member.firstName) && !TextUtils.isEmpty(member.lastName) && !"null".equals(member.lastName)) {
                        nickNameTextView.setText(member.firstName + member.lastName);
                    } else {
                        nickNameTextView.setText("无名氏");
                    }
                    callNameTextView.setVisibility(View.GONE);
                    addButton.setVisibility(View.GONE);
                }
                //如果是往生者
                if (member.death != null && member.death.equals("yes")) {
                    // 加载往生者信息
                    if (member.id.equals(App.getMbId()) == false) {
                        loadWorshipInfo();
                    }
                    // 祭拜亲友
                    if (buttons.size() < 6) {
                        RelativeCardButton relativeCardButton = new RelativeCardButton(R.drawable.relative_info_worship, "缅怀亲友");
                        buttons.add(relativeCardButton);
                        buttonsAdapter.notifyDataSetChanged();
                    }
                    //去色处理
                    ImageLoader.getInstance().loadImage(member.headImgUrl, new SimpleImageLoadingListener() {
                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap btp) {
                            if(btp != null) {
                                Bitmap bm = ImageUtils.grayscaleCircle(btp);
                                headImageView.setImageBitmap(bm);
                            }
                        }
                    });
                    nickNameTextView.setTextColor(Color.parseColor("#afafaf"));
                    callNameTextView.setBackgroundResource(R.drawable.death_bg_new);
                    // setCompoundDrawables draws using the drawable's bounds, so bounds are set to
                    // its minimum size first; without them the icon would not be drawn.
                    Drawable drawable = getResources().getDrawable(R.drawable.relative_info_tel_d);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    callTextView.setCompoundDrawables(drawable, null, null, null);
                    callLayout.setEnabled(false);
                    drawable = getResources().getDrawable(R.drawable.relative_info_msg_d);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    msgTextView.setCompoundDrawables(drawable, null, null, null);
                    msgLayout.setEnabled(false);
                } else {
                    // 头像
                    ImageLoader.getInstance().displayImage(member.headImgUrl, headImageView, App.headImgOptions);
                    // Only "female" changes the label background; other values keep the layout
                    // default.
                    if(member.sex.equals("female")) {
                        callNameTextView.setBackgroundResource(R.drawable.female_bg_new);
                    }
                    // A living contact drops a worship entry left over from an earlier draw, for
                    // example after the death flag changed.
                    if(buttons.size() == 6) {
                        buttons.remove(5);
                        buttonsAdapter.notifyDataSetChanged();
                    }
                }
            } else if (member != null && contact == null) {
                if (!member.id.equals(App.getMbId())) {
                    if (buttons.size() < 6) {
                        if(member.death != null && member.death.equals("yes")) {
                            nickNameTextView.setTextColor(Color.parseColor("#afafaf"));
                            callNameTextView.setVisibility(View.VISIBLE);
                            callNameTextView.setBackgroundResource(R.drawable.death_bg);
                            Drawable drawable = getResources().getDrawable(R.drawable.relative_info_tel_d);
                            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                            callTextView.setCompoundDrawables(drawable, null, null, null);
                            callLayout.setEnabled(false);
                            drawable = getResources().getDrawable(R.drawable.relative_info_msg_d);
                            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                            msgTextView.setCompoundDrawables(drawable, null, null, null);
                            msgLayout.setEnabled(false);
                        } else {
                            // 加为好友数据
                            RelativeCardButton relativeCardButton = new RelativeCardButton(R.drawable.relative_info_add, "加为好友");
                            buttons.add(relativeCardButton);
                        }
                        // Strangers are labelled "陌生人" (stranger) once; later refreshes skip this
                        // block because the list already has six entries.
                        callNameTextView.setText("陌生人");
                    }
                    titleTextView.setText("陌生人信息");
                } else {
                    // 自己
                    titleTextView.setText("我的信息");
                    // The user's own card without a contact row shows the edit link and disables
                    // calling and messaging.
                    editTextView.setVisibility(View.VISIBLE);
                    Drawable drawable = getResources().getDrawable(R.drawable.relative_info_tel_d);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    callTextView.setCompoundDrawables(drawable, null, null, null);
                    callLayout.setEnabled(false);
                    drawable = getResources().getDrawable(R.drawable.relative_info_msg_d);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    msgTextView.setCompoundDrawables(drawable, null, null, null);
                    msgLayout.setEnabled(false);
                    callNameTextView.setVisibility(View.GONE);
                }
                ImageLoader.getInstance().displayImage(member.headImgUrl, headImageView, App.headImgOptions);
                // Nickname first, then first plus last name, then "无名氏", skipping empty values and
                // the literal "null".
                if (!TextUtils.isEmpty(member.nickName) && !"null".equals(member.nickName)) {
                    nickNameTextView.setText(member.nickName);
                } else if (!TextUtils.isEmpty(member.firstName) && !"null".equals(member.firstName) && !TextUtils.isEmpty(member.lastName) && !"null".equals(member.lastName)) {
                    nickNameTextView.setText(member.firstName + member.lastName);
                } else {
                    nickNameTextView.setText("无名氏");
                }
                addButton.setVisibility(View.GONE);
                // A single notify covers the add-friend entry appended above.
                buttonsAdapter.notifyDataSetChanged();
            }

            // 获取姓氏百科地址
            Map<String, Object> hash = CommonParamsUtils.getCommonParams();
            hash.put("urlNo", "0005");
            Call<OutUrlResult> call = RetrofitFactory.create(ShareService.class).getOutUrlConf(CommonParamsUtils.buildParams(hash));
            new ApiRequest<OutUrlResult>(call).request(this, new ApiRequest.ResponseListener<OutUrlResult>() {
                @Override
                public void onSuccess(OutUrlResult result) {
                    surnameUrl = result.url;
                }

                @Override
                public void onFail(String error) {
                }
            });
        }
    }

    /**
     * 初始化修改称谓用Handler
     */
    private void initRenameHandler() {
        // The no-argument Handler binds to the looper of the thread running this method. onResume
        // runs on the main thread, so handleMessage runs there and can update views.
        renameHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // 修改成功
                switch (msg.what) {
                    // For 1000, the worker thread has already stored the new name in
                    // member.relativesName. This copies it to the label, the contact record and,
                    // when present, the single-contact row, then saves the contact.
                    case 1000: {
                        callNameTextView.setText(member.relativesName);
                        contact.relativeName = callNameTextView.getText().toString();
                        // 获得通讯录好友详情
                        SingleContact singleContact = DAOFactory.getSingleContactDao().getSingleContact(App.memberId, mbId);
                        if(singleContact != null) {
                            singleContact.relativeName = callNameTextView.getText().toString();
                            DAOFactory.getSingleContactDao().updateOrAdd(singleContact);
                        }
                        DMOFactory.getContactDMO().update(contact);
                        Toast.makeText(getBaseContext(), "修改成功", Toast.LENGTH_SHORT).show();
                    }
                    break;
                    case -1000: {
                        // For -1000 only a toast appears, and nothing is changed.
                        Toast.makeText(getBaseContext(), "修改失败，请重试", Toast.LENGTH_SHORT).show();
                    }
                    break;
                    default: {
                    }
                }
            }
        };
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Both the remark page (501) and the avatar page (100) trigger a background reload on
        // RESULT_OK; other results are ignored.
        if(resultCode == RESULT_OK) {
            if(requestCode == 501) {
                new LoadMemberAsyncTask().execute();
            } else if(requestCode == 100) {
                new LoadMemberAsyncTask().execute();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Re-reads the member off the main thread, then redraws the card on the main thread in
     * onPostExecute. The result string is always null.
     */
    class LoadMemberAsyncTask extends AsyncTask<String, Integer, String> {

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected String doInBackground(String... params) {
            return syncMember(params);
        }

        protected String syncMember(String... params) {
            // Without a valid id the member is left as it is, but the card is still redrawn.
            if (mbId <= 0) {
                return null;
            }
            //重新获取member本地表数据
            member = DMOFactory.getMemberDMO().getSynchroMember(RelativeInfoAct.this, mbId);
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            onMemberLoaded(result);
        }

        protected void onMemberLoaded(String result) {
            updateCardView();
        }
    }

    /**
     * params[0] selects the mode: "1" uploads the image file at params[1] and registers its
     * address as the avatar, "2" posts the death flag, and "4" deletes the contact. It returns
     * null on success for 1 and 2, "delete" for a successful deletion, and otherwise an error
     * message.
     */
    class EditAsyncTask extends AsyncTask<String, Integer, String> {

        @Override
        protected void onPreExecute() {
            // Shown on the main thread before the work and dismissed in onEditFinished whatever
            // the result.
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            return doEdit(params);
        }

        protected String doEdit(String... params) {
            if (mbId <= 0) {
                return null;
            }
            if ("1".equals(params[0])) {
                // 上传到服务器
                String headImgUrl = OssUtils.uploadFile("ehome-head-icon",
                        OssUtils.generateUniqueName() + ".jpg", params[1]);
                // Prefixes the stored object name with a fixed base address to form the full
                // avatar URL sent to the member API.
                headImgUrl = "https://head-icon.storage.example/" + headImgUrl;
                APIFactory.memberApi.uploadHeadImage(App.getToken(),
                        headImgUrl, mbId);
            } else if ("2".equals(params[0])) {
                // 提交
                HttpUtils http = new HttpUtils(APIFactory.remoteBaseUrl
                        + "/api/ct/edit.htm");
                http.addParam("token", App.token);
                http.addParam("id", String.valueOf(member.id));
                http.addParam("death", member.death);
                String result = http.post();
                if (result == null) {
                    return "修改联系人失败";
                }
                try {
                    JSONObject jo = new JSONObject(result);
                    int rstCode = jo.getInt("rstCode");
                    String rstMsg = jo.getString("rstMsg");
                    if (rstCode != 100) {
                        Log.i(getClass().getName(), rstMsg);
                        return "修改数据失败:" + rstMsg;
                    }
                } catch (JSONException e) {
                    Log.e(getClass().getName(), "error", e);
                    return "error:" + e.getMessage();
                }
            } else if ("4".equals(params[0])) {
                // 删除
                BaseResult baseResult = ContactAPI.deleteContact(RelativeInfoAct.this, App.getToken(), mbId);
                // Code 114 is treated as a successful deletion, the same as isSuccess.
                if (baseResult.isSuccess() || (baseResult.getRstCode() != null && baseResult.getRstCode() == 114)) {
                    return "delete";
                }
                return "删除联系人失败";
            }
            // After modes 1 and 2 the member is re-synced and the nickname rebuilt from first and
            // last name, skipping blank parts. firstName "王" with a blank lastName gives "王". The
            // result goes to both the contact and the member, but only when a contact row exists.
            if (!"4".equals(params[0])) {
                // 重新获取member
                member = DMOFactory.getMemberDMO().getSynchroMember(RelativeInfoAct.this, mbId);
                // 获取好友表
                ContactInfo filterContact = new ContactInfo();
                filterContact.ownerMemberId = App.getMbId();
                filterContact.bandMemberId = mbId;
                ContactInfo contact = DMOFactory.getContactDMO().getLocalConact(filterContact);
                if (contact != null) {
                    String nickName = "";
                    if (!StringUtils.isBlank(member.firstName)) {
                        nickName += member.firstName;
                    }
                    if (!StringUtils.isBlank(member.lastName)) {
                        nickName += member.lastName;
                    }
                    contact.nickName = nickName;
                    DMOFactory.getContactDMO().update(contact);
                    member.nickName = nickName;
                    DMOFactory.getMemberDMO().update(member);
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            onEditFinished(result);
        }

        protected void onEditFinished(String result) {
            progressDialog.dismiss();
            // Null means the edit worked: the member is re-read locally and the card redrawn.
            if (result == null) {
                member = DMOFactory.getMemberDMO().getLocalMember(member.id);
                updateCardView();
            } else if (result.equals("delete")) {
                // 删除好友后提示重新刷新联系人
                DMOFactory.getContactDMO().delete(App.getMbId(), mbId);
                //删除对话
                DMOFactory.getMessageDOM().deleteConversByObjectId(mbId);
                // 刷新往生者列表
                new AddressListDB(dbHelper).deleteWorship("");
                new AddressListDB(dbHelper).findWorshipMembers();
                setResult(RESULT_OK);
                if(!StringUtils.isBlank(member.conversationId)) {
                    DMOFactory.getMessageDOM().delMessage(member.conversationId);
                }
                EventBus.getDefault().post(new BaseEvent(257));
                finish();
            } else {
                Toast.makeText(RelativeInfoAct.this, result, Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Layout resource for this screen, supplied to the base activity.
     */
    @Override
    protected int getContentView() {
        return R.layout.relative_card;
    }
}
