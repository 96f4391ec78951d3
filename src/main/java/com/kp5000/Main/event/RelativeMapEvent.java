/*
 * Pairs a userId with a relativeId, both boxed Integers taken as given by the constructor.
 */
package com.kp5000.Main.event;

public class RelativeMapEvent {
    public Integer userId;
    public Integer relativeId;

    public RelativeMapEvent(Integer userId, Integer relativeId) {
        this.userId = userId;
        this.relativeId = relativeId;
    }
}
