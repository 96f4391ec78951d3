/*
 * Drives long-press drag reordering for the grid or list behind an ImagePickerAdapter. The
 * movement flags allow drag only, in four directions for a grid and two for a linear list. Each
 * onMove rotates the dragged entry through mediaList and tells the adapter about the move, and the
 * drop ends with a full rebind. mediaList and the adapter come from the caller and are expected to
 * show the same items in the same order.
 */
package com.telnodor.shuke.help.map

import android.app.Service
import android.graphics.Color
import android.os.Vibrator
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.base.library.net.AppContextProvider
import com.base.library.util.EmptyCheckUtils
import com.luck.picture.lib.entity.LocalMedia
import com.telnodor.shuke.help.adapter.ImagePickerAdapter
import java.util.Collections

/**
 * 添加图片拖动排序逻辑
 */
class MediaDragCallback(selectList: List<LocalMedia>, mImageAdapter: ImagePickerAdapter) : ItemTouchHelper.Callback() {

    private val adapter: ImagePickerAdapter = mImageAdapter

    /**
     * The list that onMove reorders in place. Indices here are taken to equal adapter positions.
     */
    var mediaList: List<LocalMedia> = selectList

    override fun isLongPressDragEnabled(): Boolean {
        return true
    }

    override fun onSelectedChanged(viewHolder: RecyclerView.ViewHolder?, actionState: Int) {
        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
            // Only non-idle states reach this branch. Here the row's background is cleared and a
            // short vibration signals that the item was picked up.
            viewHolder!!.itemView.setBackgroundColor(Color.TRANSPARENT)
            val vibrator: Vibrator = AppContextProvider.getAppContext()
                .getSystemService(Service.VIBRATOR_SERVICE) as Vibrator
            vibrator.vibrate(70)
        }
        super.onSelectedChanged(viewHolder, actionState)
    }

    override fun clearView(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) {
        super.clearView(recyclerView, viewHolder)
        viewHolder.itemView.setBackgroundColor(Color.TRANSPARENT)
        // A full notifyDataSetChanged after the drop makes every row rebind with its final
        // position.
        adapter.notifyDataSetChanged()
    }

    override fun getMovementFlags(
        recyclerView: RecyclerView,
        viewHolder: RecyclerView.ViewHolder
    ): Int {
        // The grid check precedes the linear one because a GridLayoutManager is also a
        // LinearLayoutManager.
        val dragFlags: Int = if (recyclerView.layoutManager is GridLayoutManager) {
            ItemTouchHelper.UP or ItemTouchHelper.DOWN or ItemTouchHelper.LEFT or ItemTouchHelper.RIGHT
        } else if (recyclerView.layoutManager is LinearLayoutManager) {
            ItemTouchHelper.UP or ItemTouchHelper.DOWN
        } else {
            0
        }
        val swipeFlags = 0
        return ItemTouchHelper.Callback.makeMovementFlags(dragFlags, swipeFlags)
    }

    override fun onMove(
        recyclerView: RecyclerView,
        viewHolder: RecyclerView.ViewHolder,
        target: RecyclerView.ViewHolder
    ): Boolean {
        if (EmptyCheckUtils.isNotEmpty(mediaList)) {
            if (!mediaList[0].isLoad) {
                // 首项未加载时禁止拖动
                return false
            }
        }

        val fromPosition = viewHolder.adapterPosition //得到拖动ViewHolder的position
        val toPosition = target.adapterPosition //得到目标ViewHolder的position
        // A dragged item or target past the end of mediaList, such as an extra trailing cell, is
        // accepted but leaves the list alone.
        if (toPosition >= mediaList.size || fromPosition >= mediaList.size) {
            return true
        }
        if (fromPosition < toPosition) {
            for (i in fromPosition until toPosition) {
                Collections.swap(mediaList, i, i + 1)
            }
        } else {
            // Moving upward walks down from the source. Moving 4 to 1 swaps (4,3), (3,2) and
            // (2,1), which leaves the item at 1 and pushes the old items 1 to 3 down one place
            // each.
            for (i in fromPosition downTo (toPosition + 1)) {
                Collections.swap(mediaList, i, i - 1)
            }
        }
        adapter.notifyItemMoved(fromPosition, toPosition)
        return true
    }

    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {}
}
