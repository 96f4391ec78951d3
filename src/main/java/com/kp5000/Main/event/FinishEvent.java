/*
 * Read-only finish flag: no setter exists, and the no-argument constructor leaves it false.
 */
package com.kp5000.Main.event;

public class FinishEvent {

    private boolean finish;

    public FinishEvent() {
    }

    public FinishEvent(boolean finish) {
        this.finish = finish;
    }

    public boolean isFinish() {
        return finish;
    }
}
