package com.example.picture.model;

import java.io.Serializable;

/** A picture as sent to and read from the server in JSON: its url and size. */
public class SerPhoto implements Serializable {

    private static final long serialVersionUID = 1L;

    private String imgUrl;
    private int imgWidth;
    private int imgHeight;

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public int getImgWidth() {
        return imgWidth;
    }

    public void setImgWidth(int imgWidth) {
        this.imgWidth = imgWidth;
    }

    public int getImgHeight() {
        return imgHeight;
    }

    public void setImgHeight(int imgHeight) {
        this.imgHeight = imgHeight;
    }
}
