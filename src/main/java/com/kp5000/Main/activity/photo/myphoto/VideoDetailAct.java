/*
 * Shows one video post: its video plays at the top, a horizontal strip lists recommended videos,
 * and below them comes a paged list of comments built from inflated views. onCreate reads the post
 * id from the intent and creates the player, then calls loadPostDetail, refreshPage and
 * setupRefresh. refreshPage resets or advances the shared page counter and reloads both the strip
 * and the comments, and commentList keeps every loaded comment so the next page can send the last
 * one's id. Tapping a recommended video replaces forumId and reloads everything on this same
 * screen. Liking, sharing, commenting, deleting and reporting each go through a network call, and
 * their success handlers reload the detail or the comment list.
 */
package com.kp5000.Main.activity.photo.myphoto;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import chuangyuan.ycj.videolibrary.source.OfficeDataSource;
import chuangyuan.ycj.videolibrary.video.GestureVideoPlayer;
import chuangyuan.ycj.videolibrary.widget.VideoPlayerView;

import com.bumptech.glide.Glide;
import com.example.picture.model.PhotoModel;
import com.kp5000.Main.App;
import com.kp5000.Main.R;
import com.kp5000.Main.activity.BaseActivity;
import com.kp5000.Main.activity.SharePublicPop;
import com.kp5000.Main.activity.WhistleBlowingAct;
import com.kp5000.Main.activity.listener.OnAlUpLoadCallback;
import com.kp5000.Main.activity.listener.OnImageOnClick;
import com.kp5000.Main.activity.me.MyInfoEditActNew;
import com.kp5000.Main.activity.post.ICommentCallBack;
import com.kp5000.Main.activity.post.IPostAdapterCallback;
import com.kp5000.Main.activity.post.IPostCommentReportCallback;
import com.kp5000.Main.activity.post.IPostDetailCallback;
import com.kp5000.Main.activity.post.PostCommentDetailAct;
import com.kp5000.Main.activity.relative.MyInfoDetail;
import com.kp5000.Main.activity.topic.adapter.MyImgStrAdapter;
import com.kp5000.Main.api.result.BaseResult;
import com.kp5000.Main.db.DAOFactory;
import com.kp5000.Main.db.model.Member;
import com.kp5000.Main.db.model.ShareModule;
import com.kp5000.Main.event.BaseEvent;
import com.kp5000.Main.leancloud.LeanCloudMessage;
import com.kp5000.Main.photoselector.ui.PhotoPreviewActivity;
import com.kp5000.Main.retrofit.ApiRequest;
import com.kp5000.Main.retrofit.CommonParamsUtils;
import com.kp5000.Main.retrofit.RetrofitFactory;
import com.kp5000.Main.retrofit.model.Post;
import com.kp5000.Main.retrofit.model.PostComment;
import com.kp5000.Main.retrofit.model.PostVideo;
import com.kp5000.Main.retrofit.result.PostCommentListResult;
import com.kp5000.Main.retrofit.service.PostService;
import com.kp5000.Main.service.LeanCloudPushService;
import com.kp5000.Main.utils.AppToast;
import com.kp5000.Main.utils.ClickUtils;
import com.kp5000.Main.utils.DateUtils;
import com.kp5000.Main.utils.GliderUtils;
import com.base.library.util.LogUtils;
import com.kp5000.Main.utils.SharedPrefUtil;
import com.kp5000.Main.utils.StringUtils;
import com.kp5000.Main.utils.UpLoadALI;
import com.kp5000.Main.utils.Utils;
import com.kp5000.Main.view.CanDoBlankGridView;
import com.kp5000.Main.view.PublicPopupDialog;
import com.kp5000.Main.view.PostCommentWindow1;
import com.kp5000.Main.view.ReportCommentWindow;
import com.kp5000.Main.widget.other.CollapsibleTextView;
import com.kp5000.Main.widget.other.HeadNestedScrollView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;

/**
 * The four callback interfaces let the comment window, the report window and post adapters call
 * back into this screen. PostCommentWindow1 and ReportCommentWindow are both built with this
 * activity as an argument. The methods that do work open other screens, show dialogs or send
 * requests.
 */
public class VideoDetailAct extends BaseActivity implements ICommentCallBack, IPostAdapterCallback,IPostCommentReportCallback,IPostDetailCallback {
    /**
     * Tapping it goes through onViewClicked to showCommentPop, which opens the comment window.
     */
    @BindView(R.id.tv_post_show_commenpop)
    TextView tvPostShowCommenpop;
    /**
     * Shown checked when post.laudFlag is 1. Its text is the post's like count formatted by
     * StringUtils.formatCount, and it is set from each post detail response.
     */
    @BindView(R.id.tv_post_bottom_laud)
    CheckBox tvPostBottomLaud;
    /**
     * Shows the post's share count. increaseShareNum raises it locally by one after a successful
     * share report.
     */
    @BindView(R.id.tv_post_bottom_shareNum)
    TextView tvPostBottomShareNum;
    /**
     * Heading text of the form 评论详情(n), where n is the post's commentNum. detailNoneTv shows the
     * same text.
     */
    @BindView(R.id.tv_detail)
    TextView detailTv;

    @BindView(R.id.sTitleTv)
    TextView sTitleTv;

    @BindView(R.id.sCollapsibleTv)
    CollapsibleTextView sCollapsibleTv;

    /**
     * Holds one inflated item_video_detail view per loaded comment, in the order the pages arrive.
     * refreshPage(true) removes every child before the new first page is requested.
     */
    @BindView(R.id.listViewLayout)
    LinearLayout listViewLayout;

    /**
     * Receives one video_item view per recommended video. loadVideoList empties it at the start of
     * every call.
     */
    @BindView(R.id.videoLL)
    LinearLayout videoLL;

    /**
     * Wraps the recommendation strip. It is hidden whenever the recommendation response is null,
     * has no list or has an empty list.
     */
    @BindView(R.id.videoContainerLL)
    LinearLayout videoContainerLL;

    @BindView(R.id.ibBack)
    ImageButton ibBack;

    @BindView(R.id.sUpScrollView)
    HorizontalScrollView hScrollViewVideo;

    /**
     * Its height is the scroll threshold: past it, the fixed comment heading appears in place of
     * the divider line.
     */
    @BindView(R.id.upLL)
    LinearLayout upLL;

