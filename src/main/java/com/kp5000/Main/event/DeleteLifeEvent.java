/*
 * Public deleted flag with Integer lifeId and position, both null until assigned.
 */
package com.kp5000.Main.event;

public class DeleteLifeEvent {
    public boolean deleted;
    public Integer lifeId;
    public Integer position;
}
