package com.kp5000.Main.aversion3.find.eventBean;

import com.kp5000.Main.aversion3.find.model.PostsReplyBean;

/**
 * Carries a like (type 0) or a new reply (type 1) for the first-level comment commentId, and the
 * updated comment count for the card at position. reply stays null until setReply is called.
 */
public class CardLaudCommentEvent2 {
    private int position;
    private int commentCount;
    private PostsReplyBean reply;
    private int commentId;
    private int type;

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

    public int getCommentId() {
        return commentId;
    }

    public void setCommentId(int commentId) {
        this.commentId = commentId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
