/*
 * Carries a TopicTheme with its position, type and source; the three-argument constructor leaves
 * source 0, while the four-argument one also sets it.
 */
package com.kp5000.Main.event;

import com.kp5000.Main.activity.topic.model.TopicTheme;

public class TopicThemeEvent {
    /**
     * No constructor or method here assigns collect, so it reads false unless code in the same
     * package sets it.
     */
    boolean collect;
    public boolean fromMyInfo;
    /**
     * This 0 is replaced by the type that each constructor is given.
     */
    int type = 0;
    int position;
    TopicTheme theme;
    private int source;

    public TopicThemeEvent(int position,TopicTheme theme,int type){
        this.position = position;
        this.theme = theme;
        this.type = type;
    }

    public TopicThemeEvent(int position, TopicTheme theme, int type, int source) {
        this.position = position;
        this.theme = theme;
        this.type = type;
        this.source = source;
    }

    public int getType() {
        return type;
    }

    public int getPosition() {
        return position;
    }

    public TopicTheme getTheme() {
        return theme;
    }

    /**
     * Labels the position as themePosition and leaves source out.
     */
    @Override
    public String toString() {
        return "TopicThemeEvent{" +
                "themePosition=" + position +
                ", theme=" + theme +
                ", type=" + type +
                ", isCollect=" + collect +
                ", isFromMyinfo="+ fromMyInfo +
                '}';
    }

    public int getSource() {
        return source;
    }
}
