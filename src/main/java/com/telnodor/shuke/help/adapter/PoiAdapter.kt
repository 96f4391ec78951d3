/*
 * Lists AMap PoiItem results with a title, the distance from the cached current location, an
 * optional snippet, and a selection icon driven by a map of selected adapter positions.
 */
package com.telnodor.shuke.help.adapter

import android.widget.ImageView
import com.amap.api.maps.AMapUtils
import com.amap.api.maps.model.LatLng
import com.amap.api.services.core.PoiItem
import com.base.library.util.EmptyCheckUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.kp5000.Main.R
import com.telnodor.shuke.help.util.LocationCache as CurrentLocationHelp
import com.telnodor.shuke.help.util.StringUtils2
import java.util.HashMap

class PoiAdapter(layoutId: Int, mutableList: MutableList<PoiItem>) : BaseQuickAdapter<PoiItem, BaseViewHolder>(layoutId, mutableList), LoadMoreModule {

    /**
     * Keys are adapter positions; convert only reads this map, so after changing it through
     * getSelectedItems the caller must refresh the rows for the icons to update.
     */
    private val selectedItems: HashMap<Int, PoiItem> = HashMap()

    /**
     * Null leaves the icon's visibility as the recycled view had it.
     */
    private var selectVisible: Boolean? = true

    override fun convert(holder: BaseViewHolder, item: PoiItem) {
        //通过BaseViewHolder来进行相应的赋值操作
        holder.setText(R.id.title_tv, item.toString().trim())

        // A blank snippet drops the separator and shows the distance alone.
        if (EmptyCheckUtils.isNotEmpty(item.snippet.trim())) {
            // calculateLineDistance returns the straight-line metres between the cached location
            // and the POI; the line reads that formatted distance, a pipe, then the trimmed
            // snippet.
            val distance = AMapUtils.calculateLineDistance(LatLng(CurrentLocationHelp.getCurrentLatitude(context).toDouble(), CurrentLocationHelp.getCurrentLongitude(context).toDouble()), LatLng(item.latLonPoint.latitude, item.latLonPoint.longitude))
            holder.setText(com.telnodor.shuke.help.R.id.address_tv, StringUtils2.formatDistance(distance, true) + "|" + item.snippet.trim())
        } else {
            val distance = AMapUtils.calculateLineDistance(LatLng(CurrentLocationHelp.getCurrentLatitude(context).toDouble(), CurrentLocationHelp.getCurrentLongitude(context).toDouble()), LatLng(item.latLonPoint.latitude, item.latLonPoint.longitude))
            holder.setText(com.telnodor.shuke.help.R.id.address_tv, StringUtils2.formatDistance(distance, true))
        }

        selectVisible?.let { holder.setVisible(R.id.is_select_iv, it) }
        // Lit when this row's current adapter position is a key in selectedItems.
        holder.getView<ImageView>(R.id.is_select_iv).isSelected = selectedItems.containsKey(holder.getAdapterPosition())
    }


    /**
     * 被操作的集合
     */
    fun getSelectedItems(): HashMap<Int, PoiItem> {
        return selectedItems
    }

    fun setSelectVisible(b: Boolean?) {
        this.selectVisible = b
    }
}
