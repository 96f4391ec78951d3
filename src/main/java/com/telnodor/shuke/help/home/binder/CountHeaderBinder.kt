/*
 * Binds a count header: the count is shown with a "张" suffix, and the icon is hidden while any
 * tuijian entry is selected. Clicking the row posts ResultData(323, "0") on the default EventBus,
 * clears every tuijian selection flag and redraws the whole adapter.
 */
package com.telnodor.shuke.help.home.binder

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.base.library.event.ResultData
import com.base.library.util.EmptyCheckUtils
import com.chad.library.adapter.base.binder.QuickViewBindingItemBinder
import com.telnodor.shuke.help.bean.home.HomeTwoHeaderBean
import com.telnodor.shuke.help.binding.ItemHomeTwoItemHeaderHeaderBinding
import de.greenrobot.event.EventBus

class CountHeaderBinder : QuickViewBindingItemBinder<HomeTwoHeaderBean, ItemHomeTwoItemHeaderHeaderBinding>() {

    override fun onCreateViewBinding(
        layoutInflater: LayoutInflater, parent: ViewGroup,
        viewType: Int
    ): ItemHomeTwoItemHeaderHeaderBinding {
        return ItemHomeTwoItemHeaderHeaderBinding.inflate(layoutInflater, parent, false)
    }

    @SuppressLint("SetTextI18n")
    override fun convert(holder: BinderVBHolder<ItemHomeTwoItemHeaderHeaderBinding>, data: HomeTwoHeaderBean) {
        holder.viewBinding.numText.text = "${data.data.sum}张"
        // The text is always set first, but the view is GONE when sum is empty, so no bare "张"
        // appears.
        holder.viewBinding.numText.visibility = if (EmptyCheckUtils.isNotEmpty(data.data.sum)) View.VISIBLE else View.GONE
        // INVISIBLE keeps the icon's space, so the row width does not jump when a selection
        // toggles it.
        holder.viewBinding.iconImage.visibility = if (data.data.tuijian.any { it.isSelected }) View.INVISIBLE else View.VISIBLE
        holder.itemView.setOnClickListener {
            EventBus.getDefault().post(ResultData(323, "0"))

            data.data.tuijian.forEachIndexed { _, tuijian ->
                tuijian.isSelected = false
            }
            // The whole list is redrawn, not just this row, so this icon reappears and any row
            // drawn from the cleared flags refreshes.
            adapter.notifyDataSetChanged()
        }
    }

}
