package com.kp5000.Main.aversion3.find.listerner;

import com.kp5000.Main.aversion3.find.model.PostsCommentDtlBean;
import com.kp5000.Main.aversion3.find.model.PostsReplyBean;

/**
 * Callbacks for taps on comments and replies. onCommentLaud (the owner's long-press, which asks
 * to delete) needs both an outer and an inner position.
 */
public interface PostsCommentListerner {
    void onCommentClick(PostsCommentDtlBean bean, int position);

    /**
     * isAdd is true for a top-level comment, false for a reply.
     */
    void onCommentLaud(PostsCommentDtlBean bean, boolean isAdd, int mainPosition, int position);

    void onReplyClick(PostsReplyBean bean, int position);

    void onCommentDelete(PostsCommentDtlBean bean, int position);

    void onReplyCommentClick(PostsCommentDtlBean postsCommentDtlBean, int mainPosition);
}
