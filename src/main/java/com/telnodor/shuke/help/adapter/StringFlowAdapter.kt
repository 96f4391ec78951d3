/*
 * Supplies FlowLayout chips for plain strings and styles them by the inherited multiSelect mode:
 * in multi-select each chip is filled or outlined according to the selected argument, while in
 * single-select every chip gets the same outline and grey text.
 */
package com.telnodor.shuke.help.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.telnodor.shuke.help.R
import com.telnodor.shuke.help.view.wight.flow.FlowAdapter
import com.telnodor.shuke.help.view.wight.flow.FlowLayout

class StringFlowAdapter(
    private val context: Context,
    private val layoutId: Int = R.layout.item_circle_text_layout,
    private val flowLayout: FlowLayout?,
):FlowAdapter<String>() {

    override fun createView(): View {
        // A null flowLayout inflates the chip with no parent, so the layout params in the XML root
        // are not applied.
        return LayoutInflater.from(context).inflate(layoutId, flowLayout, false)
    }

    override fun bindView(view: View?, item: String?, selected: Boolean) {
        view?.findViewById<TextView>(R.id.text)?.apply {
            if (multiSelect) {
                //多选
                if (selected) {
                    setBackgroundResource(R.drawable.shape_projection_circle_main_small_bg)
                    setTextColor(this@StringFlowAdapter.context.getColor(R.color.white))
                } else {
                    setBackgroundResource(R.drawable.shape_circle_oval_main_line_bg)
                    setTextColor(this@StringFlowAdapter.context.getColor(R.color.main_color))
                }
            } else {
                //单选
                setBackgroundResource(R.drawable.shape_circle_oval_line_bg)
                // Selection does not change the style in this mode.
                setTextColor(this@StringFlowAdapter.context.getColor(R.color.text_color_999))


            }
            text = item

        }
    }
}
