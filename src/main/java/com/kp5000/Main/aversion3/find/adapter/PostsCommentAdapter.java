/*
 * Shows a list of post comments in a RecyclerView, one inflated row per comment, with the author's
 * avatar, name, relation tag, time, text, praise count and image grid, plus a preview of the
 * comment's first reply. bindData takes the item at the position from the shared datas list and
 * hands it to ViewHolder.bindBean, which sets every view and listener of the row. Most user
 * actions go to the PostsCommentListerner given to the constructor; opening a profile or the photo
 * preview is started on the activity directly. Praising a comment changes its entry in datas in
 * place and then refreshes the whole list.
 */
package com.kp5000.Main.aversion3.find.adapter;

import android.content.Intent;
import android.os.Bundle;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSONArray;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.jcodecraeer.xrecyclerview.BaseRecycleAdapter;
import com.kp5000.Main.App;
import com.kp5000.Main.R;
import com.kp5000.Main.activity.BaseActivity;
import com.kp5000.Main.activity.listener.OnImageOnClick;
import com.kp5000.Main.activity.me.MyInfoEditActNew;
import com.kp5000.Main.activity.relative.MyInfoDetail;
import com.kp5000.Main.aversion3.find.listerner.PostsCommentListerner;
import com.kp5000.Main.aversion3.find.model.ImageBean;
import com.kp5000.Main.aversion3.find.model.PostsCommentDtlBean;
import com.kp5000.Main.aversion3.find.model.PostsReplyBean;
import com.kp5000.Main.photoselector.ui.PhotoPreviewActivity;
import com.kp5000.Main.utils.ClickUtils;
import com.kp5000.Main.utils.DateUtils;
import com.kp5000.Main.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

public class PostsCommentAdapter extends BaseRecycleAdapter<PostsCommentDtlBean> {



    private boolean enabled = true;
    /**
     * Context for inflation, Glide loading, resource lookups and starting other screens.
     */
    public BaseActivity activity;
    private LayoutInflater inflater;
    /**
     * Overwritten by every onCreateViewHolder call, so it only holds the most recently created
     * holder.
     */
    private ViewHolder viewHolder;
    /**
     * bindBean's listeners call this without a null check, so the constructor argument must not be
     * null once rows are tapped.
     */
    private PostsCommentListerner listener;


