/*
 * Shows the full topic list in a pull-to-refresh, paged recycler. It first displays a JSON copy of
 * the last first page kept in shared preferences, then fetches pages of 10 through TopicService.
 * The adapter calls back through OnTopicThemeListener: selecting a row, or its share action for
 * members whose info passes checkInfo, opens TopicDetailsActivity1. The delete callback opens a
 * share popup, and the follow callback changes the collect flag and count locally before sending
 * the collect request. EventBus delivers topic updates and share events on the main thread between
 * register in onCreate and unregister in onDestroy. A qualifying share event credits the theme
 * held in sharingTheme, bumping its share count and possibly showing a reward dialog.
 */
package com.kp5000.Main.activity.topic;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSONObject;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.kp5000.Main.App;
import com.kp5000.Main.R;
import com.kp5000.Main.activity.SharePublicPop;
import com.kp5000.Main.activity.SwipeBackBaseActivity;
import com.kp5000.Main.activity.WebAct;
import com.kp5000.Main.activity.listener.OnTopicThemeListener;
import com.kp5000.Main.activity.me.MyInfoEditActNew;
import com.kp5000.Main.activity.topic.adapter.TopicThemeAdapter1;
import com.kp5000.Main.activity.topic.model.TopicTheme;
import com.kp5000.Main.activity.topic.model.TopicThemeList;
import com.kp5000.Main.api.result.BaseResult;
import com.kp5000.Main.aversion3.find.activity.PostStimulateDialog;
import com.kp5000.Main.aversion3.find.model.TaskShareResult;
import com.kp5000.Main.db.DAOFactory;
import com.kp5000.Main.db.model.Member;
import com.kp5000.Main.db.model.ShareModule;
import com.kp5000.Main.event.BaseEvent;
import com.kp5000.Main.event.TopicThemeEvent;
import com.kp5000.Main.retrofit.ApiRequest;
import com.kp5000.Main.retrofit.CommonParamsUtils;
import com.kp5000.Main.retrofit.RetrofitFactory;
import com.kp5000.Main.retrofit.result.OutUrlResult;
import com.kp5000.Main.retrofit.service.ShareService;
import com.kp5000.Main.retrofit.service.TopicService;
import com.kp5000.Main.utils.SharedPrefUtil;
import com.kp5000.Main.utils.StringUtils;
import com.kp5000.Main.utils.ToastUtil;
import com.base.library.util.LogUtils;
import com.kp5000.Main.view.PublicPopupDialog;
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
 * 话题列表页面
 */
public class TopicAllActivity extends SwipeBackBaseActivity implements OnTopicThemeListener {
    /**
     * Filled in by TopicAllActivity_ViewBinding when ButterKnife.bind runs in onCreate, so it is
     * null before that call.
     */
    @BindView(R.id.rv_topic_recycler)
    XRecyclerView rvTopicRecycler;
    /**
     * Created in initRecycler over the themes list; every display change in this class goes
     * through its appendData or replaceData.
     */
    TopicThemeAdapter1 topicThemeAdapter;

    /**
     * Rebuilt from the common parameters on every loadTopics call, so page and pageSize never
     * carry over from an earlier request map.
     */
    Map<String, Object> requestParams;
    /**
     * Last page number requested, 0 meaning none yet; a refresh resets it to 0 and the increment
     * makes that request ask for page 1, and each load-more asks for the next one.
     */
    int page = 0;

