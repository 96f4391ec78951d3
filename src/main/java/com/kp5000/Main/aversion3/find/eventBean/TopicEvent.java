package com.kp5000.Main.aversion3.find.eventBean;

/**
 * Pairs a topic id with an event type code. Both fields are public and can change after
 * construction.
 */
public class TopicEvent {
    public int topicId;
    public int eventType;

    public TopicEvent(int topicId, int eventType) {
        this.topicId = topicId;
        this.eventType = eventType;
    }
}
