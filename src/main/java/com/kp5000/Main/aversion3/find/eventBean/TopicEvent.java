package com.kp5000.Main.aversion3.find.eventBean;

/**
 * Pairs a topic id with an event type code. Both fields are public and can change after
 * construction.
 */
public class TopicEvent {
    /** eventType values that TopicDetailsActivity1 posts for a topic opened by its id. */
    public static final int COLLECT = 0;
    public static final int UNCOLLECT = 1;
    public static final int COMMENT = 2;
    public static final int SHARE = 3;

    public int topicId;
    public int eventType;

    public TopicEvent(int topicId, int eventType) {
        this.topicId = topicId;
        this.eventType = eventType;
    }
}
