/*
 * Carries one public close flag, given by its only constructor.
 */
package com.kp5000.Main.event;

public class CloseSettingEvent {
    public boolean close;

    public CloseSettingEvent(boolean close) {
        this.close = close;
    }
}
