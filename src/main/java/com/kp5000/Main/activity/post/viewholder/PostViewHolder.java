/*
 * Renders one post, either as a feed row or as the head of a post's detail screen, and routes taps
 * to an IPostAdapterCallback. bind() fills the text, avatar and category tag from a Post, adds
 * either an image grid or a video thumbnail, and installs click and long-click listeners whose
 * targets depend on the detail flag and the post's videoFlag. The inner MyImgAdapter feeds the
 * grid and sizes its cells with the same getColumnCount used for the grid's columns. setCallback
 * may be called before or after bind(), because each listener reads the callback field only when
 * tapped and does nothing while it is null.
 */
package com.kp5000.Main.activity.post.viewholder;

import android.app.Activity;
import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.kp5000.Main.R;
import com.kp5000.Main.activity.post.IPostAdapterCallback;
import com.kp5000.Main.retrofit.model.Post;
import com.kp5000.Main.utils.AppToast;
import com.kp5000.Main.utils.DateUtils;
import com.kp5000.Main.utils.StringUtils;
import com.kp5000.Main.utils.SysUtil;
import com.kp5000.Main.utils.TextLinkUtils;
import com.kp5000.Main.view.CanDoBlankGridView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

/**
 * 帖子 ViewHolder
 */
public class PostViewHolder extends RecyclerView.ViewHolder {
    @BindView(R.id.iv_post_head)
    ImageView mIvPostHead;
    @BindView(R.id.tv_post_name)
    TextView mTvPostName;
    @BindView(R.id.tv_post_time)
    TextView mTvPostTime;
    @BindView(R.id.tv_post_content)
    TextView mTvPostContent;
    @BindView(R.id.gv_post_img)
    CanDoBlankGridView mGvPostImg;
    @BindView(R.id.tv_post_comment)
    TextView mTvPostComment;
    @BindView(R.id.tv_post_favor)
    TextView mTvPostFavor;
    @BindView(R.id.tv_post_watch)
    TextView mTvPostWatch;//浏览
    @BindView(R.id.tv_post_delete)
    TextView mTvPostDelete;//删除
    @BindView(R.id.iv_post_comment)
    ImageView mIvPostComment;
    @BindView(R.id.iv_post_favor)
    ImageView mIvPostFavor;
    @BindView(R.id.iv_post_mov)
    ImageView mIvPostMov;
    @BindView(R.id.tv_mov_play_num)
    TextView mTvPostPlayNum;//播放量
    @BindView(R.id.rl_mov)
    View mVMov;//视频框
    @BindView(R.id.iv_post_flag)
    ImageView mIvFlag;//置顶标志

    /**
     * Used for image loading, screen-size math, inflation and the span colour; bind() casts it to
     * Activity, so it must be one.
     */
    private Context context;
    /**
     * Receiver of every user action. It may stay null, in which case taps cause only local UI
     * changes such as the laud count.
     */
    private IPostAdapterCallback callback;

    public PostViewHolder(Context context, View itemView) {
        super(itemView);
        this.context = context;
        ButterKnife.bind(this, itemView);
    }

