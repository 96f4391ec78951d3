/*
 * Builds the header block shown above a post's comment list: the commenter's avatar, nickname,
 * date, text, like count, total reply count and an optional image grid, all from one inflated
 * layout. The constructor inflates and attaches the layout once. bindData fills every view from a
 * TopicComment and may be called again on the same instance, since each call resets the text, the
 * visibility and the click handlers. Taps on the avatar or name, on the like button and on the
 * details area go to the OnCommentListener given at construction. Image taps open a photo preview
 * directly.
 */
package com.kp5000.Main.activity.topic.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.kp5000.Main.R;
import com.kp5000.Main.activity.BaseActivity;
import com.kp5000.Main.activity.listener.OnCommentListener;
import com.kp5000.Main.activity.listener.OnImageOnClick;
import com.kp5000.Main.activity.topic.adapter.MyImgStrAdapter;
import com.kp5000.Main.activity.topic.model.TopicComment;
import com.kp5000.Main.photoselector.ui.PhotoPreviewActivity;
import com.kp5000.Main.utils.DateUtils;
import com.kp5000.Main.utils.StringUtils;
import com.kp5000.Main.utils.TextLinkUtils;
import com.kp5000.Main.view.CanDoBlankGridView;

import java.util.ArrayList;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

/**
 * 帖子的评论界面 头部
 */
public class TopicCommentTopView extends LinearLayout {

    View rootView;

    TextView contentView, commentCountView, nameView, dateView, laudView;
    ImageView headView;

    BaseActivity activity;

    LinearLayout detailsLayout;

    CanDoBlankGridView imgGridView;
    View lineView;
    OnCommentListener listener;

    public TopicCommentTopView(BaseActivity activity, OnCommentListener listener) {
        super(activity);
        this.activity = activity;
        this.listener = listener;
        setOrientation(LinearLayout.VERTICAL);
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        initViews();
    }

    private void initViews() {
        // The layout is inflated with no parent and then added as this view's only child. The
        // views are looked up once here and reused by every bindData call.
        rootView = LayoutInflater.from(activity).inflate(R.layout.topic_comment_details_top, null);
        detailsLayout = (LinearLayout) rootView.findViewById(R.id.tv_topic_com_details_layout);
        nameView = (TextView) rootView.findViewById(R.id.tv_topic_com_details_name);
        contentView = (TextView) rootView.findViewById(R.id.tv_topic_com_details_txt);
        headView = (ImageView) rootView.findViewById(R.id.tv_topic_com_details_head);
        dateView = (TextView) rootView.findViewById(R.id.tv_topic_com_details_date);
        laudView = (TextView) rootView.findViewById(R.id.tv_topic_com_details_goods);
        commentCountView = (TextView) rootView.findViewById(R.id.tv_Topic_item_txt);
        lineView = (View) rootView.findViewById(R.id.tv_Topic_item_line);
        imgGridView = (CanDoBlankGridView) rootView.findViewById(R.id.gv_topic_details_img);

        addView(rootView);
    }

