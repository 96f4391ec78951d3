/*
 * Renders one top-level comment in a post's comment list: avatar, name, linked text, date, like
 * count, reply count and an image grid. User actions go to an IPostDetailCallback. bindComment
 * rewrites every view and listener from the given PostComment because holders are recycled. A like
 * tap mutates that PostComment, so the new state shows if the same object is bound again.
 * isFirstComment chooses between two like controls, mTvTopicCommnetGoods in the action row and
 * mTvLaund on its own; both read and write the same laudFlag and laudNum.
 */
package com.kp5000.Main.activity.post.viewholder;

import android.os.Bundle;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.kp5000.Main.R;
import com.kp5000.Main.activity.BaseActivity;
import com.kp5000.Main.activity.listener.OnImageOnClick;
import com.kp5000.Main.activity.post.IPostDetailCallback;
import com.kp5000.Main.activity.topic.adapter.MyImgStrAdapter;
import com.kp5000.Main.photoselector.ui.PhotoPreviewActivity;
import com.kp5000.Main.retrofit.model.PostComment;
import com.kp5000.Main.utils.AppToast;
import com.kp5000.Main.utils.DateUtils;
import com.kp5000.Main.utils.StringUtils;
import com.kp5000.Main.utils.TextLinkUtils;
import com.kp5000.Main.view.CanDoBlankGridView;

import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

public class PostDetailCommentViewHolder extends RecyclerView.ViewHolder{

    @BindView(R.id.v_line)
    View mVLine;

    @BindView(R.id.tv_topic_comment_head)
    ImageView mTvTopicCommentHead;
    @BindView(R.id.tv_topic_comment_name)
    TextView mTvTopicCommentName;
    @BindView(R.id.tv_topic_commnet_date)
    TextView mTvTopicCommnetDate;
    @BindView(R.id.tv_topic_commnet_images)
    CanDoBlankGridView mTvTopicCommnetImages;
    @BindView(R.id.tv_topic_commnet_mess)
    TextView mTvTopicCommnetMess;
    @BindView(R.id.tv_topic_commnet_goods)
    TextView mTvTopicCommnetGoods;
    @BindView(R.id.tv_topic_commnet_replynum)
    TextView mTvTopicCommnetReplynum;
    @BindView(R.id.tv_topic_commnet_txt)
    TextView mTvTopicCommnetTxt;
    @BindView(R.id.tv_laud)
    TextView mTvLaund;

    /**
     * Read when a view is tapped; without it, taps do nothing beyond the local like update.
     */
    private IPostDetailCallback callback;

    /**
     * Supplies the Glide scope, resources, the context for linkifying text, and
     * startActivityByClass for the photo preview.
     */
    private BaseActivity activity;

    public PostDetailCommentViewHolder(BaseActivity activity,View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
        this.activity = activity;
    }

