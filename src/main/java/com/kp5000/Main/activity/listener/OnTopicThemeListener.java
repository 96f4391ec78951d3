/*
 * Callback for TopicTheme rows, each method receiving the theme and its list position: select,
 * follow change with a boolean, delete, and share.
 */
package com.kp5000.Main.activity.listener;

import com.kp5000.Main.activity.topic.model.TopicTheme;

public interface OnTopicThemeListener {
    void onThemeSelected(TopicTheme theme, int position);
    void onThemeFollowChanged(TopicTheme theme, boolean follow, int position);
    void onThemeDeleted(TopicTheme theme, int position);
    void onThemeShare(TopicTheme theme, int position);
}
