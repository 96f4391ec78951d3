/*
 * Builds the screen in a fixed order: the bound views, then the reusable comment, report and share
 * windows, then the list with the topic header, and then the counts. After that it registers for
 * events, fetches the share link and loads the topic. A successful topic load fills the header and
 * the counts and then asks for the first page of comments. The four count fields are the single
 * record of collect, share and comment state: every change updates them, showCounts redraws them,
 * and postTopicChange reports them to the list screens. The adapter and the comment windows call
 * back through the OnTopicItemClick and OnTopicReportClick methods at the end of the class.
 */
package com.kp5000.Main.activity.topic;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.kp5000.Main.App;
import com.kp5000.Main.R;
import com.kp5000.Main.activity.SharePublicPop;
import com.kp5000.Main.activity.SwipeBackBaseActivity;
import com.kp5000.Main.activity.WebAct;
import com.kp5000.Main.activity.WhistleBlowingAct;
import com.kp5000.Main.activity.listener.OnTopicItemClick;
import com.kp5000.Main.activity.listener.OnTopicReportClick;
import com.kp5000.Main.activity.me.MyInfoEditActNew;
import com.kp5000.Main.activity.topic.adapter.TopicCommentAdapter;
import com.kp5000.Main.activity.topic.adapter.TopicContentTxtAdapter;
import com.kp5000.Main.activity.topic.model.TopicComList;
import com.kp5000.Main.activity.topic.model.TopicComment;
import com.kp5000.Main.activity.topic.model.TopicDetailsM;
import com.kp5000.Main.activity.topic.model.TopicTheme;
import com.kp5000.Main.api.result.BaseResult;
import com.kp5000.Main.aversion3.find.activity.PostStimulateDialog;
import com.kp5000.Main.aversion3.find.eventBean.TopicEvent;
import com.kp5000.Main.aversion3.find.model.TaskShareResult;
import com.kp5000.Main.db.DAOFactory;
import com.kp5000.Main.db.model.Member;
import com.kp5000.Main.db.model.ShareModule;
import com.kp5000.Main.event.BaseEvent;
import com.kp5000.Main.event.TopicCommentEvent;
import com.kp5000.Main.event.TopicThemeEvent;
import com.kp5000.Main.retrofit.ApiRequest;
import com.kp5000.Main.retrofit.CommonParamsUtils;
import com.kp5000.Main.retrofit.RetrofitFactory;
import com.kp5000.Main.retrofit.result.OutUrlResult;
import com.kp5000.Main.retrofit.service.ShareService;
import com.kp5000.Main.retrofit.service.TopicService;
import com.kp5000.Main.utils.AppToast;
import com.kp5000.Main.utils.SharedPrefUtil;
import com.kp5000.Main.utils.StringUtils;
import com.kp5000.Main.view.PostCommentWindow1;
import com.kp5000.Main.view.PublicPopupDialog;
import com.kp5000.Main.view.ReportCommentWindow;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.Map;

import butterknife.ButterKnife;
import retrofit2.Call;

/**
 * A topic: its cover, title, introduction and content (api/find/topic_detail.htm) above its
 * comments, ten a page; the bottom bar writes a comment, collects the topic and shares it. It opens
 * with "topicId" (from "dynamic") or with a TopicTheme "theme" from a topic list ("themePosition",
 * "isFromMyinfo"); "isShowComentpop" opens the comment box once the topic is shown. Collects,
 * comments and shares go back to the lists as a TopicThemeEvent (type 1 collect, 2 comment, 3
 * share) when a theme came in, else as a TopicEvent.
 */
public class TopicDetailsActivity1 extends SwipeBackBaseActivity implements OnTopicItemClick, OnTopicReportClick {
    /**
     * Sent as pageSize on every comment request, and also given to comRecycle so the list knows
     * the page size.
     */
    private static final int PAGE_SIZE = 10;

    /**
     * These package-level fields are never assigned in this class except by ButterKnife.bind(this)
     * in onCreate, so they are null before that call.
     */
    LinearLayout topLayaout;
    LinearLayout topicContent;
    TextView tvTopicShowCommenpop;
    LinearLayout rlTopicDetailsBottom;
    RelativeLayout rlTopicDetailsLayout;
    CheckBox tvTopicBottomCollectNum;
    TextView tvTopicBottomShareNum;
    TextView tvAllCommentNum;
    XRecyclerView comRecycle;