    /**
     * Binds post into the views and replaces every listener on each call. detail selects
     * detail-screen behaviour, and showDelete is read only when detail is false.
     */
    public void bind(final boolean detail, final Post post, boolean showDelete) {
        // Feed rows clip the text at three lines. The detail screen shows all of it and hides the
        // laud and comment counters and icons.
        if (!detail) {
            mTvPostContent.setMaxLines(3);
            if (showDelete) {
                mTvPostDelete.setVisibility(View.VISIBLE);
            } else {
                mTvPostDelete.setVisibility(View.GONE);
            }
        } else {
            mTvPostFavor.setVisibility(View.GONE);
            mTvPostComment.setVisibility(View.GONE);
            mIvPostComment.setVisibility(View.GONE);
            mIvPostFavor.setVisibility(View.GONE);
            mTvPostContent.setMaxLines(Integer.MAX_VALUE);

        }
        //置顶标志
        if (post.recommendFlag == 1) {
            mIvFlag.setVisibility(View.VISIBLE);
        } else {
            mIvFlag.setVisibility(View.GONE);
        }
        mTvPostComment.setText(StringUtils.formatCount(post.commentNum));
        mTvPostName.setText(post.nickName);

        // Skips the avatar load when the activity is finishing, so Glide is not started for a host
        // that is going away.
        if (this.context != null && !((Activity) this.context).isFinishing()) {
            Glide.with(context).load(post.headImgUrl).placeholder(R.drawable.app_user).error(R.drawable.app_user)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .transform(new CropCircleTransformation())
                    .into(mIvPostHead);
        }

        // The content always starts with the bracketed category tag. The span covers the brackets
        // too, so it ends at typeName.length() + 2; for example, typeName "News" gives a span over
        // 0..6. Blank content shows the tag alone.
        if (StringUtils.isBlank(post.content)) {
            SpannableStringBuilder multipleSpan = new SpannableStringBuilder();
            multipleSpan.append("[")
                    .append(post.typeName)
                    .append("]");
            multipleSpan.setSpan(new MyClickableSpan(post.typeId), 0, post.typeName.length() + 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            mTvPostContent.setText(multipleSpan);
        } else {
            // Non-blank content follows the tag after one space. Only the detail screen passes the
            // text through TextLinkUtils; feed rows set it as is.
            SpannableStringBuilder multipleSpan = new SpannableStringBuilder();
            multipleSpan.append("[")
                    .append(post.typeName)
                    .append("]")
                    .append(" ")
                    .append(post.content);
            multipleSpan.setSpan(new MyClickableSpan(post.typeId), 0, post.typeName.length() + 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            if (detail) {
                TextLinkUtils.linkifyBuilder(mTvPostContent, context, multipleSpan);
            } else {
                mTvPostContent.setText(multipleSpan);
            }
        }
        // The laud icon's selected state mirrors laudFlag, and only the value 1 selects it.
        if (post.laudFlag == 1) {
            //帖子已点赞
            mIvPostFavor.setSelected(true);
        } else {
            mIvPostFavor.setSelected(false);
        }

        // A laud is applied locally first: the count goes up by one, the flag is set to 1 and the
        // icon is selected, and only then is the callback told. Because the Post itself is
        // changed, a later bind of the same object shows the lauded state, and a second tap only
        // shows a toast. For example, laudNum 9 becomes 10 on the first tap and stays 10 after
        // that.
        mIvPostFavor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (post.laudFlag == 1) {
                    AppToast.showShort("您已点赞过了！");
                    return;
                }
                post.laudNum += 1;
                mTvPostFavor.setText(StringUtils.formatCount(post.laudNum));
                post.laudFlag = 1;
                mIvPostFavor.setSelected(true);
                if (callback != null) {
                    callback.laud(post);
                }
            }
        });


        mIvPostComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Non-video posts open comments; video posts go to openVideoComment instead, and only outside the
                // detail view.
                if (callback != null && post.videoFlag != 1) {
                    callback.openDetail(post, false);
                }

