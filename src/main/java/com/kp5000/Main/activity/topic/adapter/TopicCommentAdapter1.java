/*
 * Feeds a list of TopicComment objects to a list widget. getView inflates or reuses a row, takes
 * its ViewHolder from the view tag and calls bindView. bindView fills every row view from one
 * comment and wires fresh handlers that pass the comment and its row position to the
 * OnTopicItemClick listener. Avatar and name clicks open MyInfoDetail instead. A like click
 * changes the comment object inside the caller's list and redraws through notifyDataSetChanged.
 * Text rewrapping waits for layout through a global layout listener stored per holder.
 */
package com.kp5000.Main.activity.topic.adapter;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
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
 * List adapter for topic comments; each row shows avatar, nickname, text, time, like count, reply
 * count and attached images. The activity and item listener are given to each instance.
 */
public class TopicCommentAdapter1 extends BaseAdapter {

    /**
     * Created lazily from the first parent's context in getView, not in the constructor.
     */
    private LayoutInflater inflater;
    /**
     * Stored as given, without a copy; getCount reports 0 when StringUtils.isNotEmptyCollection
     * rejects it, so getView is not asked for rows then.
     */
    public List<TopicComment> comments;
    private BaseActivity activity;
    private OnTopicItemClick itemClickListener;

    public TopicCommentAdapter1(BaseActivity activity, List<TopicComment> comments, OnTopicItemClick listener) {
        this.activity = activity;
        this.comments = comments;
        this.itemClickListener = listener;
    }

    @Override
    public int getCount() {
        return StringUtils.isNotEmptyCollection(comments) ? comments.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // No bounds or null check here; callers rely on positions below getCount.
        return comments.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids do not follow a comment when the list changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            if (inflater == null) {
                inflater = LayoutInflater.from(parent.getContext());
            }
            convertView = inflater.inflate(R.layout.topic_details_coment, parent, false);
            holder = new ViewHolder(convertView);
            // The holder rides on the view tag, so a recycled row skips the view lookups in the
            // else branch.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        TopicComment item = (TopicComment) getItem(position);
        // Null entries are skipped and the row is returned without binding.
        if (item != null) {
            bindView(item, position, holder);
        }
        return convertView;
    }

