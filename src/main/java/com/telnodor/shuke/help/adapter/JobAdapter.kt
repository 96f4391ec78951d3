/*
 * Binds each job category row: it shows the title, and when the item's isSelect flag is true it
 * adds a start-side drawable and marks the row container selected, so the look follows the data
 * list.
 */
package com.telnodor.shuke.help.adapter

import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.telnodor.shuke.help.R
import com.telnodor.shuke.help.bean.person.JobBean

class JobAdapter(list: MutableList<JobBean.Data>) :
    BaseQuickAdapter<JobBean.Data,BaseViewHolder>(R.layout.item_job_left_layout,list){

    override fun convert(helper: BaseViewHolder, item: JobBean.Data) {
        val textView = helper.getView<TextView>(com.kp5000.Main.R.id.textView118)
        val constraintlayout = helper.getView<ConstraintLayout>(R.id.constraintlayout)
        textView.text  = item.title
        if(item.isSelect){
            textView.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.send_packet_length,0,0,0)
        }else{
            // Clearing the drawable here matters because a recycled holder would otherwise keep
            // the icon from a selected item.
            textView.setCompoundDrawablesRelativeWithIntrinsicBounds(0,0,0,0)
        }
        constraintlayout.isSelected = item.isSelect
    }
}
