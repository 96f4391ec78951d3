/*
 * Builds the list for a post's detail screen: the post itself, then a comment-count row, then each
 * comment, or one placeholder when there are none. Row kinds come from getItemViewType, which uses
 * only the position and the size of comments, and both creation and binding switch on them.
 * Everything the rows need, including both callbacks, arrives in the constructor.
 */
package com.kp5000.Main.activity.post.adapter;

import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.kp5000.Main.R;
import com.kp5000.Main.activity.BaseActivity;
import com.kp5000.Main.activity.post.IPostAdapterCallback;
import com.kp5000.Main.activity.post.IPostDetailCallback;
import com.kp5000.Main.activity.post.viewholder.PostCommentCountViewHolder;
import com.kp5000.Main.activity.post.viewholder.PostDetailCommentViewHolder;
import com.kp5000.Main.activity.post.viewholder.PostNoCommentViewHolder;
import com.kp5000.Main.activity.post.viewholder.PostViewHolder;
import com.kp5000.Main.retrofit.model.Post;
import com.kp5000.Main.retrofit.model.PostComment;

import java.util.List;

public class PostDetailAdapter extends RecyclerView.Adapter {
    private BaseActivity activity;

    /**
     * Read on every getItemViewType and getItemCount call, so the caller can change this list and
     * notify the adapter to show new comments.
     */
    private List<PostComment> comments;
    /**
     * Rows 0 and 1 dereference post, so it must be non-null once the list binds.
     */
    private Post post;

    private IPostAdapterCallback adapterCallback;
    private IPostDetailCallback detailCallback;

    public PostDetailAdapter(BaseActivity activity, List<PostComment> comments, Post post, IPostAdapterCallback adapterCallback, IPostDetailCallback detailCallback){
        this.activity = activity;
        this.comments = comments;
        this.post = post;
        this.adapterCallback = adapterCallback;
        this.detailCallback = detailCallback;
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder holder = null;
        LayoutInflater inflater = LayoutInflater.from(activity);
        // 257 帖子本身，258 评论数，260 无评论，其余为评论
        switch (viewType){
            case 257:
                View view1 = inflater.inflate(R.layout.post_item,parent,false);
                holder = new PostViewHolder(activity, view1);
                break;
            case 258:
                View view2 = inflater.inflate(R.layout.post_comment_count_item,parent,false);
                holder = new PostCommentCountViewHolder(view2);
                break;
            case 260:
                View view3 = inflater.inflate(R.layout.post_no_comment,parent,false);
                holder = new PostNoCommentViewHolder(view3);
                break;
            // The default branch handles 259, the comment rows.
            default:
                View view4 = inflater.inflate(R.layout.post_detail_comment,parent,false);
                holder = new PostDetailCommentViewHolder(activity, view4);
                break;
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        switch (getItemViewType(position)){
            case 257:
                PostViewHolder holder1 = (PostViewHolder)holder;
                holder1.bind(true,post,false);

                holder1.setCallback(adapterCallback);
                break;
            case 258:
                PostCommentCountViewHolder holder2 = (PostCommentCountViewHolder)holder;
                // Shows post.commentNum instead of comments.size(), so the two need not match.
                holder2.setCommentCount(post.commentNum);
                break;
            case 260:
                PostNoCommentViewHolder holder3 = (PostNoCommentViewHolder)holder;
                holder3.setNoCommentText("还没有人评论，快来抢沙发");
                break;
            case 259:
                PostDetailCommentViewHolder holder4 = (PostDetailCommentViewHolder)holder;
                // Rows start at 2, so row 2 shows comments.get(0); with four comments, rows 2 to 5
                // map to indices 0 to 3.
                holder4.bindComment(comments.get(position - 2),false);
                holder4.setCallback(detailCallback);
                break;
        }
    }

    @Override
    public int getItemViewType(int position) {
        if(position ==0){
            return 257;
        }else if(position == 1){
            return 258;
        }else if(comments == null || comments.size() == 0){
            return 260;
        }else{
            return 259;
        }
    }

    @Override
    public int getItemCount() {
        // Two fixed rows plus the comments, or three rows when there are none: four comments give
        // 6 rows.
        return (comments == null || comments.size() == 0) ? 3 : (comments.size()+2);
    }
}