    SharePublicPop sharePop;//分享页面
    private int collectPosition = 0;
    /**
     * List handed to the adapter's constructor; a refresh clears it before the first page is
     * fetched.
     */
    ArrayList<TopicTheme> themes = new ArrayList<TopicTheme>();
    LinearLayoutManager layoutManager;
    /**
     * Base of the share link built in onThemeDeleted; the preference picks one of two defaults,
     * and loadShareUrl overwrites it when the server's configuration arrives.
     */
    String topicDetailUrl = SharedPrefUtil.getInstance(this).getBoolean("isOfficialServerPath", true) ? "https://service.example" : "http://203.0.113.10:8088/ehomebackm/findTopic/detail";
    /**
     * Set when the share popup opens and read when the share event comes back, so the reward and
     * share count go to the topic last shared from this screen.
     */
    private TopicTheme sharingTheme;//当前点击分享的话题
    private PostStimulateDialog stimulateDialog;
    /**
     * Theme that the handler's message 1 redraws; requestCollect sets it before sending the
     * message.
     */
    private TopicTheme pendingCollectTheme;
    /**
     * Built in a field initializer on the main thread, so its callback runs on the main message
     * loop; only message 1 is handled.
     */
    Handler refreshHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {

            switch (msg.what) {
                case 1:
                    topicThemeAdapter.replaceData(pendingCollectTheme);
                    break;
            }
            return false;
        }
    });

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshTheme(TopicThemeEvent event) {
        if (event != null) {
            // Types 0 to 4 all swap the matching row for the event's theme; any other type is
            // ignored.
            switch (event.getType()) {
                case 0:
                case 1:
                case 2:
                case 3:
                case 4:
                    topicThemeAdapter.replaceData(event.getTheme());
                    break;
            }
        }
    }

    /**
     * Requests the share URL configuration; on failure nothing changes and topicDetailUrl keeps
     * the default chosen at construction.
     */
    private void loadShareUrl() {
        Map<String, Object> requestParams = CommonParamsUtils.getCommonParams();
        requestParams.put("urlNo", "0014");
        Call<OutUrlResult> outUrlConf = RetrofitFactory.create(ShareService.class).getOutUrlConf(CommonParamsUtils.buildParams(requestParams));

        new ApiRequest<OutUrlResult>(outUrlConf).request(this,
                new ApiRequest.ResponseListener<OutUrlResult>() {

                    @Override
                    public void onSuccess(OutUrlResult result) {
                        applyShareUrl(result);
                    }

                    @Override
                    public void onFail(String error) {
                    }
                });
    }

    private void applyShareUrl(OutUrlResult result) {
        // Stored as returned, so later share links are built on the server's base.
        topicDetailUrl = result.url;
    }

    @Override
    protected int getContentView() {
        return R.layout.act_topic_all;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        setBaseProVisible();
        setLeftButton();
        // Must be set before initRecycler, which reads cached topics under this key; the field's
        // own initializer has already run at construction, so this value is the one that stays.
        cacheKey = "allTopic";
        setTopicName("全部话题");
        // Runs alongside the first list load; a share opened before it returns uses the default
        // base.
        loadShareUrl();
        sharePop = new SharePublicPop(TopicAllActivity.this, false);
        initRecycler();
        // Registered after initRecycler has created the adapter, which refreshTheme uses.
        EventBus.getDefault().register(this);
    }

    /**
     * Preference key for the cached first page; empty until onCreate sets it.
     */
    String cacheKey = "";
    /**
     * Guard against overlapping loads: set at the start of loadTopics and cleared in
     * applyTopicList or onFail, so a refresh or load-more fired in between is dropped.
     */
    boolean loading = false;

    private void loadTopics(final boolean refresh) {
        if (loading) return;
        loading = true;
        requestParams = CommonParamsUtils.getCommonParams();
        requestParams.put("pageSize", 10);
        if (refresh) {
            page = 0;
            themes.clear();
            // Ends the pull-to-refresh animation as soon as the request is sent, not when it
            // returns.
            rvTopicRecycler.refreshComplete();
        }
        // Hides the base progress turned on in onCreate once loading starts.
        setBaseProGone();
        // Example: after a refresh page is 1; two load-mores later it is 3; if that third request
        // fails, onFail steps it back to 2.
        page++;

        requestParams.put("page", page);
        Call<TopicThemeList> topicList = RetrofitFactory.create(TopicService.class).getTopicList(CommonParamsUtils.buildParams(requestParams));

        new ApiRequest<TopicThemeList>(topicList).request(this, new ApiRequest.ResponseListener<TopicThemeList>() {

            @Override
            public void onSuccess(TopicThemeList result) {
                applyTopicList(result, refresh);
            }

            @Override
            public void onFail(String error) {
                ToastUtil.showLong(error);
                // Clears the guard so the user can retry; page is stepped back, so the next load
                // requests the failed page again.
                page--;
                loading = false;
            }
        });
    }

    private void applyTopicList(TopicThemeList result, boolean refresh) {
        // A null result leaves the list as it is but still releases the loading guard below.
        if (result != null) {
            ArrayList<TopicTheme> newList = result.getList();
            if (StringUtils.isNotEmptyCollection(newList)) {
                // Only a refresh writes the cache, so the stored JSON holds the latest non-empty
                // first page; later pages are appended to the adapter but never cached.
                if (refresh) {
                    String value = JSONObject.toJSONString(result.getList());
                    SharedPrefUtil.getInstance(TopicAllActivity.this).putString(cacheKey, value);
                }
                topicThemeAdapter.appendData(newList);
            }
            // Runs even when the page came back empty, so the list can tell the last page from a
            // short one; a result with a null list counts as an empty page.
            rvTopicRecycler.b(newList == null ? 0 : newList.size(), topicThemeAdapter.datas.size());
        }
        loading = false;
    }

    private void initRecycler() {
        layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rvTopicRecycler.setLayoutManager(layoutManager);
        rvTopicRecycler.setRefreshProgressStyle(22);
        rvTopicRecycler.setLoadingMoreProgressStyle(22);
        ((DefaultItemAnimator) rvTopicRecycler.getItemAnimator()).setSupportsChangeAnimations(false);
        topicThemeAdapter = new TopicThemeAdapter1(TopicAllActivity.this, themes, TopicAllActivity.this, false);
        rvTopicRecycler.setAdapter(topicThemeAdapter);
        // Shows the cached first page at once, before any network data arrives.
        String cacheJson = SharedPrefUtil.getInstance(TopicAllActivity.this).getString(cacheKey, "");
        if (StringUtils.isNotEmptyString(cacheJson)) {
            List<TopicTheme> list = JSONObject.parseArray(cacheJson, TopicTheme.class);
            topicThemeAdapter.appendData(list);
        }
        rvTopicRecycler.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // Fetches page 1 again and jumps the list back to the top.
                loadTopics(true);
                layoutManager.scrollToPosition(0);

            }

            @Override
            public void onLoadMore() {
                loadTopics(false);
            }
        });
        rvTopicRecycler.refresh();
    }

    /*
    * 点击话题跳转到详情
    * */
    @Override
    public void onThemeSelected(TopicTheme theme, int flag) {
        // Reports which topic was opened, with the id sent as a string.
        Map<String, String> eventParam = new HashMap<>();
        eventParam.put("title", theme.getTitle());
        eventParam.put("topicid", theme.getTopicId() + "");
        MobclickAgent.onEvent(this, "UMEVENT_TOPIC_DETAIL", eventParam);

        Bundle bundle = new Bundle();
        bundle.putInt("themePosition", flag);
        bundle.putSerializable("theme", theme);
        bundle.putSerializable("from", "topic");
        bundle.putSerializable("isFromMyinfo", false);

        // False opens the details without the comment popup; onThemeShare opens the same screen
        // with it set to true.
        bundle.putBoolean("isShowComentpop", false);

        startActivityByClass(TopicDetailsActivity1.class, bundle);
    }

    @Override
    public void onThemeShare(TopicTheme theme, int flag) {
        // The share action requires the current member's record to exist and pass checkInfo;
        // otherwise the user is offered the profile editor instead of the details screen.
        Member member = DAOFactory.getMemberDAO().get(App.getMbid());
        if (member != null && member.checkInfo()) {
            Map<String, String> eventParam = new HashMap<>();
            eventParam.put("title", theme.getTitle());
            eventParam.put("topicid", theme.getTopicId() + "");
            MobclickAgent.onEvent(this, "UMEVENT_TOPIC_DETAIL", eventParam);

            Bundle bundle = new Bundle();
            bundle.putInt("themePosition", flag);
            bundle.putSerializable("theme", theme);
            bundle.putSerializable("from", "topic");

            bundle.putBoolean("isShowComentpop", true);
            bundle.putSerializable("isFromMyinfo", false);
            startActivityByClass(TopicDetailsActivity1.class, bundle);
        } else {
            showUncheckInfoDialog();
        }
    }

    private void showUncheckInfoDialog() {
        // The layout supplies the cancel and setting buttons; the listeners are attached after
        // show, which still works because the views exist once setContentView has run.
        final Dialog dialog = new Dialog(this, R.style.ImageloadingDialogStyle);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(R.layout.uncheck_info_dialog);

        TextView cancelTV = (TextView) dialog.findViewById(R.id.tv_cancle);
        TextView settingTV = (TextView) dialog.findViewById(R.id.tv_setting);
        dialog.show();

        cancelTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        settingTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the profile editor, then closes the prompt.
                startActivityByClass(MyInfoEditActNew.class);
                dialog.dismiss();
            }
        });
    }


    @Override
    public void onThemeDeleted(TopicTheme theme, int position) {
        //  1 话题分享
        if (theme == null) return;
        ShareModule describe = new ShareModule();
        // Share link example: base x/detail and topic 42 give x/detail?topicId=42&mbidToken=
        // followed by the member id; a base that already holds ? gets &topicId= instead.
        describe.setTitleM(theme.getTitle()).setContentM(theme.getIntroduce())
                .setShareUrlM(topicDetailUrl + (topicDetailUrl.contains("?") ? "&topicId=" : "?topicId=") + theme.getTopicId() + "&mbidToken=" + App.getMbid())
                .setImgUrl(theme.getCoverImgUrl());
        describe.innerType = 775;//话题
        describe.innerId = theme.getTopicId();
        // Remembered so that a later share event is credited to this topic.
        sharingTheme = theme;
        sharePop.showWithImage(describe, rvTopicRecycler, new SharePublicPop.shareOnCallBack() {
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handShareEvent(BaseEvent e) {
        String shareActivity = SharedPrefUtil.getInstance(this).getString("shareActivity");
        // Only code 260 counts, and only when the shareActivity preference holds this activity's
        // local class name, so the event is ignored here while another screen's name is stored.
        if (e != null && e.code == 260 && shareActivity.equals(getLocalClassName())) {
            requestShareReward();
        }
    }

    private void requestShareReward() {
        // Nothing is sent if no share was started from this screen.
        if (sharingTheme != null) {
            Map<String, Object> requestParams = CommonParamsUtils.getCommonParams();
            requestParams.put("topicId", sharingTheme.getTopicId());
            Call<TaskShareResult> shareTopic = RetrofitFactory.create(TopicService.class).shareTopic(CommonParamsUtils.buildParams(requestParams));

            new ApiRequest<TaskShareResult>(shareTopic).request(this,
                    new ApiRequest.ResponseListener<TaskShareResult>() {

                        @Override
                        public void onSuccess(TaskShareResult result) {
                            applyShareTaskResult(result);
                        }

                        @Override
                        public void onFail(String error) {
                        }
                    });
        }
    }

    private void applyShareTaskResult(TaskShareResult result) {
        // Counts the share locally and redraws the row whether or not a reward was given.
        sharingTheme.setShareNum(sharingTheme.getShareNum() + 1);
        topicThemeAdapter.replaceData(sharingTheme);
        // The reward dialog appears only when isGive is set and both the task URL and the amount
        // are non-blank.
        if (result.isGive && !StringUtils.isBlank(result.myTaskUrl) && !StringUtils.isBlank(result.amount)) {
            showStimulateDialog("恭喜完成今日分享任务", result.amount, result.myTaskUrl);
        }
    }

    private void showStimulateDialog(String title, String amount, String myTaskUrl) {
        // Created once and reused; on each call the data is set after show and the callback is
        // replaced.
        if (stimulateDialog == null) {
            stimulateDialog = new PostStimulateDialog(this);
        }
        stimulateDialog.setCancelable(true);
        stimulateDialog.show();
        stimulateDialog.setData(title, amount, myTaskUrl);
        stimulateDialog.setCallback(new PostStimulateDialog.IStimulateCallback() {

            @Override
            public void onSee(String url) {
                // Closes the dialog, then opens the task page URL in WebAct.
                stimulateDialog.dismiss();
                Intent intent = new Intent(TopicAllActivity.this, WebAct.class);
                intent.putExtra("url", url);
                startActivity(intent);
            }
        });
    }

    @Override
    public void onThemeFollowChanged(TopicTheme theme, boolean isFavorite, int position) {
        // A null theme is ignored.
        if (theme != null) {
            updateCollect(theme, isFavorite, position);
        }
    }

    public void updateCollect(TopicTheme theme, boolean isFavorite, int position) {
        if (isFavorite) {
            theme.setCollectFlag(1);
            theme.setCollectNum(theme.getCollectNum() + 1);
        } else {
            theme.setCollectFlag(0);
            // The decrement floors at zero: a count of 1 becomes 0, and a count of 0 stays 0
            // instead of dropping to -1.
            theme.setCollectNum((theme.getCollectNum() - 1) <= 0 ? 0 : (theme.getCollectNum() - 1));
        }

        // The hint shows only once while the preference lasts, because the flag is stored as true
        // right after the first collect or uncollect shows it.
        if (!SharedPrefUtil.getInstance(TopicAllActivity.this).getBoolean("isFirstCollect", false)) {
            PublicPopupDialog dialog = new PublicPopupDialog.Builder(TopicAllActivity.this).setTitle("提示").setMessage(getResources().getString(R.string.pup_topic_first_collect_hint1))
                    .setSingleButton("我知道了", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).create();
            dialog.show();
            SharedPrefUtil.getInstance(TopicAllActivity.this).putBoolean("isFirstCollect", true);
        }
        // The local state has already changed when the request goes out, so the row shows the new
        // state before the server answers.
        requestCollect(theme, position);
    }

    public void requestCollect(TopicTheme theme, int position) {
        Map<String, String> eventParam = new HashMap<String, String>();
        eventParam.put("title", theme.getTitle());
        eventParam.put("topicid", theme.getTopicId() + "");
        MobclickAgent.onEvent(TopicAllActivity.this, "UMEVENT_TOPIC_COLLECT", eventParam);
        // Set before message 1 is sent; the handler reads it on a later pass of the main loop to
        // redraw the row.
        pendingCollectTheme = theme;
        collectPosition = position;
        refreshHandler.sendEmptyMessage(1);
        Map<String, Object> requestParams = CommonParamsUtils.getCommonParams();
        // Only topicId is sent, the same for collect and uncollect.
        requestParams.put("topicId", theme.getTopicId());
        Call<BaseResult> baseResultCall = RetrofitFactory.create(TopicService.class).collectTopic(CommonParamsUtils.buildParams(requestParams));
        new ApiRequest<BaseResult>(baseResultCall).request(this, new ApiRequest.ResponseListener<BaseResult>() {
            @Override
            public void onSuccess(BaseResult result) {
                LogUtils.logHelpInfo("收藏话题 此方法详情处可调用");
            }

            @Override
            public void onFail(String error) {
                ToastUtil.showLong(error);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the register in onCreate, so events stop reaching this activity once it is
        // destroyed.
        EventBus.getDefault().unregister(this);
    }


}
