/*
 * Shows one post's detail page. It reads a card id from the launching intent, fetches the post
 * from the server, and fills a header view (author, date, text, like and comment rows) above a
 * list of the post's media resources. initHeadView builds the header views and adapter before
 * loadPosts runs, because handlePostsResult and fillPostsData write into them and into the
 * adapter's shared resourceList. Likes on the post or a resource go out through sendLaud and show
 * at once from local counts, while EventBus events keep like and comment counts in step for the
 * same card. A share base URL is fetched at start and used by the share button, and a finished
 * share is reported to the server, whose answer may open a reward dialog.
 */
package com.kp5000.Main.aversion3.find.activity;

import android.content.Intent;
import android.os.Bundle;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.kp5000.Main.App;
import com.kp5000.Main.R;
import com.kp5000.Main.activity.BaseActivity;
import com.kp5000.Main.activity.SharePublicPop;
import com.kp5000.Main.activity.SwipeBackBaseActivity;
import com.kp5000.Main.activity.WebAct;
import com.kp5000.Main.activity.me.MyInfoEditActNew;
import com.kp5000.Main.activity.relative.MyInfoDetail;
import com.kp5000.Main.api.result.BaseResult;
import com.kp5000.Main.aversion3.find.adapter.PostsDetailsAdapter;
import com.kp5000.Main.aversion3.find.eventBean.CardLaudCommentEvent;
import com.kp5000.Main.aversion3.find.listerner.PostsListerner;
import com.kp5000.Main.aversion3.find.model.PostsBean;
import com.kp5000.Main.aversion3.find.model.PostsResourecBean;
import com.kp5000.Main.aversion3.find.model.TaskShareResult;
import com.kp5000.Main.aversion3.find.retrofit.PostsService;
import com.kp5000.Main.db.model.ShareModule;
import com.kp5000.Main.event.BaseEvent;
import com.kp5000.Main.retrofit.ApiRequest;
import com.kp5000.Main.retrofit.CommonParamsUtils;
import com.kp5000.Main.retrofit.RetrofitFactory;
import com.kp5000.Main.retrofit.result.OutUrlResult;
import com.kp5000.Main.retrofit.service.ShareService;
import com.kp5000.Main.utils.AppToast;
import com.kp5000.Main.utils.DateUtils;
import com.kp5000.Main.utils.EventBusUtils;
import com.kp5000.Main.utils.SingleToastUtils;
import com.kp5000.Main.utils.StringUtils;
import com.kp5000.Main.utils.TextLinkUtils;
import com.kp5000.Main.utils.ToastUtil;

import java.util.ArrayList;
import java.util.Map;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;

/**
 * Implements PostsListerner so the adapter can route resource like, comment and share taps back to
 * this activity.
 */
public class PostsDetailsAct extends SwipeBackBaseActivity implements PostsListerner {

    @BindView(R.id.tv_posts_back)
    ImageView tvPostsBack;
    @BindView(R.id.tv_posts_title)
    TextView tvPostsTitle;
    @BindView(R.id.rv_posts_recleryView)
    XRecyclerView rvPostsRecleryView;
    /**
     * Defaults to 0 until onCreate reads the intent; loadPosts treats any value not above 0 as
     * invalid and loads nothing.
     */
    int cardId = 0;
    ImageView headImgView;
    TextView nameView;
    TextView dateView;
    TextView contentView;
    TextView laudNamesView;
    TextView commentNumView;
    TextView commentView;
    TextView praiseView;
    TextView shareView;
    LinearLayout commentLayout;
    LinearLayout praiseLayout;
    LinearLayout shareLayout;
    View laudCommentLayout;
    PostsDetailsAdapter adapter;
    PostsBean posts;
    /**
     * The adapter is given this same instance at construction, so fillPostsData refills it in
     * place and the adapter sees the new items.
     */
    ArrayList<PostsResourecBean> resourceList = new ArrayList<>();
    /**
     * Author's member id from the loaded post, passed to both comment screens; it is 0 until the
     * post loads.
     */
    int memberId;

