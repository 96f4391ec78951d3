/*
 * Serializable media descriptor with public fields and a getter/setter pair for the first six of
 * them. photoTime and photoPosition have no accessors, so they are read and written only as
 * fields. PostsResourecBean extends it and reads these fields directly.
 */
package com.kp5000.Main.aversion3.find.model;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the JVM derives one from the class shape, and any member
 * change alters it and breaks reading earlier serialized data.
 */
public class ImageBean implements Serializable {
    public int type; // 2图片 3视频
    public String resourceUrl;
    public int resourceSize; //资源大小
    public int resourceLeng;
    public int imgWidth;
    public int imgHeight;
    public String photoTime;//照片的位置和时间
    public String photoPosition;

    public void setType(int type) {
        this.type = type;
    }

    public void setResourceUrl(String resourceUrl) {
        this.resourceUrl = resourceUrl;
    }

    public void setResourceSize(int resourceSize) {
        this.resourceSize = resourceSize;
    }

    public void setResourceLeng(int resourceLeng) {
        this.resourceLeng = resourceLeng;
    }

    public void setImgWidth(int imgWidth) {
        this.imgWidth = imgWidth;
    }

    public void setImgHeight(int imgHeight) {
        this.imgHeight = imgHeight;
    }

    public int getType() {
        return type;
    }

    public String getResourceUrl() {
        return resourceUrl;
    }

    public int getResourceSize() {
        return resourceSize;
    }

    public int getResourceLeng() {
        return resourceLeng;
    }

    public int getImgWidth() {
        return imgWidth;
    }

    public int getImgHeight() {
        return imgHeight;
    }

    /**
     * PostsResourecBean prints these same fields itself without calling this method, so a field
     * added here must be added there too.
     */
    @Override
    public String toString() {
        return "type=" + type +
                ", resourceUrl='" + resourceUrl + '\'' +
                ", resourceSize=" + resourceSize +
                ", resourceLeng=" + resourceLeng +
                ", imgWidth=" + imgWidth +
                ", imgHeight=" + imgHeight +
                ", photoTime='" + photoTime + '\'' +
                ", photoPosition='" + photoPosition + '\'';
    }
}
