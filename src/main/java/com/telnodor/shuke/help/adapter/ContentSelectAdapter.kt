/*
 * Binds each ContentBean to the row's textView, copying isSelect into the view's selected state
 * and content into its text; the row layout is chosen by the caller.
 */
package com.telnodor.shuke.help.adapter

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.kp5000.Main.R
import com.telnodor.shuke.help.bean.login.ContentBean

class ContentSelectAdapter(layoutId: Int, mutableList: MutableList<ContentBean>) : BaseQuickAdapter<ContentBean, BaseViewHolder>(layoutId, mutableList) {
    override fun convert(holder: BaseViewHolder, item: ContentBean) {
        val textView = holder.getView<TextView>(R.id.textView)
        textView.isSelected = item.isSelect
        textView.text = item.content
    }
}
