/*
 * Shows the signed-in member's collected topics in a paged pull-to-refresh list, and lets the
 * member open, share and collect or un-collect each topic. Page loads go through loadTopics, which
 * the loading flag guards, and each page is appended to the themes list that the adapter displays.
 * A collect change is applied to the item first, then broadcast over EventBus, then sent to the
 * server, and it is reversed if the request fails. Incoming TopicThemeEvent and BaseEvent messages
 * keep this list in step with other screens. A share-completion event triggers a share-count
 * request for the last topic shared from here.
 */
package com.kp5000.Main.activity.topic;

import android.content.DialogInterface;
import android.os.Bundle;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.kp5000.Main.App;
import com.kp5000.Main.R;
import com.kp5000.Main.activity.SharePublicPop;
import com.kp5000.Main.activity.SwipeBackBaseActivity;
import com.kp5000.Main.activity.listener.OnTopicThemeListener;
import com.kp5000.Main.activity.me.MyInfoEditActNew;
import com.kp5000.Main.activity.topic.adapter.TopicThemeAdapter1;
import com.kp5000.Main.activity.topic.model.TopicTheme;
import com.kp5000.Main.activity.topic.model.TopicThemeList;
import com.kp5000.Main.api.result.BaseResult;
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
import com.kp5000.Main.view.PublicPopupDialog;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;

/**
 * 我的话题收藏
 */
public class TopicMyCollectActivity extends SwipeBackBaseActivity implements OnTopicThemeListener {


    @BindView(R.id.rv_topic_recycler)
    XRecyclerView xRecyclerView;
    LinearLayoutManager layoutManager;
    TopicThemeAdapter1 adapter;
    SharePublicPop sharePop;
    /**
     * True while a page request is in flight. It is set in loadTopics and cleared only in that
     * request's success or failure callback, so a refresh or load-more that overlaps a pending
     * request is dropped.
     */
    boolean loading = false;
    /**
     * Number of the last page requested. A refresh resets it to 0, so the next request asks for
     * page 1, and a failed request steps it back.
     */
    int page = 1;
    /**
     * Position of the topic last passed to updateCollect, sent with the EventBus update for that
     * topic.
     */
    private int themePosition = 0;
    ArrayList<TopicTheme> themes = new ArrayList<>();
    /**
     * Default base for share links, replaced by the server value once loadShareUrl succeeds.
     */
    String shareUrl="http://203.0.113.10:8088/backend/findTopic/detail";
    private TopicTheme selectedTheme;
    /**
     * Topic last opened in the share popup; loadShareTask raises its share count when a
     * share-completion event arrives.
     */
    private TopicTheme shareTheme;

