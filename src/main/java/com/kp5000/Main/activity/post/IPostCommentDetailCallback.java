package com.kp5000.Main.activity.post;

import com.kp5000.Main.retrofit.model.PostComment;

/**
 * Click (reply), long-press and user actions raised on a comment in a comment detail view.
 */
public interface IPostCommentDetailCallback {
    void onCommentClick(PostComment postComment, String toName);
    void onCommentLongClick(PostComment postComment);
    void onUserClick(int userId);
}
