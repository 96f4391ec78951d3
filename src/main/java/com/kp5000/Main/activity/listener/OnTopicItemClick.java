/*
 * Callback for topic rows that reports a reply, a like with its boolean flag, a "more" action, and
 * image taps passing a string list.
 */
package com.kp5000.Main.activity.listener;

import com.kp5000.Main.activity.topic.model.TopicComment;

import java.util.ArrayList;

public interface OnTopicItemClick {
    void onTopicReply(TopicComment comment, int itemPos);

    void onTopicLike(TopicComment comment, int itemPos, boolean like);

    void onTopicMore(TopicComment comment);

    void onTopicImagesClick(TopicComment comment, ArrayList<String> pos);
}