    private SharePublicPop sharePop;
    private PostStimulateDialog stimulateDialog;
    /**
     * Static, so a base URL fetched by one instance stays set for later instances in the same
     * process; while it is empty or null, the share button refetches instead of sharing.
     */
    private static String baseUrl;

    @Override
    protected int getContentView() {
        return R.layout.v3_act_posts_details;
    }

    /**
     * Launcher that puts the card id under the "cardId" extra that onCreate reads back.
     */
    public static void start(BaseActivity activity, int cardId) {
        Intent intent = new Intent(activity, PostsDetailsAct.class);
        intent.putExtra("cardId", cardId);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binding must come before any use of the three annotated views, such as the back button
        // below and the list in initHeadView.
        ButterKnife.bind(this);
        // Registration lets this activity receive its own like events from sendLaud as well as
        // like, comment and share events posted elsewhere; onDestroy undoes it.
        EventBusUtils.registerSafely(this);
        cardId = (int) getValue4Intent("cardId");
        tvPostsBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        sharePop = new SharePublicPop(this, false);
        // Fetched early so baseUrl is usually ready by the time the share button is tapped.
        loadShareUrl();


        // Must run before loadPosts, since the result handler writes into the header views and the
        // adapter created here; the adapter also needs cardId already read.
        initHeadView();
        //网络请求数据
        loadPosts();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBusUtils.unregister(this);
    }

    /**
     * Appends the card id with "&" when the base URL already has a query and with "?" otherwise,
     * so a base ending in "?a=1" with id 42 ends in "?a=1&cardId=42".
     */
    private String buildShareUrl(int cardId) {
        return baseUrl + (baseUrl.contains("?") ? "&cardId=" : "?cardId=") + cardId;
    }

