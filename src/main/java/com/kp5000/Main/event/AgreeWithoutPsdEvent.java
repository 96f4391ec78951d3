/*
 * Pairs an agree flag with a password string, both set once by the only constructor.
 */
package com.kp5000.Main.event;

public class AgreeWithoutPsdEvent {

    public boolean agree;
    public String password;

    public AgreeWithoutPsdEvent(boolean agree, String password) {
        this.agree = agree;
        this.password = password;
    }
}
