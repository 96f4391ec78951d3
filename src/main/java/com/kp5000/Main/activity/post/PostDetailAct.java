/*
 * Shows one forum post with its paged first-level comments and handles liking, sharing,
 * commenting, deleting, reporting and opening profiles. onCreate reads the post id, then loads the
 * share URL and the post; once the post arrives, loadComments fetches the first page and builds
 * the PostDetailAdapter over the shared comments list. The comments list and commentIndexMap
 * (comment id to list index) are shared state: every insert or removal rebuilds the map, and
 * adapter notifications add 2 to a list index to reach the comment's row. EventBus events from
 * other screens update counts in place, and the registration is dropped in onDestroy.
 */
package com.kp5000.Main.activity.post;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.example.picture.model.PhotoModel;
import com.kp5000.Main.App;
import com.kp5000.Main.R;
import com.kp5000.Main.activity.SharePublicPop;
import com.kp5000.Main.activity.SwipeBackBaseActivity;
import com.kp5000.Main.activity.WhistleBlowingAct;
import com.kp5000.Main.activity.listener.OnAlUpLoadCallback;
import com.kp5000.Main.activity.me.MyInfoEditActNew;
import com.kp5000.Main.activity.post.adapter.PostDetailAdapter;
import com.kp5000.Main.activity.relative.MyInfoDetail;
import com.kp5000.Main.api.result.BaseResult;
import com.kp5000.Main.db.DAOFactory;
import com.kp5000.Main.db.model.Member;
import com.kp5000.Main.db.model.ShareModule;
import com.kp5000.Main.event.BaseEvent;
import com.kp5000.Main.event.PostCommentEvent;
import com.kp5000.Main.event.PostCommentLaudEvent;
import com.kp5000.Main.event.PostLaudEvent;
import com.kp5000.Main.leancloud.LeanCloudMessage;
import com.kp5000.Main.photoselector.ui.PhotoPreviewActivity;
import com.kp5000.Main.retrofit.ApiRequest;
import com.kp5000.Main.retrofit.CommonParamsUtils;
import com.kp5000.Main.retrofit.RetrofitFactory;
import com.kp5000.Main.retrofit.model.Post;
import com.kp5000.Main.retrofit.model.PostComment;
import com.kp5000.Main.retrofit.result.OutUrlResult;
import com.kp5000.Main.retrofit.result.PostCommentListResult;
import com.kp5000.Main.retrofit.service.PostService;
import com.kp5000.Main.retrofit.service.ShareService;
import com.kp5000.Main.service.LeanCloudPushService;
import com.kp5000.Main.utils.AppToast;
import com.kp5000.Main.utils.SharedPrefUtil;
import com.kp5000.Main.utils.StringUtils;
import com.kp5000.Main.utils.UpLoadALI;
import com.kp5000.Main.view.PublicPopupDialog;
import com.kp5000.Main.view.PostCommentWindow1;
import com.kp5000.Main.view.ReportCommentWindow;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;

/**
 * 帖子详情
 */