    private void initHeadView() {
        // Inflated without a parent and added as the list's header, so these fields live in the
        // header row rather than in the activity layout.
        View headView = LayoutInflater.from(this).inflate(R.layout.v3_posts_details_head, null, false);
        headImgView = (ImageView) headView.findViewById(R.id.tv_posts_headImg);
        nameView = (TextView) headView.findViewById(R.id.tv_posts_name);
        dateView = (TextView) headView.findViewById(R.id.tv_posts_date);
        contentView = (TextView) headView.findViewById(R.id.v3_tv_postscontent);
        laudNamesView = (TextView) headView.findViewById(R.id.tv_posts_golds_txt);
        commentNumView = (TextView) headView.findViewById(R.id.tv_posts_comment_num);
        commentView = (TextView) headView.findViewById(R.id.tv_posts_comment);
        praiseView = (TextView) headView.findViewById(R.id.tv_posts_praise);
        shareView = (TextView) headView.findViewById(R.id.tv_posts_share);
        commentLayout = (LinearLayout) headView.findViewById(R.id.ll_posts_comment_layout);
        praiseLayout = (LinearLayout) headView.findViewById(R.id.ll_posts_praise_layout);
        shareLayout = (LinearLayout) headView.findViewById(R.id.ll_posts_share_layout);
        laudCommentLayout = headView.findViewById(R.id.tv_posts_laud_comment_layout);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        rvPostsRecleryView.setLayoutManager(manager);
        rvPostsRecleryView.addHeaderView(headView);
        ((DefaultItemAnimator) rvPostsRecleryView.getItemAnimator()).setSupportsChangeAnimations(false);//去掉动画
        adapter = new PostsDetailsAdapter(this, resourceList, cardId, this);
        rvPostsRecleryView.setAdapter(adapter);
        rvPostsRecleryView.setRefreshProgressStyle(22);
        rvPostsRecleryView.setLoadingMoreProgressStyle(22);
        rvPostsRecleryView.setNestedScrollingEnabled(false);
        // Paging and pull-to-refresh are off since the page loads one post once; the empty View
        // below replaces the list's default footer.
        rvPostsRecleryView.setLoadingMoreEnabled(false);
        rvPostsRecleryView.setPullRefreshEnabled(false);

        View footView = new View(this);
        rvPostsRecleryView.setFootView(footView);
        shareView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a base URL, the tap retries the fetch and shows a network error instead
                // of sharing, so a later tap can succeed.
                if (StringUtils.isEmpty(baseUrl)) {
                    loadShareUrl();
                    AppToast.show("网络错误，请稍后再试！");
                } else {
                    // Before the post has loaded, taps do nothing.
                    if (posts != null) {
                        final ShareModule shareModule = new ShareModule();
                        shareModule.setTitle(posts.getName() + "的帖子");
                        String content = "";
                        if (StringUtils.isEmpty(posts.getContent())) {
                            content = "分享照片/视频";
                        } else {
                            // Long text is cut to 20 characters plus "...", so a 30-character post
                            // is shared as 23 characters.
                            content = posts.getContent().length() > 20 ? posts.getContent().substring(0, 20) + "..." : posts.getContent();
                        }
                        shareModule.setContentM(content);
                        shareModule.setShareUrlM(buildShareUrl(cardId));
                        // The share panel takes its title from this callback, which returns the
                        // module's content field.
                        sharePop.setTitleCallback(new SharePublicPop.IsetTitle() {
                            @Override
                            public String getTitle() {
                                return shareModule.content;
                            }
                        });

                        // With no media, the author's head image becomes the share image, or a
                        // default icon when that image is blank.
                        if (StringUtils.isEmptyList(posts.getResourceList())) {
                            String ImgUrl = StringUtils.isEmpty(posts.getHeadImgUrl()) ? "https://ehome-zodiac.oss-cn-shenzhen.aliyuncs.com/icon.png" : posts.getHeadImgUrl();
                            shareModule.setImgUrl(ImgUrl);
                            sharePop.showWithImage(shareModule, rvPostsRecleryView, new SharePublicPop.shareOnCallBack() {});
                        } else {
                            // Only the first resource supplies the share picture.
                            PostsResourecBean resourecBean = posts.getResourceList().get(0);
                            String resourceUrl = resourecBean.getResourceUrl();
                            // Type 1 shares as an image and type 2 as a video thumbnail; any other
                            // type opens no share panel.
                            if (resourecBean.getType() == 1) {
                                if (resourceUrl.contains("?")) {
                                    shareModule.setImgUrl(resourceUrl + "&x-oss-process=image/resize,m_lfit,h_300,w_300/quality,Q_90");//对图片进行处理下

                                } else {
                                    shareModule.setImgUrl(resourceUrl + "?x-oss-process=image/resize,m_lfit,h_300,w_300/quality,Q_90");//对图片进行处理下

                                }
                                shareModule.setImgUrl(resourceUrl);
                                sharePop.showWithImage(shareModule, rvPostsRecleryView, new SharePublicPop.shareOnCallBack() {});
                            } else if (resourecBean.getType() == 2) {
                                shareModule.setImgUrl(resourceUrl);
                                sharePop.showWithVideoThumb(shareModule, rvPostsRecleryView, new SharePublicPop.shareOnCallBack() {});
                            }
                        }
                    }

                }

            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handShareEvent(BaseEvent event) {
        if (event != null) {
            // Any BaseEvent with code 260 triggers a report of this card's share; other codes are
            // ignored.
            if (event.code == 260) {
                //分享完成
                requestShareTask(cardId);
            }
        }
    }

    /**
     * Reports the share for the card; a failure is silent, and only a successful result can lead
     * to the reward dialog.
     */
    private void requestShareTask(int cardId) {
        Map<String, Object> param = CommonParamsUtils.newParams();
        param.put("cardId", cardId);
        Call call = RetrofitFactory.create(PostsService.class).sharePost(CommonParamsUtils.toRequestParams(param));
        ApiRequest ar = new ApiRequest(call);
        ar.request(this, new ApiRequest.ResponseListener<TaskShareResult>() {
            @Override
            public void onSuccess(TaskShareResult result) {
                handleShareResult(result);
            }

            @Override
            public void onFail(String reason) {
            }
        });
    }

    private void handleShareResult(TaskShareResult result) {
        //奖励积分
        if (result.isGive && !StringUtils.isEmpty(result.myTaskUrl) && !StringUtils.isEmpty(result.amount)) {
            // The dialog appears only when the server grants the reward and returns both a task
            // URL and an amount; if either is empty, no dialog is shown.
            showStimulateDialog("恭喜完成今日分享任务", result.amount, result.myTaskUrl);
        }
    }

    private void showStimulateDialog(String title, String goldNum, final String url) {

        // A single dialog is created on first use and reused for later rewards.
        if (stimulateDialog == null) {
            stimulateDialog = new PostStimulateDialog(this);
        }
        stimulateDialog.setCancelable(true);
        stimulateDialog.show();
        stimulateDialog.showStimulate(title, goldNum, url);
        // The callback is replaced on each show; its onSee closes the dialog and opens the URL it
        // is given in WebAct.
        stimulateDialog.setCallback(new PostStimulateDialog.IStimulateCallback() {
            @Override
            public void onSee(String url) {
                stimulateDialog.dismiss();
                Intent intent = new Intent(PostsDetailsAct.this, WebAct.class);
                intent.putExtra("url", url);
                startActivity(intent);
            }
        });
    }

    /**
     * Requests the configured outside URL for the fixed number shown; a failure leaves baseUrl as
     * it was.
     */
    private void loadShareUrl() {
        Map<String, Object> param = CommonParamsUtils.newParams();
        param.put("urlNo", "0031");
        Call call = RetrofitFactory.create(ShareService.class).getOutUrlConf(CommonParamsUtils.toRequestParams(param));
        ApiRequest ar = new ApiRequest(call);
        ar.request(this, new ApiRequest.ResponseListener<OutUrlResult>() {
            @Override
            public void onSuccess(OutUrlResult result) {
                handleOutUrlResult(result);
            }

            @Override
            public void onFail(String reason) {
            }
        });
    }

    private void handleOutUrlResult(OutUrlResult result) {
        // A null result keeps the previous base URL.
        if (result != null) {
            baseUrl = result.url;
        }
    }

    /**
     * Requires posts to be set; handlePostsResult assigns it just before calling.
     */
    private void fillPostsData() {
        //头像
        String headImgUrl = "";
        if (StringUtils.isNotBlank(posts.getHeadImgUrl())) {
            headImgUrl = posts.getHeadImgUrl();
        }
        // A blank head URL is passed as an empty string, with the user placeholder set and the
        // image cropped to a circle.
        Glide.with(getApplicationContext()).load(headImgUrl).placeholder(R.drawable.app_user)
                .transform(new Transformation[]{new CropCircleTransformation()}).into(headImgView);
        headImgView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // If the author is the logged-in member, the tap opens the profile editor; for
                // anyone else it opens the detail screen with the author's id.
                if (App.memberId.intValue() == posts.getMemberId()) {
                    intent.setClass(PostsDetailsAct.this, MyInfoEditActNew.class);
                } else {
                    intent.setClass(PostsDetailsAct.this, MyInfoDetail.class);
                    intent.putExtra("id", posts.getMemberId());
                }
                startActivity(intent);
            }
        });

        //姓名
        String name = "";
        if (StringUtils.isNotBlank(posts.getName())) {
            name = posts.getName();
        }
        nameView.setText(name);
        //时间
        dateView.setText(DateUtils.formatTimestamp(posts.getCreateTime()));
        //内容
        String content = "";
        // The content view is made visible only for non-blank text; otherwise linkify still runs
        // with an empty string.
        if (StringUtils.isNotBlank(posts.getContent())) {
            content = posts.getContent();
            contentView.setVisibility(View.VISIBLE);
            contentView.setTextIsSelectable(true);
        }
        TextLinkUtils.linkify(contentView, this, content);
        int laudNum = posts.getLaudNum();
        // The listener is cleared first so that only the multi-like branch below ends with a tap
        // target to the like list.
        laudNamesView.setOnClickListener(null);
        if (laudNum > 0) {//点赞数量大于0
            String laudName = posts.getLaudMember();//点赞用户名字
            laudNamesView.setVisibility(View.VISIBLE);
            //  laudMember    赞textView的显示
            if (laudNum == 1) {
                String names;
                if (StringUtils.isBlank(laudName)) {//laudName 是否为空
                    // With one like and no name from the server, flag 1 shows the current member's
                    // nickname; otherwise the row is hidden.
                    names = posts.getLaudFlag() == 1 ? App.getCurrentMember().nickName : "";
                } else {
                    names = laudName;
                }
                if (StringUtils.isNotBlank(names)) {
                    laudNamesView.setVisibility(View.VISIBLE);
                    laudNamesView.setText(names);
                } else {
                    laudNamesView.setVisibility(View.GONE);
                    laudNamesView.setText("");
                }
            } else if (laudNum > 1) {
                // Builds the summary from the like count n, the current member's flag and the
                // liker's name. For example, n=5, flag 0, name A gives "A、和其他4位用户"; n=5, nonzero
                // flag, name A gives "你、A、和其他3位用户"; n=2, nonzero flag, name A gives "你、A"; flag 0
                // with no name gives "其他5位用户".
                String names = posts.getLaudFlag() == 0 ?
                        StringUtils.isNotBlank(laudName) ? (laudName + "、和其他" + (laudNum - 1) + "位用户") : ("其他" + laudNum + "位用户") :
                        laudNum == 2 ? (StringUtils.isNotBlank(laudName) ? ("你、" + laudName) : ("你、和其他" + (laudNum - 1) + "位用户")) :
                                (StringUtils.isNotBlank(laudName) ? ("你、" + laudName + "、和其他" + (laudNum - 2) + "位用户") :
                                        ("你、" + (StringUtils.isNotBlank(laudName) ? (laudName + "、") : "") + "和其他" + (laudNum - 1) + "位用户"));
                laudNamesView.setText(names);
                laudNamesView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        LikeListAct.start(PostsDetailsAct.this, cardId);
                    }
                });
            } else {
                laudNamesView.setVisibility(View.GONE);
            }
        } else {
            laudNamesView.setVisibility(View.GONE);
        }
        //评论数量
        int commentNum = posts.getCommentNum();
        if (commentNum > 0) {
            // Zero comments shows empty text rather than a count.
            commentNumView.setText(commentNum + "条评论");
        } else {
            commentNumView.setText("");
        }
        //评论，赞都没有时不显示中间的评论点赞区域之间的分割线
        if (commentNum == 0 && laudNum == 0) {
            laudCommentLayout.setVisibility(View.GONE);
        } else {
            laudCommentLayout.setVisibility(View.VISIBLE);
        }
        // An empty resource list leaves the earlier items in place; otherwise the shared list is
        // refilled and the adapter notified.
        if (StringUtils.isNotEmptyList(posts.getResourceList())) {
            resourceList.clear();
            resourceList.addAll(posts.getResourceList());
            adapter.notifyDataSetChanged();
        }

        memberId = posts.getMemberId();
        commentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {//评论
                // Resource id 0 marks a comment on the post itself, unlike onComment, which passes
                // the resource's id.
                PostsCommentDetailsAct1.start(PostsDetailsAct.this, cardId, 0, memberId);
            }
        });
