/*
 * Fills item_question rows with a question, its answer, and either a service label or a right
 * arrow, chosen by the sign of the id.
 */
package com.telnodor.shuke.help.adapter2

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.telnodor.shuke.help.R
import com.telnodor.shuke.help.bean.kpBean.QuestionBean

class QuestionAdapter(data :MutableList<QuestionBean.Data>) :BaseQuickAdapter<QuestionBean.Data, BaseViewHolder>(R.layout.item_question,data) {
    override fun convert(holder: BaseViewHolder, item: QuestionBean.Data) {
        holder.setText(R.id.tvName,item.ask)
        // Negative ids show tvKf and hide ivRight, while zero and above do the reverse, because
        // setGone with true hides the view.
        if(item.id<0){
            holder.setGone(R.id.tvKf,false)
            holder.setGone(R.id.ivRight,true)
        }
        else {
            holder.setGone(R.id.tvKf,true)
            holder.setGone(R.id.ivRight,false)
        }
        holder.setText(R.id.tvAnswer,""+item.answer)
        // Only opentype 1 shows the answer, so changing opentype and rebinding the row expands or
        // collapses it.
        if(item.opentype==1){
            holder.setGone(R.id.tvAnswer,false)
        }else{
            holder.setGone(R.id.tvAnswer,true)
        }
    }

}
