package com.kp5000.Main.activity.post;

import com.kp5000.Main.retrofit.model.PostComment;

/**
 * Like, remove, copy and hide actions raised on a single comment.
 */
public interface IPostDetailCallback {
    void onCommentLikeChanged(PostComment postComment, boolean isClickUpFlag);
    void onCommentRemoved(PostComment postComment);
    void onCommentCopied(PostComment postComment);
    void onCommentHidden(PostComment postComment);
}
