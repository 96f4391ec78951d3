/*
 * Callback for image list items that reports a click or a delete by position.
 */
package com.kp5000.Main.activity.listener;

public interface OnImgItemClick {
    void onItemOnclik(int pos);

    void onItemOnDetele(int pos);
}
