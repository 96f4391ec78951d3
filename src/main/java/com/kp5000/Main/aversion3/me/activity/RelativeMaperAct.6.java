package com.kp5000.Main.aversion3.me.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.kp5000.Main.App;
import com.kp5000.Main.R;
import com.kp5000.Main.activity.SwipeBackBaseActivity;
import com.kp5000.Main.activity.chat.redpacket.RedPacketPutAct;
import com.kp5000.Main.activity.me.MyInfoEditActNew;
import com.kp5000.Main.activity.moneybag.MoneyBagStartActivity;
import com.kp5000.Main.activity.moneybag.model.ModelMoneyStartListView;
import com.kp5000.Main.activity.moneybag.service.IMoneyBagStart;
import com.kp5000.Main.activity.photo.FamilyPhotoAct2;
import com.kp5000.Main.activity.relative.FamilyDynamicAct2;
import com.kp5000.Main.activity.relative.MoreRelative;
import com.kp5000.Main.activity.relative.RedPacketInfoAct;
import com.kp5000.Main.activity.relative.RedPacketInfoActGroup;
import com.kp5000.Main.activity.relative.RelativeBirthdayAct;
import com.kp5000.Main.activity.relative.RelativeBirthdayListAct;
import com.kp5000.Main.api.result.BaseResult;
import com.kp5000.Main.db.AddressListDB;
import com.kp5000.Main.db.DAOFactory;
import com.kp5000.Main.db.MySQLiteHelper;
import com.kp5000.Main.db.model.ContactInfo;
import com.kp5000.Main.db.model.Member;
import com.kp5000.Main.db.model.QuasiContact;
import com.kp5000.Main.db.model.RedPacketDetailInfo;
import com.kp5000.Main.db.model.RelativeCall;
import com.kp5000.Main.db.model.SingleContact;
import com.kp5000.Main.dmo.DMOFactory;
import com.kp5000.Main.event.RelativeMapEvent;
import com.kp5000.Main.event.UpdateContactEvent;
import com.kp5000.Main.model.relative.RelativeBirth;
import com.kp5000.Main.retrofit.ApiRequest;
import com.kp5000.Main.retrofit.CommonParamsUtils;
import com.kp5000.Main.retrofit.RetrofitFactory;
import com.kp5000.Main.utils.AppToast;
import com.kp5000.Main.utils.ClickUtils;
import com.base.library.util.LogUtils;
import com.kp5000.Main.utils.SharedPrefUtil;
import com.kp5000.Main.utils.ToastUtil;
import com.kp5000.Main.view.RelativeMapView2;
import com.kp5000.Main.widget.other.RelativeDO;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Stack;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;

/**
 * Relative map screen. The map always centres on currentRelative, and the history of visited
 * centres lives in pathStack. Every redraw goes through mapView.removeElement and changes state
 * only in its callback, so the old elements are cleared before loadRelatives fills the map again.
 */
public class RelativeMaperAct extends SwipeBackBaseActivity implements DialogInterface.OnKeyListener, View.OnClickListener {
    private ImageButton backButton;
    private ImageButton switchButton;
    private ImageButton firstButton;
    private ImageButton meButton;

    private TextView sendRedPacketView;
    private TextView numberView;
    private ImageView avatarView2;
    /**
     * Holds earlier values of currentPath, newest on top. The back button is enabled only while
     * this stack is non-empty.
     */
    private Stack<String> pathStack = new Stack<>();
    private List<RedPacketDetailInfo> redPacketList;
    /**
     * Path format is "memberId,relationId,name". Member id 0 stands for the logged-in member and
     * -1 for a relative who has no member record. "0,0,我" is the self node.
     */
    String currentPath = "0,0,我";
    private RelativeMapView2 mapView;
    private List<QuasiContact> joinFamilyContacts;
    private boolean hasShownTip;
    private Member currentMember;
    /**
     * The member id from the last RelativeMapEvent. The handler stores it, but the reset always
     * reloads around App.getMbId().
     */
    private Integer eventMemberId;
    private RelativeDO currentRelative, backupRelative, selfRelative;

