/*
 * Pairs a list position with a TopicComment, both set by the constructor and read through getters.
 */
package com.kp5000.Main.event;

import com.kp5000.Main.activity.topic.model.TopicComment;

public class TopicCommentEvent {
    int position;
    TopicComment comment;

    public TopicCommentEvent(int position, TopicComment comment) {
        this.position = position;
        this.comment = comment;
    }

    public TopicComment getComment() {
        return comment;
    }

    public int getPosition() {
        return position;
    }

    /**
     * Prints the comment through its own toString, or null when none was given.
     */
    @Override
    public String toString() {
        return "TopicCommentEvent{" +
                "position=" + position +
                ", comment=" + comment +
                '}';
    }
}
