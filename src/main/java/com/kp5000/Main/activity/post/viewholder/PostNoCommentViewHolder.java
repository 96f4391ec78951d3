/*
 * Holds the placeholder row that the post detail list shows when there are no comments. The
 * constructor binds its single text view from itemView, and setNoCommentText replaces the shown
 * message.
 */
package com.kp5000.Main.activity.post.viewholder;

import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.kp5000.Main.R;

/**
 * 帖子详情无评论View
 */
public class PostNoCommentViewHolder extends RecyclerView.ViewHolder {

    @BindView(R.id.tv_no_comment)
    TextView mTvNoComment;
    public PostNoCommentViewHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this,itemView);
    }

    public void setNoCommentText(String text){
        mTvNoComment.setText(text);
    }
}
