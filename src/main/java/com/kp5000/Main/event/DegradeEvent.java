/*
 * Public fields for a level change and a count; the Integers start null.
 */
package com.kp5000.Main.event;

public class DegradeEvent {
    public Integer degradeType;
    public boolean isDegraded;

    public Integer fromLevel;
    public Integer toLevel;

    public Integer count;
}
