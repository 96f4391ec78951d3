// Stand-in for com.baoyz.swipemenulistview.SwipeMenuItem: one menu button.
package com.baoyz.swipemenulistview;

import android.content.Context;
import android.graphics.drawable.Drawable;

public class SwipeMenuItem {
    private final Context context;
    Drawable background;
    Drawable icon;
    String title;
    int titleColor = 0xFFFFFFFF;
    int titleSize = 16;
    int width;

    public SwipeMenuItem(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public void setBackground(Drawable background) {
        this.background = background;
    }

    /**
     * Only a resource id is taken here, while the library's SwipeMenuItem also has setIcon with a
     * Drawable.
     */
    public void setIcon(int resId) {
        icon = context.getDrawable(resId);
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTitleColor(int color) {
        titleColor = color;
    }

    /** In sp. */
    public void setTitleSize(int size) {
        titleSize = size;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getWidth() {
        return width;
    }
}
