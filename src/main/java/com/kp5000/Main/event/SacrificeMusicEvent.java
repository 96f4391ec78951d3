/*
 * One public musicChanged flag with no constructor, so it starts false.
 */
package com.kp5000.Main.event;

public class SacrificeMusicEvent {
    public boolean musicChanged;
}