    private RelativeLayout getRedPacketLayout;

    List<SingleContact> singleContacts, addedContacts, otherContacts;
    private boolean hasBirthdayPacket;

    private MySQLiteHelper dbHelper;

    /**
     * 0 and 1 are the two map views that the switch button toggles between. Going back to a
     * relative of degree 4 forces 1.
     */
    private int switchState = 0;

    private boolean groupMode;
    private List<RelativeBirth> birthdays;
    private ImageView birthdayNoticeView;
    private List<Integer> birthMemberIds;
    private boolean birthNoticeVisible;
    /**
     * -1 means no birthday has been chosen yet. The congratulate click then treats it as index 0.
     */
    private int birthIndex = -1;
    private ImageView arrowImage;

    private String backupPath;

    /**
     * Shown when the logged-in member's profile fails checkInfo(). The settings button closes the
     * dialog before opening the profile editor.
     */
    private void showUncheckInfoDialog() {
        final Dialog dialog3 = new Dialog(this, R.style.ImageloadingDialogStyle);
        dialog3.setCanceledOnTouchOutside(true);
        dialog3.setContentView(R.layout.uncheck_info_dialog);
        TextView textView = (TextView) dialog3.findViewById(R.id.tv_desc);
        textView.setText("您未填写个人资料,不能进入家族相册。");
        TextView cancelText = (TextView) dialog3.findViewById(R.id.tv_cancle);
        TextView settingText = (TextView) dialog3.findViewById(R.id.tv_setting);
        dialog3.show();
        cancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog3.dismiss();
            }
        });
        settingText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog3.dismiss();
                Intent intent = new Intent(RelativeMaperAct.this, MyInfoEditActNew.class);
                startActivity(intent);
            }
        });
    }

    /**
     * Resets the map to the self node with an empty history, then reloads it. It runs on the main
     * thread because it touches views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handDownEvent(RelativeMapEvent event) {
        if (event != null) {
            eventMemberId = event.userId;
            mapView.removeElement(new RelativeMapView2.RemoveElementListener() {
                @Override
                public void callback() {
                    currentPath = "0,0,我";
                    pathStack.clear();
                    backButton.setEnabled(false);
                    backButton.setBackgroundResource(R.drawable.relative_back1_new);
                    backButton.setEnabled(false);
                    currentRelative = selfRelative;
                    meButton.setEnabled(false);
                    meButton.setBackgroundResource(R.drawable.relative_me_unselect);
                    switchButton.setEnabled(true);
                    // Stored as a clone, so later edits to backupRelative leave selfRelative
                    // unchanged.
                    backupRelative = selfRelative.clone();
                    backupPath = null;
                    loadRelatives(App.getMbId());
                }
            });
        }
    }

    /**
     * Consumes only the first BACK press of a key repeat, so a dialog using this listener cannot
     * be closed with BACK. Every other key falls through.
     */
    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            return true;
        } else {
            return false; // 默认返回 false
        }
    }

    /**
     * The same reset as handDownEvent, but only when the event asks for a refresh.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handUpdateContactEvent(UpdateContactEvent event) {
        if (event != null && event.refresh) {
            mapView.removeElement(new RelativeMapView2.RemoveElementListener() {
                @Override
                public void callback() {
                    currentPath = "0,0,我";
                    pathStack.clear();
                    backButton.setEnabled(false);
                    backButton.setBackgroundResource(R.drawable.relative_back1_new);
                    backButton.setEnabled(false);
                    currentRelative = selfRelative;
                    meButton.setEnabled(false);
                    meButton.setBackgroundResource(R.drawable.relative_me_unselect);
                    switchButton.setEnabled(true);
                    backupRelative = selfRelative.clone();
                    backupPath = null;
                    loadRelatives(App.getMbId());
                }
            });
        }
    }


    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.iv_birthday_notice://亲情提醒栏-关闭
                // Today's date as "yyyy-MM-dd", for example "2020-03-05". It records the day the
                // reminder bar was closed.
                String date = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
                SharedPrefUtil.getInstance(this).putString("isFirstRecode", date);
                birthdayNoticeView.setVisibility(View.INVISIBLE);
                birthNoticeVisible = false;
                Intent listIntent = new Intent(RelativeMaperAct.this, RelativeBirthdayListAct.class);
                listIntent.putExtra("type", "relative");
                startActivity(listIntent);
                break;
            case R.id.iv_birthday_notice_today://亲情提醒栏 祝贺
                arrowImage.setEnabled(false);
                // The first tap, before any index is set, uses the first birthday in the list.
                if (birthIndex == -1) {
                    birthIndex = 0;
                }
                // This assumes birthdays holds at least birthIndex + 1 entries.
                RelativeBirth birth = birthdays.get(birthIndex);
                if (birth != null) {
                    Intent intent = new Intent(RelativeMaperAct.this, RelativeBirthdayAct.class);
                    intent.putExtra("birth", birth);
                    List<String> haveIds = loadWishIds();
                    // "wishId" is a comma-terminated list of ids, for example "12,34,". An id is
                    // appended only if it is missing, so a repeat tap adds no duplicate.
                    if (!haveIds.contains(birth.id + "")) {
                        String ids = SharedPrefUtil.getInstance(this).getString("wishId", "");
                        SharedPrefUtil.getInstance(this).putString("wishId", ids + birth.id + ",");
                    }
                    // The birthday is removed from the list before the activity opens, so the same
                    // entry is not offered again.
                    birthdays.remove(birth);
                    startActivity(intent);
                }
                break;
            case R.id.tv_family_photo:
                if (ClickUtils.isClickAllowed()) {
                    Member member = DAOFactory.getMemberDAO().get(App.getMbId());
                    if (member != null && member.checkInfo()) {
                        startActivity(new Intent(this, FamilyPhotoAct2.class));
                    } else {
                        showUncheckInfoDialog();
                    }
                }
                break;
            case R.id.tv_send_redpacket: {
                // Red packets can only be sent when at least one registered relative exists.
                // Otherwise a toast prompts the user to add relatives.
                ArrayList<String> relativeNums = new AddressListDB(dbHelper).getAllRegisterRelativeNum();
                if (relativeNums != null && relativeNums.size() > 0) {
                    // The button is disabled so a second tap cannot open the put screen twice.
                    // Request code 290 identifies this launch in the result callback.
                    sendRedPacketView.setEnabled(false);
                    Intent putIntent = new Intent(this, RedPacketPutAct.class);
                    putIntent.putStringArrayListExtra("relativeSum", relativeNums);
                    startActivityForResult(putIntent, 290);
                } else {
                    AppToast.show("添加亲人后，红包任性发！");
                }
                break;
            }
            case R.id.backImageButton:
                if (!pathStack.isEmpty()) {
                    if (null == pathStack || pathStack.size() == 0) {
                        backButton.setEnabled(false);
                        backButton.setBackgroundResource(R.drawable.relative_back1_new);
                    }
                    // The pop happens inside the callback, after the map is cleared. The outer
                    // isEmpty check ensures the stack still holds an entry to pop.
                    mapView.removeElement(new RelativeMapView2.RemoveElementListener() {
                        @Override
                        public void callback() {
                            switchButton.setEnabled(true);
                            String lastPath = pathStack.pop();
                            // Popping the last entry means the map is back at the start of the
                            // history, so back is disabled again.
                            if (pathStack.isEmpty()) {
                                backButton.setEnabled(false);
                                backButton.setBackgroundResource(R.drawable.relative_back1_new);
                            }
                            currentPath = lastPath;
                            String[] relations = currentPath.split(",");
                            // The path fields are parsed by position: member id, relation id, then
                            // name.
                            int memberID = Integer.valueOf(relations[0]);
                            int rid = Integer.valueOf(relations[1]);
                            int degree;
                            // This compares with the relative currently shown, before
                            // currentRelative is replaced below. A missing RelativeCall gives
                            // degree -1, which selects state 0.
                            if (currentRelative.mbId.intValue() == App.memberId.intValue()) {
                                degree = 0;
                            } else {
                                RelativeCall relativeCall = DAOFactory.getRelativeCallDAO().get(rid);
                                degree = relativeCall != null ? relativeCall.degree : -1;
                            }
                            if (degree == 4) {
                                switchState = 1;
                            } else {
                                switchState = 0;
                            }
                            String name = relations[2];
                            RelativeDO rd = new RelativeDO();
                            // A relative without a member record is built from the relation alone.
                            // Sex comes from the RelativeCall, where "ml" maps to male and
                            // anything else maps to female.
                            if (memberID == -1) {
                                rd.relativeName = name;
                                rd.relationId = rid;
                                rd.isFable = true;
                                rd.mbId = -1;
                                RelativeCall call1 = DAOFactory.getRelativeCallDAO().get(rid);
                                if (call1 != null) {
                                    rd.sex = "ml".equals(call1.sex) ? "male" : "female";
                                }
                            } else {
                                if (memberID == 0) {
                                    // 0 in a path means the logged-in member.
                                    memberID = App.memberId;
                                }
                                Member member1 = DMOFactory.getMemberDMO().getLocalMember(memberID);
                                if (member1 != null) {
                                    ContactInfo ci1 = DMOFactory.getContactDMO().getLocalConact(App.getMbId(), member1.id);
                                    rd.mbId = member1.id;
                                    rd.sex = member1.sex;
                                    rd.isBirth = isBirthdayToday(member1.birthdayType, member1.birthdaySun);
                                    if (ci1 != null) {
                                        rd.nickName = ci1.nickName;
                                    }
                                    rd.firstName = member1.firstName;
                                    rd.lastName = member1.lastName;
                                    rd.headImgUrl = member1.headImgUrl;
                                    // The self node always shows as "我" with relation 0 and no
                                    // birthday mark, and it disables the "me" button because the
                                    // map is already centred on self.
                                    if (memberID == App.getMbId() || memberID == 0) {
                                        meButton.setEnabled(false);
                                        meButton.setBackgroundResource(R.drawable.relative_me_unselect);
                                        rd.relativeName = "我";
                                        rd.relationId = 0;
                                        rd.isBirth = false;
                                    } else {
                                        rd.relativeName = ci1.relativeName;
                                        rd.relationId = ci1.relationId;
                                        // The birthday mark for another relative comes from
                                        // birthMemberIds, which overrides the isBirthdayToday
                                        // result set above.
                                        if (birthMemberIds != null && birthMemberIds.contains(memberID)) {
                                            rd.isBirth = true;
                                        } else {
                                            rd.isBirth = false;
                                        }
                                    }
                                }
                            }
                            // Going back clears the backup, because the restored node comes from
                            // the stack.
                            backupRelative = null;
                            backupPath = null;
                            currentRelative = rd;
                            loadRelatives(currentRelative.mbId);
                        }
                    });

                } else {
                    backButton.setEnabled(false);
                    backButton.setBackgroundResource(R.drawable.relative_back1_new);
                }
                break;
            // The refresh button performs the same full reset to self as the event handlers.
            case R.id.refImageButton:
                mapView.removeElement(new RelativeMapView2.RemoveElementListener() {
                    @Override
                    public void callback() {
                        currentPath = "0,0,我";
                        pathStack.clear();
                        backButton.setEnabled(false);
                        backButton.setBackgroundResource(R.drawable.relative_back1_new);
                        backButton.setEnabled(false);
                        currentRelative = selfRelative;
                        meButton.setEnabled(false);
                        meButton.setBackgroundResource(R.drawable.relative_me_unselect);
                        switchButton.setEnabled(true);
                        backupRelative = selfRelative.clone();
                        backupPath = null;
                        loadRelatives(App.getMbId());
                    }
                });

                break;
            case R.id.lefCurrImageButton:
                mapView.removeElement(new RelativeMapView2.RemoveElementListener() {
                    @Override
                    public void callback() {
                        // Toggles between 0 and 1, reloads the same centre, and swaps the switch
                        // icon to match.
                        switchState = switchState == 0 ? 1 : 0;
                        loadRelatives(currentRelative.mbId);
                        switchButton.setEnabled(true);
                        switchButton.setBackgroundResource(switchState == 0 ? R.drawable.relative_switch_seclet : R.drawable.relative_switch_unseclet);
                    }
                });
                break;
            case R.id.rl_get_redpacket:
                if (ClickUtils.isClickAllowed()) {
                    // Only the first showable red packet opens. If none is left, the entry bar is
                    // hidden and its counter cleared.
                    redPacketList = DAOFactory.getRedPacketInfoDAO().getAllShowRedPacket();
                    if (redPacketList != null && redPacketList.size() > 0) {
                        hasShownTip = true;
                        hasBirthdayPacket = false;
                        showRedPacketDialog(redPacketList.get(0));
                    } else {
                        getRedPacketLayout.setVisibility(View.GONE);
                        numberView.setText("");
                    }

                }
                break;
            case R.id.tv_more:

                if (ClickUtils.isClickAllowed()) {
                    startActivity(new Intent(this, MoreRelative.class));
                }
                break;
            case R.id.ll_dynamic://亲情动态-圈子
                if (ClickUtils.isClickAllowed()) {
                    // Request code 306 identifies this launch in the result callback.
                    startActivityForResult(new Intent(this, FamilyDynamicAct2.class), 306);
                }
                break;
            case R.id.ib_red_packet://亲情红包
                // Records when the red packet page was last opened. The small indicator is hidden
                // after the tap.
                SharedPrefUtil.getInstance(this).putLong("redpacketYellowPoint", System.currentTimeMillis());
                // groupMode selects which red packet screen opens.
                if (groupMode) {
                    startActivity(new Intent(this, RedPacketInfoActGroup.class));
                } else {
                    startActivity(new Intent(this, RedPacketInfoAct.class));
                }
                avatarView2.setVisibility(View.GONE);
                break;
            case R.id.tv_filial_money://孝心宝
                long currentTime = Calendar.getInstance().getTimeInMillis();
                //过滤掉1.5秒之内连续的点击
                if (currentTime - lastClickTime > 1500) {
                    lastClickTime = currentTime;
                    Map<String, Object> params = CommonParamsUtils.getCommonParams();
                    // Only the first page of 10 entries is requested.
                    params.put("pageSize", 10);
                    params.put("page", 1);
                    Call call = RetrofitFactory.create(IMoneyBagStart.class).getMoneyBagStartList(CommonParamsUtils.toRequestParams(params));
                    new ApiRequest<>(call).request(this, new ApiRequest.ResponseListener() {
                        @Override
                        public void onSuccess(BaseResult t) {
                            openMoneyBag((ModelMoneyStartListView) t);
                        }

                        public void openMoneyBag(ModelMoneyStartListView view) {
                            Intent intent = new Intent(RelativeMaperAct.this, MoneyBagStartActivity.class);
                            // The start screen opens even on an empty list. The result is passed
                            // as "obj" only when it has entries.
                            if (view != null && view.list != null && view.list.size() > 0) {
                                intent.putExtra("obj", view);
                            }
                            RelativeMaperAct.this.startActivity(intent);
                        }

                        @Override
                        public void onFail(String error) {
                            LogUtils.logHelpInfo(error);
                            ToastUtil.showLong(error);
                        }
                    });
                }
                break;
            case R.id.ib_family_tree://找家谱
                if (ClickUtils.isClickAllowed()) {
                    joinFamilyContacts = DAOFactory.getJoinFamilyDao().findAll();
                    showJoinFamilyDialog(joinFamilyContacts);
                }
                break;
        }
    }

    /**
     * Time in milliseconds of the last accepted tap on the filial money entry, used for the
     * 1.5-second throttle.
     */
    private long lastClickTime;

}