                if (callback != null && !detail && post.videoFlag == 1) {
                    callback.openVideoComment(post);
                }
            }
        });

        mTvPostTime.setText(DateUtils.formatStringDate(post.createTime));
        mTvPostFavor.setText(StringUtils.formatCount(post.laudNum));
        // The avatar and the name both open the author's profile, but only for non-video posts.
        mIvPostHead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null && post.videoFlag != 1) {
                    callback.openUserInfo(post);
                }
            }
        });
        mTvPostName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null && post.videoFlag != 1) {
                    callback.openUserInfo(post);
                }
            }
        });
        // Delete only asks the callback to confirm; nothing is removed here. The listener is
        // attached in both modes, but the button is visible only in feed mode with showDelete set.
        mTvPostDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.confirmDelete(post);
                }
            }
        });

        // A videoFlag of 0 takes the image path and 1 the video path. Any other value leaves both
        // the grid and the video frame as a previous bind left them.
        if (post.videoFlag == 0) {
            mVMov.setVisibility(View.GONE);

            if (StringUtils.isBlank(post.sources)) {
                mGvPostImg.setVisibility(View.GONE);
            } else {
                try {
                    List<String> imgList = new ArrayList<>();
                    // sources is a comma-separated URL list. Feed rows keep at most the first
                    // three and detail keeps all of them: with five URLs, a feed row shows three
                    // and the detail screen shows five, both in three columns.
                    List<String> originImgList = Arrays.asList(post.sources.split(","));
                    if (detail) {
                        imgList.addAll(originImgList);
                    } else {
                        //不是帖子，图片size就大于3的话，最多就显示3个图片
                        if (originImgList.size() > 3) {
                            imgList.addAll(originImgList.subList(0, 3));
                        } else {
                            imgList.addAll(originImgList);
                        }
                    }
                    // The adapter derives its own column count from the same list size, so its
                    // cell sizing matches the setNumColumns value set next.
                    MyImgAdapter adapter = new MyImgAdapter(imgList);
                    mGvPostImg.setAdapter(adapter);
                    mGvPostImg.setNumColumns(getColumnCount(imgList.size()));
                    mGvPostImg.setVisibility(View.VISIBLE);
                } catch (Exception e) {
                    e.printStackTrace();
                    mGvPostImg.setVisibility(View.GONE);
                }

            }
        } else if (post.videoFlag == 1) {
            mGvPostImg.setVisibility(View.GONE);
            //显示视频
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mVMov.getLayoutParams();
            // Width is the screen width from SysUtil.getScreenWidth less SysUtil.dip2px(context, 24), and height
            // keeps a 55:31 ratio. A 1056 width gives 595.
            layoutParams.width = SysUtil.getScreenWidth(context) - SysUtil.dip2px(context, 24);
            layoutParams.height = (int) (layoutParams.width * 31.0f / 55);
            mVMov.setVisibility(View.VISIBLE);
            // Tapping the video frame opens the video only in feed mode; on the detail screen the
            // tap does nothing.
            mVMov.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (callback != null && !detail) {
                        callback.openVideo(post);
                    }
                }
            });
            // The thumbnail is the first URL in sources, drawn over black while loading or on
            // error. A blank sources skips the load, so mIvPostMov keeps whatever it showed
            // before.
            if (!StringUtils.isBlank(post.sources)) {
                try {
                    List<String> imgList = Arrays.asList(post.sources.split(","));
                    if (imgList.size() > 0) {
                        Glide.with(context).load(imgList.get(0)).error(R.color.black).placeholder(R.color.black).centerCrop()
                                .diskCacheStrategy(DiskCacheStrategy.ALL)
                                .into(mIvPostMov);

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            //播放量
            mTvPostPlayNum.setText("播放量：" + StringUtils.formatCount(post.lookNum));

        }

        mGvPostImg.setOnTouchInvalidPositionListener(new CanDoBlankGridView.OnTouchInvalidPositionListener() {
            @Override
            public boolean onTouchInvalidPosition(int motionEvent) {
                return false;
            }
        });

        // Tapping the text of a non-video post in feed mode opens its detail, the same action as
        // tapping the rest of the row.
        mTvPostContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null && !detail && post.videoFlag != 1) {
                    callback.openPostDetail(post);
                }
            }
        });


        // A feed-mode row tap opens the detail for image posts and the video for video posts. The
        // two conditions exclude each other, so at most one call is made, and on the detail screen
        // a row tap does nothing.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null && !detail && post.videoFlag != 1) {
                    callback.openPostDetail(post);
                }
                //视频专用
                if (callback != null && !detail && post.videoFlag == 1) {
                    callback.openVideo(post);
                }
            }
        });
        // On the detail screen, a long press on the row of a non-video post goes to onPostEmpty.
        // Returning true consumes the press so no click follows; false lets it fall through.
        itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (callback != null && detail && post.videoFlag != 1) {
                    callback.onPostEmpty(post);
                    return true;
                }
                return false;
            }
        });
        // A long press on the text reaches onPostEmpty on the detail screen for video posts as
        // well.
        mTvPostContent.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (callback != null && detail) {
                    callback.onPostEmpty(post);
                    return true;
                }
                return false;
            }
        });

    }

    /**
     * Stores the receiver for all later taps. It may be replaced or cleared at any time, since
     * each listener reads this field when it fires.
     */
    public void setCallback(IPostAdapterCallback callback) {
        this.callback = callback;
    }

    /**
     * Feeds the image grid. columnCount is fixed at construction from the list size and drives
     * cell sizing in getView.
     */
    class MyImgAdapter extends BaseAdapter {
        private List<String> images;
        private int columnCount;

        public MyImgAdapter(List<String> images) {
            this.images = images;
            columnCount = getColumnCount(this.images.size());
        }

        @Override
        public int getCount() {
            return images == null ? 0 : images.size();
        }

        @Override
        public Object getItem(int position) {
            return getImageUrl(position);
        }

        public String getImageUrl(int position) {
            return images.get(position);
        }

        @Override
        public long getItemId(final int position) {
            return position;
        }

        @Override
        public View getView(final int position, View contentView, ViewGroup parent) {
            // Each URL gets an image-processing query appended, asking the image service for a
            // copy fitted within 600 by 600 at quality 90.
            String imageUrl = getImageUrl(position) + "?x-oss-process=image/resize,m_lfit,h_600,w_600/quality,Q_90";
            ViewHolder h = null;
            // Reuses the recycled cell when the grid offers one and reads its ImageView back from
            // the tag; otherwise it inflates img_item and stores a new holder in the tag.
            if (contentView == null) {
                h = new ViewHolder();
                contentView = LayoutInflater.from(context).inflate(R.layout.img_item, null);
                h.imageView = (ImageView) contentView.findViewById(R.id.iv_life_img);
                contentView.setTag(h);
            } else {
                h = (ViewHolder) contentView.getTag();
            }

            // The cast requires the image in img_item to sit inside a FrameLayout.
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) h.imageView.getLayoutParams();
            switch (columnCount) {
                case 1:
                    // One column fills the row less SysUtil.dip2px(context, 24), with height 0.559 of
                    // width. A 1056 width gives 590.
                    int width = SysUtil.getScreenWidth(context) - SysUtil.dip2px(context, 24);
                    layoutParams.width = width;
                    layoutParams.height = (int) (0.559f * width);
                    break;
                case 2:
                    // Two columns split the row less SysUtil.dip2px(context, 29) in half, with height
                    // 0.663 of width. A 1051 width gives 525 wide and 348 high.
                    width = (SysUtil.getScreenWidth(context) - SysUtil.dip2px(context, 29)) / 2;
                    layoutParams.width = width;
                    layoutParams.height = (int) (0.663f * width);
                    break;
                default:
                    // Three or more columns set only the height, a third of the row less
                    // SysUtil.dip2px(context, 30); width stays as the layout defines it.
                    layoutParams.height = (SysUtil.getScreenWidth(context) - SysUtil.dip2px(context, 30)) / columnCount;
                    break;
            }

            Glide.with(context).load(imageUrl).centerCrop().diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.drawable.defaut_img_bg).error(R.drawable.defaut_img_bg).into(h.imageView);


            // A tap previews the whole list handed to this adapter, starting at the tapped index;
            // in feed mode that list holds at most three URLs.
            h.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (callback != null) {
                        callback.previewPhotos(position, images);
                    }
                }
            });
            return contentView;
        }

        class ViewHolder {
            public ImageView imageView;
        }
    }

    /**
     * Maps an image count to grid columns: 1 gives 1, 2 gives 2, and every other count, including
     * 0 and anything above 3, gives 3.
     */
    private int getColumnCount(int listSize) {
        int columnCount = 3;
        switch (listSize) {

            case 1:
                columnCount = 1;
                break;
            case 2:
                columnCount = 2;
                break;
            default:
                columnCount = 3;
                break;
        }
        return columnCount;
    }

    /**
     * Styles the category tag as plain black text without an underline. Its onClick is empty, so
     * tapping the tag itself starts no action.
     */
    class MyClickableSpan extends ClickableSpan {
        private int typeId;

        public MyClickableSpan(int typeId) {
            this.typeId = typeId;
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            ds.setUnderlineText(false);
            ds.setColor(context.getResources().getColor(R.color.black));
        }

        @Override
        public void onClick(View widget) {
        }
    }

}