//赞
        switch (posts.getLaudFlag()) {
            // Flag values other than 0 and 1 leave the button's look and listener unchanged.
            case 0://未赞 view  的设置
                praiseView.setTextColor(getResources().getColor(R.color.font_303030));
                praiseView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.v3_ic_posts_praise_default, 0, 0, 0);
                praiseLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The like is sent and shown locally without waiting for the server;
                        // sendLaud also posts a type-0 event that this activity's own subscriber
                        // handles, so the like row is updated by both paths.
                        sendLaud(true, 0);
                        laudCommentLayout.setVisibility(View.VISIBLE);
                        laudNamesView.setVisibility(View.VISIBLE);
                        updatePraiseState();
                        // Removing the listener stops a second tap from sending another like.
                        praiseLayout.setOnClickListener(null);
                    }
                });
                break;
            case 1://已赞
                laudCommentLayout.setVisibility(View.VISIBLE);
                laudNamesView.setVisibility(View.VISIBLE);
                praiseView.setTextColor(getResources().getColor(R.color.font_color_ea3c3c));
                praiseView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.v3_ic_posts_praise_selected, 0, 0, 0);
                // An already liked post gets no tap handler.
                praiseLayout.setOnClickListener(null);
                break;
        }
        shareLayout.setOnClickListener(new View.OnClickListener() {//点击分享
            @Override
            public void onClick(View v) {
            }
        });
    }

    /**
     * Shows the current member's like on top of the loaded count, which stays unchanged in posts.
     * A loaded count of 3 shows "你、和其他3位用户", and a loaded count of 0 shows the member's nickname.
     */
    public void updatePraiseState() {
        praiseView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.v3_ic_posts_praise_selected, 0, 0, 0);
        praiseView.setTextColor(getResources().getColor(R.color.font_color_ea3c3c));
        int laudNum = posts.getLaudNum();
        laudNum += 1;
        laudNamesView.setOnClickListener(null);
        if (laudNum == 1) {
            laudNamesView.setVisibility(View.VISIBLE);
            laudNamesView.setText(App.getCurrentMember().nickName);
        } else if (laudNum > 1) {
            laudNamesView.setText("你、和其他" + (laudNum - 1) + "位用户");
            laudNamesView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LikeListAct.start(PostsDetailsAct.this, cardId);
                }
            });
        } else {
            // Reached only if the loaded count was negative.
            laudNamesView.setVisibility(View.GONE);
        }
    }

    private void loadPosts() {
        // The dialog is shown before the id check, and each branch closes it.
        showLoadingDialog("加载中...");
        if (cardId > 0) {
            Map<String, Object> param = CommonParamsUtils.newParams();
            param.put("cardId", cardId);
            Call call = RetrofitFactory.create(PostsService.class).loadPostDetail(CommonParamsUtils.toRequestParams(param));
            ApiRequest ar = new ApiRequest(call);
            ar.request(this, new ApiRequest.ResponseListener<PostsBean>() {
                @Override
                public void onSuccess(PostsBean result) {
                    handlePostsResult(result);
                }

                @Override
                public void onFail(String reason) {
                    dismissLoadingDialog();
                }
            });
        } else {
            ToastUtil.show("未获取到有效信息！");
            dismissLoadingDialog();
        }
    }

    private void handlePostsResult(PostsBean result) {
        if (result != null && result.getRstCode() != null) {
            // Code 100 fills the page and sets the title to the author's name plus "的帖子"; code 303
            // shows the server's message and closes the page; any other non-null code just closes
            // the dialog.
            if (result.getRstCode() == 100) {
                posts = result;
                tvPostsTitle.setText(result.getName() + "的帖子");
                fillPostsData();
            } else if (result.getRstCode() == 303) {
                SingleToastUtils.getInstance(getApplicationContext()).show("" + result.getRstMsg());
                finish();
            }
            dismissLoadingDialog();
        }
    }

    @Override
    public void onPraise(PostsResourecBean resourecBean, int position) {
        //点赞资源
        sendLaud(false, resourecBean.getCardResourceDtlId());
        // The tapped resource is marked liked, its count is raised by one and the current nickname
        // is set as liker before the server answers; resource likes post no type-0 event.
        adapter.datas.get(position).setLaudFlag(1);
        adapter.datas.get(position).setLaudNum(adapter.datas.get(position).getLaudNum() + 1);
        adapter.datas.get(position).setLaudMember(App.getCurrentMember().nickName);
        adapter.notifyDataSetChanged();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)

    public void CardLaudCommentEvent(CardLaudCommentEvent event) {
        // Events for any card arrive on the same bus, so those for other cards are ignored.
        if (event.getCardId() != cardId) {
            return;
        }
        // Type 0 mirrors updatePraiseState but leaves the text empty for a first like; like that
        // method, it counts from the unchanged posts value plus one.
        if (event.getType() == 0) {
            praiseView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.v3_ic_posts_praise_selected, 0, 0, 0);
            praiseView.setTextColor(getResources().getColor(R.color.font_color_ea3c3c));
            int laudNum = posts.getLaudNum();
            laudNum += 1;
            laudCommentLayout.setVisibility(View.VISIBLE);
            laudNamesView.setOnClickListener(null);
            if (laudNum == 1) {
                laudNamesView.setVisibility(View.VISIBLE);
                laudNamesView.setText("");
            } else if (laudNum > 1) {
                laudNamesView.setText("你、和其他" + (laudNum - 1) + "位用户");
                laudNamesView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        LikeListAct.start(PostsDetailsAct.this, cardId);
                    }
                });
            } else {
                laudNamesView.setVisibility(View.GONE);
            }
        } else if (event.getType() == 1) {
            //评论
            laudCommentLayout.setVisibility(View.VISIBLE);
            // Comment counts are stored back into posts, so repeated events add up: 4 comments
            // followed by two type-1 events shows "6条评论".
            posts.setCommentNum(posts.getCommentNum() + 1);
            commentNumView.setText(posts.getCommentNum() + "条评论");
        } else if (event.getType() == 2) {
            //资源评论
            for (int i = 0; i < resourceList.size(); i++) {
                // Every resource with the matching id gets its count raised, and the adapter is
                // refreshed.
                if (resourceList.get(i).getCardResourceDtlId() == event.getResourceId()) {
                    resourceList.get(i).setCommentNum(resourceList.get(i).getCommentNum() + 1);
                    adapter.notifyDataSetChanged();
                }
            }
        } else if (event.getType() == 3) {//判断删除评论
            // A positive resource id targets that resource; zero or less means the comment was on
            // the post itself.
            if (event.getResourceId() > 0) {
                for (int i = 0; i < resourceList.size(); i++) {
                    if (resourceList.get(i).getCardResourceDtlId() == event.getResourceId()) {
                        resourceList.get(i).setCommentNum(resourceList.get(i).getCommentNum() - 1);
                        adapter.notifyDataSetChanged();
                    }
                }
            } else {//帖子本身
                // Unlike fillPostsData, a count that drops to zero is shown as "0条评论".
                posts.setCommentNum(posts.getCommentNum() - 1);
                commentNumView.setText(posts.getCommentNum() + "条评论");
            }
        }
    }

    @Override
    public void onComment(PostsResourecBean resourecBean, int position) {//点击了评论

        // Passes the tapped resource's id so the comment screen targets that resource; memberId is
        // the post author's.
        PostsCommentDetailsAct1.start(PostsDetailsAct.this, cardId, resourecBean.getCardResourceDtlId(), memberId);
    }


    @Override
    public void onShare(PostsResourecBean resourecBean, int position) {
    }

    /**
     * Sends a like for the post when isPost is true, and otherwise for the given resource. The
     * server's answer and failures are ignored, and only post likes post a type-0
     * CardLaudCommentEvent for this card.
     */
    private void sendLaud(boolean isPost, int cardResourceDtlId) {
        Map<String, Object> param = CommonParamsUtils.newParams();
        param.put("cardId", cardId);
        CardLaudCommentEvent event = new CardLaudCommentEvent();
        event.setCardId(cardId);
        event.setType(0);
        Call call;
        if (isPost) {//0:帖子自身点赞/对资源评论
            call = RetrofitFactory.create(PostsService.class).likePost(CommonParamsUtils.toRequestParams(param));
            // Posted as soon as the request is built, before the server replies.
            EventBusUtils.post(event);
        } else {//1：对资源点赞
            param.put("cardResourceDtlId", cardResourceDtlId);
            call = RetrofitFactory.create(PostsService.class).likeResourcePost(CommonParamsUtils.toRequestParams(param));
        }
        ApiRequest ar = new ApiRequest(call);
        ar.request(this, new ApiRequest.ResponseListener<BaseResult>() {
            @Override
            public void onSuccess(BaseResult result) {
            }

            @Override
            public void onFail(String reason) {
            }
        });
    }
}
