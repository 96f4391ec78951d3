/*
 * Carries one public refresh flag, set through its only constructor.
 */
package com.kp5000.Main.event;

public class UpdateContactEvent {
    public boolean refresh;

    public UpdateContactEvent(boolean refresh) {
        this.refresh = refresh;
    }
}
