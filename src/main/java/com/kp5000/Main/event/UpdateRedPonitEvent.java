/*
 * Carries one public refresh flag, fixed by its only constructor.
 */
package com.kp5000.Main.event;

public class UpdateRedPonitEvent {
    public boolean refresh;

    public UpdateRedPonitEvent(boolean refresh) {
        this.refresh = refresh;
    }
}