    private ImageView coverView;
    private TextView titleView;
    private TextView introduceView;
    private TextView headCommentNumView;
    private TextView noCommentView;
    private TopicContentTxtAdapter contentAdapter;

    /**
     * Taken from the theme or from the "topicId" extra; 0 when neither is given.
     */
    private int topicId;
    private TopicTheme theme;
    private int themePosition;
    private boolean fromMyInfo;
    private TopicDetailsM topicDetails;
    /**
     * Seeded from the theme so the bottom bar shows numbers at once, then overwritten by the
     * server values when loadTopic succeeds.
     */
    private int collectFlag;
    private int collectNum;
    private int shareNum;
    private int commentNum;

    /**
     * Handed to TopicCommentAdapter when it is created; loadComments fills it and then notifies
     * the adapter.
     */
    private final ArrayList<TopicComment> comments = new ArrayList<>();
    private TopicCommentAdapter adapter;
    /**
     * The number of the next page to ask for. It starts at 1 and moves on only when a page
     * actually brings comments.
     */
    private int page = 1;
    private PostCommentWindow1 postWindow;
    private ReportCommentWindow reportWindow;
    private SharePublicPop sharePop;
    /**
     * Null until loadShareUrl answers; shareTopic refuses to share while it is empty.
     */
    private String shareUrl;
    private PostStimulateDialog stimulateDialog;

