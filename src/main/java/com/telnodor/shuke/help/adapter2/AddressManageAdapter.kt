/*
 * Renders editable address rows and forwards three taps to an AddressListener. Delete and
 * whole-row taps pass only the entry's id, and the change tap passes the whole entry. The listener
 * sits in a lateinit field, so setListener must run before any tap, or the first click throws
 * UninitializedPropertyAccessException.
 */
package com.telnodor.shuke.help.adapter2

import android.widget.LinearLayout
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.telnodor.shuke.help.R
import com.telnodor.shuke.help.bean.kpBean.KpAddressBean

class AddressManageAdapter(data: MutableList<KpAddressBean.Data.Data1>) : BaseQuickAdapter<KpAddressBean.Data.Data1, BaseViewHolder>(R.layout.item_address_manage,data) {

    lateinit var listen: AddressListener

    override fun convert(helper: BaseViewHolder, bean: KpAddressBean.Data.Data1) {
        helper.setText(R.id.tvName, bean.nick_name)
        helper.setText(R.id.tvPhone, bean.phone_num)
        helper.setText(R.id.tvAddress, bean.province+bean.city+bean.area+bean.county+bean.address)
        if(bean.default_flag==0){//不是默认地址
            helper.setImageResource(R.id.ivSelect,R.mipmap.kp_quan)
        }else{
            helper.setImageResource(R.id.ivSelect,R.mipmap.kp_gou)
        }

        // Click handlers are attached again on every bind, so on a recycled row they capture the
        // entry it currently shows, not an earlier one.
        helper.getView<TextView>(R.id.tvDelete).setOnClickListener {
            listen.onDelete(bean.id)
        }

        helper.getView<TextView>(R.id.tvChange).setOnClickListener {
            listen.onChange(bean)
        }

        helper.getView<LinearLayout>(R.id.ll).setOnClickListener {
            listen.onItemClick(bean.id)
        }


    }

    fun setListener(lis: AddressListener) {
        listen = lis
    }

    interface AddressListener{
        fun onDelete(id:Int)

        fun onChange(item:KpAddressBean.Data.Data1)

        fun onItemClick(id:Int)
    }
}
