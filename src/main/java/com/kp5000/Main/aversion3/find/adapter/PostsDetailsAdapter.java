/*
 * Binds a list of post resources into RecyclerView rows and routes taps on those rows to a
 * PostsListerner. A post can be text, an image or a video, and its media is sized from the window
 * width. BaseRecycleAdapter holds datas and calls bindData, which casts the holder and hands the
 * item to ViewHolder.bind. Every bind first clears the image click listener and cancels any Glide
 * bitmap load still pending on the recycled holder. It then sets visibility, sizes, the
 * praise-names text, praise styling and click handlers from the bean. A praise tap changes the
 * item in datas and redraws every row.
 */
package com.kp5000.Main.aversion3.find.adapter;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.jarlen.photoedit.operate.OperateUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.transition.Transition;
import com.bumptech.glide.request.target.SimpleTarget;
import com.jcodecraeer.xrecyclerview.BaseRecycleAdapter;
import com.kp5000.Main.App;
import com.kp5000.Main.R;
import com.kp5000.Main.activity.BaseActivity;
import com.kp5000.Main.aversion3.find.activity.FindVideoPlayActivity;
import com.kp5000.Main.activity.photo.PhotosPreviewActivity;
import com.kp5000.Main.aversion3.find.listerner.PostsListerner;
import com.kp5000.Main.aversion3.find.model.PostsResourecBean;
import com.kp5000.Main.utils.StringUtils;
import com.kp5000.Main.utils.SysUtil;
import com.kp5000.Main.utils.VideoThumbnailUtils;

import java.util.ArrayList;
import java.util.List;

public class PostsDetailsAdapter extends BaseRecycleAdapter<PostsResourecBean> {

    /**
     * The activity is used for Glide, resources, window width and screen height, and to start the
     * preview and video player screens.
     */
    public BaseActivity activity;
    private LayoutInflater inflater;
    private ViewHolder holder;
    private PostsListerner listener;
    private int position = 0;


    /**
     * datas goes to the base class, which makes it the list that bindData and the click handlers
     * read from.
     */
    public PostsDetailsAdapter(BaseActivity activity, List<PostsResourecBean> datas, int position, PostsListerner listener) {
        super(datas);
        this.activity = activity;
        this.inflater = LayoutInflater.from(activity);
        this.listener = listener;
        this.position = position;
    }


    @Override
    protected void bindData(RecyclerView.ViewHolder holder, int position) {
        // A null item is not bound, so the recycled holder keeps showing whatever it last
        // displayed.
        PostsResourecBean item = datas.get(position);
        if (item != null) {
            ((ViewHolder) holder).bind(item, position);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.v3_item_posts_details;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing the parent with attachToRoot false lets the layout params be built for the
        // RecyclerView, which then attaches the view itself.
        View convertView = inflater.inflate(R.layout.v3_item_posts_details, parent, false);
        holder = new ViewHolder(convertView);
        return holder;
    }

    /**
     * This is a non-static inner class so it can reach the adapter's activity, datas, listener and
     * notifyDataSetChanged.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.v3_tv_posts_content)
        TextView v3TvPostsContent;//动态内容
        @BindView(R.id.v3_tv_posts_images)
        ImageView v3TvPostsImages;//动态图片
        @BindView(R.id.v3_tv_posts_play)
        ImageView v3TvPostsPlay;//视频播放按钮
        @BindView(R.id.tv_posts_golds_txt)
        TextView tvPostsGoldsTxt;//点赞用户
        @BindView(R.id.tv_posts_comment_num)
        TextView tvPostsCommentNum;//评论条数
        @BindView(R.id.tv_posts_comment)
        TextView tvPostsComment;//评论
        @BindView(R.id.ll_posts_comment_layout)
        LinearLayout llPostsCommentLayout;//评论布局
        @BindView(R.id.tv_posts_praise)
        TextView tvPostsPraise;//点赞
        @BindView(R.id.ll_posts_praise_layout)
        LinearLayout llPostsPraiseLayout;//点赞布局
        @BindView(R.id.tv_posts_share)
        TextView tvPostsShare;//分享
        @BindView(R.id.ll_posts_share_layout)
        LinearLayout llPostsShareLayout;//分享布局
        @BindView(R.id.tv_posts_laud_comment_layout)
        RelativeLayout llLaudAndCommentLayout;
        @BindView(R.id.line)
        View mVLine;
        /**
         * This holds the Glide target of the image load this holder started, so the next bind can
         * cancel it.
         */
        private SimpleTarget<Bitmap> imageTarget;


        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            // The share row is hidden once, when the holder is created, and bind never changes its
            // visibility.
            llPostsShareLayout.setVisibility(View.GONE);

        }

