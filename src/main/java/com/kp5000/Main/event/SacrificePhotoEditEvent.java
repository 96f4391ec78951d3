/*
 * One public photoEdited flag with no constructor, so it starts false.
 */
package com.kp5000.Main.event;

public class SacrificePhotoEditEvent {
    public boolean photoEdited;
}
