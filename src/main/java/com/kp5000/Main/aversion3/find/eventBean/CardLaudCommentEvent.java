package com.kp5000.Main.aversion3.find.eventBean;

/**
 * Carries the like and comment counts of the card at position. This class never assigns type or
 * laud, so a new instance reports 0 and false.
 */
public class CardLaudCommentEvent {
    private int laudCount;
    private int type;
    private int commentCount;
    private int position;
    private boolean laud; // 点赞状态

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
}
