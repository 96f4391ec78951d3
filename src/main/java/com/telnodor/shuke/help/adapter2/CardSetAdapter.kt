/*
 * Lists bank cards by bank name, each with a delete view whose clicks go to the DeleteListener
 * given through setListener, carrying the card's id. The type given at construction decides
 * whether that delete view is hidden.
 */
package com.telnodor.shuke.help.adapter2

import android.view.View
import android.widget.TextView
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.telnodor.shuke.help.R
import com.telnodor.shuke.help.bean.kpBean.KpCardBean

class CardSetAdapter(data: List<KpCardBean.Data.Data1>, private var type: Int) :
    com.chad.library.adapter.base.BaseQuickAdapter<KpCardBean.Data.Data1, BaseViewHolder>(
        R.layout.item_cardset,
        data as MutableList<KpCardBean.Data.Data1>
    ) {
    /**
     * Set through setListener before any delete view can be clicked, since the click handler reads
     * it.
     */
    lateinit var listen: DeleteListener
    override fun convert(holder: BaseViewHolder, item: KpCardBean.Data.Data1) {
        holder.setText(com.kp5000.Main.R.id.tvName, item.bank)
        // With type 1 tvDel is hidden; for other types its visibility is left as the layout
        // inflates it.
        if (type == 1)
        {
            holder.setGone(R.id.tvDel, true)
        }
        holder.getView<TextView>(R.id.tvDel).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                if (listen != null) listen.onDelete(item.id)
            }
        })
    }

    fun setListener(lis: DeleteListener) {
        this.listen = lis
    }

    interface DeleteListener {
        fun onDelete(id: Int)
    }
}
