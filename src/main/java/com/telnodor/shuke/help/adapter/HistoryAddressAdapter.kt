/*
 * Binds saved addresses as list rows. Each row shows the area and the straight-line distance from
 * the cached current location, followed by the detail text when there is any. A selection icon
 * keeps at most one row selected through selectedItems, and a delete icon opens a confirmation
 * dialog. Row actions are passed to itemActionListener.
 */
package com.telnodor.shuke.help.adapter

import android.widget.ImageView
import com.amap.api.maps.AMapUtils
import com.amap.api.maps.model.LatLng
import com.base.library.util.EmptyCheckUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.kp5000.Main.R
import com.telnodor.shuke.help.bean.home.HistoryAddressBean
import com.telnodor.shuke.help.util.LocationCache as CurrentLocationHelp
import com.telnodor.shuke.help.util.DialogUtils
import com.telnodor.shuke.help.util.StringUtils2
import com.telnodor.shuke.help.listener.OnItemClickListener

/**
 * 历史地址列表适配器
 */
class HistoryAddressAdapter(layoutResId: Int, data: MutableList<HistoryAddressBean.Data.DataX>) :
    BaseQuickAdapter<HistoryAddressBean.Data.DataX, BaseViewHolder>(
        layoutResId,
        data
    ), LoadMoreModule {
    var // 点击事件的监听器
            itemActionListener: OnItemClickListener? = null
            set(value) {
                field = value
            }
            get() = field


    /**
     * Maps an item position to its item. Each click clears the map before adding, so it holds at
     * most one entry, and positions become stale if the list changes without clearing it.
     */
    val selectedItems = HashMap<Int, HistoryAddressBean.Data.DataX>()

    override fun convert(holder: BaseViewHolder, item: HistoryAddressBean.Data.DataX) {
        holder.setText(R.id.name_tv, item.area)

        // When the detail is blank after trimming, only the distance is shown; otherwise the text
        // is "distance|detail".
        if (EmptyCheckUtils.isEmpty2(item.detail.trim())) {
            val start = LatLng(
                CurrentLocationHelp.getCurrentLatitude(this.context).toDouble(),
                CurrentLocationHelp.getCurrentLongitude(this.context).toDouble()
            )
            val end = LatLng(item.latitude.toDouble(), item.longitude.toDouble())
            val distance = AMapUtils.calculateLineDistance(start, end)
            holder.setText(
                com.telnodor.shuke.help.R.id.address_tv,
                StringUtils2.formatDistance(distance, true)
            )

        } else {
            val start = LatLng(
                CurrentLocationHelp.getCurrentLatitude(this.context).toDouble(),
                CurrentLocationHelp.getCurrentLongitude(this.context).toDouble()
            )
            val end = LatLng(item.latitude.toDouble(), item.longitude.toDouble())
            val distance = AMapUtils.calculateLineDistance(start, end)
            val distanceStr = StringUtils2.formatDistance(distance, true)
            // For example, a distance string D and a detail of " Gate 2 " give "D|Gate 2".
            val address = distanceStr + "|" + item.detail.trim()
            holder.setText(com.telnodor.shuke.help.R.id.address_tv, address)
        }

        val imageView = holder.getView<ImageView>(R.id.is_select_iv)
        // The selected state is looked up by the item's current position, not by the item itself.
        imageView.isSelected = selectedItems.containsKey(this.getItemPosition(item))
        imageView.setOnClickListener {
            // Tapping the selected row clears the selection, and tapping another row replaces it.
            // notifyDataSetChanged rebinds every row, so the icon of the previously selected row
            // is reset too.
            if (selectedItems.containsKey(this.getItemPosition(item))) {
                selectedItems.clear()
                notifyDataSetChanged()
            } else {
                selectedItems.clear()
                selectedItems.put(this.getItemPosition(item), this.getItem(this.getItemPosition(item)))
                notifyDataSetChanged()

            }
        }

        holder.getView<ImageView>(com.telnodor.shuke.help.R.id.is_delete_iv).setOnClickListener { view ->
            DialogUtils.showConfirmDialog(
                this.context,
                this.context.getString(com.telnodor.shuke.help.R.string.wenxingtishi),
                this.context.getString(com.telnodor.shuke.help.R.string.quedingshangchucidizhi),
                this.context.getString(com.telnodor.shuke.help.R.string.quxiao),
                this.context.getString(com.telnodor.shuke.help.R.string.queding),
                object : DialogUtils.DialogClickListener {
                    override fun onCancel() {
                        itemActionListener?.onItemClick(view, holder.adapterPosition - 1)
                    }

                    override fun onConfirm() {
                    }

                })
        }
    }
}
