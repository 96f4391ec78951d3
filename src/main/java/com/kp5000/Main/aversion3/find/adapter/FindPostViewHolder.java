/*
 * Renders one post in a RecyclerView feed: an author header, the text, a media grid sized to its
 * contents, and a footer with praise, comment and share actions. bindData reads the FindModel,
 * sets every view and replaces every listener, so a recycled holder carries nothing over from its
 * last model. The praise tap changes the model itself (laudFlag and laudNum) and repaints the
 * footer before notifying the callback, so later rebinds of the same model keep the new state.
 * Each tap goes to IFindClickCallBack and is ignored when the callback is null. Media taps open
 * the photo preview or the video player directly.
 */
package com.kp5000.Main.aversion3.find.adapter;

import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.kp5000.Main.R;
import com.kp5000.Main.activity.BaseActivity;
import com.kp5000.Main.aversion3.find.activity.FindVideoPlayActivity;
import com.kp5000.Main.activity.photo.PhotosPreviewActivity;
import com.kp5000.Main.aversion3.find.model.FindModel;
import com.kp5000.Main.aversion3.find.model.PostsResourecBean;
import com.kp5000.Main.aversion3.find.model.ResourceList;
import com.kp5000.Main.aversion3.view.PostImagesView;
import com.kp5000.Main.utils.ClickUtils;
import com.kp5000.Main.utils.DateUtils;
import com.kp5000.Main.utils.StringUtils;
import com.kp5000.Main.utils.SysUtil;

import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

public class FindPostViewHolder extends RecyclerView.ViewHolder {

    @BindView(R.id.iv_user_head)
    ImageView mIvUserHead;
    @BindView(R.id.iv_more)
    ImageView mIvMore;
    @BindView(R.id.tv_user_name)
    TextView mTvUserName;
    @BindView(R.id.tv_time)
    TextView mTvTime;
    @BindView(R.id.tv_post_content)
    TextView mTvPostContent;
    @BindView(R.id.pv_imgs)
    PostImagesView mPvImgs;
    @BindView(R.id.tv_posts_golds_txt)
    TextView mTvPostsGoldsTxt;
    @BindView(R.id.tv_posts_comment_num)
    TextView mTvPostsCommentNum;
    @BindView(R.id.tv_posts_comment)
    TextView mTvPostsComment;
    @BindView(R.id.ll_posts_comment_layout)
    LinearLayout mLlPostsCommentLayout;
    @BindView(R.id.tv_posts_praise)
    TextView mTvPostsPraise;
    @BindView(R.id.ll_posts_praise_layout)
    LinearLayout mLlPostsPraiseLayout;
    @BindView(R.id.tv_posts_share)
    TextView mTvPostsShare;
    @BindView(R.id.ll_posts_share_layout)
    LinearLayout mLlPostsShareLayout;
    @BindView(R.id.tv_posts_laud_comment_layout)
    View mVComment;
    @BindView(R.id.line)
    View mVLine;

    /**
     * Host used for Glide, resource lookups, screen metrics and the activities that media taps
     * start.
     */
    private BaseActivity activity;

    public FindPostViewHolder(BaseActivity activity, View itemView) {
        super(itemView);
        this.activity = activity;
        // Must run before bindData, which reads the @BindView fields.
        ButterKnife.bind(this, itemView);
    }

    public void bindData(final FindModel model, final IFindClickCallBack callback) {
        mTvUserName.setText(model.name);
        Glide.with(activity).load(model.headImgUrl).diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.drawable.app_user).error(R.drawable.app_user).transform(new CropCircleTransformation()).into(mIvUserHead);
        mTvTime.setText(DateUtils.formatTimestamp(model.createTime));

        // Blank content hides the text view; the text is still assigned below either way.
        if (StringUtils.isBlank(model.content)) {
            mTvPostContent.setVisibility(View.GONE);
        }else {
            mTvPostContent.setVisibility(View.VISIBLE);
        }

        mTvPostContent.setText(model.content);