    public PostsCommentAdapter(BaseActivity context, List<PostsCommentDtlBean> mList, PostsCommentListerner listerner) {
        // The list goes to the base adapter, which exposes it as datas; bindData and the praise
        // click read and change that same list.
        super(mList);
        this.activity = context;
        inflater = LayoutInflater.from(context);
        this.listener = listerner;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated against the parent for its layout params but not attached, since RecyclerView
        // attaches rows itself.
        View view = inflater.inflate(R.layout.v3_posts_comment_item, parent, false);
        viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    protected void bindData(RecyclerView.ViewHolder holder, final int position) {

        final PostsCommentDtlBean comment = datas.get(position);

        // A null entry skips binding, so a recycled row keeps showing whatever it displayed
        // before.
        if (comment != null) {
            // The cast holds because onCreateViewHolder only creates this holder type.
            ViewHolder contactHolder = (ViewHolder) holder;
            contactHolder.bindBean(comment, position);
        }
    }

    @Override
    public int getLayoutId() {
        // Same layout as the one inflated in onCreateViewHolder.
        return R.layout.v3_posts_comment_item;
    }

    /**
     * Row holder whose view fields ButterKnife fills in the constructor; because rows are
     * recycled, bindBean sets every view and listener again on each bind.
     */
    class ViewHolder extends RecyclerView.ViewHolder{

        @BindView(R.id.tv_posts_comment_headImg)
        ImageView tvPostsCommentHeadImg;
        @BindView(R.id.tv_posts_comment_praise)
        TextView tvPostsCommentPraise;
        @BindView(R.id.tv_posts_name)
        TextView tvPostsName;
        @BindView(R.id.tv_posts_relationName)
        TextView tvPostsRelationName;
        @BindView(R.id.tv_posts_date)
        TextView tvPostsDate;
        @BindView(R.id.tv_posts_comment_content)
        TextView tvPostsCommentContent;
        @BindView(R.id.tv_posts_comment_content_images)
        RecyclerView tvPostsCommentContentImages;
        @BindView(R.id.tv_posts_2_replyName)
        TextView tvPosts2ReplyName;
        @BindView(R.id.tv_posts_2_reply_relationName)
        TextView tvPosts2ReplyRelationName;
        @BindView(R.id.tv_posts_2_replyToName)
        TextView tvPosts2ReplyToName;
        @BindView(R.id.tv_posts_2_replyTo_relationName)
        TextView tvPosts2ReplyToRelationName;
        @BindView(R.id.tv_posts_comment_resouce_content)
        TextView tvPostsCommentResouceContent;
        @BindView(R.id.tv_posts_comment_resource_images)
        RecyclerView tvPostsCommentResourceImages;
        @BindView(R.id.tv_posts_comment_more)
        TextView tvPostsCommentMore;
        @BindView(R.id.ll_posts_comment_2rv)
        LinearLayout llPostsComment2rv;
        @BindView(R.id.ll_posts_comment_2_title_layout)
        LinearLayout llPostsComment2TitleYayout;
        @BindView(R.id.ll_posts_2_bandLayout)
        LinearLayout llPostsBandLayout;
        @BindView(R.id.ll_posts_title_layout)
        LinearLayout llTitleLayout;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        /**
         * Each check sets visibility in both branches, so a recycled row does not keep the
         * visibility set for a previous comment. The listeners capture comment and position, so
         * they act on the index the row had when it was bound.
         */
        public void bindBean(final PostsCommentDtlBean comment,final int position) {

            // Taps on this title area and on the reply's title area both report onCommentClick
            // with the top-level comment.
            llTitleLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onCommentClick(comment,position);
                }
            });

