/*
 * Holds the single TextView of a comment-count row and writes the count into it, wrapped in
 * parentheses.
 */
package com.kp5000.Main.activity.post.viewholder;

import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.kp5000.Main.R;

public class PostCommentCountViewHolder extends RecyclerView.ViewHolder{
    @BindView(R.id.tv_comment_count)
    TextView mTvCommentCount;

    public PostCommentCountViewHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }

    /**
     * For example, a count of 12 is shown as "(12)", and zero is shown as "(0)".
     */
    public void setCommentCount(int commentCount){
        mTvCommentCount.setText("(" + commentCount + ")");
    }
}
