/*
 * Extends PostComment rather than BaseResult, so it is itself a comment that also carries a list
 * of comments.
 */
package com.kp5000.Main.retrofit.result;

import com.kp5000.Main.retrofit.model.PostComment;

import java.util.List;

public class PostCommentListResult extends PostComment {

    private static final long serialVersionUID = -2721425478329013242L;

    public List<PostComment> commentList;
}
