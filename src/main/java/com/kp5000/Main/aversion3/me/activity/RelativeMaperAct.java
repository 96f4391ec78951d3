/*
 * Draws one member's close relatives around a centre avatar and lets the user walk from relative
 * to relative. loadRelatives reads one-degree relatives from the local SingleContact store and
 * always leaves displayList with five slots: father, spouse, first child entry, first sibling
 * entry and mother. Empty slots are filled with isFable entries, and mapView draws the slots
 * through MyRelativeMapAdatper. Each step pushes currentPath, an "mbId,relationId,name" string,
 * onto pathStack so back can rebuild the previous centre, while resets return to selfRelative. A
 * Handler rotates extra children and siblings through their slots every four seconds; join-family
 * requests, relation confirmations, guide menus and red packets are handled around this.
 */
package com.kp5000.Main.aversion3.me.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.alibaba.fastjson.JSON;
import com.base.library.util.LogUtils;
import com.kp5000.Main.App;
import com.kp5000.Main.R;
import com.kp5000.Main.activity.SwipeBackBaseActivity;
import com.kp5000.Main.activity.addresslist.BirthdayLunar;
import com.kp5000.Main.activity.chat.ChatAct;
import com.kp5000.Main.activity.chat.redpacket.RedPacketInfoRelativeMapAct;
import com.kp5000.Main.activity.chat.redpacket.RedPacketPutAct;
import com.kp5000.Main.activity.me.MyInfoEditActNew;
import com.kp5000.Main.activity.moneybag.MoneyBagStartActivity;
import com.kp5000.Main.activity.moneybag.model.ModelMoneyStartListView;
import com.kp5000.Main.activity.moneybag.service.IMoneyBagStart;
import com.kp5000.Main.activity.photo.FamilyPhotoAct2;
import com.kp5000.Main.activity.relative.FamilyDynamicAct2;
import com.kp5000.Main.activity.relative.HeadImgSetting;
import com.kp5000.Main.activity.relative.MoreRelative;
import com.kp5000.Main.activity.relative.MyInfoDetail;
import com.kp5000.Main.activity.relative.RedPacketInfoAct;
import com.kp5000.Main.activity.relative.RedPacketInfoActGroup;
import com.kp5000.Main.activity.relative.RelativeBirthdayAct;
import com.kp5000.Main.activity.relative.RelativeBirthdayListAct;
import com.kp5000.Main.activity.relative.RelativeInfoAddActNew;
import com.kp5000.Main.adapter.relative.BrotherShowAdapter;
import com.kp5000.Main.adapter.relative.ConfirmRelativeAdapter;
import com.kp5000.Main.adapter.relative.JoinFamilyTreeAdapter;
import com.kp5000.Main.api.face.InfoAPI;
import com.kp5000.Main.api.result.BaseResult;
import com.kp5000.Main.api.result.ReceiveRedPacketResult;
import com.kp5000.Main.db.AddressListDB;
import com.kp5000.Main.db.DAOFactory;
import com.kp5000.Main.db.MySQLiteHelper;
import com.kp5000.Main.db.model.ContactInfo;
import com.kp5000.Main.db.model.Member;
import com.kp5000.Main.db.model.QuasiContact;
import com.kp5000.Main.db.model.QuasiContact2;
import com.kp5000.Main.db.model.RedPacketDetailInfo;
import com.kp5000.Main.db.model.RelativeCall;
import com.kp5000.Main.db.model.ShareModule;
import com.kp5000.Main.db.model.SingleContact;
import com.kp5000.Main.dmo.DMOFactory;
import com.kp5000.Main.event.AllFgmIsRefreshEvent;
import com.kp5000.Main.event.ChangeSexEvent;
import com.kp5000.Main.event.RedpacketDynamicEvent;
import com.kp5000.Main.event.RelativeMapEvent;
import com.kp5000.Main.event.RepMemberEvent;
import com.kp5000.Main.event.UpdateContactEvent;
import com.kp5000.Main.event.UpdateRedPonitEvent;
import com.kp5000.Main.model.relative.RelativeBirth;
import com.kp5000.Main.retrofit.ApiRequest;
import com.kp5000.Main.retrofit.CommonParamsUtils;
import com.kp5000.Main.retrofit.RetrofitFactory;
import com.kp5000.Main.retrofit.result.AcceptJoinFamilyResult;
import com.kp5000.Main.retrofit.result.RequestJoinFamilyResult;
import com.kp5000.Main.retrofit.service.MemberService;
import com.kp5000.Main.retrofit.service.Relative2Service;
import com.kp5000.Main.utils.AppToast;
import com.kp5000.Main.utils.CallUtils;
import com.kp5000.Main.utils.ClickUtils;
import com.kp5000.Main.utils.RelativeCalculateUtils;
import com.kp5000.Main.utils.ShareUtils;
import com.kp5000.Main.utils.SharedPrefUtil;
import com.kp5000.Main.utils.StringUtils;
import com.kp5000.Main.utils.SwitchRelativeCallUtils;
import com.kp5000.Main.utils.SysUtil;
import com.kp5000.Main.utils.ToastUtil;
import com.kp5000.Main.view.PubilcDelWindow;
import com.kp5000.Main.view.RelativeMapView2;
import com.kp5000.Main.view.listener.OnSumbitAnCancleListener;
import com.kp5000.Main.widget.other.RelativeDO;
import com.kp5000.guideview.Guide;
import com.kp5000.guideview.GuideBuilder;
import com.kp5000.guideview.MyComponent;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Stack;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;

/**
 * Relative map screen. It handles the toolbar and notice clicks, shows the birthday notice and the
 * join-family requests, and binds the second and third map levels.
 *
 * Map screen that lets the user walk a relatives graph from "me". The current node is
 * currentRelative, and selfRelative is the root it resets to. Reloads always go through
 * mapView.removeElement, so the old elements are cleared before loadRelatives draws the new ones.
 *
 * Relative map screen. The map always centres on currentRelative, and the history of visited
 * centres lives in pathStack. Every redraw goes through mapView.removeElement and changes state
 * only in its callback, so the old elements are cleared before loadRelatives fills the map again.
 *
 * Shows one member's direct relatives around a center slot: father, spouse, first child, first
 * sibling and mother. Placeholder entries fill any slot that has no real member.
 */