        // With no comments the count text is emptied while the view stays visible.
        if (model.commentNum > 0) {
            mTvPostsCommentNum.setText( model.commentNum+"条评论");
        }else {
            mTvPostsCommentNum.setText("");
        }


        // The media grid shows only for a non-empty list. A null or empty list hides it and allows
        // up to 10 lines of text instead of 4.
        if (model.resourceList != null && model.resourceList.size() > 0) {
            mPvImgs.setVisibility(View.VISIBLE);
            ViewGroup.LayoutParams params = mPvImgs.getLayoutParams();

            // A single image is sized from its aspect ratio. Several items, or one item with no
            // valid size or a type other than 1, use getHeightForCount instead.
            if(model.resourceList.size() == 1){

                ResourceList resourceBean = model.resourceList.get(0);

                //单张图片按宽高比计算高度，限制在最小和最大高度之间
                if(resourceBean.imgHeight > 0  && resourceBean.imgWidth > 0 
                        && resourceBean.type == 1){
                    // Height scales with screenWidth: with screenWidth 1080 and an image 800 wide
                    // and 600 high this gives 1080*600/800 = 810. Float math keeps the fraction
                    // until the final cast truncates it.
                    int imageHight = (int) (PostImagesView.screenWidth * 1.0f  * resourceBean.imgHeight / resourceBean.imgWidth);
                    // The ceiling is the screen height minus the status bar and 60dp, for example
                    // 1920 - 72 - 180 (60dp at density 3) = 1668.
                    int maxHight = SysUtil.getScreenHeight(activity) - SysUtil.getStatusBarHeight(activity) - SysUtil.dip2px(activity,60.0F);
                    
                    // The floor of 0.6 screen widths is checked first. With width 1080, a 1000x300
                    // image gives 324, which is raised to 648; a 400x2000 image gives 5400, which
                    // is cut to 1668.
                    if(imageHight <  PostImagesView.screenWidth * 0.6f){
                        imageHight = (int) (PostImagesView.screenWidth * 0.6f);
                    }else if(imageHight >  maxHight){
                        imageHight = maxHight;
                    }

                    params.height = imageHight;
                }else {
                    params.height = PostImagesView.getHeightForCount(model.resourceList.size());
                }
            }else {
                params.height = PostImagesView.getHeightForCount(model.resourceList.size());
            }


            // The grid always spans screenWidth, whichever branch set the height.
            params.width = PostImagesView.screenWidth;
            // The full list is passed here with no three-item cap.
            mPvImgs.setResourceLists(model.resourceList);
            mTvPostContent.setMaxLines(4);

            mPvImgs.setPostViewClickCallback(new PostImagesView.IPostViewClickCallback() {
                @Override
                public void onImageClick(List<ResourceList> resourceList, ImageView imageView, int position) {
                    // Collects only type 1 entries for the preview; position is passed on as
                    // given.
                    ArrayList<PostsResourecBean> arrayList = new ArrayList<>();
                    for (ResourceList rb : resourceList) {
                        if(rb.type == 1){
                            PostsResourecBean postsResourecBean = new PostsResourecBean();
                            postsResourecBean.setImgHeight(rb.imgHeight);
                            postsResourecBean.setImgWidth(rb.imgWidth);
                            postsResourecBean.setResourceUrl(rb.resourceUrl);
                            arrayList.add(postsResourecBean);
                        }

                    }
                    PhotosPreviewActivity.start(activity,imageView,arrayList,position);
                }

                @Override
                public void onResourceClick(ResourceList resourceBean) {
                    PostsResourecBean postsResourecBean = new PostsResourecBean();
                    // Size and length are narrowed to int by cast for the player.
                    postsResourecBean.setResourceSize((int)resourceBean.resourceSize);
                    postsResourecBean.setResourceLeng((int)resourceBean.resourceLeng);
                    postsResourecBean.setResourceUrl(resourceBean.resourceUrl);
                    FindVideoPlayActivity.start(activity,postsResourecBean);
                }
            });
        } else {
            mPvImgs.setVisibility(View.GONE);
            mTvPostContent.setMaxLines(10);
        }


