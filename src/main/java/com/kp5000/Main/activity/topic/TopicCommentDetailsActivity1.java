/*
 * Shows one first-level topic comment with its replies in a paged list, with a header view for the
 * comment and a count bar that floats at the top. onCreate reads the launch source from the
 * intent: "topic" and "search" pass a TopicComment, and any other source passes a DynamicInfo. It
 * then fills the shared params map, builds the list and starts the first load through
 * loadComments. replyHint and replyComment are set just before postWindow opens, and sendComment
 * reads them to decide whose comment a post answers. Laud and post results are sent back to a
 * topic or search caller through EventBus.
 */
package com.kp5000.Main.activity.topic;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.kp5000.Main.App;
import com.kp5000.Main.R;
import com.kp5000.Main.activity.SwipeBackBaseActivity;
import com.kp5000.Main.activity.WhistleBlowingAct;
import com.kp5000.Main.activity.listener.OnCommentListener;
import com.kp5000.Main.activity.listener.OnTopicItemClick;
import com.kp5000.Main.activity.listener.OnTopicReportClick;
import com.kp5000.Main.activity.me.MyInfoEditActNew;
import com.kp5000.Main.activity.relative.MyInfoDetail;
import com.kp5000.Main.activity.topic.adapter.TopicComDetails1Adapter;
import com.kp5000.Main.activity.topic.model.TopicComment;
import com.kp5000.Main.activity.topic.model.TopicDetailsM;
import com.kp5000.Main.activity.topic.view.TopicCommentTopView;
import com.kp5000.Main.api.result.BaseResult;
import com.kp5000.Main.db.DAOFactory;
import com.kp5000.Main.db.model.DynamicInfo;
import com.kp5000.Main.db.model.Member;
import com.kp5000.Main.event.TopicCommentEvent;
import com.kp5000.Main.retrofit.ApiRequest;
import com.kp5000.Main.retrofit.CommonParamsUtils;
import com.kp5000.Main.retrofit.RetrofitFactory;
import com.kp5000.Main.retrofit.service.TopicService;
import com.kp5000.Main.utils.StringUtils;
import com.kp5000.Main.utils.ToastUtil;
import com.kp5000.Main.view.PublicPopupDialog;
import com.kp5000.Main.view.PostCommentWindow1;
import com.kp5000.Main.view.ReportCommentWindow;

import java.util.ArrayList;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;

