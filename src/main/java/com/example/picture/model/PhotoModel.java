package com.example.picture.model;

import java.io.Serializable;

/**
 * A picture or video handed between the picker and its callers. length is the file size for a
 * recorded file, and the place in the chosen list for a picker result; duration above zero marks
 * a video; marster asks for the original picture, not a compressed copy.
 */
public class PhotoModel implements Serializable {

    private static final long serialVersionUID = 1L;

    private String originalPath;
    private int length;
    private int width;
    private int height;
    private long duration;
    private boolean checked;
    private boolean lifeDrip;
    private boolean marster;
    public String fileName;

    public PhotoModel() {
    }

    public PhotoModel(String originalPath) {
        this.originalPath = originalPath;
    }

    public PhotoModel(String originalPath, boolean checked) {
        this.originalPath = originalPath;
        this.checked = checked;
    }

    public PhotoModel(String originalPath, int width, int height) {
        this.originalPath = originalPath;
        this.width = width;
        this.height = height;
    }

    public PhotoModel(String originalPath, int length, int width, int height) {
        this.originalPath = originalPath;
        this.length = length;
        this.width = width;
        this.height = height;
    }

    public String getOriginalPath() {
        return originalPath;
    }

    public void setOriginalPath(String originalPath) {
        this.originalPath = originalPath;
    }

    public int getLength() {
        return length;
    }

    public void setLength(int length) {
        this.length = length;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public boolean isChecked() {
        return checked;
    }

    public boolean isLifeDrip() {
        return lifeDrip;
    }

    public void setLifeDrip(boolean lifeDrip) {
        this.lifeDrip = lifeDrip;
    }

    public boolean isMarster() {
        return marster;
    }

    public void setMarster(boolean marster) {
        this.marster = marster;
    }
}
