/*
 * Shows one first-level comment as a list header with its replies below it, and lets the user like
 * it, reply to it or to any reply with text and photos, and delete replies. The screen is filled
 * either from the comment bean passed through the intent or, with the notify flag, from a server
 * reload that replaces that bean. Header and reply clicks set shared fields that hold the current
 * reply target, and the send handler reads them. Photos are picked, uploaded and turned into JSON
 * before posting. Each successful reply is put at the top of the list and posted as an event.
 */
package com.kp5000.Main.aversion3.find.activity;

import android.content.Intent;
import android.os.Bundle;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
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
import com.alibaba.fastjson.JSONArray;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.example.picture.model.PhotoModel;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.kp5000.Main.App;
import com.kp5000.Main.R;
import com.kp5000.Main.activity.BaseActivity;
import com.kp5000.Main.activity.SwipeBackBaseActivity;
import com.kp5000.Main.activity.listener.OnAlUpLoadCallback;
import com.kp5000.Main.activity.listener.OnAlbumCallback;
import com.kp5000.Main.activity.listener.OnImageOnClick;
import com.kp5000.Main.activity.me.MyInfoEditActNew;
import com.kp5000.Main.activity.relative.MyInfoDetail;
import com.kp5000.Main.api.result.BaseResult;
import com.kp5000.Main.aversion3.find.adapter.PostsComResourceAdapter;
import com.kp5000.Main.aversion3.find.adapter.PostsImgAdapter;
import com.kp5000.Main.aversion3.find.eventBean.CardLaudCommentEvent2;
import com.kp5000.Main.aversion3.find.listerner.PostsCommentListerner;
import com.kp5000.Main.aversion3.find.model.ImageBean;
import com.kp5000.Main.aversion3.find.model.PostsCommentDtlBean;
import com.kp5000.Main.aversion3.find.model.PostsReplyBean;
import com.kp5000.Main.aversion3.find.model.ReplyCommentByIDBean;
import com.kp5000.Main.aversion3.find.retrofit.PostsService;
import com.kp5000.Main.db.model.Member;
import com.kp5000.Main.photoselector.ui.PhotoPreviewActivity;
import com.kp5000.Main.retrofit.ApiRequest;
import com.kp5000.Main.retrofit.CommonParamsUtils;
import com.kp5000.Main.retrofit.RetrofitFactory;
import com.kp5000.Main.utils.ClickUtils;
import com.kp5000.Main.utils.DateUtils;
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

import jp.wasabeef.glide.transformations.CropCircleTransformation;

import retrofit2.Call;

/**
 * Implements PostsCommentListerner because the reply adapter is given this activity as its
 * listener, so reply clicks and delete requests come back here. isCardMode chooses between the
 * card-comment endpoints and the resource-comment endpoints for liking, replying and deleting.
 */
public class PostsCommentDetailsAct2 extends SwipeBackBaseActivity implements PostsCommentListerner{

    @BindView(R.id.tv_posts_back)
    ImageView tvPostsBack;
    @BindView(R.id.tv_posts_title)
    TextView tvPostsTitle;
    @BindView(R.id.tv_post_goCard)
    TextView tvPostGoCard;
    @BindView(R.id.rv_posts_recleryView)
    XRecyclerView rvPostsRecleryView;
    @BindView(R.id.rl_posts_add_comment_layout)
    RelativeLayout rlPostsAddCommentLayout;
    @BindView(R.id.tv_photo_num)
    TextView tvPhotoNum;
    @BindView(R.id.iv_add_comment_photo)
    ImageView ivAddCommentPhoto;
    @BindView(R.id.iv_add_comment_edit)
    EditText ivAddCommentEdit;

    /**
     * These header views come from a separately inflated layout in initTitleView rather than from
     * ButterKnife, so they stay null until that method runs.
     */
    ImageView headImgView;
    TextView praiseView;
    TextView nameView;
    TextView relationNameView;
    TextView dateView;
    TextView contentView;
    RecyclerView imagesRecyclerView;
    LinearLayout titleLayout;


    /**
     * Created in initRecyclerView around replyList, so every change to that list needs a notify
     * call before the rows update.
     */
    PostsComResourceAdapter adapter;

