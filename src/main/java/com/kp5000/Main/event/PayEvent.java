/*
 * Public pay result fields; data is an untyped Object, and the Integer amount stays null until
 * assigned.
 */
package com.kp5000.Main.event;

public class PayEvent {
    public boolean success;
    public int code;
    public String message;
    public Object data;
    public int type;
    public String orderId;
    public Integer amount;
}
