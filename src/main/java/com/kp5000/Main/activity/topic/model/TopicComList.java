/*
 * Holds the comment list of a result that extends BaseResult, with a getter, a setter and a
 * toString that prints only the list.
 */
package com.kp5000.Main.activity.topic.model;

import com.kp5000.Main.api.result.BaseResult;

import java.util.ArrayList;

public class TopicComList extends BaseResult {

    ArrayList<TopicComment> commentList;

    public ArrayList<TopicComment> getCommentList() {
        return commentList;
    }

    public void setCommentList(ArrayList<TopicComment> commentList) {
        this.commentList = commentList;
    }

    @Override
    public String toString() {
        return "TopicComList{" +
                "commentList=" + commentList +
                '}';
    }
}
