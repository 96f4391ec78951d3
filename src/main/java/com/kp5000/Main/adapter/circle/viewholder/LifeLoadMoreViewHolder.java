/*
 * Wraps a row view with no fields or binding logic of its own.
 */
package com.kp5000.Main.adapter.circle.viewholder;

import androidx.recyclerview.widget.RecyclerView;
import android.view.View;

public class LifeLoadMoreViewHolder extends RecyclerView.ViewHolder {
    public LifeLoadMoreViewHolder(View itemView) {
        super(itemView);
    }
}
