/*
 * Fills each birthday row of item_kpbrith from a KpMyBean.Data.Birthday: three text fields and two
 * images loaded through EasyGlide.
 */
package com.telnodor.shuke.help.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.telnodor.shuke.help.R
import com.telnodor.shuke.help.bean.kpBean.KpMyBean
import me.bzcoder.easyglide.EasyGlide.loadCircleImage
import me.bzcoder.easyglide.EasyGlide.loadRoundCornerImage

/**
 * The read-only list is cast to MutableList and handed to the base adapter as its data.
 */
class BirthdayAdapter(data: List<KpMyBean.Data.Birthday>) : BaseQuickAdapter<KpMyBean.Data.Birthday, BaseViewHolder>(R.layout.item_kpbrith, data as MutableList<KpMyBean.Data.Birthday>) {
    override fun convert(holder: BaseViewHolder, item: KpMyBean.Data.Birthday) {
        // Each field is wrapped in a string template, so a null value is shown as the word null
        // instead of throwing.
        holder.setText(R.id.tvBirth,"${item.name}")
        holder.setText(R.id.tvBrithData,"${item.birthday_date}")
        holder.setText(R.id.tvDayDelay,"${item.after_day_str}")
        holder.getView<ImageView>(R.id.ivHead1).loadCircleImage(context, "${ item.head_img_url}", R.mipmap.my_defult_man)
        holder.getView<ImageView>(R.id.ivBirth).loadRoundCornerImage(context, "${item.bg_img_url}", 0,0,R.mipmap.m_red)

    }
}
