package com.kp5000.Main.aversion3.me.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.kp5000.Main.App;
import com.kp5000.Main.R;
import com.kp5000.Main.activity.SwipeBackBaseActivity;
import com.kp5000.Main.activity.addresslist.BirthdayLunar;
import com.kp5000.Main.activity.relative.RelativeInfoAddActNew;
import com.kp5000.Main.adapter.relative.JoinFamilyTreeAdapter;
import com.kp5000.Main.db.AddressListDB;
import com.kp5000.Main.db.DAOFactory;
import com.kp5000.Main.db.MySQLiteHelper;
import com.kp5000.Main.db.model.Member;
import com.kp5000.Main.db.model.QuasiContact;
import com.kp5000.Main.db.model.RedPacketDetailInfo;
import com.kp5000.Main.db.model.RelativeCall;
import com.kp5000.Main.db.model.SingleContact;
import com.kp5000.Main.dmo.DMOFactory;
import com.kp5000.Main.model.relative.RelativeBirth;
import com.kp5000.Main.utils.AppToast;
import com.kp5000.Main.utils.SharedPrefUtil;
import com.kp5000.Main.utils.StringUtils;
import com.kp5000.Main.utils.SysUtil;
import com.kp5000.Main.view.RelativeMapView2;
import com.kp5000.Main.widget.other.RelativeDO;
import com.kp5000.guideview.Guide;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Stack;

import org.greenrobot.eventbus.EventBus;

