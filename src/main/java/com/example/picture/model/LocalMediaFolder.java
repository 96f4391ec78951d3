package com.example.picture.model;

import java.util.ArrayList;
import java.util.List;

/** A folder of device media: its name, the path of its first (newest) item, and its items. */
public class LocalMediaFolder {

    private String name;
    private String firstImagePath;
    private List<LocalMedia> images = new ArrayList<LocalMedia>();

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getFirstImagePath() {
        return firstImagePath;
    }

    public void setFirstImagePath(String firstImagePath) {
        this.firstImagePath = firstImagePath;
    }

    public List<LocalMedia> getImages() {
        return images;
    }

    public void setImages(List<LocalMedia> images) {
        this.images = images;
    }
}
