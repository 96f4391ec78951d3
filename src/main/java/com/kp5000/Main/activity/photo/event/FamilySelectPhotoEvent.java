/*
 * Carries a list of selected PhotoModel items. The constructor stores the caller's list and
 * getPhotos returns that same reference, so any change a receiver makes shows up in the sender's
 * list.
 */
package com.kp5000.Main.activity.photo.event;

import com.example.picture.model.PhotoModel;

import java.util.ArrayList;

public class FamilySelectPhotoEvent {

    public ArrayList<PhotoModel> photos;
    public FamilySelectPhotoEvent(ArrayList<PhotoModel> photos) {
        this.photos = photos;
    }

    public ArrayList<PhotoModel> getPhotos() {
        return photos;
    }

    @Override
    public String toString() {
        return "FamilySelectPhotoEvent{" +
                "photos=" + photos +
                '}';
    }
}
