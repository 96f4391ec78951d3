/*
 * Fills each item_work_school row with a school name from an education record.
 */
package com.telnodor.shuke.help.adapter2

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.telnodor.shuke.help.R
import com.telnodor.shuke.help.bean.kpBean.KpCommonInfoBean

class SchoolAdapter(data :MutableList<KpCommonInfoBean.Data.Education>) :BaseQuickAdapter<KpCommonInfoBean.Data.Education, BaseViewHolder>(R.layout.item_work_school,data) {
    override fun convert(holder: BaseViewHolder, item: KpCommonInfoBean.Data.Education) {
        // The school text is set as given, with no check for null or empty.
        holder.setText(R.id.tvName,item.school)
    }

}
