/*
 * Caches an avatar, an icon and two text views for one list row.
 */
package com.kp5000.Main.adapter.relative;

import android.widget.ImageView;
import android.widget.TextView;

class ViewHolder {
    ImageView headIcon;
    ImageView icon;
    TextView name;
    TextView detail;
}
