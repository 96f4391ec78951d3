/*
 * BaseResult wrapping a comment list; the package-private field is null until setCommentList runs,
 * and the getter hands back the stored list itself, not a copy.
 */
package com.kp5000.Main.aversion3.find.model;

import com.kp5000.Main.api.result.BaseResult;

import java.util.ArrayList;

public class PostsCommentsBean extends BaseResult {

    ArrayList<PostsCommentDtlBean> commentList;

    public ArrayList<PostsCommentDtlBean> getCommentList() {
        return commentList;
    }

    public void setCommentList(ArrayList<PostsCommentDtlBean> commentList) {
        this.commentList = commentList;
    }

    @Override
    public String toString() {
        return "PostsCommentsBean{" +
                "commentList=" + commentList +
                '}';
    }
}
