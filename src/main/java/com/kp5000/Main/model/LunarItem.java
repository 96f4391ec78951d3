/*
 * Plain holder of a number, its text and a leap flag.
 */
package com.kp5000.Main.model;

public class LunarItem {
    public int num;
    public String text;
    public boolean isLeap;
}
