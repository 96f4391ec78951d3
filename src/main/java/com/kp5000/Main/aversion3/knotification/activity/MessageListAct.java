/*
 * Shows the signed-in member's conversation list with swipe actions to pin or delete, a long-press
 * delete popup, an "add" dialog, and a falling-coin animation over a red-packet image. The list is
 * rebuilt from the local database by refreshConvers, which runs from onResume, after each swipe
 * action or deletion, on a new-message broadcast and on a checked ConversEvent. The list view
 * carries a search header at position 0 and may carry an empty-state footer, so click handlers
 * shift positions by one. Resources acquired in onCreate (EventBus registration, broadcast
 * receiver, database helper) are released in onDestroy.
 */
package com.kp5000.Main.aversion3.knotification.activity;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.kp5000.Main.App;
import com.kp5000.Main.R;
import com.kp5000.Main.activity.ContactsFindAct;
import com.kp5000.Main.activity.MipcaActivityCapture;
import com.kp5000.Main.activity.SearchAllAct;
import com.kp5000.Main.activity.SwipeBackBaseActivity;
import com.kp5000.Main.activity.chat.ChatAct;
import com.kp5000.Main.activity.chat.ChatGroupAct;
import com.kp5000.Main.activity.group.GroupNearInputAct;
import com.kp5000.Main.activity.me.MyInfoEditActNew;
import com.kp5000.Main.adapter.MessageAdapter;
import com.kp5000.Main.db.AddressListDB;
import com.kp5000.Main.db.ConversDB;
import com.kp5000.Main.db.DAOFactory;
import com.kp5000.Main.db.MySQLiteHelper;
import com.kp5000.Main.db.dao.ConversDAO;
import com.kp5000.Main.db.model.Convers;
import com.kp5000.Main.db.model.KpMessageTop;
import com.kp5000.Main.db.model.Member;
import com.kp5000.Main.dmo.DMOFactory;
import com.kp5000.Main.event.ConversEvent;
import com.kp5000.Main.model.ConversItem;
import com.kp5000.Main.utils.ClickUtils;
import com.kp5000.Main.utils.RandomUtils;
import com.kp5000.Main.utils.StringUtils;
import com.kp5000.Main.utils.SysUtil;
import com.kp5000.Main.view.PacketDropEvaluator;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MessageListAct extends SwipeBackBaseActivity{
    private RelativeLayout searchLayout;
    private SwipeMenuListView listView;

    private View emptyView;

    /**
     * Backing list shared with MessageAdapter; it is cleared and refilled in place by
     * refreshConvers, so the adapter keeps the same reference and only needs notifyDataSetChanged.
     */
    private List<ConversItem> conversItems;

    /**
     * One helper shared by the adapter, AddressListDB and ConversDB; it is closed in onDestroy, so
     * no database work from this class should run after that.
     */
    private SQLiteOpenHelper dbHelper;
    private MsglistReceiver receiver;
    private RelativeLayout addBtnLayout;
    private Member member;
    private String entryType = "general";


    private boolean is24Hour = true;
    private MessageAdapter adapter;
    private LinearLayout noInternetLayout;
    private SmartRefreshLayout refreshLayout;

    private FrameLayout msgListLayout;
    private ImageView redPackageView;
    /**
     * Two coin drawables; dropCoin picks one per coin via RandomUtils.randomInt(0,1).
     */
    private static int[] coinAnimRes = new int[]{R.drawable.coin_anim1,R.drawable.coin_anim2};
    /**
     * Horizontal bounds of the red-packet image, filled once by the global layout listener in
     * onCreate; they stay 0 until the first layout pass, so coins dropped earlier would start near
     * x = 0.
     */
    private int redPackageRight;
    private int redPackageLeft;
    private ImageButton backButton;

    @Override
    protected int getContentView() {
        return R.layout.message_fgm;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState){

        super.onCreate(savedInstanceState);
        //注册eventbus
        EventBus.getDefault().register(this);
        //初始化控件
        emptyView = View.inflate(this,R.layout.msg_nodata,null);

        // Coins are added to and removed from this FrameLayout, so it must be the parent in which
        // redPackageView's coordinates are measured.
        msgListLayout = (FrameLayout) findViewById(R.id.fl_msg_list);
        redPackageView = (ImageView) findViewById(R.id.iv_newyear_redpackage);

        backButton = (ImageButton) findViewById(R.id.back_head);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The empty-state view starts hidden and is added as a footer; refreshConvers later shows
        // it or removes it depending on whether any conversations exist.
        emptyView.setVisibility(View.GONE);
        listView = (SwipeMenuListView) findViewById(R.id.listview);
        conversItems = new ArrayList<ConversItem>();

        refreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        refreshLayout.setEnableLoadmore(false);

        addBtnLayout = (RelativeLayout) findViewById(R.id.add_btn);
        // Clicks on the add button and on the search row are both routed to this activity's
        // onClick, which switches on the view id.
        addBtnLayout.setOnClickListener(this);
        //初始化db和广播
        dbHelper = new MySQLiteHelper(this);
        receiver = new MsglistReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.kp5000.Main.action.broadcast.new.message");
        //系统网络监听
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // Registered here and unregistered in onDestroy; the receiver handles both connectivity
        // changes and the new-message action.
        registerReceiver(receiver, filter);

        if(this != null && !isFinishing() ){
            // Reads the system 12/24-hour setting once; the resulting flag is only passed to the
            // adapter's constructor, so a later change of the setting is not picked up while the
            // activity lives.
            String time = Settings.System.getString(getContentResolver(), Settings.System.TIME_12_24);
            if (!StringUtils.isBlank(time)){
                is24Hour = !time.equals("24");
            }
        }
        //初始化适配器
        adapter = new MessageAdapter(conversItems, this, getLayoutInflater(), is24Hour, dbHelper);
        //listview
        listView.addFooterView(emptyView);

        View topView =  View.inflate(this,R.layout.message_fgm_search,null);
        noInternetLayout =(LinearLayout) topView.findViewById(R.id.ll_no_internet);
        // The search header becomes list position 0, so a conversation at index i appears at
        // position i + 1 and the empty footer, when present, at position size + 1.
        listView.addHeaderView(topView);
        searchLayout = (RelativeLayout) findViewById(R.id.rl_search);
        searchLayout.setOnClickListener(this);

        // The header and footer are added before setAdapter because older platform versions
        // require addHeaderView to be called before an adapter is set.
        listView.setAdapter(adapter);
        //滑动出现的置顶和删除
        SwipeMenuCreator creator = new SwipeMenuCreator() {

            @Override
            public void create(SwipeMenu menu) {
                SwipeMenuItem topItem = new SwipeMenuItem(
                        MessageListAct.this);
                topItem.setBackground(new ColorDrawable(Color.rgb(0xC7, 0xC7,
                        0xCB)));
                // The menu layout depends on the adapter's view type: type 0 gets a 96dp "取消置顶"
                // item, type 1 a 67dp "置顶" item; any other type gets neither width nor title set
                // on the first item.
                switch (menu.getViewType()){
                    case 0:
                        topItem.setWidth(SysUtil.dip2px(MessageListAct.this, 96));// set item width
                        topItem
                                .setTitle("取消置顶");
                        break;
                    case 1:
                        topItem.setWidth(SysUtil.dip2px(MessageListAct.this, 67));// set item width
                        topItem.setTitle("置顶");
                        break;
                }

                topItem.setTitleSize(16);// set item title font size
                topItem.setTitleColor(Color.WHITE);// set item title font color

                menu.addMenuItem(topItem);
                // create "delete" item
                SwipeMenuItem deleteItem = new SwipeMenuItem(
                        MessageListAct.this);
                // set item background
                deleteItem.setBackground(new ColorDrawable(Color.rgb(0xFF, 0x3e,
                        0x3e)));
                // set item width
                deleteItem.setWidth(SysUtil.dip2px(MessageListAct.this, 67));
                // set item title
                deleteItem.setTitle("删除");
                // set item title fontsize
                deleteItem.setTitleSize(16);
                // set item title font color
                deleteItem.setTitleColor(Color.WHITE);
                // add to menu
                menu.addMenuItem(deleteItem);
            }
        };

        // Index 0 is the pin/unpin item and index 1 the delete item, matching the order in which
        // the creator adds them.
        listView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                switch (index) {
                    case 0:
                        boolean top;
                        // View type 0 passes true to updateTop and every other view type passes
                        // false; the pin state itself is stored by KpMessageTopDao.
                        if(menu.getViewType() == 0){
                            top = true;
                        }else{
                            top = false;
                        }
                        //更新数据库
                        final Convers convers = conversItems.get(position).convers;
                        // Conversations without an id are skipped, because the pin table is keyed
                        // by conversation id.
                        if(convers!=null&& !TextUtils.isEmpty(convers.id)){
                            DAOFactory.getKpMessageTopDao().updateTop(convers.id, top);
                            refreshConvers();
                        }
                        break;
                    case 1://删除
                        Convers convers2 = conversItems.get(position).convers;
                        if (convers2 != null) {
                            // A conversation with a blank id is deleted directly from the local
                            // ConversDB; otherwise deletion goes through the message DMO using the
                            // id.
                            if(com.vvpen.ppf.utils.StringUtils.isBlank(convers2.id)){
                                ConversDB conversDB = new ConversDB(dbHelper);
                                conversDB.deleteConvers(convers2);
                            }else{
                                DMOFactory.getMessageDOM().delConvers(convers2.id);
                            }
                            //删除顶端表
                            if(!TextUtils.isEmpty(convers2.id) ) {
                                KpMessageTop messageTop = new KpMessageTop();
                                messageTop.convId = convers2.id;
                                messageTop.ownerId = App.getMemberId();
                                KpMessageTop savedTop = DAOFactory.getKpMessageTopDao().get(messageTop);
                                if (savedTop != null) {
                                    DAOFactory.getKpMessageTopDao().delete(savedTop.id);
                                }
                            }
                            // 通知主页的快捷栏
                            Intent convesIntent = new Intent("update_msg_tab");
                            // The "update_msg_tab" broadcast is sent so the main page can refresh
                            // its message tab after the deletion.
                            sendBroadcast(convesIntent);
                            refreshConvers();
                        }

                        break;
                }
                //是否消耗事件
                return false;
            }
        });
        // set creator
        listView.setMenuCreator(creator);

        // 侧滑方向
        listView.setSwipeDirection(SwipeMenuListView.DIRECTION_LEFT);
        //设置点击事件和长按事件
        // listview的条目点击事件
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            // Tap handling is gated by ClickUtils.isClickAllowed, so rapid repeated taps may be
            // ignored.
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                if (ClickUtils.isClickAllowed()) {
                    // Filters out the header and the footer. With 3 conversations, position 0 is
                    // the header, positions 1–3 map to indices 0–2, and position 4 is the footer
                    // and is ignored.
                    if (conversItems.size() > 0 && position >= 1
                            && position != conversItems.size() + 1) {
                        int conversPosition = position - 1;
                        Convers convers = conversItems.get(conversPosition).convers;
                        // Single chats open ChatAct with the peer id; their red-dot flag is
                        // cleared only on the in-memory item here, not written to the database.
                        if (convers.type == Convers.ConverTypeEnum.single) {// 单聊条目
                            Intent intent = new Intent(MessageListAct.this,
                                    ChatAct.class);
                            intent.putExtra("mbId",convers.objectId);
                            intent.putExtra("newMsgNum",convers.updateNum);
                            startActivity(intent);

                            //取消小红点
                            if(convers.isRed != null && convers.isRed.intValue() == 1){
                                convers.isRed = 0;
                                adapter.notifyDataSetChanged();
                            }
                            overridePendingTransition(
                                    R.anim.next_enter_tran_default,
                                    R.anim.next_exit_tran_default);
                        } else if (convers.type == Convers.ConverTypeEnum.group) {// 群聊条目
                            //消除群聊的@本人标记
                            if((convers.isAt != null && convers.isAt.intValue() == 1) || (convers.isRed != null && convers.isRed.intValue() == 1)){
                                // The row is reloaded by id and its @-mention flag, red flag and
                                // both timestamps are reset to 0 before saving, then the in-memory
                                // item is cleared so the list redraws without the marks.
                                Convers convers1 = DAOFactory.getConversDAO().get(convers.id);
                                convers1.isAt = 0;
                                convers1.isRed = 0;
                                convers1.redTime = 0l;
                                convers1.replyTime = 0l;
                                DAOFactory.getConversDAO().update(convers1);

                                convers.isAt = 0;
                                convers.isRed = 0;
                                adapter.notifyDataSetChanged();
                            }
                            Intent intent = new Intent(MessageListAct.this,
                                    ChatGroupAct.class);
                            intent.putExtra("groupId",convers.objectId);
                            intent.putExtra("newMsgNum",convers.updateNum);
                            intent.putExtra("headUrls",conversItems.get(conversPosition).headUrls);
                            intent.putExtra("groupNotiveId", convers.groupNotiveId);
                            startActivity(intent);

                            overridePendingTransition(
                                    R.anim.next_enter_tran_default,
                                    R.anim.next_exit_tran_default);
                        }
                        //动态不清理
                        ConversDAO conversDAO = DAOFactory.getConversDAO();
                        // Dynamic conversations keep their unread count; for every other type a
                        // positive count is reset to 0, persisted, and the main tab is told to
                        // refresh its badge.
                        if (convers.type != Convers.ConverTypeEnum.dynamic
                                && convers.updateNum != null
                                && convers.updateNum > 0) {
                            convers.updateNum = 0;
                            conversDAO.update(convers);
                            adapter.notifyDataSetChanged();
                            Intent intent = new Intent("update_msg_tab");
                            sendBroadcast(intent);
                        }
                    }
                }
            }
        });
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view,
                                           int position, long id) {

                boolean isTure = false;
                // Header and footer positions return false so the long press is not consumed; only
                // real conversation rows open the popup and return true.
                if(position < 1 || position == conversItems.size()+1){

                }else{
                    int[] location = new int[2];
                    //弹窗
                    if(position > 0 && conversItems.size() > 0){
                        int conversPosition = position - 1;
                        Convers convers = conversItems.get(conversPosition).convers;

                        // The row's screen location is read here but showConversMenu recomputes it
                        // from the view, so only the view and conversation affect placement.
                        view.getLocationOnScreen(location);
                        isTure = true;
                        showConversMenu(location[0], location[1], view, convers);
                    }

                }

                return isTure;
            }
        });

        //监听imageview
        redPackageView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener removes itself so the red-packet bounds are captured only once,
                // after the first layout.
                redPackageView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                redPackageLeft = redPackageView.getLeft();
                redPackageRight = redPackageView.getRight();
            }
        });
    }
    @Override
    public void onResume() {
        super.onResume();
        //查询
        refreshConvers();
        MobclickAgent.onPageStart("消息列表");
    }

    /**
     * Rebuilds the list from the database: pinned ids are loaded first and passed to AddressListDB
     * so it can order or mark pinned conversations, then the connectivity banner, refresh state
     * and empty footer are updated before the adapter is notified.
     */
    private void refreshConvers() {
        //查询
        conversItems.clear();
        // 加载置顶信息
        List<String> topList = DAOFactory.getKpMessageTopDao().getTopIDs();
        AddressListDB contactDB =new AddressListDB(dbHelper);
        conversItems.addAll(contactDB.getAllConversItemList(topList,false));
        //增加判断是否有网络
        if(ClickUtils.isNetworkConnected(this)){
            // A missing network marks the pull-to-refresh as failed and shows the no-internet
            // banner in the header.
            noInternetLayout.setVisibility(View.GONE);
            refreshLayout.finishRefresh(true);

        }else{
            refreshLayout.finishRefresh(false);
            noInternetLayout.setVisibility(View.VISIBLE);

        }

        // The footer is removed when there is data and re-added only if no footer is present,
        // which prevents adding the same empty view twice.
        if(conversItems.size()>0){
            emptyView.setVisibility(View.GONE);
            listView.removeFooterView(emptyView);
        }else{
            emptyView.setVisibility(View.VISIBLE);
            if(listView.getFooterViewsCount()<=0){
                listView.addFooterView(emptyView);
            }
        }
        adapter.notifyDataSetChanged();
    }
    /**
     * 弹出会话删除菜单
     * @param x
     * @param y
     * @param convers
     */
    public void showConversMenu(final int x,final int y,View v,final Convers convers){
        // Builds a focusable popup above the long-pressed row whose single text item deletes the
        // given conversation, using the same blank-id rule as the swipe delete, then notifies the
        // main tab and refreshes.
        final View contentView = LayoutInflater.from(this).inflate(R.layout.chat_more_func_msg,null);
        final PopupWindow popupWindow = new PopupWindow(contentView,LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT,true);
        TextView tv = (TextView) contentView.findViewById(R.id.textView3);
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (convers != null) {
                    if(com.vvpen.ppf.utils.StringUtils.isBlank(convers.id)){
                        ConversDB conversDB = new ConversDB(dbHelper);
                        conversDB.deleteConvers(convers);
                    }else{
                        //删除会话
                        DMOFactory.getMessageDOM().delConvers(convers.id);
                    }
                    // 通知主页的快捷栏
                    Intent intent = new Intent("update_msg_tab");
                    sendBroadcast(intent);
                    refreshConvers();
                }
                popupWindow.dismiss();
            }
        });
        // Setting a background drawable, together with outside-touchable, lets a tap outside the
        // popup dismiss it on platform versions that otherwise ignore outside touches.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);
        //评估弹出的view
        popupWindow.getContentView().measure(0,0);
        // measure(0,0) uses an unspecified measure spec, so the content reports its wrap-content
        // size before the popup is shown.
        int w = popupWindow.getContentView().getMeasuredWidth();
        int h = popupWindow.getContentView().getMeasuredHeight();
        //确定弹出的位置
        int[] location = new int[2];
        v.getLocationOnScreen(location);
        // Centres the popup horizontally on the row and places its bottom edge at the row's top.
        // For a row at x = 0, width 1080, and a popup 200 wide and 100 high with the row at y =
        // 600, the popup appears at (440, 500).
        popupWindow.showAtLocation(v, 0, (location[0] + v.getWidth()/2-w/2) , (int) (location[1]-h));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_search://搜索
                if (ClickUtils.isClickAllowed()) {
                    Intent searchIntent= new Intent(this, SearchAllAct.class);
                    startActivity(searchIntent);
                    overridePendingTransition(
                            R.anim.next_enter_tran_default,
                            R.anim.next_exit_tran_default);
                }
                break;
            case R.id.add_btn:
                showAddMenu();
                break;
            case R.id.ll_no_internet:
                Intent intent = null;
                // API levels above 10 use the standard wireless-settings action; older ones open
                // the settings component by its explicit class name.
                if (Build.VERSION.SDK_INT > 10) {
                    intent = new Intent(
                            Settings.ACTION_WIRELESS_SETTINGS);
                } else {
                    intent = new Intent();
                    intent.setClassName(
                            "com.android.settings",
                            "com.android.settings.WirelessSettings");
                }
                startActivity(intent);
                break;
            default:
                break;
        }
    }
    /**
     * 选择“添加加人”菜单
     */
    private void showAddMenu() {

        // Shows a dimmed dialog anchored under the add button with three options: find contacts,
        // scan a code, and a nearby-group entry.
        final Dialog dialog = new Dialog(this, R.style.ImageloadingDialogStyle);
        dialog.setContentView(R.layout.chat_msglist_addgroup);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams wl = window.getAttributes();
        // With TOP|RIGHT gravity, wl.x is an offset from the right edge. On a 1080-wide screen
        // with the button at x = 960 and 120 wide, the offset is 0, so the dialog's right edge
        // lines up with the button's.
        window.setGravity(Gravity.TOP | Gravity.RIGHT);

        //弹窗右对齐添加按钮，位于添加按钮下方
        wl.x = (int) ((SysUtil.getScreenWidth(this)  - addBtnLayout.getX()-addBtnLayout.getWidth()));
        // Places the dialog 12 pixels below the add button's bottom edge.
        wl.y = (int) ((addBtnLayout.getY()  + addBtnLayout.getHeight()) + 12.0F);
        wl.dimAmount = 0.3f;
        window.setAttributes(wl);

        // The member is reloaded each time the dialog opens; the option listeners read this field
        // when tapped.
        member = DAOFactory.getMemberDAO().get(App.getMemberId());
        LinearLayout linearLayout1 = (LinearLayout) dialog.findViewById(R.id.linearLayout1);
        linearLayout1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // If the member's profile check fails, the profile editor opens and the dialog
                // stays open; otherwise the contact search opens and the dialog is cancelled. A
                // null member skips the check.
                if(member!=null&&!member.checkInfo()){
                    Intent logIntent = new Intent(MessageListAct.this, MyInfoEditActNew.class);
                    startActivity(logIntent);
                }else{
                    entryType="general";
                    Intent intent = new Intent(MessageListAct.this, ContactsFindAct.class);
                    intent.putExtra("type",1);
                    intent.putExtra("isMember",1);
                    intent.putExtra("isFriendOrRelatives",0);
                    startActivity(intent);
                    dialog.cancel();
                }
            }
        });
        LinearLayout linearLayout2 = (LinearLayout) dialog.findViewById(R.id.linearLayout2);
        linearLayout2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MessageListAct.this, MipcaActivityCapture.class);
                startActivity(intent);
                dialog.dismiss();
            }
        });
        // The third option applies the same profile check as the first before opening
        // GroupNearInputAct.
        LinearLayout linearLayout3 = (LinearLayout) dialog.findViewById(R.id.linearLayout3);
        linearLayout3.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if(member!=null&&!member.checkInfo()){
                    Intent logIntent = new Intent(MessageListAct.this, MyInfoEditActNew.class);
                    startActivity(logIntent);
                }else{
                    entryType="general";
                    Intent intent = new Intent(MessageListAct.this, GroupNearInputAct.class);
                    startActivity(intent);
                    dialog.cancel();
                }
            }
        });
        dialog.show();
    }
    /**
     * 刷新消息
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void conversRefresh(ConversEvent event) {
        // 收到会话事件后刷新列表
        if (event.isChecked()) {
            // Only events whose isChecked flag is set trigger a reload; EventBus delivers them on
            // the main thread, which the list views require.
            refreshConvers();
        }
    }

    /**
     * 随机延时掉落10个金币
     */
    private void scheduleCoinDrops(){
        // Posts ten independent drops, each after its own random delay of roughly 100–2000 ms, so
        // the coins fall staggered rather than all at once.
        for (int i = 0;i<10;i++){
            int dropTime = (int) RandomUtils.randomFloat(100,2000);
            msgListLayout.postDelayed(new Runnable() {
                @Override
                public void run() {

                    dropCoin();
                }
            },dropTime);
        }

    }
    /**
     * 掉落金币
     */
    private void dropCoin(){
        // Delayed drops can still fire while the activity is finishing, so this exits without
        // adding views in that case.
        if(this == null || isFinishing()){
            return;
        }
        //创建金币ImageView实例
        ImageView img = new ImageView(this);
        img.setImageResource(coinAnimRes[RandomUtils.randomInt(0,1)]);
        img.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));

        //获取红包ImageView的中心位置开始生成
        float startX = RandomUtils.randomFloat((redPackageLeft + redPackageRight)/2-50,(redPackageLeft + redPackageRight)/2+50);
        // Coins start within 50 pixels on either side of the red packet's horizontal centre and at
        // 55% of its height from its top.
        float startY = redPackageView.getY() + redPackageView.getHeight()* 0.55F;


        img.setX(startX);
        img.setY(startY);
        // Adding the coin to the FrameLayout puts it on top of the list; animateCoin then moves it
        // and removes it when the animation ends.
        msgListLayout.addView(img);

        //配置动画
        animateCoin(img);
    }

    /**
     * 金币掉落动画
     */
    private void animateCoin(ImageView img){
        //获取掉落金币的起始位置
        float startX = img.getX();
        // The start point is read back from the coordinates set by dropCoin, so the two methods
        // must be called in that order.
        float startY = img.getY();
        PointF startP = new PointF(startX,startY);

        //终点与控制点X轴保持一致
        float endX = 0;
        // Coins starting left of the packet's centre drift 50–150 pixels further left, and the
        // others drift as far right, so they spread outward.
        if (startX < redPackageLeft + (redPackageRight - redPackageLeft)/2){
            //在红包中心左侧
            endX = startX - RandomUtils.randomFloat(50,150);
        }else {
            //在红包中心右侧
            endX = startX + RandomUtils.randomFloat(50,150);
        }
        // Every coin ends at the packet's bottom edge, with its x set by the outward drift above.
        float endY = redPackageView.getBottom();
        PointF endP = new PointF(endX,endY);

        // The control point shares the end point's x and sits a quarter of the packet's height
        // above the start, which makes the path rise slightly before it falls.
        PointF controlP = new PointF(endX,startY - redPackageView.getHeight()/4);
        // PacketDropEvaluator receives the control point and produces each intermediate PointF
        // between the start and end points.
        ValueAnimator valueAnimator = ValueAnimator.ofObject(new PacketDropEvaluator(controlP), startP,endP);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {

                // Each frame copies the evaluated point onto the coin's position.
                PointF pointF  = (PointF) animation.getAnimatedValue();
                img.setX(pointF.x);
                img.setY(pointF.y);
            }
        });
        //setInterpolator() 方法设置插值器
        valueAnimator.setInterpolator(new AccelerateInterpolator());
        // Each drop lasts 2000 ms with an accelerating interpolator, so coins speed up as they
        // fall.
        valueAnimator.setDuration(2000);
        valueAnimator.start();

        //动画结束销毁图标
        valueAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator arg0) {

            }

            @Override
            public void onAnimationRepeat(Animator arg0) {

            }

            @Override
            public void onAnimationEnd(Animator arg0) {
                //释放实例
                img.setVisibility(View.GONE);
                // The listener is attached right after start, which still works because the end
                // callback comes later on the main thread; removing the view keeps coins from
                // piling up in the layout.
                msgListLayout.removeView(img);
            }

            @Override
            public void onAnimationCancel(Animator arg0) {

            }
        });
    }

    /**
     * 消息广播接收器
     *
     */

    class MsglistReceiver extends BroadcastReceiver {

        /**
         * The receiver is only created in onCreate, and as an inner class it reaches the
         * activity's views and refreshConvers.
         */
        private MsglistReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d(MsglistReceiver.this.getClass().getName(), "接收到广播");
            // Connectivity changes only toggle the no-internet banner; any other registered
            // action, which here means the new-message broadcast, reloads the whole list.
            if(intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)){
                if(ClickUtils.isNetworkConnected(MessageListAct.this)){
                    noInternetLayout.setVisibility(View.GONE);
                }else{
                    noInternetLayout.setVisibility(View.VISIBLE);
                }
            }else{
                //查询
                refreshConvers();
            }
        }
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        //停止金币掉落动画
        handler.sendEmptyMessage(514);

        // Pairs with the registration in onCreate.
        unregisterReceiver(receiver);
        //通知主页的消息选项
        sendBroadcast(new Intent("update_msg_tab"));
        // The helper is closed last among the database users here, after the receiver that could
        // trigger refreshConvers has been unregistered.
        if(dbHelper!=null){
            dbHelper.close();
        }
        //unregister eventbus
        EventBus.getDefault().unregister(this);
    }
    /**
     * Message 513 schedules a batch of ten coin drops and re-posts itself every 4500 ms; message
     * 514 removes any pending 513 so the repetition stops.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 513:
                    scheduleCoinDrops();
                    sendEmptyMessageDelayed(513, 4500);
                    break;
                case 514:
                    // Removing the pending 513 stops future batches, but drops already posted on
                    // msgListLayout still run and are stopped by dropCoin's finishing check.
                    handler.removeMessages(513);
                    break;
            }
        }
    };

}
