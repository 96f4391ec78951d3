/*
 * Finish flag fixed by the constructor and exposed only through isFinish.
 */
package com.kp5000.Main.event;

public class GroupNotiveFinishEvent {
    private boolean finish;

    public GroupNotiveFinishEvent(boolean finish) {
        this.finish = finish;
    }

    public boolean isFinish() {
        return finish;
    }
}