public class TopicCommentDetailsActivity1 extends SwipeBackBaseActivity
        implements OnCommentListener, OnTopicItemClick,OnTopicReportClick {

    /**
     * Theme object passed with a topic or search launch; it is set only on that path.
     */
    TopicDetailsM topicDetails;
    /**
     * Copied from DynamicInfo on the non-topic path only.
     */
    String mainContent, mainSource;//动态的正文内容与来源
    @BindView(R.id.ll_top_num_layout)
    LinearLayout topLayaout;
    @BindView(R.id.tv_topic_commenNum)
    TextView tvAllCommentNum;
    @BindView(R.id.rl_topic_details_bottom1)
    RelativeLayout rlBottomLayout;
    @BindView(R.id.rv_topic_comdes_recycler)
    XRecyclerView recyclerView;
    TopicCommentTopView topView;
    @BindView(R.id.ll_comment_is_detele)
    LinearLayout llIsDeteleLayout;

    /**
     * position is the caller's index for this comment and is sent back in every TopicCommentEvent
     * so the caller can update that row.
     */
    int position = 0, commentFlag = 0;
    /**
     * Launch source, compared with "topic" and "search" in onCreate and in several callbacks.
     * onCreate calls equals on it directly, so the "from" extra must be present.
     */
    String from = "";
    int topicId = 0;
    /**
     * Sent as fstLevComtId both when loading replies and when posting one.
     */
    int firstLevelCommentId = 0;
    /**
     * Next page to request. It is reset to 1 on refresh and advanced only when a page returns
     * comments, so an empty page is requested again on the next load.
     */
    int page = 1;
    /**
     * Used as bandMbId when a post is not a reply to a specific comment, and passed to the
     * adapter.
     */
    int ownerMbId = 0;//主评论者id

    ReportCommentWindow reportWindow;
    LinearLayoutManager layoutManager;
    /**
     * Backing list shared with the adapter; every add or remove on it is followed by an adapter
     * notify.
     */
    ArrayList<TopicComment> comments = new ArrayList<>();
    /**
     * comment is set only for topic or search launches. replyComment is set by onCommentSubmitted
     * and cleared by the bottom bar. topComment holds the first-page response that feeds the
     * header and the count.
     */
    TopicComment comment, replyComment, topComment;//跳转类型为topic和search时，接收参数
    TopicComDetails1Adapter adapter;//适配器

    PostCommentWindow1 postWindow;//评论弹窗
    /**
     * A non-empty value makes the next sendComment a reply to replyComment.
     */
    String replyHint;//回复提示

    /**
     * Request map shared by every loadComments call; page and lastId are overwritten in place each
     * time. The other requests build their own maps.
     */
    Map<String, Object> params;
    DynamicInfo dynamicInfo;

    @Override
    protected int getContentView() {
        return R.layout.act_topic_comment_details;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        setBaseProVisible();
        from = (String) getValue4Intent("from");
        // Topic and search launches carry the comment object itself, so the ids come from it.
        if (from.equals("topic") || from.equals("search")) {
            comment = (TopicComment) getValue4Intent("comment");
            position = (int) getValue4Intent("position");
            topicDetails = (TopicDetailsM) getValue4Intent("theme");
            topicId = comment.getTopicId();
            firstLevelCommentId = comment.getTopicCommentId();
            ownerMbId = comment.getOwnerMbId();
        } else {
            // Without a DynamicInfo extra, topicId stays 0 and loadComments sends no request.
            dynamicInfo = (DynamicInfo) getIntent().getSerializableExtra("dynamicInfo");
            if (dynamicInfo != null) {
                topicId = dynamicInfo.topicId;
                firstLevelCommentId = dynamicInfo.fstLevComtId;
                ownerMbId = dynamicInfo.ownerMbId;
                mainContent = dynamicInfo.mainContent;
                mainSource = dynamicInfo.mainSource;
                // The right button opens the topic details screen by topicId and closes this
                // screen.
                setRightButton("正文详情", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle bundle = new Bundle();
                        bundle.putString("from", "dynamic");
                        bundle.putInt("topicId",topicId);
                        startActivityByClass(TopicDetailsActivity1.class, bundle);
                        finish();
                    }
                });
            }
        }

        setLeftButton();
        setTopicName("评论详情");

        // Must follow the intent parsing, because topicId and firstLevelCommentId are copied into
        // the map here.
        params = CommonParamsUtils.getCommonParams();
        params.put("pageSize", 10);
        params.put("topicId", topicId);
        params.put("fstLevComtId", firstLevelCommentId);

        // Runs after params is ready, because it ends with the first loadComments call.
        initRecyclerView();

        // Both windows report back to this activity through its listener interfaces.
        postWindow = new PostCommentWindow1(TopicCommentDetailsActivity1.this, this);
        reportWindow = new ReportCommentWindow(TopicCommentDetailsActivity1.this, this);

        rlBottomLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Posting needs a stored member whose checkInfo passes; otherwise a dialog offers
                // to open profile editing.
                Member member = DAOFactory.getMemberDAO().get(App.getMemberId());
                if (member != null && member.checkInfo()) {
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("isShowImg", false);
                    // An empty hint makes sendComment treat the post as a reply to the owner.
                    replyHint = null;
                    replyComment = null;
                    bundle.putString("hint", "");
                    postWindow.setArguments(bundle);
                    postWindow.show(getSupportFragmentManager(), "");

                } else {
                    showUncheckInfoDialog();
                }
            }
        });
    }

    /**
     * Builds the list: the header view, an empty view, a vertical layout and load-more paging
     * only. It then starts the first page and adds the scroll listener that shows or hides the
     * floating count bar.
     */
    private void initRecyclerView() {
        topView = new TopicCommentTopView(TopicCommentDetailsActivity1.this, this);
        View empty = LayoutInflater.from(TopicCommentDetailsActivity1.this).inflate(R.layout.empty_topic_no_comment, null);
        layoutManager = new LinearLayoutManager(TopicCommentDetailsActivity1.this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        // The adapter starts over the empty comments list and is replaced when the first page
        // arrives.
        adapter = new TopicComDetails1Adapter(TopicCommentDetailsActivity1.this, comments, ownerMbId, this);
        recyclerView.setEmptyView(empty);
        // Only load-more paging is used; pull-to-refresh is off, so onRefresh is never needed.
        recyclerView.setPullRefreshEnabled(false);
        recyclerView.setRefreshProgressStyle(22);
        recyclerView.setLoadingMoreProgressStyle(22);
        recyclerView.setNestedScrollingEnabled(true);
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {

            }

            @Override
            public void onLoadMore() {
                // Asks for more only after at least 10 comments, the pageSize, are loaded. With,
                // say, 7 comments, load-more sends no request.
                if (comments.size() >= 10) {
                    loadComments(false);
                }
            }
        });
        // The header view is added before the adapter is set, so it sits above the comment rows.
        recyclerView.addHeaderView(topView);
        recyclerView.setAdapter(adapter);
        loadComments(true);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {  //添加顶部悬浮评论条数
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Looks up the view at layout position 2. The bar shows once that view's top
                // reaches the list top, and hides while it is below the top.
                View findChildView = recyclerView.getLayoutManager().findViewByPosition(2);

                if (findChildView != null) {
                    if (findChildView.getTop() <= 0) {  //第二项滚到顶部时显示置顶区域
                        topLayaout.setVisibility(View.VISIBLE);
                    } else if (findChildView.getBottom() > 0) {
                        topLayaout.setVisibility(View.GONE);
                    }
                } else {
                    // When position 2 is not laid out, for example after a fast scroll past it,
                    // the bar is shown if the first visible position is beyond 1.
                    LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                    int visibleItem = layoutManager.findFirstVisibleItemPosition();
                    if (topLayaout.getVisibility() == View.GONE && visibleItem > 1) {
                        topLayaout.setVisibility(View.VISIBLE);
                    }
                }

            }
        });
    }

    /**
     * A null top leaves the text unchanged; a count of 12 shows "全部评论(12)".
     */
    private void showCommentCount(TopicComment top) {  //更新评论条数
        if (top != null) {
            int commentNum = top.getCommentNum();
            tvAllCommentNum.setText("全部评论" + "(" + commentNum + ")");
        }
    }

    /**
     * Sends no request while topicId is 0. refresh only resets page to 1 and does not clear
     * comments.
     */
    public void loadComments(final boolean refresh) {  //加载评论列表
        if (topicId > 0) {
            if (refresh) {
                page = 1;
            }
            params.put("page", page);
            // lastId is the id of the last loaded comment. The first load has an empty list, so it
            // sends none; after that the value stays in the shared map and is updated on each
            // call.
            if (StringUtils.isNotEmptyCollection(comments)) {
                TopicComment last = comments.get(comments.size() - 1);
                params.put("lastId", last.getTopicCommentId());
            }

            Call<TopicComment> responseCall = RetrofitFactory.create(TopicService.class)
                    .getTopicComment(CommonParamsUtils.buildParams(params));
            new ApiRequest<>(responseCall)
                    .request(TopicCommentDetailsActivity1.this,
                            new ApiRequest.ResponseListener<TopicComment>() {
                                @Override
                                public void onSuccess(TopicComment response) {
                                    setBaseProGone();
                                    if (response != null) {
                                        // A 405 result code swaps the list for the
                                        // ll_comment_is_detele layout.
                                        if (response.getRstCode() == 405) {
                                            llIsDeteleLayout.setVisibility(View.VISIBLE);
                                            recyclerView.setVisibility(View.GONE);
                                        } else {
                                            recyclerView.setVisibility(View.VISIBLE);
                                            // Only the first page's response becomes topComment,
                                            // which the header and count use.
                                            if (page == 1) {
                                                topComment = response;  //如果是第一页，更新topComment
                                            }
                                            ArrayList<TopicComment> commentList = response.getCommentList();
                                            if (StringUtils.isNotEmptyCollection(commentList)) {
                                                // The position is the adapter's own; the list adds
                                                // the header row. For example, with 10 loaded and 10
                                                // more, insertion starts at position 10.
                                                int size = comments.size();
                                                comments.addAll(commentList);
                                                // The first page sets a new adapter over the same
                                                // comments list; later pages only notify the
                                                // inserted range.
                                                if (page == 1) {
                                                    adapter = new TopicComDetails1Adapter(TopicCommentDetailsActivity1.this, comments, ownerMbId, TopicCommentDetailsActivity1.this);
                                                    recyclerView.setAdapter(adapter);
                                                } else {
                                                    adapter.notifyItemRangeInserted(size, commentList.size());
                                                }
                                                // Advances only after a non-empty page, for example
                                                // page 1 with 10 items makes the next request page
                                                // 2.
                                                page++;
                                            }
                                            // The header and count are rebound on every successful
                                            // load, including an empty page.
                                            topView.bindData(topComment);
                                            showCommentCount(topComment);
                                            // recyclerView.b receives this page's size, 0 when the
                                            // list is null, and the total loaded.
                                            recyclerView.b(commentList == null ? 0 : commentList.size(), comments.size());
                                        }
                                    }
                                }

                                @Override
                                public void onFail(String message) {
                                    setBaseProGone();
                                    ToastUtil.showLong(message);
                                }
                            });
        }
    }

    @Override
    public void onCommentClick(int memberId) {
        if (memberId > 0) {
            Bundle bundle = new Bundle();
            bundle.putInt("id", memberId);
            startActivityByClass(MyInfoDetail.class, bundle);
        }
    }

    @Override
    public void onCommentSubmitted(TopicComment comment, String hint, boolean isImage) {
        Member member = DAOFactory.getMemberDAO().get(App.getMemberId());
        if (isImage || member != null && member.checkInfo()) {
            replyComment = comment;
            replyHint = hint;
            Bundle args = new Bundle();
            args.putBoolean("isShowImg", false);
            args.putString("hint", hint);
            postWindow.setArguments(args);
            postWindow.show(getSupportFragmentManager(), "");
        } else {
            showUncheckInfoDialog();
        }
    }

    @Override
    public void onCommentReplied(TopicComment comment, int position) {
        reportWindow.showReportWindows(recyclerView, comment, position);
    }

    @Override
    public void onCommentSelected(TopicComment comment) {
        // A local map, so the shared paging params are not touched.
        Map<String, Object> params = CommonParamsUtils.getCommonParams();
        params.put("fstLevComtId", comment.getTopicCommentId());
        params.put("topicId", comment.getTopicId());
        Call<BaseResult> responseCall = RetrofitFactory.create(TopicService.class)
                .laudTopicComment(CommonParamsUtils.buildParams(params));
        new ApiRequest<>(responseCall)
                .request(TopicCommentDetailsActivity1.this,
                        new ApiRequest.ResponseListener<BaseResult>() {
                            @Override
                            public void onSuccess(BaseResult response) {
                                if (from.equals("topic") || from.equals("search")) {
                                    int num = TopicCommentDetailsActivity1.this.comment
                                            .getLaudNum();
                                    TopicCommentDetailsActivity1.this.comment.setLaudNum(num + 1);
                                    TopicCommentDetailsActivity1.this.comment.setLaudFlag(1);
                                    EventBus.getDefault().post(new TopicCommentEvent(
                                            position, TopicCommentDetailsActivity1.this.comment
                                    ));
                                }
                            }

                            @Override
                            public void onFail(String message) {
                                ToastUtil.showLong(message);
                            }
                        });
    }

    @Override
    public void onTopicMore(TopicComment topicDetails) {

    }

    @Override
    public void onTopicImagesClick(TopicComment topicDetails, ArrayList<String> imgs) {
        Member member = DAOFactory.getMemberDAO().get(App.getMemberId());
        if (member != null && member.checkInfo()) {
            sendComment(topicDetails);

        } else {
            showUncheckInfoDialog();
        }
    }


    /**
     * Shows a dialog with a cancel action and a settings action; settings opens MyInfoEditActNew
     * and then dismisses.
     */
    private void showUncheckInfoDialog() {
        Dialog dialog = new Dialog(TopicCommentDetailsActivity1.this,
                R.style.ImageloadingDialogStyle);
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
                startActivityByClass(MyInfoEditActNew.class);
                dialog.dismiss();
            }
        });
    }

    @Override
    public void onTopicLike(TopicComment topicDetails, int type, boolean isLike) {

    }

    @Override
    public void onTopicReply(TopicComment topicDetails, int type) {

    }

    /**
     * Posts a reply under the first-level comment. A non-empty replyHint sends replyComment's
     * owner as bandMbId with replayFlag 1; otherwise it sends ownerMbId with 0. onCommentSubmitted
     * sets replyHint and replyComment together, and the bottom bar clears both together.
     */
    public void sendComment(TopicComment postReply) {
        Map<String, Object> params = CommonParamsUtils.getCommonParams();
        if (StringUtils.isNotEmptyString(replyHint)) {
            params.put("bandMbId", replyComment.getOwnerMbId());
            params.put("replayFlag", 1);
        } else {
            params.put("bandMbId", ownerMbId);
            params.put("replayFlag", 0);
        }
        params.put("fstLevComtId", firstLevelCommentId);
        params.put("content", postReply.getContent());
        params.put("topicId", topicId);
        // Scrolls to the top of the list before the request; the new comment is inserted at index
        // 0.
        layoutManager.scrollToPosition(1);

        Call<TopicComment> responseCall = RetrofitFactory.create(TopicService.class)
                .publishTopicComment(CommonParamsUtils.buildParams(params));
        new ApiRequest<>(responseCall)
                .request(TopicCommentDetailsActivity1.this,
                        new ApiRequest.ResponseListener<TopicComment>() {
                            @Override
                            public void onSuccess(TopicComment response) {
                                // New comments go first in the list. The header count is only
                                // updated once a first-page load has set topComment.
                                comments.add(0, response);
                                adapter.notifyDataSetChanged();
                                if (topComment != null) {
                                    topComment.setCommentNum(topComment.getCommentNum() + 1);
                                    topView.bindData(topComment);
                                }
                                showCommentCount(topComment);
                                // Topic or search callers get the launch comment's reply count,
                                // raised by one, through TopicCommentEvent.
                                if (from.equals("topic") || from.equals("search")) {
                                    int num = comment.getCommentNum();
                                    comment.setCommentNum(num + 1);
                                    EventBus.getDefault().post(new TopicCommentEvent(position, comment));
                                }
                                setBaseProGone();
                            }

                            @Override
                            public void onFail(String message) {
                                setBaseProGone();
                                ToastUtil.showLong(message);
                            }
                        });
    }

    @Override
    public void onReportTopic(final TopicComment topic, final int pos) {
        PublicPopupDialog.Builder builder = new PublicPopupDialog.Builder(this);
        builder.setMessage("确认删除此评论");
        builder.setTitle("提示");
        builder.setPositiveButton("确定",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        Map<String, Object> params = CommonParamsUtils.getCommonParams();
                        params.put("commentId", topic.getTopicCommentId());
                        params.put("topicId", topic.getTopicId());
                        Call<BaseResult> responseCall = RetrofitFactory.create(TopicService.class)
                                .deleteTopicComment(CommonParamsUtils.buildParams(params));
                        new ApiRequest<>(responseCall)
                                .request(TopicCommentDetailsActivity1.this,
                                        new ApiRequest.ResponseListener<BaseResult>() {
                                            @Override
                                            public void onSuccess(BaseResult response) {
                                                // Removes by index, so pos must still point at this
                                                // comment in comments; an index out of range throws
                                                // IndexOutOfBoundsException.
                                                comments.remove(pos);
                                                adapter.notifyDataSetChanged();
                                            }

                                            @Override
                                            public void onFail(String message) {
                                                ToastUtil.showLong(message);
                                            }
                                        });
                    }
                });
        builder.setNegativeButton("取消",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        builder.create().show();
    }

    @Override
    public void onReportComment(TopicComment topic, int position) {
        Bundle bundle = new Bundle();
        bundle.putInt("reportType",0);
        bundle.putInt("topicId", topic.getTopicId());
        bundle.putInt("commentId", topic.getTopicCommentId());
        startActivityByClass(WhistleBlowingAct.class,bundle);
    }
}