    PostsCommentDtlBean commentBean;
    /**
     * The adapter holds this exact list object, so after the adapter exists the list is only
     * changed in place; loadComment replaces the reference only before initRecyclerView builds the
     * adapter.
     */
    ArrayList<PostsReplyBean> replyList=new ArrayList<>();
    int cardId = 0;
    int targetCommentId = 0;//要回复的目标ID，可以是一级评论(CardComment)ID和cardResourceDtComment的ID
    int cardResourceDtlId = 0;//图片ID可为0也可传，要回复回复资源评论（ReplyToComment；=0要回复的是资源（ReplyToCard））
    /**
     * Compressed photo models from the picker; they supply the upload paths, the width and height
     * in resourceJson and the count badge, and are cleared after a successful send.
     */
    ArrayList<PhotoModel> photoList = new ArrayList<>();
    /**
     * Raw picker selection, handed back to showTakePhoto the next time the picker opens.
     */
    ArrayList<PhotoModel> selectedPhotos = new ArrayList<>();
    /**
     * Paths built from photoList just before each upload.
     */
    ArrayList<String> uploadPaths = new ArrayList<>();
    /**
     * Member being answered, sent as bandMbId; starts as the first-level comment's owner and
     * changes on header and reply clicks.
     */
    int replyToMbId = 0;
    String resourceJson = "";//原素Json用兼容原素评论列表
    int firstLevelCommentId = 0;//一级评论Id可为0  也可以传。
    int resourceDtlCommentId = 0;//原素评论ID，=0 要回复的是卡片类型或回复原素描述（回复原素描述没有楼层概念）
    boolean isCardMode = true;//默认是卡片内容评论
    boolean isNotify = false;//默认是进入第一层楼
    int replyPosition = 0;//默认是0
    /**
     * Kept in a field so the success callback of sendReplyToComment uses the text read at send
     * time rather than the edit box's current text.
     */
    String commentText="";//评论内容

    /**
     * The three extra keys must match the ones read in onCreate, and commentBean must be a type
     * that Intent.putExtra accepts.
     */
    public static void start(BaseActivity activity, boolean isCardMode, PostsCommentDtlBean commentBean, boolean isNotify) {
        Intent mIntent = new Intent(activity, PostsCommentDetailsAct2.class);
        mIntent.putExtra("isCard", isCardMode);
        mIntent.putExtra("bean", commentBean);
        mIntent.putExtra("isNotify", isNotify);
        activity.startActivity(mIntent);
    }

