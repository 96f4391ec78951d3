package com.kp5000.Main.aversion3.find.eventBean;

import com.kp5000.Main.aversion3.find.model.PostsReplyBean;

/**
 * Carries a reply and the updated comment count for the card at position. reply stays null until
 * setReply is called.
 */
public class CardLaudCommentEvent2 {
    private int position;
    private int commentCount;
    private PostsReplyBean reply;

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public PostsReplyBean getReply() {
        return reply;
    }

    public void setReply(PostsReplyBean reply) {
        this.reply = reply;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }
}