    /**
     * isFirstComment swaps the action row for the single mTvLaund like view; when it is false
     * the action row is shown again and mTvLaund is hidden.
     */
    public void bindComment(final PostComment postComment,boolean isFirstComment) {
        String imgUrl = "";
        if (StringUtils.isNotEmptyString(postComment.headImgUrl)) {
            imgUrl = postComment.headImgUrl;
        }

        // Tied to the activity's lifecycle, with a circular crop and app_user as the placeholder.
        Glide.with(activity).load(imgUrl)
                .placeholder(R.drawable.app_user)
                .transform(new CropCircleTransformation())
                .into(mTvTopicCommentHead);

        String ownerNickName = "";
        if (StringUtils.isNotEmptyString(postComment.ownerNickName)) {
            ownerNickName = postComment.ownerNickName;
        }
        mTvTopicCommentName.setText(ownerNickName);

        // Non-empty content is linkified into the text view; empty content hides the view, so a
        // recycled row shows no old text.
        if (StringUtils.isNotEmptyString(postComment.content)) {
            String content = postComment.content;
                TextLinkUtils.linkify(mTvTopicCommnetTxt, activity, content);
                mTvTopicCommnetTxt.setVisibility(View.VISIBLE);
        }else{
            mTvTopicCommnetTxt.setVisibility(View.GONE);
        }

        // Re-link the text once it has been laid out
        mTvTopicCommnetTxt.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                mTvTopicCommnetTxt.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                String txt = StringUtils.wrapTextToWidth(mTvTopicCommnetTxt);
                if (!TextUtils.isEmpty(txt)) {
                    TextLinkUtils.linkify(mTvTopicCommnetTxt, activity, txt);
                }
            }
        });
        if (StringUtils.isNotEmptyString(postComment.createTime)) {
            String createTime = postComment.createTime;
            mTvTopicCommnetDate.setText(DateUtils.formatStringDate(createTime));
        } else {
            mTvTopicCommnetDate.setText("");
        }
        // laudFlag 0 draws the default icon on both like views, and any other value draws the
        // selected icon. Both views show the same formatted laudNum.
        int topicCommentLaudNum = postComment.laudNum;
        if (postComment.laudFlag.equals(0)) {
            mTvTopicCommnetGoods.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_topic_goods_default, 0);
            mTvLaund.setCompoundDrawablesWithIntrinsicBounds(0,0,R.drawable.ic_topic_goods_default,0);
        } else {
            mTvTopicCommnetGoods.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_topic_goods_selected, 0);
            mTvLaund.setCompoundDrawablesWithIntrinsicBounds(0,0,R.drawable.ic_topic_goods_selected,0);

        }
        mTvTopicCommnetGoods.setText(StringUtils.formatCount(topicCommentLaudNum));
        mTvLaund.setText(StringUtils.formatCount(topicCommentLaudNum));
        // With laudFlag 1, only a toast saying the comment is already liked appears. Otherwise the
        // flag becomes 1 and laudNum rises by one (for example 4 becomes 5), then onCommentLaud
        // reports it. Only this view is redrawn; mTvLaund catches up on the next bind.
        mTvTopicCommnetGoods.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (postComment.laudFlag.equals(1)) {
                    AppToast.showShortText("你已经点赞过了");
                } else {
                    postComment.laudFlag = 1;
                    mTvTopicCommnetGoods.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_topic_goods_selected, 0);
                    postComment.laudNum++;
                    mTvTopicCommnetGoods.setText(StringUtils.formatCount(postComment.laudNum));
                    if (callback != null)
                        callback.onCommentLaud(postComment);
                }
            }
        });
        // Same steps as the action-row like, but it redraws only mTvLaund, the control shown when
        // isFirstComment is true.
        mTvLaund.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (postComment.laudFlag.equals(1)) {
                    AppToast.showShortText("你已经点赞过了");
                } else {
                    postComment.laudFlag = 1;
                    mTvLaund.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_topic_goods_selected, 0);
                    postComment.laudNum++;
                    mTvLaund.setText(StringUtils.formatCount(postComment.laudNum));
                    if (callback != null)
                        callback.onCommentLaud(postComment);
                }
            }
        });

        // Zero replies shows a fixed no-replies label in white4. Otherwise the formatted count
        // appears in font_color_537fb0; for example, 3 gives "共3条回复 >".
        int topicCommentCommentNum = postComment.commentNum;
        if (topicCommentCommentNum == 0) {
            mTvTopicCommnetReplynum.setText("暂无回复");
            mTvTopicCommnetReplynum.setTextColor(activity.getResources().getColor(R.color.white4));
        } else {
            mTvTopicCommnetReplynum.setText("共" +StringUtils.formatCount(topicCommentCommentNum) + "条回复 >");
            mTvTopicCommnetReplynum.setTextColor(activity.getResources().getColor(R.color.font_color_537fb0));
        }
        // Name and avatar both pass the whole comment to onCommentUserClick.
        mTvTopicCommentName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null)
                    callback.onCommentUserClick(postComment);
            }
        });

        mTvTopicCommentHead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null)
                    callback.onCommentUserClick(postComment);
            }
        });

        // Row and text taps pass false to onCommentClick, while mTvTopicCommnetMess passes true,
        // so the callback can tell the message button apart.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null)
                    callback.onCommentClick(postComment, false);
            }
        });

        itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                boolean isConsumed = false;

                if (callback != null) {
                    callback.onCommentLongClick(postComment);
                    isConsumed = true;
                }

                return isConsumed;
            }
        });

        // The text view has its own click and long-click handlers because, once clickable, it
        // consumes its touches and the row's handlers would not fire over it.
        mTvTopicCommnetTxt.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                boolean isConsumed = false;

                if (callback != null) {
                    callback.onCommentLongClick(postComment);
                    isConsumed = true;
                }

                return isConsumed;
            }
        });
        mTvTopicCommnetTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onCommentClick(postComment, false);
                }
            }
        });
        mTvTopicCommnetMess.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onCommentClick(postComment, true);
                }
            }
        });

        // The reply count and the message button hide along with the action row, leaving the row
        // and text taps as the ways to open the comment.
        if(isFirstComment){
            mTvTopicCommnetReplynum.setVisibility(View.GONE);
            mTvTopicCommnetGoods.setVisibility(View.GONE);
            mTvTopicCommnetMess.setVisibility(View.GONE);
            mTvLaund.setVisibility(View.VISIBLE);
        } else {
            mTvTopicCommnetReplynum.setVisibility(View.VISIBLE);
            mTvTopicCommnetGoods.setVisibility(View.VISIBLE);
            mTvTopicCommnetMess.setVisibility(View.VISIBLE);
            mTvLaund.setVisibility(View.GONE);
        }



        // sources is split on commas, one entry per piece. For example, "a,b" gives two cells; an
        // interior empty piece as in "a,,b" is kept, but trailing empties are dropped.
        final ArrayList<String> data = new ArrayList<>();
        if (StringUtils.isNotEmptyString(postComment.sources)) {
            String strs[] = postComment.sources.split(",");
            for (int i = 0; i < strs.length; i++) {
                data.add(strs[i]);
            }
        }
        // An empty list hides the grid and clears its adapter so a recycled row shows no old
        // images.
        if (StringUtils.isNotEmptyCollection(data)) {
            mTvTopicCommnetImages.setVisibility(View.VISIBLE);
            // Tapping cell n opens PhotoPreviewActivity with the whole list under "photos" and n
            // under "position"; the delete action is routed to onCommentLongClick.
            MyImgStrAdapter myImgAdapter = new MyImgStrAdapter(data, activity, new OnImageOnClick() {
                @Override
                public void onImageClick(int postion) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("photos", StringUtils.toLifeDripPhotos(data));
                    bundle.putSerializable("position", postion);
                    if (activity instanceof BaseActivity)
                        activity.startActivityByClass(PhotoPreviewActivity.class, bundle);
                }

                @Override
                public void onImageDelete(int postion) {
                    callback.onCommentLongClick(postComment);
                }
            });
            mTvTopicCommnetImages.setOnTouchInvalidPositionListener(new CanDoBlankGridView.OnTouchInvalidPositionListener() {
                @Override
                public boolean onTouchInvalidPosition(int motionEvent) {
                    return false;
                }
            });
            mTvTopicCommnetImages.setAdapter(myImgAdapter);
            mTvTopicCommnetImages.setOnTouchInvalidPositionListener(new CanDoBlankGridView.OnTouchInvalidPositionListener() {
                @Override
                public boolean onTouchInvalidPosition(int motionEvent) {
                    return false;
                }
            });
        } else {
            mTvTopicCommnetImages.setVisibility(View.GONE);
            mTvTopicCommnetImages.setAdapter(null);
        }
    }

    /**
     * Listeners read this field when tapped, so replacing it redirects later taps without
     * rebinding.
     */
    public void setCallback(IPostDetailCallback callback) {
        this.callback = callback;
    }
}
