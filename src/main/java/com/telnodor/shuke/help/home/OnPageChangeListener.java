/*
 * Callback that is told the new page number whenever the page changes.
 */
package com.telnodor.shuke.help.home;

public interface OnPageChangeListener {
    void onPageChanged(int page);
}
