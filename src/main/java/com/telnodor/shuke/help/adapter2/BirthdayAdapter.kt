/*
 * Fills each birthday row with the person's name, relation name and after_day_str text, and loads
 * head_img_url as a circular image into ivHead through EasyGlide.
 */
package com.telnodor.shuke.help.adapter2

import android.widget.ImageView
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.telnodor.shuke.help.R
import com.telnodor.shuke.help.bean.kpBean.KpBrithdayBean
import me.bzcoder.easyglide.EasyGlide.loadCircleImage

class BirthdayAdapter(data: List<KpBrithdayBean.Data.Data1>) :
    com.chad.library.adapter.base.BaseQuickAdapter<KpBrithdayBean.Data.Data1, BaseViewHolder>(
        R.layout.item_birthday,
        data as MutableList<KpBrithdayBean.Data.Data1>
    ) {
    override fun convert(holder: BaseViewHolder, item: KpBrithdayBean.Data.Data1) {
        holder.setText(com.kp5000.Main.R.id.tvName, item.name)
        holder.setText(com.kp5000.Main.R.id.tvCh, item.relation_name)
        holder.setText(R.id.tvDay, item.after_day_str)
        // The view is fetched on every bind, so a recycled row gets a new image request for the
        // current item; R.mipmap.wdhy is passed to EasyGlide along with the url.
        holder.getView<ImageView>(com.kp5000.Main.R.id.ivHead).loadCircleImage(
            context,
            item.head_img_url,
            R.mipmap.wdhy
        )
    }
}
