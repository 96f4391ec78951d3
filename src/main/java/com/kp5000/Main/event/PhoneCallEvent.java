/*
 * Pairs a position with a CallPhone record, both set by the constructor.
 */
package com.kp5000.Main.event;

import com.kp5000.Main.db.model.CallPhone;

public class PhoneCallEvent {
    /**
     * Package-private with no getter, so outside this package the position is seen only through
     * toString.
     */
    int position;
    CallPhone callPhone;

    public PhoneCallEvent(int position, CallPhone callPhone) {
        this.position = position;
        this.callPhone = callPhone;
    }

    public CallPhone getCallPhone() {
        return callPhone;
    }

    @Override
    public String toString() {
        return "PhoneCallEvent{" +
                "position=" + position +
                ", callPhone=" + callPhone +
                '}';
    }
}
