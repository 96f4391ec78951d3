/*
 * Carries one public close flag, which its only constructor sets.
 */
package com.kp5000.Main.event;

public class CloseSearchActEvent {
    public boolean close;

    public CloseSearchActEvent(boolean close) {
        this.close = close;
    }
}
