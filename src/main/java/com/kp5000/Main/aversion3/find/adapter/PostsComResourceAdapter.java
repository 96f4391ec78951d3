/*
 * Binds each reply row from its PostsReplyBean. The name line joins the replier and the replied-to
 * member, the date is formatted from the reply time, and the images, kept as JSON text, are parsed
 * into a three-column grid run by PostsImgAdapter. A tap on a picture opens PhotoPreviewActivity
 * over all of that reply's image urls. Row taps and long presses go to the PostsCommentListerner
 * given at construction, together with the row's position.
 */
package com.kp5000.Main.aversion3.find.adapter;

import android.os.Bundle;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.jcodecraeer.xrecyclerview.BaseRecycleAdapter;
import com.kp5000.Main.App;
import com.kp5000.Main.R;
import com.kp5000.Main.activity.BaseActivity;
import com.kp5000.Main.activity.listener.OnImageOnClick;
import com.kp5000.Main.aversion3.find.listerner.PostsCommentListerner;
import com.kp5000.Main.aversion3.find.model.ImageBean;
import com.kp5000.Main.aversion3.find.model.PostsReplyBean;
import com.kp5000.Main.photoselector.ui.PhotoPreviewActivity;
import com.kp5000.Main.utils.ClickUtils;
import com.kp5000.Main.utils.DateUtils;
import com.kp5000.Main.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The replies under one first-level comment: who replied to whom, when, the text and the images.
 * Tapping a reply answers it (onReplyClick); a long press on one's own reply offers to delete it
 * (onCommentLaud with isPosts false and the reply's position).
 */
public class PostsComResourceAdapter extends BaseRecycleAdapter<PostsReplyBean> {
    private BaseActivity activity;
    private PostsCommentListerner listener;

    public PostsComResourceAdapter(BaseActivity activity, List<PostsReplyBean> datas, PostsCommentListerner listener) {
        super(datas);
        this.activity = activity;
        this.listener = listener;
    }

    @Override
    public int getLayoutId() {
        return R.layout.v3_posts_comment_reply_item;
    }

    @Override
    protected void bindData(RecyclerView.ViewHolder holder, final int position) {
        final PostsReplyBean reply = datas.get(position);
        View itemView = holder.itemView;
        TextView nameView = (TextView) itemView.findViewById(R.id.tv_posts_reply_name);
        TextView dateView = (TextView) itemView.findViewById(R.id.tv_posts_reply_date);
        TextView contentView = (TextView) itemView.findViewById(R.id.tv_posts_reply_content);
        RecyclerView imagesView = (RecyclerView) itemView.findViewById(R.id.tv_posts_reply_images);

        // Null or empty nicknames become "", so the name line never shows "null".
        String ownerName = StringUtils.isNotEmptyString(reply.getOwnerNickName()) ? reply.getOwnerNickName() : "";
        String bandName = StringUtils.isNotEmptyString(reply.getBandNickName()) ? reply.getBandNickName() : "";
        // With a replied-to name the line reads "A 回复 B"; without one it is just "A".
        nameView.setText(StringUtils.isNotEmptyString(bandName) ? ownerName + " 回复 " + bandName : ownerName);
        dateView.setText(DateUtils.formatTimestamp(reply.getReplyTime()));
        // Empty content hides the text view completely rather than leaving a blank line in the
        // row.
        contentView.setVisibility(StringUtils.isNotEmptyString(reply.getContent()) ? View.VISIBLE : View.GONE);
        contentView.setText(StringUtils.isNotEmptyString(reply.getContent()) ? reply.getContent() : "");

        // The JSON is parsed again on every bind, and a new layout manager and adapter replace the
        // old ones, because a recycled row may have shown another reply's images.
        if (StringUtils.isNotEmptyString(reply.getResourceList())) {
            imagesView.setVisibility(View.VISIBLE);
            // The list is final so the click handler below builds its preview from the same images
            // the grid shows.
            final ArrayList<ImageBean> imageList = (ArrayList<ImageBean>) JSONArray.parseArray(reply.getResourceList(), ImageBean.class);
            imagesView.setLayoutManager(new GridLayoutManager(activity, 3));
            // Nested scrolling is turned off so the small grid moves with the outer list instead
            // of scrolling by itself.
            imagesView.setNestedScrollingEnabled(false);
            imagesView.setAdapter(new PostsImgAdapter(activity, imageList, new OnImageOnClick() {
                @Override
                public void onImageClick(int imagePosition) {
                    if (ClickUtils.isClickAllowed()) {
                        // The preview gets every image url of this reply, in order, plus the index
                        // PostsImgAdapter reports. Tapping the second of three images opens the
                        // preview at that image with the other two around it.
                        ArrayList<String> photos = new ArrayList<>();
                        for (ImageBean imageBean : imageList) {
                            photos.add(imageBean.getResourceUrl());
                        }
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("photos", StringUtils.toLifeDripPhotos(photos));
                        bundle.putSerializable("position", imagePosition);
                        activity.startActivityByClass(PhotoPreviewActivity.class, bundle);
                    }
                }

                @Override
                public void onImageDelete(int imagePosition) {
                }
            }));
        } else {
            // The grid is hidden explicitly because a recycled row may still show the previous
            // reply's images.
            imagesView.setVisibility(View.GONE);
        }

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is the one captured at bind time, not one looked up at tap time.
                listener.onReplyClick(reply, position);
            }
        });
        itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Only the signed-in member's own replies react to a long press. For other replies
                // the handler returns false, so the press is not consumed and nothing is offered.
                if (reply.getOwnerMbId() == App.getMbId()) {
                    // Returning true consumes the press, so it does not also count as a tap that
                    // would start a reply.
                    listener.onCommentLaud(null, false, 0, position);
                    return true;
                }
                return false;
            }
        });
    }
}
