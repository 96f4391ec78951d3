/*
 * Event object carrying whether adding a search record succeeded.
 */
package com.kp5000.Main.aversion3.knotification.event;

public class AddSearchRecodEvent {
    public boolean succeeded;

    public AddSearchRecodEvent(boolean succeeded) {
        this.succeeded = succeeded;
    }
}
