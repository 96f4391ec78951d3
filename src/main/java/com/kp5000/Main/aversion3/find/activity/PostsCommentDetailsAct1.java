/*
 * Lists the comments on a card, or on one of its resources, in pages, and lets the user post a new
 * top-level comment with up to the photos they picked and delete comments or replies after a
 * confirmation. onCreate reads the extras that start packs and loads the first page. The editor's
 * send action first uploads any picked photos, turns the returned URLs into resourceJson, then
 * calls sendComment or sendResourceComment, whose success handler puts the new comment at the top
 * and clears the shared draft state. The isCard flag, fixed in onCreate, picks card or resource
 * endpoints everywhere. EventBus subscriptions keep lauds, new replies and deleted replies in step
 * with PostsCommentDetailsAct2, which handles one comment's thread.
 */
package com.kp5000.Main.aversion3.find.activity;

import android.content.Intent;
import android.os.Bundle;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.example.picture.model.PhotoModel;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.kp5000.Main.App;
import com.kp5000.Main.R;
import com.kp5000.Main.activity.BaseActivity;
import com.kp5000.Main.activity.SwipeBackBaseActivity;
import com.kp5000.Main.activity.listener.OnAlUpLoadCallback;
import com.kp5000.Main.activity.listener.OnAlbumCallback;
import com.kp5000.Main.api.result.BaseResult;
import com.kp5000.Main.aversion3.find.adapter.PostsCommentAdapter;
import com.kp5000.Main.aversion3.find.eventBean.CardLaudCommentEvent;
import com.kp5000.Main.aversion3.find.eventBean.CardLaudCommentEvent2;
import com.kp5000.Main.aversion3.find.listerner.PostsCommentListerner;
import com.kp5000.Main.aversion3.find.model.ImageBean;
import com.kp5000.Main.aversion3.find.model.PostsCommentDtlBean;
import com.kp5000.Main.aversion3.find.model.PostsCommentsBean;
import com.kp5000.Main.aversion3.find.model.PostsReplyBean;
import com.kp5000.Main.aversion3.find.retrofit.PostsService;
import com.kp5000.Main.db.model.Member;
import com.kp5000.Main.retrofit.ApiRequest;
import com.kp5000.Main.retrofit.CommonParamsUtils;
import com.kp5000.Main.retrofit.RetrofitFactory;
import com.kp5000.Main.utils.EventBusUtils;
import com.kp5000.Main.utils.SoftInputUtil;
import com.kp5000.Main.utils.StringUtils;
import com.kp5000.Main.utils.ToastUtil;
import com.kp5000.Main.utils.UpLoadALI;
import com.base.library.util.LogUtils;
import com.kp5000.Main.view.PubilcDelWindow;
import com.kp5000.Main.view.listener.OnSumbitAnCancleListener;

import java.util.ArrayList;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;

/**
 * 评论详情
 */
public class PostsCommentDetailsAct1 extends SwipeBackBaseActivity implements PostsCommentListerner {

    @BindView(R.id.tv_posts_back)
    ImageView tvPostsBack;
    @BindView(R.id.tv_posts_title)
    TextView tvPostsTitle;
    @BindView(R.id.tv_post_go_card)
    TextView tvPostGoCard;
    @BindView(R.id.rv_posts_com_r_view)
    XRecyclerView rvPostsComRView;
    /**
     * Replaced by a new instance each time a refresh returns data, so always read this field
     * rather than keeping an earlier reference.
     */
    PostsCommentAdapter adapter;
    int cardId = 0;
    /**
     * Handed to each PostsCommentAdapter built here; this class inserts, removes and edits entries
     * in place and then calls notifyDataSetChanged.
     */
    ArrayList<PostsCommentDtlBean> commentList = new ArrayList<>();

