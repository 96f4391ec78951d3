/*
 * Carries one public refresh flag, given by its only constructor.
 */
package com.kp5000.Main.event;

public class DynamicEvent {
    public boolean refresh;

    public DynamicEvent(boolean refresh) {
        this.refresh = refresh;
    }
}
