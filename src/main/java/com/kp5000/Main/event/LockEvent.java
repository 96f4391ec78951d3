/*
 * Four independent public flags, all false until a caller sets them.
 */
package com.kp5000.Main.event;

public class LockEvent {
    public boolean locked;
    public boolean refresh;
    public boolean unlocked;
    public boolean closeLockScreen;
}
