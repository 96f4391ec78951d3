/*
 * Fills item_money rows with amount, trade time, title and remark. Only when listType is 1 is the
 * add_money image also set on the row.
 */
package com.telnodor.shuke.help.adapter2

import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.telnodor.shuke.help.R
import com.telnodor.shuke.help.bean.kpBean.KpMoneyListBean.Data.Data1

class MoneyListAdapter(data :MutableList<Data1>,private var listType:Int) :BaseQuickAdapter<Data1, BaseViewHolder>(R.layout.item_money,data), LoadMoreModule {
    override fun convert(holder: BaseViewHolder, item: Data1) {
        // Joining with a string turns a null field into the text "null" rather than failing.
        holder.setText(R.id.tvNumber,""+item.amt)
        holder.setText(R.id.tvDate,""+item.trade_time)
        holder.setText(R.id.tvTitle,""+item.title)
        holder.setText(R.id.tvDesc,""+item.remark)
        // The four texts are set again with the same values, so only the image differs for type 1.
        // Other listType values never set ivImg here.
        if(listType==1){
           holder.setText(R.id.tvNumber,""+item.amt)
           holder.setText(R.id.tvDate,""+item.trade_time)
           holder.setText(R.id.tvTitle,""+item.title)
           holder.setText(R.id.tvDesc,""+item.remark)
            holder.setImageResource(R.id.ivImg,R.mipmap.add_money)
        }
    }
}
