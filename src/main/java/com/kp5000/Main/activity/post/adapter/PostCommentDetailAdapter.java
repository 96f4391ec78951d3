/*
 * Builds the list for one comment's detail screen: the comment itself at the top, then a
 * reply-count row, then each reply, or a single placeholder when there are none. getItemViewType
 * derives the row kind only from the position and the size of comments, and onCreateViewHolder and
 * onBindViewHolder both switch on that kind. The two callbacks are handed to the holders at bind
 * time.
 */
package com.kp5000.Main.activity.post.adapter;

import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.kp5000.Main.R;
import com.kp5000.Main.activity.BaseActivity;
import com.kp5000.Main.activity.post.IPostCommentDetailCallback;
import com.kp5000.Main.activity.post.IPostDetailCallback;
import com.kp5000.Main.activity.post.viewholder.PostCommentCountViewHolder;
import com.kp5000.Main.activity.post.viewholder.PostCommentItemViewHolder;
import com.kp5000.Main.activity.post.viewholder.PostDetailCommentViewHolder;
import com.kp5000.Main.activity.post.viewholder.PostNoCommentViewHolder;
import com.kp5000.Main.retrofit.model.PostComment;

import java.util.List;

public class PostCommentDetailAdapter extends RecyclerView.Adapter {
    private BaseActivity activity;

    private List<PostComment> comments;
    /**
     * Rows 0 and 1 dereference this, so it must be non-null before the list binds.
     */
    private PostComment headComment;

    private IPostDetailCallback detailCallback;
    private IPostCommentDetailCallback commentCallback;

    /**
     * Callbacks are not taken here; call the two setters before the first bind.
     */
    public PostCommentDetailAdapter(BaseActivity activity, PostComment headComment, List<PostComment> comments){
        this.activity = activity;
        this.comments = comments;
        this.headComment = headComment;
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder holder = null;
        LayoutInflater inflater = LayoutInflater.from(activity);
        // 257 头部留言，258 回复数，260 无回复，其余为回复
        switch (viewType){
            case 257:
                View view1 = inflater.inflate(R.layout.post_detail_comment,parent,false);
                holder = new PostDetailCommentViewHolder(activity, view1);
                break;
            case 258:
                View view2 = inflater.inflate(R.layout.post_comment_count_item,parent,false);
                holder = new PostCommentCountViewHolder(view2);
                break;
            case 260:
                View view3 = inflater.inflate(R.layout.post_no_comment,parent,false);
                holder = new PostNoCommentViewHolder(view3);
                break;
            // The default branch covers 259, the only other code getItemViewType returns.
            default:
                View view4 = inflater.inflate(R.layout.topic_details_coment_item2,parent,false);
                holder = new PostCommentItemViewHolder(activity, view4);
                break;
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        switch (getItemViewType(position)){
            case 257:
                PostDetailCommentViewHolder holder1 = (PostDetailCommentViewHolder)holder;

                holder1.bindComment(headComment,true);

                holder1.setCallback(detailCallback);
                break;
            case 258:
                PostCommentCountViewHolder holder2 = (PostCommentCountViewHolder)holder;
                // The count comes from the head comment's commentNum, not from the size of
                // comments, so the two need not match.
                holder2.setCommentCount(headComment.commentNum);
                break;
            case 260:
                PostNoCommentViewHolder holder3 = (PostNoCommentViewHolder)holder;
                holder3.setNoCommentText("还没有人回复，快来抢沙发");
                break;
            case 259:
                // For example, with three replies, rows 2, 3 and 4 show comments.get(0), get(1)
                // and get(2).
                PostCommentItemViewHolder holder4 = (PostCommentItemViewHolder) holder;
                // 留言本身为第一条，回复数为第二条，回复从第三条开始。
                holder4.bindComment(comments.get(position-2));
                holder4.setCallback(commentCallback);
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
        // Two fixed rows plus one per reply, or plus the placeholder when there are no replies:
        // three replies give 5 rows, and none give 3.
        return (comments == null || comments.size() == 0) ? 3 : (comments.size()+2);
    }

    /**
     * Applies only to rows bound after this call; holders already bound keep the callback they
     * were given.
     */
    public void setDetailCallback(IPostDetailCallback detailCallback){
        this.detailCallback = detailCallback;
    }
    public void setCommentCallback(IPostCommentDetailCallback commentCallback){
        this.commentCallback = commentCallback;
    }
}