        //点赞数据展示
        if (model.laudFlag == 1){
            // laudFlag 1 means the post is already praised and gets the selected icon and
            // highlight colour; any other value shows the default icon and colour.
            mTvPostsPraise.setCompoundDrawablesWithIntrinsicBounds(R.drawable.v3_ic_posts_praise_selected,0,0,0);
            mTvPostsPraise.setTextColor(activity.getResources().getColor(R.color.bg_da2f36));
        }else {
            mTvPostsPraise.setCompoundDrawablesWithIntrinsicBounds(R.drawable.v3_ic_posts_praise_default,0,0,0);
            mTvPostsPraise.setTextColor(activity.getResources().getColor(R.color.font_303030));
        }

        // With no praise the count is emptied and hidden; otherwise the count is shown with its
        // suffix.
        if (model.laudNum == 0) {
            mTvPostsGoldsTxt.setText("");
            mTvPostsGoldsTxt.setVisibility(View.GONE);
        }else {
            mTvPostsGoldsTxt.setText(model.laudNum +"位");
            mTvPostsGoldsTxt.setVisibility(View.VISIBLE);
        }

        // The summary row and its divider appear when there is at least one praise or comment, so
        // 0 praises and 2 comments still shows them.
        if (model.laudNum == 0 && model.commentNum == 0) {
            mVComment.setVisibility(View.GONE);
            mVLine.setVisibility(View.GONE);
        }else{
            mVComment.setVisibility(View.VISIBLE);
            mVLine.setVisibility(View.VISIBLE);
        }

        // Tapping the praise count passes the whole model to onDetailClick.
        mTvPostsGoldsTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (callback != null) {
                    callback.onDetailClick(model);
                }
            }
        });

        mIvMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (callback != null) {
                    callback.onMoreClick(model);
                }
            }
        });

        mIvUserHead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (callback != null) {
                    callback.onIdClick(model.memberId);
                }
            }
        });

        mTvUserName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (callback != null) {
                    callback.onIdClick(model.memberId);
                }
            }
        });

        // Row taps reach onCommentClick only when ClickUtils.isClickAllowed() returns true; no
        // other listener here has that check.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ClickUtils.isClickAllowed()) {
                    if (callback != null) {
                        callback.onCommentClick(model);
                    }
                }
            }
        });

        // The comment area reports through onReportClick.
        mLlPostsCommentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (callback != null) {
                    callback.onReportClick(model);
                }
            }
        });

        // Praise acts only once: when laudFlag is already 1 the tap does nothing, and a null
        // callback also blocks the local update.
        mLlPostsPraiseLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (callback != null) {
                    if(model.laudFlag != 1){
                        // The model is changed in place before the callback runs, so the footer
                        // here and any later rebind of this model show the praise at once; laudNum
                        // 4 becomes 5 and the count reads 5 with its suffix.
                        model.laudFlag = 1;
                        model.laudNum++;

                        mTvPostsPraise.setCompoundDrawablesWithIntrinsicBounds(R.drawable.v3_ic_posts_praise_selected,0,0,0);
                        mTvPostsPraise.setTextColor(activity.getResources().getColor(R.color.bg_da2f36));

                        mTvPostsGoldsTxt.setVisibility(View.VISIBLE);
                        mTvPostsGoldsTxt.setText(model.laudNum+"位");

                        // A first praise makes the summary row and divider visible even when both
                        // counts were zero before.
                        mVComment.setVisibility(View.VISIBLE);
                        mVLine.setVisibility(View.VISIBLE);
                        // The callback receives the model after it has been updated.
                        callback.onEditClick(model);
                    }
                }
            }
        });

        // The share area reports through onFollowClick.
        mLlPostsShareLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (callback != null) {
                    callback.onFollowClick(model);
                }
            }
        });

    }
}