    /**
     * Copy of the comment count heading that sits inside detailNoneLL and is revealed once the
     * page scrolls past upLL.
     */
    @BindView(R.id.sDetailNoneTv)
    TextView detailNoneTv;

    /**
     * Shown and hidden by the scroll listener in onCreate, always opposite to lineDetailView.
     */
    @BindView(R.id.detailNoneLL)
    LinearLayout detailNoneLL;

    @BindView(R.id.headNSV)
    HeadNestedScrollView headNSV;

    @BindView(R.id.lineDetailView)
    View lineDetailView;

    @BindView(R.id.sVideoPlayerView)
    VideoPlayerView videoPlayerView;

    /**
     * Gets a 22dp top margin on versions above Lollipop in onCreate, and on KitKat and below in
     * portrait in onConfigurationChanged. It is also handed to the player together with bottomRL.
     */
    @BindView(R.id.sTitleRL)
    RelativeLayout titleRL;

    @BindView(R.id.sBottomRL)
    RelativeLayout bottomRL;

    /**
     * Drives pull-to-refresh and load-more. It also serves as the anchor view for the share and
     * report popups.
     */
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout mRefreshLayout;
    private SharePublicPop sharePop;
    private ReportCommentWindow reportWindow;
    /**
     * A dialog fragment shown through the support fragment manager; it hands the typed text and
     * images back through onComment.
     */
    private PostCommentWindow1 commentWindow;
    /**
     * The latest post detail received. It stays null until the first detail response arrives, so
     * the like, share and comment paths check it before use.
     */
    private Post post;
    /**
     * Id of the post on screen, taken from the mPostId extra and 0 when that extra is absent.
     * Tapping a recommended video overwrites it, and every later request for detail, comments,
     * shares and pushes reads it.
     */
    int forumId;
    /**
     * Running vertical scroll offset, built by adding each scroll delta. It is never reset, not
     * even when another video is loaded.
     */
    private int scrollY = 0;

