package com.kp5000.Main.activity.post;

import com.kp5000.Main.retrofit.model.Post;
import com.kp5000.Main.retrofit.model.PostComment;

/**
 * Report-a-comment, report-a-post and delete-a-comment actions from the report window.
 */
public interface IPostCommentReportCallback {
    void onReportComment(PostComment comment);
    void onReportPost(Post post);
    void onDeleteComment(PostComment comment);
}
