package com.kp5000.Main.activity.post;

import com.kp5000.Main.retrofit.model.PostComment;

/**
 * Like, author, click and long-press actions raised on a single comment.
 */
public interface IPostDetailCallback {
    void onCommentLaud(PostComment postComment);
    void onCommentUserClick(PostComment postComment);
    void onCommentClick(PostComment postComment, boolean showCommentWindow);
    void onCommentLongClick(PostComment postComment);
}
