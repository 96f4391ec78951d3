/*
 * Holds one public refresh flag; with no constructor declared, it starts false.
 */
package com.kp5000.Main.event;

public class AccountRefreshEvent {
    public boolean refresh;
}
