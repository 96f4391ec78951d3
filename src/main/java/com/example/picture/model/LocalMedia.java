package com.example.picture.model;

import java.io.Serializable;
import java.util.Objects;

/**
 * One picture or video on the device as the picker lists it. duration above zero marks a video;
 * rrturnMaster asks for the original picture. Two items are the same media when their paths are.
 */
public class LocalMedia implements Serializable {

    private static final long serialVersionUID = 1L;

    private String path;
    private long lastUpdateAt;
    private long duration;
    private int width;
    private int height;
    private boolean rrturnMaster;

    public LocalMedia(String path, long lastUpdateAt, long duration) {
        this.path = path;
        this.lastUpdateAt = lastUpdateAt;
        this.duration = duration;
    }

    public String getPath() {
        return path;
    }

    public long getLastUpdateAt() {
        return lastUpdateAt;
    }

    public long getDuration() {
        return duration;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public boolean isRrturnMaster() {
        return rrturnMaster;
    }

    public void setRrturnMaster(boolean rrturnMaster) {
        this.rrturnMaster = rrturnMaster;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof LocalMedia)) {
            return false;
        }
        return Objects.equals(path, ((LocalMedia) o).path);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(path);
    }
}
