/*
 * Supplies FlowLayout chips for ContentBean items: createView inflates a blank chip and bindView
 * labels it with the title and styles it filled with white text or outlined with main-colour text.
 */
package com.telnodor.shuke.help.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.telnodor.shuke.help.R
import com.telnodor.shuke.help.bean.login.ContentBean
import com.telnodor.shuke.help.view.wight.flow.FlowAdapter
import com.telnodor.shuke.help.view.wight.flow.FlowLayout

class ContentFlowAdapter(
    private val context: Context,
    private val layoutId: Int = R.layout.item_circle_text_layout,
    private val flowLayout: FlowLayout
):FlowAdapter<ContentBean>(){

    override fun createView(): View {
        // With attachToRoot false, flowLayout only provides layout params; the chip is not added
        // to it here.
        return LayoutInflater.from(context).inflate(layoutId, flowLayout, false)
    }

    /**
     * Style follows item.isSelect, not the selected argument, so it changes only when the bean's
     * flag does and the view is bound again.
     */
    override fun bindView(view: View?, item: ContentBean, selected: Boolean) {
        view?.findViewById<TextView>(R.id.text)?.apply {
            if (item.isSelect) {
                setBackgroundResource(R.drawable.shape_projection_circle_main_small_bg)
                setTextColor(this@ContentFlowAdapter.context.getColor(R.color.white))
            } else {
                setBackgroundResource(R.drawable.shape_circle_oval_main_line_bg)
                setTextColor(this@ContentFlowAdapter.context.getColor(R.color.main_color))
            }
            text = item.title
        }
    }
}
