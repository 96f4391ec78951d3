/*
 * Binds each menu entry into item_menu: the name goes into tvName, and the icon is loaded as a
 * circle image into ivIcon, with R.mipmap.gnyy passed to the loader. Each bind sets the row's
 * click to hand its entry to this adapter's own listener.
 */
package com.telnodor.shuke.help.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.telnodor.shuke.help.R
import com.telnodor.shuke.help.bean.kpBean.MenuListBean
import me.bzcoder.easyglide.EasyGlide.loadCircleImage

/** The function menu's grid: icon and name per entry; a tap hands the entry to the listener. */
class MenuAdapter(data: MutableList<MenuListBean.Data>?) :
    BaseQuickAdapter<MenuListBean.Data, BaseViewHolder>(R.layout.item_menu, data) {

    interface OnItemClickListener {
        fun onItemClick(data: MenuListBean.Data)
    }

    /**
     * This stays null until set, and a tap then does nothing.
     */
    private var listener: OnItemClickListener? = null

    fun setOnItemClickListener(listener: OnItemClickListener) {
        this.listener = listener
    }

    override fun convert(holder: BaseViewHolder, item: MenuListBean.Data) {
        holder.setText(R.id.tvName, item.name)
        holder.getView<ImageView>(R.id.ivIcon).loadCircleImage(context, item.icon, R.mipmap.gnyy)
        // The click is set again on every bind, so a reused row hands over the entry it shows now.
        holder.itemView.setOnClickListener { listener?.onItemClick(item) }
    }
}