    @Override
    protected int getContentView() {
        return R.layout.act_topic_all;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        setBaseProVisible();
        // Registered here and unregistered in onDestroy, so the two subscriber methods receive
        // events only between those calls.
        EventBus.getDefault().register(this);

        // Requested before any share can start, so onThemeDeleted can use the server link; if the
        // request fails, the default shareUrl stays.
        loadShareUrl();
        sharePop = new SharePublicPop(this);
        setLeftButton();

        setTopicName("话题收藏");
        // Must run after ButterKnife.bind, because it uses the bound xRecyclerView.
        initRecycler();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshTheme(TopicThemeEvent themeEvent) {
        TopicTheme newTheme = themeEvent.getTheme();
        // Types 0 to 3 only redraw the item, and pass true to the adapter only for type 1. Type 5
        // runs the full collect update, including the server request. Any other type is ignored.
        switch (themeEvent.getType()){
            case 0:
            case 1:
            case 2:
            case 3:
                adapter.updateCollect(newTheme, themeEvent.getType() == 1);
                break;
            case 5:
                updateCollect(newTheme, themeEvent.getPosition());
                break;
            default:
                break;
        }
    }

    /**
     * Fetches the configured share link by its number and stores it in shareUrl; a failure leaves
     * shareUrl unchanged and shows nothing.
     */
    private void loadShareUrl() {
        Map<String, Object> params = CommonParamsUtils.getCommonParams();
        params.put("urlNo", "0014");
        ShareService apiService = RetrofitFactory.create(ShareService.class);
        Call<OutUrlResult> call = apiService.getOutUrlConf(CommonParamsUtils.signParams(params));
        ApiRequest<OutUrlResult> apiRequest = new ApiRequest<>(call);
        apiRequest.execute(this, new ApiRequest.ResponseListener<BaseResult>() {
            @Override
            public void onSuccess(BaseResult object) {
                // The listener is typed on BaseResult, so the result is cast to the OutUrlResult
                // that the call returns.
                OutUrlResult outUrlResult = (OutUrlResult) object;
                shareUrl=outUrlResult.url;
            }

            @Override
            public void onFail(String msg) {
            }
        });
    }

    /**
     * Loads one page of ten collected topics. With refresh, the list is emptied and page is reset
     * to 0, so the request asks for page 1; otherwise it asks for the page after the last one.
     * Example: after pages 1 and 2 have loaded, load-more sends page 3; if that fails, page drops
     * back to 2, so the next try asks for 3 again.
     */
    private void loadTopics(final boolean refresh) {
        // Drops the call while a request is pending, so a pull-to-refresh during a load-more is
        // ignored.
        if (loading) return;
        loading = true;
        Map<String, Object> params = CommonParamsUtils.getCommonParams();
        params.put("pageSize", 10);
        if (refresh) {//刷新
            page = 0;
            themes.clear();
            adapter.notifyDataSetChanged();
            // Ends the pull-to-refresh indicator right away, before the response arrives.
            xRecyclerView.refreshComplete();
        }
        params.put("page", ++page);
        TopicService apiService = RetrofitFactory.create(TopicService.class);
        Call<TopicThemeList> call = apiService.getMyCollectTopics(CommonParamsUtils.signParams(params));
        new ApiRequest<TopicThemeList>(call).execute(TopicMyCollectActivity.this, new ApiRequest.ResponseListener<TopicThemeList>() {
            @Override
            public void onSuccess(TopicThemeList obj) {
                handleList(obj);
            }

            @Override
            public void onFail(String msg) {
                setBaseProGone();
                ToastUtil.showLong(msg);
                // Undoes the page increment made before the request, so the same page is requested
                // next time.
                page--;
                loading = false;
            }

            // On refresh, builds a new adapter over themes; otherwise it announces only the
            // appended range. A null result or an empty list adds nothing but still clears
            // loading.
            public void handleList(TopicThemeList obj) {
                setBaseProGone();
                if (obj != null) {
                    ArrayList<TopicTheme> list = obj.getList();
                    if (StringUtils.isNotEmptyCollection(list)) {
                        if (refresh) {
                            themes.addAll(list);
                            // The new adapter replaces the old one, so the adapter field now
                            // refers to it for all later updates.
                            adapter = new TopicThemeAdapter1(TopicMyCollectActivity.this, themes, TopicMyCollectActivity.this, true);
                            xRecyclerView.setAdapter(adapter);
                        } else {
                            // The inserted range starts two rows past the current list size.
                            // Example: with 10 topics shown and 10 more arriving, rows 12 to 21
                            // are announced.
                            int position = themes.size() + 2;
                            themes.addAll(list);
                            adapter.notifyItemRangeInserted(position, list.size());
                        }
                    }
                    // Called with the number of items just received (0 when the list is null) and
                    // the total number now held.
                    xRecyclerView.b(list == null ? 0 : list.size(), themes.size());
                }
                // Cleared even when the result is null, so later loads are not blocked.
                loading = false;
            }
        });
    }

    /**
     * Sets up the list with the empty-state layout, a page size of 10 to match the request's
     * pageSize, and the refresh and load-more callbacks, then starts the first load.
     */
    private void initRecycler() {
        View emptyView = LayoutInflater.from(this).inflate(R.layout.topic_no_collect,null);
        layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        xRecyclerView.setRefreshProgressStyle(22);
        xRecyclerView.setLoadingMoreProgressStyle(22);
        ((DefaultItemAnimator) xRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        // Removes item animations entirely, so collect updates redraw rows without animating.
        xRecyclerView.setItemAnimator(null);
        xRecyclerView.setPageSize(10);
        xRecyclerView.setEmptyView(emptyView);
        xRecyclerView.setLayoutManager(layoutManager);
        // An adapter over the shared themes list exists before the first response, so refreshTheme
        // and updateCollect can call it at any time.
        adapter = new TopicThemeAdapter1(this, themes, this, true);
        xRecyclerView.setAdapter(adapter);
        xRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                loadTopics(true);
            }

            @Override
            public void onLoadMore() {
                loadTopics(false);
            }
        });
        // Triggers the refresh callback, which makes the first loadTopics(true) call.
        xRecyclerView.refresh();
    }

    @Override
    public void onThemeSelected(TopicTheme theme, int themePosition) {
        //友盟统计
        Map<String,String> map = new HashMap<String,String>();
        map.put("title",theme.getTitle());
        map.put("topicid",theme.getTopicId()+"");
        MobclickAgent.onEvent(this,"UMEVENT_TOPIC_DETAIL",map);

        Bundle bundle = new Bundle();
        bundle.putInt("themePosition", themePosition);
        bundle.putSerializable("theme", theme);
        bundle.putSerializable("from", "topic");
        bundle.putSerializable("isFromMyinfo", true);
        bundle.putBoolean("isShowComentpop",false);
        // The extras tell the details screen which row the topic came from and that it was opened
        // from the member's own pages, with the comment popup turned off.
        startActivityByClass(TopicDetailsActivity1.class, bundle);  //话题详情
    }

    /**
     * Opens the details screen with the comment popup flag turned on. A member with incomplete
     * info gets the setup dialog instead, and the details screen is not opened.
     */
    @Override
    public void onThemeShare(TopicTheme theme, int themePosition) {
        //检查用户信息是否完整
        Member user = DAOFactory.getMemberDAO().get(App.getMbid());
        // A missing member record counts as incomplete info.
        if(user == null || !user.checkInfo()){
            //信息不完整
            showInfoCheckDialog();
            return;
        }

        //友盟统计
        Map<String,String> map = new HashMap<String,String>();
        map.put("title",theme.getTitle());
        map.put("topicid",theme.getTopicId()+"");
        MobclickAgent.onEvent(this,"UMEVENT_TOPIC_DETAIL",map);

        Bundle bundle = new Bundle();
        bundle.putInt("themePosition", themePosition);
        bundle.putSerializable("theme", theme);
        bundle.putSerializable("from", "topic");
        bundle.putBoolean("isShowComentpop",true);
        bundle.putSerializable("isFromMyinfo", true);
        startActivityByClass(TopicDetailsActivity1.class, bundle);  //话题详情
    }


    /**
     * 用户信息未完善，提示去完善信息
     */
    private void showInfoCheckDialog() {
        // The positive button opens the profile edit screen; either button closes the dialog.
        new PublicPopupDialog.Builder(this)
                .setTitle(R.string.uncheck_info)
                .setTitleLines(2)
                .setPositiveButton("马上设置", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        startActivityByClass(MyInfoEditActNew.class);
                        dialog.dismiss();
                    }
                })
                .setNegativeButton("以后再说", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create().show();
    }

    @Override
    public void onThemeDeleted(TopicTheme theme, int themePosition) {
        if(theme!=null){
            ShareModule shareModule = new ShareModule();
            shareModule.setTitleM(theme.getTitle())
                    .setContentM(theme.getIntroduce())
                    .setShareUrlM(shareUrl + (shareUrl.contains("?") ? "&topicId=" : "?topicId=") + theme.getTopicId() + "&mbidToken=" + App.getMbid());
            // A cover image, when present, gets a resize and quality parameter, appended with the
            // same "?" or "&" choice. Without a cover image, no image URL is set.
            if(StringUtils.isNotEmptyString(theme.getCoverImgUrl())){
                if (theme.getCoverImgUrl().contains("?")) {
                    shareModule.setImgUrl(theme.getCoverImgUrl()+"&x-oss-process=image/resize,m_lfit,h_300,w_300/quality,Q_90");
                } else {
                    shareModule.setImgUrl(theme.getCoverImgUrl()+"?x-oss-process=image/resize,m_lfit,h_300,w_300/quality,Q_90");
                }
            }
            shareModule.innerType=775;
            shareModule.innerId=theme.getTopicId();
            // Remembered so that a later share-completion event can credit this topic.
            shareTheme=theme;
            sharePop.showWithImage(shareModule, xRecyclerView, new SharePublicPop.shareOnCallBack() {
                public void shareStatus(boolean status) {

                }
            });
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handShareEvent(BaseEvent event) {
        SharedPrefUtil pref = SharedPrefUtil.getInstance(this);
        String shareAc = pref.getString("shareActivity");
        if (event != null && event.code == 260) {
            if(shareAc.equals(getLocalClassName())) {
                loadShareTask();
            }
        }
    }

    /**
     * Reports the share of shareTheme to the server. On success it raises the topic's share count
     * by one and redraws its row; failures are ignored, and nothing is sent when no topic has been
     * shared.
     */
    private void loadShareTask() {
        if (shareTheme != null ) {
            Map<String, Object> map = CommonParamsUtils.getCommonParams();
            map.put("topicId", shareTheme.getTopicId());
            TopicService apiService = RetrofitFactory.create(TopicService.class);
            Call<TaskShareResult> call = apiService.shareTopic(CommonParamsUtils.signParams(map));
            new ApiRequest<TaskShareResult>(call).execute(this, new ApiRequest.ResponseListener<BaseResult>() {
                @Override
                public void onSuccess(BaseResult result) {
                    handleResult((TaskShareResult) result);
                }

                private void handleResult(TaskShareResult result) {
                    shareTheme.setShareNum(shareTheme.getShareNum()+1);
                    adapter.updateCollect(shareTheme,false);
                }

                @Override
                public void onFail(String msg) {
                }
            });
        }

    }

    @Override
    public void onThemeFollowChanged(final TopicTheme theme, final boolean collect, final int position) {
        if(theme!=null){
            if(!collect){   //取消收藏
                new PublicPopupDialog.Builder(this)
                        .setTitle("提示")
                        .setMessage("确认取消收藏该话题？")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                collectTheme(theme,collect,position);
                                dialog.dismiss();
                            }
                        })
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).create().show();
            }else{
                collectTheme(theme,collect,position);
            }
        }
    }

    /**
     * Changes the local flag and count before the request is sent, and updateCollect restores them
     * if the request fails. The count never goes below 0, so 0 minus 1 stays 0.
     */
    public void collectTheme(TopicTheme theme, boolean collect,int position) {
        // Example: collecting a topic with 5 collects makes the count 6; un-collecting a topic
        // with 1 collect makes it 0.
        if(collect){
            theme.setCollectFlag(1);
            theme.setCollectNum(theme.getCollectNum()+1);
        }else{
            theme.setCollectFlag(0);
            theme.setCollectNum(theme.getCollectNum()-1<=0?0:theme.getCollectNum()-1);
        }
        // The hint appears only while the isFirstCollect preference is false. The flag is written
        // as soon as the dialog opens, so later collect or un-collect calls skip the hint.
        if (!SharedPrefUtil.getInstance(this).getBoolean("isFirstCollect", false)) {
            new PublicPopupDialog.Builder(this)
                    .setTitle("提示")
                    .setMessage(getResources().getString(R.string.pup_topic_first_collect_hint1))
                    .setSingleButton("我知道了", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .create().show();
            SharedPrefUtil.getInstance(this).putBoolean("isFirstCollect", true);
        }
        updateCollect(theme, position);
    }
    /**
     * 更新收藏
     */
    public void updateCollect(final TopicTheme theme, int position) {
        this.selectedTheme = theme;
        this.themePosition = position;
        adapter.updateCollect(theme, true);
        // Posted before the server replies, so other screens show the new state at once and
        // receive a second event if the change is undone.
        EventBus.getDefault().post(new TopicThemeEvent(themePosition, selectedTheme, 4));

        Map<String, Object> map = CommonParamsUtils.getCommonParams();
        map.put("topicId", theme.getTopicId());
        TopicService apiService = RetrofitFactory.create(TopicService.class);
        Call<BaseResult> call = apiService.collectTopic(CommonParamsUtils.signParams(map));
        new ApiRequest<BaseResult>(call).execute(this, new ApiRequest.ResponseListener<BaseResult>() {
            @Override
            public void onSuccess(BaseResult obj) {
                // On success, a newly collected topic that is not already listed is put at the top
                // of the adapter's list; nothing more is done here for an un-collected topic.
                if(theme.getCollectFlag() == 1) {
                    if (!adapter.containsTheme(theme)) {
                        adapter.datas.add(0, theme);
                        adapter.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void onFail(String msg) {
                ToastUtil.showLong(msg);
                // Reverses whichever change was applied, keeping the same floor of 0 for the
                // count, then redraws the row and broadcasts the restored state.
                if (theme.getCollectFlag() == 1) {
                    theme.setCollectFlag(0);
                    theme.setCollectNum(theme.getCollectNum()-1<=0?0:theme.getCollectNum()-1);
                } else {
                    theme.setCollectFlag(1);
                    theme.setCollectNum(theme.getCollectNum()+1);
                }
                adapter.updateCollect(theme, true);
                EventBus.getDefault().post(new TopicThemeEvent(themePosition, theme, 4));
            }
        });
    }
    @Override
    protected void onDestroy() {
        // Unregistering stops EventBus from calling, or holding on to, this destroyed activity.
        super.onDestroy();
        //注销事件
        EventBus.getDefault().unregister(this);
    }
}
