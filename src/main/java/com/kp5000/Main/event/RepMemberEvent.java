/*
 * Refresh flag set by the constructor; it is package-private with no getter, so only this package
 * can read it.
 */
package com.kp5000.Main.event;

public class RepMemberEvent {
    boolean refresh;

    public RepMemberEvent(boolean refresh) {
        this.refresh = refresh;
    }

}
