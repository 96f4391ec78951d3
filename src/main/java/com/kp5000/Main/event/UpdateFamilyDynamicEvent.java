/*
 * Carries one public refresh flag, set through its sole constructor.
 */
package com.kp5000.Main.event;

public class UpdateFamilyDynamicEvent {
    public boolean refresh;

    public UpdateFamilyDynamicEvent(boolean refresh) {
        this.refresh = refresh;
    }
}
