/*
 * Carries one public success flag, set through its only constructor.
 */
package com.kp5000.Main.event;

public class WithOutPsdEvent {
    public boolean success;

    public WithOutPsdEvent(boolean success) {
        this.success = success;
    }
}
