/*
 * Callback for TopicComment interactions: selecting one, clicking by position, submitting with
 * text and a flag, and replying with an item position.
 */
package com.kp5000.Main.activity.listener;

import com.kp5000.Main.activity.topic.model.TopicComment;

public interface OnCommentListener {
    void onCommentSelected(TopicComment comment);

    void onCommentClick(int position);

    void onCommentSubmitted(TopicComment comment, String text, boolean checked);

    void onCommentReplied(TopicComment comment, int itemPos);
}
