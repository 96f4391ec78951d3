/*
 * Shows a topic's comments in a RecyclerView, one row per TopicComment in the inherited datas
 * list. onCreateViewHolder inflates the row and ButterKnife fills the holder's views. bindData
 * then calls bindComment, which writes the avatar, name, text, date, like count, reply count and
 * image grid, and sends clicks to the OnTopicItemClick listener or opens screens through the
 * BaseActivity. addComment, removeComment and replaceComment edit datas in place and notify the
 * adapter, and a like tap changes the TopicComment itself before redrawing.
 */
package com.kp5000.Main.activity.topic.adapter;

import android.os.Bundle;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.jcodecraeer.xrecyclerview.BaseRecycleAdapter;
import com.kp5000.Main.R;
import com.kp5000.Main.activity.BaseActivity;
import com.kp5000.Main.activity.listener.OnImageOnClick;
import com.kp5000.Main.activity.listener.OnTopicItemClick;
import com.kp5000.Main.activity.relative.MyInfoDetail;
import com.kp5000.Main.activity.topic.model.TopicComment;
import com.kp5000.Main.photoselector.ui.PhotoPreviewActivity;
import com.kp5000.Main.utils.DateUtils;
import com.kp5000.Main.utils.StringUtils;
import com.kp5000.Main.utils.TextLinkUtils;
import com.kp5000.Main.view.CanDoBlankGridView;

import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

/**
 * 评论列表Adapter
 */
public class TopicCommentAdapter extends BaseRecycleAdapter<TopicComment> {

    /**
     * Held per instance, so each adapter keeps its own listener and activity.
     */
    private OnTopicItemClick itemClickListener;
    /**
     * Used for Glide loads and resource colors, and to start the profile and photo preview
     * screens.
     */
    private BaseActivity activity;
    /**
     * Built once from the activity so that each row inflation reuses it.
     */
    private LayoutInflater inflater;

    public TopicCommentAdapter(BaseActivity activity, List<TopicComment> list, OnTopicItemClick listener) {
        super(list);
        this.activity = activity;
        this.itemClickListener = listener;
        inflater = LayoutInflater.from(activity);
    }

    /**
     * Reports the same row layout that inflateHolder inflates.
     */
    @Override
    public int getLayoutId() {
        return R.layout.topic_details_coment;
    }

    public ViewHolder inflateHolder(ViewGroup parent, int viewType) {
        // Passing parent with attachToRoot false gives the row the parent's layout params and
        // leaves attaching the row to RecyclerView.
        View view = inflater.inflate(R.layout.topic_details_coment, parent, false);
        return new ViewHolder(view);
    }

    @Override
    protected void bindData(RecyclerView.ViewHolder holder, int position) {
        // datas is the list handed to the constructor; a null entry is skipped without calling
        // bindComment.
        TopicComment comment = datas.get(position);
        if (comment != null) {
            ((ViewHolder) holder).bindComment(comment, position);
        }
    }

    public void addComment(TopicComment comment) {
        if (comment != null) {
            // New comments go to the top. Notifying a single insert at 0 lets RecyclerView animate
            // just that row and shift the rest down. A null comment changes nothing.
            datas.add(0, comment);
            this.notifyItemRangeInserted(0, 1);
        }
    }

    public void removeComment(int position) {
        // position must be a valid index into datas, otherwise List.remove throws
        // IndexOutOfBoundsException. The full refresh rebinds every row, so later rows pick up
        // their new positions in their listeners.
        datas.remove(position);
        this.notifyDataSetChanged();
    }

