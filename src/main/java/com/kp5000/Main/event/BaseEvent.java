/*
 * Holds an int code with an optional untyped payload; the one-argument constructor leaves data
 * null.
 */
package com.kp5000.Main.event;

public class BaseEvent {
    public int code;
    public Object data;

    public BaseEvent(int code) {
        this.code = code;
    }

    public BaseEvent(int code, Object data) {
        this.code = code;
        this.data = data;
    }
}
