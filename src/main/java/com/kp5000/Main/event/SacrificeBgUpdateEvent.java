/*
 * Three public update flags, all false until a caller sets them.
 */
package com.kp5000.Main.event;

public class SacrificeBgUpdateEvent {
    public boolean updated;
    public boolean photoUpdated;
    public boolean musicUpdated;
}
