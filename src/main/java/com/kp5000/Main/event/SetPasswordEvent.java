/*
 * One public success flag with no constructor, so it starts false.
 */
package com.kp5000.Main.event;

public class SetPasswordEvent {
    public boolean success;
}
