/*
 * Carries one public refresh flag, set by its only constructor.
 */
package com.kp5000.Main.event;

public class RedpacketDynamicEvent {
    public boolean refresh;

    public RedpacketDynamicEvent(boolean refresh) {
        this.refresh = refresh;
    }
}
