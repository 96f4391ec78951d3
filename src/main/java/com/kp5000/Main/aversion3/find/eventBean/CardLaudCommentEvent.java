/*
 * A plain value holder with no logic: fields are written through setters and read through getters,
 * and any field that is not set keeps its Java default of 0 or false.
 */
package com.kp5000.Main.aversion3.find.eventBean;

/**
 * Carries the like and comment counts of the card at position, and which change happened (type:
 * 0 like, 1 card comment, 2 resource comment, 3 comment deleted) to which card or resource.
 */
public class CardLaudCommentEvent {
    private int laudCount;
    private int type;
    private int commentCount;
    private int position;
    private boolean laud; // 点赞状态
    private int cardId;
    private int cardResourceDtlId;
    private boolean reply;
    private int replyIndex;

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int getLaudCount() {
        return laudCount;
    }

    public void setLaudCount(int laudCount) {
        this.laudCount = laudCount;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    public int getType() {
        return type;
    }

    public boolean isLaud() {
        return laud;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getCardId() {
        return cardId;
    }

    public void setCardId(int cardId) {
        this.cardId = cardId;
    }

    /**
     * Returns cardResourceDtlId, the value stored by setCardResourceDtlId; note that the getter's
     * name differs from the setter's.
     */
    public int getResourceId() {
        return cardResourceDtlId;
    }

    public void setCardResourceDtlId(int cardResourceDtlId) {
        this.cardResourceDtlId = cardResourceDtlId;
    }

    public boolean isReply() {
        return reply;
    }

    public int getReplyIndex() {
        return replyIndex;
    }
}
