/*
 * Caches the single label view of one list row.
 */
package com.kp5000.Main.adapter.relative;

import android.widget.TextView;

class ViewHolder2{
    TextView label;
}
