/*
 * Shows names in item_familycalllist and colors each one by its select flag, so chosen entries
 * stand out from the rest.
 */
package com.telnodor.shuke.help.adapter2

import android.graphics.Color
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.telnodor.shuke.help.R
import com.telnodor.shuke.help.bean.kpBean.KpFamilyCallBean

class FamilyCallListAdapter(data: MutableList<KpFamilyCallBean.Data.Call_list>) : BaseQuickAdapter<KpFamilyCallBean.Data.Call_list, BaseViewHolder>(R.layout.item_familycalllist,data) {


    override fun convert(helper: BaseViewHolder, bean: KpFamilyCallBean.Data.Call_list) {
        helper.setText(R.id.tvName, bean.name)
        // Both branches set a color because recycled rows keep their last color. Without this, a
        // row shown as selected and then rebound as unselected would stay highlighted.
        if(bean.select){
            helper.setTextColor(R.id.tvName, Color.parseColor("#FA5937"))
        }else{
            helper.setTextColor(R.id.tvName, Color.parseColor("#333333"))
        }
    }


}
