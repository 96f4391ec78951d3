/*
 * Callback for search results: either a TopicTheme row tap with its position, or a keyword search.
 */
package com.kp5000.Main.activity.listener;

import com.kp5000.Main.activity.topic.model.TopicTheme;

public interface OnTopicSearchItemClick {
    void onThemeSearchItemClick(TopicTheme theme, int pos);
    void onKeywordSearchClick(String keyword);
}