    public void bindData(final TopicComment comment) {

        //头像
        String ownerHeadUrl = "";
        // A missing avatar URL becomes an empty string rather than null. The image is loaded
        // through the application context and cropped to a circle, with the default user drawable
        // as the placeholder.
        if (StringUtils.isNotEmptyString(comment.getHeadImgUrl())) {
            ownerHeadUrl = comment.getHeadImgUrl();
        }
        Glide.with(activity.getApplicationContext())
                .load(ownerHeadUrl)
                .placeholder(R.drawable.app_user)
                .transform(new Transformation[]{new CropCircleTransformation()})
                .into(headView);

        headView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onCommentClick(comment.getOwnerMbId());
            }
        });

        //昵称
        String name = "";
        if (StringUtils.isNotEmptyString(comment.getOwnerNickName())) {
            name = comment.getOwnerNickName();
        }

        //点赞
        int goodCount = comment.getLaudNum();
        // Flag 0 means not yet liked. A tap raises the count and sets the flag to 1 on the model
        // itself, then rebinds. The rebind swaps in the selected icon and removes this handler, so
        // a second tap cannot count twice. The listener is told only after the view shows the new
        // state; for example, 5 likes with flag 0 shows 5, and one tap shows 6 and notifies with
        // laudNum 6.
        if (comment.getLaudFlag() == 0) {
            laudView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.v3_ic_posts_praise_default, 0);
            laudView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    comment.setLaudNum(comment.getLaudNum() + 1);
                    comment.setLaudFlag(1);
                    bindData(comment);
                    listener.onCommentSelected(comment);
                }
            });
        } else {
            // The handler must be cleared here because this view gets rebound; otherwise a handler
            // from an earlier unliked binding would stay attached.
            laudView.setOnClickListener(null);
            laudView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.v3_ic_posts_praise_selected, 0);
        }


        laudView.setText(StringUtils.formatCount(goodCount));

        nameView.setText(name);

        // Empty content hides the text view but still passes an empty string to linkify below,
        // which clears text left from a previous binding.
        String text = "";
        if (StringUtils.isNotEmptyString(comment.getContent())) {
            text = comment.getContent();
            contentView.setVisibility(View.VISIBLE);
        } else {
            contentView.setVisibility(View.GONE);
        }

        // Content stores line breaks as a backslash followed by n, and these are turned into real
        // newlines before link detection. For example, "a\\nb" shows on two lines.
        TextLinkUtils.linkify(contentView, activity, text.replace("\\n", "\n"));

        nameView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onCommentClick(comment.getOwnerMbId());
            }
        });

        detailsLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onCommentSubmitted(comment, "", true);
            }
        });

        int count = comment.getCommentNum();

        commentCountView.setText("全部评论(" + count + ")");

        lineView.setVisibility(View.VISIBLE);


        String date = "";
        if (StringUtils.isNotEmptyString(comment.getCreateTime())) {
            date = comment.getCreateTime();
        }

        String time = DateUtils.formatStringDate(date);

        dateView.setText(time);
        ArrayList<String> list = new ArrayList<String>();
        // Sources holds comma-separated image URLs, so "a.jpg,b.jpg" gives two grid cells.
        // String.split drops trailing empty pieces, so "a.jpg," gives one.
        if (StringUtils.isNotEmptyString(comment.getSources())) {
            String[] listStr = comment.getSources().split(",");
            for (int i = 0; i < listStr.length; i++) {
                list.add(listStr[i]);
            }

        }
        if (StringUtils.isNotEmptyCollection(list)) {
            imgGridView.setVisibility(View.VISIBLE);
            imgGridView.setOnTouchInvalidPositionListener(new CanDoBlankGridView.OnTouchInvalidPositionListener() {

                @Override
                public boolean onTouchInvalidPosition(int motionEvent) {
                    return false;
                }

            });
            // The final copy lets the click handler capture the list. The preview receives every
            // URL of this comment plus the index that was tapped.
            final ArrayList<String> listTemp = list;
            MyImgStrAdapter imgStrAdapter = new MyImgStrAdapter(list, activity, new OnImageOnClick() {
                @Override
                public void onImageClick(int position) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("photos", StringUtils.toLifeDripPhotos(listTemp));
                    bundle.putSerializable("position", position);
                    if (activity instanceof BaseActivity) {
                        activity.startActivityByClass(PhotoPreviewActivity.class, bundle);

                    }
                }

                @Override
                public void onImageDelete(int position) {

                }
            });
            imgGridView.setAdapter(imgStrAdapter);
        } else {
            // With no images the grid is hidden and its adapter dropped, so images from a previous
            // binding do not remain.
            imgGridView.setVisibility(View.GONE);
            imgGridView.setAdapter(null);
        }
        invalidate();
    }

}