public class RelativeMaperAct extends SwipeBackBaseActivity implements DialogInterface.OnKeyListener,
        View.OnClickListener {

    private static Guide guide2;
    private Guide guide;

    private BroadcastReceiver receiver; // 广播接收者
    private MySQLiteHelper dbHelper;
    private MyRelativeMapAdatper mapAdapter;
    private PopupWindow noticePopup;
    private List<QuasiContact> joinFamilyContacts;
    private List<RelativeBirth> birthdays;
    private List<RelativeBirth> birthRelatives;
    private List<Integer> birthMemberIds;

    private int screenWidth;
    private int screenHeight;

    /**
     * A copy of the node that was current before the last move. When a placeholder relative is
     * tapped, its mbId is what gets passed on to the info-completion screen.
     */
    private RelativeDO backupRelative; //备份当前点击节点
    private String relationIdName;// 在族谱中，点击头像关系id
    private Integer eventMemberId;// 在族谱中，点击头像memberID

    private TextView numberView;
    private TextView hintText;
    private TextView filialMoneyView;
    private TextView familyDynamicView;
    private TextView familyPhotoView;
    private RelativeLayout getRedPacketLayout;

    private Dialog dialog;
    private Integer cachedId;
    private ProgressDialog loadingDialog; // 加载提示框
    private List<RedPacketDetailInfo> redPacketList;
    private LinearLayout bottomLayout;
    private ImageView arrowImage;
    private int currentIndex;
    private JoinFamilyTreeAdapter joinFamilyAdapter;
    private int itemCount;
    private Dialog joinFamilyDialog;
    private boolean birthNoticeVisible;
    private boolean hasBirthdayPacket;
    private boolean hasShownTip;
    private TextView dialogBirthdayView;
    private TextView titleText;

    private RelativeMapView2 mapView;
    private ImageButton firstButton;
    private ImageButton backButton;
    private ImageButton meButton;
    private ImageButton switchButton; // 族谱模式切换按钮
    private ImageView avatarView;
    private ImageButton addButton;
    private ImageView avatarView2;
    private ImageView birthdayNoticeView;
    private RelativeLayout birthdayLayout;

    private Member currentMember; //当前登录用户信息
    private RelativeDO selfRelative; //我的
    private RelativeDO currentRelative; //当前点击的节点

    private ProgressDialog loadingDialog2;
    private boolean showRelativeHint;

    /**
     * Paths of previously visited nodes. A path is pushed before moving to another relative, and
     * the stack is cleared whenever navigation returns to me.
     */
    private Stack<String> pathStack = new Stack<String>();
    /**
     * The path format is "memberId,relationId,relativeName". A member id of 0 or the logged-in
     * member's id means the node is me, and -1 is used for a placeholder (fable) relative.
     */
    String currentPath = "0,0,我"; // 当前节点对应的path

    private List<RelativeDO> mapRelatives = new ArrayList<RelativeDO>();

    private int switchState = 0; // 族谱切换状态
    private boolean loading = false;
    private boolean showGuide = false;
    private int birthIndex = -1;
    private final String downloadUrl;
    private boolean skipMax4;

    private Handler handler;

    private final Double baseSize;

    private List<RelativeDO> secondRollList;
    private List<RelativeDO> secondRollFallback;
    private List<RelativeDO> firstRollList;
    private List<RelativeDO> firstRollFallback;
    private List<RelativeDO> displayList;

    private List<QuasiContact> waitingContacts;
    private boolean dialogShown;
    private String cachedText;
    private long lastClickTime;

    List<SingleContact> singleContacts;
    List<SingleContact> childContacts;       //子女
    List<SingleContact> parentContacts;      //父母
    List<SingleContact> addedContacts;       //已经添加的亲戚集合
    List<SingleContact> otherContacts;

    public RelativeMaperAct() {
        downloadUrl = "http://www.app.example/download.htm";
        skipMax4 = false;
        handler = new Handler() {
            @Override
            public void handleMessage(Message message) {
                switch (message.what) {
                    case 275:
                        // The carousel keeps running while the list has at least two entries or is
                        // empty, in which case the fallback list is shown instead. A list with
                        // exactly one entry gets no further posts, so it stays still.
                        if (firstRollList != null
                                && (firstRollList.size() >= 2 || firstRollList.size() == 0)) {
                            int index = (Integer) message.obj;
                            int next;
                            // When empty, the index wraps by the fallback size. With 3 fallback
                            // items, index 2 shows item 2 and then posts 0. An empty fallback list
                            // here would make the modulo divide by zero.
                            if (firstRollList.size() == 0) {
                                rollFirstRelatives(index, 1);
                                index++;
                                next = index % firstRollFallback.size();
                            } else {
                                rollFirstRelatives(index, 0);
                                index++;
                                next = index % firstRollList.size();
                            }
                            // 每 4 秒轮播下一条
                            Message nextMessage = new Message();
                            nextMessage.what = 275;
                            nextMessage.obj = next;
                            handler.sendMessageDelayed(nextMessage, 4000L);
                        }
                        break;
                    case 276:
                        // Same rotation rule as the first carousel, applied to the second list and
                        // its fallback.
                        if (secondRollList != null
                                && (secondRollList.size() >= 2 || secondRollList.size() == 0)) {
                            int index = (Integer) message.obj;
                            int next;
                            if (secondRollList.size() == 0) {
                                rollSecondRelatives(index, 1);
                                index++;
                                next = index % secondRollFallback.size();
                            } else {
                                rollSecondRelatives(index, 0);
                                index++;
                                next = index % secondRollList.size();
                            }
                            Message nextMessage = new Message();
                            nextMessage.what = 276;
                            nextMessage.obj = next;
                            handler.sendMessageDelayed(nextMessage, 4000L);
                        }
                        break;
                    default:
                        break;
                }
            }
        };
        baseSize = 17.0;
        secondRollList = new ArrayList<>();
        secondRollFallback = new ArrayList<>();
        firstRollList = new ArrayList<>();
        firstRollFallback = new ArrayList<>();
        displayList = new ArrayList<>();
        waitingContacts = new ArrayList<>();
        dialogShown = false;
        cachedText = "";
        lastClickTime = 0L;
        singleContacts = new ArrayList<SingleContact>();
        childContacts = new ArrayList<SingleContact>();
        parentContacts = new ArrayList<SingleContact>();
        addedContacts = new ArrayList<SingleContact>();
        otherContacts = new ArrayList<SingleContact>();
    }

    @Override
    protected int getContentView() {
        return R.layout.relative_maper2;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // EventBus throws if the same subscriber registers twice, so the registration is guarded.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        loadingDialog = App.createProgressDialog(this, null);

        redPacketList = new ArrayList<>();

        initViews();

        meButton.setEnabled(false);
        birthMemberIds = new AddressListDB(new MySQLiteHelper(this)).getTodayBirth();
        String today = SharedPrefUtil.getInstance(this).getString("today");
        String date = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        // The birthday notice is shown only while the stored "isFirstRecode" value differs from
        // today's yyyy-MM-dd date.
        if (!SharedPrefUtil.getInstance(this).getString("isFirstRecode").equals(date)) {
            birthNoticeVisible = true;
        } else {
            birthNoticeVisible = false;
        }

        // On the first open of a new day, store the new date and clear "wishId", so that value
        // lasts at most one day.
        if (!today.equals(date)) {
            SharedPrefUtil.getInstance(this).putString("today", date);
            SharedPrefUtil.getInstance(this).putString("wishId", "");
        }

        // 初始化广播接收者
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if ("updateRelative".equals(intent.getAction())) {
                    // This only sets a flag; the map is not reloaded here.
                    loading = true;
                } else if ("reload_relative".equals(intent.getAction())) {
                    // The state reset runs in the removal callback, so it happens only after the
                    // current map elements have been taken off the view.
                    mapView.removeElement(new RelativeMapView2.RemoveElementListener() {

                        @Override
                        public void callback() {
                            currentPath = "0,0,我";
                            pathStack.clear();
                            currentRelative = selfRelative;
                            // A clone, so later changes to backupRelative do not touch
                            // selfRelative.
                            backupRelative = selfRelative.clone();
                            relationIdName = null;
                            backButton.setEnabled(false);
                            backButton.setBackgroundResource(R.drawable.relative_back1_new);
                            // Page carousels: message 275 drives the first list and 276 the
                            // second. msg.obj carries the index to show, and each run posts the
                            // next index 4 seconds later.
                            meButton.setEnabled(false);
                            meButton.setBackgroundResource(R.drawable.relative_me_unselect);
                            loadRelatives(App.getCurrentMemberId());
                        }
                    });
                }
            }
        };

        // 注册监听联系人更新的广播
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("updateRelative");
        intentFilter.addAction("reload_relative");
        registerReceiver(receiver, intentFilter);

        dbHelper = new MySQLiteHelper(this);

        showRelativeHint = SharedPrefUtil.getInstance(this).getBoolean("relative_show", true);

        currentMember = DMOFactory.getMemberDMO().getMember(this, App.getCurrentMemberId());

        Member self = DMOFactory.getMemberDMO().getMember(this, App.getCurrentMemberId());

        boolean isRegister = SharedPrefUtil.getInstance(this).getBoolean("isRegisterForRelative", false);

        SharedPrefUtil.getInstance(this).getBoolean("is_first_enter_relativemap", true);

        screenWidth = SysUtil.getScreenWidth(this);
        screenHeight = SysUtil.getScreenHeight(this);

        if (self != null) {
            selfRelative = new RelativeDO();
            selfRelative.mbId = self.id;
            selfRelative.sex = StringUtils.isNotEmpty(self.sex) ? self.sex : "";
            selfRelative.nickName = self.nickName;
            selfRelative.firstName = self.firstName;
            selfRelative.lastName = self.lastName;
            selfRelative.headImgUrl = self.headImgUrl;
            selfRelative.relativeName = "我";

            if (currentPath != null) {
                String[] split = currentPath.split(",");

                // On a new instance currentPath is always "0,0,我", so this branch always selects
                // selfRelative. The else branch runs only when the path points to someone else.
                if (Integer.valueOf(split[0]).intValue() == 0
                        || Integer.valueOf(split[0]).intValue() == App.memberId.intValue()) {
                    currentRelative = selfRelative;
                } else {
                    backButton.setEnabled(true);
                    backButton.setBackgroundResource(R.drawable.back_image_button_select);

                    meButton.setEnabled(true);
                    meButton.setBackgroundResource(R.drawable.refimage_button_selector);
                }
            }

            mapAdapter = new MyRelativeMapAdatper();
            mapView.setRelativeMapAdatper(mapAdapter);

            mapView.setOnItemClickListener(new RelativeMapView2.OnItemClickListener() {

                @Override
                public void onItemClick(View view, final Integer idx) {
                    Log.d("RelativeMap", "idx:" + idx);

                    // A null idx means the centre avatar was tapped. Otherwise idx is the position
                    // of a surrounding node in displayList.
                    if (idx == null) { // 点击中间头像响应

                        /**
                         * 当前的操作指向为我
                         */
                        if (currentRelative.mbId != null && currentRelative.mbId.intValue() == App.memberId.intValue()) {

                            // When my sex is not set yet, the spouse prompt is shown instead of
                            // the guide menu.
                            if (TextUtils.isEmpty(currentRelative.sex)) {
                                promptSpouseAdd();
                            } else {
                                showGuideMenu();
                            }
                        }
                        /**
                         * 当前的操作指向不为我 如果为虚化亲人，则直接跳转到完善信息页面
                         */
                        else {

                            if (currentRelative.isFable) {
                                // A placeholder can be completed only through a real node. If the
                                // previous node is missing or is itself a placeholder, the user is
                                // asked to fill that one in first.
                                if (backupRelative == null || backupRelative.isFable) {
                                    AppToast.showShort("请先完善该亲人的信息");
                                } else {

                                    if (TextUtils.isEmpty(selfRelative.sex)) {
                                        AppToast.showShort("请先完善您的信息");
                                        return;
                                    }

                                    Intent intent = new Intent(RelativeMaperAct.this, RelativeInfoAddActNew.class);
                                    intent.putExtra("mbId", backupRelative.mbId);
                                    intent.putExtra("fableRelativeName", currentRelative.relativeName);// 虚化亲人的关系名称
                                    intent.putExtra("relationIdName", relationIdName);
                                    // Request code 293 identifies the result coming back from the
                                    // relative info screen.
                                    startActivityForResult(intent, 293);
                                }
                            } else { // 点击了真实的亲人，查看关系，并进行添加

                                Member member = DAOFactory.getMemberDAO().get(currentRelative.mbId);

                                SingleContact relation = DAOFactory.getSingleContactDao().getSingleContact(
                                        App.memberId, currentRelative.mbId);//当前亲人与我的关系

                                if (relation != null) {
                                    // Relatives more than three degrees away from me cannot be
                                    // added from here.
                                    if (relation.relationDegree > 3) {
                                        AppToast.showShort("亲人关系太远了,我也添加不了啦~");
                                        return;
                                    }

                                    if (member != null && "yes".equals(member.death)) {// 去世的添加不了
                                        showDeceasedTip();
                                    } else {
                                        showAddRelativeDialog(relation.relationDegree);
                                    }

                                }

                            }

                        }

                    } else {

                        if (displayList.size() > 0) {

                            // Positions 3 and 2 open the sibling and child pickers. Position 1
                            // opens the spouse prompt only when it is the unnamed "配偶"
                            // placeholder.
                            if (idx == 3) {
                                showBrotherDialog(view);
                                return;
                            } else if (idx == 2) {
                                showChildDialog(view);
                                return;
                            } else if (idx == 1) {
                                if ("配偶".equals(displayList.get(idx).relativeName)) {
                                    promptSpouseAdd();
                                    return;
                                }
                            }

                            final RelativeDO relative = displayList.get(idx);

                            // 虚化的配偶节点，重新加载当前亲人
                            if (relative.isFable && relative.mbId == -2) {
                                mapView.removeElement(new RelativeMapView2.RemoveElementListener() {

                                    @Override
                                    public void callback() {
                                        loadRelatives(currentRelative.mbId);

                                    }
                                });

                            } else {
                                int degree;
                                // In mode 0 the degree comes from the relation table by
                                // relationId. In the other mode it is worked out against the
                                // logged-in member: 0 for me, the stored contact degree for real
                                // relatives, and the calculated relation for placeholders.
                                if (switchState == 0) {  // 当前的族谱模式
                                    RelativeCall call = DAOFactory.getRelativeCallDAO().get(relative.relationId);
                                    if (call != null) {
                                        degree = call.degree;
                                    } else {
                                        degree = -1;
                                    }
                                } else {

                                    if (relative.mbId != null && (App.memberId.intValue() == relative.mbId.intValue() || relative.mbId == 0)) {
                                        degree = 0;

                                    } else if (!relative.isFable) {  // 非虚化

                                        SingleContact contact = DAOFactory.getSingleContactDao().getSingleContact(App.getCurrentMemberId(), relative.mbId);// 非虚化亲人，与当前登录用户进行关系的匹配

                                        if (contact != null) {
                                            degree = contact.relationDegree;
                                        } else {
                                            degree = -1;
                                        }

                                    } else {// 虚化亲人

                                        RelativeCall call = calculateRelativeCall(relative, idx);

                                        if (call != null && call.degree != null) {
                                            degree = call.degree;
                                        } else {
                                            degree = -1;
                                        }
                                    }
                                }

                                // A degree of -1 means no relation could be found. The tap is
                                // refused and mode switching is disabled.
                                if (degree == -1) {
                                    Toast.makeText(RelativeMaperAct.this, "亲人关系太远了,我也不知道啦~", Toast.LENGTH_SHORT).show();
                                    switchButton.setEnabled(false);
                                } else {

                                    // A node four degrees away forces mode 1 and locks the switch
                                    // button.
                                    if (degree == 4) {
                                        switchState = 1;
                                        switchButton.setEnabled(false);
                                        switchButton.setBackgroundResource(R.drawable.relative_switch_unseclet);
                                    } else {
                                        switchButton.setEnabled(true);
                                        switchState = 0;
                                    }
                                    // The navigation state changes only after the removal
                                    // animation finishes, which keeps the old elements from being
                                    // drawn with the new state.
                                    mapView.removeElement(new RelativeMapView2.RemoveElementListener() {

                                        @Override
                                        public void callback() {
                                            // The path is pushed before currentPath is
                                            // overwritten, so back navigation returns here.
                                            pathStack.push(currentPath);

                                            // The relation tag depends on position: 0 is up-ml, 4
                                            // is up-fm, and 1 is sp-fm or sp-ml by sex. Any other
                                            // position leaves it empty.
                                            String cType = "";
                                            if (idx == 0) {
                                                cType = "up-ml";
                                            } else if (idx == 1) {
                                                if ("female".equals(relative.sex)) {
                                                    cType = "sp-fm";
                                                } else {
                                                    cType = "sp-ml";
                                                }
                                            } else if (idx == 4) {
                                                cType = "up-fm";
                                            }

                                            if (!relative.isFable) {// 非虚化亲人

                                                waitingContacts = DAOFactory.getJoinFamilyDao().getWaitData(relative.mbId);
                                                // The join-family dialog is not opened again while
                                                // one is already showing.
                                                if (waitingContacts != null && waitingContacts.size() > 0 && (joinFamilyDialog == null || !joinFamilyDialog.isShowing())) {
                                                    showJoinFamilyDialog(waitingContacts);
                                                }
                                            }

                                            // Moving onto me resets everything to the root state
                                            // instead of pushing a deeper path.
                                            if (relative.mbId != null && (App.memberId.intValue() == relative.mbId.intValue() || relative.mbId == 0)) {// 我的
                                                currentPath = "0,0,我";
                                                pathStack.clear();
                                                currentRelative = selfRelative;
                                                backButton.setEnabled(false);
                                                backButton.setBackgroundResource(R.drawable.relative_back1_new);
                                                meButton.setEnabled(false);
                                                meButton.setBackgroundResource(R.drawable.relative_me_unselect);

                                                backupRelative = selfRelative.clone();
                                                relationIdName = cType;
                                                loadRelatives(relative.mbId);
                                            } else {

                                                meButton.setEnabled(true);
                                                meButton.setBackgroundResource(R.drawable.refimage_button_selector);

                                                if (switchState == 0) {
                                                    // Example: a placeholder with relationId 12 and name
                                                    // X gives the path "-1,12,X".
                                                    currentPath = (relative.isFable ? -1 : relative.mbId.intValue()) + "," + relative.relationId + "," + relative.relativeName;

                                                } else {
                                                    RelativeCall call = calculateRelativeCall(relative, idx);
                                                    Integer relationId;
                                                    String relativeName;

                                                    Integer mbId;
                                                    if (relative.isFable) {
                                                        // If no relation can be calculated for a
                                                        // placeholder, the current relative is redrawn and
                                                        // the move is cancelled.
                                                        if (call == null) {
                                                            loadRelatives(currentRelative.mbId);
                                                            AppToast.showShort("亲人关系太远了,我也不知道啦~");
                                                            return;
                                                        }
                                                        relationId = call.id;
                                                        relativeName = call.name;
                                                        mbId = -1;
                                                    } else {
                                                        SingleContact contact = DAOFactory.getSingleContactDao().getSingleContact(App.memberId, relative.mbId);
                                                        relationId = contact.relationId;
                                                        relativeName = contact.relativeName;
                                                        mbId = relative.mbId;
                                                    }
                                                    // The relation calculated against me is also written
                                                    // back into the node, so later taps read the
                                                    // recalculated values.
                                                    currentPath = mbId + "," + relationId + "," + relativeName;
                                                    relative.relativeName = relativeName;
                                                    relative.relationId = relationId;
                                                }
                                                backButton.setEnabled(true);
                                                backButton.setBackgroundResource(R.drawable.back_image_button_select);
                                                // The previous node is cloned before currentRelative
                                                // is replaced, because later placeholder taps depend
                                                // on it.
                                                backupRelative = currentRelative.clone();
                                                currentRelative = relative;
                                                relationIdName = cType;
                                                loadRelatives(relative.mbId);
                                            }
                                        }
                                    });
                                }

                            }
                        }

                    }
                }
            });
        }

        // 注册后第一次进入
        if (isRegister) {
            SharedPrefUtil.getInstance(this).putBoolean("is_first_enter_relativemap", false);
            SharedPrefUtil.getInstance(this).putBoolean("isRegisterForRelative", false);
            showGuide = true;

        }

        joinFamilyContacts = new ArrayList<>();

        if (birthNoticeVisible)
            loadBirthdayNotice();

        // pathStack is new on every creation, so the first load is always for the logged-in
        // member.
        if (pathStack.isEmpty()) {
            loadRelatives(App.getCurrentMemberId());
        } else {
            loadRelatives(currentRelative.mbId);
        }

        loadRelativeData();

        joinFamilyContacts = DAOFactory.getJoinFamilyDao().findAll();

        // The first button is shown only when there are pending join-family contacts.
        if (joinFamilyContacts.size() > 0) {
            firstButton.setVisibility(View.VISIBLE);
        }

        if (self != null) {
            boolean birthdayToday = isBirthdayToday(self.birthdayType, self.birthdaySun);
            if (birthdayToday) {
                if (selfRelative != null) {
                    selfRelative.isBirth = true;
                }
            }
        }
    }

    /**
     * 判断今天是否为生日（公历或农历）
     */
    public boolean isBirthdayToday(String birthdayType, String birthDate) {
        Calendar cal = new GregorianCalendar();

        cal.get(Calendar.YEAR);

        // Calendar.MONTH counts from zero, so 1 is added. January is 0 and becomes 1.
        int monthInt = cal.get(Calendar.MONTH) + 1;

        int dayInt = cal.get(Calendar.DAY_OF_MONTH);

        // For a solar birthday, only month and day are compared with today, so "1990-05-20"
        // matches every 20 May.
        if (birthdayType != null && birthdayType.equals("sun_cld")) {
            if (birthDate != null) {
                String[] b = birthDate.split("-");
                if (b.length == 3 && monthInt == Integer.valueOf(b[1]) && dayInt == Integer.valueOf(b[2])) {
                    return true;
                }
            }
        } else if (birthdayType != null && birthdayType.equals("lunar_cld")) {

            if (birthDate != null) {
                String[] b = birthDate.split("-");
                if (b.length == 3) {
                    // For a lunar birthday, the stored date goes through BirthdayLunar.convert,
                    // and elements 1 and 2 of the result are compared with today's month and day.
                    int[] lunar = BirthdayLunar.convert(Integer.valueOf(b[0]), Integer.valueOf(b[1]), Integer.valueOf(b[2]), false);
                    if (lunar.length == 3 && lunar[1] == monthInt && lunar[2] == dayInt) {
                        return true;
                    }
                }
            }
        }
        return false;
    }
}