        public void bind(final PostsResourecBean bean, final int position) {
            // The reset has to come first. Otherwise a recycled holder could keep the previous
            // row's preview click, or a late bitmap from the previous row could land in this view.
            v3TvPostsImages.setOnClickListener(null);
            if (imageTarget != null) {
                Glide.with(activity).clear(imageTarget);
                imageTarget = null;
            }
            // Type 0 is text only, 1 is image and 2 is video. Any other value changes no
            // visibility, so the previous row's layout remains.
            switch (bean.getType()) {
                case 0:
                    v3TvPostsContent.setVisibility(View.VISIBLE);
                    v3TvPostsImages.setVisibility(View.GONE);
                    v3TvPostsPlay.setVisibility(View.GONE);
                    break;
                case 1:
                    v3TvPostsContent.setVisibility(View.GONE);
                    v3TvPostsImages.setVisibility(View.VISIBLE);
                    v3TvPostsPlay.setVisibility(View.GONE);
                    if (StringUtils.isNotEmptyString(bean.getResourceUrl())) {
                        String mImgUrl = bean.getResourceUrl();
                        int imgWidth = bean.getImgWidth();
                        int imgHeight = bean.getImgHeight();
                        // Height keeps the image's aspect ratio at full window width and is
                        // clamped between 0.6 × width and the screen height. For example, width
                        // 1080 and an 800×400 image give 540, which is raised to 648. If either
                        // dimension is zero or less, the old layout size is kept.
                        if (imgWidth > 0 && imgHeight > 0) {
                            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) v3TvPostsImages.getLayoutParams();
                            layoutParams.width = activity.getWindowWidth();
                            // Multiplying in float before dividing avoids losing the fraction to
                            // integer division.
                            int tempHeight = (int) (imgHeight * (layoutParams.width * 1.0f) / imgWidth);
                            if (tempHeight < 0.6f * layoutParams.width) {
                                tempHeight = (int) (0.6f * layoutParams.width);
                            } else if (tempHeight > SysUtil.getScreenHeight(activity)) {
                                tempHeight = SysUtil.getScreenHeight(activity);
                            }
                            layoutParams.height = tempHeight;
                        }
                        // The bitmap loads into a custom target sized to the display width by 6000
                        // px rather than straight into the ImageView. The returned target is
                        // stored so a later bind can clear it.
                        imageTarget = Glide.with(activity).asBitmap().load(mImgUrl).error(R.drawable.defaut_img_bg).placeholder(R.drawable.defaut_img_bg).diskCacheStrategy(DiskCacheStrategy.ALL)
                                .into(new SimpleTarget<Bitmap>(activity.getResources().getDisplayMetrics().widthPixels, 6000) {
                                    // Load start and failure are ignored, so the view keeps
                                    // whatever it showed before until a bitmap arrives.
                                    @Override
                                    public void onLoadStarted(Drawable errorDrawable) {
                                    }

                                    // The loaded bitmap is not set directly. It goes through
                                    // OperateUtils.compressionFiller along with the ImageView, and
                                    // the returned bitmap is what gets displayed.
                                    @Override
                                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> glideAnimation) {
                                        OperateUtils operateUtils = new OperateUtils(activity);
                                        operateUtils.compressionFiller(resource, v3TvPostsImages);
                                        v3TvPostsImages.setImageBitmap(operateUtils.compressionFiller(resource, v3TvPostsImages));
                                    }

                                    @Override
                                    public void onLoadFailed(Drawable errorDrawable) {
                                    }
                                });
                        v3TvPostsImages.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The cast assumes datas is an ArrayList. Any other List would
                                // throw ClassCastException when the image is tapped. The preview
                                // gets the whole list plus this row's position.
                                ArrayList<PostsResourecBean> arrayList = (ArrayList<PostsResourecBean>) datas;
                                PhotosPreviewActivity.start(activity, v3TvPostsImages, arrayList, position);
                            }
                        });
                    } else {
                        // With no URL, the view shows the default drawable and has no click
                        // listener, because it was cleared at the top of bind.
                        v3TvPostsImages.setImageDrawable(activity.getResources().getDrawable(R.drawable.defaut_img_bg));
                    }
                    break;
                case 2:
                    v3TvPostsContent.setVisibility(View.GONE);
                    v3TvPostsImages.setVisibility(View.VISIBLE);
                    v3TvPostsPlay.setVisibility(View.VISIBLE);
                    if (StringUtils.isNotEmptyString(bean.getResourceUrl())) {
                        String mVideoUrl = bean.getResourceUrl();
                        // Video thumbnails always use a fixed ratio: height = width / 1.66. For
                        // example, a width of 1080 gives 650.
                        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) v3TvPostsImages.getLayoutParams();
                        layoutParams.width = activity.getWindowWidth();
                        layoutParams.height = (int) (layoutParams.width / (double) 1.66);
                        VideoThumbnailUtils.loadThumbnail(activity, mVideoUrl, R.drawable.defaut_img_bg, R.drawable.defaut_img_bg, v3TvPostsImages);
                        v3TvPostsImages.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The player is started with the full bean rather than just its
                                // URL.
                                FindVideoPlayActivity.start(activity, bean);
                            }
                        });
                    } else {
                        v3TvPostsImages.setImageDrawable(activity.getResources().getDrawable(R.drawable.defaut_img_bg));
                    }
                    break;
            }
            // A comment tap reports the bean and the adapter position captured at bind time.
            llPostsCommentLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onComment(bean, position);
                }
            });
            llPostsCommentLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onComment(bean, position);
                }
            });
            // The comment-count label is filled only for a positive count. Zero or negative leaves
            // it empty.
            if (bean.getCommentNum() > 0) {
                tvPostsCommentNum.setText(bean.getCommentNum() + "条评论");
            } else {
                tvPostsCommentNum.setText("");
            }

            // No click listener is set on the names line later in bind, so clearing it here leaves
            // it without one.
            tvPostsGoldsTxt.setOnClickListener(null);
            int laudNum = bean.getLaudNum();
            if (laudNum > 0) {
                tvPostsGoldsTxt.setVisibility(View.VISIBLE);
                String laudMember = bean.getLaudMember();
                if (laudNum == 1) {
                    String annotation = "";
                    // This outer if has no braces, so its body is the whole inner if/else and the
                    // trailing else pairs with the empty-name check. A name from the data wins. If
                    // there is none, the current member's nickname is used when laudFlag is 1.
                    // Otherwise the line is hidden.
                    if (StringUtils.isEmptyString(laudMember))
                        if (bean.getLaudFlag() == 1) {
                            //自己点赞的
                            annotation = App.getCurrentMember().nickName;
                        }else{
                            //自己没有点赞，后台没给回来点赞人的名字
                            annotation = "";
                        }
                    else {
                        //后台给回来点赞人的名字
                        annotation = laudMember;
                    }

                    if (StringUtils.isNotEmptyString(annotation)) {
                        tvPostsGoldsTxt.setVisibility(View.VISIBLE);
                        tvPostsGoldsTxt.setText(annotation);
                    } else {
                        tvPostsGoldsTxt.setVisibility(View.GONE);
                        tvPostsGoldsTxt.setText("");
                    }

                } else if (laudNum > 1) {
                    String annotation = "";
                    // If the user has not praised: with a name, the text is the name plus laudNum
                    // − 1 others (4 → name and 3). Without a name, all laudNum are counted as
                    // others.
                    if (bean.getLaudFlag() == 0) {
                        //自己没有点赞
                        if (StringUtils.isNotEmptyString(laudMember))
                            annotation = laudMember + "、和其他" + (laudNum - 1) + "位用户";
                        else
                            annotation = "其他" + laudNum + "位用户";
                    } else {
                        // Any nonzero flag puts "you" first. With a count of 2 it shows you plus
                        // the name, or you plus 1 other. Above 2 it shows you, the name and
                        // laudNum − 2 others (5 → 3), or, with no name, you and laudNum − 1
                        // others.
                        if (laudNum == 2) {
                            //只有两个的时候特殊处理注释
                            if (StringUtils.isNotEmptyString(laudMember))
                                annotation = "你、" + laudMember;
                            else
                                annotation = "你、和其他" + (laudNum - 1) + "位用户";
                        } else {
                            //普通情况
                            if (StringUtils.isNotEmptyString(laudMember))
                                annotation = "你、" + laudMember + "、和其他" + (laudNum - 2) + "位用户";
                            else
                                annotation = "你、"
                                        + (StringUtils.isEmptyString(laudMember) ? "" : laudMember + "、")
                                        + "和其他" + (laudNum - 1) + "位用户";
                        }
                    }
                    // Visibility was already set to VISIBLE when laudNum was found to be positive.
                    tvPostsGoldsTxt.setText(annotation);
                } else {
                    tvPostsGoldsTxt.setVisibility(View.GONE);
                }
            } else {
                tvPostsGoldsTxt.setVisibility(View.GONE);
            }

            // Flag 0 draws the default style with a click handler. Flag 1 draws the selected style
            // with no handler. Any other value leaves the previous row's style and listener.
            switch (bean.getLaudFlag()) {
                case 0:
                    tvPostsPraise.setTextColor(activity.getResources().getColor(R.color.font_303030));
                    tvPostsPraise.setCompoundDrawablesWithIntrinsicBounds(R.drawable.v3_ic_posts_praise_default, 0, 0, 0);
                    llPostsPraiseLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The item is marked praised locally right after the listener call,
                            // and every row is redrawn, so this row rebinds in the selected style.
                            // laudNum is not changed. Removing the listener blocks a second tap
                            // before that rebind runs.
                            listener.onPraise(bean, position);
                            datas.get(position).setLaudFlag(1);
                            notifyDataSetChanged();
                            llPostsPraiseLayout.setOnClickListener(null);
                        }
                    });
                    break;
                case 1:
                    tvPostsPraise.setTextColor(activity.getResources().getColor(R.color.bg_da2f36));
                    tvPostsPraise.setCompoundDrawablesWithIntrinsicBounds(R.drawable.v3_ic_posts_praise_selected, 0, 0, 0);
                    llPostsPraiseLayout.setOnClickListener(null);
                    break;
            }

            // The summary block and its divider are hidden only when both the praise count and the
            // comment count are exactly zero.
            if (laudNum == 0 && bean.getCommentNum() == 0) {
                llLaudAndCommentLayout.setVisibility(View.GONE);
                mVLine.setVisibility(View.GONE);
            } else {
                llLaudAndCommentLayout.setVisibility(View.VISIBLE);
                mVLine.setVisibility(View.VISIBLE);
            }

            llPostsShareLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onShare(bean, position);
                }
            });
        }
    }


}