    @Override
    protected int getContentView() {
        return R.layout.act_topic_details;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before showCounts and the click listeners, because those use the bound views.
        ButterKnife.bind(this);
        setLeftButton();
        setTopicName("话题详情");
        theme = (TopicTheme) getIntent().getSerializableExtra("theme");
        themePosition = getIntent().getIntExtra("themePosition", 0);
        fromMyInfo = getIntent().getBooleanExtra("isFromMyinfo", false);
        if (theme != null) {
            topicId = theme.getTopicId();
            collectFlag = theme.getCollectFlag();
            collectNum = theme.getCollectNum();
            shareNum = theme.getShareNum();
            commentNum = theme.getCommentNum();
        } else {
            topicId = getIntent().getIntExtra("topicId", 0);
        }
        // Each window is created once here and reused every time it is shown.
        postWindow = new PostCommentWindow1(this, this);
        reportWindow = new ReportCommentWindow(this, this);
        sharePop = new SharePublicPop(this, false);
        // initRecycler has to run before showCounts, because showCounts writes to
        // headCommentNumView and noCommentView, which only exist once the header is inflated.
        initRecycler();
        showCounts();
        tvTopicBottomCollectNum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                collectTopic();
            }
        });
        tvTopicBottomShareNum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareTopic();
            }
        });
        // Registration is needed for handShareEvent and updateCommenPosition; onDestroy
        // unregisters.
        EventBus.getDefault().register(this);
        loadShareUrl();
        // The progress indicator stays until loadTopic answers, on success or on failure.
        setBaseProVisible();
        loadTopic();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /** The topic's own part is the list's header; the comment-count bar sticks on top once it scrolls away. */
    private void initRecycler() {
        // Inflated without a parent because it is attached later through addHeaderView.
        View head = LayoutInflater.from(this).inflate(R.layout.topic_details_head, null);
        coverView = (ImageView) head.findViewById(R.id.tv_Topic_top_image);
        titleView = (TextView) head.findViewById(R.id.tv_Topic_title);
        introduceView = (TextView) head.findViewById(R.id.tv_topic_details_introduce);
        headCommentNumView = (TextView) head.findViewById(R.id.tv_Topic_item_txt);
        noCommentView = (TextView) head.findViewById(R.id.tv_topic_details_not_comment1);
        RecyclerView contentRecycler = (RecyclerView) head.findViewById(R.id.rv_topic_details_txt);
        contentRecycler.setLayoutManager(new LinearLayoutManager(this));
        // With nested scrolling off, the content list does not scroll on its own; scrolling goes
        // to the outer comment list it sits in.
        contentRecycler.setNestedScrollingEnabled(false);
        contentAdapter = new TopicContentTxtAdapter(this);
        contentRecycler.setAdapter(contentAdapter);
        // Fills the header from the list's theme at once, so the screen is not blank while the
        // detail loads.
        if (theme != null) {
            titleView.setText(theme.getTitle());
            introduceView.setText(theme.getIntroduce());
            ImageLoader.getInstance().displayImage(theme.getCoverImgUrl(), coverView, App.defaultImageOptions);
        }

        final LinearLayoutManager manager = new LinearLayoutManager(this);
        comRecycle.setLayoutManager(manager);
        // Pull-to-refresh is off; new pages come only through onLoadMore.
        comRecycle.setPullRefreshEnabled(false);
        comRecycle.setPageSize(PAGE_SIZE);
        comRecycle.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onLoadMore() {
                loadComments(false);
            }
        });
        adapter = new TopicCommentAdapter(this, comments, this);
        comRecycle.addHeaderView(head);
        comRecycle.setAdapter(adapter);
        comRecycle.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // topLayaout shows as soon as the first visible position passes 0, and hides again
                // when position 0 scrolls back into view.
                topLayaout.setVisibility(manager.findFirstVisibleItemPosition() > 0 ? View.VISIBLE : View.GONE);
            }
        });
    }

    /**
     * Redraws everything from the fields, so it can be called after any change. With commentNum 3,
     * both the bar and the header read "全部评论(3)". The no-comment hint follows the loaded list, not
     * commentNum.
     */
    private void showCounts() {
        tvTopicBottomCollectNum.setChecked(collectFlag == 1);
        tvTopicBottomCollectNum.setText(StringUtils.formatCount(collectNum));
        tvTopicBottomShareNum.setText(StringUtils.formatCount(shareNum));
        String all = "全部评论(" + commentNum + ")";
        tvAllCommentNum.setText(all);
        headCommentNumView.setText(all);
        noCommentView.setVisibility(comments.isEmpty() ? View.VISIBLE : View.GONE);
    }

    private void loadTopic() {
        Map<String, Object> params = CommonParamsUtils.getCommonParams();
        params.put("topicId", topicId);
        Call<TopicDetailsM> call = RetrofitFactory.create(TopicService.class).getTopicDetail(CommonParamsUtils.buildParams(params));
        new ApiRequest<>(call).request(this, new ApiRequest.ResponseListener<TopicDetailsM>() {
            @Override
            public void onSuccess(TopicDetailsM result) {
                // Whatever the theme provided is replaced by the server's detail here.
                setBaseProGone();
                topicDetails = result;
                topicContent.setVisibility(View.VISIBLE);
                rlTopicDetailsBottom.setVisibility(View.VISIBLE);
                ImageLoader.getInstance().displayImage(result.getCoverImgUrl(), coverView, App.defaultImageOptions);
                // A blank server title keeps the one copied from the theme.
                if (!TextUtils.isEmpty(result.getTitle())) {
                    titleView.setText(result.getTitle());
                }
                introduceView.setText(result.getIntroduce());
                contentAdapter.setContents(result.getContent());
                collectFlag = result.getCollectFlag();
                collectNum = result.getCollectNum();
                shareNum = result.getShareNum();
                commentNum = result.getCommentNum();
                showCounts();
                // Comments are requested only after the topic arrives, so they appear under a
                // filled header.
                loadComments(true);
                // The comment box opens only after a successful load, when topicDetails and the
                // counts are in place.
                if (getIntent().getBooleanExtra("isShowComentpop", false)) {
                    onViewClicked();
                }
            }

            @Override
            public void onFail(String msg) {
                setBaseProGone();
                AppToast.show(msg);
            }
        });
    }

    /** The first page (refresh) or the next one, after the last comment shown. */
    private void loadComments(final boolean refresh) {
        Map<String, Object> params = CommonParamsUtils.getCommonParams();
        params.put("topicId", topicId);
        params.put("pageSize", PAGE_SIZE);
        // A refresh asks for page 1 with no lastId. A load-more sends the current page plus the id
        // of the last comment shown: after a first page of 10, it sends page 2 and the tenth
        // comment's id.
        params.put("page", refresh ? 1 : page);
        if (!refresh && !comments.isEmpty()) {
            params.put("lastId", comments.get(comments.size() - 1).getTopicCommentId());
        }
        Call<TopicComList> call = RetrofitFactory.create(TopicService.class).getTopicCommentList(CommonParamsUtils.buildParams(params));
        new ApiRequest<>(call).request(this, new ApiRequest.ResponseListener<TopicComList>() {
            @Override
            public void onSuccess(TopicComList result) {
                // A null list from the server is treated as an empty page.
                ArrayList<TopicComment> list = result.getCommentList() == null ? new ArrayList<TopicComment>() : result.getCommentList();
                if (refresh) {
                    comments.clear();
                    // A refresh resets page to 1, and the increment below then makes it 2 when the
                    // first page has comments. A load-more that brings 4 comments moves page from
                    // 2 to 3; an empty page leaves it unchanged.
                    page = 1;
                }
                comments.addAll(list);
                if (!list.isEmpty()) {
                    page++;
                }
                adapter.notifyDataSetChanged();
                showCounts();
                comRecycle.b(list.size(), comments.size());
            }

            @Override
            public void onFail(String msg) {
                // Ends the load-more state on failure, so the footer does not stay in its loading
                // state.
                comRecycle.loadMoreComplete();
                AppToast.show(msg);
            }
        });
    }

    /** The bottom bar's "write a comment": members with a complete profile get the comment box. */
    void onViewClicked() {
        // The member is read from the local database; no record, or a profile that fails
        // checkInfo, leads to the profile prompt instead of the comment box.
        Member member = DAOFactory.getMemberDAO().get(App.getMemberId());
        if (member == null || !member.checkInfo()) {
            showUncheckInfoDialog();
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putBoolean("isShowImg", false);
        bundle.putString("hint", "");
        // The reused window gets fresh arguments before each show.
        postWindow.setArguments(bundle);
        postWindow.show(getSupportFragmentManager(), "");
    }

    private void showUncheckInfoDialog() {
        final Dialog dialog = new Dialog(this, R.style.ImageloadingDialogStyle);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(R.layout.uncheck_info_dialog);
        dialog.findViewById(R.id.tv_cancle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.findViewById(R.id.tv_setting).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the profile editor; the comment box is not reopened afterwards.
                startActivityByClass(MyInfoEditActNew.class);
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /** A comment written in the comment box. */
    @Override
    public void onTopicImagesClick(TopicComment comment, ArrayList<String> images) {
        // Empty content is dropped without a request or a message.
        if (StringUtils.isEmptyString(comment.getContent())) {
            return;
        }
        Map<String, Object> params = CommonParamsUtils.getCommonParams();
        params.put("topicId", topicId);
        params.put("content", comment.getContent());
        params.put("fstLevComtId", 0);
        params.put("replayFlag", 0);
        Call<TopicComment> call = RetrofitFactory.create(TopicService.class).publishTopicComment(CommonParamsUtils.buildParams(params));
        new ApiRequest<>(call).request(this, new ApiRequest.ResponseListener<TopicComment>() {
            @Override
            public void onSuccess(TopicComment result) {
                // The new comment's row is added through the adapter, and the view scrolls back to
                // position 0.
                adapter.addComment(result);
                // The count is raised locally instead of being read back from the server.
                commentNum++;
                showCounts();
                comRecycle.scrollToPosition(0);
                postTopicChange(2, TopicEvent.COMMENT);
            }

            @Override
            public void onFail(String msg) {
                AppToast.show(msg);
            }
        });
    }

    /** Collects the topic or undoes it. */
    private void collectTopic() {
        // A CheckBox toggles itself when tapped, so it is reset to the stored flag and changes
        // only after the server accepts.
        tvTopicBottomCollectNum.setChecked(collectFlag == 1);
        Map<String, Object> params = CommonParamsUtils.getCommonParams();
        params.put("topicId", topicId);
        // The same request is sent to collect and to uncollect; the direction comes from the
        // stored flag when the response arrives.
        Call<BaseResult> call = RetrofitFactory.create(TopicService.class).collectTopic(CommonParamsUtils.buildParams(params));
        new ApiRequest<>(call).request(this, new ApiRequest.ResponseListener<BaseResult>() {
            @Override
            public void onSuccess(BaseResult result) {
                // Flips the stored state: flag 0 with 5 collects becomes flag 1 with 6, and the
                // next success goes back to 0 with 5. Math.max keeps the count from going below 0.
                boolean collect = collectFlag != 1;
                collectFlag = collect ? 1 : 0;
                collectNum = collect ? collectNum + 1 : Math.max(0, collectNum - 1);
                showCounts();
                postTopicChange(1, collect ? TopicEvent.COLLECT : TopicEvent.UNCOLLECT);
            }

            @Override
            public void onFail(String msg) {
                AppToast.show(msg);
            }
        });
    }

    /** Tells the lists this topic changed, with the theme they show if one came in. */
    private void postTopicChange(int themeType, int eventType) {
        // The theme passed in by the list is updated with all four counts and sent back with its
        // position, so that list can redraw the matching row.
        if (theme != null) {
            theme.setCollectFlag(collectFlag);
            theme.setCollectNum(collectNum);
            theme.setShareNum(shareNum);
            theme.setCommentNum(commentNum);
            TopicThemeEvent event = new TopicThemeEvent(themePosition, theme, themeType);
            event.fromMyInfo = fromMyInfo;
            EventBus.getDefault().post(event);
        } else {
            // Without a theme, only the topic id and the kind of change are posted.
            EventBus.getDefault().post(new TopicEvent(topicId, eventType));
        }
    }

    private void loadShareUrl() {
        Map<String, Object> params = CommonParamsUtils.getCommonParams();
        params.put("urlNo", "0014");
        Call<OutUrlResult> call = RetrofitFactory.create(ShareService.class).getOutUrlConf(CommonParamsUtils.buildParams(params));
        new ApiRequest<>(call).request(this, new ApiRequest.ResponseListener<OutUrlResult>() {
            @Override
            public void onSuccess(OutUrlResult result) {
                // On a failed call shareUrl stays empty, and the next share tap asks again.
                shareUrl = result.url;
            }
        });
    }

    private void shareTopic() {
        if (TextUtils.isEmpty(shareUrl)) {
            // Starts a new fetch and tells the user to try later; the share itself is not retried
            // automatically.
            loadShareUrl();
            AppToast.show("网络错误，请稍后再试！");
            return;
        }
        ShareModule module = new ShareModule();
        // The topic id and the member token are appended to the base link: a link without "?" gets
        // "?topicId=…&mbidToken=…", and one that already has a query gets "&topicId=…" instead.
        // The image is the detail's cover if loaded, else the theme's cover, else null.
        module.setTitleM(titleView.getText().toString()).setContentM(introduceView.getText().toString())
                .setShareUrlM(shareUrl + (shareUrl.contains("?") ? "&topicId=" : "?topicId=") + topicId + "&mbidToken=" + App.getMbid())
                .setImgUrl(topicDetails != null ? topicDetails.getCoverImgUrl() : theme != null ? theme.getCoverImgUrl() : null);
        module.innerType = 775;
        module.innerId = topicId;
        sharePop.showWithImage(module, rlTopicDetailsLayout, new SharePublicPop.shareOnCallBack() {
        });
    }

    /** A share started here completed: the server credits it and the share count shows it. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handShareEvent(BaseEvent event) {
        // Counts only events with code 260 whose stored "shareActivity" name equals this
        // activity's local class name, so a share started from another screen is ignored.
        if (event == null || event.code != 260 || !getLocalClassName().equals(SharedPrefUtil.getInstance(this).getString("shareActivity"))) {
            return;
        }
        Map<String, Object> params = CommonParamsUtils.getCommonParams();
        params.put("topicId", topicId);
        Call<TaskShareResult> call = RetrofitFactory.create(TopicService.class).shareTopic(CommonParamsUtils.buildParams(params));
        new ApiRequest<>(call).request(this, new ApiRequest.ResponseListener<TaskShareResult>() {
            @Override
            public void onSuccess(TaskShareResult result) {
                // The share count rises only after the server confirms the share.
                shareNum++;
                showCounts();
                postTopicChange(3, TopicEvent.SHARE);
                // The reward dialog needs isGive plus a non-empty amount and a non-empty task URL.
                if (result.isGive && !TextUtils.isEmpty(result.myTaskUrl) && !TextUtils.isEmpty(result.amount)) {
                    showStimulateDialog(result.amount, result.myTaskUrl);
                }
            }
        });
    }

    private void showStimulateDialog(String amount, String myTaskUrl) {
        // Created on first use and reused for later shares.
        if (stimulateDialog == null) {
            stimulateDialog = new PostStimulateDialog(this);
        }
        stimulateDialog.setCancelable(true);
        stimulateDialog.show();
        stimulateDialog.showStimulate("恭喜完成今日分享任务", amount, myTaskUrl);
        // onSee closes the dialog and opens the URL it receives in a WebAct.
        stimulateDialog.setCallback(new PostStimulateDialog.IStimulateCallback() {
            @Override
            public void onSee(String url) {
                stimulateDialog.dismiss();
                startActivity(new Intent(TopicDetailsActivity1.this, WebAct.class).putExtra("url", url));
            }
        });
    }

    /** A comment changed on its own screen (liked, replied to): its row shows it. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateCommenPosition(TopicCommentEvent event) {
        // Ignores events with no comment or with a position outside the loaded list, for example
        // after the list has been refreshed.
        if (event.getComment() != null && event.getPosition() >= 0 && event.getPosition() < comments.size()) {
            adapter.replaceComment(event.getComment(), event.getPosition());
        }
    }

    /** A comment's like button (the row has already counted it). */
    @Override
    public void onTopicMore(TopicComment comment) {
        Map<String, Object> params = CommonParamsUtils.getCommonParams();
        // The comment's id travels as fstLevComtId.
        params.put("fstLevComtId", comment.getTopicCommentId());
        params.put("topicId", topicId);
        Call<BaseResult> call = RetrofitFactory.create(TopicService.class).laudTopicComment(CommonParamsUtils.buildParams(params));
        new ApiRequest<>(call).request(this, new ApiRequest.ResponseListener<BaseResult>() {
            @Override
            public void onSuccess(BaseResult result) {
            }

            @Override
            public void onFail(String msg) {
                AppToast.show(msg);
            }
        });
    }

    /** A comment's row or its reply button: the comment with its replies, where replies are written. */
    @Override
    public void onTopicLike(TopicComment comment, int itemPos, boolean like) {
        Bundle bundle = new Bundle();
        bundle.putString("from", "topic");
        bundle.putSerializable("comment", comment);
        bundle.putInt("position", itemPos);
        // The loaded detail is passed on as "theme"; it stays null if the detail has not loaded.
        bundle.putSerializable("theme", topicDetails);
        startActivityByClass(TopicCommentDetailsActivity1.class, bundle);
    }

    /** A long press on a comment: copy, delete (own) or report. */
    @Override
    public void onTopicReply(TopicComment comment, int itemPos) {
        // The menu is anchored on the comment list, and the row's position goes with it.
        reportWindow.showReportWindows(comRecycle, comment, itemPos);
    }

    @Override
    public void onReportComment(TopicComment comment, int pos) {
        Bundle bundle = new Bundle();
        // The report screen receives a report type of 0 plus the comment's topic id and comment
        // id.
        bundle.putInt("reportType", 0);
        bundle.putInt("topicId", comment.getTopicId());
        bundle.putInt("commentId", comment.getTopicCommentId());
        startActivityByClass(WhistleBlowingAct.class, bundle);
    }

    /** Deletes an own comment after asking. */
    @Override
    public void onReportTopic(final TopicComment comment, final int pos) {
        new PublicPopupDialog.Builder(this)
                .setTitle("提示")
                .setMessage("确认删除此评论")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The question dialog is closed before the delete request is sent.
                        dialog.dismiss();
                        deleteComment(comment);
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .create().show();
    }

    private void deleteComment(final TopicComment comment) {
        Map<String, Object> params = CommonParamsUtils.getCommonParams();
        params.put("commentId", comment.getTopicCommentId());
        params.put("topicId", topicId);
        Call<BaseResult> call = RetrofitFactory.create(TopicService.class).deleteTopicComment(CommonParamsUtils.buildParams(params));
        new ApiRequest<>(call).request(this, new ApiRequest.ResponseListener<BaseResult>() {
            @Override
            public void onSuccess(BaseResult result) {
                // The row is removed only if the comment is still in the list; the count drops
                // either way, but never below 0.
                int index = comments.indexOf(comment);
                if (index >= 0) {
                    adapter.removeComment(index);
                }
                commentNum = Math.max(0, commentNum - 1);
                showCounts();
                // The list screens are told of the deletion only when a theme came in with the
                // topic.
                if (theme != null) {
                    postTopicChange(2, TopicEvent.COMMENT);
                }
            }

            @Override
            public void onFail(String msg) {
                AppToast.show(msg);
            }
        });
    }
}
