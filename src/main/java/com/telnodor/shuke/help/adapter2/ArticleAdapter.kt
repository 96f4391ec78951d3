/*
 * Binds one article row of a BaseQuickAdapter list: title, short text and type name go straight
 * into text views, and the numeric state picks both the status label and whether the delete view
 * is shown. Its view ids come partly from com.kp5000.Main.R and partly from this module's R.
 */
package com.telnodor.shuke.help.adapter2

import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.telnodor.shuke.help.R
import com.telnodor.shuke.help.bean.kpBean.KpWzBean

class ArticleAdapter(datas: List<KpWzBean.Data.Artic>) :
    com.chad.library.adapter.base.BaseQuickAdapter<KpWzBean.Data.Artic, BaseViewHolder>(R.layout.item_artic, datas as MutableList<KpWzBean.Data.Artic>) {
    override fun convert(holder: BaseViewHolder, item: KpWzBean.Data.Artic) {
        holder.setText(com.kp5000.Main.R.id.tvTitle, item.title)
        holder.setText(com.kp5000.Main.R.id.tvDesc, item.short_content)
        holder.setText(com.kp5000.Main.R.id.tvType, item.type_name)
        // Only state 1 hides tvDelete; states 0, 2 and 3 leave it visible, and 3 clears the label.
        // Any other value, such as 4 or -1, falls to the last label with tvDelete visible.
        if (item.state == 0) {
            holder.setText(com.kp5000.Main.R.id.tvStatu, "草稿")
            holder.setGone(R.id.tvDelete, false)
        } else if (item.state == 1) {
            holder.setText(com.kp5000.Main.R.id.tvStatu, "审核中")
            holder.setGone(R.id.tvDelete, true)
        } else if (item.state == 2) {
            holder.setText(com.kp5000.Main.R.id.tvStatu, "审核不通过")
            holder.setGone(R.id.tvDelete, false)
        } else if (item.state == 3) {
            holder.setText(com.kp5000.Main.R.id.tvStatu, "")
            holder.setGone(R.id.tvDelete, false)
        } else {
            holder.setText(com.kp5000.Main.R.id.tvStatu, "下架")
            holder.setGone(R.id.tvDelete, false)
        }

        holder.setText(com.kp5000.Main.R.id.tvDesc, item.short_content)
    }
}
