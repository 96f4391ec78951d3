/*
 * Supplies chip views for a FlowLayout of job sub-items. createView inflates one item layout, and
 * bindView styles its text child either filled with white text or outlined with main-colour text,
 * then sets the title.
 */
package com.telnodor.shuke.help.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.telnodor.shuke.help.R
import com.telnodor.shuke.help.bean.person.JobBean
import com.telnodor.shuke.help.view.wight.flow.FlowAdapter
import com.telnodor.shuke.help.view.wight.flow.FlowLayout

/**
 * Chips for a FlowLayout; the item's own isSelect flag drives the look, not the selected argument
 * passed to bindView.
 */
class JobFlowAdapter(
    private val context: Context,
    private val itemLayoutId: Int = R.layout.item_circle_text_layout,
    private val flowLayout:FlowLayout,
) : FlowAdapter<JobBean.Data.Sub>() {

    override fun createView(): View {
        // flowLayout is passed as parent so the item's layout params resolve against it, while
        // attachToRoot false leaves adding the view to the caller.
        return LayoutInflater.from(context).inflate(itemLayoutId, flowLayout, false)
    }

    override fun bindView(
        view: View?,
        item: JobBean.Data.Sub,
        selected: Boolean
    ) {
        // If view is null or has no R.id.text child, nothing is bound.
        view?.findViewById<TextView>(R.id.text)?.run{
            if(item.isSelect){
                setBackgroundResource(R.drawable.shape_projection_circle_main_small_bg)
                setTextColor(this@JobFlowAdapter.context.getColor(R.color.white))
            }else{
                setBackgroundResource(R.drawable.shape_circle_oval_main_line_bg)
                setTextColor(this@JobFlowAdapter.context.getColor(R.color.main_color))
            }
            text = item.title
        }
    }
}
