/*
 * Renders a list of relatives with their current city: each row shows nick_name, relatives_name
 * and current_city_time as text and loads head_img_url as a circle into ivHead via EasyGlide,
 * passing R.mipmap.wdhy with it. It only reads items and sets no listeners.
 */
package com.telnodor.shuke.help.adapter2

import android.widget.ImageView
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.telnodor.shuke.help.R
import com.telnodor.shuke.help.bean.kpBean.KpCityBean
import me.bzcoder.easyglide.EasyGlide.loadCircleImage

class CityAdapter(data: List<KpCityBean.Data.DataList>) :
    com.chad.library.adapter.base.BaseQuickAdapter<KpCityBean.Data.DataList, BaseViewHolder>(
        R.layout.item_familycitylist,
        data as MutableList<KpCityBean.Data.DataList>
    ) {
    override fun convert(holder: BaseViewHolder, item: KpCityBean.Data.DataList) {
        holder.setText(com.kp5000.Main.R.id.tvName, item.nick_name)
        holder.setText(com.kp5000.Main.R.id.tvCh, item.relatives_name)
        holder.setText(com.kp5000.Main.R.id.tvDate, item.current_city_time)
        holder.getView<ImageView>(com.kp5000.Main.R.id.ivHead).loadCircleImage(
            context,
            item.head_img_url,
            R.mipmap.wdhy
        )
    }
}
