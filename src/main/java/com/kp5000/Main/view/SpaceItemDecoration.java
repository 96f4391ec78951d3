/*
 * Gives each RecyclerView item a gap of mSpace on the left, right and bottom, and gives only
 * adapter position 0 the same gap on top, so the space between rows is a single mSpace.
 */
package com.kp5000.Main.view;

import android.graphics.Rect;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;

public class SpaceItemDecoration extends RecyclerView.ItemDecoration {

    int mSpace;

    public SpaceItemDecoration(int space) {
        this.mSpace = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);

        outRect.left = mSpace;
        outRect.right = mSpace;
        outRect.bottom = mSpace;
        if(parent.getChildAdapterPosition(view) == 0) {
            outRect.top = mSpace;
        }
    }
}
