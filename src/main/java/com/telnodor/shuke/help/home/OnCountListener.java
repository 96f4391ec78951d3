/*
 * Callback that receives an int sign value whenever a count changes.
 */
package com.telnodor.shuke.help.home;

public interface OnCountListener {
    void onCountChanged(int sign);
}
