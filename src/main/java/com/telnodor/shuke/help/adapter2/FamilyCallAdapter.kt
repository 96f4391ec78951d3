/*
 * Fills each item_familycall row with the entry's name and nothing else; the select flag is not
 * read here.
 */
package com.telnodor.shuke.help.adapter2

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.telnodor.shuke.help.R
import com.telnodor.shuke.help.bean.kpBean.KpFamilyCallBean

class FamilyCallAdapter(data: MutableList<KpFamilyCallBean.Data.Call_list>) : BaseQuickAdapter<KpFamilyCallBean.Data.Call_list, BaseViewHolder>(R.layout.item_familycall,data) {

    override fun convert(helper: BaseViewHolder, bean: KpFamilyCallBean.Data.Call_list) {
        helper.setText(R.id.tvName, bean.name)
    }


}