public class PostDetailAct extends SwipeBackBaseActivity implements ICommentCallBack
        , IPostAdapterCallback
        , IPostCommentReportCallback
        , IPostDetailCallback
{

    @BindView(R.id.rl_post_details_layout)
    RelativeLayout mRlPostDetailsLayout;

    @BindView(R.id.srl_Refresh_layout)
    SmartRefreshLayout mRefreshLayout;

    @BindView(R.id.rv_post_details_recycler)
    RecyclerView mRvPostDetailsRecycler;

    @BindView(R.id.tv_comment_count)
    TextView mTvCommentCount;

    @BindView(R.id.tv_post_bottom_laud)
    CheckBox mTvPostBottomLaudNum;

    @BindView(R.id.tv_post_bottom_shareNum)
    TextView mTvPostBottomShareNum;

    @BindView(R.id.tv_post_show_commenpop)
    TextView mTvPostShowCommenpop;

    @BindView(R.id.v_line)
    View mVLine;

    /**
     * The Comment count view.
     */
    View commentCountView;
    /**
     * Null until the detail request succeeds, so the click handlers and callbacks that read it
     * check for null first or run only after loading.
     */
    private Post post;
    private ClassicsHeader header;
    private PostCommentWindow1 commentWindow;

    private SharePublicPop sharePop;

    private PostDetailAdapter adapter;

    /**
     * The same list object is handed to PostDetailAdapter, so adding or removing here and then
     * calling a notify method is what changes the rows on screen.
     */
    private List<PostComment> comments = new ArrayList<>();

    private ReportCommentWindow reportWindow;

    /**
     * Filled asynchronously by loadShareUrl; the share button asks for it again and stops while it
     * is still blank.
     */
    private String shareUrl;

    /**
     * Read from the intent; it is cleared after its first use so a pull-to-refresh does not reopen
     * the comment window.
     */
    private boolean showCommentWindowOnLoad = false;

    private int postId=0;
    /**
     * Next comment page to request; it only advances after a full page of 10, so it stays on the
     * last page once load-more is turned off.
     */
    private int page = 1;
    /**
     * Maps forumCommentId to its index in comments, letting events and deletions find a row
     * without searching. Indices shift on any insert at the front or any removal, so the whole map
     * is rebuilt after each such change.
     */
    private Map<Integer, Integer> commentIndexMap = new Hashtable<>();

    /**
     * Message 0 opens the comment window with the same arguments as the bottom comment button;
     * loadPost sends it with a 500 ms delay when the screen was opened to comment.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("isShowImg", true);
                    bundle.putString("hint", "");
                    commentWindow.setArguments(bundle);
                    commentWindow.show(getSupportFragmentManager(), "");
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views must be bound before initViews and the load callbacks touch them, and the EventBus
        // registration below is undone in onDestroy.
        ButterKnife.bind(this);
        EventBus.getDefault().register(this);
        postId = (int) getValue4Intent("postId");
        // An absent extra counts as false, so only a caller that passes the flag makes the comment
        // window open after loading.
        showCommentWindowOnLoad = getValue4Intent("postComment") == null ? false : (boolean) getValue4Intent("postComment");
        initViews();
        // The share URL is requested at once so it is usually ready before the share button is
        // pressed.
        loadShareUrl();
        loadPost(true);

    }

    /**
     * Sets up the title, the comment and share popups, the list layout, the pull-to-refresh and
     * load-more listeners, and the scroll listener that toggles the pinned comment-count view.
     */
    private void initViews() {
        setLeftButton();
        setTopicName("详情");
        commentCountView = findViewById(R.id.v_comment_count);
        mVLine.setVisibility(View.GONE);
        commentWindow = new PostCommentWindow1(this, this);
        sharePop = new SharePublicPop(this);


        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        mRvPostDetailsRecycler.setLayoutManager(manager);

        // 设置底部监听,加载下一页
        mRefreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshLayout) {
                // Load-more asks for the next page without clearing; the current page and last
                // comment id are picked up inside loadComments.
                loadComments(false);
            }
        });
        // 头部刷新
        header = (ClassicsHeader) mRefreshLayout.getRefreshHeader();
        // A pull-down stamps the header time and reloads the post, which in turn reloads comments
        // from page 1.
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                header.setLastUpdateTime(new Date(System.currentTimeMillis()));
                header.setTimeFormat(new SimpleDateFormat("更新于 MM-dd HH:mm", Locale.CHINA));
                loadPost(true);
            }
        });
        mRvPostDetailsRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Adapter position 1 is the row just before the comments; the pinned
                // commentCountView stands in for it once it has scrolled away.
                int childCount = recyclerView.getChildCount();
                if (childCount > 1) {
                    View view = recyclerView.getLayoutManager().findViewByPosition
                            (1);
                    if (view != null) {
                        // Once the row's top plus 15dp reaches the top edge or goes above it, the
                        // pinned copy shows; while its bottom is still below the edge, it is
                        // hidden. Example: top at -20px with 15dp equal to 30px gives 10, still
                        // visible, so nothing changes yet.
                        if ((view.getTop() + getResources().getDimension(R.dimen.dp_15)) <= 0) {
                            commentCountView.setVisibility(View.VISIBLE);
                        } else if (view.getBottom() > 0) {
                            commentCountView.setVisibility(View.GONE);
                        }

                    }else{
                        // Position 1 has no view when it is far off screen; if the first visible
                        // item is past it and the pinned view is hidden, it is shown so a fast
                        // fling does not leave it missing.
                        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                        int firstPostion = layoutManager.findFirstVisibleItemPosition();
                        if(commentCountView.getVisibility() == View.GONE){
                            if(firstPostion > 1){
                                commentCountView.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                }
            }
        });
        reportWindow = new ReportCommentWindow(this, this);
    }

    /**
     * Hand comment event.
     *
     * @param event the event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handCommentEvent(PostCommentEvent event) {
        if (event != null) {
            // Only commentId 1 is handled. The event's postId is looked up in the map keyed by
            // comment id, that comment's reply count rises by one, and its row at index + 2 is
            // redrawn.
            if (event.commentId == 1) {
                if (commentIndexMap.get(event.postId) != null) {
                    int index = commentIndexMap.get(event.postId);
                    PostComment comment = comments.get(index);
                    comment.commentNum = comment.commentNum + 1;
                    adapter.notifyItemChanged(index + 2);
                }
            } else if (event.commentId == 2) {

            }
        }
    }

    /**
     * Hand comment laud event.
     *
     * @param event the event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handCommentLaudEvent(PostCommentLaudEvent event) {
        if (event != null && event.postComment != null) {
            // Marks the matching loaded comment as liked and adds one to its count; comments not
            // on a loaded page are skipped.
            if (commentIndexMap.get(event.postComment.forumCommentId) != null) {
                int index = commentIndexMap.get(event.postComment.forumCommentId);
                PostComment comment = comments.get(index);
                comment.laudFlag = 1;
                comment.laudNum = comment.laudNum + 1;
                adapter.notifyItemChanged(index + 2);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handShareEvent(BaseEvent event) {
        // The stored "shareActivity" name is compared with this activity's class name, so only
        // events with code 260 that follow a share started from this screen raise the count.
        String activityname = SharedPrefUtil.getInstance(PostDetailAct.this).getString("shareActivity");
        if (event != null && event.code == 260) {
            if(activityname.equals(getLocalClassName())){
                increaseShareCount();
            }
        }
    }

    /**
     * The refresh flag is passed through to loadComments once the post arrives; on failure only a
     * toast appears and comments are not requested.
     */
    private void loadPost(final boolean refresh) {
        Map<String, Object> commParams = CommonParamsUtils.getCommonParams();
        commParams.put("forumId", postId);

        Call call = RetrofitFactory.createService(PostService.class).getPostDetail(CommonParamsUtils.buildRequestParams(commParams));
        ApiRequest<BaseResult> request = new ApiRequest<>(call);
        request.execute(this, new ApiRequest.ResponseListener<BaseResult>() {
            @Override
            public void onSuccess(BaseResult response) {
                handlePost((Post) response);
            }

            @Override
            public void onFail(String errorMessage) {
                AppToast.showLong(errorMessage);
            }

            private void handlePost(Post post) {
                if (post != null) {
                    PostDetailAct.this.post = post;
                    // The bottom bar shows the like state, the like, comment and share counts from
                    // the freshly loaded post; comments are loaded only after this so the adapter
                    // gets a non-null post.
                    mTvPostBottomLaudNum.setChecked(PostDetailAct.this.post.laudFlag == 1 ? true : false);
                    mTvPostBottomLaudNum.setText(StringUtils.formatCount(PostDetailAct.this.post.laudNum));
                    mTvCommentCount.setText("(" + PostDetailAct.this.post.commentNum + ")");
                    mTvPostBottomShareNum.setText(StringUtils.formatCount(PostDetailAct.this.post.shareNum));
                    loadComments(refresh);
                    // Delayed by 500 ms through the handler so the window opens after the list has
                    // been set up; onDestroy drops the message if the screen closes first.
                    if(showCommentWindowOnLoad) {
                        handler.sendEmptyMessageDelayed(0,500);
                        showCommentWindowOnLoad = false;
                    }
                }
            }
        });

    }

    /**
     * With refresh true the list, map and page are reset and load-more is turned back on before
     * the first page is requested. The refresh or load-more indicator is finished right away
     * instead of waiting for the response.
     */
    private void loadComments(boolean refresh) {
        if (refresh) {
            comments.clear();
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
            commentIndexMap.clear();
            page = 1;
            mRefreshLayout.setEnableLoadmore(true);
            mRefreshLayout.finishRefresh();
        } else {
            mRefreshLayout.finishLoadmore();
        }

        final Map<String, Object> commParams = CommonParamsUtils.getCommonParams();
        commParams.put("forumId", postId);
        commParams.put("fstLevComtId", 0);
        commParams.put("page", page);
        commParams.put("pageSize", 10);
        if (page != 1) {
            // Pages after the first also send the id of the last loaded comment. Example with 25
            // comments: page 1 returns 10 and page becomes 2; page 2 sends the 10th id, returns 10
            // and page becomes 3; page 3 sends the 20th id, returns 5 and load-more is disabled.
            commParams.put("lastId", comments.get(comments.size() - 1).forumCommentId);
        }


        Call call =   RetrofitFactory.createService(PostService.class).getPostCommentList(CommonParamsUtils.buildRequestParams(commParams));
        ApiRequest<BaseResult> request = new ApiRequest<>(call);
        request.execute(this, new ApiRequest.ResponseListener<BaseResult>() {
            @Override
            public void onSuccess(BaseResult response) {
                handleCommentList((PostCommentListResult) response);
            }

            @Override
            public void onFail(String errorMessage) {
                AppToast.showShortText(errorMessage);
            }

            private void handleCommentList(PostCommentListResult result) {
                if (result != null) {
                    if (result.commentList != null) {
                        // The old size is the list index of the first new comment, needed for the
                        // inserted-range notification.
                        int startIndex = comments.size();
                        comments.addAll(result.commentList);
                        // The whole map is rewritten, not only the new entries, so it matches the
                        // list even after earlier shifts.
                        for (int i = 0; i < comments.size(); i++) {
                            PostComment comment = comments.get(i);
                            commentIndexMap.put(comment.forumCommentId, i);
                        }
                        // Page 1 creates a new adapter over the list and post; later pages only
                        // notify an insert starting at startIndex + 2, after the two leading rows.
                        if (page == 1) {
                            adapter = new PostDetailAdapter(PostDetailAct.this, comments, post, PostDetailAct.this, PostDetailAct.this);
                            mRvPostDetailsRecycler.setAdapter(adapter);
                        } else {
                            adapter.notifyItemRangeInserted(startIndex + 2, result.commentList.size());
                        }
                        // A page shorter than 10 is taken as the last, so load-more is disabled
                        // and page is not advanced.
                        if (result.commentList.size() < 10) {
                            mRefreshLayout.setEnableLoadmore(false);
                        } else {
                            page++;
                        }
                    }
                }
            }
        });
    }

    @Override
    protected int getContentView() {
        return R.layout.act_post_detail;
    }

    /**
     * Fetches the configured share base URL; a failure is ignored and leaves shareUrl blank, which
     * the share button checks before building a link.
     */
    private void loadShareUrl() {
        Map<String, Object> commParams = CommonParamsUtils.getCommonParams();
        commParams.put("urlNo", "0015");
        Call call = RetrofitFactory.createService(ShareService.class).getOutUrlConf(CommonParamsUtils.buildRequestParams(commParams));
        ApiRequest<BaseResult> request = new ApiRequest<>(call);
        request.execute(this, new ApiRequest.ResponseListener<BaseResult>() {
            @Override
            public void onSuccess(BaseResult response) {
                handleShareUrl((OutUrlResult) response);
            }

            @Override
            public void onFail(String errorMessage) {

            }

            private void handleShareUrl(OutUrlResult result) {
                shareUrl = result.url;

            }
        });
    }

    /**
     * Bottom bar: comment needs a complete profile, like needs a loaded post that is not yet
     * liked, and share needs both the post and the share URL.
     */
    @OnClick({ R.id.tv_post_show_commenpop, R.id.tv_post_bottom_laud, R.id.tv_post_bottom_shareNum })
    public void onViewClicked(View view) {
        switch (view.getId()) {

            //发表评论
            case R.id.tv_post_show_commenpop:
                // The logged-in member is read from the local database; a missing record or one
                // failing checkInfo shows the profile prompt instead of the comment window.
                Member member = DAOFactory.getMemberDAO().get(App.getLoginMemberId());
                if (member == null || !member.checkInfo()) {
                    showInfoIncompleteDialog();
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("isShowImg", true);
                    bundle.putString("hint", "");
                    commentWindow.setArguments(bundle);
                    commentWindow.show(getSupportFragmentManager(), "");
                }

                break;
            case R.id.tv_post_bottom_laud:
                if (post != null) {
                    if (post.laudFlag != 1) {
                        laudPost();
                    } else {
                        // Tapping the CheckBox toggles it before this handler runs, so it is set
                        // back to checked when the post is already liked.
                        mTvPostBottomLaudNum.setChecked(true);
                        AppToast.showShortText("你已经点赞过了");
                    }
                }

                break;

            case R.id.tv_post_bottom_shareNum:
                if (post != null) {
                    // With no URL yet, a new request is started and the user is asked to try
                    // again; nothing is shared on this tap.
                    if (StringUtils.isBlank(shareUrl)) {
                        loadShareUrl();
                        AppToast.showShortText("请稍后再试");
                        break;
                    }
                    final ShareModule shareModule = new ShareModule();
                    String title = "论坛-" + post.typeName;
                    String content = "";
                    if (StringUtils.isBlank(post.content)) {
                        content = "分享图片";
                    } else {
                        // Content is cut to 20 characters plus "..." and prefixed with the type
                        // name. Example: a 30-character text with type "A" becomes "[A] " + first
                        // 20 characters + "...". A post with no text is shared as "分享图片".
                        String temp = post.content.length() > 20 ? post.content.substring(0, 20) + "..." : post.content;
                        content = "[" + post.typeName + "] " + temp;
                    }
                    shareModule.setTitleM(title);
                    shareModule.setContentM(content); // 分享内容
                    // The share link is the configured URL with the post id as a query parameter.
                    // A missing URL was handled above by requesting it again, so shareUrl is set
                    // at this point.
                    shareModule.setShareUrlM(shareUrl + "?forumId=" + post.forumId);
                    // The share image is the first entry of the comma-separated sources, or a
                    // fixed default image when the post has none.
                    if (StringUtils.isBlank(post.sources)) {
                        shareModule.setImgUrl("https://img.example/icon.png");
                    } else {
                        shareModule.setImgUrl(post.sources.split(",")[0]);
                    }
                    shareModule.innerType = 776;
                    shareModule.innerId = postId;
                    sharePop.showWithImage(shareModule, mRefreshLayout, new SharePublicPop.shareOnCallBack() {

                    });
                    // The share popup asks this callback for a title, and it returns the module's
                    // content field.
                    sharePop.setTitleCallback(new SharePublicPop.IsetTitle() {
                        @Override
                        public String getTitle() {
                            return shareModule.content;
                        }
                    });
                }

                break;
        }

    }

    /**
     * Dialog asking the user to finish their profile; the setting button opens the profile editor
     * and closes the dialog.
     */
    private void showInfoIncompleteDialog() {
        final Dialog dialog = new Dialog(PostDetailAct.this, R.style.ImageloadingDialogStyle);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(R.layout.uncheck_info_dialog);
        TextView cancleButton = (TextView) dialog.findViewById(R.id.tv_cancle);
        TextView settingButton = (TextView) dialog.findViewById(R.id.tv_setting);
        dialog.show();
        cancleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        settingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityByClass(MyInfoEditActNew.class);
                dialog.dismiss();
            }
        });
    }

    /**
     * Sends the like request for the loaded post. On success the flag and count are updated
     * locally rather than reloaded, and a PostLaudEvent carries the post to other subscribers.
     */
    private void laudPost() {
        Map<String, Object> commParams = CommonParamsUtils.getCommonParams();
        commParams.put("forumId", post.forumId);

        Call<BaseResult> call =   RetrofitFactory.createService(PostService.class).laudPost(CommonParamsUtils.buildRequestParams(commParams));
        ApiRequest<BaseResult> request = new ApiRequest<>(call);
        request.execute(this, new ApiRequest.ResponseListener<BaseResult>() {
            @Override
            public void onSuccess(BaseResult response) {
                post.laudFlag = 1;
                post.laudNum++;
                mTvPostBottomLaudNum.setText(StringUtils.formatCount(post.laudNum));
                mTvPostBottomLaudNum.setChecked(true);
                PostLaudEvent event = new PostLaudEvent();
                event.post = post;
                EventBus.getDefault().post(event);
            }

            @Override
            public void onFail(String errorMessage) {
                // The CheckBox has already toggled on tap, so on failure it is reset to the post's
                // real like state.
                mTvPostBottomLaudNum.setChecked(post.laudFlag == 1);
                AppToast.showShortText(errorMessage);
            }
        });
    }

    /**
     * Called by the comment window with the text and local picture paths. With pictures, they are
     * uploaded first and the comment is sent from the upload callback with their remote paths;
     * without pictures it is sent at once.
     */
    @Override
    public void onComment(final String content, List<String> pictures) {
        Member member = DAOFactory.getMemberDAO().get(App.getLoginMemberId());
        if (member == null || !member.checkInfo()) {
            showInfoIncompleteDialog();
        } else {
            if (post != null) {
                final Map<String, Object> commParams = CommonParamsUtils.getCommonParams();
                commParams.put("forumId", post.forumId);
                commParams.put("bandMbId", post.mbId);
                commParams.put("fstLevComtId", 0);
                commParams.put("replayFlag", 0);

                // If the upload callback never reports success, submitComment is not called and no
                // comment is posted.
                if (StringUtils.isNotEmptyCollection(pictures)) {
                    UpLoadALI.getInstance().upload("ehome-find", (ArrayList) pictures, new OnAlUpLoadCallback() {
                        @Override
                        public void onUploadSuccess(ArrayList<String> paths) {
                            commParams.put("sources", joinSources(paths));
                            commParams.put("content", content);
                            submitComment(commParams);
                        }
                    });
                } else {
                    commParams.put("content", content);
                    submitComment(commParams);
                }
            }

        }
    }

    /**
     * Joins paths with commas and no trailing comma. Example: ["a", "b", "c"] gives "a,b,c"; an
     * empty list gives "".
     */
    public String joinSources(ArrayList<String> paths) {
        String result = "";
        for (int i = 0; i < paths.size(); i++) {
            result += paths.get(i);
            if (i != paths.size() - 1) {
                result += ",";
            }
        }
        return result;
    }

    /**
     * Posts the comment; the response is the new comment, which is put at the top of the list,
     * counted, announced and pushed to the post owner. Failures are ignored.
     */
    private void submitComment(Map<String, Object> commParams) {


        Call call =   RetrofitFactory.createService(PostService.class).publishPostComment(CommonParamsUtils.buildRequestParams(commParams));
        ApiRequest<BaseResult> request = new ApiRequest<>(call);
        request.execute(this, new ApiRequest.ResponseListener<BaseResult>() {
            @Override
            public void onSuccess(BaseResult response) {
                handleCommentAdded((PostComment) response);
            }

            @Override
            public void onFail(String errorMessage) {

            }

            private void handleCommentAdded(PostComment comment) {
                if (comment != null) {
                    // New comments go to index 0, the first comment row at adapter position 2.
                    comments.add(0, comment);
                    // When this is the only comment, rows 1 and 2 are redrawn instead of an insert
                    // being signalled; otherwise row 2 is inserted and row 1, which shows the
                    // count, is redrawn.
                    if ((comments.size() == 1)) {
                        post.commentNum++;
                        adapter.notifyItemChanged(1);
                        adapter.notifyItemChanged(2);
                    } else {
                        adapter.notifyItemInserted(2);
                        post.commentNum++;
                        adapter.notifyItemChanged(1);
                    }
                    mTvCommentCount.setText("(" + post.commentNum + ")");

                    // The push notice is sent before the event and the map rebuild; it reads only
                    // the comment and post, not the index map.
                    pushCommentNotice(comment);

                    // Other screens learn of the new comment through commentId 1; the post id goes
                    // in the position field.
                    PostCommentEvent event = new PostCommentEvent();
                    event.commentId = 1;
                    event.position = postId;
                    EventBus.getDefault().post(event);

                    //重建commentIndexMap
                    commentIndexMap.clear();
                    // Putting the comment at index 0 shifted every other index by one, so the map
                    // is rebuilt in full.
                    for (int i = 0; i < comments.size(); i++) {
                        PostComment postComment = comments.get(i);
                        commentIndexMap.put(postComment.forumCommentId, i);
                    }
                }
            }
        });
    }

    /**
     * Builds a message for the post's author about the new comment and hands it to
     * LeanCloudPushService; post.mbId is sent as the memberId extra.
     */
    public void pushCommentNotice(PostComment comment) {
        LeanCloudMessage.Message message = new LeanCloudMessage.Message();
        message._lctext = "收到一条评论";
        message._lctype = 54;
        Map<String, Object> attrs = new HashMap<>();
        attrs.put("sys_type", 16);
        attrs.put("topicId", postId);
        if (!StringUtils.isBlank(post.content)) {
            // The post text is cut to at most 50 characters. Example: an 80-character post sends
            // its first 50, a 12-character post sends all 12.
            int length = post.content.length() <= 50 ? post.content.length() : 50;
            attrs.put("mainContent", post.content.substring(0, length));
        } else {
            attrs.put("mainContent", "");
        }

        if (!StringUtils.isBlank(post.sources)) {
            // Only the first of the post's comma-separated sources is sent; a post without sources
            // sends an empty string.
            String[] source = post.sources.split(",");
            if (source.length > 0) {
                attrs.put("mainSource", source[0]);
            } else {
                attrs.put("mainSource", "");
            }
        } else {
            attrs.put("mainSource", "");
        }

        attrs.put("fstLevComtId", comment.forumCommentId);   //一级评论ID
        if (StringUtils.isBlank(comment.sources)) {
            attrs.put("content", comment.content);

        } else {
            // A comment with pictures is described by one "[图片]" per picture, joined by commas,
            // instead of its text. Example: three sources give "[图片],[图片],[图片]".
            String[] source = comment.sources.split(",");
            StringBuffer buffer = new StringBuffer();
            for (int i = 0; i < source.length; i++) {
                buffer.append("[图片]");
                if (i != source.length - 1) {
                    buffer.append(",");
                }
            }
            attrs.put("content", buffer.toString());
        }
        attrs.put("type", 1);
        attrs.put("comentType", 0);
        attrs.put("ownerMbName", comment.ownerNickName);
        attrs.put("ownerMbId", comment.ownerMbId);
        attrs.put("memHeadUrl", comment.headImgUrl);
        attrs.put("createTime", comment.createTime);


        message._lcattrs = attrs;
        Intent intent = new Intent(this, LeanCloudPushService.class);
        intent.putExtra("message", message);
        intent.putExtra("sys_type", 16);
        intent.putExtra("memberId", post.mbId);


        startService(intent);
    }

    /**
     * Turns the image URLs into PhotoModels and opens the preview with the tapped index checked
     * and passed as the start position.
     */
    @Override
    public void previewPhotos(int projPosition, List<String> projImages) {
        ArrayList<PhotoModel> photos = new ArrayList<>();
        for (int i = 0; i < projImages.size(); i++) {
            String ads = projImages.get(i);
            PhotoModel photoModel = new PhotoModel();
            photoModel.setLifeDrip(true);
            photoModel.setOriginalPath(ads);
            if (projPosition == i) {
                photoModel.setChecked(true);
            } else {
                photoModel.setChecked(false);
            }
            photos.add(photoModel);
        }
        Bundle bundle = new Bundle();
        bundle.putSerializable("photos", photos);
        bundle.putSerializable("position", projPosition);

        Intent intent = new Intent(this, PhotoPreviewActivity.class);
        intent.putExtras(bundle);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivity(intent);

    }

    @Override
    public void laud(Post post) {

    }

    @Override
    public void openDetail(Post post, boolean checked) {

    }

    @Override
    public void openPostDetail(Post post) {

    }

    @Override
    public void openUserInfo(Post post) {
        Intent intent = new Intent();
        // The author's own avatar opens the profile editor; any other author opens the detail page
        // with that member's id.
        if (App.memberId.intValue() == post.mbId) {
            intent.setClass(this, MyInfoEditActNew.class);
        } else {
            intent.setClass(this, MyInfoDetail.class);
            intent.putExtra("id", post.mbId);
        }

        startActivity(intent);
    }

    @Override
    public void confirmDelete(Post post) {

    }

    /**
     * Opens the report window for the post, anchored to the refresh layout.
     */
    @Override
    public void onPostEmpty(Post post) {
        reportWindow.showPost(mRefreshLayout, post);
    }

    @Override
    public void openVideo(Post post) {

    }

    @Override
    public void openVideoComment(Post post) {

    }

    /**
     * Sends the comment-like request; both callbacks are empty, so this class changes like counts
     * only in handCommentLaudEvent when a PostCommentLaudEvent arrives.
     */
    @Override
    public void onCommentLaud(PostComment comment) {

        Map<String, Object> commParams = CommonParamsUtils.getCommonParams();
        commParams.put("forumId", comment.forumId);
        commParams.put("fstLevComtId", comment.forumCommentId);

        Call<BaseResult> call =   RetrofitFactory.createService(PostService.class).laudPostComment(CommonParamsUtils.buildRequestParams(commParams));
        ApiRequest<BaseResult> request = new ApiRequest<>(call);
        request.execute(this, new ApiRequest.ResponseListener<BaseResult>() {
            @Override
            public void onSuccess(BaseResult response) {
            }

            @Override
            public void onFail(String errorMessage) {

            }
        });
    }

    @Override
    public void onCommentUserClick(PostComment comment) {
        Intent intent = new Intent();
        // Same rule as openUserInfo: one's own comment opens the profile editor, anyone else's
        // opens their detail page.
        if (App.memberId.intValue() == comment.ownerMbId.intValue()) {
            intent.setClass(this, MyInfoEditActNew.class);
        } else {
            intent.setClass(this, MyInfoDetail.class);
            intent.putExtra("id", comment.ownerMbId);
        }

        startActivity(intent);
    }

    @Override
    public void onCommentClick(PostComment comment, boolean showCommentWindow) {
        Member member = DAOFactory.getMemberDAO().get(App.getLoginMemberId());
        // The profile check applies only when the comment window is to open; opening the thread
        // just to read needs no complete profile.
        if (showCommentWindow && (member == null || !member.checkInfo())) {
            showInfoIncompleteDialog();
        } else {
            Bundle bundle = new Bundle();
            bundle.putInt("postCommentId", comment.forumCommentId);
            bundle.putInt("postId", comment.forumId);
            bundle.putSerializable("post", post);
            bundle.putBoolean("fromDynamic", false);
            bundle.putBoolean("postComment", showCommentWindow);
            startActivityByClass(PostCommentDetailAct.class, bundle);
        }
    }

    @Override
    public void onCommentLongClick(PostComment comment) {
        reportWindow.showPostComment(mRefreshLayout, comment);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            // Drops a pending delayed show of the comment window so it cannot run after the
            // activity is gone.
            handler.removeCallbacksAndMessages(null);
        }
        EventBus.getDefault().unregister(this);
    }
    /**
     * Asks for confirmation; deleteComment runs only after the positive button, and the negative
     * button just closes the dialog.
     */
    @Override
    public void onDeleteComment(final PostComment comment) {

        PublicPopupDialog.Builder builder = new PublicPopupDialog.Builder(this);
        builder.setMessage("确认删除此评论");
        builder.setTitle("提示");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                deleteComment(comment);
            }
        });

        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }
    /**
     * Shows a loading dialog and sends the delete; on success the comment is taken out of the
     * list, its row removed, and the map rebuilt because later indices move down by one.
     */
    private void deleteComment(final PostComment comment) {

        showLoadingDialog("加载中...");

        final Map<String, Object> commParams = CommonParamsUtils.getCommonParams();
        commParams.put("forumId", comment.forumId);
        commParams.put("commentId", comment.forumCommentId);

        Call<BaseResult> call =   RetrofitFactory.createService(PostService.class).deletePostComment(CommonParamsUtils.buildRequestParams(commParams));
        ApiRequest<BaseResult> request = new ApiRequest<>(call);
        request.execute(this, new ApiRequest.ResponseListener<BaseResult>() {
            @Override
            public void onSuccess(BaseResult response) {
                dismissLoadingDialog();
                // If the map has no entry for the comment, the list is searched by id; if it is
                // not found there either, nothing on screen changes.
                if (commentIndexMap.get(comment.forumCommentId) == null) {
                    // 索引表中没有时，按ID在列表中查找
                    int position = -1;
                    for (int i = 0; i < comments.size(); i++) {
                        PostComment postComment = comments.get(i);
                        if (postComment.forumCommentId.equals(comment.forumCommentId)) {
                            position = i;
                            break;
                        }
                    }

                    if (position != -1) {
                        comments.remove(position);
                        // The row to remove is the list index plus 2 for the two leading rows.
                        // Example: the comment at index 3 is adapter position 5.
                        adapter.notifyItemRemoved(position + 2);
                        commentIndexMap.clear();
                        for (int i = 0; i < comments.size(); i++) {
                            PostComment postComment = comments.get(i);
                            commentIndexMap.put(postComment.forumCommentId, i);
                        }
                    }

                } else {
                    int position = commentIndexMap.get(comment.forumCommentId);
                    comments.remove(position);
                    adapter.notifyItemRemoved(position + 2);
                    commentIndexMap.clear();
                    for (int i = 0; i < comments.size(); i++) {
                        PostComment postComment = comments.get(i);
                        commentIndexMap.put(postComment.forumCommentId, i);
                    }
                }

            }

            @Override
            public void onFail(String errorMessage) {
                dismissLoadingDialog();
                AppToast.showShortText(errorMessage);

            }
        });
    }
    /**
     * Opens the report page with report type 1 and the post and comment ids.
     */
    @Override
    public void onReportComment(PostComment comment) {
        Bundle bundle = new Bundle();
        bundle.putInt("reportType", 1);
        bundle.putInt("forumId", comment.forumId);
        bundle.putInt("commentId", comment.forumCommentId);
        startActivityByClass(WhistleBlowingAct.class, bundle);
    }

    /**
     * Uses the same report type as comments but sends only the post id, with no comment id.
     */
    @Override
    public void onReportPost(Post post) {
        Bundle bundle = new Bundle();
        bundle.putInt("reportType", 1);
        bundle.putInt("forumId", post.forumId);
        startActivityByClass(WhistleBlowingAct.class, bundle);
    }

    /**
     * Reports a finished share; on success the local count goes up by one and the bottom label is
     * redrawn, without reloading the post.
     */
    private void increaseShareCount(){
        Map<String, Object> commParams = CommonParamsUtils.getCommonParams();
        commParams.put("forumId", postId);
        Call<BaseResult> call =   RetrofitFactory.createService(PostService.class).sharePost(CommonParamsUtils.buildRequestParams(commParams));
        ApiRequest<BaseResult> request = new ApiRequest<>(call);
        request.execute(this, new ApiRequest.ResponseListener<BaseResult>() {
            @Override
            public void onSuccess(BaseResult response) {
                post.shareNum++;
                mTvPostBottomShareNum.setText(StringUtils.formatCount(post.shareNum));
            }

            @Override
            public void onFail(String errorMessage) {

            }
        });
    }



}
