/*
 * Shows one labelled icon per entry in item_city_moreinfodata. type_name becomes the text, and the
 * icon is set from a local drawable rather than loaded from a URL.
 */
package com.telnodor.shuke.help.adapter2

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.telnodor.shuke.help.R
import com.telnodor.shuke.help.bean.kpBean.KpCityMoreBean

class CityMoreInfoAdapter(data: MutableList<KpCityMoreBean.Data.Data1>) : BaseQuickAdapter<KpCityMoreBean.Data.Data1, BaseViewHolder>(R.layout.item_city_moreinfodata,data) {


    override fun convert(helper: BaseViewHolder, bean: KpCityMoreBean.Data.Data1) {
        helper.setText(R.id.tvName, bean.type_name)
        val view = helper.getView<ImageView>(R.id.ivHead)
        // laud_num is used as a drawable resource id here
        view.setImageResource(bean.laud_num)

    }


}
