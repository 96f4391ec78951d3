/*
 * Carries one public success flag, which its only constructor sets.
 */
package com.kp5000.Main.event;

public class CouponEvent {
    public boolean success;

    public CouponEvent(boolean success) {
        this.success = success;
    }
}
