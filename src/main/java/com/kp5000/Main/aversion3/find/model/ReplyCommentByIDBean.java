/*
 * BaseResult wrapping a single PostsCommentDtlBean; comment stays null until setComment runs, and
 * toString prints it through the comment's own toString.
 */
package com.kp5000.Main.aversion3.find.model;

import com.kp5000.Main.api.result.BaseResult;

public class ReplyCommentByIDBean extends BaseResult {
    private PostsCommentDtlBean comment;

    public PostsCommentDtlBean getComment() {
        return comment;
    }

    public void setComment(PostsCommentDtlBean comment) {
        this.comment = comment;
    }

    @Override
    public String toString() {
        return "ReplyCommentByIDBean{" +
                "comment=" + comment +
                '}';
    }
}
