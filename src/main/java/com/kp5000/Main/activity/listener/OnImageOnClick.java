/*
 * Callback for image items that reports a click or a delete by position.
 */
package com.kp5000.Main.activity.listener;

public interface OnImageOnClick {
    void onImageClick(int pos);

    void onImageDelete(int pos);
}