    /**
     * Compressed photos picked for the draft; buildResourceJson pairs entry i with uploaded URL i.
     */
    ArrayList<PhotoModel> photoList = new ArrayList<>();
    /**
     * Replaced in onPhotoDone and passed back to showTakePhoto the next time the picker opens.
     */
    ArrayList<PhotoModel> albumPhotos = new ArrayList<>();
    /**
     * Only appended to by collectImagePaths, so it is cleared after a successful post to keep the
     * next upload from including old files.
     */
    ArrayList<String> photoPaths = new ArrayList<>();
    @BindView(R.id.iv_add_comment_photo)
    ImageView ivAddCommentPhoto;
    @BindView(R.id.iv_add_comment_edit)
    EditText ivAddCommentEdit;
    @BindView(R.id.rl_posts_add_comment_layout)
    RelativeLayout rlPostsAddCommentLayout;
    @BindView(R.id.edit)
    LinearLayout edit;
    @BindView(R.id.tv_photo_num)
    TextView tvPhotoNum;
    /**
     * Read from the intent in onCreate and sent with both kinds of new comment.
     */
    int bandMbId = 0;
    int photoCount = 0;
    /**
     * JSON array of uploaded images for the draft; an empty string means the draft has no images,
     * and it is reset to empty after each successful post.
     */
    String resourceJson = "";
    int replyIndex = 0;
    //帖子资源详情id
    int cardResourceDtlId = 0;
    int pendingReplyId = 0;
    //是卡片评论，否则为资源评论
    boolean isCard = true;

    //点击评论时保存当前评论的下标
    int commentPosition = 0;
    //点击回复时保存回复所在评论的下标
    int replyParentPosition = 0;
    //分页
    int page = 0;
    /**
     * Fixed page size sent with every list request.
     */
    int pageSize = 10;
    int loadedCount = 0;
    //判断点击通知进来的
    boolean fromNotify;
    int commentTotal = 0;

    @Override
    protected int getContentView() {
        return R.layout.v3_act_posts_comment_details1;
    }

    /**
     * Overload for callers that do not come from a notification, so the link to the whole card
     * stays hidden.
     */
    public static void start(BaseActivity activity, int cardId, int cardResourceDtlId, int bandMbId) {
        start(activity, cardId, cardResourceDtlId, bandMbId, false);
    }


