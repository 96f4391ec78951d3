/*
 * Event object carrying whether the notice view needs a refresh.
 */
package com.kp5000.Main.aversion3.knotification.event;

public class NoticeUpdateEvent {
    public boolean needRefresh;

    public NoticeUpdateEvent(boolean needRefresh) {
        this.needRefresh = needRefresh;
    }
}
