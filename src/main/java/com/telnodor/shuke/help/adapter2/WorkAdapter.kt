/*
 * Fills each item_work_school row with a sentence built from a work record's company and position.
 */
package com.telnodor.shuke.help.adapter2

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.telnodor.shuke.help.R
import com.telnodor.shuke.help.bean.kpBean.KpCommonInfoBean

class WorkAdapter(data :MutableList<KpCommonInfoBean.Data.Work_record>) :BaseQuickAdapter<KpCommonInfoBean.Data.Work_record, BaseViewHolder>(R.layout.item_work_school,data) {
    override fun convert(holder: BaseViewHolder, item: KpCommonInfoBean.Data.Work_record) {
        // For company "A" and position "B" the text reads 曾在A  担任B, and a null field is shown as
        // "null".
        holder.setText(R.id.tvName, "曾在" + item.company + "  担任" + item.position)
    }
}