    public void replaceComment(TopicComment comment, int position) {
        // Removing and then re-adding at the same index swaps the entry in place; as with
        // removeComment, position must lie within datas.
        datas.remove(position);
        datas.add(position, comment);
        this.notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateHolder(parent, viewType);
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_Topic_comment_layout)
        LinearLayout layout;
        @BindView(R.id.tv_Topic_comment_head)
        ImageView tvTopicCommentHead;
        @BindView(R.id.tv_Topic_comment_name)
        TextView tvTopicCommentName;
        @BindView(R.id.tv_Topic_commnet_txt)
        TextView tvTopicCommnetTxt;
        @BindView(R.id.gv_topic_commnet_img)
        CanDoBlankGridView tvTopicCommnetImages;
        @BindView(R.id.tv_Topic_commnet_date)
        TextView tvTopicCommnetDate;
        @BindView(R.id.tv_Topic_commnet_replynum)
        TextView tvTopicCommnetReplynum;
        @BindView(R.id.tv_Topic_commnet_mess)
        TextView tvTopicCommnetMess;
        @BindView(R.id.tv_Topic_commnet_goods)
        TextView tvTopicCommnetGoods;

        public ViewHolder(View view) {
            super(view);
            // Fills the @BindView fields through the generated binding, which is why those fields
            // are not private.
            ButterKnife.bind(this, view);
        }

