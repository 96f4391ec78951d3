/*
 * Binds each ContentBean to the row's textView, setting its text to content and its selected state
 * to isSelect; the layout id and a possibly null list come from the caller.
 */
package com.telnodor.shuke.help.adapter

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.kp5000.Main.R
import com.telnodor.shuke.help.bean.login.ContentBean

class ContentTextAdapter(layoutId: Int, list: MutableList<ContentBean>?) : BaseQuickAdapter<ContentBean, BaseViewHolder>(layoutId, list) {
    override fun convert(holder: BaseViewHolder, item: ContentBean) {
        holder.getView<TextView>(R.id.textView).apply {
            text = item.content
            setSelected(item.isSelect)
        }

    }
}
