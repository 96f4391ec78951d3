/*
 * Public int count and float amount, both zero until assigned.
 */
package com.kp5000.Main.event;

public class NewYearPacketChangeEvent {
    public int count;
    public float amount;
}
