package com.kp5000.Main.event;

/**
 * Despite the name it carries a progress value, which defaults to 0, and whether the file was
 * written whole.
 */
public class FileDownSuccessEvent {
    public int progress;
    public boolean success;
}
