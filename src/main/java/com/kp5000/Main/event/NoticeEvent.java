/*
 * Bean holding a GroupNotiveInfo notice, a count, a position and a refresh flag; the boolean
 * constructor sets only refresh, and the no-argument one leaves notice null and the ints 0.
 */
package com.kp5000.Main.event;

import com.kp5000.Main.retrofit.result.GroupNotiveInfo;

public class NoticeEvent {
    private GroupNotiveInfo notice;
    private int count;
    private int position;

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public NoticeEvent() {}

    public NoticeEvent(boolean refresh) {
        this.refresh = refresh;
    }

    /**
     * Declared after the constructors, yet Java initializes fields before any constructor body
     * runs, so the value the boolean constructor sets is kept.
     */
    private boolean refresh;

    public boolean isRefresh() {
        return refresh;
    }

    public void setRefresh(boolean refresh) {
        this.refresh = refresh;
    }

    public GroupNotiveInfo getNotice() {
        return notice;
    }

    public void setNotice(GroupNotiveInfo notice) {
        this.notice = notice;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