    /**
     * Created on the main thread, so its messages run there. Message 0 opens the comment window
     * with image picking on and an empty hint, the same arguments showCommentPop uses.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    Bundle b = new Bundle();
                    b.putBoolean("isShowImg", true);
                    b.putString("hint", "");
                    commentWindow.setArguments(b);
                    commentWindow.show(getSupportFragmentManager(), "");
                    break;
            }
        }
    };

    /**
     * Requests a translucent status bar on Lollipop and later, so the layout draws under it.
     */
    @Override
    public void setMyStatusBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        LogUtils.logHelpInfo("onCreate..............................................");
        // Set before super.onCreate so the flag is already true while the base class's onCreate
        // runs.
        myStatusBar = true;
        super.onCreate(savedInstanceState);
        // Needed for handShareEvent to receive events. onDestroy unregisters it.
        EventBus.getDefault().register(this);
        // Binds every @BindView field and the @OnClick handler. All field access below depends on
        // this call having run.
        ButterKnife.bind(this);
        ibBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // The condition is strictly greater than Lollipop, so this margin applies from API 22
        // upward. The margin is set directly on the existing layout params before the first layout
        // pass.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            ViewGroup.MarginLayoutParams touchMargin = (ViewGroup.MarginLayoutParams) titleRL.getLayoutParams();
            touchMargin.topMargin = Utils.dp2px(this, 22.0F);
        }
        commentWindow = new PostCommentWindow1(this, this);
        // The image callback only calls onActionDone, which is an empty hook.
        commentWindow.setiPostImgCallBack(new PostCommentWindow1.IPostImgCallBack() {
            @Override
            public void callBack() {
                onActionDone();
            }
        });
        sharePop = new SharePublicPop(this);
        reportWindow = new ReportCommentWindow(this, this);
        // Defaults to 0 when the extra is missing. That id is then sent unchanged in every
        // request.
        forumId = getIntent().getIntExtra("mPostId", 0);

        // Must come before loadPostDetail, because the detail callback calls setPosition,
        // setPlayUri and startPlayer on videoPlayer.
        initPlayer();


        // The true flag makes the detail callback set the title and description and start
        // playback, not just refresh the counters.
        loadPostDetail(true);
        // Sets page to 1 and requests both the recommendations and the first comment page.
        refreshPage(true);
        setupRefresh();

        // The postComment extra is read as an Object. A missing extra counts as false, and a
        // present one is cast to boolean.
        boolean postComment = getValue4Intent("postComment") == null ? false : (boolean) getValue4Intent("postComment");
        if (postComment) {
            // Opens the comment window half a second after creation through message 0. This path
            // skips the profile check that showCommentPop makes. onDestroy removes the message if
            // the screen closes first.
            messageHandler.sendEmptyMessageDelayed(0, 500);
        }

        // With upLL 600px tall, scrolls from 0 to 300 and from 300 to 600 bring scrollY to 600, so
        // the fixed heading appears and the divider hides. Between 590 and 599, the first check
        // shows the heading and the second hides it again in the same call. The heading therefore
        // stays visible only once scrollY reaches the full height, and dropping back to 599 hides
        // it.
        headNSV.setOnCustomScroolChangeListener(new HeadNestedScrollView.ScrollInterface() {
            @Override
            public void onSChanged(int l, int t, int oldl, int oldt) {
                scrollY = (t - oldt) + scrollY;
                if ((scrollY + 10) >= upLL.getHeight() && detailNoneLL.getVisibility() == View.GONE) {
                    detailNoneLL.setVisibility(View.VISIBLE);
                    lineDetailView.setVisibility(View.GONE);
                }
                if (scrollY < upLL.getHeight() && detailNoneLL.getVisibility() == View.VISIBLE) {
                    detailNoneLL.setVisibility(View.GONE);
                    lineDetailView.setVisibility(View.VISIBLE);
                }

            }
        });
    }

    /**
     * Number of the comment page last requested. refreshPage sets it back to 1 on refresh and adds
     * one for each load-more.
     */
    int page = 1;
    ClassicsHeader refreshHeader;

    private void setupRefresh() {
        // The cast assumes the layout's header is a ClassicsHeader.
        refreshHeader = (ClassicsHeader) mRefreshLayout.getRefreshHeader();
        // Pull-to-refresh stamps the header with the current time in the MM-dd HH:mm pattern, asks
        // the layout to close after a 2000 ms delay, and then reloads from page 1.
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                refreshHeader.setLastUpdateTime(new Date(System.currentTimeMillis()));
                refreshHeader.setTimeFormat(new SimpleDateFormat("更新于 MM-dd HH:mm", Locale.CHINA));
                refreshlayout.finishRefresh(2000);
                refreshPage(true);
            }
        });
        // Load-more requests the next page and also reloads the recommendation strip, because
        // refreshPage always calls loadVideoList.
        mRefreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                refreshPage(false);
            }
        });
    }

    /*
     * 刷新评论列表
     */
    private void refreshPage(boolean refresh) {
        // A refresh clears the comment list and its views right away and turns load-more back on,
        // since a short earlier page may have turned it off. It then sets page to 0 so the
        // increment below yields 1. A load-more closes its spinner at once, and from page 2 the
        // increment makes it 3.
        if (refresh) {
            commentList.clear();
            listViewLayout.removeAllViews();
            mRefreshLayout.setEnableLoadmore(true);
            mRefreshLayout.finishRefresh();
            page = 0;
        } else {
            mRefreshLayout.finishLoadmore();
        }
        page++;
        loadVideoList();
        loadComments(refresh);
    }

    /**
     * With refresh true the callback also resets the title, description, preview image and
     * playback. With false it only updates the counters and the like checkbox. likePost and
     * sendComment use false so the running video is not restarted.
     */
    private void loadPostDetail(final boolean refresh) {
        Map<String, Object> params = CommonParamsUtils.getCommonParams();
        params.put("forumId", forumId);
        Call<Post> call = RetrofitFactory.create(PostService.class).getPostDetail(
                CommonParamsUtils.buildParams(params));
        new ApiRequest<Post>(call).execute(this, new ApiRequest.ResponseListener<Post>() {

            @Override
            public void onSuccess(Post data) {
                showPostDetail(data);
            }

            @Override
            public void onFail(String errorMessage) {
                AppToast.showLong(errorMessage);
            }

            private void showPostDetail(final Post data) {
                // A null body, or a response that arrives after the activity has finished, changes
                // nothing. In that case post keeps its earlier value.
                if (data == null || isFinished()) {
                    return;
                }
                // Stored first, because sharing, liking, commenting and the push message read this
                // field.
                post = data;
                detailTv.setText("评论详情(" + post.commentNum + ")");
                detailNoneTv.setText("评论详情(" + post.commentNum + ")");
                tvPostBottomLaud.setChecked(post.laudFlag == 1);
                tvPostBottomLaud.setText(StringUtils.formatCount((post.laudNum)));
                tvPostBottomShareNum.setText(StringUtils.formatCount(post.shareNum));
                if (refresh) {
                    sTitleTv.setText(data.title);
                    String videoUrl = data.mediaUrl;
                    sCollapsibleTv.setDesc(data.content, TextView.BufferType.NORMAL);
                    // Resetting the position before the new URI makes a newly chosen video start
                    // from its beginning.
                    videoPlayer.setPosition(0L);
                    // The whole sources string is handed to Glide for the player's preview image.
                    Glide.with(VideoDetailAct.this).load(data.sources).into(videoPlayerView.getPreviewImage());
                    videoPlayer.setPlayUri(videoUrl);
                    videoPlayer.startPlayer();
                }


            }

        });
    }

    /**
     * 初始化视频列表
     */
    private void loadVideoList() {
        // The strip is emptied before the request, so it stays empty if the request fails.
        if (videoLL.getChildCount() > 0) videoLL.removeAllViews();

        Map<String, Object> params = CommonParamsUtils.getCommonParams();
        // Unlike the other requests here, this one adds the token and member id explicitly on top
        // of the common params.
        String token = App.getToken();
        int mbidToken = App.getMemberId();
        params.put("forumId", forumId);
        params.put("token", token);
        params.put("mbidToken", mbidToken);
        Call<PostVideo> call = RetrofitFactory.create(PostService.class).listRecommendVideos(
                CommonParamsUtils.buildParams(params));
        new ApiRequest<PostVideo>(call).execute(this, new ApiRequest.ResponseListener<PostVideo>() {

            @Override
            public void onSuccess(PostVideo data) {
                showVideoList(data);
            }

            @Override
            public void onFail(String errorMessage) {
                AppToast.showLong(errorMessage);
            }

            private void showVideoList(final PostVideo data) {
                // A null body or a finished activity hides the whole container.
                if (data == null || isFinished()) {
                    videoContainerLL.setVisibility(View.GONE);
                    return;
                }
                if (data.list == null || data.list.size() < 1) {
                    videoContainerLL.setVisibility(View.GONE);
                    return;
                }
                videoContainerLL.setVisibility(View.VISIBLE);
                // Builds one video_item per entry, showing its cover (with black_bg while loading
                // and on error), its title and its formatted duration.
                for (final PostVideo.ListBean item : data.list) {
                    View tmpView = LayoutInflater.from(VideoDetailAct.this).inflate(R.layout.video_item, null, false);
                    ImageView headImg = (ImageView) tmpView.findViewById(R.id.headImg);
                    TextView videoTitleTv = (TextView) tmpView.findViewById(R.id.videoTitleTv);
                    GliderUtils.loadResizedImage(VideoDetailAct.this, item.picUrl, R.drawable.black_bg, R.drawable.black_bg, headImg);
                    videoTitleTv.setText(item.title);


                    TextView videoTimeTv = (TextView) tmpView.findViewById(R.id.videoTimeTv);
                    videoTimeTv.setText(Utils.formatDuration(item.mediaLength));

                    videoLL.addView(tmpView);
                    tmpView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (ClickUtils.isClickAllowed()) {
                                // Between this tap and the next detail response, forumId already
                                // names the new post while post still holds the old one.
                                forumId = item.forumId;
                                loadPostDetail(true);
                                refreshPage(true);
                            }
                        }
                    });
                }

            }
        });
    }

    /**
     * All comments loaded since the last refresh, in page order. Its last element supplies lastId
     * for the next page, and refreshPage(true) clears it.
     */
    private List<PostComment> commentList = new ArrayList<>();

    /**
     * 装载入评论列表
     *
     * @param refresh
     */
    private void loadComments(final boolean refresh) {
        // pageSize 10 here must match the size check near the end of showComments, which treats a
        // shorter page as the last one.
        Map<String, Object> params = CommonParamsUtils.getCommonParams();
        params.put("forumId", forumId);
        params.put("fstLevComtId", 0);
        params.put("page", page);
        params.put("pageSize", 10);
        // Page 1 sends no lastId. After a first page whose last comment has forumCommentId 345,
        // page 2 sends lastId 345.
        if (page != 1 && commentList.size() > 0) {
            params.put("lastId", commentList.get(commentList.size() - 1).forumCommentId);
        }
        Call<PostCommentListResult> call = RetrofitFactory.create(PostService.class).getPostCommentList(
                CommonParamsUtils.buildParams(params));
        new ApiRequest<PostCommentListResult>(call).execute(this, new ApiRequest.ResponseListener<PostCommentListResult>() {

            @Override
            public void onSuccess(PostCommentListResult data) {
                showComments(data);
            }

            @Override
            public void onFail(String errorMessage) {
                AppToast.showShortText(errorMessage);
            }

            private void showComments(final PostCommentListResult data) {
                // Returning early here leaves the loading state as it was, but refreshPage has
                // already closed both the refresh and load-more spinners before the request.
                if (data == null || data.commentList == null) {
                    return;
                }
                // An empty page leaves load-more enabled. So after a page of exactly 10 comments,
                // the next load-more finds nothing and load-more stays on.
                if (data.commentList.size() <= 0 || isFinished()) {
                    return;
                }
                // Appended before any view is built, so lastId for the next page is correct even
                // if building a view fails.
                commentList.addAll(data.commentList);
                for (final PostComment item : data.commentList) {
                    View tmpView = LayoutInflater.from(VideoDetailAct.this).inflate(R.layout.item_video_detail, null, false);
                    LinearLayout bandNickNameLL = (LinearLayout) tmpView.findViewById(R.id.bandNickNameLL);
                    ImageView headIv = (ImageView) tmpView.findViewById(R.id.headIv);
                    GliderUtils.loadCircleAvatar(VideoDetailAct.this, item.headImgUrl, headIv);
                    headIv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (ClickUtils.isClickAllowed()) {
                                Intent intent = new Intent();
                                // Compares the int values of both ids. The signed-in member goes
                                // to their own edit screen, and anyone else to MyInfoDetail with
                                // that member's id.
                                if (App.memberId.intValue() == item.ownerMbId.intValue()) {
                                    intent.setClass(VideoDetailAct.this, MyInfoEditActNew.class);
                                } else {
                                    intent.setClass(VideoDetailAct.this, MyInfoDetail.class);
                                    intent.putExtra("id", item.ownerMbId);
                                }
                                startActivity(intent);
                                onActionDone();
                            }
                        }
                    });
                    TextView tv_Topic_commnet_replynum = (TextView) tmpView.findViewById(R.id.tv_Topic_commnet_replynum);
                    int replyCount = item.commentNum;

                    // A comment with 0 replies shows 暂无回复 in white4. A comment with 12 replies
                    // shows 共12条回复 > in the link colour.
                    if (replyCount == 0) {
                        tv_Topic_commnet_replynum.setText("暂无回复");
                        tv_Topic_commnet_replynum.setTextColor(getResources().getColor(R.color.white4));

                    } else {
                        tv_Topic_commnet_replynum.setText("共" + StringUtils.formatCount(replyCount) + "条回复 >");
                        tv_Topic_commnet_replynum.setTextColor(getResources().getColor(R.color.font_color_537fb0));
                    }
                    final TextView tv_Topic_commnet_goods = (TextView) tmpView.findViewById(R.id.tv_Topic_commnet_goods);
                    // laudFlag is compared with equals, so only the Integer value 0 gets the
                    // default icon. Any other value shows the selected icon.
                    if (item.laudFlag.equals(0)) {
                        tv_Topic_commnet_goods.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_topic_goods_default, 0);
                    } else {
                        tv_Topic_commnet_goods.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_topic_goods_selected, 0);
                    }
                    tv_Topic_commnet_goods.setText(StringUtils.formatCount(item.laudNum));
                    tv_Topic_commnet_goods.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (ClickUtils.isClickAllowed()) {
                                // A comment the user has not liked yet is marked liked and its
                                // count raised locally before likeComment runs. likeComment's
                                // callbacks do nothing, so the view keeps the change whatever the
                                // server answers.
                                if (item.laudFlag.equals(1)) {
                                    AppToast.showShortText("你已经点赞过了");
                                } else {
                                    item.laudFlag = 1;
                                    tv_Topic_commnet_goods.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_topic_goods_selected, 0);
                                    item.laudNum++;
                                    tv_Topic_commnet_goods.setText(StringUtils.formatCount(item.laudNum));
                                    //访问接口点赞
                                    likeComment(item);
                                }
                            }
                        }
                    });
                    //点击发表回复消息
                    tmpView.findViewById(R.id.tv_Topic_commnet_mess).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Opens the comment detail screen with postComment true and request
                            // code 99. Unlike a tap on the comment body, this path does not check
                            // the member profile first.
                            if (ClickUtils.isClickAllowed()) {
                                Bundle bundle = new Bundle();
                                bundle.putInt("postCommentId", item.forumCommentId);
                                bundle.putInt("postId", item.forumId);
                                bundle.putSerializable("post", post);
                                bundle.putBoolean("fromDynamic", false);
                                bundle.putBoolean("postComment", true);
                                Intent intent = new Intent();
                                intent.setClass(VideoDetailAct.this, PostCommentDetailAct.class);
                                if (bundle != null) {
                                    intent.putExtras(bundle);
                                }
                                startActivityForResult(intent, 99);
                                onActionDone();
                            }
                        }
                    });

                    //--评论图片
                    CanDoBlankGridView upImg_GridView1 = (CanDoBlankGridView) tmpView.findViewById(R.id.gv_topic_commnet_img);
                    // A sources value of a.jpg,b.jpg yields two entries, each kept exactly as
                    // split. Empty or missing sources leave the list empty.
                    final ArrayList<String> list = new ArrayList<>();
                    if (StringUtils.isNotEmptyString(item.sources)) {
                        String[] pictures = item.sources.split(",");
                        for (int i = 0; i < pictures.length; i++) {
                            list.add(pictures[i]);
                        }
                    }
                    // A non-empty list shows the grid. Tapping an image opens PhotoPreviewActivity
                    // with the list converted by StringUtils.toLifeDripPhotos and the tapped
                    // index.
                    if (StringUtils.isNotEmptyCollection(list)) {
                        upImg_GridView1.setVisibility(View.VISIBLE);
                        MyImgStrAdapter upImgAdapter = new MyImgStrAdapter(list, VideoDetailAct.this, new OnImageOnClick() {
                            @Override
                            public void onImageDelete(int index) {

                            }

                            @Override
                            public void onImageClick(int index) {
                                if (ClickUtils.isClickAllowed()) {
                                    Bundle b = new Bundle();
                                    b.putSerializable("photos", StringUtils.toLifeDripPhotos(list));
                                    b.putSerializable("position", index);
                                    startActivityByClass(PhotoPreviewActivity.class, b);
                                    onActionDone();
                                }
                            }
                        });
                        upImg_GridView1.setOnTouchInvalidPositionListener(new CanDoBlankGridView.OnTouchInvalidPositionListener() {
                            @Override
                            public boolean onTouchInvalidPosition(int motionEvent) {
                                return false;
                            }
                        });
                        upImg_GridView1.setAdapter(upImgAdapter);
                        upImg_GridView1.setOnTouchInvalidPositionListener(new CanDoBlankGridView.OnTouchInvalidPositionListener() {
                            @Override
                            public boolean onTouchInvalidPosition(int motionEvent) {
                                return false;
                            }
                        });
                    } else {
                        // Clearing the adapter keeps the hidden grid from holding any image views.
                        upImg_GridView1.setVisibility(View.GONE);
                        upImg_GridView1.setAdapter(null);
                    }



                    TextView nameTv = (TextView) tmpView.findViewById(R.id.nameTv);
                    TextView bandNickNameTv = (TextView) tmpView.findViewById(R.id.bandNickNameTv);
                    TextView createTimeTv = (TextView) tmpView.findViewById(R.id.createTimeTv);
                    TextView contentTv = (TextView) tmpView.findViewById(R.id.contentTv);


                    // When replayFlag is 0, the owner's nickname is shown and the band row is
                    // hidden. For any other value, the band nickname row is shown and nameTv gets
                    // an empty string.
                    String name = "";
                    if (item.replayFlag == 0) {
                        name = item.ownerNickName;
                        bandNickNameLL.setVisibility(View.GONE);
                    } else {
                        bandNickNameLL.setVisibility(View.VISIBLE);
                        bandNickNameTv.setText(item.bandNickName);
                    }
                    nameTv.setText(name);
                    //--该评论发表人昵称点击事件
                    nameTv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (ClickUtils.isClickAllowed()) {
                                Intent intent = new Intent();
                                if (App.memberId.intValue() == item.ownerMbId.intValue()) {
                                    intent.setClass(VideoDetailAct.this, MyInfoEditActNew.class);
                                } else {
                                    intent.setClass(VideoDetailAct.this, MyInfoDetail.class);
                                    intent.putExtra("id", item.ownerMbId);
                                }
                                startActivity(intent);
                                onActionDone();
                            }
                        }
                    });
                    // A blank createTime leaves the freshly inflated time view with its layout
                    // default.
                    if (!StringUtils.isBlank(item.createTime)) {
                        createTimeTv.setText(DateUtils.formatStringDate(item.createTime));
                    }
                    contentTv.setText(item.content);
                    //----子评论点击事件
                    RelativeLayout itemContentRL = (RelativeLayout) tmpView.findViewById(R.id.itemContentRL);
                    itemContentRL.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (ClickUtils.isClickAllowed()) {
                                // Reads the signed-in member from the local database. A missing
                                // record, or one that fails checkInfo, gets the profile prompt and
                                // does not open the detail screen.
                                Member member = DAOFactory.getMemberDAO().get(App.getMemberId());
                                if (member == null || !member.checkInfo()) {
                                    showUncheckInfoDialog();
                                } else {
                                    Bundle bundle = new Bundle();
                                    bundle.putInt("postCommentId", item.forumCommentId);
                                    bundle.putInt("postId", item.forumId);
                                    bundle.putSerializable("post", post);
                                    bundle.putBoolean("fromDynamic", false);
                                    Intent intent = new Intent();
                                    intent.setClass(VideoDetailAct.this, PostCommentDetailAct.class);
                                    if (bundle != null) {
                                        intent.putExtras(bundle);
                                    }
                                    startActivityForResult(intent, 99);
                                    onActionDone();
                                }
                            }
                        }
                    });
                    //--子评论长按事件
                    itemContentRL.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            showCommentOptions(item);
                            // The long press is consumed, so lifting the finger does not also
                            // open the comment's detail.
                            return true;
                        }
                    });

                    // Views are appended in the order the server sends them, after any comments
                    // already shown.
                    listViewLayout.addView(tmpView);
                }

                // Closes whichever spinner matches how this load was started.
                if (refresh) {
                    mRefreshLayout.finishRefresh();
                } else {
                    mRefreshLayout.finishLoadmore();
                }
                // A page of 7 comments turns load-more off. Only refreshPage(true) turns it back
                // on.
                if (data.commentList.size() < 10) {
                    mRefreshLayout.setEnableLoadmore(false);
                }

            }


        });
    }


    /**
     * Creates the gesture player on the bound player view with an OfficeDataSource. The player's
     * own share action runs sharePost, and titleRL and bottomRL are passed to setView44Gone.
     */
    private void initPlayer() {

        videoPlayer = new GestureVideoPlayer(this, videoPlayerView,new OfficeDataSource(this, null));
        videoPlayer.getVideoPlayerView().setShareMethod(new VideoPlayerView.IshareMethod() {
            @Override
            public void callBackShareMethod() {
                sharePost();
            }
        });
        videoPlayer.getVideoPlayerView().setView44Gone(titleRL,bottomRL);
    }

    /**
     * Assigned in initPlayer during onCreate. The lifecycle methods below call it without a null
     * check, so it must exist before any of them run.
     */
    GestureVideoPlayer videoPlayer;

    @Override
    protected void onPause() {
        // The player pauses before the base class pauses, and resumes before the base class
        // resumes.
        videoPlayer.onPause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        videoPlayer.onResume();
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        // The activity handles back only when the player returns true. A false return keeps the
        // screen open.
        if (videoPlayer.onBackPressed()) {
            super.onBackPressed();
        }
    }


    @Override
    protected int getContentView() {
        // Layout id that the base class inflates as this screen's content.
        return R.layout.activity_play;
    }

    @OnClick({R.id.tv_post_show_commenpop, R.id.tv_post_bottom_laud, R.id.tv_post_bottom_shareNum})
    public void onViewClicked(View view) {
        // When ClickUtils.isClickAllowed returns false, all three buttons ignore the tap.
        if (!ClickUtils.isClickAllowed()) {
            return;
        }
        switch (view.getId()) {
            case R.id.tv_post_show_commenpop:
                showCommentPop();
                break;
            // A CheckBox flips its own state on tap, so an already liked post is set back to
            // checked before the toast. An unliked post stays checked from the tap until
            // loadPostDetail(false) sets it from the server. With post still null, nothing is
            // sent, but the box has already toggled.
            case R.id.tv_post_bottom_laud:
                if (post != null) {
                    if (post.laudFlag == 1) {
                        tvPostBottomLaud.setChecked(true);
                        AppToast.showShortText("你已经点赞过了");
                    } else {
                        likePost();
                    }
                }
                break;
            case R.id.tv_post_bottom_shareNum:
                sharePost();
                break;

        }
    }

    /**
     * Needs a local member record that passes checkInfo. Otherwise the profile prompt is shown
     * instead of the comment window.
     */
    private void showCommentPop() {
        Member member = DAOFactory.getMemberDAO().get(App.getMemberId());
        if (member == null || !member.checkInfo()) {
            showUncheckInfoDialog();
        } else {
            Bundle b = new Bundle();
            b.putBoolean("isShowImg", true);
            b.putString("hint", "");
            commentWindow.setArguments(b);
            commentWindow.show(getSupportFragmentManager(), "");
        }
    }

    private void showUncheckInfoDialog() {

        // Tapping outside closes the prompt. Cancel just dismisses it, and the settings button
        // opens MyInfoEditActNew before dismissing.
        final Dialog dialog = new Dialog(this, R.style.ImageloadingDialogStyle);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(R.layout.uncheck_info_dialog);
        TextView tv_cancle = (TextView) dialog.findViewById(R.id.tv_cancle);
        TextView tv_setting = (TextView) dialog.findViewById(R.id.tv_setting);
        dialog.show();
        tv_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        tv_setting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onActionDone();
                startActivityByClass(MyInfoEditActNew.class);
                dialog.dismiss();
            }
        });
    }

    /**
     * 到分享页
     */
    private void sharePost() {
        // Does nothing until a post detail has loaded.
        if (post != null) {
            ShareModule module = new ShareModule();
            String shareTitle1;
            if (StringUtils.isBlank(post.content)) {
                shareTitle1 = "靠谱视频";
            } else {
                // A 25-character content becomes its first 20 characters plus "...", prefixed with
                // the type name in brackets. A blank content gets a fixed title.
                String subContent = post.content.length() > 20 ? (post.content.substring(0, 20) + "...") : post.content;
                shareTitle1 = "[" + post.typeName + "] " + subContent;
            }
            // The title callback returns a fixed bracketed prefix followed by the full,
            // untruncated content.
            sharePop.setTitleCallback(new SharePublicPop.IsetTitle() {
                @Override
                public String getTitle() {
                    return "[靠谱视频]" + post.content;
                }
            });
            module.setTitleM(post.title);
            module.setContentM(shareTitle1);
            module.setShareUrlM(post.shareUrl);
            // Blank sources fall back to a fixed default icon URL. Otherwise the first
            // comma-separated entry is used as the share image.
            if (StringUtils.isBlank(post.sources)) {
                module.setImgUrl("https://assets.example/icon.png");
            } else {
                String sharImg = post.sources.split(",")[0];
                if (sharImg.contains("?")) {
                    module.setImgUrl(sharImg);
                } else {
                    module.setImgUrl(sharImg);
                }
            }
            module.innerType = 778;
            // The share popup receives the fixed innerType value and the id of the post on screen.
            module.innerId = forumId;
            sharePop.showWithVideoThumb(module, mRefreshLayout, new SharePublicPop.shareOnCallBack() {
            });
        }
    }

    /**
     * Runs on the main thread. Only the event with code 260 counts, and only when the
     * shareActivity preference equals this activity's local class name, so shares started from
     * other screens do not raise this count.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handShareEvent(BaseEvent baseEvent) {
        String mShareActivityName = SharedPrefUtil.getInstance(this).getString("shareActivity");
        if (baseEvent != null && baseEvent.code == 260 && mShareActivityName.equals(getLocalClassName())) {
            increaseShareNum();
        }
    }

    /**
     * Reports the share for forumId. On success the count is raised by one locally instead of
     * being fetched again. A failure is ignored.
     */
    private void increaseShareNum() {
        Map<String, Object> params = CommonParamsUtils.getCommonParams();
        params.put("forumId", forumId);
        Call<BaseResult> call = RetrofitFactory.create(PostService.class).sharePost(
                CommonParamsUtils.buildParams(params));
        new ApiRequest<BaseResult>(call).execute(this, new ApiRequest.ResponseListener<BaseResult>() {

            @Override
            public void onSuccess(BaseResult data) {
                post.shareNum++;
                tvPostBottomShareNum.setText(StringUtils.formatCount(post.shareNum));
                onActionDone();
            }

            @Override
            public void onFail(String errorMessage) {

            }
        });
    }


    /**
     * Called only after onViewClicked has seen a non-null post. It sends the post's forumId with
     * no comment id, and on success reloads the detail with false, so the counters and checkbox
     * update while playback continues.
     */
    private void likePost() {
        Map<String, Object> params = CommonParamsUtils.getCommonParams();
        params.put("forumId", post.forumId);
        Call<BaseResult> call = RetrofitFactory.create(PostService.class).laudPostComment(
                CommonParamsUtils.buildParams(params));
        new ApiRequest<BaseResult>(call).execute(this, new ApiRequest.ResponseListener<BaseResult>() {

            @Override
            public void onSuccess(BaseResult data) {
                loadPostDetail(false);
            }

            @Override
            public void onFail(String errorMessage) {
            }
        });
    }

    /**
     * Called with the typed text and any chosen images. The member check is repeated here, and a
     * post that has not loaded yet makes the call return without sending anything.
     */
    @Override
    public void onComment(final String content, final List<String> upImages) {
        Member member = DAOFactory.getMemberDAO().get(App.getMemberId());
        if (member != null && member.checkInfo()) {
            if (post == null) {
                return;
            }
            final Map<String, Object> params = CommonParamsUtils.getCommonParams();
            params.put("forumId", post.forumId);
            // The comment is addressed to the post owner's mbId, with fstLevComtId 0 and
            // replayFlag 0.
            params.put("bandMbId", post.mbId);
            params.put("fstLevComtId", 0);
            params.put("replayFlag", 0);
            if (StringUtils.isNotEmptyCollection(upImages)) {
                // The cast requires upImages to be an ArrayList at runtime. The comment is sent
                // only after the upload reports success, with the returned URLs joined as sources.
                UpLoadALI.getInstance().upload("ehome-find", (ArrayList<String>) upImages, new OnAlUpLoadCallback() {
                    @Override
                    public void onUploadSuccess(ArrayList<String> urlImgList) {
                        String receptionUrl = joinSources(urlImgList);
                        params.put("sources", receptionUrl);
                        params.put("content", content);
                        sendComment(params);
                    }
                });
            } else {
                params.put("content", content);
                sendComment(params);
            }
        } else {
            showUncheckInfoDialog();
        }
    }

    /**
     * A failure is ignored. A non-null comment on success reloads the detail counters without
     * restarting the video, reloads the comments from page 1, and sends a push to the post owner.
     */
    private void sendComment(Map<String, Object> params) {
        Call<PostComment> call = RetrofitFactory.create(PostService.class).publishPostComment(
                CommonParamsUtils.buildParams(params));
        new ApiRequest<PostComment>(call).execute(this, new ApiRequest.ResponseListener<PostComment>() {

            @Override
            public void onSuccess(PostComment data) {
                onCommentSent(data);
            }

            @Override
            public void onFail(String errorMessage) {
            }

            public void onCommentSent(final PostComment item) {
                if (item == null) {
                    return;
                }
                loadPostDetail(false);
                refreshPage(true);
                sendCommentPush(item);
            }
        });
    }

    /**
     * 针对帖子发表回复发送推送
     *
     * @param item
     */
    public void sendCommentPush(PostComment item) {
        LeanCloudMessage.Message message = new LeanCloudMessage.Message();
        message._lctext = "收到一条评论";
        message._lctype = 54;
        Map<String, Object> _lcattrs = new HashMap<>();
        _lcattrs.put("sys_type", 16);
        _lcattrs.put("topicId", forumId);
        if (!StringUtils.isBlank(post.content)) {
            // An 80-character post content is cut to its first 50 characters, and a 30-character
            // one is sent whole.
            int sub2Len = post.content.length() <= 50 ? post.content.length() : 50;
            _lcattrs.put("mainContent", post.content.substring(0, sub2Len));
        } else {
            _lcattrs.put("mainContent", "");//兜底处理
        }
        if (!StringUtils.isBlank(post.sources)) {
            // A sources value of just "," splits into an empty array, which is the case where
            // mainSource falls back to an empty string.
            String[] pictures = post.sources.split(",");
            if (pictures.length > 0) {
                _lcattrs.put("mainSource", pictures[0]);
            } else {
                _lcattrs.put("mainSource", "");//兜底处理
            }
        } else {
            _lcattrs.put("mainSource", "");//兜底处理
        }
        //本条评论
        _lcattrs.put("fstLevComtId", item.forumCommentId);
        // A comment without images sends its text. A comment with three images sends
        // [图片],[图片],[图片] in place of the text.
        if (StringUtils.isBlank(item.sources)) {
            _lcattrs.put("content", item.content);
        } else {
            String[] pictures = item.sources.split(",");
            StringBuffer buffer = new StringBuffer();
            for (int i = 0; i < pictures.length; i++) {
                buffer.append("[图片]");
                if (i != pictures.length - 1) {
                    buffer.append(",");
                }
            }
            _lcattrs.put("content", buffer.toString());
        }
        _lcattrs.put("type", 1);
        _lcattrs.put("comentType", 0);
        _lcattrs.put("ownerMbName", item.ownerNickName);//发布人姓名
        _lcattrs.put("ownerMbId", item.ownerMbId);//发布人id
        _lcattrs.put("memHeadUrl", item.headImgUrl);//发布人头像
        _lcattrs.put("createTime", item.createTime);//发布时间
        message._lcattrs = _lcattrs;
        Intent service = new Intent(this, LeanCloudPushService.class);
        service.putExtra("message", message);
        service.putExtra("sys_type", 16);
        service.putExtra("memberId", post.mbId);
        startService(service);
    }

    /**
     * 拼接图片
     *
     * @param urlImgList
     * @return String 返回给后台收录的图片字符串 pic1Url,pic2Url,pic3Url,pic4Url
     */
    public String joinSources(ArrayList<String> urlImgList) {
        String imgSources = "";
        for (int i = 0; i < urlImgList.size(); i++) {
            imgSources = imgSources + urlImgList.get(i);
            if (i != (urlImgList.size() - 1)) {
                imgSources = imgSources + ",";
            }
        }
        return imgSources;
    }

    /**
     * Marks the model at the given position as checked and opens the preview without a transition
     * animation. A position outside the list leaves every model unchecked.
     */
    @Override
    public void previewPhotos(int position, List<String> mSources) {
        ArrayList<PhotoModel> photos = new ArrayList<>();
        for (int i = 0; i < mSources.size(); i++) {
            String url = mSources.get(i);
            PhotoModel model = new PhotoModel();
            model.setLifeDrip(true);
            model.setOriginalPath(url);
            if (position == i) {
                model.setChecked(true);
            } else {
                model.setChecked(false);
            }
            photos.add(model);
        }
        Bundle b = new Bundle();
        b.putSerializable("photos", photos);
        b.putSerializable("position", position);
        Intent intent = new Intent(this, PhotoPreviewActivity.class);
        intent.putExtras(b);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivity(intent);
        onActionDone();
    }

    /**
     * 从图片列表中取出原图路径
     * @param pictures
     * @return
     */
    @Override
    public ArrayList<String> ArrayPictrueByString(ArrayList<PhotoModel> pictures) {
        ArrayList<String> ol = new ArrayList<>();
        if (StringUtils.isNotEmptyCollection(pictures)) {

        for (PhotoModel mo : pictures){
            ol.add(mo.getOriginalPath());
        }

        }
        return  ol;
    }

    @Override
    public void laud(Post item) {

    }

    @Override
    public void openDetail(Post item, boolean isSelected) {
    }

    @Override
    public void openPostDetail(Post item) {
    }

    /**
     * The signed-in member goes to their own edit screen, and anyone else to MyInfoDetail with the
     * post's mbId.
     */
    @Override
    public void openUserInfo(Post item) {
        Intent intent = new Intent();
        if (App.memberId == item.mbId) {
            intent.setClass(this, MyInfoEditActNew.class);
        } else {
            intent.setClass(this, MyInfoDetail.class);
            intent.putExtra("id", item.mbId);
        }
        startActivity(intent);
        onActionDone();
    }

    @Override
    public void confirmDelete(Post item) {

    }

    /**
     * Opens the report window for the post, anchored to the refresh layout.
     */
    @Override
    public void onPostEmpty(Post item) {
        reportWindow.showPost(mRefreshLayout, item);
    }

    @Override
    public void openVideo(Post item) {

    }

    @Override
    public void openVideoComment(Post item) {

    }

    /**
     * Sends the comment's forumId and its forumCommentId as fstLevComtId. Both callbacks are
     * empty, so the local like state set by the tap is all the user sees.
     */
    public void likeComment(final PostComment item) {
        Map<String, Object> params = CommonParamsUtils.getCommonParams();
        params.put("forumId", item.forumId);
        params.put("fstLevComtId", item.forumCommentId);
        Call<BaseResult> call = RetrofitFactory.create(PostService.class).laudPostComment(
                CommonParamsUtils.buildParams(params));
        new ApiRequest<BaseResult>(call).execute(this, new ApiRequest.ResponseListener<BaseResult>() {

            @Override
            public void onSuccess(BaseResult data) {
            }

            @Override
            public void onFail(String errorMessage) {

            }
        });
    }

    @Override
    public void onCommentLaud(PostComment item) {

    }

    /**
     * Same routing as the avatar tap: the signed-in member goes to the edit screen, and others to
     * MyInfoDetail.
     */
    @Override
    public void onCommentUserClick(PostComment item) {
        Intent intent = new Intent();
        if (App.memberId.intValue() == item.ownerMbId.intValue()) {
            intent.setClass(this, MyInfoEditActNew.class);
        } else {
            intent.setClass(this, MyInfoDetail.class);
            intent.putExtra("id", item.ownerMbId);
        }
        startActivity(intent);
        onActionDone();
    }

    @Override
    public void onCommentClick(PostComment item, boolean isSelected) {
        AppToast.showShort("onCommentClick");
    }

    /* 评论的长按事件 */
    public void showCommentOptions(PostComment item) {
        reportWindow.showPostComment(mRefreshLayout, item);
    }

    @Override
    public void onCommentLongClick(PostComment item) {

    }

    /**
     * Asks for confirmation first, and only the positive button goes on to deleteComment.
     */
    @Override
    public void onDeleteComment(final PostComment item) {
        PublicPopupDialog.Builder builder = new PublicPopupDialog.Builder(this);
        builder.setMessage("确认删除此评论");
        builder.setTitle("提示");
        builder.setPositiveButton("确定", new android.content.DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                deleteComment(item);
            }
        });

        builder.setNegativeButton("取消", new android.content.DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        builder.create().show();
    }

    /**
     * 删除评论
     *
     * @param item
     */
    private void deleteComment(final PostComment item) {
        showLoadingDialog("加载中...");
        Map<String, Object> params = CommonParamsUtils.getCommonParams();
        params.put("forumId", item.forumId);
        params.put("commentId", item.forumCommentId);
        Call<BaseResult> call = RetrofitFactory.create(PostService.class).deletePostComment(
                CommonParamsUtils.buildParams(params));
        new ApiRequest<BaseResult>(call).execute(this, new ApiRequest.ResponseListener<BaseResult>() {

            @Override
            public void onSuccess(BaseResult data) {
                dismissLoadingDialog();
                refreshPage(true);
            }

            @Override
            public void onFail(String errorMessage) {
                dismissLoadingDialog();
                AppToast.showShortText(errorMessage);

            }
        });
    }

    @Override
    public void onReportComment(PostComment item) {
        Bundle b = new Bundle();
        // The report screen gets reportType 1 together with the post id and comment id.
        b.putInt("reportType", 1);          //举报的类型，动态需要传 1
        b.putInt("forumId", item.forumId);  //发布的动态id
        b.putInt("commentId", item.forumCommentId);
        startActivityByClass(WhistleBlowingAct.class, b);
        onActionDone();
    }

    @Override
    public void onReportPost(Post item) {
        Bundle b = new Bundle();
        // Same report screen as for comments, but without a commentId.
        b.putInt("reportType", 1);          //举报的类型，动态需要传 1
        b.putInt("forumId", item.forumId);  //发布的动态id
        startActivityByClass(WhistleBlowingAct.class, b);
        onActionDone();
    }

    // 跳转后无需额外处理
    private void onActionDone() {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the registration in onCreate, so no share event reaches the destroyed screen.
        EventBus.getDefault().unregister(this);
        // A comment window still waiting to open is dropped with the screen.
        messageHandler.removeMessages(0);
        // The player lets go of its media player and decoder with the screen.
        videoPlayer.onDestroy();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Android calls this method only for configuration changes the activity declares it
        // handles. On KitKat and below in portrait, the title bar gets the same 22dp top margin as
        // in onCreate.
        if ((Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) && newConfig.orientation != Configuration.ORIENTATION_LANDSCAPE) {
            ViewGroup.MarginLayoutParams touchMargin = (ViewGroup.MarginLayoutParams) titleRL.getLayoutParams();
            touchMargin.topMargin = Utils.dp2px(this, 22.0F);
        }
        // The player receives the new configuration before the base class handles it.
        videoPlayer.onConfigurationChanged(newConfig);
        super.onConfigurationChanged(newConfig);
    }

}
