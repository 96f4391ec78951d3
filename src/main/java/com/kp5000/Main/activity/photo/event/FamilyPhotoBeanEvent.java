/*
 * Wraps a FamilyPhotoBeanFuture together with an int isNew flag, with a getter and setter for the
 * future and a setter for isNew. The STATE_INIT, STATE_LOADING and STATE_LOADED values 0, 1 and 2
 * are class-level statics that nothing in this class reads.
 */
package com.kp5000.Main.activity.photo.event;

import com.kp5000.Main.activity.photo.model.FamilyPhotoBeanFuture;

public class FamilyPhotoBeanEvent {
    public FamilyPhotoBeanFuture future;

    public static int STATE_INIT = 0;
    public static int STATE_LOADING = 1;
    public static int STATE_LOADED = 2;
    public int isNew;


    public FamilyPhotoBeanFuture getFuture() {
        return future;
    }

    public void setFuture(FamilyPhotoBeanFuture future) {
        this.future = future;
    }

    public void setNew(int aNew) {
        isNew = aNew;
    }

    @Override
    public String toString() {
        return "FamilyPhotoBeanEvent{" +
                "isNew=" + isNew +
                ", future=" + future +
                '}';
    }
}
