/*
 * Carries the position and the date-list entry of a photo to delete. Both fields are
 * package-private and have no getters, so code outside this package can only read them through
 * toString.
 */
package com.kp5000.Main.activity.photo.event;

import com.kp5000.Main.activity.photo.model.PhotoListBean;

public class FamilyDeletePhotoEvent {
    PhotoListBean.DateList dateList;
    int position;

    public FamilyDeletePhotoEvent(int position, PhotoListBean.DateList dateList) {
        this.position = position;
        this.dateList = dateList;
    }

    @Override
    public String toString() {
        return "FamilyDeletePhotoEvent{" +
                "position=" + position +
                ", dateList=" + dateList +
                '}';
    }
}
