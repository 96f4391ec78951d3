package com.kp5000.Main.activity.post;

import com.kp5000.Main.retrofit.model.PostComment;

/**
 * Reports reply, deletion and comment-count changes from a comment detail view.
 */
public interface IPostCommentDetailCallback {
    void onCommentReplied(PostComment postComment, String repliedCommentId);
    void onCommentDeleted(PostComment postComment);
    void onCommentCountChanged(int newCommentCount);
}