    public void bindView(final TopicComment comment, final int position, final ViewHolder holder) {
        // 头像
        String imgUrl = "";
        if (StringUtils.isNotEmptyString(comment.getHeadImgUrl())) {
            imgUrl = comment.getHeadImgUrl();
        }
        // Glide is called even when there is no URL, so the app_user placeholder replaces an
        // avatar left in a recycled row.
        Glide.with(activity).load(imgUrl).placeholder(R.drawable.app_user).transform(new CropCircleTransformation()).into(holder.tvTopicCommentHead);
        // 昵称
        String nickName = "";
        if (StringUtils.isNotEmptyString(comment.getOwnerNickName())) {
            nickName = comment.getOwnerNickName();
        }
        holder.tvTopicCommentName.setText(nickName);
        // Both avatar and name get a new listener that captures the owner's member id at bind
        // time.
        holder.tvTopicCommentHead.setOnClickListener(new fromUserInfoListener(comment.getOwnerMbId()));
        holder.tvTopicCommentName.setOnClickListener(new fromUserInfoListener(comment.getOwnerMbId()));
        // 回复内容(全部链接替换后的)
        String commentTxt = "";
        if (StringUtils.isNotEmptyString(comment.getContent())) {
            commentTxt = comment.getContent();
            holder.tvTopicCommnetTxt.setVisibility(View.VISIBLE);
        } else {
            // Visibility is set in both branches because a recycled row may still carry the state
            // of an earlier comment.
            holder.tvTopicCommnetTxt.setVisibility(View.GONE);
        }

        // Each newline becomes the two characters backslash and n before linkify; for example
        // "a\nb" as three characters is passed as "a\\nb", four characters.
        TextLinkUtils.linkify(holder.tvTopicCommnetTxt, activity, commentTxt.replace("\n", "\\n"));

        // The previous bind's layout listener is removed before a new one is added, and each
        // listener removes itself once it has rewrapped the text.
        if (holder.layoutListener != null) {
            // Without this, every rebind of a recycled row would add one more listener that keeps
            // firing on layout passes.
            holder.tvTopicCommnetTxt.getViewTreeObserver().removeGlobalOnLayoutListener(holder.layoutListener);
        }
        holder.layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Until wrapTextToWidth returns non-empty text, for example before the view has
                // been measured, the listener stays registered and retries on each later layout
                // pass.
                String layoutText = StringUtils.wrapTextToWidth(holder.tvTopicCommnetTxt);
                if (!TextUtils.isEmpty(layoutText)) {
                    holder.tvTopicCommnetTxt.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    // Cleared so the next bind does not try to remove a listener that has already
                    // removed itself.
                    holder.layoutListener = null;
                    TextLinkUtils.linkify(holder.tvTopicCommnetTxt, activity, layoutText);
                }
            }
        };
        holder.tvTopicCommnetTxt.getViewTreeObserver().addOnGlobalLayoutListener(holder.layoutListener);

        // 时间
        String createTime = "";
        if (StringUtils.isNotEmptyString(comment.getCreateTime())) {
            createTime = comment.getCreateTime();
        }
        // An empty string is passed to formatStringDate when the comment has no time.
        holder.tvTopicCommnetDate.setText(DateUtils.formatStringDate(createTime));

        // 点赞
        final int laudNum = comment.getLaudNum();
        // Flag 0 shows the default icon; any other value shows the selected icon.
        if (comment.getLaudFlag() == 0) {
            holder.tvTopicCommnetGoods.setCompoundDrawablesWithIntrinsicBounds(
                    0, 0, R.drawable.ic_topic_goods_default, 0);
        } else {
            holder.tvTopicCommnetGoods.setCompoundDrawablesWithIntrinsicBounds(
                    0, 0, R.drawable.ic_topic_goods_selected, 0);
        }
        holder.tvTopicCommnetGoods.setText(StringUtils.formatCount(laudNum));
        holder.tvTopicCommnetGoods.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Likes only when the flag is not 1. Example: laudNum 5, flag 0; a click sets 6
                // and flag 1, notifyDataSetChanged rebinds the row with the selected icon and
                // formatCount(6), then onTopicMore gets the changed comment. A second click does
                // nothing.
                if (comment.getLaudFlag() != 1) {
                    comment.setLaudNum(laudNum + 1);
                    comment.setLaudFlag(1);
                    notifyDataSetChanged();
                    itemClickListener.onTopicMore(comment);
                }
            }
        });

        // 回复数量
        int commentNum = comment.getCommentNum();
        // Zero shows fixed text in white4, while any other count shows the formatted count in the
        // link color; both colors are set since rows are recycled.
        if (commentNum == 0) {
            holder.tvTopicCommnetReplynum.setText("暂无回复");
            holder.tvTopicCommnetReplynum.setTextColor(activity.getResources().getColor(R.color.white4));
        } else {
            holder.tvTopicCommnetReplynum.setText("共" + StringUtils.formatCount(commentNum) + "条回复 >");
            holder.tvTopicCommnetReplynum.setTextColor(activity.getResources().getColor(R.color.font_color_537fb0));
        }

        // 回复
        holder.tvTopicCommnetMess.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The reply button passes false as the third argument, while the whole-row click
                // below passes true, so the listener tells them apart by that flag.
                itemClickListener.onTopicLike(comment, position, false);
            }
        });

        // 更多评论
        holder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                itemClickListener.onTopicLike(comment, position, true);
            }
        });

        // 长按回复
        holder.tvTopicCommnetTxt.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // A long press on the text goes to onTopicReply instead of onTopicLike.
                itemClickListener.onTopicReply(comment, position);
                // Returning true consumes the long press so it does not also trigger a click.
                return true;
            }
        });
        // 回复中的图片
        final ArrayList<String> sourceList = new ArrayList<>();
        if (StringUtils.isNotEmptyString(comment.getSources())) {
            String[] split = comment.getSources().split(",");
            for (int i = 0; i < split.length; i++) {
                sourceList.add(split[i]);
            }
        }
        if (StringUtils.isNotEmptyCollection(sourceList)) {
            holder.tvTopicCommnetImages.setVisibility(View.VISIBLE);
            // A new grid adapter is built on every bind from this row's own list.
            MyImgStrAdapter commentImgAdapter = new MyImgStrAdapter(sourceList, activity, new OnImageOnClick() {
                @Override
                public void onImageClick(int p) {
                    Bundle bundle = new Bundle();
                    // The photo list is converted on each click, and p is the tapped image index.
                    bundle.putSerializable("photos", StringUtils.toLifeDripPhotos(sourceList));
                    bundle.putSerializable("position", p);
                    // With the field typed BaseActivity, this check only excludes a null activity.
                    if (activity instanceof BaseActivity) {
                        activity.startActivityByClass(PhotoPreviewActivity.class, bundle);
                    }
                }

                @Override
                public void onImageDelete(int position) {
                    // Here position is the grid's image index, which hides the row position, and
                    // that index is what onTopicReply receives.
                    itemClickListener.onTopicReply(comment, position);
                }
            });

            holder.tvTopicCommnetImages.setOnTouchInvalidPositionListener(new CanDoBlankGridView.OnTouchInvalidPositionListener() {
                @Override
                public boolean onTouchInvalidPosition(int mOverCount) {
                    // Touches on blank grid cells are answered with false whatever mOverCount is.
                    return false;
                }
            });
            holder.tvTopicCommnetImages.setAdapter(commentImgAdapter);
        } else {
            holder.tvTopicCommnetImages.setVisibility(View.GONE);
            // The adapter is cleared so a recycled row drops images from an earlier comment.
            holder.tvTopicCommnetImages.setAdapter(null);
        }
    }

    class ViewHolder {
        @BindView(R.id.tv_Topic_comment_head)
        ImageView tvTopicCommentHead;

        @BindView(R.id.tv_Topic_comment_name)
        TextView tvTopicCommentName;

        @BindView(R.id.tv_Topic_commnet_txt)
        TextView tvTopicCommnetTxt;

        @BindView(R.id.tv_Topic_commnet_date)
        TextView tvTopicCommnetDate;

        @BindView(R.id.tv_Topic_commnet_replynum)
        TextView tvTopicCommnetReplynum;

        @BindView(R.id.tv_Topic_commnet_mess)
        TextView tvTopicCommnetMess;

        @BindView(R.id.tv_Topic_commnet_goods)
        TextView tvTopicCommnetGoods;

        @BindView(R.id.gv_topic_commnet_img)
        CanDoBlankGridView tvTopicCommnetImages;

        @BindView(R.id.tv_Topic_comment_layout)
        LinearLayout layout;

        /**
         * Not bound by ButterKnife; holds the listener currently registered for the text view, or
         * null once it has rewrapped the text.
         */
        ViewTreeObserver.OnGlobalLayoutListener layoutListener;

        public ViewHolder(View view) {
            // Fills the annotated fields from the inflated row, so it needs the layout with all
            // nine ids.
            ButterKnife.bind(this, view);
        }
    }


    class fromUserInfoListener implements View.OnClickListener {
        /**
         * Fixed at bind time, so a recycled row's earlier listener is replaced rather than
         * updated.
         */
        int userId = 0;

        fromUserInfoListener(int id) {
            this.userId = id;
        }

        @Override
        public void onClick(View v) {
            // 进入个人资料详情
            Bundle bundle = new Bundle();
            // The profile screen receives the owner's member id under the key "id".
            bundle.putInt("id", userId);
            activity.startActivityByClass(MyInfoDetail.class, bundle);
        }
    }
}
