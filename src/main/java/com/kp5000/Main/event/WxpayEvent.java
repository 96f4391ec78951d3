/*
 * Holds one public int resultCode, 0 until a caller assigns it.
 */
package com.kp5000.Main.event;

public class WxpayEvent {
    public int resultCode;
}
