/*
 * Binds each address entry into an item_address row. The row shows the name, the phone, and one
 * address string joined from province, city, area, county and address with no separator between
 * them.
 */
package com.telnodor.shuke.help.adapter2

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.telnodor.shuke.help.R
import com.telnodor.shuke.help.bean.kpBean.KpAddressBean

class AddressAdapter(data: MutableList<KpAddressBean.Data.Data1>) : BaseQuickAdapter<KpAddressBean.Data.Data1, BaseViewHolder>(R.layout.item_address,data) {


    override fun convert(helper: BaseViewHolder, bean: KpAddressBean.Data.Data1) {
        helper.setText(R.id.tvName, bean.nick_name)
        helper.setText(R.id.tvPhone, bean.phone_num)
        helper.setText(R.id.tvAddress, bean.province+bean.city+bean.area+bean.county+bean.address)
        // A default_flag of 0 gives an empty label and the kp_quan icon. Any other value gives the
        // bracketed label and kp_gou. Both branches set the text and the icon because a recycled
        // row keeps the previous entry's state.
        if(bean.default_flag==0){//不是默认地址
            helper.setText(R.id.tvMrdz,"")
            helper.setImageResource(R.id.ivSelect,R.mipmap.kp_quan)
        }else{
            helper.setText(R.id.tvMrdz,"【默认地址】")
            helper.setImageResource(R.id.ivSelect,R.mipmap.kp_gou)
        }


    }

}
