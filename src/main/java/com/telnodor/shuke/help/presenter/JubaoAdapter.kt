/*
 * List adapter that binds each JubaoBean.Data row to one text view. It shows the row's field_value
 * and mirrors its select flag as the view's selected state.
 */
package com.telnodor.shuke.help.presenter

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.telnodor.shuke.help.R
import com.telnodor.shuke.help.bean.home.JubaoBean

class JubaoAdapter(
    paymentPresenter: PaymentPresenter<*>?,
    item: Int,
    data: MutableList<JubaoBean.Data>?
) : BaseQuickAdapter<JubaoBean.Data, BaseViewHolder>(item, data) {

    override fun convert(helper: BaseViewHolder, item: JubaoBean.Data) {
        helper.setText(R.id.textView256, item.field_value)
        // Setting isSelected on every bind also clears it on recycled views whose item is not
        // selected.
        helper.getView<TextView>(R.id.textView256).isSelected = item.select
    }
}
