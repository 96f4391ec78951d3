package com.kp5000.Main.activity.post;

import com.kp5000.Main.retrofit.model.Post;
import com.kp5000.Main.retrofit.model.PostComment;

/**
 * Separates flagging a comment from submitting reports on posts or comments.
 */
public interface IPostCommentReportCallback {
    void onCommentReported(PostComment comment);
    void onReportPostSubmitted(Post post);
    void onReportCommentSubmitted(PostComment comment);
}
