/*
 * Displays one topic card from a FindModel and sends user taps to an IFindClickCallBack. The
 * constructor binds the views with ButterKnife and sizes the cover image once. bind then writes
 * every displayed value and replaces every listener, so a recycled holder carries nothing over
 * from its last model. The collect row changes the shared FindModel itself (colFlag, collectNum)
 * before it notifies the callback, so the local view and the model stay in step.
 */
package com.kp5000.Main.aversion3.find.adapter;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.kp5000.Main.R;
import com.kp5000.Main.aversion3.find.model.FindModel;
import com.kp5000.Main.utils.ClickUtils;
import com.kp5000.Main.utils.DateUtils;
import com.kp5000.Main.utils.SysUtil;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

public class FindTopicViewHolder extends RecyclerView.ViewHolder {

    @BindView(R.id.iv_user_head) ImageView mIvUserHead;
    @BindView(R.id.iv_more) ImageView mIvMore;
    @BindView(R.id.tv_user_name) TextView mTvUserName;
    @BindView(R.id.tv_time) TextView mTvTime;
    @BindView(R.id.tv_topic_title) TextView mTvTopicTitle;
    @BindView(R.id.iv_topic_pic) ImageView mIvTopicPic;
    @BindView(R.id.tv_topic_more) TextView mTvTopicMore;
    @BindView(R.id.tv_topic_list) TextView mTvTopicList;
    @BindView(R.id.tv_posts_golds_txt) TextView mTvPostsGoldsTxt;
    @BindView(R.id.tv_posts_comment_num) TextView mTvPostsCommentNum;
    @BindView(R.id.tv_posts_comment) TextView mTvPostsComment;
    @BindView(R.id.ll_posts_comment_layout) LinearLayout mLlPostsCommentLayout;
    @BindView(R.id.tv_posts_praise) TextView mTvPostsPraise;
    @BindView(R.id.ll_posts_praise_layout) LinearLayout mLlPostsPraiseLayout;
    @BindView(R.id.tv_posts_share) TextView mTvPostsShare;
    @BindView(R.id.ll_posts_share_layout) LinearLayout mLlPostsShareLayout;
    @BindView(R.id.tv_posts_laud_comment_layout) View mVComment;
    @BindView(R.id.line) View mVLine;

    /**
     * Used by Glide loads and color lookups for as long as the holder lives.
     */
    private Context context;

    public FindTopicViewHolder(Context context, View itemView) {
        super(itemView);
        this.context = context;
        ButterKnife.bind(this, itemView);

        // The cast needs iv_topic_pic's parent to be a LinearLayout, or it throws
        // ClassCastException. Height is half the screen width: a 1080 px wide screen gives 540 px.
        // The params object is changed in place before the first layout.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mIvTopicPic.getLayoutParams();
        layoutParams.height = SysUtil.getScreenWidth(this.context) / 2;
    }

