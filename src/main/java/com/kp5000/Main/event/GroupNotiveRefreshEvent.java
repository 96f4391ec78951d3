/*
 * Mutable bean of a refresh flag, a count and a position, all set through setters after default
 * construction.
 */
package com.kp5000.Main.event;

public class GroupNotiveRefreshEvent {
    private boolean refresh;
    private int count;
    private int position;

    /**
     * Position stays 0 when setPosition is never called, which reads the same as a real first
     * position.
     */
    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public boolean isRefresh() {
        return refresh;
    }

    public void setRefresh(boolean refresh) {
        this.refresh = refresh;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
