/*
 * Lists pending family requests with the name, the relation and a circular avatar. Its two buttons
 * become a status code sent to DealListener: tvPass reports 0 and tvAgree reports 1, each together
 * with the row's entry.
 */
package com.telnodor.shuke.help.adapter2

import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.telnodor.shuke.help.R
import com.telnodor.shuke.help.bean.kpBean.KpFamilyCallBean
import me.bzcoder.easyglide.EasyGlide.loadCircleImage

class FamilyAgreeAdapter(data: MutableList<KpFamilyCallBean.Data.Datalist>) : BaseQuickAdapter<KpFamilyCallBean.Data.Datalist, BaseViewHolder>(R.layout.item_familyagreelist,data) {


     /**
      * Nullable, so taps that come before setDealListener pass through the safe call and are
      * ignored instead of failing.
      */
     private var dealListener: DealListener? = null

    interface DealListener {
        fun onDealFriendRequest(status: Int, user: KpFamilyCallBean.Data.Datalist)
    }


    override fun convert(helper: BaseViewHolder, bean: KpFamilyCallBean.Data.Datalist) {
        helper.setText(R.id.tvName, bean.nick_name)
        helper.setText(R.id.tvCh, bean.relation_name)
        helper.getView<ImageView>(R.id.ivHead).loadCircleImage(context, bean.head_img_url,R.mipmap.wdhy)

        // Handlers are set on each bind, so a recycled row reports the entry it currently shows.
        helper.getView<TextView>(R.id.tvPass).setOnClickListener {
            dealListener?.onDealFriendRequest(0,bean)
        }

        helper.getView<TextView>(R.id.tvAgree).setOnClickListener {
            dealListener?.onDealFriendRequest(1,bean)
        }
    }

    fun setDealListener(dealListener: DealListener) {
        this.dealListener = dealListener
    }


}
