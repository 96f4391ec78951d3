/*
 * Spacing rule for the menu grid that keeps the default offsets, which are zero on every side, so
 * cells get no extra gap.
 */
package com.telnodor.shuke.help.view.activity.kp_person

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

class GnyyItemDecoration : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        super.getItemOffsets(outRect, view, parent, state)
    }

}