    /**
     * isCard is not passed in but derived: a cardResourceDtlId of 0 opens card comments, any other
     * value, e.g. 57, opens comments on that resource. The extra keys, including the spelling
     * "isNotity", must match the ones onCreate reads.
     */
    public static void start(BaseActivity activity, int cardId, int cardResourceDtlId, int bandMbId, boolean isNotity) {
        Intent intent = new Intent(activity, PostsCommentDetailsAct1.class);
        intent.putExtra("cardId", cardId);
        intent.putExtra("cardResourceDtlId", cardResourceDtlId);
        intent.putExtra("isCard", cardResourceDtlId == 0);
        intent.putExtra("bandMbId", bandMbId);
        intent.putExtra("isNotity", isNotity);
        activity.startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with registerSafely in onCreate so events stop reaching this activity once it is
        // destroyed.
        EventBusUtils.unregister(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the value is already in place while the base class's
        // onCreate runs.
        isUseType1 = false;
        super.onCreate(savedInstanceState);
        // Must run before any bound view field is used below; it also wires the @OnClick handler.
        ButterKnife.bind(this);
        EventBusUtils.registerSafely(this);
        tvPostsBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // These casts unbox the extras, so they rely on start having put every key; a missing int
        // or boolean extra would throw NullPointerException here.
        cardId = (int) getValue4Intent("cardId");
        bandMbId = (int) getValue4Intent("bandMbId");
        fromNotify = (boolean) getValue4Intent("isNotity");
        // Only a false isCard extra changes anything; otherwise isCard stays true and
        // cardResourceDtlId stays 0, so the resource id is read only for resource comments.
        if (getValue4Intent("isCard") != null && !(boolean) getValue4Intent("isCard")) {
            isCard = (boolean) getValue4Intent("isCard");
            cardResourceDtlId = (int) getValue4Intent("cardResourceDtlId");
        }
        tvPostsTitle.setText("评论详情");
        // Only a screen opened from a notification shows the jump-to-card link; it opens
        // PostsDetailsAct and finishes this screen so going back does not return here.
        if (fromNotify) {
            tvPostGoCard.setVisibility(View.VISIBLE);
            tvPostGoCard.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    PostsDetailsAct.start(PostsCommentDetailsAct1.this, cardId);
                    finish();
                }
            });
        }

        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        // Inflated without a parent and handed to the list to show while it has no comments.
        View emptyView = LayoutInflater.from(this).inflate(R.layout.empty_topic_no_comment, null);
        rvPostsComRView.setLayoutManager(manager);
        rvPostsComRView.setRefreshProgressStyle(22);
        rvPostsComRView.setLoadingMoreProgressStyle(22);
        rvPostsComRView.setEmptyView(emptyView);
        ((DefaultItemAnimator) rvPostsComRView.getItemAnimator()).setSupportsChangeAnimations(false);
        // First adapter over the still-empty list; it is swapped out when the first page arrives.
        adapter = new PostsCommentAdapter(this, commentList, this);
        rvPostsComRView.setAdapter(adapter);

        // Pull-to-refresh clears the list and starts again from page 1; load more asks for the
        // next page after the last loaded id.
        rvPostsComRView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                loadComments(isCard, true);
            }

            @Override
            public void onLoadMore() {
                loadComments(isCard, false);
            }
        });
        loadComments(isCard, true);

        // Sending happens on the IME send action or the Enter key. With no text and no photos only
        // a toast is shown; with photos, with or without text, the loading dialog is shown, photos
        // are uploaded and the JSON built before posting; with text only the post is sent at once.
        // isCard picks the endpoint in every branch.
        ivAddCommentEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // event is null for plain IME actions, so it is checked before reading its key
                // code.
                if (actionId == EditorInfo.IME_ACTION_SEND || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    if (StringUtils.isEmptyString(ivAddCommentEdit.getText().toString())) {
                        if (StringUtils.isEmptyCollection(photoList)) {
                            ToastUtil.showLong("没有可以发布的内容");
                        } else {
                            showLoadingDialog();
                            // Paths must be gathered before upload; the URLs the callback returns
                            // are matched back to photoList by index in buildResourceJson.
                            collectImagePaths(photoList);
                            // Only the success callback is implemented here; the loading dialog
                            // shown above is dismissed later inside sendComment or
                            // sendResourceComment.
                            UpLoadALI.getInstance().upload("ehome-card", photoPaths, new OnAlUpLoadCallback() {
                                @Override
                                public void onUploadSuccess(ArrayList<String> arrayList) {
                                    buildResourceJson(photoList, arrayList);
                                    if (isCard) {
                                        sendComment();
                                    } else {
                                        sendResourceComment();
                                    }
                                }
                            });
                        }
                    } else {
                        if (StringUtils.isNotEmptyCollection(photoList)) {
                            showLoadingDialog();
                            collectImagePaths(photoList);
                            UpLoadALI.getInstance().upload("ehome-card", photoPaths, new OnAlUpLoadCallback() {
                                @Override
                                public void onUploadSuccess(ArrayList<String> arrayList) {
                                    buildResourceJson(photoList, arrayList);
                                    if (isCard) {
                                        sendComment();
                                    } else {
                                        sendResourceComment();
                                    }
                                }
                            });

                        } else {
                            if (isCard) {
                                sendComment();
                            } else {
                                sendResourceComment();
                            }
                        }
                    }
                    // Returning true marks the action as consumed, so the editor does not act on
                    // it further, for example by inserting a line break.
                    handled = true;
                }
                return handled;
            }
        });
    }

    /**
     * 发表评论卡片
     */
    public void sendComment() {
        // Captured as final so the success callback sets the text that was actually sent, even if
        // the field changes while the request is in flight.
        final String contnet = ivAddCommentEdit.getText().toString();
        // Repeats the editor's check because this method is public; it also dismisses the dialog
        // that the photo path may have shown.
        if (StringUtils.isEmptyString(contnet) && StringUtils.isEmptyString(resourceJson)) {
            ToastUtil.showLong("没有可以发布的内容");
            dismissLoadingDialog();
            return;
        }
        Map<String, Object> maps = CommonParamsUtils.getCommonParams();
        maps.put("cardId", cardId);
        maps.put("bandMbId", bandMbId);
        maps.put("fstLevComtId", 0);
        // The JSON is attached only while photos are picked, so a leftover value never rides along
        // with a text-only post.
        maps.put("resourceJson", StringUtils.isNotEmptyCollection(photoList) ? resourceJson : "");
        maps.put("content", contnet);
        maps.put("replayFlag", 0);
        LogUtils.logHelpInfo("maps=" + maps.toString());
        Call<PostsCommentDtlBean> call = RetrofitFactory.create(PostsService.class).publishPostComment(CommonParamsUtils.buildParams(maps));
        new ApiRequest(call).request(this, new ApiRequest.ResponseListener<PostsCommentDtlBean>() {
            @Override
            public void onSuccess(PostsCommentDtlBean response) {
                // The returned bean is filled in locally with the current member's name, sex and
                // avatar, the sent text and zero lauds, so it can be shown at once without
                // reloading. Its id is copied from getCardCommentId so that markLaud, addReply and
                // deletion, which all match on getId, find it.
                if (response != null) {
                    Member owner = App.getCurrentMember();
                    response.setOwnerMbId(App.memberId);
                    response.setOwnerNickName(owner.nickName);
                    response.setSex(owner.sex);
                    response.setHeadImgUrl(owner.headImgUrl);
                    response.setId(response.getCardCommentId());
                    response.setContent(contnet);
                    response.setLaudFlag(0);
                    response.setLaudNum(0);
                    response.setResourceList(StringUtils.isNotEmptyCollection(photoList) ? resourceJson : "");

                    // Inserted at index 0 so the newest comment appears first.
                    commentList.add(0, response);
                    // Type 1 with the card id tells other subscribers a card comment was added;
                    // the resource path posts type 2 and deletion posts type 3.
                    CardLaudCommentEvent mgs = new CardLaudCommentEvent();
                    mgs.setCardId(cardId);
                    mgs.setType(1);
                    EventBusUtils.post(mgs);
                    SoftInputUtil.hideSoftInput(PostsCommentDetailsAct1.this);
                    adapter.notifyDataSetChanged();
                    rvPostsComRView.refreshComplete();
                }
                // The draft is reset after any successful response, even a null one, but not on
                // failure, so the text and photos stay in place for another try.
                resourceJson = "";
                replyIndex = 0;
                photoCount = 0;
                ivAddCommentEdit.setText("");
                photoPaths.clear();
                tvPhotoNum.setVisibility(View.GONE);
                photoList.clear();
                albumPhotos.clear();
                dismissLoadingDialog();
            }

            @Override
            public void onFail(String errorCode) {
                dismissLoadingDialog();
            }
        });
    }

    /**
     * 发表评论卡片资源
     */
    public void sendResourceComment() {
        final String contnet = ivAddCommentEdit.getText().toString();
        if (StringUtils.isEmptyString(contnet) && StringUtils.isEmptyString(resourceJson)) {
            ToastUtil.showLong("没有可以发布的内容");
            dismissLoadingDialog();
            return;
        }
        Map<String, Object> maps = CommonParamsUtils.getCommonParams();
        maps.put("cardId", cardId);
        maps.put("cardResourceDtlId", cardResourceDtlId);
        maps.put("fstLevComtId", 0);
        maps.put("replayFlag", 0);
        maps.put("bandMbId", bandMbId);
        // Unlike the card path, resourceJson is sent as it stands without checking photoList.
        maps.put("resourceJson", resourceJson);
        maps.put("content", contnet);
        Call<PostsCommentDtlBean> call = RetrofitFactory.create(PostsService.class).publishResourceComment(CommonParamsUtils.buildParams(maps));
        new ApiRequest(call).request(this, new ApiRequest.ResponseListener<PostsCommentDtlBean>() {
            @Override
            public void onSuccess(PostsCommentDtlBean response) {
                if (response != null) {
                    Member owner = App.getCurrentMember();
                    response.setOwnerMbId(App.memberId);
                    response.setOwnerNickName(owner.nickName);
                    response.setSex(owner.sex);
                    response.setHeadImgUrl(owner.headImgUrl);
                    response.setId(response.getCardCommentId());
                    response.setContent(contnet);
                    response.setLaudFlag(0);
                    response.setLaudNum(0);
                    response.setResourceList(resourceJson);
                    commentList.add(0, response);
                    CardLaudCommentEvent mgs = new CardLaudCommentEvent();
                    mgs.setCardId(cardId);
                    // Resource comments also carry the resource id so subscribers can tell which
                    // resource changed.
                    mgs.setCardResourceDtlId(cardResourceDtlId);
                    mgs.setType(2);
                    EventBusUtils.post(mgs);
                    SoftInputUtil.hideSoftInput(PostsCommentDetailsAct1.this);
                    adapter.notifyDataSetChanged();
                }
                // Like the card path, the list is refreshed as soon as the new entry is added.
                resourceJson = "";
                replyIndex = 0;
                pendingReplyId = 0;
                ivAddCommentEdit.setText("");
                photoPaths.clear();
                tvPhotoNum.setVisibility(View.GONE);
                photoList.clear();
                albumPhotos.clear();
                dismissLoadingDialog();
            }

            @Override
            public void onFail(String errorCode) {
                dismissLoadingDialog();
            }
        });
    }

    /**
     * 删除卡片评论或回复
     */
    private void deleteCardComment(PostsCommentDtlBean bean, boolean isTop, int position, int replyPosition) {
        Map<String, Object> maps = CommonParamsUtils.getCommonParams();
        maps.put("cardId", cardId);
        if (isTop) {
            maps.put("cardCommentId", bean.getId());
        } else {
            maps.put("cardCommentId", commentList.get(position).getReplyList().get(replyPosition).getId());
        }
        Call<BaseResult> call = RetrofitFactory.create(PostsService.class).deletePostComment(CommonParamsUtils.buildParams(maps));
        new ApiRequest(call).request(this, new ApiRequest.ResponseListener<BaseResult>() {
            @Override
            public void onSuccess(BaseResult response) {

            }

            @Override
            public void onFail(String errorCode) {

            }
        });
    }


    /**
     * 删除资源评论或回复
     */
    private void deleteResourceComment(PostsCommentDtlBean bean, boolean isTop, int position, int replyPosition) {
        Map<String, Object> maps = CommonParamsUtils.getCommonParams();
        maps.put("cardId", cardId);
        if (isTop) {
            if (!isCard) {
                maps.put("cardResourceDtlId", bean.getCardResourceDtlId());
                maps.put("cardResourceDtlCommentId", bean.getId());
            } else {
                maps.put("cardCommentId", bean.getId());
            }

        } else {
            maps.put("cardCommentId", commentList.get(position).getReplyList().get(replyPosition).getId());
        }
        Call<BaseResult> call = RetrofitFactory.create(PostsService.class).deleteResourceComment(CommonParamsUtils.buildParams(maps));
        new ApiRequest(call).request(this, new ApiRequest.ResponseListener<BaseResult>() {
            @Override
            public void onSuccess(BaseResult response) {

            }

            @Override
            public void onFail(String errorCode) {

            }
        });
    }

    /**
     * 加载卡片评论或资源评论
     */
    private synchronized void loadComments(boolean isCard, final boolean isFresh) {
        Map<String, Object> maps = CommonParamsUtils.getCommonParams();
        maps.put("cardId", cardId);
        if (isFresh) {
            page = 0;
            loadedCount = 0;
            commentList.clear();
            adapter.notifyDataSetChanged();
        }
        // The page counter is advanced before the request and is rolled back on failure. The
        // first request therefore asks for page 1.
        page++;
        maps.put("page", page);
        maps.put("pageSize", pageSize);
        maps.put("lastPageEndId", commentList.size() == 0 ? 0 : commentList.get(commentList.size() - 1).getId());

        LogUtils.logHelpInfo("maps:" + maps.toString());
        Call<PostsCommentsBean> call;
        if (isCard) {
            call = RetrofitFactory.create(PostsService.class).loadPostComments(CommonParamsUtils.buildParams(maps));
        } else {
            // The resource id is only added for resource lists and goes to a different endpoint.
            maps.put("cardResourceDtlId", cardResourceDtlId);
            call = RetrofitFactory.create(PostsService.class).loadResourcePostComments(CommonParamsUtils.buildParams(maps));
        }


        new ApiRequest(call).request(this, new ApiRequest.ResponseListener<PostsCommentsBean>() {
            @Override
            public void onSuccess(PostsCommentsBean response) {
                // A null response or an empty comment list leaves the shown list unchanged.
                ArrayList<PostsCommentDtlBean> list = new ArrayList<>();
                if (response != null && StringUtils.isNotEmptyCollection(response.getCommentList())) {
                    list = response.getCommentList();
                    // On refresh the data goes into commentList and a new adapter over it is set
                    // on the list; on load more the page is appended through addData on the
                    // current adapter.
                    if (isFresh) {
                        commentList.addAll(list);
                        adapter = new PostsCommentAdapter(PostsCommentDetailsAct1.this, commentList, PostsCommentDetailsAct1.this);
                        rvPostsComRView.setAdapter(adapter);
                    } else {
                        adapter.addData(list);
                    }
                    rvPostsComRView.b(list.size(), adapter.datas.size());//前一个参数是这次加载的条数，第二个参数是总共的条数
                }
            }

            @Override
            public void onFail(String errorCode) {
                // Besides undoing the page step, this stops whichever indicator matches the
                // gesture that started the request.
                page--;
                if (isFresh) {
                    rvPostsComRView.refreshComplete();
                } else {
                    rvPostsComRView.loadMoreComplete();
                }
            }
        });
    }

    /**
     * Routes to the laud endpoint for the current mode; the local count is not changed here but in
     * markLaud when the matching event arrives.
     */
    @Override
    public void onReplyCommentClick(PostsCommentDtlBean data, int position) {
        if (isCard) {
            laudCardComment(data, position);
        } else {
            laudResourceComment(data, position);
        }
    }

    /**
     * 同步评论点赞或新增回复
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void CardLaudCommentEvent2(CardLaudCommentEvent2 event) {
        if (event.getType() == 0) {
            markLaud(event.getCommentId());
        } else {
            addReply(event.getCommentId(), event.getReply());
        }
    }

    /**
     * 删除回复
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void CardLaudCommentEvent(CardLaudCommentEvent event) {
        if (event.getType() == 3 && event.isReply()) {
            commentList.get(replyParentPosition).getReplyList().remove(event.getReplyIndex());
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 标记评论点赞
     */
    private void markLaud(int topId) {
        for (int i = 0; i < commentList.size(); i++) {
            if (topId == commentList.get(i).getId()) {
                //说明找到了
                commentList.get(i).setLaudFlag(1);
                commentList.get(i).setLaudNum(commentList.get(i).getLaudNum() + 1);
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * 评论新增回复
     */
    private void addReply(int topId, PostsReplyBean reply) {
        for (int i = 0; i < commentList.size(); i++) {
            if (topId == commentList.get(i).getId()) {
                //说明找到了
                if (StringUtils.isEmptyCollection(commentList.get(i).getReplyList())) {
                    ArrayList<PostsReplyBean> listy = new ArrayList<>();
                    listy.add(reply);
                    commentList.get(i).setReplyList(listy);
                } else {
                    commentList.get(i).getReplyList().add(0, reply);
                }
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * 二级评论
     */
    @Override
    public void onCommentDelete(PostsCommentDtlBean data, int position) {
        replyParentPosition = position;
        PostsCommentDetailsAct2.start(this, isCard, data, false);
    }

    /**
     * 二级评论
     */
    @Override
    public void onCommentClick(PostsCommentDtlBean data, int position) {
        commentPosition = position;
        replyParentPosition = position;
        PostsCommentDetailsAct2.start(this, isCard, data, false);
    }

    @Override
    public void onReplyClick(PostsReplyBean data, int position) {

    }

    /**
     * Asks for confirmation, then sends the delete request and removes the entry from the list at
     * once, without waiting for the server. Deleting a top comment also posts a type 3 event with
     * the card id, plus the resource id in resource mode; deleting a reply posts no event. The
     * event object is created up front so the resource branch can set its id.
     */
    @Override
    public void onCommentLaud(final PostsCommentDtlBean data, final boolean isTop, final int topposition, final int replyPositon) {
        new PubilcDelWindow(this, new OnSumbitAnCancleListener() {
            @Override
            public void onSumbitClick(PubilcDelWindow delWindow) {
                CardLaudCommentEvent mgs = new CardLaudCommentEvent();
                if (isCard) {
                    deleteCardComment(data, isTop, topposition, replyPositon);
                } else {
                    deleteResourceComment(data, isTop, topposition, replyPositon);
                    mgs.setCardResourceDtlId(data.getCardResourceDtlId());
                }
                if (isTop) {
                    commentList.remove(topposition);
                    adapter.notifyDataSetChanged();

                    mgs.setType(3);
                    mgs.setCardId(data.getCardId());
                    EventBusUtils.post(mgs);
                } else {
                    commentList.get(topposition).getReplyList().remove(replyPositon);
                    adapter.notifyDataSetChanged();
                }
                delWindow.dismiss();
            }

            @Override
            public void onCancleClick(PubilcDelWindow delWindow) {
                delWindow.dismiss();
            }
        }).setTitle("是否删除当条评论？")
                .setSumbitStr("确定")
                .setCancleStr("取消").show();
    }

    /**
     * Hides the keyboard before opening the picker with the current album selection; it is shown
     * again once photos are compressed.
     */
    @OnClick({R.id.iv_add_comment_photo})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_add_comment_photo:
                SoftInputUtil.hideSoftInput(this);
                showTakePhoto(3, albumPhotos, new OnAlbumCallback() {
                    @Override
                    public void onPhotoDone(ArrayList<PhotoModel> photomodeList) {
                        albumPhotos.clear();
                        albumPhotos.addAll(photomodeList);
                    }

                    @Override
                    public void onPhotoCompress(ArrayList<String> photoList1, ArrayList<PhotoModel> bmps1) {
                        SoftInputUtil.showSoftInput(ivAddCommentEdit);
                        // Replaces the draft photos with the compressed ones and shows their count
                        // on the badge, e.g. 2 photos shows "2".
                        photoList.clear();
                        photoList.addAll(bmps1);
                        if (StringUtils.isNotEmptyCollection(photoList)) {
                            tvPhotoNum.setVisibility(View.VISIBLE);
                            tvPhotoNum.setText(photoList.size() + "");
                        }
                    }
                });
                break;
            case R.id.tv_posts_back:
                finish();
                break;
        }
    }

    /**
     * 从选中的图片集中得到原始图片的地址
     */
    public void collectImagePaths(ArrayList<PhotoModel> bmps) {
        if (StringUtils.isNotEmptyCollection(bmps)) {
            for (PhotoModel model : bmps) {
                if (model != null) {
                    photoPaths.add(model.getOriginalPath());
                }
            }
        }
    }

    /**
     * 根据上传返回的地址拼装resourceJson
     */
    public void buildResourceJson(ArrayList<PhotoModel> bmps, ArrayList<String> arrayList) {
        LogUtils.logHelpInfo("bmps =" + bmps.toString());
        LogUtils.logHelpInfo("arrayList =" + arrayList.toString());
        if (StringUtils.isNotEmptyCollection(bmps)) {
            ArrayList<ImageBean> list = new ArrayList<ImageBean>();
            for (int i = 0; i < bmps.size(); i++) {
                PhotoModel bmp = bmps.get(i);
                if (bmp != null) {
                    ImageBean bean = new ImageBean();
                    bean.setImgWidth(bmp.getWidth());
                    bean.setImgHeight(bmp.getHeight());
                    bean.setResourceUrl(arrayList.get(i));
                    bean.setType(1);
                    list.add(bean);
                }
            }
            resourceJson = JSON.toJSONString(list);
        }
    }

    /**
     * 点赞卡片评论
     */
    public void laudCardComment(PostsCommentDtlBean data, int position) {
        Map<String, Object> maps = CommonParamsUtils.getCommonParams();
        maps.put("cardId", cardId);
        maps.put("cardCommentId", data.getId());
        Call<BaseResult> call = RetrofitFactory.create(PostsService.class).likePostComment(CommonParamsUtils.buildParams(maps));
        new ApiRequest(call).request(this, new ApiRequest.ResponseListener<BaseResult>() {
            @Override
            public void onSuccess(BaseResult response) {

            }

            @Override
            public void onFail(String errorCode) {

            }
        });
    }

    /**
     * 点赞资源评论
     */
    public void laudResourceComment(PostsCommentDtlBean data, int position) {
        Map<String, Object> maps = CommonParamsUtils.getCommonParams();
        maps.put("cardId", cardId);
        maps.put("cardResourceDtlId", data.getCardResourceDtlId());
        maps.put("cardResourceDtlCommentId", data.getCardResourceDtlCommentId());
        Call<BaseResult> call = RetrofitFactory.create(PostsService.class).likeResourceComment(CommonParamsUtils.buildParams(maps));
        new ApiRequest(call).request(this, new ApiRequest.ResponseListener<BaseResult>() {
            @Override
            public void onSuccess(BaseResult response) {

            }

            @Override
            public void onFail(String errorCode) {

            }
        });
    }

}