    /**
     * Every listener captures this model and callback, so taps act on the model from the latest
     * bind.
     */
    public void bind(final FindModel model, final IFindClickCallBack callback) {
        mTvUserName.setText(model.name);
        // The avatar is circle-cropped, and the same icon serves as placeholder and error image.
        Glide.with(context).load(model.headImgUrl).diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(R.drawable.kaopu_icon)
                .error(R.drawable.kaopu_icon)
                .transform(new Transformation[]{new CropCircleTransformation()}).into(mIvUserHead);
        mTvTime.setText(DateUtils.formatTimestamp(model.createTime));
        Glide.with(context).load(model.coverImgUrl).placeholder(R.drawable.defaut_img_bg)
                .error(R.drawable.defaut_img_bg).diskCacheStrategy(DiskCacheStrategy.ALL).into(mIvTopicPic);
        // A colFlag of 1 gives the selected icon and red text. Any other value gives the default
        // look.
        if (model.colFlag == 1) {
            mTvPostsPraise.setCompoundDrawablesWithIntrinsicBounds(R.drawable.v3_collect_icon_select, 0, 0, 0);
            mTvPostsPraise.setTextColor(context.getResources().getColor(R.color.bg_da2f36));
        } else {
            mTvPostsPraise.setCompoundDrawablesWithIntrinsicBounds(R.drawable.v3_collect_icon_default, 0, 0, 0);
            mTvPostsPraise.setTextColor(context.getResources().getColor(R.color.font_303030));
        }
        mTvPostsPraise.setText("\u6536\u85cf");
        mTvPostsGoldsTxt.setCompoundDrawablesWithIntrinsicBounds(R.drawable.v3_find_collection_mb, 0, 0, 0);
        // The collector count is shown with its suffix only when positive. Zero or a negative
        // count hides the view.
        if (model.collectNum > 0) {
            mTvPostsGoldsTxt.setVisibility(View.VISIBLE);
            mTvPostsGoldsTxt.setText(model.collectNum + "\u4f4d");
        } else {
            mTvPostsGoldsTxt.setVisibility(View.GONE);
        }
        // A zero comment count clears the text but leaves the view visible.
        if (model.commentNum > 0) {
            mTvPostsCommentNum.setText(model.commentNum + "\u6761\u8bc4\u8bba");
        } else {
            mTvPostsCommentNum.setText("");
        }
        mTvTopicTitle.setText(model.title);

        // The counts row and divider hide only when both counts are zero. For example, collectNum
        // 0 with commentNum 2 keeps them visible.
        if (model.collectNum == 0 && model.commentNum == 0) {
            mVComment.setVisibility(View.GONE);
            mVLine.setVisibility(View.GONE);
        } else {
            mVComment.setVisibility(View.VISIBLE);
            mVLine.setVisibility(View.VISIBLE);
        }

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A whole-card tap is throttled by ClickUtils and ignored when cardId is 0 or
                // less. It opens the card without the comment area.
                if (ClickUtils.isClickAllowed()) {
                    if (callback != null && model.cardId > 0) {
                        callback.onCardClick(model.cardId, false);
                    }
                }
            }
        });

        mIvMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onMoreClick(model);
                }
            }
        });

        mIvUserHead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onUserClick();
                }
            }
        });

        mTvUserName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onUserClick();
                }
            }
        });

        // The topic list label goes to onUserClick, the same as the avatar and the name.
        mTvTopicList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onUserClick();
                }
            }
        });

        // This opens the card with comments (true). Unlike the card tap, it is neither throttled
        // nor checked for cardId > 0.
        mLlPostsCommentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (callback != null) {
                    callback.onCardClick(model.cardId, true);
                }
            }
        });

        // Toggles the collect state locally, then notifies. For example, colFlag 1 with collectNum
        // 3 becomes 0 and 2. Then colFlag 0 with collectNum 0 becomes 1 and 1, and the counts row
        // appears.
        mLlPostsPraiseLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (callback != null) {
                    if (model.colFlag == 1) {
                        model.colFlag = 0;
                        // Clamps at zero so that unselecting never shows a negative count.
                        model.collectNum = model.collectNum > 0 ? model.collectNum - 1 : 0;
                        mTvPostsPraise.setCompoundDrawablesWithIntrinsicBounds(R.drawable.v3_collect_icon_default, 0, 0, 0);
                        mTvPostsPraise.setTextColor(context.getResources().getColor(R.color.font_303030));
                    } else {
                        model.colFlag = 1;
                        model.collectNum = model.collectNum + 1;
                        mTvPostsPraise.setCompoundDrawablesWithIntrinsicBounds(R.drawable.v3_collect_icon_select, 0, 0, 0);
                        mTvPostsPraise.setTextColor(context.getResources().getColor(R.color.bg_da2f36));
                    }
                    if (model.collectNum > 0) {
                        mTvPostsGoldsTxt.setVisibility(View.VISIBLE);
                        mTvPostsGoldsTxt.setText(model.collectNum + "\u4f4d");
                    } else {
                        mTvPostsGoldsTxt.setVisibility(View.GONE);
                    }

                    // Reapplies the same visibility rule as bind, using the updated counts.
                    if (model.collectNum == 0 && model.commentNum == 0) {
                        mVComment.setVisibility(View.GONE);
                        mVLine.setVisibility(View.GONE);
                    } else {
                        mVComment.setVisibility(View.VISIBLE);
                        mVLine.setVisibility(View.VISIBLE);
                    }
                    // Runs after the view update and has no tap throttle, so fast repeated taps
                    // each toggle the state and notify.
                    callback.onPraiseClick(model.cardId);
                }
            }
        });

        mLlPostsShareLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (callback != null) {
                    callback.onShareClick(model);
                }
            }
        });
    }
}
