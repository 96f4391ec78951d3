/*
 * Shows one first-level comment of a post with its replies, paging them from the server and
 * letting the user reply, like, delete, report and open authors' profiles. onCreate reads the post
 * and comment ids from the intent, either from a DynamicInfo or from plain extras. initView then
 * wires the refresh layout, scroll listener and popup windows before loadComments fetches the
 * first page. loadComments fills the comments list, creates the adapter on the first refreshed
 * page and keeps commentIndexMap in step, and onComment and deleteComment edit the same list and
 * map. Reply i sits at adapter position i + 2, after two leading rows, and the adapter callbacks
 * below set replyTarget and replyHint for onComment.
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
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.kp5000.Main.App;
import com.kp5000.Main.R;
import com.kp5000.Main.activity.SwipeBackBaseActivity;
import com.kp5000.Main.activity.WhistleBlowingAct;
import com.kp5000.Main.activity.me.MyInfoEditActNew;
import com.kp5000.Main.activity.post.adapter.PostCommentDetailAdapter;
import com.kp5000.Main.activity.relative.MyInfoDetail;
import com.kp5000.Main.api.result.BaseResult;
import com.kp5000.Main.db.DAOFactory;
import com.kp5000.Main.db.model.DynamicInfo;
import com.kp5000.Main.db.model.Member;
import com.kp5000.Main.event.PostCommentEvent;
import com.kp5000.Main.event.PostCommentLaudEvent;
import com.kp5000.Main.leancloud.LeanCloudMessage;
import com.kp5000.Main.retrofit.ApiRequest;
import com.kp5000.Main.retrofit.CommonParamsUtils;
import com.kp5000.Main.retrofit.RetrofitFactory;
import com.kp5000.Main.retrofit.model.Post;
import com.kp5000.Main.retrofit.model.PostComment;
import com.kp5000.Main.retrofit.result.PostCommentListResult;
import com.kp5000.Main.retrofit.service.PostService;
import com.kp5000.Main.service.LeanCloudPushService;
import com.kp5000.Main.utils.AppToast;
import com.kp5000.Main.utils.StringUtils;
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

import retrofit2.Call;

public class PostCommentDetailAct extends SwipeBackBaseActivity implements ICommentCallBack
        , IPostCommentDetailCallback, IPostCommentReportCallback, IPostDetailCallback {
    @BindView(R.id.rv_post_comdes_recycler)
    RecyclerView mRvPostComdesRecycler;
    @BindView(R.id.tv_post_show_commenpop)
    TextView mTvPostShowCommenpop;
    @BindView(R.id.rl_post_comment_bottom)
    RelativeLayout mRlPostCommentBottom;
    @BindView(R.id.smart_refresh_layout)
    SmartRefreshLayout mRefreshLayout;
    @BindView(R.id.iv_load_fail)
    ImageView mIvLoadFail;
    @BindView(R.id.tv_fail)
    TextView mTvFail;
    @BindView(R.id.rl_fail_bg)
    RelativeLayout mRlFailBg;
    @BindView(R.id.tv_comment_count)
    TextView mTvCommentCount;
    @BindView(R.id.v_line)
    View mVLine;

    /**
     * Single comment input window, reused for every reply and shown by onViewClicked,
     * onCommentClick and the handler, each time with fresh arguments.
     */
    private PostCommentWindow1 commentWindow;
    private ClassicsHeader refreshHeader;
    private PostCommentDetailAdapter adapter;
    /**
     * The first-level comment drawn at the top; set from the page-1 result and used as the parent
     * id for new replies and in push messages.
     */
    private PostComment mainComment;
    /**
     * Loaded replies in display order; reply i is drawn at adapter position i + 2, and new replies
     * go to index 0.
     */
    private List<PostComment> comments = new ArrayList<>();
    /**
     * Post id and first-level comment id, sent as forumId and fstLevComtId on every page request.
     */
    private int forumId;
    private int firstLevelCommentId;
    /**
     * Comment the next reply answers; onComment does nothing while it is null, and its forumId and
     * ownerMbId become the reply's forumId and bandMbId.
     */
    private PostComment replyTarget;
    /**
     * Hint of the open comment window; a blank hint sends replayFlag 0 and any other hint sends 1.
     */
    private String replyHint;
    /**
     * Next page number to request; reset to 1 on refresh and advanced only when a full page of 10
     * arrives.
     */
    private int page = 1;
    private ReportCommentWindow reportWindow;
    private Post post;
    private DynamicInfo dynamicInfo;
    /**
     * Chooses where ids and push text come from: dynamicInfo when true, the postId, postCommentId
     * and post extras when false.
     */
    private boolean fromDynamic = false;
    /**
     * Maps forumCommentId to its index in comments, rebuilt by a full loop after each change so
     * deleteComment can usually find a reply without scanning.
     */
    private Map<Integer, Integer> commentIndexMap = new Hashtable<>();
    View commentCountView;
    /**
     * When the intent asks for it, the first refreshed load opens the comment window once; it is
     * then cleared so later refreshes do not reopen it.
     */
    private boolean openCommentWindowOnLoad = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        // The fromDynamic extra is cast straight to boolean, so it must be present, while
        // postComment falls back to false when absent.
        fromDynamic = ((boolean) getValue4Intent("fromDynamic"));
        openCommentWindowOnLoad = getValue4Intent("postComment") == null ? false : ((boolean) getValue4Intent("postComment"));
        if (fromDynamic) {
            dynamicInfo = (DynamicInfo) getValue4Intent("dynamicInfo");
            if (dynamicInfo != null) {
                forumId = dynamicInfo.topicId;
                firstLevelCommentId = dynamicInfo.fstLevComtId;
                // The right button opens the full post with postComment false and finishes this
                // screen.
                setRightButton("正文详情", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Bundle bundle = new Bundle();
                        bundle.putInt("postId", dynamicInfo.topicId);
                        bundle.putBoolean("postComment", false);
                        startActivityByClass(PostDetailAct.class, bundle);
                        finish();
                    }
                });
            }
        } else {
            // Without a DynamicInfo the ids come from int extras, and post must also be set
            // because sendCommentPush reads post.content and post.sources on this path.
            forumId = (int) getValue4Intent("postId");
            firstLevelCommentId = (int) getValue4Intent("postCommentId");
            post = (Post) getValue4Intent("post");
        }
        // Views and listeners must exist before the first load, since loadComments touches
        // mRefreshLayout and its result callback attaches the adapter to mRvPostComdesRecycler.
        initView();
        loadComments(true);
    }

    private void initView() {
        setLeftButton();
        setTopicName("全部评论详情");
        commentCountView = findViewById(R.id.v_comment_count);
        mVLine.setVisibility(View.GONE);
        commentWindow = new PostCommentWindow1(this, this);
        LinearLayoutManager manager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mRvPostComdesRecycler.setLayoutManager(manager);
        // The cast assumes the layout's header is a ClassicsHeader; its update time is stamped on
        // each pull-to-refresh.
        refreshHeader = (ClassicsHeader) mRefreshLayout.getRefreshHeader();
        // Load-more appends the next page to the existing list, while pull-to-refresh restarts
        // from page 1.
        mRefreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshLayout) {
                loadComments(false);
            }
        });
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                refreshHeader.setLastUpdateTime(new Date(System.currentTimeMillis()));
                refreshHeader.setTimeFormat(new SimpleDateFormat("更新于 MM-dd HH:mm", Locale.CHINA));
                loadComments(true);
            }
        });
        mRvPostComdesRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Needs at least two children so the row at position 1 can exist. When that row's
                // top passes above the edge by dp_15 or more, the count view appears: a top of -20
                // with dp_15 at 15 gives -5 and shows it. It hides once the row's top plus dp_15
                // is above zero and its bottom is still below the edge.
                if (recyclerView.getChildCount() > 1) {
                    View view = recyclerView.getLayoutManager().findViewByPosition(1);
                    if (view != null) {
                        if (view.getTop() + getResources().getDimension(R.dimen.dp_15) <= 0) {
                            commentCountView.setVisibility(View.VISIBLE);
                        } else if (view.getBottom() > 0) {
                            commentCountView.setVisibility(View.GONE);
                        }
                    } else {
                        // Row 1 has been recycled off screen; if the first visible position is
                        // past 1 the list is scrolled below it, so the count view is shown.
                        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                        if (commentCountView.getVisibility() == View.GONE && layoutManager.findFirstVisibleItemPosition() > 1) {
                            commentCountView.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
        });
        reportWindow = new ReportCommentWindow(this, this);
    }

    /**
     * Requests one page of replies; a refresh first clears the list, resets page to 1 and
     * re-enables load-more. The page-1 response also supplies mainComment, since the result is
     * itself a PostComment.
     */
    private void loadComments(final boolean refresh) {
        if (refresh) {
            comments.clear();
            // The adapter is notified right after clearing so it binds no rows for replies that
            // are gone.
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
            page = 1;
            // The refresh and load-more indicators are closed as soon as the request starts, not
            // when it returns.
            mRefreshLayout.finishRefresh();
            mRefreshLayout.setEnableLoadmore(true);
        } else {
            mRefreshLayout.finishLoadmore();
        }
        Map<String, Object> params = CommonParamsUtils.getCommonParams();
        params.put("forumId", forumId);
        params.put("fstLevComtId", firstLevelCommentId);
        params.put("page", page);
        // A fixed pageSize of 10, matching the short-page test in the response handler.
        params.put("pageSize", 10);
        // Later pages pass the last loaded reply's id as lastId; after a first page of 10, page is
        // 2 and lastId is comments.get(9).forumCommentId.
        if (page != 1) {
            params.put("lastId", comments.get(comments.size() - 1).forumCommentId);
        }
        Call call = RetrofitFactory.create(PostService.class).getPostCommentList(CommonParamsUtils.buildParams(params));
        new ApiRequest<PostCommentListResult>(call)
                .request(this, new ApiRequest.ResponseListener<PostCommentListResult>() {
                    @Override
                    public void onSuccess(PostCommentListResult result) {
                        dismissLoadingDialog();

                        // Result code 405 shows the failure banner over the list and stops, so
                        // nothing is loaded.
                        if (result != null && result.getRstCode() == 405) {
                            mTvFail.setText("该评论已删除");
                            mRlFailBg.setVisibility(View.VISIBLE);
                            return;
                        }

                        // Only the first refreshed load with the postComment extra opens the
                        // window, 500 ms later through the handler, with the main comment as
                        // replyTarget.
                        if (refresh && openCommentWindowOnLoad && result != null) {
                            handler.sendEmptyMessageDelayed(0, 500);
                            replyTarget = result;
                            openCommentWindowOnLoad = false;//非首次打开
                        }

                        if (result == null || result.commentList == null) {
                            return;
                        }

                        // page is still 1 only for the first page, whose result replaces
                        // mainComment; on the first refreshed load the adapter is created and
                        // wired to the callbacks, and any later page-1 result only rebinds row 0.
                        if (page == 1) {
                            mainComment = result;
                            if (!refresh || adapter != null) {
                                adapter.notifyItemChanged(0);
                            } else {
                                adapter = new PostCommentDetailAdapter(PostCommentDetailAct.this, mainComment, comments);
                                mRvPostComdesRecycler.setAdapter(adapter);
                                adapter.setDetailCallback(PostCommentDetailAct.this);
                                adapter.setCommentCallback(PostCommentDetailAct.this);
                            }

                            mTvCommentCount.setText("(" + mainComment.commentNum + ")");
                        }

                        // Position of the first new reply, taken before addAll: old size plus the
                        // two leading rows. With 10 replies loaded, the next 10 go to positions 12
                        // to 21.
                        final int insertStart = comments.size() + 2;
                        comments.addAll(result.commentList);
                        // The map is refilled for the whole list, overwriting entries whose ids
                        // are already present.
                        for (int i = 0; i < comments.size(); i++) {
                            PostComment comment = comments.get(i);
                            commentIndexMap.put(comment.forumCommentId, i);
                        }
                        // A short page, such as 7 replies, means the end: load-more is turned off
                        // and page stays. A full page of 10 moves page forward.
                        if (result.commentList.size() < 10) {
                            mRefreshLayout.setEnableLoadmore(false);
                        } else {
                            page++;
                        }

                        // The adapter notification is posted 10 ms later on the layout's view; a
                        // refresh redraws everything, while a load-more inserts just the new
                        // range.
                        mRefreshLayout.getLayout().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (refresh) {
                                    adapter.notifyDataSetChanged();
                                } else {
                                    adapter.notifyItemRangeInserted(insertStart, result.commentList.size());
                                }
                            }
                        }, 10);
                    }

                    @Override
                    public void onFail(String message) {
                        // Failures close the loading dialog and toast the server message; no retry
                        // is made.
                        dismissLoadingDialog();
                        AppToast.showShortText(message);
                    }
                });
    }

    @Override
    protected int getContentView() {
        return R.layout.act_post_comment_detail;
    }

    @Override
    public void onComment(String s, List<String> list) {
        // Members that are missing or fail checkInfo get the info dialog instead of posting.
        Member member = DAOFactory.getMemberDAO().get(App.getMemberId());
        if (member == null || !member.checkInfo()) {
            showUncheckInfoDialog();
            return;
        }
        if (replyTarget == null) {
            return;
        }
        final Map<String, Object> params = CommonParamsUtils.getCommonParams();
        params.put("forumId", replyTarget.forumId);
        params.put("bandMbId", replyTarget.ownerMbId);
        params.put("fstLevComtId", mainComment.forumCommentId);
        // replayFlag is 1 only when onCommentClick set a non-blank hint; the bottom bar sets an
        // empty hint, giving 0.
        params.put("replayFlag", StringUtils.isBlank(replyHint) ? 0 : 1);
        params.put("content", s);
        Call call = RetrofitFactory.create(PostService.class).publishPostComment(CommonParamsUtils.buildParams(params));
        new ApiRequest<PostComment>(call)
                .request(this, new ApiRequest.ResponseListener<PostComment>() {
                    @Override
                    public void onSuccess(PostComment result) {
                        if (result == null) {
                            return;
                        }
                        //普通评论放在列表0
                        comments.add(0, result);
                        // When the list was empty before this reply, rows 1 and 2 are rebound
                        // instead of inserting at 2; otherwise the reply is inserted at position 2
                        // and row 1 rebound. Both paths add one to commentNum.
                        if (comments.size() == 1) {//0条原评论，刷新评论数和头部评论时间
                            adapter.notifyItemChanged(1);
                            adapter.notifyItemChanged(2);
                            mainComment.commentNum++;
                        } else {
                            adapter.notifyItemInserted(2);
                            mainComment.commentNum++;
                            adapter.notifyItemChanged(1);
                        }

                        mTvCommentCount.setText("(" + mainComment.commentNum + ")");

                        // Other screens are told through EventBus, with commentId set to 1 and
                        // postId set to the main comment's id; the index map is then rebuilt
                        // because every reply moved down by one.
                        PostCommentEvent event = new PostCommentEvent();
                        event.commentId = 1;
                        event.postId = mainComment.forumCommentId;
                        EventBus.getDefault().post(event);
                        commentIndexMap.clear();
                        for (int i = 0; i < comments.size(); i++) {
                            PostComment comment = comments.get(i);
                            commentIndexMap.put(comment.forumCommentId, i);
                        }
                        // The push is sent only after a successful publish.
                        sendCommentPush(result);
                    }

                    @Override
                    public void onFail(String message) {
                        AppToast.showShortText(message);
                    }
                });
    }

    //推送评论通知
    public void sendCommentPush(PostComment comment) {
        // Builds a push for the replied member, comment.bandMbId, and hands it to
        // LeanCloudPushService. The attrs carry the post's preview text and first source plus the
        // new reply's author, text and time.
        LeanCloudMessage.Message message = new LeanCloudMessage.Message();
        message._lctext = "收到一条评论";
        message._lctype = 54;//新评论
        Map<String, Object> attrs = new HashMap<>();
        attrs.put("sys_type", 16);
        attrs.put("topicId", forumId);

        //帖子，标题、标签
        if (fromDynamic) {
            attrs.put("mainContent", dynamicInfo.mainContent);
            attrs.put("mainSource", dynamicInfo.mainSource);
        } else {
            if (!StringUtils.isBlank(post.content)) {
                // Preview text is capped at 50 characters: a 120-character post sends its first
                // 50, and a 30-character post sends all 30.
                int maxCount = 50;
                if (post.content.length() <= 50) {
                    maxCount = post.content.length();
                }
                attrs.put("mainContent", post.content.substring(0, maxCount));
            } else {
                attrs.put("mainContent", "");
            }

            if (!StringUtils.isBlank(post.sources)) {
                // Only the first comma-separated source is sent, so "a,b" gives "a"; a blank field
                // sends an empty string.
                String[] sources = post.sources.split(",");
                if (sources.length > 0) {
                    attrs.put("mainSource", sources[0]);
                } else {
                    attrs.put("mainSource", "");
                }
            } else {
                attrs.put("mainSource", "");
            }
        }
        attrs.put("fstLevComtId", mainComment.forumCommentId);
        attrs.put("content", comment.content);
        attrs.put("type", 1);
        attrs.put("comentType", comment.replayFlag);//0不是回复评论，1是回复评论
        attrs.put("ownerMbName", comment.ownerNickName);
        attrs.put("ownerMbId", comment.ownerMbId);
        attrs.put("memHeadUrl", comment.headImgUrl);
        attrs.put("createTime", comment.createTime);
        message._lcattrs = attrs;

        Intent intent = new Intent(this, LeanCloudPushService.class);
        intent.putExtra("message", message);
        intent.putExtra("sys_type", 16);
        intent.putExtra("memberId", comment.bandMbId);
        startService(intent);
    }

    @OnClick(R.id.rl_post_comment_bottom)
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.rl_post_comment_bottom:
                Member member = DAOFactory.getMemberDAO().get(App.getMemberId());
                if (member == null || !member.checkInfo()) {
                    showUncheckInfoDialog();
                    return;
                }
                if (mainComment != null) {
                    replyTarget = mainComment;
                    replyHint = "";
                    Bundle b = new Bundle();
                    b.putBoolean("isShowImg", false);
                    b.putString("hint", "");
                    commentWindow.setArguments(b);
                    commentWindow.show(getSupportFragmentManager(), "");
                }
                break;
        }
    }


    /**
     * Shown when the current member is missing or fails checkInfo; its setting button opens
     * MyInfoEditActNew and closes the dialog.
     */
    private void showUncheckInfoDialog() {
        final Dialog dialog = new Dialog(this, R.style.ImageloadingDialogStyle);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(R.layout.uncheck_info_dialog);
        TextView mTvCancle = (TextView) dialog.findViewById(R.id.tv_cancle);
        TextView mTvSetting = (TextView) dialog.findViewById(R.id.tv_setting);
        dialog.show();
        mTvCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        mTvSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivityByClass(MyInfoEditActNew.class);
                dialog.dismiss();
            }
        });
    }

    @Override
    public void onCommentLaud(final PostComment comment) {
        Map<String, Object> params = CommonParamsUtils.getCommonParams();
        params.put("forumId", comment.forumId);
        params.put("fstLevComtId", comment.forumCommentId);
        Call call = RetrofitFactory.create(PostService.class).laudPostComment(CommonParamsUtils.buildParams(params));
        new ApiRequest<BaseResult>(call)
                .request(this, new ApiRequest.ResponseListener<BaseResult>() {
                    @Override
                    public void onSuccess(BaseResult result) {
                        PostCommentLaudEvent event = new PostCommentLaudEvent();
                        event.postComment = comment;
                        EventBus.getDefault().post(event);
                    }

                    @Override
                    public void onFail(String message) {

                    }
                });
    }

    @Override
    public void onCommentUserClick(PostComment comment) {
        Intent intent = new Intent();
        // Tapping your own author entry opens your profile editor instead of the public detail
        // page. The same rule applies in onUserClick.
        if (App.memberId.intValue() == comment.ownerMbId.intValue()) {
            intent.setClass(this, MyInfoEditActNew.class);
        } else {
            intent.setClass(this, MyInfoDetail.class);
            intent.putExtra("id", comment.ownerMbId);
        }
        startActivity(intent);
    }

    @Override
    public void onCommentClick(PostComment postComment, boolean b) {

    }

    @Override
    public void onUserClick(int memberId) {
        Intent intent = new Intent();
        if (App.memberId.intValue() == memberId) {
            intent.setClass(this, MyInfoEditActNew.class);
        } else {
            intent.setClass(this, MyInfoDetail.class);
            intent.putExtra("id", memberId);
        }
        startActivity(intent);
    }

    @Override
    public void onCommentClick(PostComment postComment, String s) {
        replyTarget = postComment;
        replyHint = s;
        Bundle b = new Bundle();
        b.putBoolean("isShowImg", false);
        b.putString("hint", s);
        commentWindow.setArguments(b);
        commentWindow.show(getSupportFragmentManager(), "");
    }

    @Override
    public void onCommentLongClick(PostComment comment) {
        // Long press opens the report window anchored to the refresh layout.
        reportWindow.showPostComment(mRefreshLayout, comment);
    }

    @Override
    public void onDeleteComment(final PostComment comment) {
        final PublicPopupDialog.Builder builder = new PublicPopupDialog.Builder(this);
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
     * Deletes on the server, then removes the reply locally at adapter position index + 2. The map
     * is tried first; if the id is missing, a linear scan by forumCommentId finds it, and nothing
     * is removed when neither does.
     */
    private void deleteComment(final PostComment comment) {
        showLoadingDialog("加载中...");
        Map<String, Object> params = CommonParamsUtils.getCommonParams();
        params.put("forumId", comment.forumId);
        params.put("commentId", comment.forumCommentId);
        Call call = RetrofitFactory.create(PostService.class).deletePostComment(CommonParamsUtils.buildParams(params));
        new ApiRequest<BaseResult>(call)
                .request(this, new ApiRequest.ResponseListener<BaseResult>() {
                    @Override
                    public void onSuccess(BaseResult result) {
                        dismissLoadingDialog();

                        Integer index = commentIndexMap.get(comment.forumCommentId);
                        if (index == null) {
                            int position = -1;
                            for (int i = 0; i < comments.size(); i++) {
                                PostComment post = comments.get(i);
                                if (post.forumCommentId.equals(comment.forumCommentId)) {
                                    position = i;
                                    break;
                                }
                            }
                            if (position != -1) {
                                comments.remove(position);
                                adapter.notifyItemRemoved(position + 2);
                                // After any removal the map is rebuilt because the later replies
                                // shift up by one.
                                commentIndexMap.clear();
                                for (int i = 0; i < comments.size(); i++) {
                                    PostComment postComment = comments.get(i);
                                    commentIndexMap.put(postComment.forumCommentId, i);
                                }
                            }
                            return;
                        }
                        comments.remove(index.intValue());
                        adapter.notifyItemRemoved(index + 2);//评论+2
                        commentIndexMap.clear();
                        for (int i = 0; i < comments.size(); i++) {
                            PostComment postComment = comments.get(i);
                            commentIndexMap.put(postComment.forumCommentId, i);
                        }
                    }

                    @Override
                    public void onFail(String message) {
                        dismissLoadingDialog();
                        AppToast.showShortText(message);
                    }
                });
    }

    @Override
    public void onReportComment(PostComment comment) {
        Bundle bundle = new Bundle();
        bundle.putInt("reportType", 1);
        bundle.putInt("forumId", comment.forumId);
        bundle.putInt("commentId", comment.forumCommentId);
        startActivityByClass(WhistleBlowingAct.class, bundle);
    }

    @Override
    public void onReportPost(Post post) {
    }

    /**
     * Message 0 opens the comment window with an empty hint; it is posted 500 ms after the first
     * load when the intent asked for it.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    Bundle b = new Bundle();
                    b.putBoolean("isShowImg", false);
                    b.putString("hint", "");
                    commentWindow.setArguments(b);
                    commentWindow.show(getSupportFragmentManager(), "");
                    break;
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pending messages are dropped so the delayed window does not open after the activity is
        // destroyed.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }
}
