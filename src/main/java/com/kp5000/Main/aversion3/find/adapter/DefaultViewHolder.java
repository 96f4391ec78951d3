/*
 * Wraps an item view in a RecyclerView holder that has no binding logic and keeps no state of its
 * own.
 */
package com.kp5000.Main.aversion3.find.adapter;

import androidx.recyclerview.widget.RecyclerView;
import android.view.View;

/**
 * 默认
 */
public class DefaultViewHolder extends RecyclerView.ViewHolder {
    public DefaultViewHolder(View itemView) {
        super(itemView);
    }
}
