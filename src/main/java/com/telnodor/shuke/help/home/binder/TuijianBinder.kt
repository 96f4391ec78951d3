/*
 * Draws one recommended member in the header strip, with avatar, photo count and a selection
 * marker. A tap posts a ResultData with code 323 and the member id to the default EventBus. It
 * then clears the flag on every member of the header bean, sets it on the tapped one and refreshes
 * the strip, so the tapped member is the only one selected.
 */
package com.telnodor.shuke.help.home.binder

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.base.library.event.ResultData
import com.chad.library.adapter.base.binder.QuickViewBindingItemBinder
import com.telnodor.shuke.help.bean.home.HomeTwoHeaderBean
import com.telnodor.shuke.help.binding.ItemHomeTwoItemHeaderBinding as ItemHomeTwoItemHeaderLayoutBinding
import de.greenrobot.event.EventBus
import me.bzcoder.easyglide.EasyGlide.loadCircleImage

class TuijianBinder :
    QuickViewBindingItemBinder<HomeTwoHeaderBean.Data.Tuijian, ItemHomeTwoItemHeaderLayoutBinding>() {
    @SuppressLint("SetTextI18n")
    override fun convert(
        holder: BinderVBHolder<ItemHomeTwoItemHeaderLayoutBinding>,
        data: HomeTwoHeaderBean.Data.Tuijian
    ) {
        holder.viewBinding.firstImage.loadCircleImage(
            context,
            data.head_img_url
        )
        holder.viewBinding.numText.text = "${data.photo_num}张"
        // INVISIBLE rather than GONE keeps the marker's space reserved when the member is not
        // selected.
        holder.viewBinding.secondImage.visibility = if (data.isSelected) View.VISIBLE else View.INVISIBLE
        holder.itemView.setOnClickListener(object :View.OnClickListener{
            override fun onClick(view: View) {
                EventBus.getDefault().post(ResultData(323,data.member_id.toString()))
                // The header bean sits at position 0 of the shared adapter
                val headerBean: HomeTwoHeaderBean = adapter.data.get(0) as HomeTwoHeaderBean
                // This clears the members held in the header bean; HomeTwoHeaderBinder adds those
                // same objects to the strip, so the cells see the change.
                headerBean.data.tuijian.forEach {
                    it.isSelected = false
                }
                data.isSelected = true
                // A full refresh redraws every cell, so the old marker goes away and the new one
                // shows.
                adapter.notifyDataSetChanged()
            }

        })
    }

    override fun onCreateViewBinding(
        layoutInflater: LayoutInflater,
        parent: ViewGroup,
        viewType: Int
    ): ItemHomeTwoItemHeaderLayoutBinding {
        return ItemHomeTwoItemHeaderLayoutBinding.inflate(layoutInflater, parent, false)
    }


}
