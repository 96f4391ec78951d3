/*
 * Shows bank cards as a plain list: each row puts the item's bank into tvName and its bankcard
 * value into tvNumber, with no click handling of its own.
 */
package com.telnodor.shuke.help.adapter2

import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.telnodor.shuke.help.R
import com.telnodor.shuke.help.bean.kpBean.KpCardBean

class CardAdapter(data: List<KpCardBean.Data.Data1>) :
    com.chad.library.adapter.base.BaseQuickAdapter<KpCardBean.Data.Data1, BaseViewHolder>(
        R.layout.item_card,
        data as MutableList<KpCardBean.Data.Data1>
    ) {
    override fun convert(holder: BaseViewHolder, item: KpCardBean.Data.Data1) {
        holder.setText(com.kp5000.Main.R.id.tvName, item.bank)
        holder.setText(R.id.tvNumber, item.bankcard)
    }
}
