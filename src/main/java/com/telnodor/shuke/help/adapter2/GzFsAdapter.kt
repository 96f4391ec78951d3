/*
 * Fills item_gzfs rows with a name, a round avatar and a follow label whose selected state follows
 * is_guanzhu. Through LoadMoreModule, the library's load-more paging can be used on this list.
 */
package com.telnodor.shuke.help.adapter2

import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.telnodor.shuke.help.R
import com.telnodor.shuke.help.bean.kpBean.KpGzFsBean.Data.Data1

import me.bzcoder.easyglide.EasyGlide.loadCircleImage

class GzFsAdapter(data :MutableList<Data1>) :BaseQuickAdapter<Data1, BaseViewHolder>(R.layout.item_gzfs,data), LoadMoreModule {
    override fun convert(holder: BaseViewHolder, item: Data1) {
        holder.setText(R.id.tvName,item.name)
        // Only 0 clears the selected state, and any other value, for example 1 or 2, sets it.
        if(item.is_guanzhu==0){
            holder.getView<TextView>(R.id.tvGz).isSelected=false
        }
        else{
            holder.getView<TextView>(R.id.tvGz).isSelected=true
        }
        // A missing or failed avatar falls back to the wdhy image.
        holder.getView<ImageView>(R.id.ivHead).loadCircleImage(context,item.head_img_url, com.telnodor.shuke.help.R.mipmap.wdhy)
    }

}
