/*
 * Fills one reply row under a post comment: avatar, nickname, an optional band name, text and
 * date. It routes taps to an IPostCommentDetailCallback. bindComment writes every view and
 * listener from a PostComment on each call, because holders are reused, so each branch sets both
 * visible and cleared states. Every listener checks the callback for null and does nothing without
 * one. UserOnClickListener carries its own member id, so the name, the avatar and the band name
 * each report the right user.
 */
package com.kp5000.Main.activity.post.viewholder;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.kp5000.Main.App;
import com.kp5000.Main.R;
import com.kp5000.Main.activity.post.IPostCommentDetailCallback;
import com.kp5000.Main.retrofit.model.PostComment;
import com.kp5000.Main.utils.DateUtils;
import com.kp5000.Main.utils.StringUtils;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

public class PostCommentItemViewHolder extends RecyclerView.ViewHolder {
    @BindView(R.id.tv_topic_com_details1_layout)
    LinearLayout layout;
    @BindView(R.id.tv_topic_com_details1_head)
    ImageView tvTopicComDetailsHead;
    @BindView(R.id.tv_topic_com_details1_name)
    TextView tvTopicComDetails1Name;
    @BindView(R.id.tv_topic_com_details1_txt)
    TextView tvTopicComDetails1Txt;
    @BindView(R.id.tv_topic_com_details1_date)
    TextView tvTopicComDetails1Date;
    @BindView(R.id.tv_topic_com_details1_bandname)
    TextView tvBandName;
    @BindView(R.id.tv_topic_com_details1_band)
    TextView tvBand;


    /**
     * Read when a view is tapped rather than at bind time, so it may be set before or after
     * bindComment.
     */
    private IPostCommentDetailCallback callback;

    /**
     * Only its application context is used, as the Glide request scope.
     */
    private Context context;

    public PostCommentItemViewHolder(Context context ,View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
        this.context = context;
    }

    public void bindComment(final PostComment postComment) {
        String imgUrl = "";
        if (StringUtils.isNotEmptyString(postComment.headImgUrl)) {
            imgUrl = postComment.headImgUrl;
        }
        // Crops the avatar to a circle, with app_user shown as the placeholder while loading.
        Glide.with(context.getApplicationContext()).load(imgUrl)
                .placeholder(R.drawable.app_user)
                .transform(new CropCircleTransformation())
                .into(tvTopicComDetailsHead);

        String ownerNickName = "";
        if (StringUtils.isNotEmptyString(postComment.ownerNickName)) {
            ownerNickName = postComment.ownerNickName;
        }
        tvTopicComDetails1Name.setText(ownerNickName);
        // Name and avatar both send ownerMbId to onUserClick.
        tvTopicComDetails1Name.setOnClickListener(new UserOnClickListener(postComment.ownerMbId));
        tvTopicComDetailsHead.setOnClickListener(new UserOnClickListener(postComment.ownerMbId));

        // The band views are hidden when there is no bandMbId, when it equals the owner, or when
        // replayFlag is 0. For example, band 7 with owner 7 hides them, while band 7 with owner 3
        // and replayFlag 1 shows them.
        if(postComment.bandMbId == null || postComment.bandMbId.equals(postComment.ownerMbId) || postComment.replayFlag.equals(0)){
            // Both views are hidden together so no band name from a previously bound comment
            // remains.
            tvBand.setVisibility(View.GONE);
            tvBandName.setVisibility(View.GONE);

        }else{
            tvBand.setVisibility(View.VISIBLE);
            tvBandName.setVisibility(View.VISIBLE);

            String toName = "";
            if (StringUtils.isNotEmptyString(postComment.bandNickName)) {
                toName = postComment.bandNickName;
            }
            // A missing bandNickName leaves the views visible with an empty name.
            tvBandName.setText(toName);
            tvBandName.setOnClickListener(new UserOnClickListener(postComment.bandMbId));

        }

        String txt = "";
        if (StringUtils.isNotEmptyString(postComment.content)) {
            txt = postComment.content;
        }
        tvTopicComDetails1Txt.setText(txt);

        // A row tap reports the comment plus the name a reply should address.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only address the owner by name when it is not the current user
                String toName = "";
                // Compared as ints. With owner 5 and App.getMbId() 5, toName stays empty; with 9
                // it becomes ownerNickName, taken as read, so it can be null.
                if(App.getMbId().intValue() != postComment.ownerMbId){
                    toName = postComment.ownerNickName;
                }

                if (callback != null)
                    callback.onCommentClick(postComment, toName);
            }
        });

        itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // Returning false without a callback leaves the long press unhandled, so the
                // system can treat it normally.
                boolean isConsumed = false;

                if (callback != null) {
                    callback.onCommentLongClick(postComment);
                    isConsumed = true;
                }

                return isConsumed;
            }
        });

        // With no createTime the date view is cleared, since holders are reused.
        if (StringUtils.isNotEmptyString(postComment.createTime)){
            String date = postComment.createTime;
            tvTopicComDetails1Date.setText(DateUtils.formatStringDate(date));
        } else {
            tvTopicComDetails1Date.setText("");
        }
    }


    public void setCallback(IPostCommentDetailCallback callback) {
        this.callback = callback;
    }

    /**
     * A non-static inner class, so onClick reads the holder's callback field as it is at tap time.
     */
    class UserOnClickListener implements View.OnClickListener{
        private int userId;

        /**
         * The id is fixed when the listener is created; each bind installs fresh listeners with
         * the new comment's ids.
         */
        public UserOnClickListener(int userId){
            this.userId = userId;
        }

        @Override
        public void onClick(View v) {
            if(callback != null){
                callback.onUserClick(userId);
            }

        }
    }
}