            // Reports onCommentLaud with true only for the current member's own comment; returning
            // false leaves the long press unconsumed.
            llTitleLayout.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (comment.getOwnerMbId() == App.getMbId()) {
                        listener.onCommentLaud(comment, true, position, 0);
                    }
                    return false;
                }
            });

            //头像
            String userImg = StringUtils.isNotEmptyString(comment.getHeadImgUrl()) ?
                    comment.getHeadImgUrl() : "";

            tvPostsCommentHeadImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    // The member's own avatar opens the profile editor with no extras; anyone
                    // else's opens the detail screen with their member id under "id".
                    if (App.memberId == comment.getOwnerMbId()) {
                        intent.setClass(activity, MyInfoEditActNew.class);
                    } else {
                        intent.setClass(activity, MyInfoDetail.class);
                        intent.putExtra("id", comment.getOwnerMbId());
                    }
                    activity.startActivity(intent);
                }
            });

            // The placeholder shows while the image loads, and the crop transformation draws the
            // avatar as a circle.
            Glide.with(activity).load(userImg)
                    .placeholder(R.drawable.app_user)
                    .transform(new Transformation[]{new CropCircleTransformation()})
                    .into(tvPostsCommentHeadImg);

            //昵称
            String userName = StringUtils.isNotEmptyString(comment.getOwnerNickName()) ?
                    comment.getOwnerNickName() : "";
            // A missing nickname becomes an empty string, which clears any name left from a
            // recycled row.
            tvPostsName.setText(userName);
            //关系标签，自己的评论不显示
            if (comment.getOwnerMbId() == App.getMbId()) {
                tvPostsRelationName.setVisibility(View.GONE);
            } else {
                // Made visible here, but setRelationTag hides it again when the relation name is
                // empty.
                tvPostsRelationName.setVisibility(View.VISIBLE);
                //性别
                String ownerSex = StringUtils.isNotEmptyString(comment.getSex()) ?
                        comment.getSex() : "";
                //关系
                String ownerRelationName = StringUtils.isNotEmptyString(comment.getRelationName()) ?
                        comment.getRelationName() : "";
                setRelationTag(ownerSex, tvPostsRelationName, ownerRelationName);
            }


            //时间
            tvPostsDate.setText(DateUtils.formatTimestamp(comment.getCreateTime()));

            //内容
            String content = "";
            // Empty content hides the text view and still sets an empty string on it.
            if (StringUtils.isNotEmptyString(comment.getContent())) {
                content = comment.getContent();
                tvPostsCommentContent.setVisibility(View.VISIBLE);
            } else {
                tvPostsCommentContent.setVisibility(View.GONE);
            }
            tvPostsCommentContent.setText(content);
            //赞
            tvPostsCommentPraise.setText("" + comment.getLaudNum());
            // Flag 0 gives the default style and a click that adds one praise; flag 1 gives the
            // selected style and removes the click. Any other value changes neither style nor
            // listener, so the row keeps what its last bound comment set.
            switch (comment.getLaudFlag()) {
                case 0:
                    tvPostsCommentPraise.setTextColor(activity.getResources().getColor(R.color.font_303030));
                    tvPostsCommentPraise.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.v3_ic_posts_praise_default, 0);
                    tvPostsCommentPraise.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Example: laudNum 7 with flag 0 becomes 8 with flag 1 in datas before
                            // the listener hears of it; notifyDataSetChanged then rebinds the row
                            // into the flag 1 branch, which removes the click.
                            datas.get(position).setLaudNum(datas.get(position).getLaudNum() + 1);
                            datas.get(position).setLaudFlag(1);
                            listener.onReplyCommentClick(comment, position);
                            notifyDataSetChanged();
                        }
                    });
                    break;
                case 1:
                    tvPostsCommentPraise.setTextColor(activity.getResources().getColor(R.color.font_color_ea3c3c));
                    tvPostsCommentPraise.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.v3_ic_posts_praise_selected, 0);
                    tvPostsCommentPraise.setOnClickListener(null);
                    break;
            }

            //图片
            if (StringUtils.isNotEmptyString(comment.getResourceList())) {
                // resourceList is a JSON array string that fastjson parses into ImageBean entries,
                // shown in a three-column grid.
                tvPostsCommentContentImages.setVisibility(View.VISIBLE);
                final ArrayList<ImageBean> imageList = (ArrayList<ImageBean>) JSONArray.
                        parseArray(comment.getResourceList(), ImageBean.class);
                // A new layout manager and adapter are created on every bind of the row.
                GridLayoutManager layoutManager = new GridLayoutManager(activity, 3);
                tvPostsCommentContentImages.setLayoutManager(layoutManager);
                ((DefaultItemAnimator) tvPostsCommentContentImages.getItemAnimator()).setSupportsChangeAnimations(false);
                // With nested scrolling off, the grid does not take part in the outer list's
                // scrolling.
                tvPostsCommentContentImages.setNestedScrollingEnabled(false);
                PostsImgAdapter imgAdapter = new PostsImgAdapter(activity, imageList, new OnImageOnClick() {
                    @Override
                    public void onImageClick(int ImagePosition) {
                        // ClickUtils.isClickAllowed decides whether this tap is handled; the
                        // preview gets every image URL of this comment and the tapped index.
                        if (ClickUtils.isClickAllowed()) {
                            ArrayList<String> photos = new ArrayList<>();
                            for (ImageBean imageBean : imageList) {
                                photos.add(imageBean.getResourceUrl());
                            }
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("photos", StringUtils.toLifeDripPhotos(photos));
                            bundle.putSerializable("position", ImagePosition);
                            activity.startActivityByClass(PhotoPreviewActivity.class, bundle);
                        }
                    }

                    @Override
                    public void onImageDelete(int ImagePosition) {

                    }
                });
                tvPostsCommentContentImages.setAdapter(imgAdapter);
            } else {
                tvPostsCommentContentImages.setVisibility(View.GONE);
            }

            //回复二级
            List<PostsReplyBean> replyList = comment.getReplyList();
            // Only the first reply is previewed in the row; the number of further replies drives
            // the link below.
            if (StringUtils.isNotEmptyCollection(replyList)) {
                final PostsReplyBean replyComment2 = replyList.get(0);
                // A null first reply hides the whole reply block, the same as an empty list.
                if (replyComment2 != null) {
                    llPostsComment2rv.setVisibility(View.VISIBLE);

                    llPostsComment2TitleYayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            listener.onCommentClick(comment, position);
                        }
                    });

                    llPostsComment2TitleYayout.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            // Reports onCommentLaud with false, still passing the parent comment,
                            // only when the first reply is the current member's own.
                            if (replyComment2.getOwnerMbId() == App.getMbId()) {
                                listener.onCommentLaud(comment, false, position, 0);
                            }
                            return false;
                        }
                    });

                    //回复者的姓名
                    String replyName = StringUtils.isNotEmptyString(replyComment2.getOwnerNickName()) ?
                            replyComment2.getOwnerNickName() : "";
                    tvPosts2ReplyName.setText(replyName);

                    //回复者的关系标签，自己的回复不显示
                    if (replyComment2.getOwnerMbId() == App.getMbId()) {
                        // As for the comment itself, the current member's own reply shows no
                        // relation tag.
                        tvPosts2ReplyRelationName.setVisibility(View.GONE);
                    } else {
                        tvPosts2ReplyRelationName.setVisibility(View.VISIBLE);

                        //性别
                        String replyRelation = StringUtils.isNotEmptyString(replyComment2.getOwnerSex()) ?
                                replyComment2.getOwnerSex() : "";
                        String replyRelationName = StringUtils.isNotEmptyString(replyComment2.getRelationName()) ?
                                replyComment2.getRelationName() : "";

                        setRelationTag(replyRelation, tvPosts2ReplyRelationName, replyRelationName);
                    }

                    //被回复者的姓名
                    String byReplyName = StringUtils.isNotEmptyString(replyComment2.getBandNickName()) ?
                            replyComment2.getBandNickName() : "";
                    tvPosts2ReplyToName.setText(byReplyName);

                    //被回复者的关系
                    if (replyComment2.getBandMbId() == App.getMbId()) {
                        // When the replied-to member is the current member, the whole layout
                        // around that member's tag is hidden, not only the tag.
                        llPostsBandLayout.setVisibility(View.GONE);
                    } else {
                        llPostsBandLayout.setVisibility(View.VISIBLE);

                        String bandSex = StringUtils.isNotEmptyString(replyComment2.getBandSex()) ?
                                replyComment2.getBandSex() : "";
                        String bandRelation = StringUtils.isNotEmptyString(replyComment2.getBandRelation()) ?
                                replyComment2.getBandRelation() : "";
                        setRelationTag(bandSex, tvPosts2ReplyToRelationName, bandRelation);
                    }

                    // 二级的内容
                    String contentReply2 = "";
                    if (StringUtils.isNotEmptyString(replyComment2.getContent())) {
                        contentReply2 = replyComment2.getContent();
                        // Empty reply text hides the view, and the view is still cleared
                        // afterwards.
                        tvPostsCommentResouceContent.setVisibility(View.VISIBLE);
                    } else {
                        tvPostsCommentResouceContent.setVisibility(View.GONE);
                    }
                    tvPostsCommentResouceContent.setText(contentReply2);

                    //二级的图片
                    if (StringUtils.isNotEmptyString(replyComment2.getResourceList())) {
                        tvPostsCommentResourceImages.setVisibility(View.VISIBLE);
                        final ArrayList<ImageBean> imageReply2List = (ArrayList<ImageBean>) JSONArray
                                .parseArray(replyComment2.getResourceList(), ImageBean.class);
                        // Same three-column grid setup as the comment images, except nested
                        // scrolling is left unchanged.
                        GridLayoutManager layoutManager = new GridLayoutManager(activity, 3);
                        tvPostsCommentResourceImages.setLayoutManager(layoutManager);
                        ((DefaultItemAnimator) tvPostsCommentResourceImages.getItemAnimator()).setSupportsChangeAnimations(false);
                        PostsImgAdapter imgAdapter2 = new PostsImgAdapter(activity, imageReply2List,
                                new OnImageOnClick() {
                                    @Override
                                    public void onImageClick(int ImagePosition) {
                                        // Hands the preview every image URL of the first reply and
                                        // the tapped index.
                                        if (ClickUtils.isClickAllowed()) {
                                            ArrayList<String> phtots = new ArrayList<String>();
                                            for (ImageBean imageBean : imageReply2List) {
                                                phtots.add(imageBean.getResourceUrl());
                                            }
                                            Bundle bundle = new Bundle();
                                            bundle.putSerializable("photos", StringUtils.toLifeDripPhotos(phtots));
                                            bundle.putSerializable("position", ImagePosition);
                                            activity.startActivityByClass(PhotoPreviewActivity.class, bundle);
                                        }
                                    }

                                    @Override
                                    public void onImageDelete(int ImagePosition) {

                                    }
                                });
                        tvPostsCommentResourceImages.setAdapter(imgAdapter2);
                    } else {
                        tvPostsCommentResourceImages.setVisibility(View.GONE);
                    }

                    //**********其他回复***********
                    if (StringUtils.isNotEmptyCollection(comment.getReplyList()) && comment.getReplyList().size() > 1) {
                        // Example: four replies show the number 3, since the first one is already
                        // previewed; tapping the link calls onCommentDelete with the comment and
                        // its position.
                        tvPostsCommentMore.setVisibility(View.VISIBLE);
                        tvPostsCommentMore.setText("其他还有" + (comment.getReplyList().size() - 1) + "个回复 >");
                        tvPostsCommentMore.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                listener.onCommentDelete(comment, position);
                            }
                        });
                    } else {
                        // Reached when the comment has exactly one reply.
                        tvPostsCommentMore.setVisibility(View.GONE);
                    }
                } else {
                    llPostsComment2rv.setVisibility(View.GONE);
                }
            } else {
                llPostsComment2rv.setVisibility(View.GONE);
            }
        }



        //设置标签
        public void setRelationTag(String sex, TextView tvRelation, String relationName) {
            // A switch on a null String throws NullPointerException, which is why callers pass an
            // empty string instead of null. Values other than male and female keep the background
            // and text color the view already had.
            switch (sex) {
                case "male":
                    tvRelation.setBackgroundResource(R.drawable.rect3);
                    tvRelation.setTextColor(activity.getResources().getColor(R.color.font_93bbe7));
                    break;
                case "female":
                    tvRelation.setBackgroundResource(R.drawable.rect1);
                    tvRelation.setTextColor(activity.getResources().getColor(R.color.font_f39e9e));
                    break;
                default:
                    break;
            }
            // An empty relation name hides the tag whatever styling was applied above.
            if (StringUtils.isNotEmptyString(relationName)) {
                tvRelation.setVisibility(View.VISIBLE);
                tvRelation.setText(relationName);
            } else {
                tvRelation.setVisibility(View.GONE);
                tvRelation.setText("");
            }
        }

    }

    /**
     * ButterKnife routes clicks on these three ids to this method through
     * PostsCommentAdapter_ViewBinding.
     */
    @OnClick({R.id.tv_posts_comment_headImg, R.id.tv_posts_comment_praise, R.id.tv_posts_comment_more})
    public void onViewClicked(View view) {
        switch (view.getId()) {
        }
    }

}