        public void bindComment(final TopicComment comment, final int position) {

            //用户头像
            String headUrl = StringUtils.isNotEmptyString(comment.getHeadImgUrl()) ? comment.getHeadImgUrl() : "";
            // CropCircleTransformation draws the avatar as a circle, and app_user is shown while
            // it loads.
            Glide.with(activity).load(headUrl).placeholder(R.drawable.app_user)
                    .transform(new CropCircleTransformation())
                    .into(tvTopicCommentHead);

            //用户昵称
            String name = StringUtils.isNotEmptyString(comment.getOwnerNickName()) ? comment.getOwnerNickName() : "";
            tvTopicCommentName.setText(name);
            // The avatar and the name open the same profile; each gets its own listener holding
            // the owner's member id.
            tvTopicCommentHead.setOnClickListener(new fromUserInfoListener(comment.getOwnerMbId()));
            tvTopicCommentName.setOnClickListener(new fromUserInfoListener(comment.getOwnerMbId()));


            //评论内容
            String content = "";
            if (StringUtils.isNotEmptyString(comment.getContent())) {
                content = comment.getContent();
                tvTopicCommnetTxt.setVisibility(View.VISIBLE);
            } else {
                // Both branches set visibility because a recycled holder keeps the state of the
                // comment it showed last.
                tvTopicCommnetTxt.setVisibility(View.GONE);
            }
            // The replace turns each two-character backslash-n sequence in the stored text into a
            // real line break, so a stored a\nb shows on two lines.
            TextLinkUtils.linkify(tvTopicCommnetTxt, activity, content.replace("\\n", "\n"));

            // Width is only known after layout, so the text is rewrapped then. The listener
            // removes itself first so it fires once per bind, and an empty result from
            // wrapTextToWidth keeps the first linkified text.
            tvTopicCommnetTxt.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    tvTopicCommnetTxt.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    String text = StringUtils.wrapTextToWidth(tvTopicCommnetTxt);
                    if (!TextUtils.isEmpty(text)) {
                        TextLinkUtils.linkify(tvTopicCommnetTxt, activity, text);
                    }
                }
            });
            //评论时间
            String date = "";
            if (StringUtils.isNotEmptyString(comment.getCreateTime())) {
                date = comment.getCreateTime();
            }
            // A missing creation time reaches the formatter as an empty string rather than null.
            tvTopicCommnetDate.setText(DateUtils.formatStringDate(date));
            // laudNum is captured at bind time; the click handler below computes the new count
            // from it, not from the current model.
            final int laudNum = comment.getLaudNum();
            // Flag 0 picks the unliked icon and any other value picks the selected one, placed to
            // the right of the count.
            if (comment.getLaudFlag() == 0) {
                tvTopicCommnetGoods.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.v3_ic_posts_praise_default, 0);
            } else {
                tvTopicCommnetGoods.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.v3_ic_posts_praise_selected, 0);
            }
            tvTopicCommnetGoods.setText(StringUtils.formatCount(laudNum));
            tvTopicCommnetGoods.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap only acts while the comment is not yet liked. For a comment bound with
                    // 5 likes, a tap sets 6 and flag 1, the refresh redraws the row with the
                    // selected icon, and later taps fail this check.
                    if (comment.getLaudFlag() != 1) {
                        comment.setLaudNum(laudNum + 1);
                        comment.setLaudFlag(1);
                        TopicCommentAdapter.this.notifyDataSetChanged();
                        // The model is updated and redrawn before the listener hears of the like
                        // through its onTopicMore method.
                        itemClickListener.onTopicMore(comment);
                    }
                }
            });
            //回复数

            int count = comment.getCommentNum();
            // Zero replies shows a fixed placeholder in the white4 color. Otherwise the count goes
            // through formatCount into the reply text, shown in the font_color_537fb0 color.
            if (count == 0) {
                tvTopicCommnetReplynum.setText("暂无回复");
                tvTopicCommnetReplynum.setTextColor(activity.getResources().getColor(R.color.white4));
            } else {
                tvTopicCommnetReplynum.setText("共" + StringUtils.formatCount(count) + "条回复 >");
                tvTopicCommnetReplynum.setTextColor(activity.getResources().getColor(R.color.font_color_537fb0));

            }

            //点击回复
            tvTopicCommnetMess.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The false here, and the true passed for taps on the row and on the text,
                    // tell the listener which kind of tap it was.
                    itemClickListener.onTopicLike(comment, position, false);
                }
            });

            //点击整个条目
            layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemClickListener.onTopicLike(comment, position, true);
                }
            });
            layout.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    itemClickListener.onTopicReply(comment, position);
                    // Returning true consumes the long press so it does not also trigger the
                    // ordinary click.
                    return true;
                }
            });
            tvTopicCommnetTxt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        itemClickListener.onTopicLike(comment, position, true);
                    }
                }
            });

            //评论图片
            final ArrayList<String> imageUrls = new ArrayList<>();
            if (StringUtils.isNotEmptyString(comment.getSources())) {
                // Sources holds comma-separated image URLs, so a value of a,b yields two grid
                // cells.
                String[] sources = comment.getSources().split(",");
                for (int i = 0; i < sources.length; i++) {
                    imageUrls.add(sources[i]);
                }
            }

            if (StringUtils.isNotEmptyCollection(imageUrls)) {
                tvTopicCommnetImages.setVisibility(View.VISIBLE);
                MyImgStrAdapter adapter = new MyImgStrAdapter(imageUrls, activity, new OnImageOnClick() {
                    @Override
                    public void onImageDelete(int position) {

                    }

                    @Override
                    public void onImageClick(int position) {
                        // The preview gets every URL of this comment, converted by
                        // toLifeDripPhotos, plus the index that was tapped.
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("photos", StringUtils.toLifeDripPhotos(imageUrls));
                        bundle.putSerializable("position", position);
                        if (activity instanceof BaseActivity) {
                            BaseActivity activity1 = (BaseActivity) activity;
                            activity1.startActivityByClass(PhotoPreviewActivity.class, bundle);
                        }
                    }
                });
                tvTopicCommnetImages.setOnTouchInvalidPositionListener(new CanDoBlankGridView.OnTouchInvalidPositionListener() {
                    @Override
                    public boolean onTouchInvalidPosition(int motionEvent) {
                        return false;
                    }
                });
                tvTopicCommnetImages.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {
                        // Returning false leaves the grid's long press unconsumed.
                        return false;
                    }
                });
                tvTopicCommnetImages.setAdapter(adapter);
            } else {
                tvTopicCommnetImages.setVisibility(View.GONE);
                // Dropping the adapter keeps a recycled row from showing the images of the comment
                // it showed before.
                tvTopicCommnetImages.setAdapter(null);
            }
        }

        /**
         * Opens the MyInfoDetail screen for one member, passing the id captured when the row was
         * bound under the key id.
         */
        class fromUserInfoListener implements View.OnClickListener {
            int userId = 0;

            fromUserInfoListener(int userId) {
                this.userId = userId;
            }

            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                bundle.putInt("id", userId);
                activity.startActivityByClass(MyInfoDetail.class, bundle);
            }
        }
    }
}
