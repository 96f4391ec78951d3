/*
 * Carries one public clear flag, which its only constructor sets.
 */
package com.kp5000.Main.event;

public class ClearDynamicEvent {
    public boolean clear;

    public ClearDynamicEvent(boolean clear) {
        this.clear = clear;
    }
}
