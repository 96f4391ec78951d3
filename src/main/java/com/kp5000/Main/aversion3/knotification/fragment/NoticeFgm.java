/*
 * Shows the user's notice records from a local DAO in a pull-to-refresh RecyclerView, one page at
 * a time, and routes each tap by the record's integer type, either to a detail screen or to a
 * dialog that can hide the notice by deleting its record. Every open handler marks an unread
 * record as read by setting isRead to 1, saving it and refreshing the adapter. The needRefresh
 * flag is shared state: EventBus events and hiding the fragment set it, and onResume or showing
 * the fragment again clears it by reloading the first page. For recommendation notices the dialogs
 * can add a relative through a Retrofit request, or accept a friend request through
 * SendValidateAsyncTask. That task then syncs the member, opens a LeanCloud conversation and sends
 * a greeting. A broadcast receiver keeps the unread-chat badge in the header up to date.
 */
package com.kp5000.Main.aversion3.knotification.fragment;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.alibaba.fastjson.JSON;
import com.avos.avoscloud.im.v2.AVIMClient;
import com.avos.avoscloud.im.v2.AVIMClientOpenOption;
import com.avos.avoscloud.im.v2.AVIMConversation;
import com.avos.avoscloud.im.v2.AVIMException;
import com.avos.avoscloud.im.v2.callback.AVIMClientCallback;
import com.avos.avoscloud.im.v2.callback.AVIMConversationCallback;
import com.avos.avoscloud.im.v2.messages.AVIMTextMessage;
import com.kp5000.Main.App;
import com.kp5000.Main.R;
import com.kp5000.Main.activity.BaseActivity;
import com.kp5000.Main.activity.BaseFragments;
import com.kp5000.Main.activity.Solarterm.SolartermActivity;
import com.kp5000.Main.activity.SplarTermsInfoAct;
import com.kp5000.Main.activity.WebAct;
import com.kp5000.Main.activity.addresslist.BirthdayLunar;
import com.kp5000.Main.activity.moneybag.MoneyBagDetailBeneficiaryActivity;
import com.kp5000.Main.activity.moneybag.MoneyBagDetailOriginatorActivity;
import com.kp5000.Main.activity.moneybag.MoneyBagDetailParticipantActivity;
import com.kp5000.Main.activity.photo.PhotoDetailActDynamic;
import com.kp5000.Main.activity.photo.model.FamilyPhotoBeanFuture;
import com.kp5000.Main.activity.photo.myphoto.PhotoDetailAct;
import com.kp5000.Main.activity.photo.myphoto.PhotoListAct;
import com.kp5000.Main.activity.relative.RelativeBirthdayAct;
import com.kp5000.Main.activity.topic.TopicCommentDetailsActivity1;
import com.kp5000.Main.activity.topic.TopicDetailsActivity1;
import com.kp5000.Main.api.face.ContactAPI;
import com.kp5000.Main.api.face.InfoAPI;
import com.kp5000.Main.api.result.BaseResult;
import com.kp5000.Main.api.result.ContactInfoResult;
import com.kp5000.Main.api.result.ConversationResult;
import com.kp5000.Main.aversion3.contact.dao.ContactDao;
import com.kp5000.Main.aversion3.find.activity.PostsCommentDetailsAct1;
import com.kp5000.Main.aversion3.find.activity.PostsCommentDetailsAct2;
import com.kp5000.Main.aversion3.find.activity.PostsDetailsAct;
import com.kp5000.Main.aversion3.find.model.PostsCommentDtlBean;
import com.kp5000.Main.aversion3.knotification.activity.MessageListAct;
import com.kp5000.Main.aversion3.knotification.activity.SearchAllInfoAct;
import com.kp5000.Main.aversion3.knotification.adapter.NoticeFgmAdapter2;
import com.kp5000.Main.aversion3.knotification.bean.CommentAndReplyBean;
import com.kp5000.Main.aversion3.knotification.bean.FamilyPhotoDisLikeBean;
import com.kp5000.Main.aversion3.knotification.bean.FamilyPhotoDynamicBean;
import com.kp5000.Main.aversion3.knotification.bean.KpNoticeBean;
import com.kp5000.Main.aversion3.knotification.bean.LoveGiftNoticeBean;
import com.kp5000.Main.aversion3.knotification.bean.NoticeDynamicInfo;
import com.kp5000.Main.aversion3.knotification.bean.RecomendRelativeBean;
import com.kp5000.Main.aversion3.knotification.bean.WeatherInfoBean;
import com.kp5000.Main.aversion3.knotification.event.NoticeUpdateEvent;
import com.kp5000.Main.db.ConversDB;
import com.kp5000.Main.db.DAOFactory;
import com.kp5000.Main.db.MySQLiteHelper;
import com.kp5000.Main.db.model.ContactInfo;
import com.kp5000.Main.db.model.Convers;
import com.kp5000.Main.db.model.DynamicInfo;
import com.kp5000.Main.db.model.Member;
import com.kp5000.Main.db.model.MessageInfo;
import com.kp5000.Main.db.model.QuasiContact2;
import com.kp5000.Main.db.model.RelativeCall;
import com.kp5000.Main.db.model.SingleContact;
import com.kp5000.Main.dmo.DMOFactory;
import com.kp5000.Main.event.AllFgmIsRefreshEvent;
import com.kp5000.Main.event.ClearDynamicEvent;
import com.kp5000.Main.leancloud.LeanCloudMessage;
import com.kp5000.Main.model.SolarTermsInfo;
import com.kp5000.Main.model.WeatherInfo;
import com.kp5000.Main.model.relative.RelativeBirth;
import com.kp5000.Main.retrofit.ApiRequest;
import com.kp5000.Main.retrofit.CommonParamsUtils;
import com.kp5000.Main.retrofit.RetrofitFactory;
import com.kp5000.Main.retrofit.result.AcceptJoinFamilyResult;
import com.kp5000.Main.retrofit.service.Relative2Service;
import com.kp5000.Main.service.LeanCloudPushService;
import com.kp5000.Main.utils.AppToast;
import com.kp5000.Main.utils.ClickUtils;
import com.kp5000.Main.utils.StringUtils;
import com.kp5000.Main.utils.SwitchRelativeCallUtils;
import com.kp5000.Main.view.CustomPopupDialog;
import com.kp5000.Main.view.PubilcDelWindow;
import com.kp5000.Main.view.listener.OnSumbitAnCancleListener;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;

/**
 * The fragment depends on the host activity being a BaseActivity, which onAttach stores in the
 * public activity field. Almost every method, background task and dialog here goes through that
 * field.
 */
public class NoticeFgm extends BaseFragments {
    @BindView(R.id.rl_search2)
    RelativeLayout rlSearch2;
    @BindView(R.id.recyclerview)
    RecyclerView recyclerview;
    @BindView(R.id.refresh_layout)
    SmartRefreshLayout refreshLayout;
    @BindView(R.id.imageview)
    ImageView imageview;
    @BindView(R.id.rl_message)
    RelativeLayout rlMessage;
    @BindView(R.id.numTextView)
    TextView numTextView;
    @BindView(R.id.numTextView2)
    TextView numTextView2;
    @BindView(R.id.rl_search)
    RelativeLayout rlSearch;
    @BindView(R.id.ll_item)
    LinearLayout llItem;

    Unbinder unbinder;
    private ClassicsHeader refreshHeader;
    private NoticeFgmAdapter2 adapter;
    /**
     * The adapter and the DAO paging call both receive this same list instance, so it is only ever
     * changed in place (clear, addAll, remove). It holds Object, so entries other than
     * NoticeDynamicInfo are allowed, and load-more skips such entries at the tail.
     */
    private List<Object> items = new ArrayList<>();
    /**
     * A deferred-reload flag. It is set while the fragment cannot reload at once: when hidden,
     * when not visible, or on a ClearDynamicEvent. onResume and onHiddenChanged(false) clear it
     * after reloading the first page.
     */
    public boolean needRefresh;
    /**
     * Load-more stays enabled only when a query returns at least this many rows. A query that
     * returns 20 keeps it on; one that returns 19 turns it off.
     */
    private final int pageSize = 20;

    @Override
    protected int getLayoutId() {
        return R.layout.v3_notice_fgm;
    }

    @Override
    public void onAttach(Context activity) {
        // The cast runs before super.onAttach, so attaching to a host that is not a BaseActivity
        // throws ClassCastException before any other setup.
        this.activity = (BaseActivity) activity;
        super.onAttach(activity);
    }