public class RelativeMaperAct extends SwipeBackBaseActivity implements DialogInterface.OnKeyListener,
        View.OnClickListener {

    /**
     * Static, so it is shared by every instance of this screen. onKeyDown dismisses it and sets it
     * back to null when it is non-null, and that back press is then consumed instead of finishing
     * the activity.
     */
    private static Guide guide2;
    /**
     * Guide overlay currently on screen. showBrotherDialog, showChildDialog, showGuideMenu,
     * showAddRelativeDialog and showDeceasedTip each replace it when they open, and the icon
     * handlers inside those overlays call guide.dismiss() on this field, so it has to hold the
     * overlay they belong to. showNoticePopup also dismisses it when it is non-null.
     */
    private Guide guide;

    /**
     * Built and registered in onCreate for the actions "updateRelative" and "reload_relative", and
     * unregistered in onDestroy.
     */
    private BroadcastReceiver receiver; // 广播接收者
    /**
     * Helper handed to AddressListDB when the send-red-packet button counts registered relatives;
     * the database reads in onCreate build their own MySQLiteHelper instead.
     */
    private MySQLiteHelper dbHelper;
    /**
     * Adapter that the map view pulls its centre and slot views from. It is created and attached
     * only when the local record for the current member exists.
     */
    private MyRelativeMapAdatper mapAdapter;
    /**
     * Popup for the missing-registration and missing-phone notices. It is created once, on the
     * first showNoticePopup call, and reused afterwards with a freshly inflated content view each
     * time.
     */
    private PopupWindow noticePopup;
    /**
     * Pending join-family requests read back from JoinFamilyDao.findAll(). onCreate, the server
     * sync in loadRelativeData and the join dialog's dismiss listener refresh it, and a non-empty
     * list is what makes firstButton visible.
     */
    private List<QuasiContact> joinFamilyContacts;
    /**
     * Today's birthdays still to be wished: entries of birthRelatives with lastToBirth equal to 0
     * whose id is not yet in the "wishId" preference. The notice-today click sends the first one
     * to RelativeBirthdayAct and removes it from this list.
     */
    private List<RelativeBirth> birthdays;
    /**
     * Everything AddressListDB.findAllBirthRelativeAndContact(0, 3) returns; loadBirthdayNotice
     * filters it into birthdays.
     */
    private List<RelativeBirth> birthRelatives;
    /**
     * Ids returned by AddressListDB.getTodayBirth in onCreate. loadRelatives passes the list to
     * getOneDegreeRelatives, and back navigation sets isBirth on a restored real relative when its
     * id is in it.
     */
    private List<Integer> birthMemberIds;

    /**
     * Screen size in pixels from SysUtil, stored in onCreate; the guide menus measure the width
     * again through getScreenWidth instead of reading these.
     */
    private int screenWidth;
    private int screenHeight;

    /**
     * Clone of the previous centre, taken just before the centre changes. setMainData uses it to
     * pick the default picture for an isFable centre, and tapping an isFable centre needs it to be
     * a real member, whose mbId is sent to RelativeInfoAddActNew as the anchor. Back navigation
     * sets it to null.
     */
    private RelativeDO backupRelative; //备份当前点击节点
    /**
     * Direction code of the last step: "up-ml", "up-fm", "sp-ml" or "sp-fm" from a map slot, and
     * "ts-ml", "ts-fm", "dn-ml" or "dn-fm" from the sibling and child pickers. It is only passed
     * on, as the "relationIdName" extra, when an isFable centre is completed; reload_relative sets
     * it to null.
     */
    private String relationIdName;// 在族谱中，点击头像关系id
    private Integer eventMemberId;// 在族谱中，点击头像memberID
    private TextView hintText;
    private TextView filialMoneyView;
    private TextView familyDynamicView;
    private TextView familyPhotoView;
    /**
     * Entry point for unopened red packets; it is hidden once the queue in redPacketList runs
     * empty or refreshMap finds nothing to show.
     */
    private RelativeLayout getRedPacketLayout;

    /**
     * Join-family dialog last built by showJoinFamilyDialog. The step handlers check isShowing()
     * on it so a second join dialog is not stacked on an open one.
     */
    private Dialog dialog;
    /**
     * Id of the red packet being opened. The open button sets it, and RedPacketAsyncTask reads it
     * both on its worker thread and when it shows the result, so it has to be set before the task
     * is executed.
     */
    private Integer cachedId;
    /**
     * Shown in RedPacketAsyncTask.onPreExecute and dismissed at the start of showRedPacketResult.
     */
    private ProgressDialog loadingDialog; // 加载提示框
    /**
     * Queue of red packets waiting to be shown. Entries are removed by redpacketId once their
     * dialog shows a result, and its size feeds updateBadgeCount.
     */
    private List<RedPacketDetailInfo> redPacketList;
    private LinearLayout bottomLayout;
    private ImageView arrowImage;
    private int currentIndex;
    private int itemCount;
    /**
     * True unless the "isFirstRecode" preference already holds today's date, which the close click
     * on the birthday notice writes; while it is true, onCreate and onResume rebuild the notice.
     */
    private boolean birthNoticeVisible;
    private boolean hasBirthdayPacket;
    private boolean hasShownTip;
    private TextView dialogBirthdayView;
    private TextView titleText;
    // 人物图ViewGroup
    private RelativeMapView2 mapView;
    /**
     * Opens the join-family dialog; it is made visible only while JoinFamilyDao holds pending
     * entries.
     */
    private ImageButton firstButton;
    /**
     * Enabled after a step to another member, and disabled by most resets to the user and when
     * back empties pathStack.
     */
    private ImageButton backButton;
    /** 我 */
    private ImageButton meButton;
    /**
     * Flips switchState and redraws; it is disabled when a relative's degree is 4 or cannot be
     * worked out.
     */
    private ImageButton switchButton; // 族谱模式切换按钮
    private ImageView avatarView;
    private ImageButton addButton;
    private ImageView avatarView2;
    private ImageView birthdayNoticeView;
    private RelativeLayout birthdayLayout;

    /**
     * Refreshed after the sex is confirmed and by LoadMemberAsyncTask. setMainData calls
     * checkInfo() on it without a null test whenever the centre is the user.
     */
    private Member currentMember; //当前登录用户信息
    /**
     * Root node built from the local member record in onCreate with relativeName "我"; every reset
     * points currentRelative back at this same object rather than a copy.
     */
    private RelativeDO selfRelative; //我的
    /**
     * Centre of the map. loadRelatives takes the spouse kind and the sex code for inferred
     * relations from its sex, and most tap handlers read its mbId. A step makes it the tapped
     * entry itself, so later writes to its fields change that entry too.
     */
    private RelativeDO currentRelative; //当前点击的节点

    /**
     * Created by showLoadingDialog and set back to null by dismissLoadingDialog, so the next
     * showLoadingDialog call builds a fresh spinner with its new message.
     */
    private ProgressDialog loadingDialog2;
    /**
     * Mirror of the "relative_show" preference, default true, reread in onResume. When true a
     * deceased relative keeps the normal view plus the death_show mark; when false the slot shows
     * the relation default picture and only the relation name.
     */
    private boolean showRelativeHint;

    /**
     * History of centres. Every step pushes the current currentPath before replacing it, back pops
     * one entry, and each reset to the user clears it.
     */
    private Stack<String> pathStack = new Stack<String>();
    /**
     * Format is "mbId,relationId,name": mbId 0 stands for the user and -1 for an isFable centre.
     * The middle field is parsed and handed to SwitchRelativeCallUtils.findRelativeCall to name
     * the neighbours of the centre. Example: stepping in mode 0 to a real member 120 whose
     * relation id is 591 gives "120,591," followed by that relative's name.
     */
    String currentPath = "0,0,我"; // 当前节点对应的path

    /**
     * Raw one-degree relatives of the target read by loadRelatives; relativeIds there is built in
     * the same order, so indexOf on it finds the matching entry here.
     */
    private List<RelativeDO> mapRelatives = new ArrayList<RelativeDO>();

    /**
     * 0 means slot names are re-resolved against the user inside loadRelatives; 1 keeps the names
     * as loaded. A relative of degree 4 forces 1 and disables the switch.
     */
    private int switchState = 0; // 族谱切换状态
    /**
     * Set by the "updateRelative" broadcast so the reset waits for onResume, which redraws from
     * the user and clears it again.
     */
    private boolean loading = false;
    private boolean showGuide = false;
    /**
     * Index into birthdays for the notice-today click; -1 means none chosen yet and is turned into
     * 0 on the first click.
     */
    private int birthIndex = -1;
    private final String downloadUrl;
    private boolean skipMax4;

    /**
     * Drives the two slot carousels: what 275 cycles the sibling slot through bindLevel3View, what
     * 276 cycles the child slot through bindLevel2View. Each message reschedules itself after 4000
     * ms with the next index, so a cycle runs until removeMessages or removeCallbacksAndMessages
     * clears it.
     */
    private Handler handler;
    //构造的亲人数据
    private List<RelativeDO> displayList;
    //等待加入家庭的联系人
    private List<QuasiContact> waitingContacts;
    private boolean dialogShown;
    private String cachedText;
    /**
     * Time of the last accepted tap on the filial-money button, used for its 1500 ms tap filter.
     */
    private long lastClickTime;

    /**
     * Confirmation queues filled by loadRelatives from RelativeCalculateUtils.getRelatedContacts,
     * sorted by relation id: this list takes 591, childContacts 592, parentContacts 593 and 594,
     * addedContacts 595 and 596, otherContacts 597 and 598. processPendingContacts drains them one
     * dialog at a time, and each dialog clears the list it showed.
     */
    List<SingleContact> singleContacts;
    List<SingleContact> childContacts;       //子女
    List<SingleContact> parentContacts;      //父母
    List<SingleContact> addedContacts;       //已经添加的亲戚集合
    List<SingleContact> otherContacts;

    private String relativeTag;
    /**
     * The "tv_more" text, which opens MoreRelative.
     */
    private TextView backText;
    /**
     * Real children of the target, relation ids 595 and 596. Its size is the count badge in the
     * child slot, and with two or more entries the 276 carousel cycles through it.
     */
    private List<RelativeDO> bottomItems;

    //左右切换，辈分数据
    private List<RelativeDO> childList;
    /**
     * Real siblings of the target, relation ids 593 and 594; with two or more entries the 275
     * carousel cycles them through the sibling slot.
     */
    private List<RelativeDO> childRelatives;
    /**
     * childRelatives plus an isFable brother or sister for each missing kind; the sibling picker
     * lists it and its first entry fills slot 3.
     */
    private List<RelativeDO> brotherList;
    /**
     * Sex picked in promptSpouseAdd, "male" or "female"; each time the dialog opens it starts at
     * "male".
     */
    private String lastRelationKey;

    //引导圈圈真实尺寸大小
    private int guideRadius;

    /**
     * Angle in degrees used to place side icons on the guide circle. The outer icons sit 17° above
     * horizontal, the inner ones at 45 + 17 / 2 = 53.5°.
     */
    private final Double angle;
	private String backupPath;
    /**
     * Chooses RedPacketInfoActGroup over RedPacketInfoAct in the red-packet button click.
     */
    private boolean groupMode;
    private ImageButton secondButton;
    private RelativeLayout contentLayout;
    /**
     * Select-all state of the join-family dialog: 0 when every entry is checked, 1 otherwise; the
     * select-all box reads and flips it.
     */
    private int checkAllState;
    private JoinFamilyTreeAdapter joinFamilyTreeAdapter;
   private  String myId;
    /**
     * badgeCountText shows counts from 1 to 9 and badgeCountLargeText shows 10 and above;
     * updateBadgeCount switches between them.
     */
    private TextView badgeCountText;
    private TextView badgeCountLargeText;
    /**
     * Red-packet dialog on screen. showRedPacketResult looks its views up through this field, so
     * it updates whichever dialog was built last.
     */
    private Dialog infoDialog;
    private RelativeLayout mapContainer;

    /**
     * Sets up the lists, the angle and the Handler before onCreate runs. The no-argument Handler
     * binds to the Looper of the thread that builds the activity, so its messages run on that
     * thread.
     */
    public RelativeMaperAct() {
        downloadUrl = "http://www.app.example/download.htm";
        skipMax4 = false;
        handler = new Handler() {
            @Override
            public void handleMessage(Message message) {
                switch (message.what) {
                    case 275:
                        // Cycles the sibling slot. It runs only when there are no real siblings or
                        // at least two; a single real sibling is drawn once by loadRelatives and
                        // left still.
                        if (childRelatives != null
                                && (childRelatives.size() >= 2 || childRelatives.size() == 0)) {
                            int index = (Integer) message.obj;
                            int next;
                            // With no real siblings it cycles brotherList, which then holds two
                            // isFable entries, and bindLevel3View type 1 only swaps the label.
                            // Example: obj 0 binds index 0 and schedules 1; obj 1 binds 1 and
                            // schedules 2 % 2 = 0.
                            if (childRelatives.size() == 0) {
                                bindLevel3View(index, 1);
                                index++;
                                next = index % brotherList.size();
                            } else {
                                // Real siblings: with three of them the indexes run 0, 1, 2, 0 and
                                // so on, because next is taken modulo childRelatives.size().
                                bindLevel3View(index, 0);
                                index++;
                                next = index % childRelatives.size();
                            }
                            // 每 4 秒轮播下一条
                            Message nextMessage = new Message();
                            nextMessage.what = 275;
                            nextMessage.obj = next;
                            // Reschedules itself; the loop ends only when loadRelatives, onPause
                            // or onDestroy removes the pending message.
                            handler.sendMessageDelayed(nextMessage, 4000L);
                        }
                        break;
                    case 276:
                        // Same cycle for the child slot: with no real children it rotates the
                        // isFable labels of childList, otherwise it walks bottomItems modulo its
                        // size.
                        if (bottomItems != null
                                && (bottomItems.size() >= 2 || bottomItems.size() == 0)) {
                            int index = (Integer) message.obj;
                            int next;
                            if (bottomItems.size() == 0) {
                                bindLevel2View(index, 1);
                                index++;
                                next = index % childList.size();
                            } else {
                                bindLevel2View(index, 0);
                                index++;
                                next = index % bottomItems.size();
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
        angle = 17.0;
        bottomItems = new ArrayList<>();
        childList = new ArrayList<>();
        childRelatives = new ArrayList<>();
        brotherList = new ArrayList<>();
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

    /**
     * Builds the screen in a fixed order: views first, then the date-based notice state, the
     * broadcast receiver, the root node and tap handling, then the first loadRelatives, a server
     * sync of join-family requests and finally the user's own birthday flag.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // EventBus refuses a second registration of the same subscriber, so the check keeps a
        // repeated call from failing.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        loadingDialog = App.createProgressDialog(this, null);

        redPacketList = new ArrayList<>();

        // Has to run before any view field is touched; meButton is used right after.
        initView();

        // The map starts on the user, where the me button has nothing to do.
        meButton.setEnabled(false);
        birthMemberIds = new AddressListDB(new MySQLiteHelper(this)).getTodayBirth();
        // The "today" preference remembers which day the wish list belongs to.
        String today = SharedPrefUtil.getInstance(this).getString("today");
        String date = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        // The notice is hidden only on the day recorded in "isFirstRecode", which the close click
        // writes as a yyyy-MM-dd string.
        if (!SharedPrefUtil.getInstance(this).getString("isFirstRecode").equals(date)) {
            birthNoticeVisible = true;
        } else {
            birthNoticeVisible = false;
        }

        // On the first start of a new day the remembered wish ids are cleared, so yesterday's
        // wishes do not hide today's birthdays.
        if (!today.equals(date)) {
            SharedPrefUtil.getInstance(this).putString("today", date);
            SharedPrefUtil.getInstance(this).putString("wishId", "");
        }

        // 初始化广播接收者
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // This action only marks the map stale; onResume performs the reset, so nothing is
                // drawn while the screen may be behind another one.
                if ("updateRelative".equals(intent.getAction())) {
                    loading = true;
                } else if ("reload_relative".equals(intent.getAction())) {
                    mapView.removeElement(new RelativeMapView2.RemoveElementListener() {

                        @Override
                        public void callback() {
                            currentPath = "0,0,我";
                            pathStack.clear();
                            currentRelative = selfRelative;
                            backupRelative = selfRelative.clone();
                            relationIdName = null;
                            backButton.setEnabled(false);
                            backButton.setBackgroundResource(R.drawable.relative_back1_new);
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

        // currentMember and self are read from the same record; self is only used inside onCreate.
        currentMember = DMOFactory.getMemberDMO().getMember(this, App.getCurrentMemberId());

        Member self = DMOFactory.getMemberDMO().getMember(this, App.getCurrentMemberId());

        // Flag for the first visit after registration; it is cleared below together with the
        // first-enter flag, so the block runs once.
        boolean isRegister = SharedPrefUtil.getInstance(this).getBoolean("isRegisterForRelative", false);

        SharedPrefUtil.getInstance(this).getBoolean("is_first_enter_relativemap", true);

        screenWidth = SysUtil.getScreenWidth(this);
        screenHeight = SysUtil.getScreenHeight(this);

        // The root node, the adapter and tap handling are all set up only when the local record
        // for the current member exists.
        if (self != null) {
            selfRelative = new RelativeDO();
            selfRelative.mbId = self.id;
            selfRelative.sex = StringUtils.isNotEmpty(self.sex) ? self.sex : "";
            selfRelative.nickName = self.nickName;
            selfRelative.firstName = self.firstName;
            selfRelative.lastName = self.lastName;
            selfRelative.headImgUrl = self.headImgUrl;
            selfRelative.relativeName = "我";

            // currentPath starts as "0,0,我", so its first field is 0 and the centre becomes
            // selfRelative; the else branch applies only to a path naming someone else.
            if (currentPath != null) {
                String[] split = currentPath.split(",");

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

            // idx is null for a tap on the centre and otherwise the displayList slot: 0 father, 1
            // spouse, 2 child, 3 sibling, 4 mother.
            mapView.setOnItemClickListener(new RelativeMapView2.OnItemClickListener() {

                @Override
                public void onItemClick(View view, final Integer idx) {
                    Log.d("RelativeMap", "idx:" + idx);

                    if (idx == null) { // 点击中间头像响应

                        /**
                         * 当前的操作指向为我
                         */
                        if (currentRelative.mbId != null && currentRelative.mbId.intValue() == App.memberId.intValue()) {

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

                            // An isFable centre can only be completed from a real previous centre,
                            // whose mbId anchors the new member, and the user needs a sex too. The
                            // result comes back under request code 293.
                            if (currentRelative.isFable) {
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
                                    startActivityForResult(intent, 293);
                                }
                            } else { // 点击了真实的亲人，查看关系，并进行添加

                                // Real relative at the centre: its relation to the user decides
                                // the menu. Degree above 3 is refused with a toast, a deceased
                                // member gets the three-icon menu, and everyone else gets the full
                                // menu with the degree passed as callType. With no SingleContact
                                // row nothing happens.
                                Member member = DAOFactory.getMemberDAO().get(currentRelative.mbId);

                                SingleContact relation = DAOFactory.getSingleContactDao().getSingleContact(
                                        App.memberId, currentRelative.mbId);//当前亲人与我的关系

                                if (relation != null) {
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

                            // Slots 3 and 2 can hold several relatives, so a tap opens a picker
                            // instead of stepping. A spouse slot labelled "配偶" asks for the user's
                            // sex instead of stepping.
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
                                // Degree of the tapped relative. In mode 0 it comes from the
                                // RelativeCall of its relationId; in mode 1 the user counts as 0,
                                // a real member uses the user's SingleContact row, and an isFable
                                // entry uses calculateRelativeCall. A missing row or call gives
                                // -1.
                                int degree;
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

                                // Unknown degree: only a toast, the switch is disabled and the
                                // centre stays where it is.
                                if (degree == -1) {
                                    Toast.makeText(RelativeMaperAct.this, "亲人关系太远了,我也不知道啦~", Toast.LENGTH_SHORT).show();
                                    switchButton.setEnabled(false);
                                } else {

                                    // Degree 4 forces mode 1 and locks the switch; any other known
                                    // degree unlocks it and returns to mode 0.
                                    if (degree == 4) {
                                        switchState = 1;
                                        switchButton.setEnabled(false);
                                        switchButton.setBackgroundResource(R.drawable.relative_switch_unseclet);
                                    } else {
                                        switchButton.setEnabled(true);
                                        switchState = 0;
                                    }
                                    mapView.removeElement(new RelativeMapView2.RemoveElementListener() {

                                        @Override
                                        public void callback() {
                                            // The old path is pushed before currentPath changes,
                                            // so back restores exactly the previous centre.
                                            pathStack.push(currentPath);

                                            // Direction code for relationIdName. Slots 2 and 3
                                            // returned earlier, so only 0, 1 and 4 reach here: 0
                                            // gives "up-ml", 4 gives "up-fm", and 1 gives "sp-"
                                            // plus "fm" or "ml" by the tapped relative's sex.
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

                                            // Stepping to a real member first offers that member's
                                            // pending join-family entries, unless a join dialog is
                                            // already showing.
                                            if (!relative.isFable) {// 非虚化亲人

                                                waitingContacts = DAOFactory.getJoinFamilyDao().getWaitData(relative.mbId);
                                                if (waitingContacts != null && waitingContacts.size() > 0 && (dialog == null || !dialog.isShowing())) {
                                                    showJoinFamilyDialog(waitingContacts);
                                                }
                                            }

                                            // Stepping onto the user, or an entry with mbId 0, is
                                            // a reset: the stack is cleared and the root node is
                                            // used instead of the tapped entry.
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

                                                // Mode 0 keeps the entry's own relation. Example: a
                                                // real member 120 with relationId 591 gives
                                                // "120,591," plus its name; an isFable entry puts -1
                                                // first.
                                                if (switchState == 0) {
                                                    currentPath = (relative.isFable ? -1 : relative.mbId.intValue()) + "," + relative.relationId + "," + relative.relativeName;

                                                } else {
                                                    // Mode 1 names the entry from the user's point of
                                                    // view. An isFable entry uses calculateRelativeCall
                                                    // and, with no match, redraws the current centre
                                                    // with a toast; a real one takes relationId and name
                                                    // from the user's SingleContact row. The tapped
                                                    // entry is updated as well.
                                                    RelativeCall call = calculateRelativeCall(relative, idx);
                                                    Integer relationId;
                                                    String relativeName;

                                                    Integer mbId;
                                                    if (relative.isFable) {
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
                                                    currentPath = mbId + "," + relationId + "," + relativeName;
                                                    relative.relativeName = relativeName;
                                                    relative.relationId = relationId;
                                                }
                                                // backupRelative keeps a copy of the centre being
                                                // left, then the tapped entry itself becomes the
                                                // centre.
                                                backButton.setEnabled(true);
                                                backButton.setBackgroundResource(R.drawable.back_image_button_select);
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
            // First visit after registration: both preference flags are cleared here so this block
            // runs only once.
            SharedPrefUtil.getInstance(this).putBoolean("is_first_enter_relativemap", false);
            SharedPrefUtil.getInstance(this).putBoolean("isRegisterForRelative", false);
            showGuide = true;

        }

        joinFamilyContacts = new ArrayList<>();

        // The notice is built only while it has not been closed today.
        if (birthNoticeVisible)
            loadBirthdayNotice();

        // On a fresh activity the stack is empty here, so the first draw centres on the user.
        if (pathStack.isEmpty()) {
            loadRelatives(App.getCurrentMemberId());
        } else {
            loadRelatives(currentRelative.mbId);
        }

        // Asynchronous; its success handler rebuilds the local join-family table and updates
        // firstButton again.
        loadRelativeData();

        // Shows the button from local data straight away, before the server answers.
        joinFamilyContacts = DAOFactory.getJoinFamilyDao().findAll();

        if (joinFamilyContacts.size() > 0) {
            firstButton.setVisibility(View.VISIBLE);
        }

        // The user's birthday only sets isBirth on the root; setMainData shows the birthday mark
        // only for other members, so the centre view does not change.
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
        // birthDate is split on '-' and needs exactly three parts; the second and third are
        // compared with today's month and day. "sun_cld" compares them directly, "lunar_cld"
        // converts them first, and any other type, a null value or another part count gives false.
        // Non-numeric parts make Integer.valueOf throw NumberFormatException.
        Calendar cal = new GregorianCalendar();

        cal.get(Calendar.YEAR);

        // Calendar months start at 0, so 1 is added before comparing with the stored month.
        int monthInt = cal.get(Calendar.MONTH) + 1;

        int dayInt = cal.get(Calendar.DAY_OF_MONTH);

        // Example: a "sun_cld" value whose parts are a year, 5 and 12 returns true on the twelfth
        // day of the fifth month of any year.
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
                    // For a lunar birthday, the stored month and day go through
                    // BirthdayLunar.convert in the current lunar year, and elements 1 and 2 of the
                    // result are compared with today's month and day.
                    int[] lunar = BirthdayLunar.convert(new BirthdayLunar(cal).getYear(), Integer.valueOf(b[1]), Integer.valueOf(b[2]), false);
                    if (lunar.length == 3 && lunar[1] == monthInt && lunar[2] == dayInt) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Looks up every view and wires the click listeners to onClick; the header back view just
     * finishes the screen.
     */
    private void initView() {
        backText = (TextView) findViewById(R.id.tv_more);
        backText.setOnClickListener(this);

        mapView = (RelativeMapView2) findViewById(R.id.relativeMapView);
        firstButton = (ImageButton) findViewById(R.id.ib_family_tree);
        firstButton.setOnClickListener(this);
        backButton = (ImageButton) findViewById(R.id.backImageButton);
        backButton.setOnClickListener(this);

        meButton = (ImageButton) findViewById(R.id.refImageButton);
        meButton.setOnClickListener(this);
        switchButton = (ImageButton) findViewById(R.id.lefCurrImageButton);
        switchButton.setOnClickListener(this);

        birthdayNoticeView = (ImageView) findViewById(R.id.iv_birthday_notice);
        addButton = (ImageButton) findViewById(R.id.ib_red_packet);
        avatarView2 = (ImageView) findViewById(R.id.iv_red_packet_notice);
        arrowImage = (ImageView) findViewById(R.id.iv_birthday_notice_today);
        birthdayLayout = (RelativeLayout) findViewById(R.id.rl_birthday);
        familyDynamicView = (TextView) findViewById(R.id.tv_family_dynamic);
        filialMoneyView = (TextView) findViewById(R.id.tv_filial_money);
        filialMoneyView.setOnClickListener(this);
        hintText = (TextView) findViewById(R.id.tv_send_redpacket);
        hintText.setOnClickListener(this);
        familyPhotoView = (TextView) findViewById(R.id.tv_family_photo);
        familyPhotoView.setOnClickListener(this);
        badgeCountText = (TextView) findViewById(R.id.numTextView);
        badgeCountLargeText = (TextView) findViewById(R.id.numTextView2);
        getRedPacketLayout = (RelativeLayout) findViewById(R.id.rl_get_redpacket);
        getRedPacketLayout.setOnClickListener(this);

        bottomLayout = (LinearLayout) findViewById(R.id.ll_dynamic);
        bottomLayout.setOnClickListener(this);
        avatarView = (ImageView) findViewById(R.id.iv_dynamic_notice);
        findViewById(R.id.back_head).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * 选择性别的弹窗，确认后提交性别并刷新亲属图
     */
    private void promptSpouseAdd() {
        final Dialog dialog = new Dialog(this, R.style.ImageloadingDialogStyle);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(R.layout.confirm_sex_dialog_new);
        dialog.setCancelable(true);
        TextView ssure = (TextView) dialog.findViewById(R.id.tv_sure);
        final ImageView male = (ImageView) dialog.findViewById(R.id.iv_male);
        final ImageView female = (ImageView) dialog.findViewById(R.id.iv_female);
        // The choice is reset to "male" on every open, and the sure button reads whatever the male
        // and female taps left here.
        lastRelationKey = "male";
        ssure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(lastRelationKey)) {
                    AppToast.show("\u8bf7\u9009\u62e9\u60a8\u7684\u6027\u522b~");
                } else {
                    dialog.dismiss();
                    final Map<String, Object> params = CommonParamsUtils.createParams();
                    // The server receives 0 for male and 1 for female.
                    int sex = "male".equals(lastRelationKey) ? 0 : 1;
                    params.put("sex", sex);
                    params.put("token", App.getToken());
                    Call listCall = RetrofitFactory.create(MemberService.class).confirmSex(CommonParamsUtils.buildParams(params));
                    ApiRequest<BaseResult> apiRequest = new ApiRequest<>(listCall);
                    apiRequest.request(RelativeMaperAct.this, new ApiRequest.ResponseListener<BaseResult>() {

                        @Override
                        public void onSuccess(BaseResult result) {
                            // Only a result code of 100 counts as success: the local member row
                            // and the root node then take "male" or "female", and the map is
                            // redrawn from the user.
                            if (result != null && result.getRstCode() == 100) {
                                Member memberDB = DAOFactory.getMemberDAO().get(App.getMemberId());
                                if (memberDB != null) {
                                    memberDB.sex = lastRelationKey;
                                    DAOFactory.getMemberDAO().update(memberDB);
                                }

                                currentMember = DAOFactory.getMemberDAO().get(App.memberId);
                                selfRelative.sex = lastRelationKey;
                                // The centre returns to the root, whose sex now decides the spouse
                                // slot.
                                currentRelative = selfRelative;
                                AppToast.show("\u6027\u522b\u8bbe\u7f6e\u6210\u529f");
                                mapView.removeElement(new RelativeMapView2.RemoveElementListener() {
                                    @Override
                                    public void callback() {
                                        loadRelatives(App.memberId);
                                    }
                                });
                            } else {
                                AppToast.show("\u6027\u522b\u8bbe\u7f6e\u5931\u8d25");
                            }
                        }

                        @Override
                        public void onFail(String e) {
                            AppToast.show("\u6027\u522b\u8bbe\u7f6e\u5931\u8d25");
                            Log.d("RelativeMaperFgmNew", "onFail: " + e);
                        }
                    });
                }
            }

        });
        male.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                male.setImageResource(R.drawable.confirm_sex_male_ckeck);
                female.setImageResource(R.drawable.confirm_sex_female_unckeck);
                lastRelationKey = "male";
            }
        });
        female.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                female.setImageResource(R.drawable.confirm_sex_female_ckeck);
                male.setImageResource(R.drawable.confirm_sex_male_unckeck);
                lastRelationKey = "female";
            }
        });

        // The dim amount is written to the window's attribute object before show, so it applies
        // when the dialog appears.
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.CENTER | Gravity.CENTER);
        lp.dimAmount = 0.8f;
        dialog.show();
    }

    /**
     * Rebuilds birthdays from the database and the wish list. Only entries with lastToBirth 0 that
     * were not wished yet stay; when any remain and the notice is enabled, the close icon is
     * hidden and the first entry's head is loaded into arrowImage.
     */
    private void loadBirthdayNotice() {
        AddressListDB addressListDB = new AddressListDB(new MySQLiteHelper(this));
        birthRelatives = addressListDB.findAllBirthRelativeAndContact(0, 3);
        birthdays = new ArrayList<>();
        Log.d("RelativeMaperFgmNew", "onCreateView: \u6211\u7684" + birthRelatives.size());
        List<String> ids = loadWishIds();
        for (int i = 0; i < birthRelatives.size(); i++) {
            RelativeBirth relativeBirth = birthRelatives.get(i);
            if (relativeBirth.lastToBirth == 0) {
                if (!ids.contains("" + relativeBirth.id)) {
                    birthdays.add(relativeBirth);
                }
            }
        }
        if (birthRelatives.size() > 0) {
            if (birthNoticeVisible) {
            }
        }
        if (birthdays.size() > 0) {
            if (birthNoticeVisible) {
                birthdayNoticeView.setVisibility(View.INVISIBLE);
                ImageLoader.getInstance().displayImage(birthdays.get(0).headImgUrl, arrowImage, App.defaultHeadOptions);
            }
        }
    }

    /**
     * Reads the comma-joined "wishId" preference. Each wish appends an id and a comma, and
     * String.split drops trailing empty strings, so "12,34," gives ["12", "34"]; an empty or
     * missing value gives an empty list.
     */
    private List<String> loadWishIds() {
        List<String> ids = new ArrayList<>();
        String listStr = SharedPrefUtil.getInstance(this).getString("wishId", "");
        if (!TextUtils.isEmpty(listStr)) {
            String[] split = listStr.split(",");
            for (String aSplit : split) {
                ids.add(aSplit);
            }
        }
        return ids;
    }

    /**
     * Fetches pending contact requests and mirrors them into JoinFamilyDao. On a result code of
     * 100 the local table is emptied first, so rows missing from the reply disappear; a failure
     * only logs and leaves the table as it was.
     */
    private void loadRelativeData() {
        Map<String, Object> params = CommonParamsUtils.createParams();
        params.put("mbidToken", App.memberId);
        params.put("token", App.getToken());
        Call<RequestJoinFamilyResult> listCall = RetrofitFactory.create(Relative2Service.class).getContactRequests(CommonParamsUtils.buildParams(params));
        ApiRequest<RequestJoinFamilyResult> apiRequest = new ApiRequest<>(listCall);
        apiRequest.request(this, new ApiRequest.ResponseListener<RequestJoinFamilyResult>() {

            @Override
            public void onSuccess(RequestJoinFamilyResult result) {
                if (result != null && result.getRstCode() == 100) {
                    Member memberDB = DAOFactory.getMemberDAO().get(App.getMemberId());
                    DAOFactory.getJoinFamilyDao().deleteAll();
                    if (result.list != null) {
                        for (int i = 0; i < result.list.size(); i++) {
                            QuasiContact quasiContact = new QuasiContact();
                            RequestJoinFamilyResult.ListBean listBean = result.list.get(i);
                            String relativeName = "";
                            String relativesName = "";
                            Integer relationId = -1;
                            Integer relationDegree = 0;
                            Integer bridgeId = 0;
                            // For "wait" and "ask" the server already names the relation; entries
                            // without a name or with a negative relationId are skipped.
                            if ("wait".equals(listBean.state) || "ask".equals(listBean.state)) {
                                if (TextUtils.isEmpty(listBean.relativesName) || listBean.relationId < 0) {
                                    continue;
                                } else {
                                    relationId = listBean.relationId;
                                    relativeName = listBean.relativesName;
                                    relativesName = listBean.relativesName;
                                    relationDegree = listBean.relationDegree;
                                }
                            } else if ("general".equals(listBean.state)) {
                                bridgeId = listBean.bridgeId;
                                ContactInfo mContact = DAOFactory.getContactDAO().getContactInfo(App.memberId, listBean.bridgeId);
                                if (mContact == null) {
                                    continue;
                                }
                                RelativeCall relationCall = DAOFactory.getRelativeCallDAO().get(mContact.relationId);
                                RelativeCall existCall = DAOFactory.getRelativeCallDAO().get(listBean.relationId);
                                RelativeCall existRelation = null;
                                if (relationCall != null && existCall != null) {
                                    existRelation = RelativeCalculateUtils.composeRelativeCall(relationCall, existCall, memberDB.sex);
                                }

                                if (existRelation == null) {
                                    continue;
                                }
                                relationId = existRelation.id;
                                relativeName = existRelation.name;
                                relationDegree = existRelation.degree;
                            }

                            // Entries of any other state reach here with the defaults: relationId
                            // -1, degree 0, empty names and bridgeId 0. The member id is written
                            // to both bandMenberId and bandMemberId.
                            quasiContact.ownerMemberId = App.memberId;
                            quasiContact.bandMenberId = listBean.bandMenberId;
                            quasiContact.bandMemberId = listBean.bandMenberId;
                            quasiContact.bridgeId = bridgeId;
                            quasiContact.headImgUrl = listBean.headImgUrl;
                            quasiContact.name = listBean.nickName;
                            quasiContact.relationDegree = relationDegree;
                            // Local encoding here is 1 for "male" and 0 otherwise. This is the
                            // reverse of the value sent by confirmSex in promptSpouseAdd.
                            quasiContact.sex = "male".equals(listBean.sex) ? 1 : 0;
                            quasiContact.relativeName = relativeName;
                            quasiContact.relativesName = relativesName;
                            quasiContact.relationId = relationId;
                            quasiContact.state = listBean.state;
                            quasiContact.member = listBean.mbState;
                            DAOFactory.getJoinFamilyDao().addOrUpdate(quasiContact);
                            String relationType = "male".equals(listBean.sex) ? "ml" : "fm";
                            RelativeCalculateUtils.getRelativeContacts(quasiContact.bandMemberId.intValue(), relationType);
                        }
                        // The button follows the rebuilt table: visible with entries, invisible
                        // without.
                        joinFamilyContacts = DAOFactory.getJoinFamilyDao().findAll();
                        if (joinFamilyContacts.size() > 0) {
                            if (firstButton != null)
                                firstButton.setVisibility(View.VISIBLE);
                        } else {
                            if (firstButton != null)
                                firstButton.setVisibility(View.INVISIBLE);
                        }

                    }
                }
            }

            @Override
            public void onFail(String e) {
                Log.d("RelativeMaperFgmNew", "onFail: " + e);
            }
        });
    }

    /**
     * Names an isFable slot from the centre's path: the middle field of currentPath goes to
     * findRelativeCall with "sp" for slot 1 or "up" for slots 0 and 4, plus "fm" for a female
     * entry and "ml" otherwise. Any other slot returns the new RelativeCall the method started
     * with instead of null.
     */
    private RelativeCall calculateRelativeCall(RelativeDO relativeDO, Integer type) {
        RelativeCall relation = new RelativeCall();
        int degree = Integer.valueOf(currentPath.split(",")[1]);
        String relationType = "female".equals(relativeDO.sex) ? "fm" : "ml";
        switch (type) {
            case 1:
                relation = SwitchRelativeCallUtils.findRelativeCall(degree, "sp", relationType);
                break;
            case 0:
            case 4:
                relation = SwitchRelativeCallUtils.findRelativeCall(degree, "up", relationType);
                break;
        }
        return relation;
    }

    /**
     * Redraws the child slot, mapView child 3 and displayList index 2, with the entry at position
     * in bottomItems for type 0 or childList for type 1; the 276 carousel calls it. When the slot
     * was drawn as isFable only its tv_callname text changes.
     */
    public void bindLevel2View(int position, int type){
        RelativeDO relativeDO;
        if (type == 0){
            relativeDO = bottomItems.get(position);
        }else{
            relativeDO = childList.get(position);
        }
        // A null child, before the map has built its views, skips the update.
        View view = mapView.getChildAt(3);
        if (displayList.get(2).isFable) {
            if (view != null) {
                TextView tvCallName = ((TextView) view.findViewById(R.id.tv_callname));
                tvCallName.setText(relativeDO.relativeName);
            }
        } else {
            // Real slot: the view is refilled in full, since it shows a different child on every
            // turn.
            if (view != null) {
                Member relativeMember = DAOFactory.getMemberDAO().get(relativeDO.mbId);
                view.requestLayout();
                ImageView ivHead = (ImageView) view.findViewById(R.id.headImageView);
                TextView tvCallName = (TextView) view.findViewById(R.id.callNameTextView);
                ImageView ivOutLine = (ImageView) view.findViewById(R.id.iv_outline);
                ImageView ivBirthday = (ImageView) view.findViewById(R.id.iv_birthday);
                TextView textView = (TextView) view.findViewById(R.id.nameTextView);
                TextView tvSize = (TextView) view.findViewById(R.id.tv_size);
                ImageView death_show = (ImageView) view.findViewById(R.id.death_show);
                final ImageView iv_default = (ImageView) view.findViewById(R.id.iv_default);
                final FrameLayout fl_hrader = (FrameLayout) view.findViewById(R.id.fl_header);
                fl_hrader.setVisibility(View.VISIBLE);
                iv_default.setVisibility(View.INVISIBLE);
                tvSize.setVisibility(View.VISIBLE);
                tvSize.setBackgroundResource(R.drawable.relative_child_size);
                // The badge shows how many real children there are, not the entry's index.
                tvSize.setText(bottomItems.size() + "");
                TextView tvCallNameFable = (TextView) view.findViewById(R.id.tv_callname_fable);
                ivBirthday.setVisibility(View.INVISIBLE);
                death_show.setVisibility(View.INVISIBLE);
                if (relativeDO.isBirth) {
                    ivBirthday.setVisibility(View.VISIBLE);
                } else {
                    ivBirthday.setVisibility(View.INVISIBLE);
                }
                // Deceased with the hint off: names are hidden, the relation name goes to
                // tv_callname_fable and the child default picture replaces the head.
                if (null != relativeMember && "yes".equals(relativeMember.death) && !showRelativeHint) {
                    tvCallNameFable.setVisibility(View.VISIBLE);
                    textView.setVisibility(View.INVISIBLE);
                    tvCallName.setVisibility(View.INVISIBLE);
                    if (relativeDO.relativeName != null) {
                        tvCallNameFable.setText(relativeDO.relativeName);
                    }
                    ivHead.setImageResource(getRelationDrawable(2));
                } else {
                    tvCallNameFable.setVisibility(View.INVISIBLE);
                    textView.setVisibility(View.VISIBLE);
                    tvCallName.setVisibility(View.VISIBLE);
                    // A member with no usable head URL, empty or the text "null", gets a default
                    // head by sex in iv_default and the image frame is hidden; otherwise the
                    // entry's URL is loaded with the sex-specific options.
                    if (null != relativeMember && (TextUtils.isEmpty(relativeMember.headImgUrl) || "null".equals(relativeMember.headImgUrl))) {
                        if ("male".equals(relativeDO.sex)) {
                            iv_default.setImageResource(R.drawable.relative_map_default_head_male);
                        } else {
                            iv_default.setImageResource(R.drawable.relative_map_default_head_female);
                        }
                        fl_hrader.setVisibility(View.INVISIBLE);
                        iv_default.setVisibility(View.VISIBLE);
                    }else if ("male".equals(relativeDO.sex)) {
                        ImageLoader.getInstance().displayImage(relativeDO.headImgUrl, ivHead, App.maleHeadOptions);
                    } else {
                        ImageLoader.getInstance().displayImage(relativeDO.headImgUrl, ivHead, App.femaleHeadOptions);
                    }
                    if (tvCallName != null) {
                        tvCallName.setText(relativeDO.relativeName);
                        tvCallName.setTextColor(getResources().getColor(R.color.font_color_808080));
                    }
                    // Name fallback: nickname, then first name plus last name when both are
                    // present, then a fixed fallback text; the literal "null" counts as missing.
                    if (!StringUtils.isBlank(relativeDO.nickName) && !"null".equals(relativeDO.nickName)) {
                        textView.setText(relativeDO.nickName);
                    } else if (!StringUtils.isBlank(relativeDO.firstName) && !"null".equals(relativeDO.firstName) && !TextUtils.isEmpty(relativeDO.lastName) && !"null".equals(relativeDO.lastName)) {
                        textView.setText(relativeDO.firstName + relativeDO.lastName);
                    } else {
                        textView.setText("\u65e0\u540d\u6c0f");
                    }

                }

                // With the hint on, a deceased member keeps the normal look and only gains the
                // death_show mark.
                if (null != relativeMember && null != relativeMember.death && relativeMember.death.equals("yes") && showRelativeHint) {
                    death_show.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Sibling-slot twin of bindLevel2View: mapView child 4 and displayList index 3, entries from
     * childRelatives for type 0 or brotherList for type 1, called by the 275 carousel. The badge
     * counts real siblings and a deceased member gets the sibling default picture.
     */
    public void bindLevel3View(int position, int type){
        RelativeDO relativeDO;
        if (type == 0){
            relativeDO = childRelatives.get(position);
        }else{
            relativeDO = brotherList.get(position);
        }
        View view = mapView.getChildAt(4);
        if (displayList.get(3).isFable) {
            if (view != null) {
                TextView tvCallName = ((TextView) view.findViewById(R.id.tv_callname));
                tvCallName.setText(relativeDO.relativeName);
            }
        } else {
            if (view != null) {
                Member relativeMember = DAOFactory.getMemberDAO().get(relativeDO.mbId);
                view.requestLayout();
                ImageView ivHead = (ImageView) view.findViewById(R.id.headImageView);
                TextView tvCallName = (TextView) view.findViewById(R.id.callNameTextView);
                ImageView ivOutLine = (ImageView) view.findViewById(R.id.iv_outline);
                ImageView ivBirthday = (ImageView) view.findViewById(R.id.iv_birthday);
                TextView textView = (TextView) view.findViewById(R.id.nameTextView);
                TextView tvSize = (TextView) view.findViewById(R.id.tv_size);
                ImageView death_show = (ImageView) view.findViewById(R.id.death_show);
                final ImageView iv_default = (ImageView) view.findViewById(R.id.iv_default);
                final FrameLayout fl_hrader = (FrameLayout) view.findViewById(R.id.fl_header);
                fl_hrader.setVisibility(View.VISIBLE);
                iv_default.setVisibility(View.INVISIBLE);
                tvSize.setVisibility(View.VISIBLE);
                tvSize.setText(childRelatives.size() + "");
                TextView tvCallNameFable = (TextView) view.findViewById(R.id.tv_callname_fable);
                ivBirthday.setVisibility(View.INVISIBLE);
                death_show.setVisibility(View.INVISIBLE);
                if (relativeDO.isBirth) {
                    ivBirthday.setVisibility(View.VISIBLE);
                } else {
                    ivBirthday.setVisibility(View.INVISIBLE);
                }
                if (null != relativeMember && "yes".equals(relativeMember.death) && !showRelativeHint) {
                    tvCallNameFable.setVisibility(View.VISIBLE);
                    textView.setVisibility(View.INVISIBLE);
                    tvCallName.setVisibility(View.INVISIBLE);
                    if (relativeDO.relativeName != null) {
                        tvCallNameFable.setText(relativeDO.relativeName);
                    }
                    ivHead.setImageResource(getRelationDrawable(3));
                } else {
                    tvCallNameFable.setVisibility(View.INVISIBLE);
                    textView.setVisibility(View.VISIBLE);
                    tvCallName.setVisibility(View.VISIBLE);
                    if (null != relativeMember && (TextUtils.isEmpty(relativeMember.headImgUrl) || "null".equals(relativeMember.headImgUrl))) {
                        if ("male".equals(relativeDO.sex)) {
                            iv_default.setImageResource(R.drawable.relative_map_default_head_male);
                        } else {
                            iv_default.setImageResource(R.drawable.relative_map_default_head_female);
                        }
                        fl_hrader.setVisibility(View.INVISIBLE);
                        iv_default.setVisibility(View.VISIBLE);
                    }else if ("male".equals(relativeDO.sex)) {
                        ImageLoader.getInstance().displayImage(relativeDO.headImgUrl, ivHead, App.maleHeadOptions);
                    } else {
                        ImageLoader.getInstance().displayImage(relativeDO.headImgUrl, ivHead, App.femaleHeadOptions);
                    }
                    if (tvCallName != null) {
                        tvCallName.setText(relativeDO.relativeName);
                        tvCallName.setTextColor(getResources().getColor(R.color.font_color_808080));
                    }
                    if (!StringUtils.isBlank(relativeDO.nickName) && !"null".equals(relativeDO.nickName)) {
                        textView.setText(relativeDO.nickName);
                    } else if (!StringUtils.isBlank(relativeDO.firstName) && !"null".equals(relativeDO.firstName) && !TextUtils.isEmpty(relativeDO.lastName) && !"null".equals(relativeDO.lastName)) {
                        textView.setText(relativeDO.firstName + relativeDO.lastName);
                    } else {
                        textView.setText("\u65e0\u540d\u6c0f");
                    }
                }

                if (null != relativeMember && null != relativeMember.death && relativeMember.death.equals("yes") && showRelativeHint) {
                    death_show.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Opens a horizontal picker of brotherList anchored on the sibling slot's head image. An entry
     * with mbId -2 only redraws; any other entry steps there through selectRelative with position
     * 0 once canAddRelative lets it.
     */
    public void showBrotherDialog(final View brotherView) {

        ImageView imageView = (ImageView) brotherView.findViewById(R.id.headImageView);
        View centerView = mapView.getChildAt(0);
        // Distance in pixels between the centres of the tapped view and the centre view, both
        // measured with a spec of 0, which is MeasureSpec.UNSPECIFIED.
        if (brotherView != null && centerView != null) {
            brotherView.measure(0, 0);
            centerView.measure(0, 0);
            //中心头像位置
            int[] c = new int[2];
            centerView.getLocationOnScreen(c);
            int cy = c[1] + (int) (centerView.getMeasuredHeight() * 0.5);
            int cx = (int) (centerView.getMeasuredWidth() * 0.5) + c[0];

            //点击亲人位置
            int tj[] = new int[2];
            brotherView.getLocationOnScreen(tj);
            int tjy = tj[1] + (int) (brotherView.getMeasuredHeight() * 0.5);
            int tjx = tj[0] + (int) (brotherView.getMeasuredWidth() * 0.5);

            double disance = Math.sqrt((tjy - cy) * (tjy - cy) + (tjx - cx) * (tjx - cx));

            guideRadius = SysUtil.px2dip(this, (float) getScreenWidth() / 2.86f);

            //如果点击的亲人刚好在圈圈内，则直接不执行后面动作
            if (SysUtil.px2dip(this, (float) disance) <= guideRadius - 10) {
                return;
            }
        }

        guide = new GuideBuilder().setAlpha(180)
                .setOutsideTouchable(true)
                .setEnterAnimationId(R.anim.alpha_begin_in)
                .setHighTargetGraphStyle(1)
                .setTargetView(imageView)
                .addComponent(new MyComponent() {
                    @Override
                    public View getView(LayoutInflater inflater) {
                        View view = inflater.inflate(R.layout.dialog_brother_show, null);
                        view.startAnimation(AnimationUtils.loadAnimation(RelativeMaperAct.this, R.anim.alpha_begin_in));
                        RecyclerView recycle = (RecyclerView) view.findViewById(R.id.recycle_brother);
                        LinearLayoutManager layoutManager = new LinearLayoutManager(RelativeMaperAct.this);
                        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                        recycle.setLayoutManager(layoutManager);
                        // The picker adapter gets type 1 and the current deceased-display setting,
                        // and lists brotherList as it stands when the picker opens.
                        final BrotherShowAdapter adapter = new BrotherShowAdapter(brotherList, RelativeMaperAct.this, 1, showRelativeHint); //显示亲属集合
                        recycle.setAdapter(adapter);
                        adapter.setOnItemClickListener(new BrotherShowAdapter.onItemClickListener() {
                            @Override
                            public void onItemClick(int position) {
                                guide.dismiss();
                                final RelativeDO rdo = brotherList.get(position);
                                if (rdo.isFable && rdo.mbId == -2) {
                                    mapView.removeElement(new RelativeMapView2.RemoveElementListener() {
                                        @Override
                                        public void callback() {
                                            loadRelatives(currentRelative.mbId);
                                        }
                                    }); //点击进入时，隐藏其他子元素,
                                } else if (!canAddRelative(rdo, 0)) {
                                    mapView.removeElement(new RelativeMapView2.RemoveElementListener() {
                                        @Override
                                        public void callback() {
                                            selectRelative(rdo, 0);
                                        }
                                    });
                                }
                            }
                        });

                        setComponentView(view);
                        return view;
                    }

                    @Override
                    public int getAnchor() {
                        return 3;
                    }

                    @Override
                    public int getFitPosition() {
                        return 16;
                    }

                    @Override
                    public int getXOffset() {
                        // The picker is shifted left by the head image width plus 1 and raised by
                        // its own height less the head height, both in dp.
                        int extraXLength = SysUtil.px2dip(RelativeMaperAct.this, (float) imageView.getWidth());
                        return -extraXLength - 1;
                    }

                    @Override
                    public int getYOffset() {
                        int height = 0;
                        if (getComponentView() != null) {
                            getComponentView().measure(0, 0);
                            height = getComponentView().getMeasuredHeight();
                        }
                        int edistance = height - imageView.getHeight();
                        return -SysUtil.px2dip(RelativeMaperAct.this, (float) edistance);
                    }
                })
                .createGuide(this);

        guide.show(RelativeMaperAct.this);
    }

    /**
     * Steps the centre to a sibling (position 0) or child (position 1) picked from a picker. It
     * mirrors the slot tap: the path is pushed first, a step onto the user becomes a reset, and an
     * isFable entry is named from the centre's path with "ts" or "dn".
     */
    private void selectRelative(RelativeDO rdo, int position) {

        //记录上次路径
        pathStack.push(currentPath);
        String ctype = null;
        // Direction code: "ts-" for the sibling picker, "dn-" for the child picker, then "ml" for
        // male and "fm" for anything else.
        if (position == 0) { //左边亲人点击，判断男女
            if ("male".equals(rdo.sex)) {
                ctype = "ts-ml";
            } else {
                ctype = "ts-fm";
            }
        } else { //右边的亲人
            if ("male".equals(rdo.sex)) {
                ctype = "dn-ml";
            } else {
                ctype = "dn-fm";
            }
        }

        if (!rdo.isFable) {
            waitingContacts = DAOFactory.getJoinFamilyDao().getWaitData(rdo.mbId);
            if (waitingContacts != null && waitingContacts.size() > 0) {
                if (dialog == null || !dialog.isShowing()) {
                    showJoinFamilyDialog(waitingContacts);
                }
            }
        }

        // Picking the user clears the stack and recentres on the root node.
        if (rdo.mbId != null && (App.memberId.intValue() == rdo.mbId.intValue() || rdo.mbId == 0)) {
            currentPath = "0,0,我";
            pathStack.clear();
            //构造自己的对象
            currentRelative = selfRelative;
            backButton.setEnabled(false);
            backButton.setBackgroundResource(R.drawable.relative_back1_new);
            meButton.setEnabled(false);
            meButton.setBackgroundResource(R.drawable.relative_me_unselect);
            backupRelative = selfRelative.clone();
            relationIdName = ctype;
            loadRelatives(rdo.mbId);
        } else {
            meButton.setEnabled(true);
            meButton.setBackgroundResource(R.drawable.refimage_button_selector);
            String[] strs = currentPath.split(",");
            int degree = Integer.valueOf(strs[1]);

            String sex = "ml";
            if ("female".equals(rdo.sex)) {
                sex = "fm";
            }

            RelativeCall call = null;
            if (position == 0) {
                call = SwitchRelativeCallUtils.findRelativeCall(degree, "ts", sex);
            } else {
                call = SwitchRelativeCallUtils.findRelativeCall(degree, "dn", sex);
            }

            String rname = null;
            Integer relationId = null;
            Integer bandId = null;

            //如果是本地联系人--->虚拟联系人(FableReletive),获取不到关系则提示
            if (rdo.isFable) {
                if (call == null) { //远亲，直接刷新退出
                    loadRelatives(currentRelative.mbId);
                    AppToast.showShort("亲人关系太远了,我也不知道啦~");
                    return;
                }
                rname = call.name;
                relationId = call.id;
                bandId = -1;
            } else { //活人，从缓存取数据
                SingleContact sc = DAOFactory.getSingleContactDao().getSingleContact(App.memberId, rdo.mbId);
                rname = sc.relativeName;
                relationId = sc.relationId;
                bandId = sc.bandMemberId;
            }

            // Example: a real member 120 whose row has relationId 593 gives "120,593," plus its
            // relation name; an isFable entry puts -1 first.
            currentPath = bandId + ","
                    + relationId + ","
                    + rname;
            rdo.relativeName = rname;
            rdo.relationId = bandId;
            backupRelative = currentRelative.clone();
            relationIdName = ctype;
            currentRelative = rdo;
            loadRelatives(rdo.mbId);

            backButton.setEnabled(true);
            backButton.setBackgroundResource(R.drawable.back_image_button_select);

        }
    }

    /**
     * Child-slot version of showBrotherDialog: the same distance test against guideRadius minus
     * 10, but the picker lists childList, is shifted right instead of left and steps with position
     * 1.
     */
    public void showChildDialog(View childView) {

        ImageView imageView = (ImageView) childView.findViewById(R.id.headImageView);

        //判断当前view是否在圈圈范围内
        childView.measure(0, 0);
        View centerView = mapView.getChildAt(0);
        centerView.measure(0, 0);

        //中心头像位置
        int[] c = new int[2];
        centerView.getLocationOnScreen(c);
        int cy = c[1] + (int) (centerView.getMeasuredHeight() * 0.5);
        int cx = (int) (centerView.getMeasuredWidth() * 0.5) + c[0];

        //点击亲人位置
        int tj[] = new int[2];
        childView.getLocationOnScreen(tj);
        int tjy = tj[1] + (int) (childView.getMeasuredHeight() * 0.5);
        int tjx = tj[0] + (int) (childView.getMeasuredWidth() * 0.5);

        double disance = Math.sqrt((tjy - cy) * (tjy - cy) + (tjx - cx) * (tjx - cx));

        guideRadius = SysUtil.px2dip(this, (float) getScreenWidth() / 2.86f);
        //如果点击的亲人刚好在圈圈内，则直接不执行后面动作
        if (SysUtil.px2dip(this, (float) disance) > guideRadius - 10) {
            guide = new GuideBuilder()
                    .setAlpha(180)
                    .setOutsideTouchable(true)
                    .setEnterAnimationId(R.anim.alpha_begin_in)
                    .setHighTargetGraphStyle(1)
                    .setTargetView(imageView)
                    .addComponent(new MyComponent() {
                        @Override
                        public View getView(LayoutInflater inflater) {
                            View view = inflater.inflate(R.layout.dialog_child_show, null);
                            view.startAnimation(AnimationUtils.loadAnimation(RelativeMaperAct.this, R.anim.alpha_begin_in));
                            setComponentView(view);
                            RecyclerView recycle = (RecyclerView) view.findViewById(R.id.recycle_child);
                            LinearLayoutManager layoutManager = new LinearLayoutManager(RelativeMaperAct.this);
                            layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                            recycle.setLayoutManager(layoutManager);
                            // Lists childList, isFable entries included, with type 2.
                            final BrotherShowAdapter adapter = new BrotherShowAdapter(childList, RelativeMaperAct.this, 2, showRelativeHint);
                            recycle.setAdapter(adapter);
                            adapter.setOnItemClickListener(new BrotherShowAdapter.onItemClickListener() {
                                @Override
                                public void onItemClick(int position) {
                                    guide.dismiss();
                                    final RelativeDO rdo = childList.get(position);
                                    if (rdo.isFable && rdo.mbId == -2) {
                                        mapView.removeElement(new RelativeMapView2.RemoveElementListener() {
                                            @Override
                                            public void callback() {
                                                loadRelatives(currentRelative.mbId);
                                            }
                                        }); //点击进入时，隐藏其他子元素
                                    } else if (!canAddRelative(rdo, 1)) {
                                        mapView.removeElement(new RelativeMapView2.RemoveElementListener() {
                                            @Override
                                            public void callback() {
                                                selectRelative(rdo, 1);
                                            }
                                        });
                                    }
                                }
                            });
                            return view;
                        }

                        @Override
                        public int getAnchor() {
                            return 1;
                        }

                        @Override
                        public int getFitPosition() {
                            return 16;
                        }

                        @Override
                        public int getXOffset() {
                            int extraXLength = SysUtil.px2dip(RelativeMaperAct.this, (float) imageView.getWidth());
                            return extraXLength + 1;
                        }

                        @Override
                        public int getYOffset() {
                            int height = 0;
                            if (getComponentView() != null) {
                                getComponentView().measure(0, 0);
                                height = getComponentView().getMeasuredHeight();
                            }
                            int edistance = height - imageView.getHeight();
                            return -SysUtil.px2dip(RelativeMaperAct.this, (float) edistance);
                        }
                    })
                    .createGuide(this);
            guide.show(RelativeMaperAct.this);
        }
    }

    /**
     * Works out the degree of a picked entry, sets switchState and the switch button from it, and
     * returns true only for an unknown degree. Mode 0 reads the RelativeCall of the entry's
     * relationId; mode 1 uses 0 for the user, findRelativeCall with "ts" or "dn" for an isFable
     * entry, and the user's SingleContact row for a real one.
     */
    private boolean canAddRelative(RelativeDO rdo, int position) {
        boolean canAdd = false;
        int degree = -1;
        if (switchState == 0) {
            RelativeCall call = DAOFactory.getRelativeCallDAO().get(rdo.relationId);
            if (call != null) {
                degree = call.degree;
            }
            //二级，直接通过我的亲人关系类型进行查询
        } else {
            //如果点的是自己，则返回0
            if (rdo.mbId != null && (rdo.mbId.intValue() == App.memberId.intValue() || rdo.mbId == 0)) {
                degree = 0;
            } else if (rdo.isFable) { //不是自己的亲人，虚拟联系人
                String sex = "ml";
                if ("female".equals(rdo.sex)) {
                    sex = "fm";
                }
                RelativeCall relativeCall = null;
                String[] strs = currentPath.split(",");
                if (position == 0) { //按兄弟姐妹
                    relativeCall = SwitchRelativeCallUtils.findRelativeCall(Integer.valueOf(strs[1]), "ts", sex);
                } else { //按子女
                    relativeCall = SwitchRelativeCallUtils.findRelativeCall(Integer.valueOf(strs[1]), "dn", sex);
                }
                if (relativeCall != null && relativeCall.degree != null) {
                    degree = relativeCall.degree;
                }
            } else { //真实联系人, 通过Single查询
                SingleContact sc = DAOFactory.getSingleContactDao().getSingleContact(App.getMemberId(), rdo.mbId);
                if (sc != null)
                    degree = sc.relationDegree;
            }
        }
        switchButton.setEnabled(true);
        // Unknown degree: toast, lock the switch and tell the caller to stay. Degree 4 switches to
        // mode 1 and locks it; anything else unlocks it and returns to mode 0.
        if (degree == -1) {
            canAdd = true;
            Toast.makeText(RelativeMaperAct.this, "亲人关系太远了,我也不知道啦~", Toast.LENGTH_SHORT).show();
            switchButton.setEnabled(false);
        } else if (degree == 4) { //4 不能展开
            switchState = 1;
            switchButton.setEnabled(false);
            switchButton.setBackgroundResource(R.drawable.relative_switch_unseclet);
        } else { //继续可展开
            switchButton.setEnabled(true);
            switchState = 0;
        }
        return canAdd;
    }

    /**
     * Menu around the user's own head: a camera icon to the upper left opens HeadImgSetting under
     * request 274, an add icon straight above opens RelativeInfoAddActNew under 515, and a detail
     * icon to the upper right opens MyInfoEditActNew with "fromFive" under 101. Nothing opens
     * before displayList has entries.
     */
    private void showGuideMenu() {

        if (displayList.size() >= 1) {
            double reagin = Math.toRadians(angle);

            View viewContainer = mapView.getChildAt(0);
            ImageView imageView = (ImageView) viewContainer.findViewById(R.id.headImageView);
            /**
             * 获取一个控件的在窗口中的位置，
             */
            final int[] location = new int[2];
            // Window position of the head's top-left corner; every offset method places its icon
            // relative to this array.
            imageView.getLocationInWindow(location);

            guideRadius = SysUtil.px2dip(this, (float) getScreenWidth() / 2.86f);
            guide = new GuideBuilder().setAlpha(180)
                    .setOutsideTouchable(true).setEnterAnimationId(R.anim.alpha_begin_in)
                    .setHighTargetGraphStyle(1)
                    .setTargetView(imageView)
                    .addComponent(new MyComponent() {
                        @Override
                        public View getView(LayoutInflater inflater) {
                            // Each icon registers itself with setComponentView, so its offset
                            // methods can measure it through getComponentView.
                            ImageView camera = new ImageView(RelativeMaperAct.this);
                            camera.setImageResource(R.drawable.relative_dilog_camera2);
                            setComponentView(camera);
                            camera.startAnimation(AnimationUtils.loadAnimation(RelativeMaperAct.this, R.anim.relative_dialog_icon));
                            camera.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    guide.dismiss();
                                    Intent intent = new Intent(RelativeMaperAct.this, HeadImgSetting.class);
                                    intent.putExtra("mbId", currentMember.id);
                                    intent.putExtra("headImgUrl", currentMember.headImgUrl);
                                    startActivityForResult(intent, 274);
                                }
                            });
                            return camera;
                        }

                        @Override
                        public int getAnchor() {
                            return 1;
                        }

                        @Override
                        public int getFitPosition() {
                            return 16;
                        }

                        @Override
                        public int getYOffset() {
                            int height = 0;
                            View z = getComponentView();
                            if (z != null) {
                                z.measure(0, 0);
                                height = z.getMeasuredHeight();
                            }
                            // sy is the y of the point on the guide circle 17° above the head
                            // centre, ey the y the icon centre would have at the head top, and the
                            // offset is their difference in dp. Example with a 300 px radius: sin
                            // 17° ≈ 0.292 puts the point about 87.7 px above the head centre.
                            float sy = (float) location[1] - (float) (SysUtil.dip2px(RelativeMaperAct.this, guideRadius) * Math.sin(reagin)) + imageView.getHeight() * 0.5f;
                            float ey = location[1] + height * 0.5f;
                            float toward = ey - sy;
                            return -SysUtil.px2dip(RelativeMaperAct.this, toward);
                        }

                        @Override
                        public int getXOffset() {
                            View z = getComponentView();
                            int width = 0;
                            if (z != null) {
                                z.measure(0, 0);
                                width = z.getMeasuredWidth();
                            }
                            // Horizontal counterpart: the circle point lies radius × cos 17° left
                            // of the head centre, about 286.9 px for a 300 px radius, and the icon
                            // moves by the gap between that point and its own centre.
                            float sx = (float) location[0] - width * 0.5f;
                            float ex = (float) location[0] - (float) (SysUtil.dip2px(RelativeMaperAct.this, guideRadius) * Math.cos(reagin)) + imageView.getWidth() * 0.5f;
                            float toward = sx - ex;
                            return -SysUtil.px2dip(RelativeMaperAct.this, toward);
                        }
                    })
                    .addComponent(new MyComponent() {
                        @Override
                        public View getView(LayoutInflater inflater) {
                            ImageView add = new ImageView(RelativeMaperAct.this);
                            add.setImageResource(R.drawable.relative_dialog_add2);
                            setComponentView(add);
                            add.startAnimation(AnimationUtils.loadAnimation(RelativeMaperAct.this, R.anim.relative_dialog_icon));
                            add.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    guide.dismiss();
                                    Intent intent = new Intent(RelativeMaperAct.this, RelativeInfoAddActNew.class);
                                    intent.putExtra("mbId", currentMember.id);
                                    startActivityForResult(intent, 515);
                                }
                            });
                            return add;
                        }

                        @Override
                        public int getAnchor() {
                            return 2;
                        }

                        @Override
                        public int getFitPosition() {
                            return 16;
                        }

                        @Override
                        public int getYOffset() {
                            int height = 0;
                            View z = getComponentView();
                            if (z != null) {
                                z.measure(0, 0);
                                height = z.getMeasuredHeight();
                            }
                            // The add icon sits straight above: it rises by guideRadius less half
                            // the head height and half the icon height, and is centred by half the
                            // width difference.
                            return -(int) (guideRadius - SysUtil.px2dip(RelativeMaperAct.this, imageView.getHeight() * 0.5f + height * 0.5f));
                        }

                        @Override
                        public int getXOffset() {
                            int width = 0;
                            View z = getComponentView();
                            if (z != null) {
                                z.measure(0, 0);
                                width = z.getMeasuredWidth();
                            }
                            return SysUtil.px2dip(RelativeMaperAct.this, (imageView.getWidth() - width) * 0.5f);
                        }
                    })
                    .addComponent(new MyComponent() {
                        @Override
                        public View getView(LayoutInflater inflater) {
                            ImageView person = new ImageView(RelativeMaperAct.this);
                            person.setImageResource(R.drawable.relative_dialog_detail2);
                            person.startAnimation(AnimationUtils.loadAnimation(RelativeMaperAct.this, R.anim.relative_dialog_icon));
                            person.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    guide.dismiss();
                                    Intent intent = new Intent(RelativeMaperAct.this, MyInfoEditActNew.class);
                                    intent.putExtra("fromFive", true);
                                    startActivityForResult(intent, 101);
                                }
                            });
                            setComponentView(person);
                            return person;
                        }

                        @Override
                        public int getAnchor() {
                            return 3;
                        }

                        @Override
                        public int getFitPosition() {
                            return 16;
                        }

                        @Override
                        public int getYOffset() {
                            int height = 0;
                            View z = getComponentView();
                            if (z != null) {
                                z.measure(0, 0);
                                height = z.getMeasuredHeight();
                            }
                            float sy = (float) location[1] - (float) (SysUtil.dip2px(RelativeMaperAct.this, guideRadius) * Math.sin(reagin)) + imageView.getHeight() * 0.5f;
                            float ey = location[1] + height * 0.5f;
                            float toward = ey - sy;
                            // Mirror of the camera icon on the right side, raised 5 dp further.
                            return -SysUtil.px2dip(RelativeMaperAct.this, toward) - 5;
                        }

                        @Override
                        public int getXOffset() {
                            View z = getComponentView();
                            int width = 0;
                            if (z != null) {
                                z.measure(0, 0);
                                width = z.getMeasuredWidth();
                            }
                            float sx = (float) (location[0] + imageView.getWidth()) + width * 0.5f;
                            float ex = location[0] + imageView.getWidth() * 0.5f + (float) (SysUtil.dip2px(RelativeMaperAct.this, guideRadius) * Math.cos(reagin));
                            float toward = ex - sx;
                            return SysUtil.px2dip(RelativeMaperAct.this, toward);
                        }
                    })
                    .createGuide(this);

            guide.show(RelativeMaperAct.this);
        }
    }

	/**
	 * Five-icon menu around a real relative at the centre: chat or invite at 17° left, phone at
	 * 53.5° left, add straight above, detail at 53.5° right and delete at 17° right. callType is
	 * the relation degree to the user. Nothing opens until displayList holds five entries.
	 */
	private void showAddRelativeDialog(Integer callType) {

		if (displayList.size() >= 5) {


			// The centre id is captured now; the background fetch below uses it.
			final Integer memberId = currentRelative.mbId;

			// 设置布局偏移量
			final double angleRadian = Math.toRadians(angle);

			// 找到 当前亲人头像所在位置 坐标
			ImageView contentView = (ImageView) mapView.getChildAt(0).findViewById(R.id.headImageView);
			int[] location = new int[2];
			contentView.getLocationInWindow(location); // 获取在窗口内的坐标

			guideRadius = SysUtil.px2dip(this, (getScreenWidth() / 2.86f));


			// A member not stored locally, or whose member field is not "yes", is fetched again on
			// a background thread. The icons keep using the record read here, so the menu reflects
			// the state before that fetch.
			final Member localMember = DMOFactory.getMemberDMO().getLocalMember(memberId);

			if (localMember==null||!"yes".equals(localMember.member)){
				new Thread(){
					@Override
					public void run() {
						DMOFactory.getMemberDMO().synchroMemberInfo(RelativeMaperAct.this , memberId);
					}
				}.start();
			}

			// Unlike showGuideMenu this overlay also plays an exit animation.
			guide = new GuideBuilder()
					.setEnterAnimationId(R.anim.alpha_begin_in)
					.setExitAnimationId(R.anim.alpha_finish_in)
					.setAlpha(180)
					.setOutsideTouchable(true)
					.setHighTargetGraphStyle(1)
					.setTargetView(contentView)
					.addComponent(new MyComponent() {

						@Override
						public View getView(LayoutInflater inflater) {
							ImageView iv = new ImageView(RelativeMaperAct.this);
							// Registered relatives, with member "yes", get a chat icon that opens
							// ChatAct; others get an invite icon that opens showInvitePopup.
							if (localMember!=null&&com.vvpen.ppf.utils.StringUtils.equals(localMember.member,"yes")) {
								iv.setImageResource(R.drawable.dialog_chat2);
							} else {
								iv.setImageResource(R.drawable.invite_relative2);
							}
							// 加入动画直接在 点击区域进行播放
							iv.startAnimation(AnimationUtils.loadAnimation(RelativeMaperAct.this,
									R.anim.relative_dialog_icon));
							setComponentView(iv);
							iv.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									guide.dismiss();

									if (localMember!=null&&com.vvpen.ppf.utils.StringUtils.equals(localMember.member, "yes")){
										Intent intent = new Intent(RelativeMaperAct.this,ChatAct.class);
										intent.putExtra("mbId",localMember.id);
										startActivity(intent);

									}else {
										showInvitePopup();
									}
								}
							});
							return iv;
						}

						@Override
						public int getAnchor() {
							return 1;
						}

						@Override
						public int getFitPosition() {
							return 16;
						}

						@Override
						public int getYOffset() {
							int selfCenterHeight = 0;
							View selfView = getComponentView();
							if (selfView != null) {
								selfView.measure(0, 0);
								selfCenterHeight = selfView.getMeasuredHeight();
							}
							// Same 17° circle placement as the camera icon in showGuideMenu.
							float centerY = (float) location[1] - (float) (SysUtil.dip2px(RelativeMaperAct.this, guideRadius) * Math.sin(angleRadian))
									+ contentView.getHeight() * 0.5f;
							float offsetY = (float) (selfCenterHeight * 0.5f) + location[1] - centerY;
							return -SysUtil.px2dip(RelativeMaperAct.this, offsetY);
						}

						@Override
						public int getXOffset() {
							View selfView = getComponentView();
							int selfCenterWidth = 0;
							if (selfView != null) {
								selfView.measure(0, 0);
								selfCenterWidth = selfView.getMeasuredWidth();
							}
							float x1 = (float) (location[0] - selfCenterWidth * 0.5f);
							float x2 = (float) location[0] - (float) (SysUtil.dip2px(RelativeMaperAct.this, guideRadius)
									* Math.cos(angleRadian)) + contentView.getWidth() * 0.5f;
							return -SysUtil.px2dip(RelativeMaperAct.this, x1 - x2);
						}

					})
					.addComponent(new MyComponent() {

						@Override
						public View getView(LayoutInflater inflater) {
							ImageView iv = new ImageView(RelativeMaperAct.this);
							iv.setImageResource(R.drawable.dialog_phone2);
							// 加入动画直接在 点击区域进行播放
							iv.startAnimation(AnimationUtils.loadAnimation(RelativeMaperAct.this,
									R.anim.relative_dialog_icon));
							iv.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {

									// 跳转至拨打电话内容
									if (localMember==null||TextUtils.isEmpty(localMember.phoneNum)||localMember.phoneNum.equals("null")){
										showNoticePopup(1);
									} else {
										guide.dismiss();
										if (callType != null && callType == 1) {
                                            new CallUtils(RelativeMaperAct.this).checkBalanceThenCall(localMember.getName(), localMember.phoneNum, localMember.id, localMember.headImgUrl);
                                        } else {
                                            new CallUtils(RelativeMaperAct.this).showCallMenu(localMember.getName(), localMember.phoneNum, localMember.id,localMember.headImgUrl);
                                        }
									}
								}
							});
							setComponentView(iv);
							return iv;
						}

						@Override
						public int getAnchor() {
							return 1;
						}

						@Override
						public int getFitPosition() {
							return 16;
						}

						@Override
						public int getYOffset() {
							int selfCenterHeight = 0;
							View selfView = getComponentView();
							if (selfView != null) {
								selfView.measure(0, 0);
								selfCenterHeight = selfView.getMeasuredHeight();
							}
							// The inner icons sit at 45 + 17 × 0.5 = 53.5° above horizontal on the
							// same circle.
							double iconRadian = Math.toRadians(45.0 + angle * 0.5);
							float y2 = (float) location[1] - (float) (SysUtil.dip2px(RelativeMaperAct.this, guideRadius)
									* Math.sin(iconRadian)) + contentView.getHeight() * 0.5f;
							float offsetY = (float) (selfCenterHeight * 0.5f) + location[1] - y2;
							return -SysUtil.px2dip(RelativeMaperAct.this, offsetY);
						}

						@Override
						public int getXOffset() {
							View selfView = getComponentView();
							int selfCenterWidth = 0;
							if (selfView != null) {
								selfView.measure(0, 0);
								selfCenterWidth = selfView.getMeasuredWidth();
							}
							double iconRadian = Math.toRadians(45.0 + angle * 0.5);
							float x1 = (float) (location[0] - selfCenterWidth * 0.5f);
							float x2 = location[0] + contentView.getWidth() * 0.5f - (float) (Math.cos(iconRadian) * SysUtil.dip2px(
									RelativeMaperAct.this, guideRadius));
							return -SysUtil.px2dip(RelativeMaperAct.this, x1 - x2);
						}

					})
					.addComponent(new MyComponent() {

						@Override
						public View getView(LayoutInflater inflater) {
							ImageView iv = new ImageView(RelativeMaperAct.this);
							iv.setImageResource(R.drawable.relative_dialog_add2);
							setComponentView(iv);
							// 加入动画直接在 点击区域进行播放
							iv.startAnimation(AnimationUtils.loadAnimation(RelativeMaperAct.this,
									R.anim.relative_dialog_icon));
							iv.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									guide.dismiss();
									// Adding is allowed only for a known degree of at most 3; -1
									// or anything larger gives a toast.
									SingleContact singleContact = DAOFactory.getSingleContactDao().getSingleContact(App.memberId,currentRelative.mbId);
									int degree=-1;
									if (singleContact!=null){
										degree = singleContact.relationDegree;
									}

									if (degree!=-1&&degree<=3){
										Intent intent = new Intent(RelativeMaperAct.this, RelativeInfoAddActNew.class);
										intent.putExtra("mbId", currentRelative.mbId);
										startActivityForResult(intent, 515);
									}else {
										AppToast.showShort("亲人关系太远了,我也不知道啦~");
									}

								}
							});
							return iv;
						}

						@Override
						public int getAnchor() {
							return 2;
						}

						@Override
						public int getFitPosition() {
							return 16;
						}

						@Override
						public int getYOffset() {
							int selfCenterHeight = 0;
							View selfView = getComponentView();
							if (selfView != null) {
								selfView.measure(0, 0);
								selfCenterHeight = selfView.getMeasuredHeight();
							}
							return -(guideRadius - SysUtil.px2dip(RelativeMaperAct.this,
									(selfCenterHeight * 0.5f + contentView.getHeight() * 0.5f)));
						}

						@Override
						public int getXOffset() {
							int selfCenterWidth = 0;
							View selfView = getComponentView();
							if (selfView != null) {
								selfView.measure(0, 0);
								selfCenterWidth = selfView.getMeasuredWidth();
							}
							return SysUtil.px2dip(RelativeMaperAct.this,
									(contentView.getWidth() - selfCenterWidth) * 0.5f);
						}

					})
					.addComponent(new MyComponent() {

						@Override
						public View getView(LayoutInflater inflater) {
							ImageView iv = new ImageView(RelativeMaperAct.this);
							iv.setImageResource(R.drawable.relative_dialog_detail2);
							iv.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									// 跳转至 个人信息界面
									guide.dismiss();
									// An isFable centre, the user and other members open different
									// screens; the last two come back under request 289, which
									// refreshes and redraws the centre.
									if (currentRelative.isFable){
										Intent intent = new Intent(RelativeMaperAct.this, MyInfoEditActNew.class);
										startActivityForResult(intent, 101);
                                    } else {
                                        Intent intent = new Intent();
                                        if (App.memberId.intValue() == currentRelative.mbId.intValue()) {
                                            intent.setClass(RelativeMaperAct.this, MyInfoEditActNew.class);
                                        } else {
                                            intent.setClass(RelativeMaperAct.this, MyInfoDetail.class);
                                            intent.putExtra("id", currentRelative.mbId);
                                        }
                                        startActivityForResult(intent, 289);
                                    }
								}
							});
							setComponentView(iv);
							// 加入动画直接在 点击区域进行播放
							iv.startAnimation(AnimationUtils.loadAnimation(RelativeMaperAct.this,
									R.anim.relative_dialog_icon));
							return iv;
						}

						@Override
						public int getAnchor() {
							return 3;
						}

						@Override
						public int getFitPosition() {
							return 16;
						}

						@Override
						public int getYOffset() {
							int selfCenterHeight = 0;
							View selfView = getComponentView();
							if (selfView != null) {
								selfView.measure(0, 0);
								selfCenterHeight = selfView.getMeasuredHeight();
							}
							double iconRadian = Math.toRadians(45.0 + angle * 0.5);
							float y1 = (float) location[1] - (float) (SysUtil.dip2px(RelativeMaperAct.this, guideRadius)
									* Math.sin(iconRadian)) + contentView.getHeight() * 0.5f;
							float offsetY = (float) (selfCenterHeight * 0.5f) + location[1] - y1;
							return -SysUtil.px2dip(RelativeMaperAct.this, offsetY);
						}

						@Override
						public int getXOffset() {
							View selfView = getComponentView();
							int selfCenterWidth = 0;
							if (selfView != null) {
								selfView.measure(0, 0);
								selfCenterWidth = selfView.getMeasuredWidth();
							}
							double iconRadian = Math.toRadians(45.0 + angle * 0.5);
							float x1 = selfCenterWidth * 0.5f + (location[0] + contentView.getWidth());
							float x2 = location[0] + contentView.getWidth() * 0.5f + (float) (Math.cos(iconRadian) * SysUtil.dip2px(
									RelativeMaperAct.this, guideRadius));
							return SysUtil.px2dip(RelativeMaperAct.this, (x2 - x1));
						}

					}).
					addComponent(new MyComponent() {
						@Override
						public View getView(LayoutInflater inflater) {
							ImageView iv = new ImageView(RelativeMaperAct.this);
							iv.setImageResource(R.drawable.dialog_delete2);
							iv.startAnimation(AnimationUtils.loadAnimation(RelativeMaperAct.this,
									R.anim.relative_dialog_icon));
							iv.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									guide.dismiss();
									// Deletion asks first. After a result code of 100 the local
									// relation is removed, the contact row is reset to relationId
									// 0, degree 0, name "null" and state "normal", other screens
									// are told to refresh through AllFgmIsRefreshEvent and the map
									// goes back to the user.
									PubilcDelWindow pubilcDelWindow = new PubilcDelWindow(RelativeMaperAct.this, new OnSumbitAnCancleListener() {

										@Override
										public void onSumbitClick(PubilcDelWindow del) {
											del.dismiss();
											// Without an mbId there is nothing to delete, so no
											// request is sent.
											if (currentRelative.mbId ==null){
												return;
											}

											Map<String, Object> paramMap = CommonParamsUtils.newParamMap();
											paramMap.put("mbidToken",App.memberId);
											paramMap.put("token",App.getToken());
											paramMap.put("delMbId",currentRelative.mbId);

											Call<BaseResult> call = RetrofitFactory.create(Relative2Service.class)
													.deleteContact(CommonParamsUtils.buildRequestParams(paramMap));

											new ApiRequest<>(call).request(RelativeMaperAct.this,
													new ApiRequest.ResponseListener<BaseResult>() {
														@Override
														public void onSuccess(BaseResult result) {
															if (result!=null&&result.getRstCode()==100){
																DAOFactory.getSingleContactDao().deleteRelative(currentRelative.mbId);
																ContactInfo contactInfo = DAOFactory.getContactDAO().getContactInfo(App.memberId,currentRelative.mbId);
																contactInfo.relationId = 0;
																contactInfo.relationDegree = 0;
																contactInfo.relativeName = "null";
																contactInfo.state = "normal";
																DAOFactory.getContactDAO().update(contactInfo);
																EventBus.getDefault().post(new AllFgmIsRefreshEvent(true));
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
																		loadRelatives(App.getMemberId());
																	}
																});

															}
														}

														@Override
														public void onFail(String errMsg) {
															Log.d("RelativeMaperFgmNew", "onFail: "+errMsg);
														}
													});

										}

										@Override
										public void onCancleClick(PubilcDelWindow view) {
											view.dismiss();
										}
									});
									pubilcDelWindow.setTitle("删除亲人后，该亲人将变成朋友");
									pubilcDelWindow.show();

								}
							});
							setComponentView(iv);
							return iv;
						}

						@Override
						public int getAnchor() {
							return 3;
						}

						@Override
						public int getFitPosition() {
							return 16;
						}

						@Override
						public int getYOffset() {
							int selfCenterHeight = 0;
							View selfView = getComponentView();
							if (selfView != null) {
								selfView.measure(0, 0);
								selfCenterHeight = selfView.getMeasuredHeight();
							}
							float y1 = (float) location[1] - (float) (SysUtil.dip2px(RelativeMaperAct.this, guideRadius)
									* Math.sin(angleRadian)) + contentView.getHeight() * 0.5f;
							float offsetY = (float) (selfCenterHeight * 0.5f) + location[1] - y1;
							return -SysUtil.px2dip(RelativeMaperAct.this, offsetY);
						}

						@Override
						public int getXOffset() {
							View selfView = getComponentView();
							int selfCenterWidth = 0;
							if (selfView != null) {
								selfView.measure(0, 0);
								selfCenterWidth = selfView.getMeasuredWidth();
							}
							float x1 = selfCenterWidth * 0.5f + (location[0] + contentView.getWidth());
							float x2 = location[0] + contentView.getWidth() * 0.5f + (float) (SysUtil.dip2px(
									RelativeMaperAct.this, guideRadius) * Math.cos(angleRadian));
							return SysUtil.px2dip(RelativeMaperAct.this, (x2 - x1));
						}

					})

					.createGuide(this);
			guide.show(this);
		}
	}

    /**
     * Stops both carousels while the screen is hidden; onResume restarts them.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Refreshes what may have changed while another screen was on top: the birthday notice, the
     * two buttons disabled on their last tap, the deceased-display preference and a pending reset
     * from "updateRelative", then restarts the carousels stopped in onPause.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (birthNoticeVisible) {
            loadBirthdayNotice();
        }
        arrowImage.setEnabled(true);
        hintText.setEnabled(true);
        showRelativeHint = SharedPrefUtil.getInstance(this).getBoolean("relative_show", true);
        if (loading) {
            mapView.removeElement(new RelativeMapView2.RemoveElementListener() {
                @Override
                public void callback() {

                    currentPath = "0,0,我";
                    pathStack.clear();
                    currentRelative = selfRelative;
                    loadRelatives(App.getMbId());
                    backupRelative = selfRelative.clone();
                    backupPath = null;
                    loading = false;
                }
            });
        }

        // Restarts from index 0: the sibling carousel for two or more real siblings, or for none
        // when brotherList has entries; the child carousel follows the same rule with bottomItems
        // and childList.
        if (handler != null) {
            if (childRelatives.size() >= 2) {
                Message msg = Message.obtain();
                msg.obj = 0;
                msg.what = 275;
                handler.sendMessage(msg);

            } else if (childRelatives.size() == 0 && brotherList.size() > 0) {

                Message msg = Message.obtain();
                msg.obj = 0;

                msg.what = 275;
                handler.sendMessage(msg);
            }

            if (bottomItems.size() >= 2) {

                Message msg = Message.obtain();
                msg.obj = 0;

                msg.what = 276;
                handler.sendMessage(msg);
            } else if (bottomItems.size() == 0 && childList.size() > 0) {
                Message msg = Message.obtain();
                msg.obj = 0;

                msg.what = 276;
                handler.sendMessage(msg);

            }
        }
    }

    /**
     * The background step does nothing and returns null; the task only serves to run loadRelatives
     * for the current centre and then dismissLoadingDialog on the main thread after the pool has
     * run it.
     */
    class RelativesListAsyncTask extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... params) {
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            loadRelatives(currentRelative.mbId);
            dismissLoadingDialog();
        }
    }

    /**
     * Reduced menu for a deceased relative: detail at 17° left, add straight above and delete at
     * 17° right, with no chat or phone icon and no outside-touch dismissal. Detail opens
     * MyInfoEditActNew for the user and MyInfoDetail for others, both under request 289.
     */
    private void showDeceasedTip() {
        if (displayList.size() >= 5) {
            Integer id = currentRelative.mbId;
            final double radians = Math.toRadians(angle);
            final ImageView headImageView = (ImageView) mapView.getChildAt(0).findViewById(com.kp5000.Main.R.id.headImageView);
            final int[] location = new int[2];
            headImageView.getLocationInWindow(location);
            guideRadius = SysUtil.px2dip(this, getScreenWidth() / 2.86F);

            // the three menu buttons are placed around the head image, using the angle and guideRadius
            guide = new GuideBuilder()
                    .setEnterAnimationId(com.kp5000.Main.R.anim.alpha_begin_in)
                    .setExitAnimationId(com.kp5000.Main.R.anim.alpha_finish_in)
                    .setAlpha(180)
                    .setHighTargetGraphStyle(1)
                    .setTargetView(headImageView)
                    .addComponent(new MyComponent() {
                        @Override
                        public View getView(LayoutInflater inflater) {
                            ImageView iv = new ImageView(RelativeMaperAct.this);
                            iv.setImageResource(com.kp5000.Main.R.drawable.relative_dialog_detail2);
                            iv.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    guide.dismiss();
                                    Intent intent = new Intent();
                                    if (App.memberId.intValue() == currentRelative.mbId.intValue()) {

                                        intent.setClass(RelativeMaperAct.this, MyInfoEditActNew.class);

                                    } else {

                                        intent.setClass(RelativeMaperAct.this, MyInfoDetail.class);
                                        intent.putExtra("id", currentRelative.mbId);

                                    }
                                    startActivityForResult(intent, 289);
                                }
                            });

                            setComponentView(iv);
                            iv.startAnimation(AnimationUtils.loadAnimation(RelativeMaperAct.this, com.kp5000.Main.R.anim.relative_dialog_icon));
                            return iv;
                        }

                        @Override
                        public int getAnchor() {
                            return 1;
                        }

                        @Override
                        public int getFitPosition() {
                            return 16;
                        }

                        @Override
                        public int getYOffset() {

                            int componentHeight = 0;
                            View componentView = getComponentView();
                            if (componentView != null) {
                                componentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
                                componentHeight = componentView.getMeasuredHeight();
                            }
                            // Same circle placement as the left icon of showAddRelativeDialog,
                            // measured with explicit UNSPECIFIED specs.
                            float startY = (float) location[1]
                                    - (float) (SysUtil.dip2px(RelativeMaperAct.this, guideRadius) * Math.sin(radians))
                                    + headImageView.getHeight() * 0.5F;
                            float endY = componentHeight * 0.5F + location[1];

                            return -SysUtil.px2dip(RelativeMaperAct.this, endY - startY);
                        }

                        @Override
                        public int getXOffset() {
                            int componentWidth = 0;
                            View componentView = getComponentView();
                            if (componentView != null) {
                                componentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
                                componentWidth = componentView.getMeasuredWidth();
                            }
                            float startX = location[0] - componentWidth * 0.5F;
                            float endX = (float) location[0]
                                    - (float) (SysUtil.dip2px(RelativeMaperAct.this, guideRadius) * Math.cos(radians))
                                    + headImageView.getWidth() * 0.5F;

                            return -SysUtil.px2dip(RelativeMaperAct.this, startX - endX);
                        }
                    })
                    .addComponent(new MyComponent() {
                        @Override
                        public View getView(LayoutInflater inflater) {

                            ImageView iv = new ImageView(RelativeMaperAct.this);
                            iv.setImageResource(com.kp5000.Main.R.drawable.relative_dialog_add2);

                            setComponentView(iv);
                            iv.startAnimation(AnimationUtils.loadAnimation(RelativeMaperAct.this, com.kp5000.Main.R.anim.relative_dialog_icon));
                            iv.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    guide.dismiss();

                                    Intent intent = new Intent(RelativeMaperAct.this, RelativeInfoAddActNew.class);
                                    intent.putExtra("mbId", currentRelative.mbId);

                                    startActivityForResult(intent, 515);
                                }
                            });
                            return iv;

                        }

                        @Override
                        public int getAnchor() {
                            return 2;
                        }

                        @Override
                        public int getFitPosition() {
                            return 16;

                        }

                        @Override
                        public int getXOffset() {
                            int componentWidth = 0;
                            View componentView = getComponentView();
                            if (componentView != null) {
                                componentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
                                componentWidth = componentView.getMeasuredWidth();
                            }
                            return SysUtil.px2dip(RelativeMaperAct.this, (headImageView.getWidth() - componentWidth) * 0.5F);
                        }

                        @Override
                        public int getYOffset() {
                            int componentHeight = 0;
                            View componentView = getComponentView();
                            if (componentView != null) {
                                componentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
                                componentHeight = componentView.getMeasuredHeight();
                            }

                            return -(guideRadius - SysUtil.px2dip(RelativeMaperAct.this, componentHeight * 0.5F + headImageView.getHeight() * 0.5F));
                        }
                    })

                    .addComponent(new MyComponent() {
                        @Override
                        public View getView(LayoutInflater inflater) {

                            ImageView iv = new ImageView(RelativeMaperAct.this);
                            // 删除功能
                            iv.setImageResource(com.kp5000.Main.R.drawable.dialog_delete2);
                            iv.startAnimation(AnimationUtils.loadAnimation(RelativeMaperAct.this, com.kp5000.Main.R.anim.relative_dialog_icon));
                            iv.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                    guide.dismiss();
                                    PubilcDelWindow deleteDialog = new PubilcDelWindow(RelativeMaperAct.this, new OnSumbitAnCancleListener() {
                                        @Override
                                        public void onSumbitClick(PubilcDelWindow dialog) {
                                            dialog.dismiss();
                                            if (currentRelative.mbId != null) {
                                                Map<String, Object> params = CommonParamsUtils.getCommonParams();
                                                params.put("mbidToken", App.memberId);
                                                params.put("token", App.getToken());
                                                params.put("delMbId", currentRelative.mbId);

                                                Call deleteCall = RetrofitFactory.create(Relative2Service.class).deleteContact(CommonParamsUtils.buildParams(params));
                                                new ApiRequest<>(deleteCall).request(RelativeMaperAct.this, new ApiRequest.ResponseListener() {
                                                    @Override
                                                    public void onSuccess(BaseResult response) {

                                                        // Same local clean-up and reset as the delete icon
                                                        // of showAddRelativeDialog, but without posting
                                                        // AllFgmIsRefreshEvent.
                                                        if (response != null && response.getRstCode().intValue() == 100) {

                                                            DAOFactory.getSingleContactDao().deleteRelative(currentRelative.mbId);

                                                            ContactInfo updateScope = DAOFactory.getContactDAO().getContactInfo(App.memberId, currentRelative.mbId);
                                                            updateScope.relationId = 0;
                                                            updateScope.relationDegree = 0;
                                                            updateScope.relativeName = "null";
                                                            updateScope.state = "normal";
                                                            DAOFactory.getContactDAO().update(updateScope);
                                                            mapView.removeElement(new RelativeMapView2.RemoveElementListener() {
                                                                @Override
                                                                public void callback() {
                                                                    currentPath = "0,0,我";
                                                                    pathStack.clear();

                                                                    backButton.setEnabled(false);
                                                                    backButton.setBackgroundResource(com.kp5000.Main.R.drawable.relative_back1_new);
                                                                    backButton.setEnabled(false);
                                                                    currentRelative = selfRelative;
                                                                    meButton.setEnabled(false);
                                                                    meButton.setBackgroundResource(com.kp5000.Main.R.drawable.relative_me_unselect);
                                                                    switchButton.setEnabled(true);
                                                                    backupRelative = selfRelative.clone();
                                                                    backupPath = null;
                                                                    loadRelatives(App.getMbId());
                                                                }
                                                            });
                                                        }
                                                    }

                                                    @Override
                                                    public void onFail(String error) {
                                                        Log.d("RelativeMaperFgmNew", "onFail: " + error);
                                                    }
                                                });
                                            }
                                        }

                                        @Override
                                        public void onCancleClick(PubilcDelWindow dialog) {
                                            dialog.dismiss();
                                        }
                                    });
                                    deleteDialog.setTitle("删除亲人后，该亲人将变成朋友");

                                    deleteDialog.show();
                                }
                            });

                            setComponentView(iv);

                            return iv;
                        }

                        @Override
                        public int getAnchor() {
                            return 3;

                        }

                        @Override
                        public int getFitPosition() {
                            return 16;
                        }

                        @Override
                        public int getXOffset() {
                            int componentWidth = 0;
                            View componentView = getComponentView();
                            if (componentView != null) {
                                componentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
                                componentWidth = componentView.getMeasuredWidth();
                            }

                            float startX = componentWidth * 0.5F + (location[0] + headImageView.getWidth());
                            float endX = location[0] + headImageView.getWidth() * 0.5F
                                    + (float) (SysUtil.dip2px(RelativeMaperAct.this, guideRadius) * Math.cos(radians));

                            return SysUtil.px2dip(RelativeMaperAct.this, endX - startX);
                        }

                        @Override
                        public int getYOffset() {
                            int componentHeight = 0;
                            View componentView = getComponentView();
                            if (componentView != null) {
                                componentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
                                componentHeight = componentView.getMeasuredHeight();
                            }

                            float startY = (float) location[1]
                                    - (float) (SysUtil.dip2px(RelativeMaperAct.this, guideRadius) * Math.sin(radians))
                                    + headImageView.getHeight() * 0.5F;
                            float endY = componentHeight * 0.5F + location[1];

                            // Raised 3 dp more than the mirrored left icon.
                            return -SysUtil.px2dip(RelativeMaperAct.this, endY - startY) - 3;

                        }
                    })


                    .createGuide(this);

            guide.show(this);

        }
    }

    /**
     * Popup under the centre head. Type 0 says the relative is not registered and its button opens
     * showInvitePopup; type 1 says the phone number is missing and its button opens
     * MyInfoEditActNew with type "1" and the member under request 273, which reloads the map.
     */
    private void showNoticePopup(final int type) {
        View contentView = View.inflate(this, com.kp5000.Main.R.layout.dialog_pop_notice, null);
        contentView.startAnimation(AnimationUtils.loadAnimation(this, com.kp5000.Main.R.anim.relative_dialog_invite));

        TextView descText = (TextView) contentView.findViewById(com.kp5000.Main.R.id.tv_desc);
        TextView ignoreButton = (TextView) contentView.findViewById(com.kp5000.Main.R.id.tv_ignore);
        TextView settingButton = (TextView) contentView.findViewById(com.kp5000.Main.R.id.tv_setting);
        if (noticePopup == null) {
            int width = WindowManager.LayoutParams.WRAP_CONTENT;
            int height = WindowManager.LayoutParams.WRAP_CONTENT;
            noticePopup = new PopupWindow(width, height);
        }
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        getWindow().setAttributes(lp);


        switch (type) {
            case 0:
                descText.setText("亲人还没注册, 你不能向亲人发\n送信息,赶快邀请亲人注册哦!");
                settingButton.setText("马上邀请");
                break;
            case 1:
                descText.setText("亲人还没设置手机号,不能拨打\n电话, 你可以帮亲人设置一下哦!");
                settingButton.setText("马上设置");
                break;
            default:
                break;
        }
        ignoreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                noticePopup.dismiss();
            }
        });


        settingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the guide overlay behind the popup before moving on.
                if (guide != null) {
                    guide.dismiss();
                }
                noticePopup.dismiss();
                if (type == 0) {

                    showInvitePopup();
                } else {

                    Member member = DAOFactory.getMemberDAO().get(currentRelative.mbId);

                    Intent intent = new Intent(RelativeMaperAct.this, MyInfoEditActNew.class);
                    intent.putExtra("type", "1");
                    intent.putExtra("member", member);
                    startActivityForResult(intent, 273);
                }
            }
        });
        noticePopup.setBackgroundDrawable(new BitmapDrawable());
        noticePopup.setOutsideTouchable(true);
        noticePopup.setContentView(contentView);
        noticePopup.setTouchable(true);
        noticePopup.setFocusable(true);
        contentView.measure(0, 0);
        ImageView headView = (ImageView) mapView.getChildAt(0).findViewById(com.kp5000.Main.R.id.headImageView);
        // Centres the popup under the head: x is minus half the width difference. Example: a 600
        // px popup under a 200 px head moves 200 px left; it also drops 5 dp.
        noticePopup.showAsDropDown(headView, -(contentView.getMeasuredWidth() - headView.getWidth()) / 2, SysUtil.dip2px(this, 5.0F));
    }

    /**
     * Results with resultCode -1, Activity.RESULT_OK, are handled by request code in the switch;
     * 289, 306, 103 and 273 are handled for any result code. super runs last.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (resultCode == -1) {
            switch (requestCode) {
                case 101:
                    // 101 and 274 come from the detail and camera icons; the member is
                    // synchronised in the background and onPostExecute redraws if the sex changed.
                    new LoadMemberAsyncTask().execute(new Integer[]{currentRelative.mbId});
                    break;
                case 274:
                    new LoadMemberAsyncTask().execute(new Integer[]{currentRelative.mbId});
                    break;
                // 293 completes an isFable centre: the returned id replaces the first field of
                // currentPath, so "-1,591," plus a name becomes "77,591," plus that name for id
                // 77, and the centre takes the member's data before a redraw.
                case 293:
                    if (intent != null) {
                        // getIntExtra returns the default 0 when the extra is missing, so only
                        // positive ids are used.
                        Integer selectedId = intent.getIntExtra("id", 0);
                        if (selectedId != null && selectedId.intValue() > 0) {
                            final Member member = DAOFactory.getMemberDAO().get(selectedId);
                            if (!TextUtils.isEmpty(currentPath)) {
                                String[] parts = currentPath.split(",");
                                currentPath = selectedId + "," + parts[1] + "," + parts[2];
                            }
                            // If the centre is the user, only the state is reset and no redraw
                            // happens.
                            if (!currentRelative.isFable && currentRelative.mbId != null
                                    && (currentRelative.mbId.intValue() == 0 || currentRelative.mbId.equals(App.getMbId()))) {
                                currentPath = "0,0,我";
                                pathStack.clear();
                                currentRelative = selfRelative;
                                backupRelative = selfRelative.clone();
                                return;
                            }
                            mapView.removeElement(new RelativeMapView2.RemoveElementListener() {
                                @Override
                                public void callback() {
                                    currentRelative.mbId = member.id;
                                    currentRelative.headImgUrl = member.headImgUrl;
                                    currentRelative.isFable = false;
                                    currentRelative.nickName = member.nickName;
                                    currentRelative.name = member.nickName;
                                    currentRelative.lastName = member.lastName;
                                    currentRelative.firstName = member.firstName;
                                    loadRelatives(currentRelative.mbId);
                                }
                            });
                        }
                    }
                    break;
                // 515 comes from the add icons; the centre is redrawn to show the new relative.
                case 515:
                    mapView.removeElement(new RelativeMapView2.RemoveElementListener() {
                        @Override
                        public void callback() {
                            loadRelatives(currentRelative.mbId);
                        }
                    });
                    break;
                default:
                    break;
            }
        }
        // 289 comes from the detail screens. Another member takes nickname and relation name from
        // the user's SingleContact row and the head URL from the member row; the user's own entry
        // refreshes the root node and keeps the label "我".
        if (requestCode == 289) {
            mapView.removeElement(new RelativeMapView2.RemoveElementListener() {
                @Override
                public void callback() {
                    Member member = DAOFactory.getMemberDAO().get(currentRelative.mbId);
                    if (currentRelative.mbId.intValue() != 0
                            && currentRelative.mbId.intValue() != App.memberId.intValue()) {
                        SingleContact singleContact = DAOFactory.getSingleContactDao()
                                .getSingleContact(App.memberId, currentRelative.mbId);
                        if (singleContact != null) {
                            currentRelative.nickName = singleContact.nickName;
                            currentRelative.relativeName = singleContact.relativeName;
                            if (member != null) {
                                currentRelative.headImgUrl = member.headImgUrl;
                            }
                        }
                    } else {
                        selfRelative.nickName = member.nickName;
                        selfRelative.relativeName = "我";
                        selfRelative.headImgUrl = member.headImgUrl;
                        currentRelative = selfRelative;
                    }
                    loadRelatives(currentRelative.mbId);
                }
            });
        }
        // 306 returns from FamilyDynamicAct2 and recounts red packets.
        if (requestCode == 306) {
            refreshMap();
        }
        // 103 resets to the user and reloads through RelativesListAsyncTask behind a spinner.
        if (requestCode == 103) {
            mapView.removeElement(new RelativeMapView2.RemoveElementListener() {
                @Override
                public void callback() {
                    showLoadingDialog("拼命加载中，请稍候...");
                    currentPath = "0,0,我";
                    pathStack.clear();
                    backButton.setEnabled(false);
                    backButton.setBackgroundResource(com.kp5000.Main.R.drawable.relative_back1_new);
                    currentRelative = selfRelative;
                    backupRelative = selfRelative.clone();
                    new RelativesListAsyncTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
                }
            });
        }
        // 273 returns from setting a phone number; the current centre reloads behind a spinner.
        if (requestCode == 273) {
            mapView.removeElement(new RelativeMapView2.RemoveElementListener() {
                @Override
                public void callback() {
                    showLoadingDialog("拼命加载中，请稍候...");
                    new RelativesListAsyncTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
                }
            });
        }
        super.onActivityResult(requestCode, resultCode, intent);
    }

    /**
     * Shown when family photos are opened with incomplete profile data; its setting button opens
     * MyInfoEditActNew.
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
     * A RelativeMapEvent resets the map to the user; the event's userId is kept in eventMemberId.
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
                    backupRelative = selfRelative.clone();
                    backupPath = null;
                    loadRelatives(App.getMbId());
                }
            });
        }
    }

    /**
     * Key listener for the relation confirmation dialog: the first back press is consumed, so the
     * dialog stays until the user answers; repeated key events are passed on.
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
     * Resets the map to the user when an UpdateContactEvent asks for a refresh.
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

    /**
     * Handles every button wired in initView, chosen by view id.
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.iv_birthday_notice://亲情提醒栏-关闭
                // Closing the notice stores today in "isFirstRecode", which keeps it hidden for
                // the rest of the day, and opens the birthday list.
                String date = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
                SharedPrefUtil.getInstance(this).putString("isFirstRecode", date);
                birthdayNoticeView.setVisibility(View.INVISIBLE);
                birthNoticeVisible = false;
                Intent listIntent = new Intent(RelativeMaperAct.this, RelativeBirthdayListAct.class);
                listIntent.putExtra("type", "relative");
                startActivity(listIntent);
                break;
            case R.id.iv_birthday_notice_today://亲情提醒栏 祝贺
                // Disabled until onResume so a double tap cannot open two wish screens.
                arrowImage.setEnabled(false);
                if (birthIndex == -1) {
                    birthIndex = 0;
                }
                RelativeBirth birth = birthdays.get(birthIndex);
                if (birth != null) {
                    Intent intent = new Intent(RelativeMaperAct.this, RelativeBirthdayAct.class);
                    intent.putExtra("birth", birth);
                    // The id is appended with a trailing comma, so "12," becomes "12,34," for id
                    // 34, and the entry leaves birthdays so it is not offered again.
                    List<String> haveIds = loadWishIds();
                    if (!haveIds.contains(birth.id + "")) {
                        String ids = SharedPrefUtil.getInstance(this).getString("wishId", "");
                        SharedPrefUtil.getInstance(this).putString("wishId", ids + birth.id + ",");
                    }
                    birthdays.remove(birth);
                    startActivity(intent);
                }
                break;
            case R.id.tv_family_photo:
                if (ClickUtils.isClickAllowed()) {
                    // Family photos need checkInfo() to pass on the user's member row; otherwise a
                    // dialog points to the profile editor.
                    Member member = DAOFactory.getMemberDAO().get(App.getMbId());
                    if (member != null && member.checkInfo()) {
                        startActivity(new Intent(this, FamilyPhotoAct2.class));
                    } else {
                        showUncheckInfoDialog();
                    }
                }
                break;
            case R.id.tv_send_redpacket: {
                // Red packets need at least one registered relative; the button stays disabled
                // until onResume after a launch.
                ArrayList<String> relativeNums = new AddressListDB(dbHelper).getAllRegisterRelativeNum();
                if (relativeNums != null && relativeNums.size() > 0) {
                    hintText.setEnabled(false);
                    Intent putIntent = new Intent(this, RedPacketPutAct.class);
                    putIntent.putStringArrayListExtra("relativeSum", relativeNums);
                    startActivityForResult(putIntent, 290);
                } else {
                    AppToast.show("添加亲人后，红包任性发！");
                }
                break;
            }
            case R.id.backImageButton:
                // Going back: the previous path is popped inside the removeElement callback and
                // turned back into a RelativeDO.
                if (!pathStack.isEmpty()) {
                    if (null == pathStack || pathStack.size() == 0) {
                        backButton.setEnabled(false);
                        backButton.setBackgroundResource(R.drawable.relative_back1_new);
                    }
                    mapView.removeElement(new RelativeMapView2.RemoveElementListener() {
                        @Override
                        public void callback() {
                            switchButton.setEnabled(true);
                            // Emptying the stack disables back again.
                            String lastPath = pathStack.pop();
                            if (pathStack.isEmpty()) {
                                backButton.setEnabled(false);
                                backButton.setBackgroundResource(R.drawable.relative_back1_new);
                            }
                            currentPath = lastPath;
                            String[] relations = currentPath.split(",");
                            // Example: "120,591,X" yields member 120 and relation id 591; a first
                            // field of -1 rebuilds an isFable node and 0 means the user.
                            int memberID = Integer.valueOf(relations[0]);
                            int rid = Integer.valueOf(relations[1]);
                            int degree;
                            // The self test reads currentRelative, which at this point is still
                            // the centre being left; otherwise degree 4 from the relation id sets
                            // mode 1.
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
                            // An isFable node gets its sex from the RelativeCall: "ml" gives
                            // "male", anything else "female".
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
                                    memberID = App.memberId;
                                }
                                // A real node is rebuilt from the local member and contact rows;
                                // the user gets "我" and relation 0, others the contact's relation,
                                // falling back to the values in the path.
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
                                    if (memberID == App.getMbId() || memberID == 0) {
                                        meButton.setEnabled(false);
                                        meButton.setBackgroundResource(R.drawable.relative_me_unselect);
                                        rd.relativeName = "我";
                                        rd.relationId = 0;
                                        rd.isBirth = false;
                                    } else {
                                        rd.relativeName = ci1 != null ? ci1.relativeName : name;
                                        rd.relationId = ci1 != null ? ci1.relationId : rid;
                                        if (birthMemberIds != null && birthMemberIds.contains(memberID)) {
                                            rd.isBirth = true;
                                        } else {
                                            rd.isBirth = false;
                                        }
                                    }
                                }
                            }
                            // No backup survives a back step.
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
            // Flips between mode 0 and 1 and redraws the same centre.
            case R.id.lefCurrImageButton:
                mapView.removeElement(new RelativeMapView2.RemoveElementListener() {
                    @Override
                    public void callback() {
                        switchState = switchState == 0 ? 1 : 0;
                        loadRelatives(currentRelative.mbId);
                        switchButton.setEnabled(true);
                        switchButton.setBackgroundResource(switchState == 0 ? R.drawable.relative_switch_seclet : R.drawable.relative_switch_unseclet);
                    }
                });
                break;
            case R.id.rl_get_redpacket:
                // Shows the first showable red packet; an empty queue hides the entry and clears
                // its badge.
                if (ClickUtils.isClickAllowed()) {
                    redPacketList = DAOFactory.getRedPacketInfoDAO().getAllShowRedPacket();
                    if (redPacketList != null && redPacketList.size() > 0) {
                        hasShownTip = true;
                        hasBirthdayPacket = false;
                        showRedPacketDialog(redPacketList.get(0));
                    } else {
                        getRedPacketLayout.setVisibility(View.GONE);
                        badgeCountText.setText("");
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
                    startActivityForResult(new Intent(this, FamilyDynamicAct2.class), 306);
                }
                break;
            case R.id.ib_red_packet://亲情红包
                // Stores the tap time and hides the dot on the button.
                SharedPrefUtil.getInstance(this).putLong("redpacketYellowPoint", System.currentTimeMillis());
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
                    params.put("pageSize", 10);
                    params.put("page", 1);
                    // Requests the first page of ten entries.
                    Call call = RetrofitFactory.create(IMoneyBagStart.class).getLoveGiftList(CommonParamsUtils.toRequestParams(params));
                    new ApiRequest<>(call).request(this, new ApiRequest.ResponseListener() {
                        @Override
                        public void onSuccess(BaseResult t) {
                            // The reply is passed on only when its list has entries;
                            // MoneyBagStartActivity opens either way.
                            openMoneyBag((ModelMoneyStartListView) t);
                        }

                        public void openMoneyBag(ModelMoneyStartListView view) {
                            Intent intent = new Intent(RelativeMaperAct.this, MoneyBagStartActivity.class);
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
                    // The list is reread so the dialog shows the current table.
                    joinFamilyContacts = DAOFactory.getJoinFamilyDao().findAll();
                    showJoinFamilyDialog(joinFamilyContacts);
                }
                break;
        }
    }

    /**
     * Dialog listing pending join-family contacts with per-entry and select-all checks; join and
     * ignore go to handleJoinFamilyChoice with choice 0 or 1.
     */
    private void showJoinFamilyDialog(final List<QuasiContact> joinFamilyContactList) {
        joinFamilyTreeAdapter = new JoinFamilyTreeAdapter(joinFamilyContactList, this);
        dialog = new Dialog(RelativeMaperAct.this, R.style.mydialog_anim_style);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        // Every dismissal, including the one after the last entry is handled, redraws the centre
        // and hides firstButton once the table is empty.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                mapView.removeElement(new RelativeMapView2.RemoveElementListener() {
                    @Override
                    public void callback() {
                        loadRelatives(currentRelative.mbId);
                        RelativeMaperAct.this.joinFamilyContacts = DAOFactory.getJoinFamilyDao().findAll();
                        if (RelativeMaperAct.this.joinFamilyContacts != null && RelativeMaperAct.this.joinFamilyContacts.size() == 0)
                            firstButton.setVisibility(View.INVISIBLE);
                        else
                            firstButton.setVisibility(View.VISIBLE);
                    }
                });
            }
        });
        dialog.setContentView(R.layout.dialog_join_family_tree);
        final TextView tv_choose_none = (TextView) dialog.findViewById(R.id.tv_ignore);
        final TextView tv_choose_yes = (TextView) dialog.findViewById(R.id.tv_join);
        ListView listView = (ListView) dialog.findViewById(R.id.listView);
        final ImageView iv_checked = (ImageView) dialog.findViewById(R.id.iv_checked);
        listView.setAdapter(joinFamilyTreeAdapter);
        final LinearLayout ll_show = (LinearLayout) dialog.findViewById(R.id.ll_show);

        ViewGroup.LayoutParams lp = ll_show.getLayoutParams();
        // Height: six or more entries cap it at 346 dp; otherwise 50 × (n + 1) + n + 41 dp, e.g.
        // 244 dp for three entries.
        if (joinFamilyContactList.size() > 5) {
            lp.height = SysUtil.dip2px(this, 346);
        } else {
            lp.height = SysUtil.dip2px(this, 50 * (joinFamilyContactList.size() + 1) + joinFamilyContactList.size() + 41);
        }
        final List<QuasiContact> quasiContactList = new ArrayList<>();
        ll_show.setLayoutParams(lp);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // quasiContactList is rebuilt from the checked flags after every toggle, so it
                // matches the adapter's marks.
                quasiContactList.clear();
                QuasiContact singlecontact = joinFamilyContactList.get(position);
                singlecontact.checked = !singlecontact.checked;
                int checkedNum = 0;
                for (QuasiContact singleContact : joinFamilyContactList) {
                    if (singleContact.checked) {
                        quasiContactList.add(singleContact);
                        checkedNum++;
                    }
                }
                // The select-all box follows the list: all checked gives state 0 and a checked
                // box.
                if (checkedNum == joinFamilyContactList.size()) {
                    checkAllState = 0;
                    iv_checked.setImageResource(R.drawable.dialog_checked_box);
                } else {
                    iv_checked.setImageResource(R.drawable.dialog_unchecked_box);
                    checkAllState = 1;
                }
                joinFamilyTreeAdapter.notifyDataSetChanged();
            }
        });
        checkAllState = 1;
        // Select-all sets every entry to the opposite of the current state and rebuilds the
        // selection to match.
        iv_checked.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                quasiContactList.clear();
                if (checkAllState == 0) {
                    iv_checked.setImageResource(R.drawable.dialog_unchecked_box);
                    for (QuasiContact singleContact : joinFamilyContactList) {
                        singleContact.checked = false;
                    }
                    checkAllState = 1;
                } else {
                    iv_checked.setImageResource(R.drawable.dialog_checked_box);
                    for (QuasiContact singleContact : joinFamilyContactList) {
                        singleContact.checked = true;
                        quasiContactList.add(singleContact);
                    }
                    checkAllState = 0;
                }
                joinFamilyTreeAdapter.notifyDataSetChanged();
            }
        });
        tv_choose_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleJoinFamilyChoice(0, dialog, lp, ll_show, quasiContactList, joinFamilyContactList);
            }
        });
        tv_choose_none.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleJoinFamilyChoice(1, dialog, lp, ll_show, quasiContactList, joinFamilyContactList);
            }
        });
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams p = dialogWindow.getAttributes();
        p.dimAmount = 0.7f;
        dialogWindow.setAttributes(p);
        dialog.show();
    }

    /**
     * Sends the checked contacts with command "Y" for choice 0 or "N" for 1. With a result code of
     * 100, joined contacts are stored as agreed ContactInfo and SingleContact rows, pending rows
     * are deleted, handled entries leave the dialog list, the dialog shrinks or closes, and
     * returned members are added or updated.
     */
    public void handleJoinFamilyChoice(final Integer choice, final Dialog dialog, final ViewGroup.LayoutParams lp, final View ll_show, final List<QuasiContact> quasiContactList, final List<QuasiContact> joinFamilyContactList) {
        // Nothing selected: a toast matching the button, and no request.
        if (quasiContactList == null || quasiContactList.size() == 0) {
            if (choice == 0)
                Toast.makeText(RelativeMaperAct.this, "请选择入谱的亲人~", Toast.LENGTH_SHORT).show();
            else
                Toast.makeText(RelativeMaperAct.this, "请选择忽略的亲人~", Toast.LENGTH_SHORT).show();
            return;
        }
        String command;
        if (choice == 0)
            command = "Y";
        else
            command = "N";

        Map<String, Object> params = CommonParamsUtils.newParams();
        params.put("token", App.getToken());
        params.put("mbidToken", App.memberId);
        params.put("command", command);
        List<QuasiContact2> quasiContacts = new ArrayList<>();
        // Each entry is sent as a QuasiContact2 inside a JSON array under "content".
        for (QuasiContact contact : quasiContactList) {
            QuasiContact2 quasiContact2 = new QuasiContact2();
            quasiContact2.bandMenberId = contact.bandMemberId;
            quasiContact2.nickName = contact.name;
            quasiContact2.relationId = contact.relationId;
            quasiContact2.relationDegree = contact.relationDegree;
            quasiContact2.relativesName = contact.relativeName;
            quasiContact2.state = contact.state;
            quasiContact2.member = contact.member;
            quasiContacts.add(quasiContact2);
        }
        params.put("content", JSON.toJSON(quasiContacts));
        Relative2Service relativeService = RetrofitFactory.create(Relative2Service.class);
        Call<AcceptJoinFamilyResult> call = relativeService.handleContactRequest(CommonParamsUtils.buildRequestParams(params));
        new ApiRequest<AcceptJoinFamilyResult>(call)
                .request(this, new ApiRequest.ResponseListener<AcceptJoinFamilyResult>() {
                    @Override
                    public void onSuccess(AcceptJoinFamilyResult result) {
                        if (result != null && result.getRstCode() == 100) {
                            if (choice == 0) {
                                for (QuasiContact contact : quasiContactList) {
                                    ContactInfo contactInfo = new ContactInfo();
                                    contactInfo.ownerMemberId = contact.ownerMemberId;
                                    contactInfo.bandMemberId = contact.bandMemberId;
                                    contactInfo.state = "agree";
                                    contactInfo.relativeName = contact.relativeName;
                                    contactInfo.gmtCreate = "" + System.currentTimeMillis();
                                    contactInfo.nickName = contact.name;
                                    contactInfo.relationDegree = contact.relationDegree;
                                    contactInfo.relationId = contact.relationId;
                                    DAOFactory.getContactDAO().addOrUpdate(contactInfo);

                                    SingleContact singleContact = new SingleContact();
                                    singleContact.ownerMemberId = App.memberId;
                                    singleContact.bandMemberId = contact.bandMemberId;
                                    singleContact.relationId = contact.relationId;
                                    singleContact.relationDegree = contact.relationDegree;
                                    singleContact.nickName = contact.name;
                                    singleContact.gmtCreate = "" + System.currentTimeMillis();
                                    singleContact.state = "agree";
                                    singleContact.relativeName = contact.relativeName;
                                    singleContact.belongMemberId = App.memberId;
                                    DAOFactory.getSingleContactDao().updateOrAdd(singleContact);
                                }
                            }
                            // Pending rows are deleted for both join and ignore.
                            for (QuasiContact contact : quasiContactList) {
                                QuasiContact quasiContact = DAOFactory.getJoinFamilyDao().get(contact);
                                if (quasiContact != null)
                                    DAOFactory.getJoinFamilyDao().delete(quasiContact.id);
                            }
                            // Entries are matched by identity, which works because
                            // quasiContactList holds the same objects the dialog list holds.
                            for (QuasiContact singleContact : quasiContactList) {
                                for (int i = 0; i < joinFamilyContactList.size(); i++) {
                                    if (joinFamilyContactList.get(i) == singleContact)
                                        joinFamilyContactList.remove(i);
                                }
                            }
                            quasiContactList.clear();
                            // Same height rule as when the dialog was built; the dialog closes
                            // when no entry is left.
                            if (joinFamilyContactList.size() > 5) {
                                lp.height = SysUtil.dip2px(RelativeMaperAct.this, 346);
                            } else {
                                lp.height = SysUtil.dip2px(RelativeMaperAct.this, 50 * (joinFamilyContactList.size() + 1) + joinFamilyContactList.size() + 41);
                            }
                            ll_show.setLayoutParams(lp);
                            joinFamilyTreeAdapter.notifyDataSetChanged();
                            ll_show.invalidate();
                            if (joinFamilyContactList.size() == 0)
                                dialog.dismiss();
                            // For joins the server returns member records, copied field by field;
                            // an existing member row is updated, a new one added.
                            if (choice == 0 && result.list != null && result.list.size() > 0) {
                                for (AcceptJoinFamilyResult.ListBean bean : result.list) {
                                    Member member = new Member();
                                    member.id = bean.id;
                                    member.name = bean.loginName;
                                    member.nickName = bean.nickName;
                                    member.firstName = bean.firstName;
                                    member.lastName = bean.lastName;
                                    member.sex = bean.sex;
                                    member.birthdayType = bean.birthdayType;
                                    member.birthdaySun = bean.birthdaySun;
                                    member.birthdayLunar = bean.birthdayLunar;

                                    member.seniority = bean.seniority;
                                    member.sorts = bean.sorts;
                                    member.headImgUrl = bean.headImgUrl;
                                    member.hobby = bean.hobby;
                                    member.phoneNum = bean.phoneNum;
                                    member.death = bean.death;
                                    member.deathday = bean.deathday;
                                    member.deathdayType = bean.deathdayType;
                                    member.htProvince = bean.htProvince;
                                    member.htProvinceId = bean.htProvinceId;
                                    member.htCity = bean.htCity;
                                    member.htCityId = bean.htCityId;
                                    member.htArea = bean.htArea;
                                    member.htAreaId = bean.htAreaId;
                                    member.htCounty = bean.htCounty;
                                    member.htCountyId = bean.htCountyId;
                                    member.htAddress = bean.htAddress;
                                    member.hmProvince = bean.hmProvince;
                                    member.hmProvinceId = bean.hmProvinceId;
                                    member.hmCity = bean.hmCity;
                                    member.hmCityId = bean.hmCityId;
                                    member.hmArea = bean.hmArea;
                                    member.hmAreaId = bean.hmAreaId;
                                    member.hmCounty = bean.hmCounty;
                                    member.hmCountyId = bean.hmCountyId;
                                    member.hmAddress = bean.hmAddress;
                                    member.city = bean.city;
                                    member.vip = bean.vip;
                                    member.member = bean.member;
                                    member.loginName = bean.loginName;
                                    member.installationId = bean.installationId;
                                    member.deviceType = bean.deviceType;
                                    member.isShowCity = bean.isShowCity;
                                    Member member1 = (Member) DAOFactory.getMemberDAO().get(member.id);
                                    if (member1 == null)
                                        DAOFactory.getMemberDAO().add(member);
                                    else
                                        DAOFactory.getMemberDAO().update(member);
                                }
                            }
                            if (choice == 0) {
                                EventBus.getDefault().post(new AllFgmIsRefreshEvent(true));
                                AppToast.showShort("入谱成功");
                            } else
                                AppToast.showShort("忽略成功");
                        } else {
                            AppToast.showShort("网络不好,请稍后重试~");
                        }
                    }

                    @Override
                    public void onFail(String error) {
                        AppToast.showShort("网络不好,请稍后重试~");
                    }
                });
    }

    /**
     * Default picture for a displayList slot: 1 spouse, 2 child, 3 sibling, 4 mother; 0 and any
     * other number give the father default.
     */
    private int getRelationDrawable(int position) {
        int drawable = R.drawable.relative_father_default;
        switch (position) {
            case 1:
                drawable = R.drawable.relative_husband_default;
                break;
            case 2:
                drawable = R.drawable.relative_child_default;
                break;
            case 3:
                drawable = R.drawable.relative_brother_defalut;
                break;
            case 4:
                drawable = R.drawable.relative_mum_defalut;
                break;
        }
        return drawable;
    }

    /**
     * Asks which of the contacts holds one relation to the centre; type picks the question: 0
     * father, 1 spouse by the centre's sex, 2 children, 3 siblings, 4 mother. The dialog cannot be
     * cancelled, and both buttons clear the list and call processPendingContacts for the next
     * queue.
     */
    private void fillContactList(final List<SingleContact> contacts, final int type) {
        final Dialog dialog = new Dialog(this, R.style.ImageloadingDialogStyle);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.setOnKeyListener(this);
        dialog.setContentView(R.layout.confirm_relative_dialog2);
        final RelativeLayout rl_info = (RelativeLayout) dialog
                .findViewById(R.id.rl_info);
        ImageView iv_head = (ImageView) dialog.findViewById(R.id.iv_head);
        ImageLoader.getInstance().displayImage(
                currentRelative.headImgUrl, iv_head, App.imageOptions);
        TextView tv_desc = (TextView) dialog.findViewById(R.id.tv_desc);

        String relationString = "";
        switch (type) {
            case 0:
                relationString = "父亲";
                break;
            case 1:
                relationString = "male".equals(currentRelative.sex) ? "妻子" : "丈夫";
                break;
            case 2:
                relationString = "子女";
                break;
            case 3:
                relationString = "兄弟姐妹";
                break;
            case 4:
                relationString = "母亲";
                break;
            default:
                break;
        }
        // The question is built from the centre's relation name and name plus the chosen relation
        // label.
        tv_desc.setText(currentRelative.relativeName + currentRelative.name
                + "的" + relationString + "是?");
        final ConfirmRelativeAdapter confirmRelativeAdapter = new ConfirmRelativeAdapter(
                contacts, this);
        ListView listView = (ListView) dialog.findViewById(R.id.listView);
        listView.setAdapter(confirmRelativeAdapter);
        TextView tv_sure = (TextView) dialog.findViewById(R.id.tv_sure);
        TextView tv_none = (TextView) dialog.findViewById(R.id.tv_no);
        tv_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // At least one entry must be checked. Checked ones become "agree", the rest
                // "refuse"; each is stored and gets a reverse row through addSwitchedRelation.
                int checkedNum = 0;
                for (SingleContact contact : contacts) {
                    if (contact.checked)
                        checkedNum++;
                }
                if (checkedNum == 0) {
                    AppToast.showShort("亲,请先选择亲人哦!");
                    return;
                }
                for (SingleContact singleContact : contacts) {
                    if (singleContact.checked) singleContact.state = "agree";
                    else singleContact.state = "refuse";
                    DAOFactory.getSingleContactDao().updateOrAdd(singleContact);
                    addSwitchedRelation(singleContact);
                }
                //--| 生成相互关系
                createReciprocalRelations(contacts);

                contacts.clear();
                dialog.dismiss();
                processPendingContacts();
            }
        });
        tv_none.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //--| 各自对自己都拒绝
                for (SingleContact singleContact : contacts) {
                    singleContact.state = "refuse";
                    DAOFactory.getSingleContactDao().updateOrAdd(singleContact);
                    SingleContact refuseContact = new SingleContact();
                    refuseContact.ownerMemberId = singleContact.bandMemberId;
                    refuseContact.bandMemberId = singleContact.ownerMemberId;
                    refuseContact.relationDegree = 1;
                    refuseContact.state = "refuse";
                    refuseContact.gmtCreate = "" + System.currentTimeMillis();
                    if (singleContact.relationId == 591 || singleContact.relationId == 592) {
                        if ("male".equals(currentRelative.sex)) {
                            refuseContact.relationId = 595;
                            refuseContact.relativeName = "儿子";
                        } else {
                            refuseContact.relationId = 596;
                            refuseContact.relativeName = "女儿";
                        }
                    } else if (singleContact.relationId == 593 || singleContact.relationId == 594) {
                        if ("male".equals(currentRelative.sex)) {
                            refuseContact.relationId = 593;
                            refuseContact.relativeName = "兄弟";
                        } else {
                            refuseContact.relationId = 594;
                            refuseContact.relativeName = "姐妹";
                        }
                    } else if (singleContact.relationId == 595 || singleContact.relationId == 596) {
                        if ("male".equals(currentRelative.sex)) {
                            refuseContact.relationId = 591;
                            refuseContact.relativeName = "父亲";
                        } else {
                            refuseContact.relationId = 592;
                            refuseContact.relativeName = "母亲";
                        }
                    } else if (singleContact.relationId == 597 || singleContact.relationId == 598) {
                        if ("male".equals(currentRelative.sex)) {
                            refuseContact.relationId = 597;
                            refuseContact.relativeName = "丈夫";
                        } else {
                            refuseContact.relationId = 598;
                            refuseContact.relativeName = "妻子";
                        }
                    }
                    refuseContact.belongMemberId = App.memberId;
                    refuseContact.nickName = currentRelative.nickName;
                    DAOFactory.getSingleContactDao().updateOrAdd(refuseContact);
                }
                //--| 生成相互关系
                createReciprocalRelations(contacts);
                contacts.clear();
                dialog.dismiss();
                processPendingContacts();
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                SingleContact contact = contacts.get(position);
                contact.checked = !contact.checked;
                // The father, spouse and mother questions allow one answer, so checking an entry
                // clears the others.
                if (type == 0 || type == 1 || type == 4) {
                    for (SingleContact contact2 : contacts) {
                        if (contact2 != contact)
                            contact2.checked = false;
                    }
                }
                confirmRelativeAdapter.notifyDataSetChanged();
            }
        });
        // Height: more than five entries cap it at 416 dp; otherwise 50 × (n + 1) + n + 111 dp,
        // e.g. 263 dp for two.
        ViewGroup.LayoutParams lp = rl_info.getLayoutParams();
        if (contacts.size() > 5) {
            lp.height = SysUtil.dip2px(this, 416);
        } else {
            lp.height = SysUtil
                    .dip2px(this, 50 * (contacts.size() + 1) + contacts.size() + 111);
        }
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams p = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.CENTER);
        p.dimAmount = 0.7f;
        dialogWindow.setAttributes(p);
        dialog.show();
    }

	/**
	 * For every refused contact, writes two-way refused rows linking it with the centre's existing
	 * one-degree relatives. The relatives are sorted by relation id: 591 father, 592 mother, 593
	 * and 594 into girlChildList, 595 and 596 into boyChildList, 597 husband, 598 wife.
	 */
	private void createReciprocalRelations(List<SingleContact> beinvitedSingleContacts){
		//查找我的一度亲属
		List<SingleContact> oneDegreeList = DAOFactory.getSingleContactDao().getOneDegreeRelative(currentRelative.mbId);
		if(oneDegreeList ==  null){
			return;
		}
		SingleContact father = null;
		SingleContact mother = null;
		SingleContact husband = null;
		SingleContact wife = null;;
		List<SingleContact> boyChildList = new ArrayList<>();
		List<SingleContact> girlChildList = new ArrayList<>();
		for(SingleContact sc:oneDegreeList){
			if(sc.relationId == 591){//他是父亲
				father = sc;
			} else if(sc.relationId == 592){//他是母亲
				mother = sc;
			} else if(sc.relationId == 593 || sc.relationId == 594){//他是兄弟姐妹
				girlChildList.add(sc);
			} else if(sc.relationId == 595 || sc.relationId == 596){//他是子女
				boyChildList.add(sc);
			} else if(sc.relationId == 597){//他是丈夫
				husband = sc;
			}  else if(sc.relationId == 598){//他是妻子
				wife = sc;
			}
		}

		// Example: a refused 591 contact becomes father of each entry in girlChildList and husband
		// of the mother; a refused 595 contact becomes son of the wife and of the husband and
		// brother of each entry in boyChildList.
		for(SingleContact sc:beinvitedSingleContacts){
			//只处理状态为refuse的亲属
			if(!"refuse".equals(sc.state)){
				continue;
			}

			switch (sc.relationId){
				case 591:
					addSpouseAndChildRelations(sc,mother,girlChildList,0);
					break;
				case 592:
					addSpouseAndChildRelations(sc,father,girlChildList,1);
					break;
				case 593:
					addSiblingRelations(sc,girlChildList,3);
					addParentChildLinks(sc,mother,1,3);
					addParentChildLinks(sc,father,0,3);
					break;
				case 594:
					addSiblingRelations(sc,girlChildList,4);
					addParentChildLinks(sc,mother,1,4);
					addParentChildLinks(sc,father,0,4);
					break;
				case 595:
					addParentChildRelations(sc,wife,1,3);
					addParentChildRelations(sc,husband,0,3);
					addSiblingRelations(sc,boyChildList,3);
					break;
				case 596:
					addParentChildRelations(sc,wife,1,4);
					addParentChildRelations(sc,husband,0,4);
					addSiblingRelations(sc,boyChildList,4);
					break;
				case 597:
					addSpouseAndChildRelations(sc,null,boyChildList,0);
					break;
				case 598:
					addSpouseAndChildRelations(sc,null,boyChildList,1);
					break;

			}
		}
	}

	/**
	 * Writes the parent-to-child row, 595 when sex is 3 and 596 otherwise, and the child-to-parent
	 * row, 591 when parentType is 0 and 592 otherwise, both refused with degree 1. A null parent
	 * writes nothing.
	 */
	private void addParentChildRelations(SingleContact sc, SingleContact mhusband, int parentType,int sex) {
		if(mhusband != null){
			SingleContact param = new SingleContact();
			param.ownerMemberId = mhusband.bandMemberId;
			param.bandMemberId = sc.bandMemberId;
			if(sex == 3){
				param.relationId = 595;
				param.relativeName = "儿子";
			} else {
				param.relationId = 596;
				param.relativeName = "女儿";
			}
			param.nickName = sc.nickName;
			param.relationDegree = 1;
			// Wall-clock time, as with System.currentTimeMillis used in addSwitchedRelation.
			param.gmtCreate = "" + System.currentTimeMillis();
			param.state = "refuse";
			DAOFactory.getSingleContactDao().updateOrAdd(param);


			param = new SingleContact();
			param.ownerMemberId = sc.bandMemberId;
			param.bandMemberId = mhusband.bandMemberId;
			if(parentType == 0){
				param.relationId = 591;
				param.relativeName = "父亲";
			} else {
				param.relationId = 592;
				param.relativeName = "母亲";
			}
			param.nickName = mhusband.nickName;
			param.relationDegree = 1;
			param.gmtCreate = "" + SystemClock.currentThreadTimeMillis();
			param.state = "refuse";
			DAOFactory.getSingleContactDao().updateOrAdd(param);
		}
	}

	/**
	 * For each sibling writes sibling-to-contact, 593 when sex is 3 and 594 otherwise, and
	 * contact-to-sibling, where the sibling's own relation decides: 593 or 595 gives 593, anything
	 * else 594.
	 */
	private void addSiblingRelations(SingleContact sc, List<SingleContact> girlChildList,int sex) {
		for(SingleContact param2:girlChildList){
			SingleContact param = new SingleContact();
			param.ownerMemberId = param2.bandMemberId;
			param.bandMemberId = sc.bandMemberId;
			param.nickName = sc.nickName;
			param.gmtCreate = "" + SystemClock.currentThreadTimeMillis();
			if(sex == 3){
				param.relationId = 593;
				param.relativeName = "兄弟";
			} else {
				param.relationId = 594;
				param.relativeName = "姐妹";
			}
			param.state = "refuse";
			param.relationDegree = 1;
			DAOFactory.getSingleContactDao().updateOrAdd(param);


			param = new SingleContact();
			param.ownerMemberId = sc.bandMemberId;
			param.bandMemberId = param2.bandMemberId;
			param.nickName = param2.nickName;
			if(param2.relationId == 593 || param2.relationId == 595){
				param.relationId = 593;
				param.relativeName = "兄弟";
			} else {
				param.relationId = 594;
				param.relativeName = "姐妹";
			}
			param.gmtCreate = "" + SystemClock.currentThreadTimeMillis();
			param.state = "refuse";
			param.relationDegree = 1;
			DAOFactory.getSingleContactDao().updateOrAdd(param);
		}
	}

	/**
	 * Same two rows as addParentChildRelations, used for a sibling contact and one of the centre's
	 * parents.
	 */
	private void addParentChildLinks(SingleContact sc, SingleContact mother, int parentType,int sex) {
		if(mother != null){

			SingleContact param = new SingleContact();
			param.ownerMemberId = mother.bandMemberId;
			param.bandMemberId = sc.bandMemberId;
			if(sex == 3){
				param.relationId = 595;
				param.relativeName = "儿子";
			} else {
				param.relationId = 596;
				param.relativeName = "女儿";
			}
			param.nickName = sc.nickName;
			param.relationDegree = 1;
			param.gmtCreate = "" + SystemClock.currentThreadTimeMillis();
			param.state = "refuse";
			DAOFactory.getSingleContactDao().updateOrAdd(param);

			param = new SingleContact();
			param.ownerMemberId = sc.bandMemberId;
			param.bandMemberId = mother.bandMemberId;
			if(parentType == 0){
				param.relationId = 591;
				param.relativeName = "父亲";
			} else {
				param.relationId = 592;
				param.relativeName = "母亲";
			}
			param.nickName = mother.nickName;
			param.relationDegree = 1;
			param.gmtCreate = "" + SystemClock.currentThreadTimeMillis();
			param.state = "refuse";
			DAOFactory.getSingleContactDao().updateOrAdd(param);
		}
	}

	/**
	 * For a parent or spouse contact, each listed relative gets the contact as father (parentType
	 * 0) or mother, and the contact gets them as son or daughter by their own relation. With a
	 * partner, both become spouses: for parentType 0 the partner's row uses 597 and the contact's
	 * row 598.
	 */
	private void addSpouseAndChildRelations(SingleContact sc, SingleContact husband, List<SingleContact> girlChildList,int parentType) {
		for(SingleContact param2:girlChildList){
			SingleContact param = new SingleContact();
			param.ownerMemberId = param2.bandMemberId;
			param.bandMemberId = sc.bandMemberId;
			param.nickName = sc.nickName;
			param.gmtCreate = "" + SystemClock.currentThreadTimeMillis();
			if(parentType == 0){
				param.relationId = 591;
				param.relativeName = "父亲";
			} else {
				param.relationId = 592;
				param.relativeName = "母亲";
			}
			param.state = "refuse";
			param.relationDegree = 1;
			DAOFactory.getSingleContactDao().updateOrAdd(param);


			param = new SingleContact();
			param.ownerMemberId = sc.bandMemberId;
			param.bandMemberId = param2.bandMemberId;
			param.nickName = param2.nickName;
			if(param2.relationId == 593 || param2.relationId == 595){
				param.relationId = 595;
				param.relativeName = "儿子";
			} else {
				param.relationId = 596;
				param.relativeName = "女儿";
			}
			param.gmtCreate = "" + SystemClock.currentThreadTimeMillis();
			param.state = "refuse";
			param.relationDegree = 1;
			DAOFactory.getSingleContactDao().updateOrAdd(param);
		}

		if(husband != null){
			SingleContact param = new SingleContact();
			param.ownerMemberId = husband.bandMemberId;
			param.bandMemberId = sc.bandMemberId;
			if(parentType == 0){
				param.relationId = 597;
				param.relativeName = "丈夫";
			} else {
				param.relationId = 598;
				param.relativeName = "妻子";
			}
			param.nickName = sc.nickName;
			param.relationDegree = 1;
			param.gmtCreate = "" + SystemClock.currentThreadTimeMillis();
			param.state = "refuse";
			DAOFactory.getSingleContactDao().updateOrAdd(param);


			param = new SingleContact();
			param.ownerMemberId = sc.bandMemberId;
			param.bandMemberId = husband.bandMemberId;
			if(parentType == 0){
				param.relationId = 598;
				param.relativeName = "妻子";
			} else {
				param.relationId = 597;
				param.relativeName = "丈夫";
			}
			param.nickName = husband.nickName;
			param.relationDegree = 1;
			param.gmtCreate = "" + SystemClock.currentThreadTimeMillis();
			param.state = "refuse";
			DAOFactory.getSingleContactDao().updateOrAdd(param);
		}

	}

	/**
	 * Adds the centre as seen from the contact, found with findRelativeCallChain from the centre's
	 * sex code and the contact's relation id. Nothing is written when there is no match or such a
	 * row already exists, and the new row keeps the contact's agree or refuse state.
	 */
	private void addSwitchedRelation(SingleContact sc) {

		RelativeCall call = SwitchRelativeCallUtils.findRelativeCallChain(0, "male".equals(currentRelative.sex) ? "ml" : "fm", sc.relationId.intValue());

		if (call != null) {
			SingleContact param = new SingleContact();
			param.ownerMemberId = sc.bandMemberId;
			param.bandMemberId = currentRelative.mbId;
			SingleContact tmp = (SingleContact) DAOFactory.getSingleContactDao().get(param);
			if (tmp == null) {
				param = new SingleContact();
				param.ownerMemberId = sc.bandMemberId;
				param.bandMemberId = currentRelative.mbId;
				param.relationId = call.id;
				param.relationDegree = 1;
				param.nickName = currentRelative.nickName;
				param.relativeName = call.name;
				param.state = sc.state;
				param.gmtCreate = System.currentTimeMillis() + "";
				DAOFactory.getSingleContactDao().updateOrAdd(param);
			}
		}
	}

	/**
	 * Opens at most one confirmation dialog, taking the queues in a fixed order: 591, 592,
	 * spouses, siblings, children. Each dialog clears its list and calls back here, so the queues
	 * drain one by one; once all are empty the centre is redrawn.
	 */
	private void processPendingContacts() {
		if(singleContacts.size()>0){
			fillContactList(singleContacts,0);
		}else if(childContacts.size() > 0){
			fillContactList(childContacts,4);
		} else if(otherContacts.size() > 0){
			fillContactList(otherContacts,1);
		}  else if(parentContacts.size() > 0){
			fillContactList(parentContacts,3);
		} else if(addedContacts.size() > 0){
			fillContactList(addedContacts,2);
		}

		if(singleContacts.size() == 0 && otherContacts.size() == 0 && addedContacts.size() == 0 && parentContacts.size() == 0&& childContacts.size() == 0){
			mapView.removeElement(new RelativeMapView2.RemoveElementListener() {
				@Override
				public void callback() {
					loadRelatives(currentRelative.mbId);
				}
			});
		}
	}

	/**
	 * The spinner is built once with the first message; later messages are ignored until
	 * dismissLoadingDialog sets it back to null. Back on key-up still dismisses it, despite
	 * setCancelable(false).
	 */
	@Override
	public void showLoadingDialog(String msg) {
		if (this == null) {
			return;
		}
		if (loadingDialog2 == null) {
			loadingDialog2 = new ProgressDialog(this);
			loadingDialog2.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			loadingDialog2.setMessage(msg);
			loadingDialog2.setIndeterminate(false);
			loadingDialog2.setCancelable(false);
		}
		loadingDialog2.show();
		loadingDialog2.setOnKeyListener(new DialogInterface.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK
						&& event.getAction() == KeyEvent.ACTION_UP) {
					try {
						dialog.dismiss();
					} catch (Exception e) {

					}
				}
				return false;
			}
		});
	}

	/**
	 * Stops pending carousel messages and unregisters the receiver and the EventBus subscription
	 * added in onCreate.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();


			if (handler != null) {
				handler.removeCallbacksAndMessages(null);
			}
			if (receiver != null && this != null) {
				unregisterReceiver(receiver);
			}
			EventBus.getDefault().unregister(this);

	}

	@Override
	public void dismissLoadingDialog() {
		if (loadingDialog2 != null) {
			loadingDialog2.dismiss();
			loadingDialog2 = null;
		}
	}

	/**
	 * Bottom popup with an SMS entry and two share entries. inviteText goes to SMS and smsText to
	 * the share entries; both start with the centre's relation name. The window is dimmed to alpha
	 * 0.3 while it is open and restored in the dismiss listener.
	 */
	private void showInvitePopup(){
		final PopupWindow popupWindow = new PopupWindow(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		popupWindow.setAnimationStyle(R.style.AnimBottom);
		final String inviteText = currentRelative.relativeName+"你好，我创建了一个特别温情的家庭网，一家人在这里聊天互动，分享生活点滴，现在就等你了哦,";
		final String smsText = currentRelative.relativeName+"你好，暨友情网，爱情网之后的中国人的亲情网<亲友圈>推广送钱送话费了，快来抢啊！";
		View popupView = View.inflate(this, R.layout.act_invite_pop, null);
		TextView tv_message = (TextView) popupView.findViewById(R.id.tv_message);
		TextView tv_weix = (TextView) popupView.findViewById(R.id.tv_weix);
		TextView tv_qq = (TextView) popupView.findViewById(R.id.tv_qq);
		TextView tv_cancle = (TextView) popupView.findViewById(R.id.tv_cancle);
		tv_message.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
				shareBySms(inviteText);
			}
		});
		tv_weix.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
				ShareModule shareModule = new ShareModule();
				shareModule.title = "亲友圈";
				shareModule.content = smsText;
				shareModule.shareUrl="http://www.download-site.example/download.htm";
				shareModule.shareType = 546;
				shareModule.imgBmp = BitmapFactory.decodeResource(getResources(), R.mipmap.icon);
				ShareUtils.share(RelativeMaperAct.this, shareModule);
			}
		});
		tv_qq.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
				ShareModule shareModule = new ShareModule();
				shareModule.title = "亲友圈";
				shareModule.shareUrl="http://www.download-site.example/download.htm";
				shareModule.imgUrl="https://images.example/icon.png";
				shareModule.shareType = 545;
				shareModule.content = smsText;
				ShareUtils.share(RelativeMaperAct.this, shareModule);
			}
		});
		tv_cancle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});

		final WindowManager.LayoutParams attributes = getWindow().getAttributes();
		attributes.alpha = 0.3f;
		getWindow().setAttributes(attributes);
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				attributes.alpha = 1f;
				getWindow().setAttributes(attributes);
			}
		});
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setOutsideTouchable(true);
		popupWindow.setContentView(popupView);
		popupWindow.setTouchable(true);
		popupWindow.setFocusable(true);
		popupView.measure(0, 0);
		ImageView headImageView = (ImageView) mapView.getChildAt(0).findViewById(R.id.headImageView);
		popupWindow.showAsDropDown(headImageView,-(popupView.getMeasuredWidth()-headImageView.getWidth()) / 2,SysUtil.dip2px(this,8.0f));
	}

	/**
	 * Opens an SMS composer with the text plus a download address; request code 1002 has no case
	 * in onActivityResult.
	 */
	private void shareBySms(String shareText){
		Uri uri = Uri.parse("smsto:");

		Intent it = new Intent(Intent.ACTION_VIEW, uri);

		it.putExtra("sms_body", shareText+"  下载地址: http://www.download-site.example/download.htm");

		it.setType("vnd.android-dir/mms-sms");

		startActivityForResult(it, 1002);
	}

	/**
	 * Back dismisses guide2 when it is set and consumes the press; otherwise back finishes the
	 * screen. The method returns false for every other key and for back after finishing.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if(guide2!=null){
				guide2.dismiss();
				guide2=null;
				return true;
			}
			else {
				this.finish();
			}
		}
		return false;
	}

    /**
     * Rebuilds displayList for targetId and asks mapView to draw it. It stops both carousels,
     * reads the target's one-degree relatives, fills the father, spouse, child, sibling and mother
     * slots, names them from the path in mode 0, restarts the carousels and, when the centre is
     * not the user, queues relation confirmations. Callers set currentRelative and currentPath
     * first, since both are read here.
     */
    public void loadRelatives(Integer targetId) {

        String pathArray[];
        // Carousel messages read the lists cleared below, so they are removed first.
        handler.removeMessages(275);
        handler.removeMessages(276);
        mapRelatives.clear();
        bottomItems.clear();
        childList.clear();
        childRelatives.clear();
        brotherList.clear();
        displayList.clear();
        pathArray = currentPath.split(",");
        List<RelativeDO> tempList = new ArrayList<>();
        // 0 stands for the user.
        if (targetId == 0)
            targetId = App.memberId;
        if (targetId != null) {
            // For another member, relations inferred from the centre's sex code are written before
            // the read, so they show up in the same pass.
            if (targetId.intValue() != App.memberId.intValue() && targetId != 0) {
                //添加匹配的假如关系到数据库
                String sex = "male".equals(currentRelative.sex) ? "ml" : "fm";
                List<SingleContact> singleContacts = RelativeCalculateUtils.getRelativeContacts(targetId, sex);
                for (SingleContact contact : singleContacts) {
                    DAOFactory.getSingleContactDao().updateOrAdd(contact);
                }
            }
            tempList = DAOFactory.getSingleContactDao().getOneDegreeRelatives(targetId, true, birthMemberIds);
        }

        if (tempList != null && tempList.size() > 0)
            mapRelatives.addAll(tempList);

        List<Integer> relativeIds = new ArrayList<>();
        List<Integer> relaBottomIds = new ArrayList<>();
        List<Integer> relaChildIds = new ArrayList<>();
        for (int i = 0; i < mapRelatives.size(); i++) {
            // When the user is the target, each relative also gets the reverse row toward the user
            // from findRelativeCallChain, stored as agreed.
            if (targetId != null && (targetId == 0 || targetId.intValue() == App.memberId.intValue())) {
                RelativeDO relation = mapRelatives.get(i).clone();
                SingleContact singleContact = new SingleContact();
                //用性别推出关系 关系不存在 添加进去
                String sex = "male".equals(currentRelative.sex) ? "ml" : "fm";
                RelativeCall relativeCall = SwitchRelativeCallUtils.findRelativeCallChain(0, sex, relation.relationId.intValue());

                if (relativeCall != null) {
                    singleContact.relationId = relativeCall.id;
                    singleContact.relationDegree = relativeCall.degree;
                    singleContact.ownerMemberId = relation.mbId;
                    singleContact.bandMemberId = App.memberId;
                    singleContact.nickName = currentMember.nickName;
                    singleContact.state = "agree";
                    singleContact.relativeName = relativeCall.name;
                    singleContact.gmtCreate = "" + System.currentTimeMillis();
                    DAOFactory.getSingleContactDao().updateOrAdd(singleContact);
                }
            }
            // 595 and 596 go to bottomItems, 593 and 594 to childRelatives; relativeIds keeps
            // every relation id in mapRelatives order for the indexOf lookups below.
            int relationId = mapRelatives.get(i).clone().relationId;
            if (relationId == 595 || relationId == 596) {
                bottomItems.add(mapRelatives.get(i).clone());
                relaBottomIds.add(relationId);
            }
            if (relationId == 593 || relationId == 594) {
                childRelatives.add(mapRelatives.get(i).clone());
                relaChildIds.add(relationId);
            }
            relativeIds.add(relationId);
        }
        // Father slot: the first real relative with 591, or an isFable male with mbId -1.
        RelativeDO relation = new RelativeDO();
        if (relativeIds.contains(591)) {
            relation = mapRelatives.get(relativeIds.indexOf(591)).clone();
        } else {
            relation.isFable = true;
            relation.relationId = 591;
            relation.relativeName = "\u7236\u4eb2";
            relation.mbId = -1;
            relation.sex = "male";
        }
        // In mode 0 names are seen from the user: an isFable entry is named with findRelativeCall
        // from the middle path field, a real one from the user's SingleContact row. A failed
        // lookup turns the entry into mbId -2 with an empty label, which a tap only redraws.
        if (switchState == 0) {
            if (relation.isFable) {
                RelativeCall relativeCall = SwitchRelativeCallUtils.findRelativeCall(Integer.valueOf(pathArray[1]), "up", "ml");
                if (relativeCall != null) {
                    relation.relativeName = relativeCall.name;
                    relation.relationId = relativeCall.id;
                } else {
                    relation.mbId = -2;
                    relation.relativeName = "";
                }
            } else {
                if (relation.mbId.intValue() == 0 || relation.mbId.intValue() == App.memberId.intValue()) {
                    relation.relativeName = "\u6211";
                    relation.relationId = 0;
                } else {
                    SingleContact singleContact = DAOFactory.getSingleContactDao().getSingleContact(App.memberId, relation.mbId);
                    if (singleContact != null) {
                        relation.relativeName = singleContact.relativeName;
                        relation.relationId = singleContact.relationId;
                    } else {
                        relation.isFable = true;
                        relation.mbId = -2;
                        relation.relativeName = "";
                    }
                }
            }
            if (relation.mbId != null) {
                if (relation.mbId.intValue() == 0 || relation.mbId.intValue() == App.memberId.intValue())
                    relation.relativeName = "\u6211";
            }
        }
        displayList.add(relation);
        // Spouse slot by the centre's sex: 598 for male, 597 for female, and an isFable entry with
        // a generic label when the sex is unknown.
        RelativeDO spouse = new RelativeDO();
        if ("male".equals(currentRelative.sex)) {
            if (relativeIds.contains(598)) {
                spouse = mapRelatives.get(relativeIds.indexOf(598)).clone();
            } else {
                spouse.isFable = true;
                spouse.relationId = 598;
                spouse.relativeName = "\u59bb\u5b50";
                spouse.sex = "female";
                spouse.mbId = -1;
            }
        } else if ("female".equals(currentRelative.sex)) {
            if (relativeIds.contains(597)) {
                spouse = mapRelatives.get(relativeIds.indexOf(597)).clone();
            } else {
                spouse.isFable = true;
                spouse.relationId = 597;
                spouse.relativeName = "\u4e08\u592b";
                spouse.sex = "male";
                spouse.mbId = -1;
            }
        } else {
            spouse.isFable = true;
            spouse.relativeName = "\u914d\u5076";
            spouse.mbId = -1;
        }
        if (switchState == 0) {
            RelativeCall relativeCall = null;
            if (spouse.isFable) {
                if ("female".equals(spouse.sex))
                    relativeCall = SwitchRelativeCallUtils.findRelativeCall(Integer.valueOf(pathArray[1]), "sp", "fm");
                else if ("male".equals(spouse.sex))
                    relativeCall = SwitchRelativeCallUtils.findRelativeCall(Integer.valueOf(pathArray[1]), "sp", "ml");
                if (relativeCall != null) {
                    spouse.relativeName = relativeCall.name;
                    spouse.relationId = relativeCall.id;
                } else {
                    spouse.mbId = -2;
                    spouse.relativeName = "";
                }
                // Without a centre sex the slot keeps mbId -2, an empty sex and the generic label,
                // whatever the lookup found.
                if (TextUtils.isEmpty(currentRelative.sex)) {
                    spouse.mbId = -2;
                    spouse.sex = "";
                    spouse.relativeName = "\u914d\u5076";
                }
            } else {
                if (spouse.mbId.intValue() == App.memberId.intValue() || spouse.mbId.intValue() == 0) {
                    spouse.relativeName = "\u6211";
                    spouse.relationId = 0;
                } else {
                    SingleContact singleContact = DAOFactory.getSingleContactDao().getSingleContact(App.memberId, spouse.mbId);
                    if (singleContact != null) {
                        spouse.relationId = singleContact.relationId;
                        spouse.relativeName = singleContact.relativeName;
                    } else {
                        spouse.isFable = true;
                        spouse.mbId = -2;
                        spouse.relativeName = "";
                    }
                }
            }
            if (spouse.mbId != null) {
                if (spouse.mbId.intValue() == 0 || spouse.mbId.intValue() == App.memberId.intValue())
                    spouse.relativeName = "\u6211";
            }
        }
        displayList.add(spouse);
        // Child entries: both kinds real gives only the real ones; neither gives an isFable son
        // and daughter; one kind gives the real ones plus an isFable entry of the other. Example:
        // one real son gives [son, isFable daughter].
        if (relaBottomIds.contains(595) && relaBottomIds.contains(596)) {
            childList.addAll(bottomItems);
        } else if (!relaBottomIds.contains(595) && !relaBottomIds.contains(596)) {
            RelativeDO relativeDO = new RelativeDO();
            relativeDO.isFable = true;
            relativeDO.sex = "male";
            relativeDO.relationId = 595;
            relativeDO.relativeName = "\u513f\u5b50";
            relativeDO.mbId = -1;
            childList.add(relativeDO);
            RelativeDO relativeDO1 = new RelativeDO();
            relativeDO1.isFable = true;
            relativeDO1.relationId = 596;
            relativeDO1.sex = "female";
            relativeDO1.mbId = -1;
            relativeDO1.relativeName = "\u5973\u513f";
            childList.add(relativeDO1);
        } else {
            childList.addAll(bottomItems);
            RelativeDO relativeDO = new RelativeDO();
            if (relaBottomIds.contains(595)) {
                relativeDO.sex = "female";
                relativeDO.relativeName = "\u5973\u513f";
                relativeDO.isFable = true;
                relativeDO.mbId = -1;
                relativeDO.relationId = 596;
                childList.add(relativeDO);
            } else {
                relativeDO.sex = "male";
                relativeDO.relativeName = "\u513f\u5b50";
                relativeDO.isFable = true;
                relativeDO.relationId = 595;
                relativeDO.mbId = -1;
                childList.add(relativeDO);
            }
        }
        // In mode 0 every child entry is renamed: isFable ones with "dn" and their sex, real ones
        // from the user's row, mbId -2 when nothing matches.
        if (switchState == 0) {
            for (int i = 0; i < childList.size(); i++) {
                RelativeDO target = childList.get(i);
                if (target.isFable) {
                    if ("male".equals(target.sex)) {
                        RelativeCall relativeCall = SwitchRelativeCallUtils.findRelativeCall(Integer.valueOf(pathArray[1]), "dn", "ml");
                        if (relativeCall != null) {
                            target.relativeName = relativeCall.name;
                            target.relationId = relativeCall.id;
                        } else {
                            target.mbId = -2;
                            target.relativeName = "";
                        }
                    } else {
                        RelativeCall relativeCall = SwitchRelativeCallUtils.findRelativeCall(Integer.valueOf(pathArray[1]), "dn", "fm");
                        if (relativeCall != null) {
                            target.relativeName = relativeCall.name;
                            target.relationId = relativeCall.id;
                        } else {
                            target.mbId = -2;
                            target.relativeName = "";
                        }
                    }
                } else {
                    if (target.mbId.intValue() == App.memberId.intValue()) {
                        target.relativeName = "\u6211";
                        target.relationId = 0;
                    } else {
                        SingleContact singleContact = DAOFactory.getSingleContactDao().getSingleContact(App.memberId, target.mbId);
                        if (singleContact != null) {
                            target.relativeName = singleContact.relativeName;
                            target.relationId = singleContact.relationId;
                        } else {
                            target.isFable = true;
                            target.mbId = -2;
                            target.relativeName = "";
                        }
                    }
                }
                if (target.mbId != null) {
                    if (target.mbId.intValue() == 0 || target.mbId.intValue() == App.memberId.intValue())
                        target.relativeName = "\u6211";
                }
            }
        }
        // The first childList entry fills slot 2, so real children come before isFable ones.
        displayList.add(childList.get(0));
        // Sibling entries follow the same rule with 593 and 594, and in mode 0 are named with
        // "ts".
        if (relaChildIds.contains(593) && relaChildIds.contains(594)) {
            brotherList.addAll(childRelatives);
        } else if (!relaChildIds.contains(593) && !relaChildIds.contains(594)) {
            RelativeDO relativeDO = new RelativeDO();
            relativeDO.isFable = true;
            relativeDO.sex = "male";
            relativeDO.relationId = 593;
            relativeDO.relativeName = "\u5144\u5f1f";
            relativeDO.mbId = -1;
            brotherList.add(relativeDO);
            RelativeDO relativeDO1 = new RelativeDO();
            relativeDO1.isFable = true;
            relativeDO1.relationId = 594;
            relativeDO1.mbId = -1;
            relativeDO1.sex = "female";
            relativeDO1.relativeName = "\u59d0\u59b9";
            brotherList.add(relativeDO1);
        } else {
            brotherList.addAll(childRelatives);
            RelativeDO relativeDO = new RelativeDO();
            if (relaChildIds.contains(593)) {
                relativeDO.sex = "female";
                relativeDO.relativeName = "\u59d0\u59b9";
                relativeDO.isFable = true;
                relativeDO.relationId = 594;
                relativeDO.mbId = -1;
                brotherList.add(relativeDO);
            } else {
                relativeDO.sex = "male";
                relativeDO.relativeName = "\u5144\u5f1f";
                relativeDO.isFable = true;
                relativeDO.relationId = 593;
                relativeDO.mbId = -1;
                brotherList.add(relativeDO);
            }
        }
        if (switchState == 0) {
            for (int i = 0; i < brotherList.size(); i++) {
                RelativeDO target = brotherList.get(i);
                if (target.isFable) {
                    RelativeCall relativeCall;
                    if ("male".equals(target.sex)) {
                        relativeCall = SwitchRelativeCallUtils.findRelativeCall(Integer.valueOf(pathArray[1]), "ts", "ml");
                    } else {
                        relativeCall = SwitchRelativeCallUtils.findRelativeCall(Integer.valueOf(pathArray[1]), "ts", "fm");
                    }
                    if (relativeCall != null) {
                        target.relativeName = relativeCall.name;
                        target.relationId = relativeCall.id;
                    } else {
                        target.mbId = -2;
                        target.relativeName = "";
                    }
                } else {
                    if (target.mbId.intValue() == App.memberId.intValue() || target.mbId.intValue() == 0) {
                        target.relativeName = "\u6211";
                        target.relationId = 0;
                    } else {
                        SingleContact singleContact = DAOFactory.getSingleContactDao().getSingleContact(App.memberId, target.mbId);
                        if (singleContact != null) {
                            target.relativeName = singleContact.relativeName;
                            target.relationId = singleContact.relationId;
                        } else {
                            target.mbId = -2;
                            target.isFable = true;
                            target.relativeName = "";
                        }
                    }
                }
                if (target.mbId != null) {
                    if (target.mbId.intValue() == 0 || target.mbId.intValue() == App.memberId.intValue())
                        target.relativeName = "\u6211";
                }
            }
        }

        displayList.add(brotherList.get(0));

        // Mother slot: the first real 592 relative or an isFable female, named like the father in
        // mode 0.
        RelativeDO mother = new RelativeDO();
        if (relativeIds.contains(592)) {
            mother = mapRelatives.get(relativeIds.indexOf(592)).clone();
        } else {
            mother.isFable = true;
            mother.relationId = 592;
            mother.relativeName = "\u6bcd\u4eb2";
            mother.sex = "female";
            mother.mbId = -1;
        }
        if (switchState == 0) {
            if (mother.isFable) {
                RelativeCall relativeCall = SwitchRelativeCallUtils.findRelativeCall(Integer.valueOf(pathArray[1]), "up", "fm");
                if (relativeCall != null) {
                    mother.relativeName = relativeCall.name;
                    mother.relationId = relativeCall.id;
                } else {
                    mother.mbId = -2;
                    mother.relativeName = "";
                }
            } else {
                if (mother.mbId.intValue() == App.memberId.intValue() || mother.mbId.intValue() == 0) {
                    mother.relativeName = "\u6211";
                    mother.relationId = 0;
                } else {
                    SingleContact singleContact = DAOFactory.getSingleContactDao().getSingleContact(App.memberId, mother.mbId);
                    if (singleContact != null) {
                        mother.relativeName = singleContact.relativeName;
                        mother.relationId = singleContact.relationId;
                    } else {
                        mother.isFable = true;
                        mother.mbId = -2;
                        mother.relativeName = "";
                    }
                }
            }
            if (mother.mbId != null) {
                if (mother.mbId.intValue() == 0 || mother.mbId.intValue() == App.memberId.intValue())
                    mother.relativeName = "\u6211";
            }
        }
        displayList.add(mother);
        // displayList now holds exactly five entries; mapView redraws from the adapter.
        mapView.refMainElement();
        mapView.initElement();
        // Starts the carousels from index 0; the handler itself leaves exactly one real entry
        // alone.
        if ((handler != null && childRelatives.size() >= 2) || childRelatives.size() == 0) {
            Message msg2 = Message.obtain();
            msg2.obj = 0;
            msg2.what = 275;
            handler.sendMessage(msg2);
        }
        if (handler != null && (bottomItems.size() >= 2 || bottomItems.size() == 0)) {
            Message msg3 = Message.obtain();
            msg3.obj = 0;
            msg3.what = 276;
            handler.sendMessage(msg3);
        }
        //关系点不为自己
        if (currentRelative.mbId != null && currentRelative.mbId.intValue() != App.memberId.intValue()) {
            List<SingleContact> relatedContacts = RelativeCalculateUtils.getRelatedContacts(currentRelative.mbId.intValue());
            if (relatedContacts != null && relatedContacts.size() > 0) {
                for (int i = 0; i < relatedContacts.size(); i++) {
                    SingleContact singleContact = relatedContacts.get(i);
                    switch (singleContact.relationId) {
                        case 591:
                            singleContacts.add(singleContact);
                            break;
                        case 592:
                            childContacts.add(singleContact);
                            break;
                        case 593:
                            parentContacts.add(singleContact);
                            break;
                        case 594:
                            parentContacts.add(singleContact);
                            break;
                        case 595:
                            boolean exist = DAOFactory.getSingleContactDao().getBindSingleRelative(singleContact.bandMemberId, 595);
                            if (!exist)
                                addedContacts.add(singleContact);
                            break;
                        case 596:
                            exist = DAOFactory.getSingleContactDao().getBindSingleRelative(singleContact.bandMemberId, 596);
                            if (!exist)
                                addedContacts.add(singleContact);
                            break;
                        case 597:
                            if ("female".equals(currentRelative.sex)) {
                                boolean hasExist = DAOFactory.getSingleContactDao().getBindSingleRelative(singleContact.bandMemberId, 597);
                                if (!hasExist)
                                    otherContacts.add(singleContact);
                            }
                            break;
                        case 598:
                            if ("male".equals(currentRelative.sex)) {
                                boolean hasExist = DAOFactory.getSingleContactDao().getBindSingleRelative(singleContact.bandMemberId, 598);
                                if (!hasExist)
                                    otherContacts.add(singleContact);
                            }
                            break;
                        default:
                            break;
                    }
                }
                // A real father, mother or spouse already fills its slot, so those queues are
                // dropped.
                if (!relation.isFable)
                    singleContacts.clear();
                if (!mother.isFable)
                    childContacts.clear();
                if (!spouse.isFable)
                    otherContacts.clear();
                if (singleContacts.size() != 0 || childContacts.size() != 0 || parentContacts.size() != 0 || addedContacts.size() != 0 || otherContacts.size() != 0) {
                    processPendingContacts();
                }
            }
        }
    }

    /**
     * Screen width in pixels from the default display's metrics.
     */
    public int getScreenWidth() {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenWidth = dm.widthPixels;
        int screenheight = dm.heightPixels;
        return screenWidth;
    }

    /**
     * Shows one red packet. The sender's name falls back from nickname to first plus last name to
     * the packet's sendName, and the relation alias from the user's contact row is shown when
     * present. The open button marks the packet as state 1 locally before RedPacketAsyncTask asks
     * the server.
     */
    public void showRedPacketDialog(final RedPacketDetailInfo info){
        ContactInfo contactInfo = new ContactInfo();
        contactInfo.ownerMemberId = App.getMemberId();
        contactInfo.bandMemberId = info.sendMbId;
        ContactInfo result = DAOFactory.getContactDAO().get(contactInfo);

        String aliaName = "";
        if(result != null && !TextUtils.isEmpty(result.relativeName)){
            aliaName = result.relativeName;
        }


        infoDialog = new Dialog(this, R.style.packet_dialog);
        infoDialog.setContentView(R.layout.red_packet_dialogtheme_romance);
        final RelativeLayout layout = (RelativeLayout) infoDialog.findViewById(R.id.rl_redpacket_bg);
        ImageView headimg = (ImageView) infoDialog.findViewById(R.id.dialog_headImg);
        TextView name = (TextView)infoDialog.findViewById(R.id.dialog_name);
        TextView dialog_message2 = (TextView)infoDialog.findViewById(R.id.dialog_message2);
        TextView message = (TextView)infoDialog.findViewById(R.id.dialog_message);
        ImageButton close = (ImageButton)infoDialog.findViewById(R.id.dialog_close);
        final ImageButton open = (ImageButton)infoDialog.findViewById(R.id.dialog_open);

        TextView tv_no = (TextView)infoDialog.findViewById(R.id.tv_no_packet);
        TextView tv_info = (TextView)infoDialog.findViewById(R.id.tv_packet_info);
        TextView tv_next = (TextView)infoDialog.findViewById(R.id.tv_next_redpacket);

        RelativeLayout rl_notice = (RelativeLayout)infoDialog.findViewById(R.id.rl_packet_notice);
        // Birthday packets get their own background and button images.
        switch (info.type){
            case "birth":
                layout.setBackgroundResource(R.drawable.birthday_yellow_bg);
                break;
        }

        Member member = DMOFactory.getMemberDMO().getLocalMember(info.sendMbId);
        if(member!=null && !TextUtils.isEmpty(member.nickName) && !"null".equals(member.nickName)){
            name.setText(member.nickName+"");
        }else if(member!=null && !TextUtils.isEmpty(member.firstName)
                && !TextUtils.isEmpty(member.lastName)){
            name.setText(member.firstName+""+member.lastName+"");
        }else if(!TextUtils.isEmpty(info.sendName) ){
            name.setText(info.sendName+"");
        }else{
            name.setText("");
        }
        if("birth".equals(info.type)){
            dialog_message2.setText("给你发了一个生日红包");
        }else{
            dialog_message2.setText("给大家发了问候红包");
        }
        message.setText(""+info.content);

        TextView address = (TextView) infoDialog.findViewById(R.id.dialog_address);
        if(TextUtils.isEmpty(aliaName) || aliaName.equals("null")) {
            address.setVisibility(View.GONE);
        }else {
            address.setVisibility(View.VISIBLE);
            address.setBackgroundResource(R.drawable.redpacket_sex_bg);
            address.setText(aliaName);
        }

        ImageLoader.getInstance().displayImage(info.headImgUrl, headimg, App.displayOptions);
        close.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (infoDialog.isShowing()) {
                    infoDialog.dismiss();
                }
            }
        });

        switch (info.type){
            case "birth":
                open.setImageResource(R.drawable.redpacket_open_birthday);
                close.setImageResource(R.drawable.close_birthday);
                break;
            default:
                open.setImageResource(R.drawable.redpacket_open);
                close.setImageResource(R.drawable.close_back);
                break;
        }

        infoDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
            }
        });

        open.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Disabled and hidden at once so a second tap cannot start a second request.
                open.setEnabled(false);
                open.setVisibility(View.INVISIBLE);
                cachedId = info.redpacketId;
                RedPacketDetailInfo redPacketDetailInfo = DAOFactory.getRedPacketInfoDAO().getRedPacketRecodeById(cachedId.intValue());
                redPacketDetailInfo.state = 1;
                DAOFactory.getRedPacketInfoDAO().update(redPacketDetailInfo);
                new RedPacketAsyncTask(redPacketDetailInfo.type).execute(new String[0]);

            }
        });

        infoDialog.show();
        //没领取过的红包保持可打开状态，其余的显示领取结果
        if(!((info!=null && info.state.intValue()==0 &&  info.sendMbId.intValue() != App.getMemberId().intValue())
                ||(info!=null && "greeting".equals(info.type) && info.state.intValue()==0))){
            if(info != null && info.state.intValue() == 3){
                message.setMaxLines(2);
                message.setText("该红包已超过24小时。如未领取完,金额会退回给发红包人。");
                message.setTextColor(Color.parseColor("#ffffff"));
                tv_no.setVisibility(View.INVISIBLE);
            }else{

                if("birth".equals(info.type)){
                    tv_info.setText("");
                }else{
                    tv_info.setText("看看大家的手气");
                    tv_info.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(RelativeMaperAct.this, RedPacketInfoRelativeMapAct.class);
                            intent.putExtra("sendId", info.redpacketId+"");
                            if(info!=null && !TextUtils.isEmpty(info.type)){
                                intent.putExtra("type", info.type);
                            }
                            startActivity(intent);
                        }
                    });
                }
                tv_no.setText("该红包已领取过");
            }

            if("birth".equals(info.type)){
                tv_info.setText("");
            }else{
                tv_info.setText("看看大家的手气");
            }


            // Removed by redpacketId; the badge and the next button follow what is left.
            if(redPacketList != null && redPacketList.size() > 0){
                Iterator<RedPacketDetailInfo> iter = redPacketList.iterator();  // 取得迭代器
                while (iter.hasNext()) {
                    RedPacketDetailInfo redPacketInfo = iter.next();
                    if(redPacketInfo.redpacketId.intValue() == info.redpacketId.intValue()){
                        iter.remove();
                    }
                }
            }


            if(redPacketList != null && redPacketList.size() > 0){
                updateBadgeCount(redPacketList.size());
                tv_next.setVisibility(View.VISIBLE);
            }else{
                getRedPacketLayout.setVisibility(View.GONE);
                tv_next.setVisibility(View.INVISIBLE);
            }

            rl_notice.setVisibility(View.VISIBLE);
            open.setVisibility(View.INVISIBLE);
            infoDialog.findViewById(R.id.rl_packet_notice).setVisibility(View.VISIBLE);
            message.setVisibility(View.INVISIBLE);
        }

    }

    /**
     * Recounts red packets when asked to refresh.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleRedpacketDynamic(RedpacketDynamicEvent event) {
        if (event != null && event.refresh) {
           refreshMap();
        }
    }

    /**
     * Same method name as above; EventBus tells the two apart by event type. A sex change reloads
     * the user in the background.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleRedpacketDynamic(ChangeSexEvent event) {
        if (event != null && event.changed) {
            new LoadMemberAsyncTask().execute(new Integer[]{App.getMemberId()});
        }
    }

    /**
     * Any RepMemberEvent resets the map to the user.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleRepMember(RepMemberEvent event) {
        if (event != null) {
            mapView.removeElement(new RelativeMapView2.RemoveElementListener() {
                @Override
                public void callback() {
                    currentPath = "0,0,我";
                    pathStack.clear();
                    RelativeMaperAct.this.backButton.setEnabled(false);
                    RelativeMaperAct.this.backButton.setBackgroundResource(R.drawable.relative_back1_new);
                    RelativeMaperAct.this.backButton.setEnabled(false);
                    currentRelative = selfRelative;
                    RelativeMaperAct.this.meButton.setEnabled(false);
                    RelativeMaperAct.this.meButton.setBackgroundResource(R.drawable.relative_me_unselect);
                    RelativeMaperAct.this.switchButton.setEnabled(true);
                    backupRelative = RelativeMaperAct.this.selfRelative.clone();
                    backupPath = null;
                    loadRelatives(App.getMemberId());
                }
            });
        }
    }

    /**
     * Reloads showable red packets into redPacketList and updates the badge; with none, or with a
     * badge view missing, it hides the entry and clears both badge texts.
     */
    public void refreshMap() {
        List<RedPacketDetailInfo> allShowRedPacket = DAOFactory.getRedPacketInfoDAO().getAllShowRedPacket();
        if (allShowRedPacket != null && allShowRedPacket.size() > 0 && getRedPacketLayout != null
                && badgeCountText != null && badgeCountLargeText != null) {
            if (redPacketList != null) {
                redPacketList.clear();
                redPacketList.addAll(allShowRedPacket);
                updateBadgeCount(redPacketList.size());
            }
        } else {
            getRedPacketLayout.setVisibility(View.GONE);
            badgeCountText.setText("");
            badgeCountLargeText.setText("");
        }
    }

    /**
     * 1 to 9 go in the small badge, 10 to 99 in the large one, and 100 or more show "..."; 0 and
     * negative counts leave both badges as they are. Example: 42 shows "42" in the large badge.
     */
    public void updateBadgeCount(int count) {
        if (count > 0 && count < 10) {
            badgeCountText.setText("" + count);
            badgeCountText.setVisibility(View.VISIBLE);
            badgeCountLargeText.setVisibility(View.INVISIBLE);
        } else if (count >= 10 && count < 100) {
            badgeCountText.setVisibility(View.INVISIBLE);
            badgeCountLargeText.setVisibility(View.VISIBLE);
            badgeCountLargeText.setText("" + count);
        } else if (count >= 100) {
            badgeCountLargeText.setText("...");
            badgeCountText.setVisibility(View.INVISIBLE);
            badgeCountLargeText.setVisibility(View.VISIBLE);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateRedPonitEvent(UpdateRedPonitEvent event) {
        if (event != null && event.refresh) {}
    }

    /**
     * Opens the packet whose id is in cachedId. The background step asks the server and encodes
     * the outcome as "code,text", which the main thread shows in infoDialog; packetType selects
     * the birthday or the general receive call.
     */
    class RedPacketAsyncTask extends AsyncTask {
        private String packetType;

        public RedPacketAsyncTask (String packetType) {
            this.packetType = packetType;
        }

        @Override
        protected void onPreExecute() {
            loadingDialog.show();
        }

        @Override
        protected Object doInBackground(Object[] objs) {
            // execute is given a String array, so the Object array arriving here is that same
            // String array and the cast holds.
            return fetchReceiveResult((String[]) objs);
        }

        protected String fetchReceiveResult(String... params) {
            ReceiveRedPacketResult result;
            if ("birth".equals(packetType)) {
                result = InfoAPI.receiveBirthRedPacket(RelativeMaperAct.this, App.getSessionId(), "" + String.valueOf(cachedId));
            } else {
                result = InfoAPI.receiveRedPacket(RelativeMaperAct.this, App.getSessionId(), "" + String.valueOf(cachedId));
            }
            // Default when the call returns nothing: code 2 with a timeout text. Codes: 0 amount
            // received, 1 success with nothing left, 2 other failure, 3 for rstCode 127, 4 for
            // rstCode 143, 5 for rstCode 144.
            String re = "2,网络连接超时...";
            if(result != null && result.getRstCode() != null){
                // The local row is reread so packetType follows the stored type.
                RedPacketDetailInfo redPacketInfo = DAOFactory.getRedPacketInfoDAO().getRedPacketRecodeById(cachedId.intValue());
                if (redPacketInfo != null && redPacketInfo.type != null) {
                    packetType = redPacketInfo.type;
                }
                if(result.getRstCode().intValue() != 127){
                    if(result.getRstCode().intValue() == 143){
                        re = "4,红包已经领取过";
                        redPacketInfo.amount = result.amount + "";
                        redPacketInfo.state = 1;
                        DAOFactory.getRedPacketInfoDAO().update(redPacketInfo);
                    }else if(result.getRstCode().intValue() == 144){
                        re = "5,红包不存在";
                    }else{
                        if(result.isSuccess()){
                            redPacketInfo.amount = result.amount + "";
                            redPacketInfo.state = 1;
                            DAOFactory.getRedPacketInfoDAO().update(redPacketInfo);
                            if(result.amount>0){
                                re = "0,"+result.amount;
                            }else{
                                re = "1,红包领完了";
                            }
                        }else{
                            re = "2,"+result.getRstMsg();
                        }
                    }
                }else{
                    re = "3,"+result.getRstMsg();
                }

            }
            return re;
        }

        @Override
        protected void onPostExecute(Object obj) {
            String result = (String) obj;
            showRedPacketResult(result);
        }


        /**
         * Splits the code from the text; with fewer than two parts only the spinner is dismissed.
         * Example: "0,8.88" shows 8.88 in the money panel.
         */
        protected void showRedPacketResult(String result) {
            loadingDialog.dismiss();
            if(result == null) return;
            ImageButton open = (ImageButton)infoDialog.findViewById(R.id.dialog_open);
            RelativeLayout rl_money = (RelativeLayout)infoDialog.findViewById(R.id.rl_money_amout);

            TextView tv_money = (TextView)infoDialog.findViewById(R.id.tv_money);
            TextView message = (TextView)infoDialog.findViewById(R.id.dialog_message);
            TextView packet_info = (TextView)infoDialog.findViewById(R.id.tv_packet_info);
            TextView no_packet = (TextView)infoDialog.findViewById(R.id.tv_no_packet);
            RelativeLayout rl_notice = (RelativeLayout)infoDialog.findViewById(R.id.rl_packet_notice);
            TextView tv_next = (TextView)infoDialog.findViewById(R.id.tv_next_redpacket);
            open.setVisibility(View.INVISIBLE);
            String splitRe[] = result.split(",");
            if (splitRe.length >= 2) {
                String code = splitRe[0];
                RedPacketDetailInfo redPacketInfo = DAOFactory.getRedPacketInfoDAO().getRedPacketRecodeById(cachedId.intValue());
                switch (code){
                    case "0":
                        rl_money.setVisibility(View.VISIBLE);
                        tv_money.setText(""+splitRe[1]);
                        message.setVisibility(View.GONE);
                        packet_info.setTextColor(RelativeMaperAct.this.getResources().getColor(R.color.font_color_f3b2b5));
                        if(redPacketInfo != null && redPacketInfo.type != null
                                && "greeting".equals(redPacketInfo.type)){
                            rl_notice.setVisibility(View.VISIBLE);
                            packet_info.setText("看看亲友的手气 >");
                            packet_info.setVisibility(View.VISIBLE);
                            no_packet.setVisibility(View.INVISIBLE);
                        }
                        break;
                    case "1":
                        open.setVisibility(View.INVISIBLE);
                        rl_notice.setVisibility(View.VISIBLE);
                        message.setVisibility(View.GONE);
                        packet_info.setTextColor(RelativeMaperAct.this.getResources().getColor(R.color.font_color_f3b2b5));
                        if("greeting".equals(redPacketInfo.type)){
                            no_packet.setText("对不起，红包已被领取完!");
                            packet_info.setText("看看亲友的手气 >");
                            packet_info.setVisibility(View.VISIBLE);
                        }else{
                            no_packet.setText("该红包已被领取");
                            packet_info.setEnabled(false);
                            packet_info.setVisibility(View.INVISIBLE);
                            packet_info.setTextSize(12.0f);
                        }

                        break;
                    // Code 3 shows the expiry text and stores state 3, so reopening the dialog
                    // goes straight to that text.
                    case "3":
                        if("greeting".equals(redPacketInfo.type)){
                            packet_info.setTextColor(RelativeMaperAct.this.getResources().getColor(R.color.font_color_f3b2b5));
                            rl_notice.setVisibility(View.VISIBLE);
                            no_packet.setVisibility(View.INVISIBLE);
                            packet_info.setText("看看亲友的手气 >");
                        }
                        message.setMaxLines(2);
                        message.setText("该红包已超过24小时。如未领取完,金额会退回给发红包人。");
                        message.setTextColor(Color.parseColor("#ffffff"));
                        redPacketInfo.state = 3;
                        DAOFactory.getRedPacketInfoDAO().update(redPacketInfo);
                        break;
                    case "4":
                        rl_notice.setVisibility(View.VISIBLE);
                        message.setVisibility(View.GONE);
                        no_packet.setText("该红包您已领取过");
                        packet_info.setTextColor(RelativeMaperAct.this.getResources().getColor(R.color.font_color_f3b2b5));
                        if(redPacketInfo != null && "birth".equals(redPacketInfo.type)){
                            packet_info.setVisibility(View.INVISIBLE);
                        }else{
                            packet_info.setVisibility(View.VISIBLE);
                        }
                        open.setVisibility(View.INVISIBLE);
                        break;
                    // Code 5 stores state 4 locally.
                    case "5":
                        rl_notice.setVisibility(View.VISIBLE);
                        message.setVisibility(View.GONE);
                        no_packet.setText("该红包不存在");
                        packet_info.setVisibility(View.INVISIBLE);
                        open.setVisibility(View.INVISIBLE);
                        redPacketInfo.state = 4;
                        DAOFactory.getRedPacketInfoDAO().update(redPacketInfo);
                        break;
                    // Code 2 and anything unknown: toast the text, mark the packet unopened again
                    // and, for 2, show the open button for a retry.
                    default:
                        Toast.makeText(RelativeMaperAct.this, splitRe[1], Toast.LENGTH_SHORT).show();
                        redPacketInfo.state = 0;
                        DAOFactory.getRedPacketInfoDAO().update(redPacketInfo);
                        if(splitRe[0].equals("2")) {
                            open.setVisibility(View.VISIBLE);
                        }
                        break;

                }

                // Only codes 0, 1, 3, 4 and 5 take the packet off the queue and offer the next
                // one.
                if(!"0".equals(splitRe[0]) && !"1".equals(splitRe[0])  && !"3".equals(splitRe[0])
                        && !"4".equals(splitRe[0])  && !"5".equals(splitRe[0])){
                    tv_next.setVisibility(View.GONE);
                }else{
                    if (redPacketInfo != null && redPacketInfo.type != null && "birth".equals(redPacketInfo.type)) {
                        hasBirthdayPacket = true;
                    }
                    if(redPacketList != null && redPacketList.size() > 0){
                        Iterator<RedPacketDetailInfo> iter = redPacketList.iterator();  // 取得迭代器
                        while (iter.hasNext()) {
                            RedPacketDetailInfo redPacketInfo2 = iter.next();
                            if(redPacketInfo2.redpacketId.intValue() == redPacketInfo.redpacketId.intValue()){
                                iter.remove();
                            }
                        }
                    }


                    if(redPacketList != null && redPacketList.size() !=0){
                        updateBadgeCount(redPacketList.size());
                        tv_next.setVisibility(View.VISIBLE);
                        tv_next.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                infoDialog.dismiss();
                                hasShownTip = false;
                                showRedPacketDialog(redPacketList.get(0));
                            }
                        });
                    }else{
                        getRedPacketLayout.setVisibility(View.GONE);
                    }
                }

                // Opens the details with the id in cachedId and the type the task settled on.
                packet_info.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(RelativeMaperAct.this, RedPacketInfoRelativeMapAct.class);
                        intent.putExtra("sendId", ""+String.valueOf(cachedId));
                        intent.putExtra("type", packetType);
                        startActivity(intent);
                    }
                });
            }
        }
    }

    /**
     * Adapter the map view pulls data from: setMainData fills the centre, newInstance picks a
     * layout for a slot, setElementData fills it and getCount reports displayList.size().
     */
    class MyRelativeMapAdatper implements
            RelativeMapView2.RelativeMapAdatper {

        @Override
        public void setMainData(final View v) {
            v.requestLayout();
            Member m = DMOFactory.getMemberDMO().getLocalMember(
                    currentRelative.mbId);
            TextView callName = (TextView) v
                    .findViewById(R.id.callNameTextView);
            TextView name = (TextView) v.findViewById(R.id.nameTextView);
            ImageView bitmap = (ImageView) v.findViewById(R.id.headImageView);
            ImageView ivBirth = (ImageView) v.findViewById(R.id.iv_birth);
            ivBirth.setVisibility(View.INVISIBLE);
            /** 中间人物详情的死亡标识 */
            ImageView death_show = (ImageView) v.findViewById(R.id.death_show);
            death_show.setVisibility(View.INVISIBLE);

            // An isFable centre shows only its relation name, on one default picture when
            // backupRelative is a real member and on another otherwise.
            if (currentRelative.isFable) {
                if (backupRelative != null && !backupRelative.isFable)
                    bitmap.setImageResource(R.drawable.relative_map_default2);
                else
                    bitmap.setImageResource(R.drawable.relative_map_default_new);
                name.setVisibility(View.INVISIBLE);
                if(!TextUtils.isEmpty(currentRelative.relativeName)&&!"null".equals(currentRelative.relativeName))
                callName.setText(currentRelative.relativeName);
            } else {
                if (currentRelative.isBirth && currentRelative.mbId.intValue() != App.getMemberId().intValue())
                    ivBirth.setVisibility(View.VISIBLE);
                else {
                    ivBirth.setVisibility(View.INVISIBLE);
                }
                // The user with incomplete profile data gets a prompt picture instead of a head.
                if ((currentRelative.mbId.intValue() == 0 || currentRelative.mbId.intValue() == App.memberId.intValue())
                        && !currentMember.checkInfo()) {
                    bitmap.setImageResource(R.drawable.relative_write_info);
                    callName.setText(currentRelative.relativeName);
                    name.setText("");
                } else if (m != null && m.death != null && m.death.equals("yes") && !showRelativeHint) {
                    bitmap.setImageResource(R.drawable.relative_default);
                    if (!StringUtils.isBlank(currentRelative.relativeName)&&!"null".equals(currentRelative.relativeName))
                        callName.setText(currentRelative.relativeName);
                    name.setText("");
                } else {
                    if (!StringUtils.isBlank(currentRelative.relativeName)&&!"null".equals(currentRelative.relativeName))
                        callName.setText(currentRelative.relativeName);
                    if (!StringUtils.isBlank(currentRelative.nickName)&&!currentRelative.nickName.equals("null"))
                        name.setText(""+currentRelative.nickName);
                    else {
                    if(!TextUtils.isEmpty(currentRelative.firstName)&&!"null".equals(currentRelative.firstName)&&!TextUtils.isEmpty(currentRelative.lastName)&&!"null".equals(currentRelative.lastName))
                        name.setText(currentRelative.firstName + currentRelative.lastName);
                         else
                             name.setText("无名氏");
                    }

                    // A member row without a usable head URL shows a fixed picture; otherwise the
                    // centre's own URL is loaded.
                    if(m != null && (TextUtils.isEmpty(m.headImgUrl) ||  "null".equals(m.headImgUrl)))
                        bitmap.setImageResource(R.drawable.relative_map_new);
                    else
                    ImageLoader.getInstance().displayImage(currentRelative.headImgUrl, bitmap, App.mainHeadOptions);
                }
               name.setVisibility(View.VISIBLE);
            }

            // Relation label colour and background follow the centre's sex; an unknown sex uses
            // the male style.
            if ("female".equals(currentRelative.sex)) {
                callName.setTextColor(getResources().getColor(R.color.confirmfemale));
                callName.setBackgroundResource(R.drawable.wuman_bg);
            } else {
                callName.setTextColor(getResources().getColor(R.color.confirmmale));
                callName.setBackgroundResource(R.drawable.man_bg);
            }
          if (m != null && m.death != null && m.death.equals("yes") &&showRelativeHint) {
                death_show.setVisibility(View.VISIBLE);
            }
        }

        /**
         * -1 or an empty list gives the centre layout; otherwise real entries use the relative
         * layout and isFable ones the fable layout, matching the ids setElementData looks up.
         */
        @Override
        public View newInstance(int i) {
            if (displayList.size() == 0 || i == -1)
                return View.inflate(RelativeMaperAct.this,
                        R.layout.relative_maper_item_main, null);
           else if(!displayList.get(i).isFable)
                        return View.inflate(RelativeMaperAct.this,
                                    R.layout.relative_maper_item_relative, null);
                        else
                return View.inflate(RelativeMaperAct.this,
                        R.layout.fable_relative_layout_new, null);

        }

        /**
         * Skipped until displayList holds all five slots. isFable entries only get the slot
         * default picture and label; real ones follow the same display rules as bindLevel2View.
         */
        @Override
        public void setElementData(View v, final int i) {
            if (RelativeMaperAct.this == null)
                return;
            else
            if (displayList.size() < 5)
                return;

            final RelativeDO maper = displayList.get(i);
            if (maper.isFable) {
                ImageView bitmap = (ImageView) v.findViewById(R.id.headImageView);
                TextView callName = (TextView) v.findViewById(R.id.tv_callname);
                String text = !TextUtils.isEmpty(maper.relativeName) ? maper.relativeName : "";
                bitmap.setImageResource(getRelationDrawable(i));
                callName.setText(text);
                return;
            }

            Member m = DAOFactory.getMemberDAO().get(maper.mbId);
            v.requestLayout();
            ImageView bitmap = (ImageView) v.findViewById(R.id.headImageView);
            TextView callName = (TextView) v.findViewById(R.id.callNameTextView);
            ImageView iv_line = (ImageView) v.findViewById(R.id.iv_outline);
            ImageView ivBirthDay = (ImageView) v.findViewById(R.id.iv_birthday);
            TextView tvName = (TextView) v.findViewById(R.id.nameTextView);
            TextView tvCallFable = (TextView) v.findViewById(R.id.tv_callname_fable);
            ImageView death_show = (ImageView) v.findViewById(R.id.death_show);
            ImageView iv_default = (ImageView) v.findViewById(R.id.iv_default);
            FrameLayout fl_header = (FrameLayout) v.findViewById(R.id.fl_header);
            fl_header.setVisibility(View.VISIBLE);
            iv_default.setVisibility(View.INVISIBLE);
            death_show.setVisibility(View.INVISIBLE);
            ivBirthDay.setVisibility(View.INVISIBLE);
            if (maper.isBirth)
                ivBirthDay.setVisibility(View.VISIBLE);
            else
                ivBirthDay.setVisibility(View.INVISIBLE);

            if (m != null && "yes".equals(m.death) && !showRelativeHint) {
                tvCallFable.setVisibility(View.VISIBLE);
                tvName.setVisibility(View.INVISIBLE);
                callName.setVisibility(View.INVISIBLE);
                if (!StringUtils.isBlank(maper.relativeName)&&!"null".equals(maper.relativeName))
                    tvCallFable.setText(maper.relativeName);
                bitmap.setImageResource(getRelationDrawable(i));
            } else {
                tvCallFable.setVisibility(View.INVISIBLE);
                tvName.setVisibility(View.VISIBLE);
                callName.setVisibility(View.VISIBLE);
                if(m != null && (TextUtils.isEmpty(m.headImgUrl) || "null".equals(m.headImgUrl))){

                    if("male".equals(maper.sex))
                        iv_default.setImageResource(R.drawable.relative_map_default_head_male);
                    else
                        iv_default.setImageResource(R.drawable.relative_map_default_head_female);

                    fl_header.setVisibility(View.INVISIBLE);
                    iv_default.setVisibility(View.VISIBLE);

                } else if ("male".equals(maper.sex))
                    ImageLoader.getInstance().displayImage(maper.headImgUrl,
                            bitmap, App.maleHeadOptions);
                else
                    ImageLoader.getInstance().displayImage(maper.headImgUrl,
                            bitmap, App.femaleHeadOptions);

                /* 中间区域关联人名字 */
                if (callName != null) {
                    if(!StringUtils.isBlank(maper.relativeName)&&!"null".equals(maper.relativeName))
                        callName.setText(maper.relativeName);
                    switch (i) {
                        default:
                            callName.setTextColor(getResources().getColor(
                                    R.color.font_color_808080));
                            break;

                    }
                }
                if (!StringUtils.isBlank(maper.nickName) && !maper.nickName.equals("null"))
                    tvName.setText(maper.nickName);
                else {
                    if(!StringUtils.isBlank(maper.firstName)&&!"null".equals(maper.firstName)&&!TextUtils.isEmpty(maper.lastName)
                            &&!"null".equals(maper.lastName))
                    tvName.setText(maper.firstName + maper.lastName);
                     else
                            tvName.setText("无名氏");
                }
                if (m != null && m.death != null && m.death.equals("yes") &&showRelativeHint) {
                    death_show.setVisibility(View.VISIBLE);
                }
            }
        }

        @Override
        public int getCount() {
            return displayList.size();
        }

        /**
         * Only when more than five raw relatives exist does it compare isFable at the two
         * positions of mapRelatives; otherwise it reports no change.
         */
        @Override
        public boolean checkViewChange(int oldPosition, int position) {
            if (mapRelatives.size() > 5) {
                RelativeDO orgia = mapRelatives.get(oldPosition);
                RelativeDO current = mapRelatives.get(position);
                return orgia.isFable != current.isFable;
            } else
                return false;
        }
    }

    /**
     * Synchronises one member from the server, then refreshes the user's view. A changed,
     * non-empty sex alters the spouse slot and inferred relations, so the root is updated and the
     * map reset to the user; otherwise only the centre head and name are refreshed in place.
     */
    class LoadMemberAsyncTask extends AsyncTask<Integer, String, String> {

        @Override
        protected String doInBackground(Integer... integers) {
            // Ids of 0 or less skip the server call; onPostExecute still runs.
            if (integers[0] > 0) {
                currentMember = DMOFactory.getMemberDMO().getSynchroMember(RelativeMaperAct.this, integers[0]);
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {

            // The user's row is reread locally whichever id was synchronised.
            currentMember = DMOFactory.getMemberDMO().getLocalMember(App.getMemberId());
            if (!TextUtils.isEmpty(currentMember.sex) && !currentMember.sex.equals(selfRelative.sex)) {
                selfRelative.nickName = currentMember.nickName;
                selfRelative.firstName = currentMember.firstName;
                selfRelative.lastName = currentMember.lastName;
                selfRelative.headImgUrl = currentMember.headImgUrl;
                selfRelative.sex = currentMember.sex;
                mapView.removeElement(new RelativeMapView2.RemoveElementListener() {
                    @Override
                    public void callback() {
                        currentPath = "0,0,\u6211";
                        pathStack.clear();
                        backButton.setEnabled(false);
                        backButton.setBackgroundResource(R.drawable.relative_back1_new);
                        backButton.setEnabled(false);
                        currentRelative = selfRelative;
                        meButton.setEnabled(false);
                        meButton.setBackgroundResource(R.drawable.relative_me_unselect);
                        switchButton.setEnabled(true);
                        backupRelative = selfRelative.clone() ;
                        // Clearing backupPath makes the next load start from the root path instead
                        // of a previous one.
                        backupPath = null ;
                        loadRelatives(App.getMemberId());
                    }
                }) ;
            } else {
                selfRelative.headImgUrl = currentMember.headImgUrl;

                ImageView headView = (ImageView) mapView.getChildAt(0).findViewById(R.id.headImageView);
                TextView name = (TextView) mapView.getChildAt(0).findViewById(R.id.nameTextView);
                if (!StringUtils.isBlank(currentMember.nickName)&&!currentMember.nickName.equals("null")) {
                    name.setVisibility(View.VISIBLE);
                    name.setText(currentMember.nickName);
                }
                else
                    name.setVisibility(View.GONE);

                // For the user at the centre the root's nickname becomes first plus last name, or
                // "无名氏" when either is empty.
                if (currentRelative != null && (currentRelative.mbId.intValue() == 0
                        || currentRelative.mbId.intValue() == App.getMemberId().intValue())) {
                   String str = (!TextUtils.isEmpty(currentMember.firstName) && !TextUtils.isEmpty(currentMember.lastName))?
                           currentMember.firstName + currentMember.lastName : "无名氏";
                    selfRelative.nickName = str;
                }
                // In this branch the centre is pointed at the root whatever it was before.
                currentRelative = selfRelative;

                ImageLoader.getInstance().displayImage(currentRelative.headImgUrl, headView, App.selfHeadOptions);
            }
        }
    }
}
