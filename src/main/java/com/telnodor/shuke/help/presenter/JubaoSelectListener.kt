/*
 * Item click listener that makes the clicked row the only selection in a JubaoAdapter and redraws
 * the list.
 */
package com.telnodor.shuke.help.presenter

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener

class JubaoSelectListener(private val adapter: JubaoAdapter): OnItemClickListener {
    override fun onItemClick(
        baseQuickAdapter: BaseQuickAdapter<*, *>,
        view: View,
        position: Int
    ) {
        // Only the clicked item stays selected
        for (data in adapter.data) {
            data.select = false
        }
        // position must lie in adapter.data's range. Clicking row 2 of 4 leaves rows 0, 1 and 3
        // false.
        adapter.data[position].select = true
        // A full refresh is used because every row's flag may have changed.
        adapter.notifyDataSetChanged()
    }

}
