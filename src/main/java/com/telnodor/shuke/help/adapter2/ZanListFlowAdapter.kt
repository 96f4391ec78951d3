/*
 * Supplies views for a FlowLayout of like entries. createView inflates layoutId, and bindView
 * writes one name into that view's text field.
 */
package com.telnodor.shuke.help.adapter2

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.telnodor.shuke.help.R
import com.telnodor.shuke.help.bean.home.KpDynamicList
import com.telnodor.shuke.help.view.wight.flow.FlowAdapter
import com.telnodor.shuke.help.view.wight.flow.FlowLayout

public class ZanListFlowAdapter(
    private val context: Context,
    private val layoutId: Int,
    private val flowLayout: FlowLayout?
) : FlowAdapter<KpDynamicList.Data.DataX.Zanlist> (
) {
    override fun createView(): View {
        // Passing flowLayout with attachToRoot false lets the inflater build layout params for
        // that parent without adding the view to it.
        return LayoutInflater.from(context).inflate(layoutId, flowLayout, false);
    }
    override fun bindView(view: View?, item: KpDynamicList.Data.DataX.Zanlist?, isSelected: Boolean) {
        val textView = view?.findViewById<TextView>(R.id.text)
        // user_name is shown when it is present; otherwise name is shown.
        textView?.setText(item?.user_name ?: (item?.name ?: null))
    }
}
