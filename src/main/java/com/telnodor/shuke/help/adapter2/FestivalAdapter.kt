/*
 * Lists festivals by name. The date is built from the current four-digit year, a hyphen, then
 * festival_start_time exactly as received.
 */
package com.telnodor.shuke.help.adapter2

import android.annotation.SuppressLint
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.telnodor.shuke.help.R
import com.telnodor.shuke.help.bean.kpBean.KpDataListBean
import java.text.SimpleDateFormat
import java.util.Date

class FestivalAdapter(data: MutableList<KpDataListBean.Data.Festival>) : BaseQuickAdapter<KpDataListBean.Data.Festival, BaseViewHolder>(R.layout.item_jrjq,data) {

    @SuppressLint("SimpleDateFormat")
    override fun convert(helper: BaseViewHolder, bean: KpDataListBean.Data.Festival) {
        helper.setText(R.id.tvName, bean.festival_name)
        // The year is read from the device clock in the default time zone at bind time, using a
        // new SimpleDateFormat for each row.
        helper.setText(R.id.tvDate,SimpleDateFormat("yyyy").format(Date())+"-"+bean.festival_start_time)
    }


}
