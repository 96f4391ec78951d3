/*
 * Callback with two hooks: one gets a list of strings together with PhotoModel objects, and the
 * other gets only a PhotoModel list.
 */
package com.kp5000.Main.activity.listener;

import com.example.picture.model.PhotoModel;

import java.util.ArrayList;

public interface OnAlbumCallback {

	void onPhotoCompress(ArrayList<String> task,
                         ArrayList<PhotoModel> models);

    void onPhotoDone(ArrayList<PhotoModel> models);
}
