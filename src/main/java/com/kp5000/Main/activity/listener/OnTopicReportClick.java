/*
 * Callback for reporting either a comment or a topic; both methods receive a TopicComment and a
 * position.
 */
package com.kp5000.Main.activity.listener;

import com.kp5000.Main.activity.topic.model.TopicComment;

public interface OnTopicReportClick {
    void onReportComment(TopicComment comment, int pos);

    void onReportTopic(TopicComment comment, int pos);
}
