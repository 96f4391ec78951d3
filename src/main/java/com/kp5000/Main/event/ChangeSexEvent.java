/*
 * Carries one public changed flag, which its only constructor sets.
 */
package com.kp5000.Main.event;

public class ChangeSexEvent {
    public boolean changed;

    public ChangeSexEvent(boolean changed) {
        this.changed = changed;
    }
}