    /**
     * Hiding starts the DAO bulk update on a worker thread and, if it reports a positive result,
     * schedules a reload for the next show. Showing reloads only if a reload is pending, then
     * clears the flag.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if(hidden){
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // The database call runs on a plain thread so it stays off the main thread.
                    // Only a result above zero leads to a refresh.
                    int i = DAOFactory.getNoticeDynamicInfoDao().updateAllAfterNotice();
                    if(i > 0){
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The flag is written on the UI thread, where the reads in
                                // onHiddenChanged and onResume also happen, so they see it in
                                // order.
                                needRefresh = true;
                            }
                        });
                    }
                }
            }).start();

        }else {
            if(needRefresh){
                loadNotices("", false);
            }
            // The flag is cleared even when it was already false, so a later show does not reload
            // unless something sets it again.
            needRefresh = false;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // onCreateView can run several times in the fragment's life, but unregister happens only
        // once, in onDestroy. EventBus throws if the same subscriber registers twice, so the check
        // is needed.
        if(!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }
        View view = inflater.inflate(getLayoutId(), null);
        unbinder = ButterKnife.bind(this, view);
        // updateUnreadBadge needs this helper to look up group-conversation state. It must exist
        // before the first badge update at the end of this method.
        dbHelper = new MySQLiteHelper(activity);
        initView();
        // The receiver reacts only to the tab-update action by recomputing the badge. It is
        // registered on the host activity here and unregistered in onDestroyView, so each
        // registration is paired with one view.
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                switch (intent.getAction()){
                    case "update_msg_tab":
                        updateUnreadBadge();
                        break;
                    default:
                        break;
                }
            }
        };
        // 初始化Intent的过滤机制
        IntentFilter itFilter = new IntentFilter();
        // The filter admits only this action, so getAction() in the receiver's switch always has a
        // value that matches it.
        itFilter.addAction("update_msg_tab");
        // The priority only orders delivery of ordered broadcasts; for normal broadcasts it has no
        // effect.
        itFilter.setPriority(10);
        // 为Activity注册广播接收器
        activity.registerReceiver(receiver, itFilter);
        // Fills the badge at once, without waiting for the first broadcast.
        updateUnreadBadge();
        return  view;
    }

    /**
     * Uses the ButterKnife-bound views, so it must run after bind. It wires the adapter callbacks
     * and the refresh and load-more listeners, then loads the first page straight away.
     */
    public void initView() {
        refreshHeader = (ClassicsHeader) refreshLayout.getRefreshHeader();
        refreshLayout.setEnableRefresh(true);
        refreshLayout.setEnableLoadmore(true);

        LinearLayoutManager layoutManager1 = new LinearLayoutManager(activity);
        layoutManager1.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerview.setLayoutManager(layoutManager1);
        adapter = new NoticeFgmAdapter2(items, activity);
        recyclerview.setAdapter(adapter);
        adapter.setOnItemListener(new NoticeFgmAdapter2.OnItemListener() {
            @Override
            public void onItemClick(NoticeDynamicInfo info, String params) {
                // Both callbacks are throttled by ClickUtils, and a null notice is ignored, so a
                // fast double tap opens at most one screen or dialog.
                if(!ClickUtils.isClickAllowed())return;
                if(info != null){
                    handleItemClick(info, params);
                }
            }

            @Override
            public void onMoreClick(NoticeDynamicInfo info, String params) {
                if(!ClickUtils.isClickAllowed())return;
                if(info != null){
                    boolean showClear = false;
                    switch (info.type){
                        // A type-1 record whose params are empty or parse to null gets the
                        // hide-only dialog and returns. If infoType is null or 1, the break leaves
                        // showClear false and the notice dialog shows instead. Any other infoType,
                        // for example 2, falls through to the view-or-hide window.
                        case 1:
                            showClear = true;
                            String params1 = info.params;
                            if(!TextUtils.isEmpty(params1)){
                                KpNoticeBean result = JSON.parseObject(params1, KpNoticeBean.class);
                                if(result != null){
                                    if(result.infoType != null && result.infoType != 1){
                                        showClear = true;
                                    }else {
                                        showClear = false;
                                        showKpNoticeDialog(info, result.title, result.infoDescribe);
                                        break;
                                    }
                                }else {
                                    showHideDialog("", info);
                                    return;
                                }
                            }else {
                                showHideDialog("", info);
                                return;
                            }
                            break;
                        case 2:
                            showNoticeOptions(info, params);
                            break;
                        case 3:
                            showClear = true;
                            break;
                        case 4:
                            showClear = true;
                            break;
                        case 5:
                            showClear = true;
                            break;
                        case 6:
                            showClear = true;
                            break;
                        case 7:
                            showNoticeOptions(info, params);
                            break;
                        case 8:
                            showNoticeOptions(info, params);
                            break;
                        case 9:
                            showRecommendDialog(info, params);
                            break;
                        case 10:
                            showRecommendDialog(info, params);
                            break;
                        case 11:
                            showClear = true;
                            break;
                        case 12:
                            showClear = true;
                            break;
                        case 13:
                            showRecommendDialog(info, params);
                            break;
                        default:
                            break;

                    }
                    if(showClear){
                        showDeleteWindow(info);
                    }
                }
            }
        });

        // Finds a paging cursor by walking back from the last item to the nearest
        // NoticeDynamicInfo and passing its updateTime. For [N1, N2, X] the walk checks X (i=1),
        // then N2 (i=2), and loads after N2. If the last three entries are all non-notices, it
        // returns at i=3 without a request.
        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshLayout) {
                if(items != null && items.size() > 0){
                    int size = items.size();
                    int i = 0;
                    for(int index = size - 1; index >= 0; index--){
                        Object o = items.get(index);
                        i++;
                        if(o instanceof NoticeDynamicInfo){
                            String updateTime = ((NoticeDynamicInfo) o).updateTime;
                            loadNotices(updateTime, true);
                            return;
                        }else {
                            if(i > 2)return;
                        }
                    }
                }else {
                    // With nothing loaded there is no cursor, so load-more is turned off until a
                    // refresh fills the list.
                    NoticeFgm.this.refreshLayout.setEnableLoadmore(false);
                }
            }
        });
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // An empty cursor reloads from the start, which replaces the whole list.
                loadNotices("", false);
            }
        });
        loadNotices("", false);
    }

    /**
     * The indicator is finished first because the DAO read below runs synchronously on this
     * thread, so no later callback could finish it. On refresh the list is cleared before the
     * query. On load-more, rows are appended after the existing ones. Callers pass "" for the
     * first page and the last notice's updateTime for the next one.
     */
    public void loadNotices(String updateTime, boolean loadmore){
        if(loadmore){
            refreshLayout.finishLoadmore();
        }else {
            refreshLayout.finishRefresh();
            items.clear();
        }
        List<Object> objects = DAOFactory.getNoticeDynamicInfoDao().getAllNoticeByPage(updateTime, items, pageSize);
        // Whether more pages exist is judged only from this page's size. A null result or a short
        // page turns load-more off.
        if(null != objects && objects.size() >= pageSize){
            refreshLayout.setEnableLoadmore(true);
        }else {
            refreshLayout.setEnableLoadmore(false);
        }
        if(objects != null && objects.size() > 0){
            items.addAll(objects);
        }
        // Every reload notifies the whole data set, not just a range, so the adapter redraws all
        // rows.
        adapter.notifyDataSetChanged();
    }

    /**
     * 根据消息类型打开对应的页面
     * @param info
     */
    public void handleItemClick(NoticeDynamicInfo info, String params){
        String params1 = info.params;
        switch (info.type){
            case 1:
                handleSystemNotice(info);
                break;
            case 2:
                openBirthday(info, info.flagIdOne);
                break;
            case 3:
                openMoneyBag(info);
                break;
            case 4:
                openPhotoDetail(info);
                break;
            case 5:
                openFamilyPhoto(info);
                break;
            case 6:
                openSolarTerm(info);
                break;
            case 7:
                openWeather(info);
                break;
            case 8:
                openComment(info);
                break;
            case 9:
                showRecommendDialog(info, params);
                break;
            case 10:
                showRecommendDialog(info, params);
                break;
            case 11:
                openPosts(info);
                break;
            case 12:
                openTopic(info);
                break;
            case 13:
                showRecommendDialog(info, params);
                break;

            default:
                break;

        }
    }

    /**
     * Filled either from the member's stored id or by ConversationAsyncTask. ensureConversation
     * and sendGreeting need it to be set before they run.
     */
    private String conversationId;
    private AVIMConversation conversation;
    /**
     * Written by SendValidateAsyncTask on its worker thread, then read by onValidated,
     * ConversationAsyncTask and sendGreeting. A local of the same name in showRecommendDialog
     * hides this field inside that method.
     */
    private Member member;
    private MySQLiteHelper dbHelper;
    public BaseActivity activity;
    /**
     * Only one option dialog is kept. Any dialog still showing is dismissed before a new one is
     * built, so they never stack.
     */
    private CustomPopupDialog popupDialog;
    /**
     * Builds the two-button option dialog for types 2, 7 and 8. Any other type returns before
     * anything is shown. The left button reopens the screen the record links to. The right button
     * hides the notice by deleting its record and removing it from the list.
     */
    public void showNoticeOptions(final NoticeDynamicInfo info, final String params){
        String params1 = info.params;
        String message = "";
        String message2 = "";
        String message3 = "";
        boolean showHead = true;
        if(popupDialog != null && popupDialog.isShowing())popupDialog.dismiss();
        final CustomPopupDialog.Builder builder = new CustomPopupDialog.Builder(activity);
        switch (info.type){
            case 2:
                // Birthday text is built from the contact's relation name and nickname, or from
                // the member's display name when no contact row exists. The closing phrase depends
                // on whether the content contains "今天" (today): celebrate now, or prepare a
                // surprise ahead of time.
                ContactInfo contactInfo = DAOFactory.getContactDAO().getContactInfo(App.getMemberId(), info.flagIdOne);
                String content = TextUtils.isEmpty(info.content) ? "" : info.content;
                boolean contains = content.contains("今天");
                if(contactInfo != null){
                    String relativeName = TextUtils.isEmpty(contactInfo.relativeName) ? "" : contactInfo.relativeName;
                    String nickName = TextUtils.isEmpty(contactInfo.nickName) ? "" : contactInfo.nickName;
                    message = relativeName + nickName + content + (contains ? ",同亲人一起跟TA庆祝生日吧~" : "，可以提前给他准备一个惊喜~");
                }else {
                    Member member3 = DAOFactory.getMemberDAO().get(info.flagIdOne);
                    String nickName = memberDisplayName(member3);
                    message = nickName + content + (contains ? ",同亲人一起跟TA庆祝生日吧~" : "，可以提前给他准备一个惊喜~");
                }
                break;
            case 7:
                showHead = false;
                Member member2 = DAOFactory.getMemberDAO().get(info.flagIdOne);
                ContactInfo contactInfo2 = DAOFactory.getContactDAO().getContactInfo(App.getMemberId(), info.flagIdOne);
                String nickName = memberDisplayName(member2);
                // A relation name that is empty or the literal text "null" is treated as missing,
                // and "" is used.
                String relativeName = contactInfo2 != null && !TextUtils.isEmpty(contactInfo2.relativeName) && !"null".equals(contactInfo2.relativeName) ? contactInfo2.relativeName : "";
                if(!TextUtils.isEmpty(params1)){
                    WeatherInfoBean result = JSON.parseObject(params1, WeatherInfoBean.class);
                    if(result != null){
                        WeatherInfo weatherInfo = result.weatherInfo;
                        // flagIdTwo is read as the number of relatives in the city, with 1 used
                        // when it is null. For example, null gives "1位亲人" in the text.
                        int count = info.flagIdTwo == null ? 1 : info.flagIdTwo;
                        message = weatherInfo.cityName + weatherInfo.weather + "天气，通知亲人注意防护。" + relativeName + nickName + "及" + count + "位亲人在" + weatherInfo.cityName;
                    }
                }
                break;
            case 8:
                // The comment text chooses between "replied to you", "replied to X's comment",
                // "commented on your post" and "commented on X's post". It uses fstLevComtId
                // (non-zero means a reply), result.type (0 always means "to you"), and whether
                // bandMbId equals the current member.
                if(!TextUtils.isEmpty(params1)){
                    CommentAndReplyBean result = JSON.parseObject(params1, CommentAndReplyBean.class);
                    if(result != null){
                        Member member1 = DAOFactory.getMemberDAO().get(info.flagIdOne);
                        ContactInfo contactInfo1 = DAOFactory.getContactDAO().getContactInfo(App.getMemberId(), info.flagIdOne);
                        String nickName1 = memberDisplayName(member1);
                        String relativeName1 = contactInfo1 != null && !TextUtils.isEmpty(contactInfo1.relativeName) && !"null".equals(contactInfo1.relativeName) ? contactInfo1.relativeName : "";
                        if(TextUtils.isEmpty(nickName1)){
                            // If there is no local member name, the sender's name from the notice
                            // itself is used instead.
                            nickName1 = TextUtils.isEmpty(result.ownerMbName) ? "" : result.ownerMbName;
                        }
                        //如果是回复
                        if(result.fstLevComtId != null && result.fstLevComtId != 0){
                            if(result.type != null && result.type == 0){
                                message = relativeName1 + nickName1 + "回复了你";
                            }else {
                                // Comparing intValue() avoids Integer identity comparison, which
                                // would be false for equal ids outside the boxed-value cache.
                                if(result.bandMbId != null && result.bandMbId.intValue() == App.getMemberId().intValue()){
                                    message = relativeName1 + nickName1 + "回复了你";
                                }else {
                                    String nickName2 = TextUtils.isEmpty(result.bandMbName) ? "" : result.bandMbName;
                                    message = relativeName1 + nickName1 + "回复了" + nickName2 + "的评论";
                                }
                            }
                        }else {
                            if(result.bandMbId != null && result.bandMbId.intValue() == App.getMemberId().intValue()){
                                message = relativeName1 + nickName1 + "评论了你的帖子";
                            }else {
                                String nickName2 = TextUtils.isEmpty(result.bandMbName) ? "" : result.bandMbName;
                                message = relativeName1 + nickName1 + "评论了" + nickName2 + "的帖子";
                            }
                        }
                        // The second line shows the comment text. If there is none, it shows the
                        // "[图片]" placeholder when the comment has an image, otherwise nothing.
                        message2 = TextUtils.isEmpty(info.content) ? (TextUtils.isEmpty(result.imageResource) ? "" : "[图片]") : info.content;
                    }
                }
                break;
            default:
                return;
        }
        builder.setMessage(message)
                .setMessage2(message2)
                .setMessage3(message3)
                .setNegativeButton("查看详情",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The dialog is dismissed before navigating, so it does not stay
                                // over the screen that opens.
                                dialog.dismiss();
                                switch (info.type){
                                    case 1:
                                        handleSystemNotice(info);
                                        break;
                                    case 2:
                                        openBirthday(info, info.flagIdOne);
                                        break;
                                    case 7:
                                        openWeather(info);
                                        break;
                                    case 8:
                                        openComment(info);
                                        break;
                                    default:
                                        break;

                                }
                            }
                        })
                .setPositiveButton("隐藏通知",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                // The record is deleted by id first, then the in-memory row is
                                // removed by equality. The contains check skips the adapter notify
                                // when the row is already gone.
                                DAOFactory.getNoticeDynamicInfoDao().delete(info.id);
                                if (items != null && items.contains(info)) {
                                    items.remove(info);
                                    adapter.notifyDataSetChanged();
                                }
                            }
                        });
        // Only type 7 sets showHead to false, so weather options show no avatar.
        if(showHead)
            builder.setHeadImag(info.headUrl);
        popupDialog = builder.create();
        popupDialog.show();
    }

    /**
     * In this window the submit button means "view details" and the cancel button means "hide
     * notice". Every type that onMoreClick sends here (1, 3, 4, 5, 6, 11, 12) has an open handler
     * in the submit switch.
     */
    public void showDeleteWindow(final NoticeDynamicInfo info){
        new PubilcDelWindow(activity, new OnSumbitAnCancleListener() {
            @Override
            public void onSumbitClick(PubilcDelWindow window) {
                window.dismiss();
                switch (info.type){
                    case 1:
                        handleSystemNotice(info);
                        break;
                    case 3:
                        openMoneyBag(info);
                        break;
                    case 4:
                        openPhotoDetail(info);
                        break;
                    case 5:
                        openFamilyPhoto(info);
                        break;
                    case 6:
                        openSolarTerm(info);
                        break;
                    case 11:
                        openPosts(info);
                        break;
                    case 12:
                        openTopic(info);
                        break;
                    default:
                        break;

                }
            }

            @Override
            public void onCancleClick(PubilcDelWindow window) {
                window.dismiss();
                // Hiding deletes the stored record as well, so a later reload does not bring the
                // notice back.
                DAOFactory.getNoticeDynamicInfoDao().delete(info.id);
                if (items != null && items.contains(info)) {
                    items.remove(info);
                    adapter.notifyDataSetChanged();
                }
            }
        }).setSumbitStr("查看详情").setCancleStr("隐藏通知").setTitle("").show();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Completes a reload that was deferred while the fragment was hidden or in the background.
        if(needRefresh){
            loadNotices("", false);
            needRefresh = false;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Views and the receiver are released here, but EventBus stays registered until onDestroy.
        // Events that arrive in between reach isHide, whose isVisible() check sets the flag
        // instead of touching views.
        unbinder.unbind();
        activity.unregisterReceiver(receiver);
    }

    @OnClick({R.id.rl_search2, R.id.rl_message})
    public void onViewClicked(View view) {
        // Both header buttons are throttled so that repeated taps start only one activity.
        switch (view.getId()) {
            case R.id.rl_message:
                //消息列表
                if (ClickUtils.isClickAllowed()) {
                    startActivity(new Intent(activity, MessageListAct.class));
                }
                break;
            case R.id.rl_search2:
                //搜索页面
                if (ClickUtils.isClickAllowed()) {
                    startActivity(new Intent(activity, SearchAllInfoAct.class));
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void isHide(NoticeUpdateEvent contactsUpdatedEvent) {
        if(contactsUpdatedEvent.needRefresh){
            if(isVisible()){
                loadNotices("", false);
            }else {
                needRefresh = true;
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void needFresh(ClearDynamicEvent clearDynamicEvent) {
        // This only sets the flag and never reloads at once, even when visible. The list updates
        // on the next resume or show.
        if(null != clearDynamicEvent && clearDynamicEvent.clear){
            //需要清空动态消息
            needRefresh = true;
        }
    }

    private BroadcastReceiver receiver;
    /**
     * 处理系统消息
     * @param info
     */
    public void handleSystemNotice(NoticeDynamicInfo info){
        String params = info.params;
        if(!TextUtils.isEmpty(params)){
            KpNoticeBean result = JSON.parseObject(params, KpNoticeBean.class);
            if(result != null){
                if(result.infoType != null && result.infoType != 1){
                    switch (result.optInstruction){
                        case "800"://打开url
                            Intent intent = new Intent(activity, WebAct.class);
                            intent.putExtra("url", result.infoLink);
                            activity.startActivity(intent);
                            break;
                        case "802":
                            break;
                        default:
                            break;
                    }
                }else {
                    showKpNoticeDialog(info, result.title, result.infoDescribe);
                }
            }
        }

        if(info.isRead != null && info.isRead == 0){
            info.isRead = 1;
            DAOFactory.getNoticeDynamicInfoDao().update(info);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 打开生日页面
     * @param info
     * @param relativeId
     */
    public void openBirthday(NoticeDynamicInfo info, Integer relativeId){
        RelativeBirth relativeBirth = BirthdayLunar.getRelativeBirth(relativeId);
        if (relativeBirth != null) {

            long birthday = 0L;
            if (relativeBirth.type == 257) {//阳历
                birthday = new GregorianCalendar(relativeBirth.birthdaySun
                        .get(Calendar.YEAR), relativeBirth.birthdaySun
                        .get(Calendar.MONTH), relativeBirth.birthdaySun
                        .get(Calendar.DAY_OF_MONTH), 0, 0, 0).getTimeInMillis();// -----------阳历生日------------
            } else if (relativeBirth.type == 258) {//阴历
                // -----------阴历生日------------
                int columns[] = null;
                        // lunarToSolar returns year, month and day with a 1-based month, while
                        // Calendar months start at 0, so one is subtracted below. For example,
                        // {2020, 3, 5} becomes GregorianCalendar(2020, 2, 5), which is 5 March
                        // 2020.
                        columns = BirthdayLunar.lunarToSolar(
                                relativeBirth.birthdayLunar.getYear(), relativeBirth.birthdayLunar
                                        .getMonth(), relativeBirth.birthdayLunar.getDay(),
                                relativeBirth.birthdayLunar.isLeapMonth());
                Calendar cal = new GregorianCalendar(columns[0], columns[1] - 1, columns[2], 0,
                        0, 0);
                birthday = cal.getTimeInMillis();
            }
            Intent intent = new Intent(activity, RelativeBirthdayAct.class);
            // The birthday counts as over only after the whole day has passed: midnight plus
            // 86,400,000 ms, a product that still fits in an int. For a type other than 257 or
            // 258, birthday stays 0, so isOver is always set.
            if (birthday + 1000 * 60 * 60 * 24 < System.currentTimeMillis()) {//已过
                intent.putExtra("isOver", true);
                intent.putExtra("birth", relativeBirth);
                startActivity(intent);
            } else {
                intent.putExtra("birth", relativeBirth);
                startActivity(intent);
            }
        }
        if(info.isRead != null && info.isRead == 0){
            info.isRead = 1;
            DAOFactory.getNoticeDynamicInfoDao().update(info);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 打开钱袋详情
     * @param info
     */
    public void openMoneyBag(NoticeDynamicInfo info){
        String params1 = info.params;
        if(!TextUtils.isEmpty(params1)){
            LoveGiftNoticeBean result = JSON.parseObject(params1, LoveGiftNoticeBean.class);
            if(result != null){
                Integer loveGiftId = result.loveGiftId;
                Intent intent = new Intent();
                int type = 3;
                if(result.bandMbId != null && result.bandMbId.intValue() == App.getMemberId().intValue()){
                    loveGiftId = null;
                    type = 1;
                    intent.setClass(activity, MoneyBagDetailBeneficiaryActivity.class);
                }else if(result.ownerMbId != null && result.ownerMbId.intValue() == App.getMemberId().intValue()){
                    type = 2;
                    intent.setClass(activity, MoneyBagDetailOriginatorActivity.class);
                }else {
                    intent.setClass(activity, MoneyBagDetailParticipantActivity.class);
                }
                intent.putExtra("type", type);
                if(loveGiftId != null){
                    intent.putExtra("loveGiftId", loveGiftId);
                }
                startActivity(intent);
            }
        }

        if(info.isRead != null && info.isRead == 0){
            info.isRead = 1;
            DAOFactory.getNoticeDynamicInfoDao().update(info);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 打开节日照片
     * @param info
     */
    public void openPhotoDetail(NoticeDynamicInfo info){
        String params1 = info.params;
        if(!TextUtils.isEmpty(params1)){
            FamilyPhotoDisLikeBean result = JSON.parseObject(params1, FamilyPhotoDisLikeBean.class);
            Intent intent = new Intent();
            if(result != null){
                intent.setClass(activity, PhotoDetailActDynamic.class);
                intent.putExtra("albumId", result.albumId);
                intent.putExtra("albumDtlId", result.albumDtlId);
                startActivity(intent);
            }
        }

        if(info.isRead != null && info.isRead == 0){
            info.isRead = 1;
            DAOFactory.getNoticeDynamicInfoDao().update(info);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 打开自己(亲人)的家庭相册
     * @param info
     */
    public void openFamilyPhoto(NoticeDynamicInfo info){
        String params1 = info.params;
        if(!TextUtils.isEmpty(params1)){
            FamilyPhotoDynamicBean result = JSON.parseObject(params1, FamilyPhotoDynamicBean.class);
            if(result != null){
                Intent intent = new Intent();
                FamilyPhotoBeanFuture obj = new FamilyPhotoBeanFuture();
                obj.festivalId = result.festivalId == null || result.festivalId == 0 ? null : result.festivalId;
                obj.albumId = result.albumId;
                obj.memberId = result.ownerMbId;
                obj.albumName = result.albumName;
                if(result.festivalId != null && result.festivalId > 0){
                    intent.setClass(activity, PhotoDetailAct.class);
                    obj.resNum = 2;
                    intent.putExtra("itemType", 4);
                    intent.putExtra("otherMan", true);
                    intent.putExtra("obj", obj);
                }else if(result.albumId != null && result.ownerMbId != null && result.ownerMbId.intValue() == App.getMemberId().intValue()){
                    obj.lookPower = 2;
                    intent.putExtra("obj", obj);
                    intent.setClass(activity, PhotoListAct.class);
                }else {
                    intent.setClass(activity, PhotoDetailAct.class);
                    obj.resNum = 2;
                    intent.putExtra("itemType", 4);
                    intent.putExtra("otherMan", true);
                    intent.putExtra("obj", obj);
                }
                startActivity(intent);
            }
        }

        if(info.isRead != null && info.isRead == 0){
            info.isRead = 1;
            DAOFactory.getNoticeDynamicInfoDao().update(info);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 打开节气提醒
     * @param info
     */
    public void openSolarTerm(NoticeDynamicInfo info){
        String params1 = info.params;
        //打开节气页面
        if(!TextUtils.isEmpty(params1)){
            // The parsed bean goes under the "RemindResult" key, and the notice id goes under
            // "id". info.id is unboxed by putInt, so it must be non-null.
            SolarTermsInfo result = JSON.parseObject(params1, SolarTermsInfo.class);
            if(result != null){
                Bundle b = new Bundle();
                b.putSerializable("RemindResult", result);
                b.putInt("id", info.id);
                activity.startActivityByClass(SplarTermsInfoAct.class, b);
            }
        }
        if(info.isRead != null && info.isRead == 0){
            info.isRead = 1;
            DAOFactory.getNoticeDynamicInfoDao().update(info);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 打开天气预报
     * @param info
     */
    public void openWeather(NoticeDynamicInfo info){
        String params = info.params;

        if(!TextUtils.isEmpty(params)){
            // Works like openSolarTerm but parses WeatherInfoBean and opens SolartermActivity with
            // the same extra keys.
            WeatherInfoBean result = JSON.parseObject(params, WeatherInfoBean.class);
            if(result != null){
                Bundle b = new Bundle();
                b.putSerializable("RemindResult", result);
                b.putInt("id", info.id);
                activity.startActivityByClass(SolartermActivity.class, b);
            }
        }

        if(info.isRead != null && info.isRead == 0){
            info.isRead = 1;
            DAOFactory.getNoticeDynamicInfoDao().update(info);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 打开评论详情
     * @param info
     */
    public void openComment(NoticeDynamicInfo info){
        String params = info.params;
        if(!TextUtils.isEmpty(params)){
            CommentAndReplyBean result = JSON.parseObject(params, CommentAndReplyBean.class);
            if (result != null) {
                if(result.type != null && result.type == 0){
                    DynamicInfo dynamicInfo = new DynamicInfo();
                    dynamicInfo.topicId = result.cardId;
                    dynamicInfo.fstLevComtId = result.fstLevComtId;
                    dynamicInfo.ownerMbId = result.ownerMbId;
                    dynamicInfo.mainContent ="";
                    dynamicInfo.mainSource = "";
                    Bundle b = new Bundle();
                    b.putString("from", "dynamic");
                    b.putSerializable("dynamicInfo", dynamicInfo);
                    activity.startActivityByClass(TopicCommentDetailsActivity1.class, b);
                }else {
                    //如果是回复别人的评论
                    if(result.fstLevComtId != null && result.fstLevComtId != 0){
                        PostsCommentDtlBean bean = new PostsCommentDtlBean();
                        bean.setCardId(result.cardId);
                        bean.setId(result.fstLevComtId);
                        bean.setCardResourceDtlId(result.resourceId);
                        bean.setOwnerMbId(result.ownerMbId);
                        bean.setOwnerNickName(result.ownerMbName);
                        boolean resourceFlag = false;
                        // resourceFlag is true only when the comment belongs to a specific
                        // resource, meaning resourceId is non-null and non-zero.
                        if(result.resourceId != null && result.resourceId != 0){
                            resourceFlag = true;
                        }
                        PostsCommentDetailsAct2.start(activity, resourceFlag, bean, true);
                    }else {
                        //是评论贴子主内容
                        PostsCommentDetailsAct1.start(activity, result.cardId, result.resourceId, result.pubMbId == null ? 0 : result.pubMbId, true);
                    }
                }
            }
        }

        if(info.isRead != null && info.isRead == 0){
            info.isRead = 1;
            DAOFactory.getNoticeDynamicInfoDao().update(info);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 打开帖子
     * @param info
     */
    public void openPosts(NoticeDynamicInfo info){
        // Posts are identified by flagIdTwo and topics by flagIdOne. The two handlers read
        // different id fields.
        PostsDetailsAct.start(activity, info.flagIdTwo);
        if(info.isRead != null && info.isRead == 0){
            info.isRead = 1;
            DAOFactory.getNoticeDynamicInfoDao().update(info);
            adapter.notifyDataSetChanged();
        }
    }
    /**
     * 打开话题
     * @param info
     */
    public void openTopic(NoticeDynamicInfo info){
        Bundle b = new Bundle();
        // flagIdOne is unboxed here, so a topic notice must carry it.
        b.putInt("topicId",  info.flagIdOne);
        b.putString("from", "dynamic");
        activity.startActivityByClass(TopicDetailsActivity1.class, b);
        if(info.isRead != null && info.isRead == 0){
            info.isRead = 1;
            DAOFactory.getNoticeDynamicInfoDao().update(info);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 显示推荐通知选项弹窗
     * @param info
     * @param params
     */
    public void showRecommendDialog(final NoticeDynamicInfo info, String params){
        ContactInfo contactInfo = DAOFactory.getContactDAO().getContactInfo(App.getMemberId(), info.flagIdOne);
        switch (info.type){
            case 9:
                if (info.flagIdTwo != null && info.flagIdTwo == 1) {
                    if (contactInfo != null && ("agree".equals(contactInfo.state) || "wait".equals(contactInfo.state))) {
                        // The title uses the stored relation name, or a generic "relative" phrase
                        // when that name is empty.
                        showHideDialog("TA已经是你的" + (TextUtils.isEmpty(contactInfo.relativeName) ? "亲人了" : contactInfo.relativeName), info);
                        return;
                    }
                } else {
                    if (contactInfo != null && ("agree".equals(contactInfo.state) || "wait".equals(contactInfo.state))) {
                        showHideDialog("TA已经是你的" + (TextUtils.isEmpty(contactInfo.relativeName) ? "亲人了" : contactInfo.relativeName), info);
                        return;
                    }
                    if (contactInfo != null && "normal".equals(contactInfo.state)) {
                        showHideDialog("TA已经是你的朋友", info);
                        return;
                    }
                }
                break;
            case 10:
                if (contactInfo != null && ("agree".equals(contactInfo.state) || "wait".equals(contactInfo.state))) {
                    showHideDialog("TA已经是你的" + (TextUtils.isEmpty(contactInfo.relativeName) ? "亲人了" : contactInfo.relativeName), info);
                    return;
                }
                break;
            case 13:
                if(contactInfo != null && ("agree".equals(contactInfo.state) || "wait".equals(contactInfo.state))){
                    showHideDialog("TA已经是你的" + (TextUtils.isEmpty(contactInfo.relativeName) ? "亲人了" : contactInfo.relativeName), info);
                    return;
                }
                if (contactInfo != null && ("normal".equals(contactInfo.state))) {
                    showHideDialog("TA已经是你的朋友", info);
                    return;
                }
                break;
        }

        String params1 = info.params;
        if(popupDialog != null && popupDialog.isShowing())popupDialog.dismiss();
        final CustomPopupDialog.Builder builder = new CustomPopupDialog.Builder(activity);
        String message = "";
        String message2 = "";
        String message3 = "";
        // isPositive stays true, giving the "add as friend" label, unless buildRelativeMap finds
        // both a relation name and a relation id. Then it becomes false and the button reads "add
        // as relative".
        boolean isPositive = true;
        String addName = "";
        Integer bandMenberId = null;
        Integer relationId = null;
        // This local member shadows the field. Its nickname becomes the display name, and its
        // avatar is preferred for the dialog head.
        Member member = DAOFactory.getMemberDAO().get(info.flagIdOne);
        if(member != null){
            addName = member.nickName;
        }
        // If params are empty, no dialog is built and the record stays unread. If parsing gives
        // null, the dialog still shows, but with empty texts.
        if(!TextUtils.isEmpty(params1)){
            final RecomendRelativeBean result = JSON.parseObject(params1, RecomendRelativeBean.class);
            if(result != null){
                if(TextUtils.isEmpty(addName)){
                    addName = result.name;
                }
                bandMenberId = result.bandMbId;
                switch (info.type){
                    case 9:
                        // For type 9, result.type 1 marks a relative recommendation, described
                        // through the bridging relative. Any other result.type is a friend
                        // recommendation. The adapter-supplied params, not info.params, decide
                        // whether only the hide dialog is shown.
                        if(result.type != null && result.type == 1){
                            if(TextUtils.isEmpty(params)){
                                showHideDialog("", info);
                                return;
                            }else {
                                Map<String, String> map = buildRelativeMap(result);
                                if(map != null){
                                    String briName = TextUtils.isEmpty(map.get("briName")) ? "" : map.get("briName");
                                    String bandName = TextUtils.isEmpty(map.get("bandName")) ? "" : map.get("bandName");
                                    String briRelativeName = TextUtils.isEmpty(map.get("briRelativeName")) ? "" : map.get("briRelativeName");
                                    String bandRelativeName = TextUtils.isEmpty(map.get("bandRelativeName")) ? "" : map.get("bandRelativeName");
                                    String relativeName = map.get("relativeName");
                                    String relationIdStr = map.get("relationId");
                                    if(!TextUtils.isEmpty(relativeName) && !TextUtils.isEmpty(relationIdStr)){
                                        isPositive = false;
                                        message = "新的推荐亲人:" + (TextUtils.isEmpty(addName) ? "" : addName);

                                        String saneNum = "";
                                        // A count of 3 gives "(有3位共同的亲人)". A null or 0 count adds
                                        // nothing.
                                        if(result.sameNum != null && result.sameNum != 0)saneNum = "(有" + result.sameNum + "位共同的亲人)";
                                        // The bridge line appears only when buildRelativeMap found
                                        // a bridging name, which needs the owner to be a relative
                                        // in "agree" or "wait" state.
                                        message2 = TextUtils.isEmpty(briName) ? "" : briRelativeName + briName + "的" + bandRelativeName + saneNum;
                                        message3 = TextUtils.isEmpty(relativeName) ? "" : "添加后TA是你的" + relativeName;
                                        // relationIdStr comes from an Integer id in
                                        // buildRelativeMap, so parsing it back cannot fail here.
                                        relationId = Integer.valueOf(relationIdStr);
                                    }
                                }
                            }
                        }else {
                            message = "新的推荐好友:" + (TextUtils.isEmpty(addName) ? "" : addName);
                            if(result.sameNum != null && result.sameNum > 0){
                                message2 = "有" + result.sameNum + "位共同的好友";
                            }
                        }
                        Long memebrKnowDtlId = result.memebrKnowDtlId;
                        break;
                    case 10:
                        if(TextUtils.isEmpty(params)){
                            showHideDialog("", info);
                            return;
                        }else {
                            if(TextUtils.isEmpty(addName)){
                                addName = result.name;
                            }
                            Map<String, String> map = buildRelativeMap(result);
                            if(map != null){
                                String briName = TextUtils.isEmpty(map.get("briName")) ? "" : map.get("briName");
                                String bandName = TextUtils.isEmpty(map.get("bandName")) ? "" : map.get("bandName");
                                String briRelativeName = TextUtils.isEmpty(map.get("briRelativeName")) ? "" : map.get("briRelativeName");
                                String bandRelativeName = TextUtils.isEmpty(map.get("bandRelativeName")) ? "" : map.get("bandRelativeName");
                                String relativeName = map.get("relativeName");
                                String relationIdStr = map.get("relationId");
                                if(!TextUtils.isEmpty(relativeName) && !TextUtils.isEmpty(relationIdStr)){
                                    isPositive = false;
                                    message = "等待确认的亲人:" + (TextUtils.isEmpty(addName) ? "" : addName);

                                    String saneNum = "";
                                    if(result.sameNum != null && result.sameNum != 0)saneNum = "(有" + result.sameNum + "位共同的亲人)";

                                    message2 = TextUtils.isEmpty(briName) ? "" : briRelativeName + briName + "的" + bandRelativeName  + saneNum;
                                    message3 = TextUtils.isEmpty(relativeName) ? "" : "添加后TA是你的" + relativeName;
                                    relationId = Integer.valueOf(relationIdStr);
                                }
                            }
                        }


                        break;
                    case 13:
                        // Type 13 falls back to the notice content for the requester's name when
                        // there is no member or bean name.
                        if(TextUtils.isEmpty(addName))addName = info.content;
                        message = (TextUtils.isEmpty(addName) ? "" : addName) + "在等你回复TA加好友的请求";
                        break;
                    default:
                        break;

                }
            }

            String leftBtnTitler = isPositive ? "加为朋友" : "加为亲人";
            String headUrl = member != null ? member.headImgUrl : "";
            // The listener copies these values, so later changes to the locals cannot affect what
            // the buttons send.
            final boolean finalIsPositive = isPositive;
            final Integer finalRelationId = relationId;
            final Integer finalBandMenberId = bandMenberId;
            final String finalAddName = addName;
            // The head image uses the local member's avatar, or the notice's own headUrl when that
            // is empty.
            popupDialog = builder.setMessage(message)
                    .setMessage2(message2)
                    .setMessage3(message3)
                    .setNegativeButton(leftBtnTitler,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // The throttle check runs before dismiss, so a throttled tap
                                    // leaves the dialog open.
                                    if(!ClickUtils.isClickAllowed())return;
                                    dialog.dismiss();
                                    switch (info.type){
                                        case 9:
                                            // Each bean field is turned into text, with null
                                            // becoming "", because addRelative takes string
                                            // arguments.
                                            String relativeKnowId = result.memebrKnowDtlId == null ? "" : result.memebrKnowDtlId + "";
                                            String bandMbId = result.bandMbId == null ? "" : result.bandMbId + "";
                                            String bandRelativeId = result.bandRelativeId == null ? "" : result.bandRelativeId + "";
                                            String name = result.name == null ? "" : result.name + "";
                                            String ownerMbId = result.ownerMbId == null ? "" : result.ownerMbId + "";
                                            String ownerBandRelativeId = result.ownerBandRelativeId == null ? "" : result.ownerBandRelativeId + "";
                                            String bandOwnerRelative = result.bandOwnerRelativeId == null ? "" : result.bandOwnerRelativeId + "";
                                            String ownerRelative = result.ownerRelativeId == null ? "" : result.ownerRelativeId + "";
                                            String sameNum = result.sameNum == null ? "" : result.sameNum + "";

                                            // The friend and relative calls differ only in the
                                            // numeric code and string flag passed and in the
                                            // success toast. A failure in either case shows
                                            // nothing.
                                            if(finalIsPositive){
                                                //加为朋友
                                                ContactDao.addRelative(activity, relativeKnowId,
                                                        21, bandMbId, bandRelativeId, name, "2", ownerMbId, ownerBandRelativeId, bandOwnerRelative, ownerRelative, sameNum, new ContactDao.IAddRelative() {
                                                            @Override
                                                            public void onAdded(String rstMsg) {
                                                                AppToast.showShort(TextUtils.isEmpty(rstMsg) ? "" : rstMsg);
                                                            }

                                                            @Override
                                                            public void onAddFailed(String rstMsg) {
                                                            }
                                                        });
                                            }else {
                                                //加为亲人
                                                ContactDao.addRelative(activity, relativeKnowId,
                                                        11, bandMbId, bandRelativeId, name, "1", ownerMbId, ownerBandRelativeId, bandOwnerRelative, ownerRelative, sameNum, new ContactDao.IAddRelative() {
                                                            @Override
                                                            public void onAdded(String rstMsg) {
                                                                AppToast.showShort("添加成功");
                                                            }

                                                            @Override
                                                            public void onAddFailed(String rstMsg) {
                                                            }
                                                        });
                                            }
                                            break;
                                        case 10:
                                            // Type 10 sends a request only when a relation was
                                            // resolved. With the "add as friend" label the click
                                            // only closes the dialog.
                                            if(!finalIsPositive){
                                                addRecommendRelative(finalRelationId, finalBandMenberId, finalAddName);
                                            }
                                            break;
                                        case 13:
                                            // Type 13 accepts the pending friend request from the
                                            // bean's bandMbId, starting SendValidateAsyncTask.
                                            agreeRequest(finalBandMenberId);
                                            break;
                                        default:
                                            break;

                                    }

                                }
                            })
                    .setPositiveButton("隐藏通知",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    DAOFactory.getNoticeDynamicInfoDao().delete(info.id);
                                    if (items != null && items.contains(info)) {
                                        items.remove(info);
                                        adapter.notifyDataSetChanged();
                                    }
                                }
                            }).setHeadImag(TextUtils.isEmpty(headUrl) ? info.headUrl : headUrl)
                    .create();
            popupDialog.show();
            // The record is marked read only after the dialog has actually been shown.
            if(info.isRead != null && info.isRead == 0){
                info.isRead = 1;
                DAOFactory.getNoticeDynamicInfoDao().update(info);
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * 展示通知弹窗
     * @param info
     */
    public void showKpNoticeDialog(final NoticeDynamicInfo info, String title, String message){
        final Dialog dialog = new Dialog(activity, R.style.mydialog_anim_style);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.v3_kp_notice_dialog);

        // 获取Dialog布局中的控件
        TextView tv_popup_title = (TextView) dialog
                .findViewById(R.id.tv_popup_title);
        TextView tv_popup_message = (TextView) dialog
                .findViewById(R.id.tv_popup_message);
        // Lets a long notice body scroll inside the fixed-size TextView.
        tv_popup_message.setMovementMethod(new ScrollingMovementMethod());
        Button tv_popup_sigin_sumbit = (Button) dialog
                .findViewById(R.id.tv_popup_sigin_sumbit);

        // 对Dialog布局中的控件进行初始化

        tv_popup_title.setText(TextUtils.isEmpty(title) ? "" : title);
        tv_popup_message.setText(TextUtils.isEmpty(message) ? "" : message);
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The throttle stops a double tap from deleting twice or notifying the adapter
                // twice.
                if (!ClickUtils.isClickAllowed()) return;
                dialog.dismiss();
                DAOFactory.getNoticeDynamicInfoDao().delete(info.id);
                if (items != null && items.contains(info)) {
                    items.remove(info);
                    adapter.notifyDataSetChanged();
                }
            }
        };

        tv_popup_sigin_sumbit.setOnClickListener(listener);

        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams params2 = dialogWindow.getAttributes();

        // Dims the screen behind the dialog by 70 percent.
        params2.dimAmount = 0.7f;

        dialogWindow.setAttributes(params2);
        dialog.show();
        if (info.isRead != null && info.isRead == 0) {
            info.isRead = 1;
            DAOFactory.getNoticeDynamicInfoDao().update(info);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 创建亲人关系Map, 文本提示
     * @param result
     * @return
     */
    public Map<String, String> buildRelativeMap(RecomendRelativeBean result){
        String briName =  "";
        String bandName = "";
        String briRelativeName = "";
        String bandRelativeName = "";
        String relativeName = "";
        String relationId = "";

        bandName = result.name;
        Integer ownerMbId = result.ownerMbId;
        Integer ownerBandRelativeId = result.ownerBandRelativeId;
        RelativeCall relativeCall1 = DAOFactory.getRelativeCallDAO().get(ownerBandRelativeId);
        if(relativeCall1 != null)bandRelativeName = relativeCall1.name;
        // The bridging person is included only when the owner id is positive and the owner is a
        // relative, meaning a confirmed or pending contact. A contact in "normal" state adds no
        // bridge text.
        if(ownerMbId != null && ownerMbId > 0){
            //查询TA知道的信息
            ContactInfo contactInfo = DAOFactory.getContactDAO().getContactInfo(App.getMemberId(), ownerMbId);
            if(contactInfo != null && ("agree".equals(contactInfo.state) || "wait".equals(contactInfo.state))){
                briName = TextUtils.isEmpty(contactInfo.nickName) ? "" : contactInfo.nickName;
                Integer ownerRelativeId = result.ownerRelativeId;
                RelativeCall relativeCall2 = DAOFactory.getRelativeCallDAO().get(ownerRelativeId);
                if(relativeCall2 != null)briRelativeName = TextUtils.isEmpty(relativeCall2.name) ? "": relativeCall2.name;
            }
        }

        Integer bandRelativeId = result.bandRelativeId;
        RelativeCall relativeCall = null;

        // relativeName and relationId are looked up only for a positive bandRelativeId. Otherwise
        // both stay "", and the caller keeps the friend wording.
        if(bandRelativeId != null && bandRelativeId > 0){
            relativeCall = DAOFactory.getRelativeCallDAO().get(bandRelativeId);
        }

        if(relativeCall != null){
            relativeName = relativeCall.name;
            relationId = relativeCall.id == null ? "" : relativeCall.id + "";
        }
        Map<String, String> relativeMap = new HashMap<>();
        relativeMap.put("briName", briName);
        relativeMap.put("bandName", bandName);
        relativeMap.put("briRelativeName", briRelativeName);
        relativeMap.put("bandRelativeName", bandRelativeName);
        relativeMap.put("relativeName", relativeName);
        relativeMap.put("relationId", relationId);
        return relativeMap;
    }

    /**
     * 展示用户姓名
     * @param member
     * @return
     */
    public String memberDisplayName(Member member) {
        String name = (member != null && !TextUtils.isEmpty(member.nickName)) ? member.nickName
                : ((member != null
                && !TextUtils.isEmpty(member.firstName)
                && !TextUtils.isEmpty(member.lastName)) ? member.firstName
                + member.lastName : "");
        return name;
    }

    /**
     * 交互加人和网络请求
     */
    public void addRecommendRelative(Integer relationId, Integer bandMenberId, String addName){
        Map<String, Object> params = CommonParamsUtils.getCommonParams();
        params.put("token", App.getToken());
        params.put("mbidToken", App.memberId);
        params.put("command", "Y");
        List<QuasiContact2> contactList = new ArrayList<>();
        RelativeCall relativeCall = SwitchRelativeCallUtils.getRelativeCallById(relationId);
        if(relativeCall != null){
            final QuasiContact2 quasi = new QuasiContact2();
            quasi.bandMenberId = bandMenberId;
            quasi.nickName = addName;
            quasi.relationId = relationId;
            quasi.relationDegree = relativeCall.degree;
            quasi.relativesName = relativeCall.name;
            quasi.state = "wait";
            quasi.member = "yes";
            contactList.add(quasi);
            params.put("content", JSON.toJSON(contactList));

            Call leanScoreChances = RetrofitFactory.create(Relative2Service.class).handleContactRequest(CommonParamsUtils.buildParams(params));
            new ApiRequest<AcceptJoinFamilyResult>(leanScoreChances).request(activity, new ApiRequest.ResponseListener<AcceptJoinFamilyResult>() {
                @Override
                public void onSuccess(AcceptJoinFamilyResult result) {
                    handleJoinResult(result);
                }

                public void handleJoinResult(AcceptJoinFamilyResult result) {
                    // Only rstCode 100 counts as success. Then the contact is written as "agree"
                    // to both the contact and single-contact tables, the returned members are
                    // upserted, and AllFgmIsRefreshEvent tells the other fragments to reload.
                    if (result != null && (100 == (int) result.getRstCode())) {
                        ContactInfo contactInfo = new ContactInfo();
                        contactInfo.ownerMemberId = App.getMemberId();
                        contactInfo.bandMemberId = quasi.bandMenberId;
                        contactInfo.state = "agree";
                        contactInfo.relativeName = quasi.relativesName;
                        contactInfo.gmtCreate = System.currentTimeMillis() + "";
                        contactInfo.nickName = quasi.nickName;
                        contactInfo.relationDegree = quasi.relationDegree;
                        contactInfo.relationId = quasi.relationId;
                        DAOFactory.getContactDAO().addOrUpdate(contactInfo);
                        SingleContact contact = new SingleContact();
                        contact.ownerMemberId = App.memberId;
                        contact.bandMemberId = quasi.bandMenberId;
                        contact.relationId = quasi.relationId;
                        contact.relationDegree = quasi.relationDegree;
                        contact.nickName = quasi.nickName;
                        contact.gmtCreate = System.currentTimeMillis() + "";
                        contact.state = "agree";
                        contact.relativeName = quasi.relativesName;
                        contact.belongMemberId = App.memberId;
                        DAOFactory.getSingleContactDao().updateOrAdd(contact);
                        if (result.list != null && result.list.size() > 0) {
                            for(AcceptJoinFamilyResult.ListBean listBean : result.list){
                                Member mMember = new Member();
                                mMember.id = listBean.id;
                                mMember.name = listBean.loginName;
                                mMember.nickName = listBean.nickName;
                                mMember.firstName = listBean.firstName;
                                mMember.lastName = listBean.lastName;
                                mMember.sex = listBean.sex;
                                mMember.birthdayType = listBean.birthdayType;
                                mMember.birthdaySun = listBean.birthdaySun;
                                mMember.birthdayLunar = listBean.birthdayLunar;
                                mMember.seniority = listBean.seniority;
                                mMember.sorts = listBean.sorts;
                                mMember.headImgUrl = listBean.headImgUrl;
                                mMember.hobby = listBean.hobby;
                                mMember.phoneNum = listBean.phoneNum;
                                mMember.death = listBean.death;
                                mMember.deathday = listBean.deathday;
                                mMember.deathdayType = listBean.deathdayType;
                                mMember.htProvince = listBean.htProvince;
                                mMember.htProvinceId = listBean.htProvinceId;
                                mMember.htCity = listBean.htCity;
                                mMember.htCityId = listBean.htCityId;
                                mMember.htArea = listBean.htArea;
                                mMember.htAreaId = listBean.htAreaId;
                                mMember.htCounty = listBean.htCounty;
                                mMember.htCountyId = listBean.htCountyId;
                                mMember.htAddress = listBean.htAddress;
                                mMember.hmProvince = listBean.hmProvince;
                                mMember.hmProvinceId = listBean.hmProvinceId;
                                mMember.hmCity = listBean.hmCity;
                                mMember.hmCityId = listBean.hmCityId;
                                mMember.hmArea = listBean.hmArea;
                                mMember.hmAreaId = listBean.hmAreaId;
                                mMember.hmCounty = listBean.hmCounty;
                                mMember.hmCountyId = listBean.hmCountyId;
                                mMember.hmAddress = listBean.hmAddress;
                                mMember.city = listBean.city;
                                mMember.vip = listBean.vip;
                                mMember.member = listBean.member;
                                mMember.loginName = listBean.loginName;
                                mMember.installationId = listBean.installationId;
                                mMember.deviceType = listBean.deviceType;
                                mMember.isShowCity = listBean.isShowCity;

                                // Each returned member is added if its id is not stored yet, and
                                // updated otherwise.
                                Member local = (Member)DAOFactory.getMemberDAO().get(mMember.id);
                                if(local == null){
                                    DAOFactory.getMemberDAO().add(mMember);
                                }else {
                                    long update = DAOFactory.getMemberDAO().update(mMember);
                                }
                            }
                        }
                        EventBus.getDefault().post(new AllFgmIsRefreshEvent(true));
                        AppToast.showShort("添加成功");
                    } else {
                        // A non-100 code and a transport failure show the same retry toast.
                        AppToast.showShort("网络不好,请稍后重试~");
                    }
                }

                @Override
                public void onFail(String error) {
                    AppToast.showShort("网络不好,请稍后重试~");
                }
            });
        }
    }

    /**
     * hideSuMit removes the view-details button, leaving only hide, so the submit handler is an
     * empty close. title + "" turns a null title into the text "null", but every caller here
     * passes a non-null string.
     */
    public void showHideDialog(String title, final NoticeDynamicInfo info){
        new PubilcDelWindow(activity, new OnSumbitAnCancleListener() {
            @Override
            public void onSumbitClick(PubilcDelWindow window) {
                window.dismiss();

            }

            @Override
            public void onCancleClick(PubilcDelWindow window) {
                window.dismiss();
                DAOFactory.getNoticeDynamicInfoDao().delete(info.id);
                if (items != null && items.contains(info)){
                    items.remove(info);
                    adapter.notifyDataSetChanged();
                }
            }
        }).setSumbitStr("查看详情").setCancleStr("隐藏通知").setTitle(title+"").hideSuMit().show();
    }

    /**
     * 异步发送同意校验
     */
    public void agreeRequest(Integer memberId) {
        // The task receives "agree" and the member id as text. A null id would be sent as "null"
        // because of string concatenation.
        new SendValidateAsyncTask(memberId).execute("agree", memberId + "");
    }

    /**
     * Requires conversationId to be set. It reuses the shared App.imClient if there is one.
     * Otherwise it creates a client for the current member with forced single login and opens it.
     * The greeting is sent only after the conversation is resolved. A failed open clears
     * App.imClient, so the next call tries again.
     */
    private void ensureConversation() {
        if (App.imClient != null) {
            conversation = App.imClient.getConversation(conversationId);
            sendGreeting();
        } else {
            App.imClient = AVIMClient.getInstance("" + App.getMemberId(), "Mobile");
            AVIMClientOpenOption option = new AVIMClientOpenOption();
            option.setForceSingleLogin(true);
            App.imClient.open(option, new AVIMClientCallback() {
                @Override
                public void done(AVIMClient conversationResult, AVIMException e) {
                    if (e == null) {
                        conversation = App.imClient.getConversation(conversationId);
                        sendGreeting();
                    } else {
                        App.imClient = null;
                    }

                }
            });
        }
    }

    private void sendGreeting() {
        String content = "我们已经成为好友了，开始聊天吧";
        // The message is stored locally in wait state before sending, so it exists even if the
        // send fails. The returned id is then used to move it to fail or finish.
        final Long messageId = DMOFactory.getMessageDOM().newMessage(activity, conversationId, Convers.ConverTypeEnum.single, member.id, App.getMemberId(), content, null, MessageInfo.ContentTypeEnum.text, MessageInfo.InfoStateEnum.wait, 0, System.currentTimeMillis(), "");
        final AVIMTextMessage textMessage = new AVIMTextMessage();
        textMessage.setText(content);
        conversation.sendMessage(textMessage, new AVIMConversationCallback() {
            @Override
            public void done(AVIMException e) {
                if (e != null) {
                    e.printStackTrace();
                    DMOFactory.getMessageDOM().updMessageState(messageId.intValue(),
                            MessageInfo.InfoStateEnum.fail);
                } else {
                    // 发送成功
                    Log.i("kaopu", "发送成功，msgId="
                            + textMessage.getMessageId());
                    // On success the local record also receives the server-side message id and
                    // timestamp.
                    DMOFactory.getMessageDOM().updMessageState2(messageId.intValue(),
                            MessageInfo.InfoStateEnum.finish,
                            textMessage.getMessageId(),
                            textMessage.getTimestamp());
                }
            }
        });
    }

    /**
     * 更新未读消息提示
     */
    private void updateUnreadBadge() {
        List<Convers> convers = DMOFactory.getMessageDOM().findConvers(
                App.getMemberId());
        int unReadCount = 0;
        for (int i = 0; i < convers.size(); i++) {
            Convers cnv = convers.get(i);
            if (cnv.type == Convers.ConverTypeEnum.group
                    || cnv.type == Convers.ConverTypeEnum.single) {
                if (StringUtils.isBlank(cnv.id) || cnv.objectId == null)
                    continue;
                if (cnv.updateNum == null || cnv.updateNum.intValue() <= 0)
                    continue;
                if (cnv.type == Convers.ConverTypeEnum.group) {
                    // A new ConversDB is created for each group conversation, over the helper made
                    // in onCreateView.
                    ConversDB conversDB = new ConversDB(dbHelper);
                    Integer conversState = conversDB
                            .getStateByConversationId(cnv.id);
                    if (conversState == null
                            || conversState.intValue() != 1) {
                        unReadCount += cnv.updateNum.intValue();
                    }
                } else {
                    unReadCount += cnv.updateNum.intValue();
                }

            }
        }

        // One digit uses numTextView, two digits use numTextView2, 100 or more shows "..." in
        // numTextView2, and zero hides both views.
        if (unReadCount > 0 && unReadCount < 10) {
            numTextView.setText("" + unReadCount);
            numTextView.setVisibility(View.VISIBLE);
            numTextView2.setVisibility(View.INVISIBLE);
        } else if (unReadCount >= 10 && unReadCount < 100) {
            numTextView.setVisibility(View.INVISIBLE);
            numTextView2.setVisibility(View.VISIBLE);
            numTextView2.setText("" + unReadCount);
        } else if (unReadCount >= 100) {
            numTextView2.setText("...");
            numTextView.setVisibility(View.INVISIBLE);
            numTextView2.setVisibility(View.VISIBLE);
        } else {
            numTextView.setVisibility(View.INVISIBLE);
            numTextView2.setVisibility(View.INVISIBLE);
        }
    }

    // 获取会话
    class ConversationAsyncTask extends
            AsyncTask<String, Integer, String> {

        ConversationAsyncTask() {
        }

        @Override
        protected String doInBackground(String... params) {
            String errorDesc = null;
            ConversationResult conversationResult = InfoAPI
                    .getConversation(activity, App.token, App.getMemberId(),
                            member.id);
            if (conversationResult.isSuccess()
                    && conversationResult.conversationId != null) {
                conversationId = conversationResult.conversationId;
                if (App.imClient != null) {
                    conversation = App.imClient.getConversation(conversationId);
                } else {
                    App.imClient = AVIMClient.getInstance(String.valueOf(App
                            .getMemberId()), "Mobile");
                    AVIMClientOpenOption option = new AVIMClientOpenOption();
                    // 设置 AVIMClientOpenOption.FORCE 强制登录上线，这样会踢掉其他同 ClientId 的登录
                    option.setForceSingleLogin(true);
                    App.imClient.open(option, new AVIMClientCallback() {

                        @Override
                        public void done(AVIMClient client, AVIMException e) {
                            if (e != null) {
                                Log.e("kaopu",
                                        "leanCloud出错了", e);
                                App.imClient = null;
                            } else {
                                Log.v("kaopu", "leanCloud成功登录，可以创建聊天回话");
                                conversation = App.imClient
                                        .getConversation(conversationId);

                            }
                        }
                    });
                }
                DMOFactory.getMemberDMO().updConversationId(
                        member.id, conversationResult.conversationId);
            } else {
                errorDesc = conversationResult.getRstMsg();
            }
            return errorDesc;
        }

        @Override
        protected void onPostExecute(String errorDesc) {
            onConversationResult(errorDesc);
        }

        protected void onConversationResult(String errorDesc) {
            // A blank error text means success.
            if (StringUtils.isBlank(errorDesc)) {
                // 获取会话成功
                ensureConversation();
            } else {
                Toast.makeText(activity, "无法创建会话:" + errorDesc,
                        Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * 确认好友验证，并做相关的本地化工作
     */
    class SendValidateAsyncTask extends
            AsyncTask<String, Integer, String> {

        public Integer memberId;

        public SendValidateAsyncTask(Integer memberId) {
            this.memberId = memberId;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            String errorDesc = null;
            BaseResult updContactRequestResult = InfoAPI
                    .verifyContact(activity, App.getToken(), params[0],
                            params[1]);

            // The member sync and contact fetch run only after verification succeeds. A failed
            // verification returns its message, which becomes the toast.
            if (updContactRequestResult.isSuccess()) {
                // 同步对方的Member信息
                member = DMOFactory.getMemberDMO()
                        .getSynchroMember(activity, memberId);

                // 本地存储
                ContactInfoResult getContactInfoResult = ContactAPI
                        .getContact(activity, App.getToken(), memberId);
                // The contact is saved only when that second call also succeeds and returns a
                // contact.
                if (getContactInfoResult.isSuccess()
                        && getContactInfoResult.contact != null) {
                    DMOFactory.getContactDMO().updateById(
                            getContactInfoResult.contact);
                }
            } else {
                errorDesc = updContactRequestResult.getRstMsg();
            }
            return errorDesc;
        }

        @Override
        protected void onPostExecute(String errorDesc) {
            onValidated(errorDesc);
        }

        protected void onValidated(String errorDesc) {
            if (StringUtils.isBlank(errorDesc)) {

                Member localMember = DMOFactory.getMemberDMO()
                        .getLocalMember(App.getMemberId());

                // 同步LeanCloud好友
                LeanCloudMessage.Message message = new LeanCloudMessage.Message();
                message._lctext = localMember.firstName + localMember.lastName
                        + "同意了你的好友请求";
                message._lctype = 54;
                Map<String, Object> attrs = new HashMap<String, Object>();
                attrs.put("sys_type", 2);
                attrs.put("mem_id", App.getMemberId());
                message._lcattrs = attrs;

                // Hands the agreement message to LeanCloudPushService together with the other
                // member's id.
                Intent lcIntent = new Intent(activity,
                        LeanCloudPushService.class);
                lcIntent.putExtra("message", message);
                lcIntent.putExtra("sys_type", 2);
                lcIntent.putExtra("memberId", member.id);
                activity.startService(lcIntent);

                // 获取会话信息
                if (StringUtils.isBlank(member.conversationId)) {
                    // With no stored conversation id, the server is asked first, and
                    // ConversationAsyncTask continues to ensureConversation on success.
                    new ConversationAsyncTask().execute();
                } else {
                    // Reusing the stored id skips the server lookup.
                    conversationId = member.conversationId;
                    ensureConversation();
                }
                // A same-city mark is added only when the member allows the city to be shown and
                // their city equals App.city.
                if (member.isShowCity == 1 && App.city != null && App.city.equals(member.city)) {
                    //开启了同城显示
                    DAOFactory.getRedMarkDAO().updateOrAddCity("same_city", 1, member.id);
                }
                // Posted after the local writes so that fragments reloading on this event see the
                // new contact.
                EventBus.getDefault().post(new AllFgmIsRefreshEvent(true));
            } else {
                Toast.makeText(activity, errorDesc, Toast.LENGTH_LONG)
                        .show();
            }
        }

    }
}