    @Override
    protected int getContentView() {
        return R.layout.v3_act_posts_comment_details1;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so it is already in place when the base class's onCreate runs.
        isUseType1 = false;
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        tvPostsTitle.setText("回复详情");
        tvPostsBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The casts unbox the extras, so start must have put each key.
        isCardMode = (boolean) getValue4Intent("isCard");
        commentBean =(PostsCommentDtlBean) getValue4Intent("bean");
        isNotify = (boolean) getValue4Intent("isNotify");
        // The reply target starts at the first-level comment itself: the target id equals the
        // comment id, and the member answered is its owner.
        cardId=commentBean.getCardId();
        firstLevelCommentId=commentBean.getId();
        replyToMbId =commentBean.getOwnerMbId();//评论所有人, 被回复成员id
        targetCommentId = firstLevelCommentId;
        cardResourceDtlId=commentBean.getCardResourceDtlId();
        // Without the notify flag the passed bean already carries its replies, so the list is
        // built at once.
        if (!isNotify){
            if (StringUtils.isNotEmptyCollection(commentBean.getReplyList())){
                replyList.addAll(commentBean.getReplyList());
            }
            initRecyclerView();
        }else {
            // With the notify flag the mode passed in is ignored and derived from the bean
            // instead: a resource detail id of 0 means a card comment, and any other value means a
            // resource comment. The list is built only once loadComment succeeds.
            isCardMode=cardResourceDtlId==0;
            loadComment(isCardMode);
            tvPostGoCard.setVisibility(View.VISIBLE);
            tvPostGoCard.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the whole post and finishes this screen, so going back from the post
                    // does not return here.
                    PostsDetailsAct.start(PostsCommentDetailsAct2.this,cardId);
                    finish();
                }
            });
        }
    }

    /**
     * Builds the list header that shows the first-level comment. It reads commentBean, so in
     * notify mode it runs only inside the load callback, after the bean has been replaced.
     */
    private void initTitleView() {
        View titleView=LayoutInflater.from(this).inflate(R.layout.v3_posts_comment_2_title,null,false);
        headImgView=(ImageView)titleView.findViewById(R.id.tv_posts_comment_headImg_2);
        praiseView=(TextView) titleView.findViewById(R.id.tv_posts_comment_praise_2);
        nameView=(TextView)titleView.findViewById(R.id.tv_posts_name_2);
        relationNameView =(TextView)titleView.findViewById(R.id.tv_posts_relationName_2);
        dateView=(TextView)titleView.findViewById(R.id.tv_posts_date_2);
        contentView=(TextView)titleView.findViewById(R.id.tv_posts_comment_content_2);
        imagesRecyclerView=(RecyclerView)titleView.findViewById(R.id.tv_posts_comment_content_images_2);
        titleLayout=(LinearLayout) titleView.findViewById(R.id.ll__posts_comment_title_layout_2);
        rvPostsRecleryView.addHeaderView(titleView);
        titleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the header resets the reply target to the first-level comment; in
                // resource mode the resource comment id goes back to 0, so the reply is no longer
                // tied to a resource comment.
                targetCommentId = commentBean.getId();
                if (!isCardMode) resourceDtlCommentId = 0;
                // Both branches set the same member; only the hint differs, and it leaves the name
                // out when the comment is the user's own.
                if(commentBean.getOwnerMbId()== App.memberId){
                    replyToMbId =commentBean.getOwnerMbId();
                    ivAddCommentEdit.setHint("回复:");
                }else {
                    replyToMbId =commentBean.getOwnerMbId();
                    ivAddCommentEdit.setHint("回复:"+commentBean.getOwnerNickName());
                }
            }
        });
        headImgView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent it=new Intent();
                // The user's own avatar opens the profile editor; anyone else's opens their detail
                // page with their id.
                if (App.memberId==commentBean.getOwnerMbId()) {
                    it.setClass(PostsCommentDetailsAct2.this, MyInfoEditActNew.class);
                } else {
                    it.setClass(PostsCommentDetailsAct2.this, MyInfoDetail.class);
                    it.putExtra("id", commentBean.getOwnerMbId());
                }
                startActivity(it);
            }
        });
        // Null or empty fields fall back to empty strings before they are used.
        String commentHeadImg="";
        if (StringUtils.isNotEmptyString(commentBean.getHeadImgUrl())) commentHeadImg=commentBean.getHeadImgUrl();
        Glide.with(this).load(commentHeadImg).placeholder(R.drawable.app_user).transform(new Transformation[]{new CropCircleTransformation()}).into(headImgView);
        String commentName="";
        if (StringUtils.isNotEmptyString(commentBean.getOwnerNickName())) commentName=commentBean.getOwnerNickName();
        nameView.setText(commentName);
        // Sex defaults to the empty string because setSexBadge switches on it, and a switch on a
        // null String throws NullPointerException.
        String commentSex="";
        if (StringUtils.isNotEmptyString(commentBean.getSex())) commentSex=commentBean.getSex();
        // The relation badge is hidden on the user's own comment.
        if (commentBean.getOwnerMbId()==App.getMemberId()) {
            relationNameView.setVisibility(View.GONE);
        }else {
            relationNameView.setVisibility(View.VISIBLE);
            String commentRelationName="";
            if (StringUtils.isNotEmptyString(commentBean.getRelationName())) commentRelationName=commentBean.getRelationName();
            setSexBadge(commentSex, relationNameView,commentRelationName);
        }
        dateView.setText(DateUtils.formatTimestamp(commentBean.getCreateTime()));
        String commemtContent="";
        if (StringUtils.isNotEmptyString(commentBean.getContent())){
            commemtContent=commentBean.getContent();
            contentView.setVisibility(View.VISIBLE);
        }else contentView.setVisibility(View.GONE);
        contentView.setText(commemtContent);
        praiseView.setText(commentBean.getLaudNum() +"");
        // laudFlag 0 means not yet liked, so the view gets a one-shot listener; 1 shows the liked
        // style with no listener; any other value leaves the layout's default look.
        switch (commentBean.getLaudFlag()){
            case 0:
                praiseView.setTextColor(getResources().getColor(R.color.font_303030));
                praiseView.setCompoundDrawablesWithIntrinsicBounds(0,0,R.drawable.v3_ic_posts_praise_default,0);
                praiseView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Count and style change before the request is sent, and the listener is
                        // removed so a second tap cannot like again. The shown count is laudNum +
                        // 1, e.g. 4 shows as 5, while commentBean itself keeps 4.
                        praiseView.setText("" + (commentBean.getLaudNum() + 1));
                        praiseView.setTextColor(getResources().getColor(R.color.font_color_ea3c3c));
                        praiseView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.v3_ic_posts_praise_selected, 0);
                        praiseView.setOnClickListener(null);
                        // Card mode likes through the card comment endpoint; resource mode goes
                        // through cancelLaudComment, which calls the resource comment like
                        // endpoint.
                        if (isCardMode) {
                            laudComment(commentBean);
                        } else {
                            cancelLaudComment(commentBean);
                        }
                        // Posted right away, without waiting for the server, so listeners update
                        // the like on firstLevelCommentId at the same time as this view.
                        CardLaudCommentEvent2 event = new CardLaudCommentEvent2();
                        event.setCommentId(firstLevelCommentId);
                        event.setType(0);//更新点赞
                        EventBusUtils.post(event);
                    }
                });
                break;
            case 1:
                praiseView.setTextColor(getResources().getColor(R.color.font_color_ea3c3c));
                praiseView.setCompoundDrawablesWithIntrinsicBounds(0,0,R.drawable.v3_ic_posts_praise_selected,0);
                praiseView.setOnClickListener(null);
                break;
        }
        // resourceList holds a JSON array of ImageBean, the same shape buildResourceJson writes;
        // the images are laid out three per row.
        if (StringUtils.isNotEmptyString(commentBean.getResourceList())){
            final ArrayList<ImageBean>  images= (ArrayList<ImageBean>) JSONArray.parseArray(commentBean.getResourceList(), ImageBean.class);
            GridLayoutManager gridLayoutManager=new GridLayoutManager(this,3);
            imagesRecyclerView.setLayoutManager(gridLayoutManager);
            ((DefaultItemAnimator)imagesRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
            // Nested scrolling is off so the inner grid does not scroll apart from the outer list.
            imagesRecyclerView.setNestedScrollingEnabled(false);
            PostsImgAdapter imgAdapter=new PostsImgAdapter(this, images, new OnImageOnClick() {
                @Override
                public void onImageClick(int i) {
                    if (ClickUtils.isClickAllowed()) {
                        // All image URLs are gathered, so the preview receives the full set
                        // together with the tapped index i.
                        ArrayList<String> ayUrls = new ArrayList<>();
                        for (ImageBean bean : images) {
                            ayUrls.add(bean.getResourceUrl());
                        }
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("photos", StringUtils.toLifeDripPhotos(ayUrls));
                        bundle.putSerializable("position", i);
                        startActivityByClass(PhotoPreviewActivity.class, bundle);
                    }
                }

                @Override
                public void onImageDelete(int i) {

                }
            });
            imagesRecyclerView.setAdapter(imgAdapter);
        }
    }
    /**
     * Sends a like for a card comment, identified by cardId and the comment's id. Both callbacks
     * are empty because the tap has already updated the view.
     */
    public void laudComment(PostsCommentDtlBean commentBean){
        Map<String, Object> map= CommonParamsUtils.getCommonParams();
        map.put("cardId",cardId);
        map.put("cardCommentId",commentBean.getId());
        Call call= RetrofitFactory.create(PostsService.class).likePostComment(CommonParamsUtils.buildRequestParams(map));
        new ApiRequest<BaseResult>(call).request(this, new ApiRequest.ResponseListener<BaseResult>() {
            @Override
            public void onSuccess(BaseResult response) {
            }

            @Override
            public void onFail(String var2) {
            }
        });
    }
    /**
     * Sends a like to the resource comment endpoint, identified by the card, resource detail and
     * resource comment ids. As in laudComment, both callbacks are empty.
     */
    public void cancelLaudComment(PostsCommentDtlBean commentBean){
        Map<String, Object> map= CommonParamsUtils.getCommonParams();
        map.put("cardId",cardId);
        map.put("cardResourceDtlId",commentBean.getCardResourceDtlId());
        map.put("cardResourceDtlCommentId",commentBean.getCardResourceDtlCommentId());
        Call call= RetrofitFactory.create(PostsService.class).likeResourceComment(CommonParamsUtils.buildRequestParams(map));
        new ApiRequest<BaseResult>(call).request(this, new ApiRequest.ResponseListener<BaseResult>() {
            @Override
            public void onSuccess(BaseResult response) {
            }

            @Override
            public void onFail(String var2) {
            }
        });
    }
    /**
     * Colours the badge for "male" or "female" and keeps the current background and colour for any
     * other value, including the empty string. It then shows the relation text, or hides the badge
     * when the text is empty.
     */
    public void setSexBadge(String sex,TextView badgeView,String relation){
        switch (sex){
            case "male":
                badgeView.setBackgroundResource(R.drawable.rect3);
                badgeView.setTextColor(getResources().getColor(R.color.font_93bbe7));
                break;
            case "female":
                badgeView.setBackgroundResource(R.drawable.rect1);
                badgeView.setTextColor(getResources().getColor(R.color.font_f39e9e));
                break;
        }
        if (StringUtils.isNotEmptyString(relation)){
            badgeView.setText(relation);
            badgeView.setVisibility(View.VISIBLE);
        } else {
            badgeView.setText("");
            badgeView.setVisibility(View.GONE);
        }
    }
    /**
     * Sets up the reply list, its header and the send action. This is the only place the send
     * listener is attached, so in notify mode the edit box does not post anything until the reload
     * succeeds.
     */
    private void initRecyclerView(){
        LinearLayoutManager linearLayoutManager=new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rvPostsRecleryView.setLayoutManager(linearLayoutManager);
        // Paging and pull-to-refresh are off: the whole reply list arrives at once, and only local
        // inserts and removals change it.
        rvPostsRecleryView.setLoadingMoreEnabled(false);
        rvPostsRecleryView.setPullRefreshEnabled(false);
        ((DefaultItemAnimator)rvPostsRecleryView.getItemAnimator()).setSupportsChangeAnimations(false);
        adapter = new PostsComResourceAdapter(this, replyList,this);
        rvPostsRecleryView.setAdapter(adapter);
        initTitleView();
        ivAddCommentEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Reacts to the keyboard's send action or to Enter from a hardware key; returning
                // true consumes the event.
                if (actionId == EditorInfo.IME_ACTION_SEND || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    if (StringUtils.isEmptyString(ivAddCommentEdit.getText().toString())
                            && StringUtils.isEmptyCollection(photoList)) {
                        ToastUtil.showLong("没有可以发布的内容");
                    }else {
                        // With photos the flow is asynchronous: collect paths, upload, build
                        // resourceJson from the returned URLs, then post. Without photos the post
                        // goes out at once with whatever resourceJson holds, which is empty after
                        // a successful send.
                        if (StringUtils.isNotEmptyCollection(photoList)) {
                            showLoadingDialog();
                            // uploadPaths is emptied before each send, so paths left from a failed
                            // send are not uploaded again.
                            uploadPaths.clear();
                            collectUploadPaths(photoList);
                            UpLoadALI.getInstance().upload("ehome-card", uploadPaths, new OnAlUpLoadCallback() {
                                @Override
                                public void onUploadSuccess(ArrayList<String> result) {
                                    // resourceJson must be built before either send method runs,
                                    // since both read the field.
                                    buildResourceJson(photoList, result);
                                    // Card mode replies through the card comment endpoint, and
                                    // resource mode through the resource comment endpoint.
                                    if (isCardMode) sendReplyToComment();
                                    else sendReply();
                                }
                            });
                        } else {
                            if (isCardMode) sendReplyToComment();
                            else sendReply();
                        }
                    }
                    return true;
                }
                return false;
            }
        });
    }
    /**
     * Reloads the first-level comment with its replies, using the resource endpoint when
     * cardResourceDtlId is above 0. On success it resets every reply-target field from the new
     * bean before building the list. A failure or a null comment leaves the list unbuilt.
     */
    private void loadComment(final boolean isReplyToCard){
        Map<String, Object> map= CommonParamsUtils.getCommonParams();
        map.put("cardId",cardId);
        map.put("firstLevelCommentId", firstLevelCommentId);
        Call call;
        if (cardResourceDtlId > 0) {
            map.put("cardResourceDtlId",cardResourceDtlId);
            call=RetrofitFactory.create(PostsService.class).loadResourceCommentReplies(CommonParamsUtils.buildRequestParams(map));
        }else {
            call= RetrofitFactory.create(PostsService.class).loadCommentReplies(CommonParamsUtils.buildRequestParams(map));
        }
        new ApiRequest<ReplyCommentByIDBean>(call).request(this, new ApiRequest.ResponseListener<ReplyCommentByIDBean>() {
            @Override
            public void onSuccess(ReplyCommentByIDBean response) {
                if (response!=null) {
                    if (response.getComment() != null) {
                        commentBean = response.getComment();
                        replyList = commentBean.getReplyList();
                        cardId=commentBean.getCardId();
                        firstLevelCommentId=commentBean.getId();
                        replyToMbId = commentBean.getOwnerMbId();
                        targetCommentId=firstLevelCommentId;
                        cardResourceDtlId=commentBean.getCardResourceDtlId();
                        initRecyclerView();
                    }
                }
            }

            @Override
            public void onFail(String var2) {
            }
        });
    }
    /**
     * Posts a reply as a resource comment. The loading dialog opened for uploads is closed on
     * every path, including the early return for empty content.
     */
    public void sendReply(){
        final String content=ivAddCommentEdit.getText().toString();
        // Content counts as present when either the text or resourceJson is non-empty.
        if (StringUtils.isEmptyString(content) && StringUtils.isEmptyString(resourceJson)){
            ToastUtil.showLong("没有可以发布的内容");
            dismissLoadingDialog();
        }else {
            Map<String, Object> map = CommonParamsUtils.getCommonParams();
            map.put("cardId", cardId);
            map.put("cardResourceDtlId", cardResourceDtlId);
            map.put("replayFlag", 1);
            map.put("bandMbId", replyToMbId);//否 被回复成员id ReplyToComment
            map.put("cardResourceDtlCommentId", resourceDtlCommentId);//否  原素评论ID，=0 要回复的是卡片类型
            map.put("fstLevComtId", firstLevelCommentId);//被回复一级评论ID
            // resourceJson is sent only while photoList still holds photos, so leftover JSON
            // without photos is not attached.
            map.put("resourceJson", StringUtils.isNotEmptyCollection(photoList) ? resourceJson : "");
            map.put("content", content);
            Call call = RetrofitFactory.create(PostsService.class).publishResourceComment(CommonParamsUtils.buildRequestParams(map));
            new ApiRequest<PostsCommentDtlBean>(call).request(this, new ApiRequest.ResponseListener<PostsCommentDtlBean>() {
                @Override
                public void onSuccess(PostsCommentDtlBean response) {
                    // The response supplies only the answered member's data and the time; the
                    // author fields come from the signed-in member, so the new row can be shown
                    // without a reload.
                    if (response!=null) {
                        Member member = App.getMember();
                        PostsReplyBean bean=new PostsReplyBean();
                        bean.setBandMbId(response.getBandMbId());
                        bean.setFirstLevelCommentId(response.getCardCommentId());
                        bean.setBandNickName(response.getBandNickName());
                        bean.setReplyTime(response.getServerTime());
                        bean.setOwnerHeadImgUrl(member.headImgUrl);
                        bean.setOwnerMbId(App.memberId);//回复人
                        bean.setOwnerNickName(member.nickName);
                        bean.setOwnerSex(member.sex);
                        bean.setBandSex(response.getSex());
                        bean.setContent(content);
                        bean.setBandRelation(response.getRelationName());
                        if (StringUtils.isNotEmptyCollection(photoList))
                            bean.setResourceList(resourceJson);
                        LogUtils.logHelpInfo("PostsReplyBean=" + bean.toString());
                        // Listeners of the event receive the new reply under firstLevelCommentId.
                        // After that the row is added, and all send state (resource comment id,
                        // text, badge and photo lists) is reset for the next reply.
                        CardLaudCommentEvent2 event = new CardLaudCommentEvent2();
                        event.setCommentId(firstLevelCommentId);
                        event.setType(1);//表示回复
                        event.setReply(bean);
                        EventBusUtils.post(event);
                        // Inserted at index 0, so the newest reply is shown first.
                        replyList.add(0, bean);
                        resourceJson = "";
                        resourceDtlCommentId = 0;
                        ivAddCommentEdit.setText("");
                        tvPhotoNum.setVisibility(View.GONE);
                        photoList.clear();
                        selectedPhotos.clear();
                        uploadPaths.clear();
                        adapter.notifyDataSetChanged();
                        rvPostsRecleryView.refreshComplete();
                    }
                    // Runs even when the response is null, so the keyboard and the dialog close
                    // either way.
                    SoftInputUtil.hideSoftInput(PostsCommentDetailsAct2.this);
                    dismissLoadingDialog();
                }

                @Override
                public void onFail(String var2) {
                    dismissLoadingDialog();
                }
            });
        }
    }
    /**
     * Posts a reply through the card comment endpoint with targetCommentId as the comment
     * answered. After a reply row has been clicked, this id differs from fstLevComtId.
     */
    public void sendReplyToComment() {
        commentText=ivAddCommentEdit.getText().toString();
        if (StringUtils.isEmptyString(commentText) && StringUtils.isEmptyString(resourceJson)){
            ToastUtil.showLong("没有可以发布的内容");
            dismissLoadingDialog();
        }else {
            Map<String, Object> maps = CommonParamsUtils.getCommonParams();
            maps.put("cardId", cardId);
            maps.put("bandMbId", replyToMbId);
            maps.put("cardCommentId", targetCommentId);
            maps.put("fstLevComtId", firstLevelCommentId);
            maps.put("cardResourceDtlCommentId", resourceDtlCommentId);
            // Unlike in sendReply, resourceJson is sent as it is, without checking photoList.
            maps.put("resourceJson", resourceJson);
            maps.put("content", commentText);
            maps.put("replayFlag", 1);
            LogUtils.logHelpInfo("maps=" + maps.toString());
            Call call = RetrofitFactory.create(PostsService.class).publishPostComment(CommonParamsUtils.buildRequestParams(maps));
            new ApiRequest<PostsCommentDtlBean>(call).request(this, new ApiRequest.ResponseListener<PostsCommentDtlBean>() {
                @Override
                public void onSuccess(PostsCommentDtlBean response) {
                    if (response != null) {
                        Member member = App.getMember();
                        PostsReplyBean bean = new PostsReplyBean();
                        bean.setBandMbId(response.getBandMbId());
                        bean.setFirstLevelCommentId(response.getCardCommentId());
                        bean.setBandNickName(response.getBandNickName());
                        bean.setReplyTime(response.getServerTime());
                        bean.setOwnerHeadImgUrl(member.headImgUrl);
                        bean.setOwnerMbId(App.memberId);//回复人
                        bean.setOwnerNickName(member.nickName);
                        bean.setOwnerSex(member.sex);
                        bean.setContent(commentText);
                        bean.setBandSex(response.getSex());
                        bean.setBandRelation(response.getRelationName());
                        // The image JSON is attached to the local row only when it is present.
                        if (StringUtils.isNotEmptyString(resourceJson))
                            bean.setResourceList(resourceJson);
                        //更新第一层楼的数据
                        CardLaudCommentEvent2 event = new CardLaudCommentEvent2();
                        event.setCommentId(firstLevelCommentId);
                        event.setType(1);//表示回复
                        event.setReply(bean);
                        EventBusUtils.post(event);
                        // Same insert and reset as in sendReply.
                        replyList.add(0, bean);
                        resourceJson = "";
                        resourceDtlCommentId = 0;
                        ivAddCommentEdit.setText("");
                        tvPhotoNum.setVisibility(View.GONE);
                        photoList.clear();
                        selectedPhotos.clear();
                        uploadPaths.clear();
                        adapter.notifyDataSetChanged();
                        rvPostsRecleryView.refreshComplete();
                    }
                    SoftInputUtil.hideSoftInput(PostsCommentDetailsAct2.this);
                    // Clears the edit box even when the response is null.
                    ivAddCommentEdit.setText("");
                    dismissLoadingDialog();
                }

                @Override
                public void onFail(String var2) {
                    dismissLoadingDialog();
                }
            });
        }

    }

    @Override
    public void onCommentClick(PostsCommentDtlBean commentBean, int position) {

    }
    @Override
    public void onCommentDelete(PostsCommentDtlBean cardResourceBean, int position) {

    }

    @Override
    public void onReplyCommentClick(PostsCommentDtlBean resourceBean, int position) {

    }
    /**
     * Makes a clicked reply the target: its id becomes targetCommentId, and in resource mode also
     * resourceDtlCommentId.
     */
    @Override
    public void onReplyClick(PostsReplyBean replyBean, int position) {
        this.replyPosition=position;
        targetCommentId = replyBean.getId();
        if (!isCardMode) resourceDtlCommentId = replyBean.getId();
        // If the reply is the user's own, the target stays its band member, the one that reply
        // answered; otherwise the reply's author is answered. E.g. for a reply by A to B, user A
        // clicking it answers B with a bare hint, while user C answers A with the hint 回复：A.
        replyToMbId =replyBean.getBandMbId();
        if(replyBean.getOwnerMbId()== App.getMemberId()){
            ivAddCommentEdit.setHint("回复：");
        }else {
            replyToMbId =replyBean.getOwnerMbId();
            ivAddCommentEdit.setHint("回复："+replyBean.getOwnerNickName());
        }
    }
    /**
     * 删除评论
     */
    private void deleteComment(PostsCommentDtlBean commentBean, final boolean isPosts, int commentPosition, int replyPosition){
        // Deletes through the card comment endpoint. The id sent is the first-level comment's when
        // isPosts is true, and otherwise the id of the reply at replyPosition.
        Map<String, Object> map= CommonParamsUtils.getCommonParams();
        map.put("cardId",cardId);
        if (isPosts) map.put("cardCommentId",commentBean.getId());
        else map.put("cardCommentId",replyList.get(replyPosition).getId());
        // The entry is captured now because the caller removes it from replyList right after this
        // returns. On failure it goes back at its old index, or at the end if the list has shrunk
        // below it, e.g. index 3 in a list now holding 2 goes in at 2.
        final int removedIndex = replyPosition;
        final PostsReplyBean removedReply = replyList.get(replyPosition);
        Call call= RetrofitFactory.create(PostsService.class).deletePostComment(CommonParamsUtils.buildRequestParams(map));
        new ApiRequest<BaseResult>(call).request(this, new ApiRequest.ResponseListener<BaseResult>() {
            @Override
            public void onSuccess(BaseResult response) {
            }

            @Override
            public void onFail(String var2) {
                replyList.add(Math.min(removedIndex, replyList.size()), removedReply);
                adapter.notifyDataSetChanged();
            }
        });
    }
    /**
     * 删除资源评论
     */
    private void deleteResourceComment(PostsCommentDtlBean commentBean, final boolean isPosts, int commentPosition, int replyPosition){
        // Same flow as deleteComment, but through the resource comment endpoint.
        Map<String, Object> map= CommonParamsUtils.getCommonParams();
        map.put("cardId",cardId);
        if (isPosts) map.put("cardCommentId",commentBean.getId());
        else map.put("cardCommentId",replyList.get(replyPosition).getId());
        final int removedIndex = replyPosition;
        final PostsReplyBean removedReply = replyList.get(replyPosition);
        Call call= RetrofitFactory.create(PostsService.class).deleteResourceComment(CommonParamsUtils.buildRequestParams(map));
        new ApiRequest<BaseResult>(call).request(this, new ApiRequest.ResponseListener<BaseResult>() {
            @Override
            public void onSuccess(BaseResult response) {
            }
            @Override
            public void onFail(String var2) {
                replyList.add(Math.min(removedIndex, replyList.size()), removedReply);
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Asks for confirmation in a dialog and, on submit, deletes the entry on the server and
     * removes it locally before the server answers.
     */
    @Override
    public void onCommentLaud(PostsCommentDtlBean commentBean, final boolean isPosts, final int commentPosition, final int replyPosition) {
                new PubilcDelWindow(this, new OnSumbitAnCancleListener() {
                    @Override
                    public void onSumbitClick(PubilcDelWindow dialog) {
                        // The delete method must run before replyList.remove, because it reads
                        // replyList.get(replyPosition) to keep the entry for a restore on failure;
                        // swapping the two would capture the next reply instead.
                        if (isCardMode){
                            deleteComment(PostsCommentDetailsAct2.this.commentBean,isPosts,commentPosition,replyPosition);
                        }else {
                            deleteResourceComment(PostsCommentDetailsAct2.this.commentBean,isPosts,commentPosition,replyPosition);
                        }
                        replyList.remove(replyPosition);
                        adapter.notifyDataSetChanged();
                        dialog.dismiss();
                    }

                    @Override
                    public void onCancleClick(PubilcDelWindow dialog) {
                        dialog.dismiss();
                    }
                }).setTitle("是否删除当条评论？").setSumbitStr("确定").setCancleStr("取消").show();
    }

    /**
     * Hides the keyboard and opens the photo picker with the current selection; on compression it
     * stores the compressed models and shows their count.
     */
    @OnClick({R.id.iv_add_comment_photo})
    public void onViewClicked() {
        SoftInputUtil.hideSoftInput(this);
        showTakePhoto(1, selectedPhotos, new OnAlbumCallback() {
            @Override
            public void onPhotoDone(ArrayList<PhotoModel> photoList) {
                selectedPhotos.clear();
                selectedPhotos.addAll(photoList);
            }
            @Override
            public void onPhotoCompress(ArrayList<String> originPathList, ArrayList<PhotoModel> compressPathList) {
                // The compressed list replaces photoList as a whole, so picking again discards
                // earlier photos rather than adding to them.
                PostsCommentDetailsAct2.this.photoList.clear();
                PostsCommentDetailsAct2.this.photoList.addAll(compressPathList);
                SoftInputUtil.showSoftInput(ivAddCommentEdit);
                // The badge is shown only when at least one photo is present; an empty result
                // leaves its previous visibility unchanged.
                if (StringUtils.isNotEmptyCollection(PostsCommentDetailsAct2.this.photoList)) {
                    tvPhotoNum.setVisibility(View.VISIBLE);
                    tvPhotoNum.setText(""+PostsCommentDetailsAct2.this.photoList.size());
                }
            }
        });
    }

    /**
     * 收集待上传路径信息
     */
    public void collectUploadPaths(ArrayList<PhotoModel> photoList) {
        // Appends rather than replaces, so callers clear uploadPaths first. Null entries are
        // skipped, and each path is the model's original path.
        if (StringUtils.isNotEmptyCollection(photoList)) {
            for (PhotoModel item : photoList) {
                if (item != null) {
                    uploadPaths.add(item.getOriginalPath());
                }
            }
        }
    }

    /**
     * 转化图片信息转化为原素集合的Json
     */
    public void buildResourceJson(ArrayList<PhotoModel> photoList, ArrayList<String> result) {
        // Pairs photo i with uploaded URL i, so result is expected in the same order as photoList.
        // Each entry keeps the photo's width and height and gets type 1. E.g. two photos of
        // 300x200 and 100x100 with URLs u1 and u2 give a two-element array with those sizes. An
        // empty photoList leaves resourceJson unchanged.
        if (StringUtils.isNotEmptyCollection(photoList)) {
            ArrayList<ImageBean> imageBeanList = new ArrayList<>();
            for (int i = 0; i < photoList.size(); i++) {
                PhotoModel item = photoList.get(i);
                if (item != null) {
                    ImageBean cardResourceDtls = new ImageBean();
                    cardResourceDtls.setImgWidth(item.getWidth());
                    cardResourceDtls.setImgHeight(item.getHeight());
                    cardResourceDtls.setResourceUrl(result.get(i));
                    cardResourceDtls.setType(1);//图片类型
                    imageBeanList.add(cardResourceDtls);
                }
            }
            resourceJson = JSON.toJSONString(imageBeanList);
        }
    }

}
